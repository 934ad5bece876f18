/*
 * Loads a match's league standings, reading the cached league JSON first and fetching it from the
 * API only on a cache miss. A cache hit is used as-is for this result, and a background refresh of
 * the same key is queued with DBService. The JSON's "standings.tournament" entry becomes one or
 * more FutbolTeamStandings, and entries under "teams" are then merged into each one. The list,
 * which may be null, reaches the callback in onResult.
 */
package cy.axiasoft.android.football.pandahaus.tasks2;

import android.content.Context;
import android.content.Intent;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.listeners.ActivityStatus;
import cy.axiasoft.android.football.pandahaus.tasks.ApiClientHolder;
import cy.axiasoft.android.football.pandahaus.tasks.BaseTask;
import cy.axiasoft.android.football.pandahaus.service.DBService;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.futbol.FutbolEntityFactory;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;
import cy.axiasoft.android.r360.core.model.futbol.FutbolTeam;
import cy.axiasoft.android.r360.core.model.futbol.FutbolTeamStandings;
import cy.axiasoft.android.r360.core.view.R360Application;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * runRequest runs in the background and builds the list; onResult hands it to the callback. The
 * request parameters are not used.
 */
public class LeagueStandingsTask extends BaseTask<Void, Void, ArrayList<FutbolTeamStandings>> {

    /**
     * onResult calls exactly one of these two methods per finished task.
     */
    public interface LeagueStandingsCallback extends Serializable {
        void onStandingsLoaded(ArrayList<FutbolTeamStandings> standings);
        void onCancelled();
    }

    FutbolMatch match;
    private LeagueStandingsCallback callback;

    public LeagueStandingsTask(AbstractActivity activity, FutbolMatch match, LeagueStandingsCallback callback) {
        super(activity);
        this.match = match;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected ArrayList<FutbolTeamStandings> runRequest(Void... voids) {

        ArrayList<FutbolTeamStandings> standings = null;
        Entity league = match.getLeague();
        // The key is "core/league/" plus the league id, so league 42 gives "core/league/42". The
        // same string is used for the cache read, the cache write and the refresh URL. The cast
        // requires the application object to implement ActivityStatus.
        JSONObject jo = ((ActivityStatus)getActivity().getApplication()).readHawkObject("core/league/" + league.getId());
        if(jo != null) {
            // Cached copy found: refresh it in the background
            Intent intent = new Intent();
            // The extras name the requesting task and the URLs to reload. The cached JSON still
            // serves this call, so the caller sees the old data until a later run.
            intent.putExtra("cy.axiasoft.android.football.pandahaus.service.DB_UPDATE_ACTION", LeagueStandingsTask.class.getSimpleName());
            intent.putExtra("cy.axiasoft.android.football.pandahaus.service.DB_UPDATE_URLS", new String[] { "core/league/" + league.getId() });

            // The refresh is queued with the application context when there is one, otherwise with
            // the activity. When both are null, no refresh is queued.
            Context context = R360Application.getAppContext();
            if(context != null) {
                DBService.enqueue(context, intent);
            } else {
                if(getActivity() != null) {
                    DBService.enqueue(getActivity(), intent);
                }
            }
        } else {

            try {
                // A response is stored under the same key, so the next run takes the cache branch
                // and queues a refresh instead of fetching.
                jo = ApiClientHolder.getClient(getActivity()).getSessionObject("core/league/" + league.getId(), false);
                if(jo != null) {
                    R360Application.putHawkObject("core/league/" + league.getId(), jo);
                }
            } catch (Exception e) {
                String msg = e.getMessage();
                // An empty response body is cached as a failure marker
                if (msg != null && msg.startsWith("org.json.JSONException: End of input at character 0")) {
                    try {
                        R360Application.putHawkObject("core/league/" + league.getId(), new JSONObject("{\"success\":\"false\"}"));
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            }

        }
        if(jo != null) {
            try {
                // A single tournament object gives a one-element list and an array gives its
                // converted entries. Any other shape, or a missing key, leaves standings null.
                if (jo.has("standings")) {
                    JSONObject jObject = jo.getJSONObject("standings");
                    if (jObject.has("tournament")) {
                        Object o = jObject.get("tournament");
                        if (o instanceof JSONObject) {
                            FutbolTeamStandings stands = FutbolEntityFactory.createFutbolTeamStandings(
                                    (JSONObject) o,
                                    this.match.getHomeTeam().getId(),
                                    this.match.getAwayTeam().getId(),
                                    false);
                            if (stands != null) {
                                standings = new ArrayList<>();
                                standings.add(stands);
                            }
                        }
                        else if (o instanceof JSONArray) {
                            ArrayList<FutbolTeamStandings> list = (ArrayList<FutbolTeamStandings>) FutbolEntityFactory.createFutbolTeamStandingsFromTournaments((JSONArray)o,
                                    this.match.getHomeTeam().getId(),
                                    this.match.getAwayTeam().getId(),
                                    false);
                            standings = new ArrayList<>();
                            standings.addAll(list);
                        }
                    }
                }

                // Every parsed team is offered to every standings entry through updateTeam. The
                // merge is skipped when either list is empty or null.
                if (jo.has("teams")) {
                    List<FutbolTeam> teamList = FutbolEntityFactory.createFutbolTeamList(jo.optJSONArray("teams"));
                    if (teamList != null && teamList.size() > 0 && standings != null && standings.size() > 0) {
                        for (FutbolTeam team : teamList) {
                            for (FutbolTeamStandings st : standings) {
                                st.updateTeam(team);
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }

        return standings;
    }

    @Override
    protected void onResult(ArrayList<FutbolTeamStandings> s) {
        // A null list is passed on as-is, so onStandingsLoaded must accept null.
        if (isCancelled()) {
            callback.onCancelled();
        } else {
            callback.onStandingsLoaded(s);
        }
    }
}
