/*
 * Models one football match: teams, scores and penalty scores, date, status, events, lineups,
 * highlights and predictions, all held in plain fields filled through setters. Status predicates
 * such as isPlayed, isOngoing, isHalfTime and isScheduledForPlay combine the status enum with the
 * event flags, the start and second-half events, and the minute count that setStatusStr parses
 * from the status text, so those setters must run before the predicates give current answers.
 * hasChanges compares this match with another copy field by field, then uses hasEventChanges,
 * hasNextScorerPredictionChanges and hasPredictionChanges for the nested lists. The score text
 * methods add penalty scores only when both sides have them.
 */
package cy.axiasoft.android.r360.core.model.futbol;

import android.text.format.DateUtils;

import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.util.FormatUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class FutbolMatch extends Entity {

    /**
     * Tri-state: null means no explicit choice was made for this match, which is what
     * hasExplicitMatchNotification reports; true or false is an explicit setting.
     */
    Boolean notificationsEnabled = null;


	/**
	 * Set only through its setter; together with the second-half event and the ended flag, it lets
	 * isHalfTime detect the break when the status enum does not say HALF_TIME.
	 */
	boolean hasMatchFirstHalfStopEvent=false;	
	boolean hasMatchEndedEvent = false;
	
	/**
	 * Matches digits with an optional plus and more digits; setStatusStr requires a full match, so
	 * text such as "HT" leaves minutesPassed untouched.
	 */
	String ongoingRegex = "([0-9]*)(\\+[0-9]*)?";
	Pattern ongoingPattern = Pattern.compile(ongoingRegex);
	/**
	 * Stays -1 until setStatusStr parses a minute; isAfterHalfTime only counts values above 45, so
	 * the default never counts.
	 */
	int minutesPassed = -1;
	
	/**
	 * Not derived here; it is only read back and compared in hasChanges.
	 */
	long customMinutesPassed = 0L;
	
	boolean featured = false;
	boolean competition = false;
	
	private List<FutbolMatchEvent> events;
	private FutbolTeam homeTeam;

	private FutbolTeam awayTeam;
	private int homeTeamScore;
	private int awayTeamScore;
	/**
	 * -1 means no shoot-out; the score text methods show penalties only when both penalty values
	 * are above zero.
	 */
	private int homeTeamPenaltyScore = -1;
	private int awayTeamPenaltyScore = -1;
	private Date date;
	private String week;
	private String venue;
	private String venue_city;
	private String timer;
	private String time;
	private String statusStr;

    private FutbolLeague league;
    private FutbolMatchStatus status;
	private LineupFormation homeLineups;
	private LineupFormation visitorLineups;
	private FutbolMatchVideoHighlights matchVideoHighlights;
	private ScorePredictionData myPrediction;
	private List<PredictionData> nextScorerPredictions;
	private MatchAggregateScorePredictions matchAggregateScorePredictions;
    private boolean isProfessional;

	/**
	 * Only its presence is used: hasMatchStartEvent checks it for null, and a non-null start event
	 * keeps minutesToStartLessThan false.
	 */
	FutbolMatchStartEvent starEvent;


	FutbolMatchSecondHalfStartEvent secondHalfStartEvent;


	public String getAwayScoreText() {
		if(homeTeamPenaltyScore>0 && awayTeamPenaltyScore>0){
			return awayTeamScore + "("+awayTeamPenaltyScore+")";
		}
		else{
			return awayTeamScore+"";
		}
	}

	public FutbolTeam getAwayTeam() {
	return awayTeam;
}

	public int getAwayTeamPenaltyScore() {
		return awayTeamPenaltyScore;
	}

	public int getAwayTeamScore() {
	return awayTeamScore;
}

	public long getCustomMinutesPassed() {
		return customMinutesPassed;
	}

	public Date getDate() {
	return date;
}

	public List<FutbolMatchEvent> getEvents() {
	return events;
}


	public LineupFormation getHomeLineups() {
		return homeLineups;
	}

	public String getHomeScoreText() {
		if(homeTeamPenaltyScore>0 && awayTeamPenaltyScore>0){
			return homeTeamScore + "("+homeTeamPenaltyScore+")";
		}
		else{
			return homeTeamScore+"";
		}
	}

	public FutbolTeam getHomeTeam() {
	return homeTeam;
}

	public int getHomeTeamPenaltyScore() {
		return homeTeamPenaltyScore;
	}

	public int getHomeTeamScore() {
	return homeTeamScore;
}
	

	/**
	 * Walks the list from the end and returns the latest prediction that already has a result, or
	 * null when the list is null or empty or none has a result. Every element must be a
	 * NextScorerPrediction, or the cast throws ClassCastException.
	 */
	public NextScorerPrediction getLastFinishedScorerPrediction() {
		if(nextScorerPredictions!=null && nextScorerPredictions.size()>0){
			for(int x=nextScorerPredictions.size()-1;x>=0;x--){
				NextScorerPrediction nsp = (NextScorerPrediction) nextScorerPredictions.get(x);
				if(nsp.getPredictionResult()!=null){
					return nsp;
				}
			}
		}
		return null;
	}

	public FutbolLeague getLeague() {
	return league;
}


	public MatchAggregateScorePredictions getMatchAggregateScorePredictions() {
		return matchAggregateScorePredictions;
	}

	public FutbolMatchVideoHighlights getMatchVideoHighlights() {
		return matchVideoHighlights;
	}

	public ScorePredictionData getMyPrediction() {
		return myPrediction;
	}

	public List<PredictionData> getNextScorerPredictions() {
		return nextScorerPredictions;
	}

	public Boolean getNotificationsEnabled() {
		return notificationsEnabled;
	}

	/**
	 * Returns the first prediction in list order whose result is still null, so an open prediction
	 * is found even when later ones are settled; it has the same cast requirement as above.
	 */
	public NextScorerPrediction getPendingNextScorerPrediction() {
		if(nextScorerPredictions==null) return null;
		for (PredictionData predictionData : nextScorerPredictions) {
			NextScorerPrediction nsp = (NextScorerPrediction) predictionData;
			if(nsp.getPredictionResult()==null){
				return nsp;
			}
		}
		return null;
	}
	

	
	/**
	 * Example: 1-1 with penalties 4 and 3 gives "1(4) - 1(3)"; if either penalty score is 0 or -1,
	 * the plain "1 - 1" is returned.
	 */
	public String getScoreText() {
		if(homeTeamPenaltyScore>0 && awayTeamPenaltyScore>0){
			return homeTeamScore + "("+homeTeamPenaltyScore+") - " + awayTeamScore+"("+awayTeamPenaltyScore+")";
		}
		else{
			return homeTeamScore + " - " + awayTeamScore;
		}
		
	}

	public FutbolMatchSecondHalfStartEvent getSecondHalfStartEvent() {
	return secondHalfStartEvent;
}


	public FutbolMatchStartEvent getStarEvent() {
	return starEvent;
}


	public FutbolMatchStatus getStatus() {
	return status;
}


	public String getStatusStr() {
	return statusStr;
}


	public String getTime() {
return time;
}


	public String getTimer() {
	return timer;
}


	public String getVenue() {
return venue;
}
	

	public String getVenue_city() {
	return venue_city;
}


	public LineupFormation getVisitorLineups() {
		return visitorLineups;
	}


	public String getWeek() {
	return week;
}

	/**
	 * Returns at the first difference, checking scalar fields before the nested lists. Status,
	 * status text and date are compared only when non-null on this side, so a null here never
	 * counts as a change. The timer is caught in both directions.
	 */
	public boolean hasChanges(FutbolMatch otherMatch) {
        if(status!=null && !status.equals(otherMatch.getStatus())) return true;
		if(statusStr!=null && !statusStr.equals(otherMatch.getStatusStr())) return true;
		if(date!=null && !date.equals(otherMatch.getDate())) return true;
		if(homeTeamScore!=otherMatch.getHomeTeamScore()) return true;
		if(awayTeamScore!=otherMatch.getAwayTeamScore()) return true;

		if(homeTeamPenaltyScore!=otherMatch.getHomeTeamPenaltyScore()) return true;
		if(awayTeamPenaltyScore!=otherMatch.getAwayTeamPenaltyScore()) return true;
		
		if(timer==null && otherMatch.getTimer()!=null) return true;
		if(timer!=null && !timer.equals(otherMatch.getTimer())) return true;


		if(hasEventChanges(otherMatch)) return true;
		if(hasNextScorerPredictionChanges(otherMatch)) return true;
		if(hasPredictionChanges(otherMatch)) return true;

        if(customMinutesPassed!=otherMatch.getCustomMinutesPassed()) return true;

		return false;
	}
	
	/**
	 * Counts as changed when this list is null and the other has events, or when both lists differ
	 * in size; a null other list never counts. Equal sizes are compared position by position after
	 * sorting only this match's list by minute, in place.
	 */
	public boolean hasEventChanges(FutbolMatch otherMatch) {
		if(events==null && otherMatch.getEvents()!=null && otherMatch.getEvents().size()>0) return true;
		if(events !=null && otherMatch.getEvents()!=null && events.size()!=otherMatch.getEvents().size()) return true;
		boolean hasChanges = false;
		
		if( events !=null && otherMatch.getEvents()!=null && events.size()==otherMatch.getEvents().size()) {
			Collections.sort(events, new Comparator<FutbolMatchEvent>() {
				@Override
				public int compare(FutbolMatchEvent lhs, FutbolMatchEvent rhs) {
					try{
						// Turns "45+2" into 45.2 so that added time sorts after its base minute; a
						// minute that does not parse falls back to comparing the strings.
						return Double.valueOf(lhs.getMinute().replace("+", ".")).compareTo(Double.valueOf(rhs.getMinute().replace("+", ".")));
					}
					catch(Exception e){
						return lhs.getMinute().compareTo(rhs.getMinute());
					}
					
				}
			});
			// Both lists are locked, this one first, so code synchronizing on either list cannot
			// change it during the pairwise walk.
			synchronized (events) {
				synchronized (otherMatch.getEvents()) {
				for(int x=0;x< events.size();x++){
					FutbolMatchEvent myEvent = events.get(x);
					FutbolMatchEvent otherEvent = otherMatch.getEvents().get(x);
					// Equality comes from the event classes themselves, for example the card
					// event's check of minute, team, player and type.
					if(!myEvent.equals(otherEvent)) return true;
				}
				}
			}
			
		}
		return hasChanges;
	}
	
	public boolean hasExplicitMatchNotification() {
		return notificationsEnabled!=null;
	}

	public boolean hasLineups() {
		return homeLineups!=null || visitorLineups!=null;
	}

	public boolean hasMatchEndedEvent() {
		return hasMatchEndedEvent;
	}

	public boolean hasMatchFirstHalfStopEvent() {
		return hasMatchFirstHalfStopEvent;
	}

	public boolean hasMatchSecondHalfStartEvent() {
	return secondHalfStartEvent!=null;
}

	public boolean hasMatchStartEvent(){
		return starEvent!=null;
	}

	/**
	 * Same shape as hasEventChanges but without sorting: predictions are compared pairwise in
	 * stored order with equals, and every element of both lists must be a NextScorerPrediction.
	 */
	public boolean hasNextScorerPredictionChanges(FutbolMatch otherMatch) {
		if(nextScorerPredictions==null && otherMatch.getNextScorerPredictions()!=null && otherMatch.getNextScorerPredictions().size()>0) return true;
		if(nextScorerPredictions != null && otherMatch.getNextScorerPredictions()!=null && nextScorerPredictions.size()!=otherMatch.getNextScorerPredictions().size()) return true;
		boolean hasChanges = false;
		
		if( nextScorerPredictions != null && otherMatch.getNextScorerPredictions()!=null && nextScorerPredictions.size()==otherMatch.getNextScorerPredictions().size()) {
			synchronized (nextScorerPredictions) {
				synchronized (otherMatch.getNextScorerPredictions()) {
				for(int x=0;x< nextScorerPredictions.size();x++){
					NextScorerPrediction myPrediction = (NextScorerPrediction) nextScorerPredictions.get(x);
					NextScorerPrediction otherPrediction = (NextScorerPrediction) otherMatch.getNextScorerPredictions().get(x);
					if(!myPrediction.equals(otherPrediction)) return true;
				}
				}
			}
			
		}
		return hasChanges;

	}

	public boolean hasNextScorerPredictions() {
		return nextScorerPredictions!=null && nextScorerPredictions.size()>0;
	}
	

	/**
	 * Reports a change when a prediction appears on the other side or when either score differs; a
	 * prediction present here but null on the other side is not a change.
	 */
	public boolean hasPredictionChanges(FutbolMatch otherMatch) {
		if (myPrediction == null && otherMatch.getMyPrediction() != null) return true;
		if (myPrediction != null && otherMatch.getMyPrediction() != null && myPrediction.getLocalScore()!=otherMatch.getMyPrediction().getLocalScore()) return true;
		if (myPrediction != null && otherMatch.getMyPrediction() != null && myPrediction.getVisitorScore()!=otherMatch.getMyPrediction().getVisitorScore()) return true;
		return false;
	}

	/**
	 * True when either team's id equals teamId; a null home team simply falls through to the away
	 * team check.
	 */
	public boolean hasTeamId(Long teamId) {
		if(homeTeam==null || !homeTeam.getId().equals(teamId)){
			if(awayTeam==null || !awayTeam.getId().equals(teamId)){
				return false;
			}
		}
		return true;
	}

	public boolean hasVideoHighlights(){
		return matchVideoHighlights!=null && matchVideoHighlights.hasHighlights();
	}

	public boolean isAfterHalfTime() {
		// Groups as (second half started and not ended) or minutesPassed above 45. Example: status
		// text "67" sets minutesPassed to 67, so this returns true even without a second-half
		// event.
		return hasMatchSecondHalfStartEvent() && !hasMatchEndedEvent || minutesPassed>45;
	}

	public boolean isCompetition() {
		return competition;
	}

	public boolean isFeatured() {
		return featured;
	}

	public boolean isFinishedInPenalties() {
		return isPlayed() && FutbolMatchStatus.PENALTIES.equals(status);
	}

	public boolean isHalfTime() {
		// True when the status says HALF_TIME, or when the first half has stopped and there is
		// neither a second-half start nor an end event. It is ruled out whenever isAfterHalfTime,
		// isPlayed or isPostponed holds.
		return !isAfterHalfTime() && !isPlayed() && !isPostponed() && (FutbolMatchStatus.HALF_TIME.equals(status) || hasMatchFirstHalfStopEvent && !hasMatchSecondHalfStartEvent() && !hasMatchEndedEvent);
	}

	public boolean isHomeTeam(Long teamId) {
	// Unlike hasTeamId, this needs a non-null home team with a non-null id, or it throws
	// NullPointerException.
	return homeTeam.getId().equals(teamId);
}

	public boolean isInExtraTime() {
		// Groups as (timer contains "+") or status EXTRA_TIME, so a timer such as "90+3" already
		// counts as extra time.
		return timer!=null && timer.indexOf("+")>=0 || FutbolMatchStatus.EXTRA_TIME.equals(status);
	}
	

	public boolean isOngoing() {
		// Any live signal is enough: an ONGOING or EXTRA_TIME status, half time, the second half,
		// or a start event with no end; a played or postponed match is never ongoing.
		return !isPlayed() && !isPostponed() && (FutbolMatchStatus.ONGOING.equals(status) || FutbolMatchStatus.EXTRA_TIME.equals(status) || isHalfTime() || isAfterHalfTime() || hasMatchStartEvent() && !hasMatchEndedEvent);
	}
	
	public boolean isPlayed() {
		// A postponed-type status outranks every finished status and the ended flag.
		// PENALTIES_ONGOING also counts as played, and the ended flag alone is enough.
		if(isPostponed()) return false;
		return FutbolMatchStatus.FULL_TIME.equals(status) || FutbolMatchStatus.AWARDED.equals(status)|| FutbolMatchStatus.PENALTIES.equals(status) || FutbolMatchStatus.PENALTIES_ONGOING.equals(status) || FutbolMatchStatus.AFTER_EXTRA_TIME.equals(status) || hasMatchEndedEvent;
	}

	public boolean isPlayedOrOngoing() {
		return !isPostponed() && (isPlayed() || isOngoing());
	}

	public boolean isPostponed() {
		// These four statuses are the ones that isPlayed, isOngoing, isHalfTime and
		// isScheduledForPlay exclude first.
		return FutbolMatchStatus.POSTPONED.equals(status) || FutbolMatchStatus.CANCELED.equals(status) || FutbolMatchStatus.SUSPENDED.equals(status) || FutbolMatchStatus.ABANDONED.equals(status);
	}
	public boolean isProfessional() {
		return isProfessional;
	}

    public boolean isScheduledForPlay() {
		// Only TO_BE_ANNOUNCED or SCHEDULED qualify, and only while no live signal makes the match
		// ongoing.
		return !isOngoing() && !isPlayed() && !isPostponed() && (FutbolMatchStatus.TO_BE_ANNOUNCED.equals(status) || FutbolMatchStatus.SCHEDULED.equals(status));
	}

	public boolean isUnknownStatus() {
		return FutbolMatchStatus.UNKNOWN.equals(status);
	}

	public boolean matchFilter(String filter) {
		// A null or blank filter matches every match; otherwise a case-insensitive substring of
		// either team name matches. Both teams must be non-null here.
		if (filter != null && filter.trim().length() > 0) {
			if (homeTeam.getName() != null && homeTeam.getName().toUpperCase().indexOf(filter.toUpperCase()) >= 0)
				return true;
			if (awayTeam.getName() != null && awayTeam.getName().toUpperCase().indexOf(filter.toUpperCase()) >= 0)
				return true;
			return false;
		}
		return true;
	}


	/**
	 * The kickoff instant comes from the date; time must be non-null but is not otherwise read.
	 * Integer division truncates to whole minutes: a kickoff 14 min 50 s away gives 14, so minutes
	 * 15 returns true, while a kickoff under a minute away gives 0 and returns false, as does any
	 * past kickoff.
	 */
	public boolean minutesToStartLessThan(int minutes) {
		if (isOngoing()) return false;
		if (hasMatchStartEvent()) return false;
		if (!isScheduledForPlay() || getTime()==null || getDate()==null) return false;
        if (getTime() != null && getDate() != null) {
            Date now = new Date();
            long diffMinutes = (getDate().getTime() - now.getTime()) / 1000 / 60;
            if (diffMinutes > 0 && diffMinutes < minutes) {
                return true;
            }
        }
        return false;
    }

	public void setAwayTeam(FutbolTeam awayTeam) {
	this.awayTeam = awayTeam;
}

	public void setAwayTeamPenaltyScore(int awayTeamPenaltyScore) {
		this.awayTeamPenaltyScore = awayTeamPenaltyScore;
	}

	public void setAwayTeamScore(int awayTeamScore) {
	this.awayTeamScore = awayTeamScore;
}

	public void setCompetition(boolean competition) {
		this.competition = competition;
	}

	public void setCustomMinutesPassed(long customMinutesPassed) {
		this.customMinutesPassed = customMinutesPassed;
	}

	public void setDate(Date date) {
	this.date = date;
}

	public void setEvents(List<FutbolMatchEvent> events) {
	this.events = events;
}

	public void setFeatured(boolean featured) {
		this.featured = featured;
	}


	public void setHasMatchEndedEvent(boolean hasMatchEndedEvent) {
		this.hasMatchEndedEvent = hasMatchEndedEvent;
	}

	public void setHasMatchFirstHalfStopEvent(boolean hasMatchFirstHalfStopEvent) {
		this.hasMatchFirstHalfStopEvent = hasMatchFirstHalfStopEvent;
	}

	public void setHomeLineups(LineupFormation homeLineups) {
		this.homeLineups = homeLineups;
	}

	public void setHomeTeam(FutbolTeam homeTeam) {
	this.homeTeam = homeTeam;
}

	public void setHomeTeamPenaltyScore(int homeTeamPenaltyScore) {
		this.homeTeamPenaltyScore = homeTeamPenaltyScore;
	}

	public void setHomeTeamScore(int homeTeamScore) {
	this.homeTeamScore = homeTeamScore;
}

	public void setLeague(FutbolLeague league) {
	this.league = league;
}

	public void setMatchAggregateScorePredictions(MatchAggregateScorePredictions matchAggregateScorePredictions) {
		this.matchAggregateScorePredictions = matchAggregateScorePredictions;
	}

	public void setMatchVideoHighlights(FutbolMatchVideoHighlights matchVideoHighlights) {
		this.matchVideoHighlights = matchVideoHighlights;
	}

	public void setMyPrediction(ScorePredictionData myPrediction) {
		this.myPrediction = myPrediction;
	}

	public void setNextScorerPredictions(List<PredictionData> nextScorerPredictions) {
		this.nextScorerPredictions = nextScorerPredictions;
	}

	public void setNotificationsEnabled(Boolean notificationsEnabled) {
		this.notificationsEnabled = notificationsEnabled;
	}

	public void setProfessional(boolean isProfessional) {
		this.isProfessional = isProfessional;
	}

	public void setSecondHalfStartEvent(
		FutbolMatchSecondHalfStartEvent secondHalfStartEvent) {
	this.secondHalfStartEvent = secondHalfStartEvent;
}


	public void setStarEvent(FutbolMatchStartEvent starEvent) {
	this.starEvent = starEvent;
}

	public void setStatus(FutbolMatchStatus status) {
	this.status = status;
}

	public void setStatusStr(String statusStr) {
	this.statusStr = statusStr;

		// A status such as "67" or "45+2" carries the elapsed minutes
		if(statusStr!=null && statusStr.trim().length()>0 && statusStr.matches(ongoingRegex)){
			Matcher m = ongoingPattern.matcher(statusStr);
			if(m.find()){
				try {
					minutesPassed = Integer.parseInt(m.group(1));
				} catch (Exception e) {

				}
			}
		}
	}

	public void setTime(String time) {
	this.time = time;
}

	public void setTimer(String timer) {
	this.timer = timer;
}

	public void setVenue(String venue) {
	this.venue = venue;
}

	public void setVenue_city(String venue_city) {
	this.venue_city = venue_city;
}


	public void setVisitorLineups(LineupFormation visitorLineups) {
		this.visitorLineups = visitorLineups;
	}

	public void setWeek(String week) {
	this.week = week;
}

	@Override
	public void setJson(JSONObject json) {
	}


	/**
	 * Matches the given team by equals against home first, then away, and only fills in a missing
	 * logo file or external image URL, never replacing one already present.
	 */
	public void updateTeam(FutbolTeam team) {
		if (homeTeam != null && homeTeam.equals(team)) {
			if (homeTeam.getLogoFile() == null)
				homeTeam.setLogoFile(team.getLogoFile());
			if (homeTeam.getExternalImageUrl() == null && team.getExternalImageUrl() != null)
				homeTeam.setExternalImageUrl(team.getExternalImageUrl());
		}
		else if (awayTeam != null && awayTeam.equals(team)) {
			if (awayTeam.getLogoFile() == null)
				awayTeam.setLogoFile(team.getLogoFile());
			if (awayTeam.getExternalImageUrl() == null && team.getExternalImageUrl() != null)
				awayTeam.setExternalImageUrl(team.getExternalImageUrl());
		}
	}

	public boolean wasYesterdayIsTodayOrTomorrow() {
		if (getDate() == null) return false;
		// False without a date; otherwise true when the FormatUtils helpers report yesterday or
		// tomorrow, or when Android's DateUtils.isToday reports today.
		return FormatUtils.isYesterday(getDate()) || FormatUtils.isTomorrow(getDate()) || DateUtils.isToday(getDate().getTime());
	}

}
