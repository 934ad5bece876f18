/*
 * Loads a league's fixtures and standings in the background and delivers them to a listener.
 * runInBackground reads the fixtures response from the cache, asking the database service to
 * refresh it when present and fetching and caching it from the server when absent; it then copies
 * country, season and name onto the league and collects and sorts its matches. Next it gathers
 * league data for up to three league ids, builds standings from each, and fills team details into
 * matches and standings. onSuccess hands the updated league, matches and standings to the
 * listener, while onPreExecute and onComplete show and hide an optional loading dialog.
 */
package cy.axiasoft.android.football.pandahaus.tasks2;

import android.content.Context;
import android.content.Intent;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.listeners.ActivityStatus;
import cy.axiasoft.android.football.pandahaus.service.DBService;
import cy.axiasoft.android.football.pandahaus.tasks.ApiTask;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.model.futbol.FutbolEntityFactory;
import cy.axiasoft.android.r360.core.model.futbol.FutbolLeague;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;
import cy.axiasoft.android.r360.core.model.futbol.FutbolTeam;
import cy.axiasoft.android.r360.core.model.futbol.FutbolTeamStandings;
import cy.axiasoft.android.r360.core.view.R360Application;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeagueFixturesTask extends ApiTask {

    private static final String TAG = LeagueFixturesTask.class.getSimpleName();

    /**
     * Changed during the run: country, season and name are overwritten from the fixtures response.
     */
    FutbolLeague league;
    /**
     * Optional; set through setTeam before execution to add the team's leagues and pass its
     * external id into the standings.
     */
    FutbolBaseTeam team;

    /**
     * True by default, so no loading dialog appears unless setSilent(false) is called before
     * execution.
     */
    boolean silent = true;

    private ArrayList<FutbolMatch> matches;
    private ArrayList<FutbolTeamStandings> standings;
    private LeagueFixturesListener listener;

    public LeagueFixturesTask(AbstractActivity activity, FutbolLeague item, LeagueFixturesListener listener) {
        super(activity);
        this.league = item;
        this.listener = listener;
    }

    @Override
    protected void runInBackground() {
        // Recreated on each run so matches never accumulate across executions.
        this.matches = new ArrayList<>();
        // A cached response is parsed right away below rather than waiting for the refresh.
        JSONObject response = ((ActivityStatus) getActivity().getApplication()).readHawkObject("goalserve/leagueFixtures/" + league.getId() + "" +
                "?extendedHighlights=false");
        if (response != null) {
            // already cached; let the DB service refresh it
            Intent brodcastIntent = new Intent();
            brodcastIntent.putExtra("cy.axiasoft.android.football.pandahaus.service.DB_UPDATE_ACTION", LeagueFixturesTask.class.getSimpleName());
            brodcastIntent.putExtra("cy.axiasoft.android.football.pandahaus.service.DB_UPDATE_URLS", new String[]{"goalserve/leagueFixtures/" + league.getId() + "" +
                    "?extendedHighlights=false"});
            if (R360Application.getAppContext() != null) {
                // The application context is preferred with the activity as fallback; when neither
                // exists no refresh is queued.
                DBService.enqueue(R360Application.getAppContext(), brodcastIntent);
            } else if (getActivity() != null) {
                DBService.enqueue(getActivity(), brodcastIntent);
            }

        } else {
            try {
                response = getService().getSessionObject("goalserve/leagueFixtures/" + league.getId() + "" +
                        "?extendedHighlights=false", false);
                if (response != null) {
                    R360Application.putHawkObject("goalserve/leagueFixtures/" + league.getId() + "" +
                            "?extendedHighlights=false", response);
                }
            } catch (Exception e) {
                // A failure leaves response null, so the parsing below is skipped and matches
                // stays empty.
                e.printStackTrace();
            }
        }
        try {
            if (response != null && response.has("results")) {
                // Only object forms of "results" and "tournament" are read; any other JSON type
                // there is ignored.
                Object results = response.get("results");
                if (results instanceof JSONObject && ((JSONObject) results).has("country")) {
                    league.setCountry(((JSONObject) results).optString("country"));
                }
                if (results instanceof JSONObject && ((JSONObject) results).has("tournament")) {
                    Object tournament = ((JSONObject) results).get("tournament");
                    if (tournament instanceof JSONObject) {

                        JSONObject tournamentObj = ((JSONObject) tournament);
                        if (tournamentObj.has("season")) {
                            league.setSeason(tournamentObj.optString("season"));
                        }
                        if (tournamentObj.has("league")) {
                            league.setName(tournamentObj.optString("league"));
                        }
                        // This local list shadows the field; its entries are appended to the field
                        // list.
                        List<FutbolMatch> matches = FutbolEntityFactory.createMatchesListFromTournament(tournamentObj);
                        if (matches != null) {
                            this.matches.addAll(matches);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (matches != null) {
            // Sorts by date, earliest first. Matches without a date go last.
            Collections.sort(matches, new Comparator<FutbolMatch>() {
                @Override
                public int compare(FutbolMatch lhs, FutbolMatch rhs) {
                    // Trace: an undated lhs against a dated rhs gives 1, so lhs sorts later; a
                    // dated lhs against an undated rhs gives -1; two undated matches compare equal
                    // and keep their order because Collections.sort is stable.
                    if (lhs.getDate() == null || rhs.getDate() == null) {
                        return lhs.getDate() == null ? (rhs.getDate() == null ? 0 : 1) : -1;
                    }
                    return lhs.getDate().compareTo(rhs.getDate());
                }
            });
        }


        standings = new ArrayList<>();

        // A set, so a repeated id is fetched once; its iteration order is not defined, so
        // standings from several leagues can arrive in any order.
        Set<Long> leaguesIds = new HashSet<>();

        leaguesIds.add(league.getId());
        if (team != null && team.getExternalLeagueIds() != null) {
            for (Long id : team.getExternalLeagueIds()) {
                leaguesIds.add(id);
                // Stops once three distinct ids are held, e.g. the league's own id plus two new
                // team league ids; ids already present don't grow the set.
                if (leaguesIds.size() > 2) break;
            }
        }

        for (Long leaguesId : leaguesIds) {
            // Get league teams/standings
            JSONObject leagueResponse = null;
            if (ActivityStatus.getInstance() != null) {
                leagueResponse = ActivityStatus.getInstance().readHawkObject("core/league" +
                        "/" + leaguesId);
            }
            if (leagueResponse != null) {
                // already cached; let the DB service refresh it
                Intent brodcastIntent = new Intent();
                brodcastIntent.putExtra("cy.axiasoft.android.football.pandahaus.service.DB_UPDATE_ACTION", LeagueDataTask.class.getSimpleName());
                brodcastIntent.putExtra("cy.axiasoft.android.football.pandahaus.service.DB_UPDATE_URLS", new String[]{"core/league" +
                        "/" + leaguesId});
                Context context = R360Application.getAppContext();
                if (context != null) {
                    DBService.enqueue(context, brodcastIntent);
                } else if (getActivity() != null) {
                    DBService.enqueue(getActivity(), brodcastIntent);
                }

            } else {
                try {
                    // Same fetch-and-cache pattern as the fixtures request; an empty-body parse
                    // error stores a placeholder object under this league's key.
                    leagueResponse = getService().getSessionObject("core/league" +
                            "/" + leaguesId, false);
                    if (leagueResponse != null) {
                        R360Application.putHawkObject("core/league" +
                                "/" + leaguesId, leagueResponse);
                    }
                } catch (Exception e) {
                    String msg = e.getMessage();
                    if (msg != null && msg.startsWith
                            ("org.json.JSONException: End of input at character 0")) {
                        try {
                            R360Application.putHawkObject("core/league" +
                                    "/" + leaguesId, new JSONObject("{\"success\":\"false\"}"));
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            }
            // Holds cached data, freshly fetched data, or null after a failed fetch, in which case
            // this league adds nothing.
            if (leagueResponse != null) {

                // Any parsing error is swallowed, keeping whatever standings and team updates were
                // applied for this league before it.
                try {
                    if (leagueResponse.has("standings")) {
                        JSONObject standings = leagueResponse.getJSONObject("standings");
                        if (standings.has("tournament")) {
                            Object tournament = standings.get("tournament");
                            if (tournament instanceof JSONObject) {
                                // A single tournament object yields at most one standings item, an
                                // array yields a list; the team's external id is passed, or null
                                // without a team.
                                FutbolTeamStandings item = FutbolEntityFactory.createFutbolTeamStandings((JSONObject) tournament, team != null ? team.getExternalId() : null, null);
                                if (item != null) {
                                    this.standings.add(item);
                                }
                            } else if (tournament instanceof JSONArray) {
                                List<FutbolTeamStandings> items = FutbolEntityFactory
                                        .createFutbolTeamStandingsFromTournaments((JSONArray) tournament,
                                                team != null ? team.getExternalId() : null, null);
                                this.standings.addAll(items);
                            }
                        }
                    }
                    if (leagueResponse.has("teams")) {
                        List<FutbolTeam> teams = FutbolEntityFactory.createFutbolTeamList(leagueResponse.optJSONArray("teams"));
                        if (teams != null && teams.size() > 0) {
                            // This refers to the field list gathered so far, not the JSON object
                            // above; team details are applied only once some standings exist, and
                            // each pass updates every match and every standings entry collected
                            // until now.
                            if (standings != null && standings.size() > 0) {
                                // The loop variable shadows the team field and stands for each
                                // team parsed from this league.
                                for (FutbolTeam team : teams) {
                                    for (FutbolMatch m : matches) {
                                        m.updateTeam(team);
                                    }
                                }
                                for (FutbolTeam team : teams) {
                                    for (FutbolTeamStandings s : standings) {
                                        s.updateTeam(team);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    protected void onComplete() {
        hideDialog(TAG);
    }

    @Override
    protected void onSuccess() {
        if (listener != null) {
            // Passes the field lists themselves: matches sorted and possibly empty, standings
            // possibly empty.
            listener.onFixturesLoaded(league, matches, standings);
        }
    }

    @Override
    protected void onPreExecute() {
        if (!silent) {
            // TAG lets onComplete hide this same dialog.
            presentLoadingDialog(0, R.string.loading_message, TAG);
        }
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void setTeam(FutbolBaseTeam team) {
        this.team = team;
    }

    public interface LeagueFixturesListener extends Serializable {
        /**
         * Receives the league after its country, season and name were updated from the response.
         */
        void onFixturesLoaded(FutbolLeague item, ArrayList<FutbolMatch> matches, ArrayList<FutbolTeamStandings> standings);
    }

}
