/*
 * Loads a league's fixtures, standings and teams and passes them to a callback. runInBackground
 * works in two halves. Each half first tries the Hawk cache and queues a DBService refresh when a
 * copy exists; otherwise it fetches from the session and caches the response. The fixtures half
 * also sets the league's country, season and name, then sorts the matches by date. The second half
 * builds the standings and then merges the league's team list into every match and standings
 * entry, so the fixtures must be loaded first. onPreExecute shows a loading dialog unless
 * setSilent(true) was called beforehand.
 */
package cy.axiasoft.android.football.pandahaus.tasks2;

import android.content.Intent;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.listeners.ActivityStatus;
import cy.axiasoft.android.football.pandahaus.service.DBService;
import cy.axiasoft.android.football.pandahaus.tasks.ApiTask;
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeagueDataTask extends ApiTask {
    private static final String logTag = LeagueDataTask.class.getSimpleName();
    /**
     * Updated in place from the fixtures response, so the callback receives this same instance
     * with its country, season and name changed.
     */
    FutbolLeague league;
    private LeagueCallback callback;
    private ArrayList<FutbolMatch> matches;
    private ArrayList<FutbolTeamStandings> standings;
    /**
     * Read only in onPreExecute, so setSilent has an effect only when called before the task is
     * executed.
     */
    boolean silent = false;

    public LeagueDataTask(AbstractActivity activity, FutbolLeague league, LeagueCallback callback) {
        super(activity);
        this.league = league;
        this.callback = callback;
    }

    @Override
    protected void runInBackground() {
        // Created before any loading, so the callback gets an empty list rather than null when
        // nothing could be read.
        this.matches = new ArrayList();
        // The full path, query string included, is the cache key. The same string is used for the
        // read, the refresh intent and the store below.
        JSONObject object = ((ActivityStatus)getActivity().getApplication()).readHawkObject("goalserve/leagueFixtures/" + this.league.getId() + "?extendedHighlights=true");
        if (object != null){
            // Cached copy is used; the DB service refreshes it in the background
            Intent intent = new Intent();
            intent.putExtra("cy.axiasoft.android.football.pandahaus.service.DB_UPDATE_ACTION", LeagueDataTask.class.getSimpleName());
            intent.putExtra("cy.axiasoft.android.football.pandahaus.service.DB_UPDATE_URLS", new String[]{"goalserve/leagueFixtures/" + this.league.getId() + "?extendedHighlights=true"});
            if (R360Application.getAppContext() != null) {
                DBService.enqueue(R360Application.getAppContext(), intent);
            } else if (getActivity() != null){
                DBService.enqueue(getActivity(), intent);
            }
        } else {
            try {
                // On failure the trace is printed and object stays null, so the parsing below adds
                // no matches.
                object = getService().getSessionObject("goalserve/leagueFixtures/" + this.league.getId() + "?extendedHighlights=true", false);
                if (object != null) {
                    R360Application.putHawkObject("goalserve/leagueFixtures/" + this.league.getId() + "?extendedHighlights=true", object);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        try {
            // Expected shape: results holds country and tournament, and tournament holds season,
            // league and the fixtures. If either level is not a JSONObject, it is skipped without
            // error.
            if (object != null && object.has("results")) {
                Object tObj = object.get("results");
                if (tObj instanceof JSONObject) {
                    if (((JSONObject) tObj).has("country")) {
                        this.league.setCountry(((JSONObject) tObj).optString("country"));
                    }
                    if (((JSONObject) tObj).has("tournament")) {
                        tObj = ((JSONObject) tObj).get("tournament");
                        if (tObj instanceof JSONObject) {
                            if (((JSONObject) tObj).has("season")) {
                                this.league.setSeason(((JSONObject) tObj).optString("season"));
                            }
                            if (((JSONObject) tObj).has("league")) {
                                this.league.setName(((JSONObject) tObj).optString("league"));
                            }
                            List<FutbolMatch> list = FutbolEntityFactory.createMatchesListFromTournament((JSONObject) tObj);
                            // The factory may return null, in which case no matches are added.
                            if (list != null)
                                this.matches.addAll(list);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (this.matches != null) {
            // Matches without a date go last.
            Collections.sort(this.matches, new Comparator<FutbolMatch>() {
                @Override
                public int compare(FutbolMatch m1, FutbolMatch m2) {
                    // With two dates present, compareTo gives ascending order. If only m1 has no
                    // date, 1 moves it after m2; if only m2 has none, -1 keeps m1 first. Two
                    // missing dates compare equal, and Collections.sort is stable, so they keep
                    // their order.
                    if (m1.getDate() == null || m2.getDate() == null) {
                        return m1.getDate() == null ? (m2.getDate() == null ? 0 : 1) : -1;
                    }
                    return m1.getDate().compareTo(m2.getDate());
                }
            });
        }
        this.standings = new ArrayList<FutbolTeamStandings>();
        // Same cache-or-fetch step for the league object, which supplies the standings and the
        // team list.
        JSONObject leagueObj = ((ActivityStatus)getActivity().getApplication()).readHawkObject("core/league/" + this.league.getId());
        if (leagueObj != null) {
            Intent intent = new Intent();
            intent.putExtra("cy.axiasoft.android.football.pandahaus.service.DB_UPDATE_ACTION", LeagueDataTask.class.getSimpleName());
            intent.putExtra("cy.axiasoft.android.football.pandahaus.service.DB_UPDATE_URLS", new String[]{"core/league/" + this.league.getId()});
            if (R360Application.getAppContext() != null) {
                DBService.enqueue(R360Application.getAppContext(), intent);
            } else if (getActivity() != null){
                DBService.enqueue(getActivity(), intent);
            }
        } else {
            try {
                leagueObj = getService().getSessionObject("core/league/" + this.league.getId(), false);
                if (leagueObj != null) {
                    R360Application.putHawkObject("core/league/" + this.league.getId(), leagueObj);
                }
            } catch (Exception e) {
                String msg = e.getMessage();
                // Only a message starting with org.json's end-of-input text, as raised for an
                // empty body, leads to caching an object with success false. Later runs then read
                // that object from cache and queue a refresh instead of fetching. In this run
                // leagueObj stays null.
                if (msg != null && msg.startsWith("org.json.JSONException: End of input at character 0")) {
                    // An empty response is stored as a failed result
                    try {
                        R360Application.putHawkObject("core/league/" + this.league.getId(), new JSONObject("{\"success\":\"false\"}"));
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
        if (leagueObj != null){
            try{
                List<FutbolTeam> teams = null;
                if (leagueObj.has("standings")) {
                    // getJSONObject throws if standings is not an object. The outer catch then
                    // also skips the team merge below.
                    JSONObject standingsObj = leagueObj.getJSONObject("standings");
                    if (standingsObj.has("tournament")) {
                        Object tObj = standingsObj.get("tournament");
                        // tournament may be a single object, giving one standings entry, or an
                        // array, giving one entry per element.
                        if (tObj instanceof JSONObject) {
                            FutbolTeamStandings futbolTeamStandings = FutbolEntityFactory.createFutbolTeamStandings((JSONObject) tObj, null, null);
                            if (futbolTeamStandings != null)
                                this.standings.add(futbolTeamStandings);
                        } else if (tObj instanceof JSONArray) {
                            ArrayList<FutbolTeamStandings> list = (ArrayList<FutbolTeamStandings>) FutbolEntityFactory.createFutbolTeamStandingsFromTournaments((JSONArray) tObj, null, null);
                            this.standings.addAll(list);
                        }
                    }
                }
                if (leagueObj.has("teams")) {
                    teams = FutbolEntityFactory.createFutbolTeamList(leagueObj.optJSONArray("teams"));
                    if (teams != null && teams.size() > 0 && this.matches != null && this.matches.size() > 0) {
                        // Every team is offered to every match through updateTeam. For example, 20
                        // teams and 380 matches make 7600 calls.
                        for (FutbolTeam futbolTeam : teams) {
                            for (FutbolMatch match : this.matches) {
                                match.updateTeam(futbolTeam);
                            }
                        }
                    }
                    if (teams != null && teams.size() > 0 && this.standings != null && this.standings.size() > 0) {
                        // The same pass is made over the standings entries, which at this point
                        // hold whatever the tournament parsing above added.
                        for (FutbolTeam futbolTeam : teams) {
                            for (FutbolTeamStandings standings : this.standings) {
                                standings.updateTeam(futbolTeam);
                            }
                        }
                    }
                }
            } catch (Exception ex){
                ex.printStackTrace();
            }
        }

    }

    @Override
    protected void onComplete() {
        // Uses the same logTag as onPreExecute, so the dialog presented there is the one hidden
        // here.
        hideDialog(logTag);
    }

    @Override
    protected void onSuccess() {
        // When there is no callback, the loaded data is simply dropped.
        if (this.callback != null)
            this.callback.onLeagueLoaded(this.league, this.matches, this.standings);
    }

    @Override
    protected void onPreExecute() {
        if (!this.silent)
            presentLoadingDialog(0, R.string.loading_message, logTag);
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public interface LeagueCallback extends Serializable {
        void onLeagueLoaded(FutbolLeague league, ArrayList<FutbolMatch> matches, ArrayList<FutbolTeamStandings> standings);
    }
}
