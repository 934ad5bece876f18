/*
 * Turns JSON objects and arrays from server responses into football model objects: matches with
 * their events, goals, substitutions and lineups, plus players, teams, leagues, standings,
 * head-to-head data, predictions and league competitions. Most builders read a key only when has()
 * finds it, so absent keys leave the model's own defaults. Each list builder loops over an array,
 * calls the matching single-item builder, and skips items that raise JSONException.
 * createSportsMatch is the hub that calls most of the other builders, and createFutbolEvent writes
 * start, half-time and end markers back onto the match it is given, which createSportsMatch reads
 * later to choose a status. Shared settings read here (date and time formats, the image URL
 * provider) live as static fields on CoreEntityFactory.
 */
package cy.axiasoft.android.r360.core.model.futbol;

import cy.axiasoft.android.r360.core.model.BaseTeam;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.ContactInfo;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.util.Describable;
import cy.axiasoft.android.r360.core.util.FormatUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FutbolEntityFactory {

	/**
	 * Tag passed with every caught JSONException to Log by the list builders below.
	 */
	private final static String TAG = FutbolEntityFactory.class.getSimpleName();

	static {
		// Runs once, when this class is first loaded, and stores its fully qualified name in
		// CoreEntityFactory.cachedString. That field is therefore set as soon as any member of
		// this factory is first touched.
		CoreEntityFactory.cachedString = FutbolEntityFactory.class.getName();
	}

	/**
	 * Builds one leaderboard winner from a flat object. A "person" value that is not an object is
	 * printed and left unset, while the remaining keys are still read.
	 */
	private static DailyLeaderboardWinner createDailyLeaderboardWinner(JSONObject json) {
		DailyLeaderboardWinner winner = new DailyLeaderboardWinner();

		winner.setJson(json);

		if (json.has("person"))
			try {
				winner.setPerson(CoreEntityFactory.fillContact(new Contact(), json.getJSONObject("person")));
			} catch (JSONException e) {
				e.printStackTrace();
			}

		if (json.has("date")) {
			winner.setDate(CoreEntityFactory.parseDate(json, "date"));
		}

		// Read without a has() check: optLong gives 0 for a missing key, so every winner ends up
		// with a points value.
		winner.setPoints(json.optLong("points"));

		if (json.has("place")) {
			winner.setPlace(json.optString("place"));
		}

		if (json.has("type")) {
			// The raw "type" string is mapped by
			// DailyLeaderboardWinner.getDailyLeaderboardWinnerType, and that method decides the
			// result for unknown strings.
			winner.setType(DailyLeaderboardWinner.getDailyLeaderboardWinnerType(json.optString("type")));
		}

		if (json.has("country")) {
			winner.setCountryIso(json.optString("country"));
		}

		return winner;
	}

	/**
	 * Capacity is set to the array length, but an element that is not an object makes
	 * getJSONObject throw and is skipped. The list can therefore be shorter than the array.
	 */
	public static List<DailyLeaderboardWinner> createDailyLeaderboardWinnerList(JSONArray array) {
		List<DailyLeaderboardWinner> list = new ArrayList<DailyLeaderboardWinner>(array.length());
		for (int i = 0; i < array.length(); i++) {
			try {
				list.add(createDailyLeaderboardWinner(array.getJSONObject(i)));
			} catch (JSONException e) {
				Log(TAG, e.getMessage(), e);
			}
		}
		return list;
	}

	/**
	 * Maps one raw match event to a subtype chosen by its "type" string, fills the fields all
	 * events share, and records start and second-half-start events on the match. It returns null
	 * for a blank or unknown type, for the half-time-stop and match-ended markers (which only set
	 * flags on the match), and for team events that fail isValidTeamEvent.
	 */
	private static FutbolMatchEvent createFutbolEvent(JSONObject json, FutbolMatch match, FutbolTeam homeTeam, FutbolTeam awayTeam) {
		FutbolMatchEvent event = null;
		String type = json.optString("type");
		// optString yields an empty string when "type" is missing, so an event with no type
		// returns null here before the switch is reached.
		if (type == null || type.trim().length() <= 0) {
			return null;
		}
		// A String switch compares with equals, so the case must match exactly. For example,
		// "Goal" or "red_card" matches no case, leaves event null, and the method returns null.
		switch (type) {
			case "goal": //A goal has been scored
				event = new FutbolGoal();
				FutbolGoal goal = (FutbolGoal) event;
				if (json.has("player")) {
					FutbolPlayer player = new FutbolPlayer();
					player.setName(json.optString("player"));
					if (json.has("playerid"))
						player.setId(json.optLong("playerid"));
					goal.setPlayer(player);
				}
				if (json.has("assist")) {
					String assist = json.optString("assist");
					if (assist != null && assist.trim().length() > 0)
						goal.setAssist(assist.trim());
				}
				// The raw result is expected in a bracketed form. For example, "[2-1]" loses its
				// brackets to become "2-1", the full string is kept as the score, and the split
				// gives home "2" and away "1". A value with no dash keeps only the full score
				// string.
				if (json.has("result")) {
					String result = json.optString("result").replace("[", "").replace("]", "");
					goal.setScore(result);
					String[] scores = result.split("-");
					if (scores.length >= 2) {
						goal.setScoreHome(scores[0].trim());
						goal.setScoreAway(scores[1].trim());
					}
				}
				break;
			// In a substitution event, "assist" names the player going off and "player" names the
			// one coming on. The incoming player's id is read from "playerId" with a capital I,
			// while goals and cards read "playerid".
			case "subst": //A substitution has been made
				event = new FutbolMatchSubstitution();
				FutbolMatchSubstitution substitution = (FutbolMatchSubstitution) event;
				if (json.has("assist")) {
					FutbolPlayer player = new FutbolPlayer();
					player.setName(json.optString("assist"));
					if (json.has("assistid")) {
						player.setId(json.optLong("assistid"));
					}
					substitution.setPlayerOut(player);
				}
				if (json.has("player")) {
					FutbolPlayer player = new FutbolPlayer();
					player.setName(json.optString("player"));
					if (json.has("playerId")) {
						player.setId(json.optLong("playerId"));
					}
					substitution.setPlayerIn(player);
				}
				break;
			// The three card cases build the same shape and differ only in the card type they set.
			case "redcard": //One of the players received a red-card
				event = new FutbolMatchCardEvent();
				FutbolMatchCardEvent cardEvent = (FutbolMatchCardEvent) event;
				cardEvent.setCardType(FutbolMatchCardEvent.FutbolCardType.redcard);
				if (json.has("player")) {
					FutbolPlayer player = new FutbolPlayer();
					player.setName(json.optString("player"));
					if (json.has("playerid")) {
						player.setId(json.optLong("playerid"));
					}
					cardEvent.setPlayer(player);
				}
				break;
			case "yellowcard": //One of the players received a yellow-card
				event = new FutbolMatchCardEvent();
				cardEvent = (FutbolMatchCardEvent) event;
				cardEvent.setCardType(FutbolMatchCardEvent.FutbolCardType.yellowcard);
				if (json.has("player")) {
					FutbolPlayer player = new FutbolPlayer();
					player.setName(json.optString("player"));
					if (json.has("playerid")) {
						player.setId(json.optLong("playerid"));
					}
					cardEvent.setPlayer(player);
				}
				break;
			case "yellowred": //One of the players received a second yellow-card
				event = new FutbolMatchCardEvent();
				cardEvent = (FutbolMatchCardEvent) event;
				cardEvent.setCardType(FutbolMatchCardEvent.FutbolCardType.yellowred);
				if (json.has("player")) {
					FutbolPlayer player = new FutbolPlayer();
					player.setName(json.optString("player"));
					if (json.has("playerid")) {
						player.setId(json.optLong("playerid"));
					}
					cardEvent.setPlayer(player);
				}
				break;
			case "match_started": //The match has started
				event = new FutbolMatchStartEvent();
				break;
			case "match_ht_start": //Second-half of the match has started
				event = new FutbolMatchSecondHalfStartEvent();
				break;
			// No event object is built for the half-time stop or the match end. A flag is set on
			// the match instead, event stays null, and the method returns null below, so these
			// markers never appear in the event list.
			case "match_ht_stop": //1st-half of the match has ended. This will mean the match is at half-time.
				match.setHasMatchFirstHalfStopEvent(true);
				break;
			case "match_ended": //The match has ended.
				match.setHasMatchEndedEvent(true);
				break;
		}
		if (event == null) {
			return null;
		}
		event.setJson(json);
		if (json.has("id"))
			event.setId(json.optLong("id"));
		if (json.has("eventId"))
			event.setEventId(json.optLong("eventId"));
		// The minute and the extra minute are joined with a plus sign. For example, minute "45"
		// with extra_min "2" becomes "45+2", which the sort in createSportsMatch reads as 45.2.
		if (json.has("minute")) {
			String minute = json.optString("minute");
			if (json.has("extra_min")) {
				String extraMin = json.optString("extra_min");
				if (extraMin != null && extraMin.trim().length() > 0)
					minute += "+" + extraMin;
			}
			event.setMinute(minute);
		}
		if (json.has("eventSource")) {
			event.setEventSource(json.optString("eventSource"));
		}
		// "visitorteam" assigns the away team, and "localteam" assigns the home team and also
		// marks a goal as a home goal. Any other value leaves the team unset, and the
		// isValidTeamEvent check below then decides whether the event survives.
		if (json.has("team")) {
			String force = json.optString("team");
			if ("visitorteam".equals(force)) {
				event.setTeam(awayTeam);
			} else if ("localteam".equals(force)) {
				event.setTeam(homeTeam);
				if (event instanceof FutbolGoal) {
					((FutbolGoal) event).setHomeGoal(true);
				}
			}
		}
		if (json.has("created")) {
			// The creation time is parsed as GMT. createSportsMatch later uses it to run its own
			// match clock for start events.
			event.setCreated(CoreEntityFactory.parseDateInZone(json.optString("created"), TimeZone.getTimeZone("GMT")));
		}

		// Start and second-half-start events are stored on the match and returned without the team
		// check. Every other event must pass isValidTeamEvent or it is dropped here.
		if (event instanceof FutbolMatchStartEvent) {
			match.setStarEvent((FutbolMatchStartEvent) event);
		} else if (event instanceof FutbolMatchSecondHalfStartEvent) {
			match.setSecondHalfStartEvent((FutbolMatchSecondHalfStartEvent) event);
		} else if (event.isValidTeamEvent() == false) {
			return null; //teams alignment failed !
		}

		return event;
	}

	/**
	 * The same match object is passed to every element, so the flags and start events accumulate
	 * on it. Null results are dropped, and elements that are not objects are skipped.
	 */
	private static List<FutbolMatchEvent> createFutbolEventsList(JSONArray array, FutbolMatch match, FutbolTeam homeTeam, FutbolTeam awayTeam) {
		List<FutbolMatchEvent> list = new ArrayList<FutbolMatchEvent>(array.length());
		for (int i = 0; i < array.length(); i++) {
			try {
				FutbolMatchEvent event = createFutbolEvent(array.getJSONObject(i), match, homeTeam, awayTeam);
				if (event != null) {
					list.add(event);
				}
			} catch (JSONException e) {
				Log(TAG, e.getMessage(), e);
			}
		}
		return list;
	}

	/**
	 * Builds a goal from a per-team goal record. Unlike the "goal" case in createFutbolEvent, it
	 * reads "score" rather than "result" and strips no brackets. It returns null when the goal has
	 * no minute or no team can be assigned.
	 */
	private static FutbolGoal createFutbolGoal(JSONObject json, FutbolTeam homeTeam, FutbolTeam awayTeam) {
		FutbolGoal goal = new FutbolGoal();
		goal.setJson(json);

		if (json.has("minute"))
			goal.setMinute(json.optString("minute"));

		if (json.has("eventSource"))
			goal.setEventSource(json.optString("eventSource"));

		if (json.has("assist")) {
			String assist = json.optString("assist");
			if (assist != null && assist.trim().length() > 0)
				goal.setAssist(assist.trim());
		}

		if (json.has("player")) {
			FutbolPlayer player = new FutbolPlayer();
			player.setName(json.optString("player"));
			if (json.has("playerid"))
				player.setId(json.optLong("playerid"));
			goal.setPlayer(player);
		}

		// "2 - 1" split on the dash gives "2 " and " 1", which are trimmed to "2" and "1". A score
		// without a dash is kept whole and the home and away parts stay unset.
		if (json.has("score")) {

			String score = json.optString("score");
			goal.setScore(score);
			if (score != null) {
				String[] scores = score.split("-");
				if (scores.length >= 2) {
					goal.setScoreHome(scores[0].trim());
					goal.setScoreAway(scores[1].trim());
				}
			}
		}

		if (json.has("team")) {
			String force = json.optString("team");
			if ("visitorteam".equals(force)) {
				goal.setTeam(awayTeam);
			} else if ("localteam".equals(force)) {
				goal.setTeam(homeTeam);
				goal.setHomeGoal(true);
			}
		}

		// The minute is checked before the team, and a goal missing either one is dropped by
		// returning null.
		if (goal.getMinute() == null || goal.getMinute().trim().length() <= 0) {
			return null;
		} else if (goal.getTeam() == null) {
			return null; //team assignment failed !
		}

		return goal;
	}

	/**
	 * Null goals, which have a blank minute or an unknown side, are left out. Non-object elements
	 * are logged and skipped.
	 */
	public static List<FutbolGoal> createFutbolGoalList(JSONArray array, FutbolTeam homeTeam, FutbolTeam awayTeam) {
		List<FutbolGoal> list = new ArrayList<FutbolGoal>();
		for (int i = 0; i < array.length(); i++) {
			try {
				FutbolGoal futbolGoal = createFutbolGoal(array.getJSONObject(i), homeTeam, awayTeam);
				if (futbolGoal != null) {
					list.add(futbolGoal);
				}
			} catch (JSONException e) {
				Log(TAG, e.getMessage(), e);
			}
		}
		return list;
	}

	/**
	 * Reads a league under several alternative key spellings. The id comes from "leagueId" when
	 * present, otherwise from "id", and is 0 when neither exists. Later keys overwrite earlier
	 * ones, which sets the precedence described below.
	 */
	public static FutbolLeague createFutbolLeague(JSONObject json) {
		FutbolLeague league = new FutbolLeague();
		league.setJson(json);

		if (json.has("leagueId")) {
			league.setId(json.optLong("leagueId"));
		} else {
		league.setId(json.optLong("id"));
		}

		if (json.has("group")) {
			league.setGroup(json.optString("group"));
		}

		if (json.has("name")) {
			league.setName(json.optString("name"));
		}

		// When both "name" and "league" are present, "league" wins because it is written last.
		if (json.has("league")) {
			league.setName(json.optString("league"));
		}

		if (json.has("season")) {
			league.setSeason(json.optString("season"));
		}

		if (json.has("round")) {
			league.setRound(json.optString("round"));
		}

		if (json.has("country")) {
			league.setCountry(json.optString("country"));
		}

		if (json.has("countryExtra")) {
			league.setCountryExtra(json.optString("countryExtra"));
		}

		if (json.has("countryIso2")) {
			league.setCountryCode(json.optString("countryIso2"));
		}

		if (json.has("countryISO2")) {
			league.setCountryCode(json.optString("countryISO2"));
		}

		// The country code follows the same overwrite rule: "countryCode" beats "countryISO2",
		// which beats "countryIso2". For example, an object holding only "countryIso2" and
		// "countryCode" ends with the "countryCode" value.
		if (json.has("countryCode")) {
			league.setCountryCode(json.optString("countryCode"));
		}

		return league;
	}

	/**
	 * One league per array element. Elements that are not objects are logged and skipped.
	 */
	public static List<FutbolLeague> createFutbolLeaguesList(JSONArray array) {
		List<FutbolLeague> list = new ArrayList<FutbolLeague>(array.length());
		for (int i = 0; i < array.length(); i++) {
			try {
				list.add(createFutbolLeague(array.getJSONObject(i)));
			} catch (JSONException e) {
				Log(TAG, e.getMessage(), e);
			}
		}
		return list;
	}

	/**
	 * Builds a past meeting for head-to-head display from a compact record. The league is a fresh
	 * object made from "category", "league" and "league_id", and the two teams are reused from the
	 * head-to-head data. Their order is chosen by comparing "id1" with the stored home team's id.
	 */
	private static FutbolMatch createFutbolMatchH2H(Head2HeadData head2HeadData, JSONObject json) {
		FutbolMatch futbolMatch = new FutbolMatch();
		futbolMatch.setId(json.optLong("static_id"));

		FutbolLeague league = new FutbolLeague();
		league.setCountry(json.optString("category"));
		league.setName(json.optString("league"));
		league.setId(json.optLong("league_id"));
		futbolMatch.setLeague(league);

		// The stored home team's id is compared by equals with the boxed value of "id1". optLong
		// gives 0 when "id1" is missing, so such a record takes the else branch unless the home id
		// is itself 0.
		if (head2HeadData.getHomeTeam().getId().equals(json.optLong("id1"))) {
			futbolMatch.setHomeTeam(head2HeadData.getHomeTeam());
			futbolMatch.setAwayTeam(head2HeadData.getAwayTeam());

			futbolMatch.setHomeTeamScore(json.optInt("team1_score"));
			futbolMatch.setAwayTeamScore(json.optInt("team2_score"));
		} else {
			futbolMatch.setHomeTeam(head2HeadData.getAwayTeam());
			futbolMatch.setAwayTeam(head2HeadData.getHomeTeam());

			futbolMatch.setHomeTeamScore(json.optInt("team1_score"));
			futbolMatch.setAwayTeamScore(json.optInt("team2_score"));
		}
		// "formatted_date" is preferred over "date", and both are parsed day-first in GMT.
		if (json.has("formatted_date")) {
			futbolMatch.setDate(CoreEntityFactory.parseDayFirstDateInZone(json.optString("formatted_date"), TimeZone.getTimeZone("GMT")));
		}
		else if (json.has("date")) {
			futbolMatch.setDate(CoreEntityFactory.parseDayFirstDateInZone(json.optString("date"), TimeZone.getTimeZone("GMT")));
		}

		// A dated match before the current instant, or falling on today's date as
		// DateUtils.isToday judges it, is marked FULL_TIME. A future date on another day, or no
		// date at all, leaves the status unset.
		if (futbolMatch.getDate() != null && (futbolMatch.getDate().before(new Date()) || android.text.format.DateUtils.isToday(futbolMatch.getDate().getTime()))) {
			futbolMatch.setStatus(FutbolMatchStatus.FULL_TIME);
		}

		return futbolMatch;
	}

	/**
	 * Builds a substitution from a per-team record that uses player_out and player_in keys. The
	 * team comes from the caller. It returns null unless both the outgoing and the incoming player
	 * have a non-blank name.
	 */
	private static FutbolMatchSubstitution createFutbolMatchSubstitution(JSONObject json, FutbolTeam team) {
		FutbolMatchSubstitution substitution = new FutbolMatchSubstitution();
		substitution.setJson(json);
		substitution.setTeam(team);
		if (json.has("minute"))
			substitution.setMinute(json.optString("minute"));
		if (json.has("eventSource"))
			substitution.setEventSource(json.optString("eventSource"));
		if (json.has("player_out_name")) {
			FutbolPlayer out = new FutbolPlayer();
			out.setName(json.optString("player_out_name"));
			if (json.has("player_out_id"))
				out.setId(json.optLong("player_out_id"));
			substitution.setPlayerOut(out);
		}
		if (json.has("player_in_name")) {
			FutbolPlayer in = new FutbolPlayer();
			in.setName(json.optString("player_in_name"));
			if (json.has("player_in_id"))
				in.setId(json.optLong("player_in_id"));
			substitution.setPlayerIn(in);
		}
		// Both names are required, so a record naming only the player coming on is dropped
		// entirely.
		if (substitution.getPlayerIn() != null && substitution.getPlayerIn().getName() != null && substitution.getPlayerIn().getName().trim().length() > 0 &&
				substitution.getPlayerOut() != null && substitution.getPlayerOut().getName() != null && substitution.getPlayerOut().getName().trim().length() > 0) {
			return substitution;
		}

		return null;
	}

	/*
"localteam":
      "substitution": []
 */
	private static List<FutbolMatchSubstitution> createFutbolMatchSubstitutionList(JSONArray array, FutbolTeam team) {
		// Every built entry shares the team passed in. Incomplete records come back as null and
		// are left out.
		List<FutbolMatchSubstitution> list = new ArrayList<>();
		for (int i = 0; i < array.length(); i++) {
			try {
				FutbolMatchSubstitution futbolMatchSubstitution = createFutbolMatchSubstitution(array.getJSONObject(i), team);
				if (futbolMatchSubstitution != null) {
					list.add(futbolMatchSubstitution);
				}
			} catch (JSONException e) {
				Log(TAG, e.getMessage(), e);
			}
		}
		return list;
	}

	/**
	 * Builds a full player from a profile object. The id comes from "externalId", falling back to
	 * "id". The team id comes from "teamExternalId", then "team_id", then the first entry of
	 * "teams". Position and number may be overridden by the matching "teams" entry. Current-season
	 * goals from up to four statistic arrays are passed to appendGoals.
	 */
	public static FutbolPlayer createFutbolPlayer(JSONObject json) {
		FutbolPlayer player = new FutbolPlayer();
		player.setJson(json);
		if (json.has("externalId")) {
			player.setId(json.optLong("externalId"));
		} else {
			player.setId(json.optLong("id"));
		}

		// "teamExternalId" is preferred over "team_id". When neither is present, the id stays
		// unset here so the "teams" loop below can supply it.
		if (json.has("teamExternalId")) {
			player.setTeamExternalId(json.optLong("teamExternalId"));
		} else if (json.has("team_id")) {
			player.setTeamExternalId(json.optLong("team_id"));
		}

		if (json.has("firstName")) {
			player.setFirstName(json.optString("firstName"));
		}

		if (json.has("lastName")) {
			player.setLastName(json.optString("lastName"));
		}

		if (json.has("weight")) {
			player.setWeight(json.optString("weight"));
		}

		if (json.has("birthPlace")) {
			player.setBirthPlace(json.optString("birthPlace"));
		}

		if (json.has("birthCountry")) {
			player.setBirthCountry(json.optString("birthCountry"));
		}

		if (json.has("nationality")) {
			player.setNationality(json.optString("nationality"));
		}

		// The birth date is parsed day-first in GMT, and a failed parse yields whatever
		// parseDayFirstDateInZone returns.
		if (json.has("birthDate")) {
			player.setBirthDate(CoreEntityFactory.parseDayFirstDateInZone(json.optString("birthDate"), TimeZone.getTimeZone("GMT")));
		}

		// "common_name" is preferred. "name" is used only when "common_name" is absent.
		if (json.has("common_name")) {
			player.setName(json.optString("common_name"));
		} else if (json.has("name")) {
			player.setName(json.optString("name"));
		}

		if (json.has("height")) {
			player.setHeight(json.optString("height"));
		}
		// The provider's label is passed as the base for the image URL. When no provider is
		// configured, null is passed instead.
		if (json.has("externalImageUrl")) {
			Describable provider = CoreEntityFactory.imageUrlProvider;
			String baseUrl = (provider != null) ? provider.getLabel() : null;
			player.setExternalImageUrl(json.optString("externalImageUrl"), baseUrl);
		}

		if (json.has("externalImage"))
			player.setImage(json.optString("externalImage"));

		if (json.has("number"))
			player.setNumber(json.optString("number"));

		if (json.has("age")) {
			player.setAge(json.optInt("age"));
		}

		if (json.has("injured")) {
			player.setInjured(json.optBoolean("injured"));
		}

		if (json.has("position")) {
			player.setPosition(FutbolPlayerPosition.getPlayerPositionByCode(json.optString("position")));
		}

		// This runs before the appendGoals calls in the statistic loops below, which therefore act
		// on the value set here.
		if (json.has("goals")) {
			player.setGoals(json.optInt("goals"));
		}

		if (json.has("penalty_goals")) {
			player.setPenaltyGoals(json.optInt("penalty_goals"));
		}

		if (json.has("yellowcards")) {
			player.setYellowcards(json.optInt("yellowcards"));
		}

		if (json.has("redcards")) {
			player.setRedcards(json.optInt("redcards"));
		}

		if (json.has("logoFile")) {
			try {
				player.setLogoFile(CoreEntityFactory.parseFile(json.getJSONObject("logoFile")));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// Looks for the entry in "teams" whose externalId equals the player's team id and takes
		// position and number from it, stopping at the first match. For example, with team id 10
		// and teams [{externalId 7}, {externalId 10, position "M", number "8"}], the second entry
		// supplies the position and number "8".
		if (json.has("teams")) {
			try {
				Object value = json.get("teams");
				if (value != null && value instanceof JSONArray) {
					JSONArray array = (JSONArray) value;
					for (int i = 0; i < array.length(); i++) {
						try {
							JSONObject item = array.getJSONObject(i);
							// optLong gives 0 for a missing key, so an entry without "externalId"
							// is compared as 0 and teamExtId is never null.
							Long teamExtId = item.optLong("externalId");
							// When the player has no team id yet, the first entry's id is adopted.
							// That entry then matches at once, so it supplies position and number
							// and the loop ends at index 0.
							if (player.getTeamExternalId() == null) {
								player.setTeamExternalId(teamExtId);

							}
							if ((player.getTeamExternalId() != null && player.getTeamExternalId().equals(teamExtId))) {
								if (item.has("position")) {
									player.setPosition(FutbolPlayerPosition.getPlayerPositionByCode(item.optString("position")));

									// The number is only taken when the same entry also has a
									// position, because this check sits inside the position check.
									if (item.has("number")) {
										player.setNumber(item.optString("number"));
									}
								}
								break;
							}
						} catch (JSONException e) {
							Log(TAG, e.getMessage(), e);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// A statistic entry counts toward the current season when its "season" string ends with
		// this value. For example, a season string of the form "X/Y" counts when Y is the
		// current-year string.
		final String currentYear = FormatUtils.getCurrentYear();

		// Each of the four statistic arrays is scanned from the start. Goals from entries whose
		// season ends with the current year are passed to appendGoals, and the first entry with
		// any other season ends that array's scan. A current-season entry that appears after an
		// older one is therefore never counted.
		if (json.has("statistic_cups")) {
			try {
				Object value = json.get("statistic_cups");
				if (value != null && value instanceof JSONArray) {
					JSONArray array = (JSONArray) value;
					for (int i = 0; i < array.length(); i++) {
						try {
							JSONObject item = array.getJSONObject(i);
							String season = item.optString("season");
							if (season != null && season.endsWith(currentYear)) {
								if (item.has("goals")) {
									int goals = item.optInt("goals");
									player.appendGoals(goals);
								}
							} else {
								//we assume the list is sorted from the newest event
								break;
							}
						} catch (JSONException e) {
							Log(TAG, e.getMessage(), e);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// The same newest-first scan over "statistic". Its goals go to appendGoals after those
		// from "statistic_cups".
		if (json.has("statistic")) {
			try {
				Object value = json.get("statistic");
				if (value != null && value instanceof JSONArray) {
					JSONArray array = (JSONArray) value;
					for (int i = 0; i < array.length(); i++) {
						try {
							JSONObject item = array.getJSONObject(i);
							String season = item.optString("season");
							if (season != null && season.endsWith(currentYear)) {
								if (item.has("goals")) {
									int goals = item.optInt("goals");
									player.appendGoals(goals);
								}
							} else {
								//we assume the list is sorted from the newest event
								break;
							}
						} catch (JSONException e) {
							Log(TAG, e.getMessage(), e);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// The same scan over "statistic_intl", again appending after the arrays above.
		if (json.has("statistic_intl")) {
			try {
				Object value = json.get("statistic_intl");
				if (value != null && value instanceof JSONArray) {
					JSONArray array = (JSONArray) value;
					for (int i = 0; i < array.length(); i++) {
						try {
							JSONObject item = array.getJSONObject(i);
							String season = item.optString("season");
							if (season != null && season.endsWith(currentYear)) {
								if (item.has("goals")) {
									int goals = item.optInt("goals");
									player.appendGoals(goals);
								}
							} else {
								//we assume the list is sorted from the newest event
								break;
							}
						} catch (JSONException e) {
							Log(TAG, e.getMessage(), e);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// The same scan over "statistic_cups_intl", the last of the four sources appended into the
		// player's goals.
		if (json.has("statistic_cups_intl")) {
			try {
				Object value = json.get("statistic_cups_intl");
				if (value != null && value instanceof JSONArray) {
					JSONArray array = (JSONArray) value;
					for (int i = 0; i < array.length(); i++) {
						try {
							JSONObject item = array.getJSONObject(i);
							String season = item.optString("season");
							if (season != null && season.endsWith(currentYear)) {
								if (item.has("goals")) {
									int goals = item.optInt("goals");
									player.appendGoals(goals);
								}
							} else {
								//we assume the list is sorted from the newest event
								break;
							}
						} catch (JSONException e) {
							Log(TAG, e.getMessage(), e);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// A top-level "contactId" is read first, so a "contactId" inside "user" below replaces it
		// when both are present.
		if (json.has("contactId")) {
			player.setContactId(json.optLong("contactId"));
		}

		// A "user" value that is not an object is printed and skipped, and the player keeps the
		// top-level contact id.
		if (json.has("user")) {
			try {
				JSONObject userJson = json.getJSONObject("user");
				if (userJson.has("contactId"))
					player.setContactId(userJson.optLong("contactId"));

				if (userJson.has("username"))
					player.setUsername(userJson.optString("username"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return player;
	}

	/**
	 * Builds one side's lineup as a map from formation position to player. Entries without a
	 * non-blank "formationPosition" are skipped. The map is a HashMap, so iteration order says
	 * nothing about array order.
	 */
	private static Map<String, FutbolPlayer> createFutbolPlayerFormationList(JSONArray array) {
		Map<String, FutbolPlayer> map = new HashMap<String, FutbolPlayer>();
		for (int i = 0; i < array.length(); i++) {
			try {
				JSONObject json = array.getJSONObject(i);
				if (json.has("formationPosition")) {
					String formationPosition = json.optString("formationPosition");
					if (formationPosition != null && formationPosition.trim().length() > 0) {
						// Several players may share position "0", so each one gets a key of 100
						// plus its array index to keep it distinct. For example, index 12 becomes
						// "112" instead of overwriting the other "0" entries.
						if ("0".equals(formationPosition)) {
							formationPosition = (100 + i) + "";
						}
						FutbolPlayer futbolPlayer = new FutbolPlayer();

						// The id comes from "playerExternalId", falling back to "playerId", and is
						// 0 when neither is present.
						if (json.has("playerExternalId")) {
							futbolPlayer.setId(json.optLong("playerExternalId"));
						} else {
							futbolPlayer.setId(json.optLong("playerId"));
						}

						if (json.has("playerName")) {
							futbolPlayer.setName(json.optString("playerName"));
						}

						if (json.has("position")) {
							futbolPlayer.setPosition(FutbolPlayerPosition.getPlayerPositionByCode(json.optString("position")));
						}

						if (json.has("externalImageUrl")) {
							String baseUrl = null;
							Describable provider = CoreEntityFactory.imageUrlProvider;
							if (provider != null) {
								baseUrl = provider.getLabel();
							}
							futbolPlayer.setExternalImageUrl(json.optString("externalImageUrl"), baseUrl);
						}

						if (json.has("number")) {
							futbolPlayer.setNumber(json.optString("number"));
						}

						if (json.has("contactId"))
							futbolPlayer.setContactId(json.optLong("contactId"));

						if (json.has("user")) {
							try {
								JSONObject userJson = json.getJSONObject("user");
								if (userJson.has("contactId"))
									futbolPlayer.setContactId(userJson.optLong("contactId"));

								if (userJson.has("username"))
									futbolPlayer.setUsername(userJson.optString("username"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						// Any position other than "0" that appears twice keeps only the later
						// player, because put replaces the earlier value.
						map.put(formationPosition, futbolPlayer);
					}
				}
			} catch (JSONException e) {
				Log(TAG, e.getMessage(), e);
			}
		}
		return map;
	}

	/**
	 * One full player per element via createFutbolPlayer. Elements that are not objects are logged
	 * and skipped.
	 */
	public static List<FutbolPlayer> createFutbolPlayerList(JSONArray array) {
		List<FutbolPlayer> list = new ArrayList<FutbolPlayer>(array.length());
		for (int i = 0; i < array.length(); i++) {
			try {
				list.add(createFutbolPlayer(array.getJSONObject(i)));
			} catch (JSONException e) {
				Log(TAG, e.getMessage(), e);
			}
		}
		return list;
	}

	/**
	 * Builds a team record and, unlike most builders here, lets JSONException escape for a
	 * malformed "coach", "leagues", "coreTeam" or "logo". The list builders catch it. When
	 * "externalId" is present, it becomes the id and "id" becomes the core team id; otherwise "id"
	 * is the id.
	 */
	public static FutbolTeam createFutbolTeam(JSONObject json) throws JSONException {
		FutbolTeam team = new FutbolTeam();
		team.setJson(json);
		if (json.has("externalId")) {
			team.setId(json.optLong("externalId"));
			if (json.has("id")) {
				Long coreId = json.optLong("id");
				team.setCoreTeamId(coreId);
			}
		} else {
			team.setId(json.optLong("id"));
		}

		// These fields and the venue name below are read without has(), so a missing key stores an
		// empty string rather than leaving the field unset.
		team.setName(json.optString("name"));
		team.setCountry(json.optString("country"));
		team.setFounded(json.optString("founded"));
		team.setImage(json.optString("image"));

		if (json.has("externalImageUrl")) {
			String baseUrl = null;
			Describable provider = CoreEntityFactory.imageUrlProvider;
			if (provider != null) {
				baseUrl = provider.getLabel();
			}
			team.setExternalImageUrl(json.optString("externalImageUrl"), baseUrl);
		}

		if (json.has("coach")) {
			team.setCoach(createFutbolTeamCoach(json.getJSONObject("coach")));
		}

		team.setVenue_name(json.optString("venue_name"));

		// "leagues" takes three shapes. An object whose "league_id" is an array gives id-only
		// leagues via getTeamLeagues. An object with a single "league_id" gives one id-only
		// league. An array gives full leagues via createFutbolLeaguesList.
		if (json.has("leagues")) {
			Object value = json.get("leagues");
			if (value instanceof JSONObject) {
				JSONObject leagues = (JSONObject) value;
				if (leagues.has("league_id")) {
					value = leagues.get("league_id");
					if (value instanceof JSONArray) {
						JSONArray leaguesIds = (JSONArray) value;
						team.setLeagues(getTeamLeagues(leaguesIds));
					} else {
						//single league
						List<FutbolLeague> list = new ArrayList<>();
						FutbolLeague league = new FutbolLeague();
						// The single value may be a number or numeric text. Both 1204 and "1204"
						// print as 1204 and give id 1204.
						league.setId(Long.valueOf(value.toString()));
						list.add(league);
						team.setLeagues(list);
					}
				}
			} else if (value instanceof JSONArray) {
				team.setLeagues(createFutbolLeaguesList((JSONArray) value));
			}
		}

		// The nested core team goes through createTeam, which may itself contain a
		// "goalserve-team" that calls back into createFutbolTeam. The recursion goes only as deep
		// as the JSON nesting.
		if (json.has("coreTeam")) {
			team.setCoreTeam((FutbolBaseTeam) createTeam(json.getJSONObject("coreTeam")));
		}

		// "logo" must be an object here; otherwise getJSONObject throws and the whole team fails.
		if (json.has("logo")) {
			team.setLogoFile(CoreEntityFactory.parseFile(json.getJSONObject("logo")));
		}

		return team;
	}

	/**
	 * A coach carries only an id (0 when missing) and a name (empty when missing).
	 */
	private static FutbolTeamCoach createFutbolTeamCoach(JSONObject json) {
		FutbolTeamCoach teamCoach = new FutbolTeamCoach();
		teamCoach.setJson(json);
		teamCoach.setId(json.optLong("id"));
		teamCoach.setName(json.optString("name"));
		return teamCoach;
	}


	/**
	 * A team whose nested data makes createFutbolTeam throw is logged and left out, and the
	 * remaining teams are still built.
	 */
	public static List<FutbolTeam> createFutbolTeamList(JSONArray json) {
		List<FutbolTeam> list = new ArrayList<FutbolTeam>(json.length());
		for (int i = 0; i < json.length(); i++) {
			try {
				list.add(createFutbolTeam(json.getJSONObject(i)));
			} catch (JSONException e) {
				Log(TAG, e.getMessage(), e);
			}
		}
		return list;
	}

	/**
	 * Uses the stricter check, so a table is returned only when it contains both teams.
	 */
	public static FutbolTeamStandings createFutbolTeamStandings(JSONObject json, Long homeTeamId, Long awayTeamId) {
		return createFutbolTeamStandings(json, homeTeamId, awayTeamId, true);
	}

	/**
	 * Reads one team's row of a standings table. The "overall" block fills the *Total counts,
	 * while the "total" block supplies points and goal difference. Inside a present block, a
	 * missing count becomes 0. A "description", "home", "away", "overall" or "total" value that is
	 * not an object makes the method throw.
	 */
	private static FutbolTeamStandingsData createFutbolTeamStandingsData(JSONObject json) throws JSONException {
		FutbolTeamStandingsData data = new FutbolTeamStandingsData();
		data.setJson(json);
		if (json.has("position"))
			data.setPosition(json.optInt("position"));
		if (json.has("description")) {
			JSONObject description = json.getJSONObject("description");
			if (description.has("value")) {
				data.setStandingDescription(description.optString("value"));
			}
		}

		if (json.has("away")) {
			JSONObject away = json.getJSONObject("away");
			data.setWinAway(away.optInt("w"));
			data.setDrawAway(away.optInt("d"));
			data.setLostAway(away.optInt("l"));
			data.setGoalsScoredAway(away.optInt("gs"));
			data.setGoalsAgainstAway(away.optInt("ga"));
			data.setGamesPlayedAway(away.optInt("gp"));

		}

		if (json.has("home")) {
			JSONObject home = json.getJSONObject("home");
			data.setWinHome(home.optInt("w"));
			data.setDrawHome(home.optInt("d"));
			data.setLostHome(home.optInt("l"));
			data.setGoalsScoredHome(home.optInt("gs"));
			data.setGoalsAgainstHome(home.optInt("ga"));
			data.setGamesPlayedHome(home.optInt("gp"));
		}

		if (json.has("overall")) {
			JSONObject total = json.getJSONObject("overall");
			data.setWinTotal(total.optInt("w"));
			data.setDrawTotal(total.optInt("d"));
			data.setLostTotal(total.optInt("l"));
			data.setGoalsScoredTotal(total.optInt("gs"));
			data.setGoalsAgainstTotal(total.optInt("ga"));
			data.setGamesPlayedTotal(total.optInt("gp"));
		}

		// Points come from "p" as an int, while the goal difference is kept as text, not converted
		// to a number.
		if (json.has("total")) {
			JSONObject overall = json.getJSONObject("total");
			data.setTotalPoints(overall.optInt("p"));
			data.setGoalDifference(overall.optString("gd"));

		}

		return data;
	}

	/**
	 * Uses the stricter check, so only tables containing both teams are kept.
	 */
	public static List<FutbolTeamStandings> createFutbolTeamStandingsFromTournaments(JSONArray json, Long homeTeamId, Long awayTeamId) {
		return createFutbolTeamStandingsFromTournaments(json, homeTeamId, awayTeamId, true);
	}

	/**
	 * Builds a league competition. Flags read with optBoolean are false when missing. "rules",
	 * "wTFCPayEth" and "bambooPay" use a null default, so a missing key leaves null rather than an
	 * empty string. The nested league, stages and participant are each parsed separately, and a
	 * failure in one is printed while the others are still read.
	 */
	public static LeagueCompetition createLeagueCompetition(JSONObject json) {
		LeagueCompetition leagueCompetition = new LeagueCompetition();
		leagueCompetition.setId(json.optLong("id"));
		if (json.has("league"))
			try {
				leagueCompetition.setLeague(createFutbolLeague(json.getJSONObject("league")));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		leagueCompetition.setName(json.optString("name"));
		leagueCompetition.setSeason(json.optString("season"));
		leagueCompetition.setEnded(json.optBoolean("ended"));
		leagueCompetition.setProcessed(json.optBoolean("processed"));
	leagueCompetition.setUpgradedOnly(json.optBoolean("upgradedOnly"));
	leagueCompetition.setMonthlyMembersCanEnter(json.optBoolean("monthlyMembersCanEnter"));
	leagueCompetition.setManualParticipants(json.optBoolean("manualParticipants"));
	leagueCompetition.setParticipateAssetAmount(json.optString("participateAmount"));
	leagueCompetition.setRules(json.optString("rules", null));
	leagueCompetition.setShouldGetAssetsForJoining(json.optBoolean("shouldGetAssetsForJoining"));
	leagueCompetition.setwTFCPayEth(json.optString("wTFCPayEth", null));
	leagueCompetition.setBambooPay(json.optString("bambooPay", null));
	leagueCompetition.setDisableNewJoins(json.optBoolean("disableNewJoins"));
	leagueCompetition.setParticipantsCount(json.optInt("participantsCount"));
		// Each stage in turn carries games, each parsed through createSportsMatch, so one
		// competition can build many full matches.
		if (json.has("stages")) {
			try {
				leagueCompetition.setStages(createLeagueCompetitionStageList(json.getJSONArray("stages")));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		if (json.has("participant")) {
			try {
				leagueCompetition.setLeagueCompetitionParticipant(createLeagueCompetitionParticipant(json.getJSONObject("participant")));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return leagueCompetition;
	}

	public static List<LeagueCompetition> createLeagueCompetitionList(JSONArray array) {
		List<LeagueCompetition> list = new ArrayList<LeagueCompetition>(array.length());
		for (int i = 0; i < array.length(); i++) {
			try {
				list.add(createLeagueCompetition(array.getJSONObject(i)));
			} catch (JSONException e) {
				Log(TAG, e.getMessage(), e);
			}
		}
		return list;
	}

	/**
	 * Builds a participant. A missing or non-object "owner" makes getJSONObject throw, which is
	 * printed, and the participant is returned with id and active flag only.
	 */
	public static LeagueCompetitionParticipant createLeagueCompetitionParticipant(JSONObject json) {
		LeagueCompetitionParticipant leagueCompetitionParticipant = new LeagueCompetitionParticipant();
		leagueCompetitionParticipant.setId(json.optLong("id"));
		leagueCompetitionParticipant.setActive(json.optBoolean("active"));
		try {
			leagueCompetitionParticipant.setOwner(CoreEntityFactory.fillContact(new Member(), json.getJSONObject("owner")));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return leagueCompetitionParticipant;

	}

	public static List<LeagueCompetitionParticipant> createLeagueCompetitionParticipantList(JSONArray array) {
		List<LeagueCompetitionParticipant> list = new ArrayList<LeagueCompetitionParticipant>(array.length());
		for (int i = 0; i < array.length(); i++) {
			try {
				list.add(createLeagueCompetitionParticipant(array.getJSONObject(i)));
			} catch (JSONException e) {
				Log(TAG, e.getMessage(), e);
			}
		}
		return list;
	}

	/**
	 * Builds a stage. The week number comes from "week" as an int (0 when missing), and the prize
	 * amounts are kept as strings.
	 */
	public static LeagueCompetitionStage createLeagueCompetitionStage(JSONObject json) {
		LeagueCompetitionStage leagueCompetitionStage = new LeagueCompetitionStage();
		leagueCompetitionStage.setId(json.optLong("id"));
		if (json.has("description")) {
			leagueCompetitionStage.setDescription(json.optString("description"));
		}
		leagueCompetitionStage.setName(json.optString("name"));
		leagueCompetitionStage.setEnded(json.optBoolean("ended"));
		leagueCompetitionStage.setProcessed(json.optBoolean("processed"));
		leagueCompetitionStage.setWeekNumber(json.optInt("week"));
		if (json.has("games")) {
			try {
				leagueCompetitionStage.setGames(createLeagueCompetitionStageGameList(json.getJSONArray("games")));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		leagueCompetitionStage.setMinPrizePool(json.optString("minPrizePool"));
		leagueCompetitionStage.setTotalPrizePool(json.optString("totalPrizePool"));
		leagueCompetitionStage.setExtraBonusPerParticipant(json.optString("extraBonusPerParticipant"));
		leagueCompetitionStage.setAssetPrize(json.optString("assetPrize"));
		leagueCompetitionStage.setParticipantsCount(json.optInt("participantsCount"));
		leagueCompetitionStage.setUsersPayoutCount(json.optInt("usersPayoutCount"));

		// A nested "competition" goes back through createLeagueCompetition, which can hold stages
		// again. The recursion depth follows the JSON.
		if (json.has("competition"))
			try {
				leagueCompetitionStage.setCompetition(createLeagueCompetition(json.getJSONObject("competition")));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		return leagueCompetitionStage;
	}

	/**
	 * A game wraps one full match. A missing "match" is printed and leaves the game without a
	 * match.
	 */
	public static LeagueCompetitionStageGame createLeagueCompetitionStageGame(JSONObject json) {
		LeagueCompetitionStageGame leagueCompetitionStageGame = new LeagueCompetitionStageGame();
		leagueCompetitionStageGame.setId(json.optLong("id"));
		try {
			leagueCompetitionStageGame.setGame(createSportsMatch(json.getJSONObject("match")));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return leagueCompetitionStageGame;
	}

	/**
	 * One game per element. Elements that are not objects are logged and skipped.
	 */
	public static List<LeagueCompetitionStageGame> createLeagueCompetitionStageGameList(JSONArray array) {
		List<LeagueCompetitionStageGame> list = new ArrayList<LeagueCompetitionStageGame>(array.length());
		for (int i = 0; i < array.length(); i++) {
			try {
				list.add(createLeagueCompetitionStageGame(array.getJSONObject(i)));
			} catch (JSONException e) {
				Log(TAG, e.getMessage(), e);
			}
		}
		return list;
	}

	/**
	 * One stage per element. Elements that are not objects are logged and skipped.
	 */
	public static List<LeagueCompetitionStage> createLeagueCompetitionStageList(JSONArray array) {
		List<LeagueCompetitionStage> list = new ArrayList<LeagueCompetitionStage>(array.length());
		for (int i = 0; i < array.length(); i++) {
			try {
				list.add(createLeagueCompetitionStage(array.getJSONObject(i)));
			} catch (JSONException e) {
				Log(TAG, e.getMessage(), e);
			}
		}
		return list;
	}

	/**
	 * Merges top-scorer lists from every tournament into one list of distinct players, sorted by
	 * goals with the highest first. When a player already in the list appears again, the later
	 * record's goals and penalty goals are passed to appendGoals and appendPenaltyGoals on the
	 * earlier object, and the later object is discarded.
	 */
	public static List<FutbolPlayer> createLeagueTopScorersPlayerList(JSONObject json) {
		List<FutbolPlayer> list = new ArrayList<FutbolPlayer>();
		if (json.has("tournaments")) {
			try {
				Object value = json.get("tournaments");
				if (value instanceof JSONArray) {
					JSONArray tournaments = (JSONArray) value;
					for (int i = 0; i < tournaments.length(); i++) {
						JSONObject tournament = tournaments.getJSONObject(i);
						if (tournament.has("player")) {
							JSONArray array = tournament.getJSONArray("player");
							for (int j = 0; j < array.length(); j++) {
								FutbolPlayer futbolPlayer = createFutbolPlayer(array.getJSONObject(j));
								// indexOf relies on FutbolPlayer.equals, so that method decides
								// which two records count as the same player.
								int index = list.indexOf(futbolPlayer);
								if (index >= 0) {
									FutbolPlayer finalPlayer = list.get(index);
									finalPlayer.appendGoals(futbolPlayer.getGoals());
									finalPlayer.appendPenaltyGoals(futbolPlayer.getPenaltyGoals());
								} else {
									list.add(futbolPlayer);
								}
							}
						}
					}
				}
			} catch (JSONException e) {
				// A JSONException anywhere in the nested loops ends the whole scan. Players
				// collected up to that point are kept and still sorted.
				Log(TAG, e.getMessage(), e);
			}
		}
		// Subtracting lhs goals from rhs goals sorts in descending order, so a player with 12
		// goals comes before one with 9. Collections.sort is stable, so players with equal goals
		// keep their first-seen order.
		Collections.sort(list, new Comparator<FutbolPlayer>() {
			@Override
			public int compare(FutbolPlayer lhs, FutbolPlayer rhs) {
				return rhs.getGoals() - lhs.getGoals();
			}
		});
		return list;
	}

	/**
	 * Reads aggregate prediction counts: "T" goes to tie predictions, "V" to visitor and "L" to
	 * local. A missing key leaves the corresponding setter uncalled.
	 */
	private static MatchAggregateScorePredictions createMatchAggregateScorePredictions(JSONObject jsonObject) {
		MatchAggregateScorePredictions matchAggregateScorePredictions = new MatchAggregateScorePredictions();
		/*
			"matchPredictions": {
		        "T": 4,
		        "V": 49,
		        "L": 35
		    }
		 */
		if (jsonObject.has("T"))
			matchAggregateScorePredictions.setTiePredictions(jsonObject.optInt("T"));

		if (jsonObject.has("V"))
			matchAggregateScorePredictions.setVisitorPredictions(jsonObject.optInt("V"));

		if (jsonObject.has("L"))
			matchAggregateScorePredictions.setLocalPredictions(jsonObject.optInt("L"));
		return matchAggregateScorePredictions;
	}

	/**
	 * The try surrounds the whole loop, so the first element that is not an object ends the loop.
	 * Matches built before it are still returned.
	 */
	public static List<FutbolMatch> createMatchesList(JSONArray array) {
		List<FutbolMatch> list = new ArrayList<FutbolMatch>(array.length());
		try {
			for (int i = 0; i < array.length(); i++) {
				list.add(createSportsMatch(array.getJSONObject(i)));
			}
		} catch (JSONException e) {
			Log(TAG, e.getMessage(), e);

		}
		return list;
	}

	/**
	 * The league object is modified in place and shared with every match built from it.
	 * A stage name is appended to the current league name, for example "Cup" becomes "Cup: Final".
	 * Returns null when "week" is missing or is neither object nor array.
	 */
	private static List<FutbolMatch> createMatchesListFromStage(FutbolLeague league, JSONObject json) {
		// The stage name is appended only when the league already has a name, so a league with a
		// null name stays null even when the stage is named. Calling this twice on one league
		// object appends twice, for example "Cup: A: B".
		try {
			String name = null, round = null;
			if (json.has("name")) {
				name = json.optString("name");
				if (league.getName() != null) {
					league.setName(league.getName() + ": " + name);
				}
			}
			// The round is written onto the shared league, so every match of this stage, and of
			// any later stage using the same league object, sees it.
			if (json.has("round")) {
				round = json.optString("round");
				league.setRound(round);
			}
			if (json.has("week")) {
				Object value = json.get("week");
				if (value instanceof JSONObject) {
					return createMatchesListFromWeek(league, (JSONObject) value);
				} else if (value instanceof JSONArray) {
					JSONArray array = (JSONArray) value;
					List<FutbolMatch> list = new ArrayList<FutbolMatch>();
					for (int i = 0; i < array.length(); i++) {
						List<FutbolMatch> matches = createMatchesListFromWeek(league, array.getJSONObject(i));
						if (matches != null) {
							list.addAll(matches);
						}
					}
					return list;
				}
			}
		} catch (JSONException e) {
			Log(TAG, e.getMessage(), e);
		}
		return null;
	}

	/**
	 * Builds all matches of one tournament. "stage" takes precedence over "week" when both are
	 * present. It returns null when neither key holds an object or array, and also when a
	 * JSONException occurs, in which case matches already gathered are discarded.
	 */
	public static List<FutbolMatch> createMatchesListFromTournament(JSONObject json) {
		FutbolLeague league = createFutbolLeague(json);

		try {
			if (json.has("stage")) {
				Object value = json.get("stage");
				if (value instanceof JSONObject) {
					// A single stage object reuses the league built above, so the stage name is
					// appended to that object.
					return createMatchesListFromStage(league, (JSONObject) value);
				} else if (value instanceof JSONArray) {
					JSONArray array = (JSONArray) value;
					List<FutbolMatch> list = new ArrayList<FutbolMatch>();
					for (int i = 0; i < array.length(); i++) {
						// Each stage gets a fresh league built from the tournament object, so
						// every name append starts from the tournament name. For example, stages
						// "Group A" and "Final" of "Cup" give "Cup: Group A" and "Cup: Final", not
						// "Cup: Group A: Final".
						List<FutbolMatch> matches = createMatchesListFromStage(createFutbolLeague(json), array.getJSONObject(i));
						if (matches != null) {
							list.addAll(matches);
						}
					}
					return list;
				}
			}
			else if (json.has("week")) {
				Object value = json.get("week");
				if (value instanceof JSONObject) {
					return createMatchesListFromWeek(league, (JSONObject) value);
				} else if (value instanceof JSONArray) {
					JSONArray array = (JSONArray) value;
					List<FutbolMatch> list = new ArrayList<FutbolMatch>();
					for (int i = 0; i < array.length(); i++) {
						List<FutbolMatch> matches = createMatchesListFromWeek(league, array.getJSONObject(i));
						if (matches != null) {
							list.addAll(matches);
						}
					}
					return list;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log(TAG, e.getMessage(), e);
		}

		return null;
	}

	/**
	 * Each element is a competition whose own fields form the league shared by all of its matches.
	 * Matches with a null id, or an id of 0 or less, are dropped. A JSONException inside one
	 * competition loses its remaining matches, but those already added stay in the list.
	 */
	public static List<FutbolMatch> createMatchesListFromTournaments(JSONArray array) {
		List<FutbolMatch> list = new ArrayList<FutbolMatch>(array.length());
		for (int i = 0; i < array.length(); i++) {
			try {
				JSONObject competitionJson = array.getJSONObject(i);
				FutbolLeague league = createFutbolLeague(competitionJson);
				if (competitionJson.has("matches")) {
					JSONArray matchesArray = competitionJson.getJSONArray("matches");
					for (int j = 0; j < matchesArray.length(); j++) {
						FutbolMatch futbolMatch = createSportsMatch(matchesArray.getJSONObject(j));
						if (futbolMatch != null && futbolMatch.getId() != null && futbolMatch.getId() > 0) {
							futbolMatch.setLeague(league);
							list.add(futbolMatch);
						}
					}
				}
			} catch (JSONException e) {
				Log(TAG, e.getMessage(), e);
			}
		}
		return list;
	}

	/**
	 * Builds every match of one week. Each match gets the shared league and the week's "number"
	 * text (null when absent). A JSONException stops the loop, and matches built before it are
	 * returned.
	 */
	private static List<FutbolMatch> createMatchesListFromWeek(FutbolLeague league, JSONObject json) {
		List<FutbolMatch> list = new ArrayList<FutbolMatch>();
		try {
			String number = null;
			if (json.has("number")) {
				number = json.optString("number");
			}

			if (json.has("match")) {
				Object value = json.get("match");
				if (value instanceof JSONObject) {
					FutbolMatch futbolMatch = createSportsMatch((JSONObject) value);
					futbolMatch.setLeague(league);
					futbolMatch.setWeek(number);
					list.add(futbolMatch);
				} else if (value instanceof JSONArray) {
					JSONArray array = (JSONArray) value;
					for (int i = 0; i < array.length(); i++) {
						FutbolMatch futbolMatch = createSportsMatch(array.getJSONObject(i));
						futbolMatch.setLeague(league);
						futbolMatch.setWeek(number);
						list.add(futbolMatch);
					}
				}
			}
		} catch (JSONException e) {
			Log(TAG, e.getMessage(), e);
		}
		return list;
	}

	/**
	 * Builds a next-scorer prediction. The fields shared by all prediction types come from
	 * setUpPredictionData first; the scorer-specific keys are read after that.
	 */
	private static NextScorerPrediction createNextScorerPrediction(JSONObject json) {
		// setUpPredictionData returns the same object it was given, so this cast always matches
		// the new NextScorerPrediction.
		NextScorerPrediction prediction = (NextScorerPrediction) setUpPredictionData(new NextScorerPrediction(), json);

		prediction.setJson(json);

		prediction.setId(json.optLong("id"));

		if (json.has("predictionDate")) {
			prediction.setPredictionDate(CoreEntityFactory.parseDateInZone(json.optString("predictionDate"), TimeZone.getTimeZone("GMT")));
		}

		if (json.has("playerName"))
			prediction.setPlayerName(json.optString("playerName"));

		if (json.has("playerId"))
			prediction.setPlayerId(json.optLong("playerId"));

		if (json.has("playerId"))
			prediction.setPlayerId(json.optLong("playerId"));

		if (json.has("playerInternalId"))
			prediction.setPlayerInternalId(json.optLong("playerInternalId"));

		if (json.has("matchId"))
			prediction.setMatchId(json.optLong("matchId"));

		// The raw result string is mapped by NextScorerPrediction.getScorerPredictionResult, and
		// that method decides the result for unknown values.
		if (json.has("predictionResult"))
			prediction.setPredictionResult(NextScorerPrediction.getScorerPredictionResult(json.optString("predictionResult")));

		if (json.has("teamExternalId"))
			prediction.setTeamExteranlId(json.optLong("teamExternalId"));

		return prediction;
	}

	private static List<PredictionData> createNextScorerPredictionList(JSONArray array) {
		List<PredictionData> list = new ArrayList<PredictionData>(array.length());
		for (int i = 0; i < array.length(); i++) {
			try {
				list.add(createNextScorerPrediction(array.getJSONObject(i)));
			} catch (JSONException e) {
				Log(TAG, e.getMessage(), e);
			}
		}
		return list;
	}

	/**
	 * Builds one contact's overall prediction totals on top of the shared prediction fields. A
	 * "contact" value that is not an object is printed and left unset.
	 */
	private static OverallContactPredictionData createOverallContactPredictionData(JSONObject json) {
		OverallContactPredictionData data = (OverallContactPredictionData) setUpPredictionData(new OverallContactPredictionData(), json);

		data.setJson(json);

		if (json.has("contact")) {
			try {
				data.setContact(CoreEntityFactory.fillContact(new Member(), json.getJSONObject("contact")));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		if (json.has("totalScorePredictions"))
			data.setTotalScorePredictions(json.optInt("totalScorePredictions"));

		if (json.has("totalOutcomePredictions"))
			data.setTotalOutcomePredictions(json.optInt("totalOutcomePredictions"));

		if (json.has("totalNextScorerPredictions"))
			data.setTotalNextScorerPredictions(json.optInt("totalNextScorerPredictions"));

		// "percentage" is preferred, and "percentatge" is read only when it is absent.
		if (json.has("percentage"))
			data.setPercentage(json.optDouble("percentage"));
		else if (json.has("percentatge"))
			data.setPercentage(json.optDouble("percentatge"));

		return data;
	}

	/**
	 * One entry per element. Elements that are not objects are logged and skipped.
	 */
	public static List<PredictionData> createOverallContactPredictionDataList(JSONArray array) {
		List<PredictionData> list = new ArrayList<PredictionData>(array.length());
		for (int i = 0; i < array.length(); i++) {
			try {
				list.add(createOverallContactPredictionData(array.getJSONObject(i)));
			} catch (JSONException e) {
				Log(TAG, e.getMessage(), e);
			}
		}
		return list;
	}

	/**
	 * Builds a score prediction on top of the shared fields. setUpPredictionData must run first,
	 * because the shared-for-all flag below is derived from the sharing ids it reads.
	 */
	public static ScorePredictionData createScorePredictionData(JSONObject json) {
		ScorePredictionData data = (ScorePredictionData) setUpPredictionData(new ScorePredictionData(), json);

		data.setJson(json);

		if (json.has("visitorScore"))
			data.setVisitorScore(json.optInt("visitorScore"));

		if (json.has("localScore"))
			data.setLocalScore(json.optInt("localScore"));

		if (json.has("predictionResult"))
			data.setPredictionResult(ScorePredictionData.getScorePredictionResult(json.optString("predictionResult")));

		if (json.has("isPublicAccess"))
			data.setPublicAccess(json.optBoolean("isPublicAccess"));

		// Shared for all only when both sharing ids were found. For example, "sharing":
		// {"groupId": 5} alone gives false, and adding "blogId" gives true.
		if (data.getSharingGroupId() != null && data.getSharingBlogId() != null) {
			data.setSharedForAll(true);
		} else {
			data.setSharedForAll(false);
		}

		if (json.has("contact")) {
			try {
				data.setContact(CoreEntityFactory.fillContact(new Member(), json.getJSONObject("contact")));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return data;
	}

	/**
	 * One prediction per element. Elements that are not objects are logged and skipped.
	 */
	public static List<PredictionData> createScorePredictionDataList(JSONArray array) {
		List<PredictionData> list = new ArrayList<PredictionData>(array.length());
		for (int i = 0; i < array.length(); i++) {
			try {
				list.add(createScorePredictionData(array.getJSONObject(i)));
			} catch (JSONException e) {
				Log(TAG, e.getMessage(), e);
			}
		}
		return list;
	}


	/**
	 * Builds a full match in a fixed order: id and flags, league, status, teams, venue, date and
	 * time, highlights, substitutions, events, predictions, live clock, fallback status and
	 * lineups. Teams must be parsed before substitutions and events, because those are aligned
	 * against the match's home and away teams. Events must be parsed before the fallback status,
	 * because createFutbolEvent sets the flags that the fallback reads.
	 */
	public static FutbolMatch createSportsMatch(JSONObject json) {
		FutbolMatch match = new FutbolMatch();

		match.setJson(json);

		// The id comes from "fix_id", then "externalId", then "id", and is 0 when none is present.
		if (json.has("fix_id")) {
			match.setId(json.optLong("fix_id"));
		} else if (json.has("externalId")) {
			match.setId(json.optLong("externalId"));
		} else {
			match.setId(json.optLong("id"));
		}

		if (json.has("featured")) {
			match.setFeatured(json.optBoolean("featured"));
		}

		if (json.has("competition")) {
			match.setCompetition(json.optBoolean("competition"));
		}

		if (json.has("league")) {
			try {
				match.setLeague(createFutbolLeague(json.getJSONObject("league")));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// A minimal league is built from "externalLeagueId" only when no "league" object was
		// parsed.
		if (match.getLeague() == null && json.has("externalLeagueId")) {
			FutbolLeague league = new FutbolLeague();
			league.setId(json.optLong("externalLeagueId"));
			if (json.has("leagueName")) {
				league.setName(json.optString("leagueName"));
			}
			match.setLeague(league);
		}

		if (json.has("timer")) {
			match.setTimer(json.optString("timer"));
		}

		// The status code is mapped first. If the match is not postponed and the status parses
		// with CoreEntityFactory.timeFormat, it becomes SCHEDULED. A non-blank status made only of
		// digits, optionally followed by "+digits" such as "67" or "45+2", then becomes ONGOING,
		// overriding both earlier results.
		if (json.has("status")) {
			String status = json.optString("status");
			match.setStatusStr(status);
			match.setStatus(FutbolMatchStatus.getMatchStatusByCode(status));

			// isPostponed reads the status just set from the code, so this order matters.
			if (!match.isPostponed()) {
				//backup case
				try {
					CoreEntityFactory.timeFormat.parse(status);
					match.setStatus(FutbolMatchStatus.SCHEDULED);
				} catch (ParseException e) {
				}
			}

			if (status != null && status.trim().length() > 0 && status.matches("[0-9]*(\\+[0-9]*)?")) {
				match.setStatus(FutbolMatchStatus.ONGOING);
			}
		}


		// The away team is built first. Its score comes from "score", falling back to "goals",
		// with 0 for a non-integer value. If createFutbolTeam throws, the away team stays null and
		// no score is read.
		if (json.has("visitorteam")) {
			try {
				JSONObject visitorteam = json.getJSONObject("visitorteam");
				match.setAwayTeam(createFutbolTeam(visitorteam));

				if (visitorteam.has("score")) {
					match.setAwayTeamScore(visitorteam.optInt("score", 0));
				} else if (visitorteam.has("goals")) {
					match.setAwayTeamScore(visitorteam.optInt("goals", 0));
				}

				if (visitorteam.has("penScore")) {
					match.setAwayTeamPenaltyScore(visitorteam.optInt("penScore", 0));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// The home team mirrors the away team: "score" is preferred over "goals", and the penalty
		// score is read only when present.
		if (json.has("localteam")) {
			try {
				JSONObject localteam = json.getJSONObject("localteam");
				match.setHomeTeam(createFutbolTeam(localteam));

				if (localteam.has("score")) {
					match.setHomeTeamScore(localteam.optInt("score", 0));
				} else if (localteam.has("goals")) {
					match.setHomeTeamScore(localteam.optInt("goals", 0));
				}

				if (localteam.has("penScore")) {
					match.setHomeTeamPenaltyScore(localteam.optInt("penScore", 0));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}


		if (json.has("professional")) {
			match.setProfessional(json.optBoolean("professional"));
		}

		if (json.has("notificationsEnabled")) {
			match.setNotificationsEnabled(json.optBoolean("notificationsEnabled"));
		}

		if (json.has("venue_city")) {
			match.setVenue_city(json.optString("venue_city"));
		}

		if (json.has("venue")) {
			match.setVenue(json.optString("venue"));
		}

		// When "time" parses, only the time is kept in this chain and the date is assembled
		// further below. Otherwise "formatted_date" or "date" gives the date directly. In the
		// "date" case the time is taken from the parsed date, and "00:00" is treated as no time.
		String dateDoTimePart = null;
		if (json.has("time")) {
			String time = json.optString("time");
			try {
				CoreEntityFactory.timeFormat.parse(time);
				match.setTime(time);
				dateDoTimePart = time;
			} catch (ParseException e) {
			}
		} else if (json.has("formatted_date")) {
			match.setDate(CoreEntityFactory.parseDayFirstDateInZone(json.optString("formatted_date"), TimeZone.getTimeZone("GMT")));
		} else if (json.has("date")) {
			Date date = CoreEntityFactory.parseDayFirstDateInZone(json.optString("date"), TimeZone.getTimeZone("GMT"));
			match.setDate(date);
			if (match.getTime() == null) {
				String time = CoreEntityFactory.timeFormat.format(date);
				if ("00:00".equals(time)) {
					time = null;
				}
				match.setTime(time);
				dateDoTimePart = time;
			}
		}

		// Still no date: the raw date text is parsed with the time appended. For example, a
		// formatted date D and time "20:45" are parsed as "D 20:45", day-first in GMT.
		if (match.getDate() == null) {
			if (json.has("formatted_date")) {
				String df = json.optString("formatted_date");
				if (dateDoTimePart != null) {
					df += " " + dateDoTimePart;
				}
				match.setDate(CoreEntityFactory.parseDayFirstDateInZone(df, TimeZone.getTimeZone("GMT")));
			} else if (json.has("date")) {
				String df = json.optString("date");
				if (dateDoTimePart != null) {
					df += " " + dateDoTimePart;
				}
				match.setDate(CoreEntityFactory.parseDayFirstDateInZone(df, TimeZone.getTimeZone("GMT")));
			}
		}

		// Formats the date back to its day-first date part and reattaches the stored time, so the
		// time of day always comes from the time field.
		if (match.getTime() != null && match.getDate() != null) {
			String dateOnly = CoreEntityFactory.dayFirstDateFormat.format(match.getDate()); //keep date only
			try {
				CoreEntityFactory.timeFormat.parse(match.getTime());
				match.setDate(CoreEntityFactory.parseDayFirstDateInZone(dateOnly + " " + match.getTime(), TimeZone.getTimeZone("GMT")));
			} catch (ParseException e) {
			}
		}

		// "files" entries become non-embedded highlights and "videos" entries become embedded
		// ones. Each entry is a URL string or an object with "url" and "name", and an entry of any
		// other type still adds a highlight with no URL. The highlights are attached only when
		// hasHighlights() is true.
		if (json.has("highlights")) {
			try {
				FutbolMatchVideoHighlights videoHighlights = new FutbolMatchVideoHighlights();
				JSONObject highlights = json.getJSONObject("highlights");
				if (highlights.has("files")) {
					JSONArray array = highlights.getJSONArray("files");
					List<FutbolMatchVideoHighlight> videoHighlightsArray = new ArrayList<>();
					for (int i = 0; i < array.length(); i++) {
						try {
							Object value = array.get(i);
							FutbolMatchVideoHighlight videoHighlight = new FutbolMatchVideoHighlight();
							videoHighlight.setEmbedded(false);
							if (value instanceof String) {
								videoHighlight.setUrl(value.toString());
							} else if (value instanceof JSONObject) {
								JSONObject videoHighlightJson = (JSONObject) value;
								videoHighlight.setUrl(videoHighlightJson.optString("url"));
								videoHighlight.setName(videoHighlightJson.optString("name"));
							}
							videoHighlightsArray.add(videoHighlight);
						} catch (JSONException e) {
							Log(TAG, e.getMessage(), e);
						}

					}
					videoHighlights.setVideoHighlights(videoHighlightsArray);
				}

				if (highlights.has("videos")) {
					JSONArray array = highlights.getJSONArray("videos");
					List<FutbolMatchVideoHighlight> embedHighlightsArray = new ArrayList<>();
					for (int i = 0; i < array.length(); i++) {
						try {
							Object value = array.get(i);
							FutbolMatchVideoHighlight embedHighlight = new FutbolMatchVideoHighlight();
							embedHighlight.setEmbedded(true);

							if (value instanceof String) {
								embedHighlight.setUrl(value.toString());
							} else if (value instanceof JSONObject) {
								JSONObject videoHighlightJson = (JSONObject) value;
								embedHighlight.setUrl(videoHighlightJson.optString("url"));
								embedHighlight.setName(videoHighlightJson.optString("name"));
							}
							embedHighlightsArray.add(embedHighlight);
						} catch (JSONException e) {
							Log(TAG, e.getMessage(), e);
						}
					}
					videoHighlights.setEmbedHighlights(embedHighlightsArray);
				}
				if (videoHighlights.hasHighlights()) {
					match.setMatchVideoHighlights(videoHighlights);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		//	team-match substitutions
		List<FutbolMatchSubstitution> teamMatchSubstitutions = new ArrayList<FutbolMatchSubstitution>();
		//	match events
		List<FutbolGoal> matchGoals = new ArrayList<FutbolGoal>();
		// Goals, cards and substitutions are collected in separate lists so each kind can be
		// filtered, and so team substitutions are used only as a fallback.
		List<FutbolMatchSubstitution> matchSubstitutions = new ArrayList<FutbolMatchSubstitution>();
		List<FutbolMatchCardEvent> matchCards = new ArrayList<FutbolMatchCardEvent>();

		/*
		 "substitutions": {
      "localteam": {
        "substitution": []
      },
      "visitorteam": {
        "substitution": []
      }
    }
		 */
		if (json.has("substitutions")) {
			// Substitutions are listed per side, each side holding an array or a single object,
			// and are tied to the match's home or away team parsed above. A null team here depends
			// on isValidTeamEvent later.
			try {
				Object value = json.get("substitutions");
				if (value instanceof JSONObject) {
					JSONObject substitutions = (JSONObject) value;
					if (substitutions.has("localteam")) {
						value = substitutions.get("localteam");
						if (value instanceof JSONObject) {
							JSONObject team = (JSONObject) value;
							if (team.has("substitution")) {
								value = team.get("substitution");
								if (value instanceof JSONArray) {
									teamMatchSubstitutions.addAll(createFutbolMatchSubstitutionList((JSONArray) value, match.getHomeTeam()));
								} else if (value instanceof JSONObject) {
									FutbolMatchSubstitution futbolMatchSubstitution = createFutbolMatchSubstitution((JSONObject) value, match.getHomeTeam());
									if (futbolMatchSubstitution != null) {
										teamMatchSubstitutions.add(futbolMatchSubstitution);
									}
								}
							}
						}
					}
					if (substitutions.has("visitorteam")) {
						value = substitutions.get("visitorteam");
						if (value instanceof JSONObject) {
							JSONObject team = (JSONObject) value;
							if (team.has("substitution")) {
								value = team.get("substitution");
								if (value instanceof JSONArray) {
									teamMatchSubstitutions.addAll(createFutbolMatchSubstitutionList((JSONArray) value, match.getAwayTeam()));
								} else if (value instanceof JSONObject) {
									FutbolMatchSubstitution futbolMatchSubstitution = createFutbolMatchSubstitution((JSONObject) value, match.getAwayTeam());
									if (futbolMatchSubstitution != null) {
										teamMatchSubstitutions.add(futbolMatchSubstitution);
									}
								}
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		List<FutbolMatchEvent> matchEvents = new ArrayList<FutbolMatchEvent>();

		// Events appear either nested as events.events.event or directly as events.event, each
		// holding a single object or an array. A JSONException here is dropped, and the events
		// gathered so far are kept.
		try {
			if (json.has("events")) {
				Object value = json.get("events");
				if (value instanceof JSONObject) {
					JSONObject events = (JSONObject) value;
					if (events.has("events")) { //nested events object
						value = events.get("events");
						if (value instanceof JSONObject) {
							JSONObject team = (JSONObject) value;
							if (team.has("event")) {
								value = team.get("event");
								if (value instanceof JSONObject) {
									FutbolMatchEvent futbolMatchEvent = createFutbolEvent((JSONObject) value, match, match.getHomeTeam(), match.getAwayTeam());
									if (futbolMatchEvent != null) {
										matchEvents.add(futbolMatchEvent);
									}
								} else if (value instanceof JSONArray) {
									List<FutbolMatchEvent> eventsFromArray = createFutbolEventsList((JSONArray) value, match, match.getHomeTeam(), match.getAwayTeam());
									matchEvents.addAll(eventsFromArray);
								}
							}
						}
					} else if (events.has("event")) { //standard
						value = events.get("event");
						if (value instanceof JSONObject) {
							FutbolMatchEvent futbolMatchEvent = createFutbolEvent((JSONObject) value, match, match.getHomeTeam(), match.getAwayTeam());
							if (futbolMatchEvent != null) {
								matchEvents.add(futbolMatchEvent);
							}
						} else if (value instanceof JSONArray) {
							List<FutbolMatchEvent> eventsFromArray = createFutbolEventsList((JSONArray) value, match, match.getHomeTeam(), match.getAwayTeam());
							matchEvents.addAll(eventsFromArray);
						}
					}
				}
			}
		} catch (JSONException e) {

		}

		// Only goals, cards and substitutions are sorted into buckets. Start events are kept on
		// the match, not in any bucket, so they never reach the final event list.
		if (matchEvents.size() > 0) {
			for (FutbolMatchEvent event : matchEvents) {
				if (event != null) {
					if (event instanceof FutbolGoal) {
						matchGoals.add((FutbolGoal) event);
					} else if (event instanceof FutbolMatchCardEvent) {
						matchCards.add((FutbolMatchCardEvent) event);
					} else if (event instanceof FutbolMatchSubstitution) {
						matchSubstitutions.add((FutbolMatchSubstitution) event);
					}
				}
			}
		}

		//use first the match-events, and only if there are no match-events, use team substitutions
		if (matchSubstitutions.size() <= 0) {
			matchSubstitutions.addAll(teamMatchSubstitutions);
		}

		// Goals, cards and substitutions are filtered by isValidTeamEvent. Team substitutions and
		// events from the "subst" case both pass through this filter.
		List<FutbolMatchEvent> eventsWithTeam = new ArrayList<>();
		//we only include events that have teams aligned with the match away/home teams
		for (FutbolMatchEvent goal : matchGoals) {
			if (goal.isValidTeamEvent()) {
				eventsWithTeam.add(goal);
			}
		}

		for (FutbolMatchEvent card : matchCards) {
			if (card.isValidTeamEvent()) {
				eventsWithTeam.add(card);
			}
		}

		for (FutbolMatchEvent substitution : matchSubstitutions) {
			if (substitution.isValidTeamEvent()) {
				eventsWithTeam.add(substitution);
			}
		}

		// Minutes are compared as numbers after replacing "+" with ".": "45+2" becomes 45.2 and
		// "46" becomes 46.0, so stoppage time sorts before the next minute. If either minute fails
		// to parse, the two minute strings are compared as text.
		Collections.sort(eventsWithTeam, new Comparator<FutbolMatchEvent>() {
			@Override
			public int compare(FutbolMatchEvent lhs, FutbolMatchEvent rhs) {
				try {
					return Double.valueOf(lhs.getMinute().replace("+", ".")).compareTo(Double.valueOf(rhs.getMinute().replace("+", ".")));
				} catch (Exception ex) {
				}
				return lhs.getMinute().compareTo(rhs.getMinute());
			}
		});

		match.setEvents(eventsWithTeam);

		if (json.has("matchPredictions")) {
			try {
				match.setMatchAggregateScorePredictions(createMatchAggregateScorePredictions(json.getJSONObject("matchPredictions")));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// The user's own prediction is linked back to this match after it is built.
		if (json.has("myPrediction")) {
			try {
				ScorePredictionData prediction = createScorePredictionData(json.getJSONObject("myPrediction"));
				prediction.setMatch(match);
				match.setMyPrediction(prediction);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		if (json.has("nextScorerPredictions")) {
			try {
				match.setNextScorerPredictions(createNextScorerPredictionList(json.getJSONArray("nextScorerPredictions")));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		//custom timer settings, computed from the start events
		if (match.isOngoing()) {
			FutbolMatchEvent starEvent = match.getStarEvent();
			FutbolMatchEvent halfTimeEndEvent = match.getSecondHalfStartEvent();
			// First half: the start minute plus the minutes since creation. For example, minute
			// "0" created 50 minutes ago gives 50, so the timer reads "45+5", the status text "45"
			// and the minutes passed 50. A creation time in the future counts as 0 elapsed
			// minutes.
			if (halfTimeEndEvent == null && starEvent != null && starEvent.isGoalserveEvent() == false && starEvent.getCreated() != null) {
				int minute = 0;
				try {
					// A minute that is not a plain integer, such as "45+2", fails to parse and
					// leaves the base unchanged.
					minute = Integer.valueOf(starEvent.getMinute());
				} catch (Exception ex) {
				}
				long diff = new Date().getTime() - starEvent.getCreated().getTime();
				diff = diff < 0 ? 0 : diff;
				minute += (int) TimeUnit.MILLISECONDS.toMinutes(diff);
				long customPassedMinutes = minute;

				int prefixMinutes = minute > 45 ? 45 : minute;
				int suffixMinutes = (minute > 45 ? (minute - 45) : 0);
				if (suffixMinutes > 0) {
					match.setTimer(prefixMinutes + "+" + suffixMinutes);
				} else {
					match.setTimer(prefixMinutes + "");
				}
				match.setStatusStr(prefixMinutes + "");
				match.setCustomMinutesPassed(customPassedMinutes);
			} else if (halfTimeEndEvent != null && halfTimeEndEvent.isGoalserveEvent() == false && halfTimeEndEvent.getCreated() != null) {
				int minute = 45;
				try {
					minute += Integer.valueOf(halfTimeEndEvent.getMinute());
				} catch (Exception ex) {
				}
				long diff = new Date().getTime() - halfTimeEndEvent.getCreated().getTime();
				diff = diff < 0 ? 0 : diff;
				minute += (int) TimeUnit.MILLISECONDS.toMinutes(diff);
				long customPassedMinutes = minute;

				int prefixMinutes = minute > 90 ? 90 : minute;
				int suffixMinutes = (minute > 90 ? (minute - 90) : 0);
				if (suffixMinutes > 0) {
					match.setTimer(prefixMinutes + "+" + suffixMinutes);
				} else {
					match.setTimer(prefixMinutes + "");
				}
				match.setStatusStr(prefixMinutes + "");
				match.setCustomMinutesPassed(customPassedMinutes);
			}
		}

		// Used only when no status was set above, and checked in this order: the match-ended
		// marker gives FULL_TIME; a first-half stop without a second-half start gives HALF_TIME; a
		// start event gives ONGOING; a future date gives SCHEDULED; anything else stays UNKNOWN.
		if (match.getStatus() == null) {
			match.setStatus(FutbolMatchStatus.UNKNOWN);
			if (match.hasMatchEndedEvent) {
				match.setStatus(FutbolMatchStatus.FULL_TIME);
			} else if (match.hasMatchFirstHalfStopEvent() && !match.hasMatchSecondHalfStartEvent()) {
				match.setStatus(FutbolMatchStatus.HALF_TIME);
			} else if (match.hasMatchStartEvent() && !match.hasMatchEndedEvent) {
				match.setStatus(FutbolMatchStatus.ONGOING);
			} else if (match.getDate() != null && match.getDate().after(new Date())) {
				match.setStatus(FutbolMatchStatus.SCHEDULED);
			}
		}

		//lineups
		LineupFormation homeLineups = null;
		LineupFormation visitorLineups = null;
		// Each side is parsed on its own, so a failure on one side does not affect the other. A
		// side whose "players" fails keeps its lineup object with the formation only. Both sides
		// are always set on the match, possibly as null.
		if (json.has("lineups")) {
			try {
				JSONObject lineups = json.getJSONObject("lineups");
				if (lineups.has("localteam")) {
					try {
						JSONObject localteam = lineups.getJSONObject("localteam");
						homeLineups = new LineupFormation();
						if (localteam.has("formation"))
							homeLineups.setFormation(localteam.optString("formation"));
						if (localteam.has("players"))
							homeLineups.setPlayers(createFutbolPlayerFormationList(localteam.getJSONArray("players")));
					} catch (Exception ex) {
					}
				}
				if (lineups.has("visitorteam")) {
					try {
						JSONObject visitorteam = lineups.getJSONObject("visitorteam");
						visitorLineups = new LineupFormation();
						if (visitorteam.has("formation"))
							visitorLineups.setFormation(visitorteam.optString("formation"));
						if (visitorteam.has("players"))
							visitorLineups.setPlayers(createFutbolPlayerFormationList(visitorteam.getJSONArray("players")));
					} catch (Exception ex) {
					}
				}
			} catch (Exception e) {

			}
		}

		match.setHomeLineups(homeLineups);
		match.setVisitorLineups(visitorLineups);

		return match;
	}

	/**
	 * Builds a base team. "externalId" and a "goalserve-team" are read from the outer object, and
	 * every other field is read from "coreTeam" when present, otherwise from the same object. Any
	 * room, logo, manager or language entry that is not the expected type makes the method throw.
	 */
	public static BaseTeam createTeam(JSONObject json) throws JSONException {
		FutbolBaseTeam team = new FutbolBaseTeam();
		team.setJson(json);
		if (json.has("externalId")) {
			team.setExternalId(json.optLong("externalId"));
		}

		if (json.has("goalserve-team")) {
			team.setFutbolTeam(createFutbolTeam(json.getJSONObject("goalserve-team")));
		}

		// Once switched to the core team object, a "goalserve-team" found there replaces the one
		// read from the outer object.
		JSONObject object = json;
		if (json.has("coreTeam")) {
			object = json.getJSONObject("coreTeam");
		}

		team.setId(object.optLong("id"));

		team.setName(object.optString("name"));

		team.setNameOriginal(object.optString("originalName"));

		if (object.has("nickname")) {
			team.setNickname(object.optString("nickname"));
		}

		if (object.has("logo")) {
			team.setLogoFile(CoreEntityFactory.parseFile(object.getJSONObject("logo")));
		}

		if (object.has("logoPrev")) {
			team.setLogoPrev(object.optString("logoPrev"));
		}

		if (object.has("forum")) {
			team.setForum(CoreEntityFactory.parseGroup(object.getJSONObject("forum")));
		}

		// "addsRoom" is preferred, and "adsRoom" is read only when it is absent.
		if (object.has("addsRoom")) {
			team.setAdsRoom(CoreEntityFactory.parseGroup(object.getJSONObject("addsRoom")));
		} else if (object.has("adsRoom")) {
			team.setAdsRoom(CoreEntityFactory.parseGroup(object.getJSONObject("adsRoom")));
		}

		if (object.has("manager")) {
			team.setManager(CoreEntityFactory.fillContact(new Member(), object.getJSONObject("manager")));
		}

		team.setNotificationsEnabled(object.optBoolean("notificationsEnabled"));

		if (object.has("teamRoom")) {
			team.setTeamRoom(CoreEntityFactory.parseGroup(object.getJSONObject("teamRoom")));
		}

		if (object.has("newsRoom")) {
			team.setNewsRoom(CoreEntityFactory.parseGroup(object.getJSONObject("newsRoom")));
		}

		if (object.has("officialRoom")) {
			team.setOfficialRoom(CoreEntityFactory.parseGroup(object.getJSONObject("officialRoom")));
		}

		if (object.has("linksRoom")) {
			team.setLinksRoom(CoreEntityFactory.parseGroup(object.getJSONObject("linksRoom")));
		}

		if (object.has("expertsRoom")) {
			team.setExpertsRoom(CoreEntityFactory.parseGroup(object.getJSONObject("expertsRoom")));
		}

		if (object.has("chatRoom")) {
			team.setChatRoom(CoreEntityFactory.parseGroup(object.getJSONObject("chatRoom")));
		}

		// The "abroadRoom" key feeds the transfer room setter.
		if (object.has("abroadRoom")) {
			team.setTransferRoom(CoreEntityFactory.parseGroup(object.getJSONObject("abroadRoom")));
		}

		if (object.has("historyRoom")) {
			team.setHistoryRoom(CoreEntityFactory.parseGroup(object.getJSONObject("historyRoom")));
		}

		if (object.has("playersChatRoom")) {
			team.setPlayersChatRoom(CoreEntityFactory.parseGroup(object.getJSONObject("playersChatRoom")));
		}

		if (object.has("bettingRoom")) {
			team.setBettingRoom(CoreEntityFactory.parseGroup(object.getJSONObject("bettingRoom")));
		}

		if (object.has("generalFootballRoom")) {
			team.setGeneralFootballRoom(CoreEntityFactory.parseGroup(object.getJSONObject("generalFootballRoom")));
		}

		if (object.has("main")) {
			team.setMain(object.optBoolean("main"));
		}

		if (object.has("follows")) {
			team.setFollows(object.optBoolean("follows"));
		}

		if (object.has("teamLanding")) {
			team.setTeamLanding(object.optString("teamLanding"));
		}

		if (object.has("selected")) {
			team.setSelected(object.optBoolean("selected"));
		}

		if (object.has("country")) {
			team.setCountry(object.optString("country"));
		}

		if (object.has("goalserve-team")) {
			team.setFutbolTeam(createFutbolTeam(object.getJSONObject("goalserve-team")));
		}

		if (object.has("joinCode")) {
			team.setJoinCode(object.optString("joinCode"));
		}

		if (object.has("searchField")) {
			team.setSearchField(object.optString("searchField"));
		}

		if (object.has("externalLeagueId")) {
			team.setExternalLeagueId(object.optLong("externalLeagueId"));
		}

		// An explicit "professional" flag wins. Otherwise the flag is derived from the number of
		// digits in the outer externalId: 1234567 has 7 digits, giving true, and 123456 gives
		// false. With neither source, the flag is left unset.
		if (object.has("professional"))
			team.setProfessional(object.optBoolean("professional"));
		else if (team.getExternalId() != null) {
			team.setProfessional((team.getExternalId() + "").length() > 6);
		}

		if (object.has("supportedLanguages")) {
			JSONArray supportedLanguages = object.getJSONArray("supportedLanguages");
			team.setSupportedLanguages(CoreEntityFactory.parseSupportedLanguages(supportedLanguages));
		}

		// Each id is read as text and converted with Long.valueOf, so both numbers and numeric
		// strings are accepted. An entry that fails is logged and skipped on its own.
		if (object.has("externalLeagueIds")) {
			JSONArray externalLeagueIds = object.getJSONArray("externalLeagueIds");
			List<Long> idsList = new ArrayList<Long>();
			for (int i = 0; i < externalLeagueIds.length(); i++) {
				try {
					idsList.add(Long.valueOf(externalLeagueIds.getString(i)));
				} catch (Exception ex) {
					Log(TAG, ex.getMessage(), ex);
				}
			}
			team.setExternalLeagueIds(idsList);
		}

		if (object.has("mainFollowerCount"))
			team.setMainFollowerCount(object.optInt("mainFollowerCount"));

		if (object.has("followerCount"))
			team.setFollowerCount(object.optInt("followerCount"));

		if (object.has("externalImageUrl")) {
			String baseUrl = null;
			Describable provider = CoreEntityFactory.imageUrlProvider;
			if (provider != null) {
				baseUrl = provider.getLabel();
			}
			team.setExternalImageUrl(object.optString("externalImageUrl"), baseUrl);
		}

		return team;
	}

	/**
	 * The cast holds because createTeam always builds a FutbolBaseTeam.
	 */
	public static List<FutbolBaseTeam> createTeamList(JSONArray array) {
		List<FutbolBaseTeam> list = new ArrayList<>(array.length());
		for (int i = 0; i < array.length(); i++) {
			try {
				list.add((FutbolBaseTeam) createTeam(array.getJSONObject(i)));
			} catch (JSONException e) {
				Log(TAG, e.getMessage(), e);
			}
		}
		return list;
	}

	/**
	 * Fills head-to-head data in place. Past meetings come from h2h.top50.match, which holds an
	 * object or an array, and each is built by createFutbolMatchH2H using the teams already stored
	 * on the data. Totals come from h2h.overall.total.total. Any exception ends the method
	 * silently, but the matches are stored before the totals, so a failure while reading totals
	 * keeps the matches.
	 */
	public static void fillH2HData(final Head2HeadData data, JSONObject json) {
		try {
			if (json.has("h2h")) {
				final JSONObject matchesData = json.getJSONObject("h2h");
				ArrayList<FutbolMatch> futbolMatches = new ArrayList<FutbolMatch>();
				if (matchesData.has("top50")) {
					Object value = matchesData.get("top50");
					if (value instanceof JSONObject) {
						JSONObject jsonObject = (JSONObject) value;
						if (jsonObject.has("match")) {
							value = jsonObject.get("match");
							if (value instanceof JSONObject) {
								FutbolMatch futbolMatch = createFutbolMatchH2H(data, (JSONObject) value);
								futbolMatches.add(futbolMatch);
							} else if (value instanceof JSONArray) {
								JSONArray matches = (JSONArray) value;
								for (int i = 0; i < matches.length(); i++) {
									try {
										FutbolMatch futbolMatch = createFutbolMatchH2H(data, matches.getJSONObject(i));
										futbolMatches.add(futbolMatch);
									} catch (JSONException e) {
										Log(TAG, e.getMessage(), e);
									}
								}
							}
						}
					}
				}

				// Sorted newest first. Matches on the same date are ordered by league id, highest
				// first.
				Collections.sort(futbolMatches, new Comparator<FutbolMatch>() {
					@Override
					public int compare(FutbolMatch lhs, FutbolMatch rhs) {
						int comp = rhs.getDate().compareTo(lhs.getDate());
						if (comp == 0) {
							comp = rhs.getLeague().getId().compareTo(lhs.getLeague().getId());
						}
						return comp;
					}
				});

				// Set even when "top50" is absent, in which case the list is empty.
				data.setMatches(futbolMatches);

				if (matchesData.has("overall")) {
					JSONObject overall = matchesData.getJSONObject("overall");
					if (overall.has("total")) {
						JSONObject info = overall.getJSONObject("total");
						if (info.has("total")) {

							JSONArray array = info.getJSONArray("total");
							// Each item is expected to hold one count. An item holding several
							// keys contributes only the first one checked, in the order team1_won,
							// draws, team2_won.
							for (int i = 0; i < array.length(); i++) {
								JSONObject item = array.getJSONObject(i);
								if (item.has("team1_won")) {
									data.setTeam1_won(item.optInt("team1_won"));
								} else if (item.has("draws")) {
									data.setDraws(item.optInt("draws"));
								} else if (item.has("team2_won")) {
									data.setTeam2_won(item.optInt("team2_won"));
								}
							}
						}
					}
				}
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Builds id-only leagues. optLong gives 0 for an entry that is not numeric.
	 */
	private static List<FutbolLeague> getTeamLeagues(JSONArray leagues) {
		List<FutbolLeague> leaguesEntries = new ArrayList<FutbolLeague>(leagues.length());
		for (int i = 0; i < leagues.length(); i++) {
			FutbolLeague league = new FutbolLeague();
			league.setId(leagues.optLong(i));
			leaguesEntries.add(league);
		}
		return leaguesEntries;
	}

	/**
	 * Reads the fields shared by every prediction type and returns the same object, so callers can
	 * cast it back to their subtype. A "game" becomes a full match through createSportsMatch, so
	 * each prediction may carry its own match.
	 */
	private static PredictionData setUpPredictionData(PredictionData data, JSONObject json) {
		if (json.has("id"))
			data.setId(json.optLong("id"));

		if (json.has("created")) {
			data.setCreated(CoreEntityFactory.parseDate(json, "created"));
		}

		if (json.has("game")) {
			try {
				data.setMatch(createSportsMatch(json.getJSONObject("game")));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		if (json.has("points"))
			data.setPoints(json.optLong("points"));

		if (json.has("sharing")) {
			try {
				JSONObject shareJson = json.getJSONObject("sharing");
				if (shareJson.has("groupId"))
					data.setSharingGroupId(shareJson.optLong("groupId"));

				if (shareJson.has("blogId"))
					data.setSharingBlogId(shareJson.optLong("blogId"));

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return data;
	}

	/**
	 * Builds a standings table and keeps it only when it involves the requested teams. A null team
	 * id counts as found. When checkBoth is true, both teams must be present; otherwise either one
	 * is enough. For example, with home 10 and away 20 and a table holding only team 10, the table
	 * is returned when checkBoth is false and null is returned when it is true.
	 */
	public static FutbolTeamStandings createFutbolTeamStandings(JSONObject json, Long homeTeamId, Long awayTeamId, boolean checkBoth) {
		FutbolTeamStandings teamStandings = new FutbolTeamStandings();
		FutbolLeague futbolLeague = createFutbolLeague(json);
		teamStandings.setLeague(futbolLeague);

		boolean containsHomeTeamId = false;
		boolean containsAwayTeamId = false;
		ArrayList<FutbolTeam> teamList = null;
		try {
			// Without a "team" key, both flags stay false and the method returns null, even when
			// both ids are null.
			if (json.has("team")) {
				JSONArray teams = json.getJSONArray("team");
				teamList = new ArrayList<>();
				for (int i = 0; i < teams.length(); i++) {
					JSONObject team = teams.getJSONObject(i);
					FutbolTeam futbolTeam = createFutbolTeam(team);
					// Each row is matched against the ids as it is built, and every team in the
					// table gets its own standings data that carries the league.
					if (homeTeamId != null) {
						if (homeTeamId.equals(futbolTeam.getId())) {
							containsHomeTeamId = true;
						}
					} else {
						containsHomeTeamId = true;
					}

					if (awayTeamId != null) {
						if (awayTeamId.equals(futbolTeam.getId())) {
							containsAwayTeamId = true;
						}
					} else {
						containsAwayTeamId = true;
					}

					FutbolTeamStandingsData futbolTeamStandingsData = createFutbolTeamStandingsData(team);
					futbolTeamStandingsData.setLeague(futbolLeague);
					futbolTeam.setStandings(futbolTeamStandingsData);
					teamList.add(futbolTeam);
				}
				// The team list is attached only after the loop completes. If a row throws, the
				// flags found so far still count, so the table can be returned without a team
				// list.
				teamStandings.setTeamslist(teamList);
			}
		} catch (Exception ex) {
		}

		if (checkBoth) {
			if (containsHomeTeamId && containsAwayTeamId) {
				return teamStandings;
			}
		} else {
			if (containsHomeTeamId || containsAwayTeamId) {
				return teamStandings;
			}
		}

		return null;
	}

	/**
	 * One table per element. Tables that do not involve the requested teams come back null and are
	 * left out.
	 */
	public static List<FutbolTeamStandings> createFutbolTeamStandingsFromTournaments(JSONArray array, Long homeTeamId, Long awayTeamId, boolean checkBoth) {
		List<FutbolTeamStandings> list = new ArrayList<FutbolTeamStandings>(array.length());
		for (int i = 0; i < array.length(); i++) {
			try {
				FutbolTeamStandings standings = createFutbolTeamStandings(array.getJSONObject(i), homeTeamId, awayTeamId, checkBoth);
				if (standings != null) {
					list.add(standings);
				}
			} catch (JSONException e) {
				Log(TAG, e.getMessage(), e);
			}
		}
		return list;
	}

	/**
	 * Every list builder passes its caught JSONException here together with TAG and the exception
	 * message.
	 */
	public static void Log(String tag, String message, Throwable t) {
	}
}
