/*
 * Warms the league cache for a team in the background. It works out which league ids belong to the
 * team, then for each one not already cached fetches the league from the server and stores it
 * under the same key the cache lookup reads. The completion, success and pre-execute hooks are
 * empty, so the task has no visible result and shows no dialog.
 */
package cy.axiasoft.android.football.pandahaus.tasks2;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.listeners.ActivityStatus;
import cy.axiasoft.android.football.pandahaus.tasks.ApiTask;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.model.futbol.FutbolLeague;
import cy.axiasoft.android.r360.core.view.R360Application;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LeagueCacheTask extends ApiTask {


    private FutbolBaseTeam team;

    public LeagueCacheTask(AbstractActivity activity, FutbolBaseTeam team) {
        super(activity);
        this.team = team;
    }

    @Override
    protected void onComplete() {

    }

    @Override
    protected void onSuccess() {

    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected void runInBackground() {
        // Without a team there is nothing to cache.
        if (team == null) return;

        List<Long> externalLeagueIds = team.getExternalLeagueIds();
        // Fallback order: the team's external league ids, then the ids of the leagues on its
        // nested team, then its single external league id if positive.
        if (externalLeagueIds == null || externalLeagueIds.size() <= 0) {
            externalLeagueIds = new ArrayList<>();
            if (team.getFutbolTeam() != null && team.getFutbolTeam().getLeagues() != null) {
                for (FutbolLeague league : team.getFutbolTeam().getLeagues()) {
                    externalLeagueIds.add(league.getId());
                }
            }
        }
        // Reached only when the first two sources gave nothing; a null or non-positive single id
        // leaves the list empty and nothing is fetched.
        if (externalLeagueIds == null || externalLeagueIds.size() <= 0) {
            externalLeagueIds = new ArrayList<>();
            if (team.getExternalLeagueId() != null && team.getExternalLeagueId() > 0L) {
                externalLeagueIds.add(team.getExternalLeagueId());
            }
        }
        // Make sure the league data is cached ahead of time
        if (externalLeagueIds != null && externalLeagueIds.size() > 0) {
            // Counts only network fetches; leagues found in the cache do not count.
            int attempts = 0;
            for (Long externalLeagueId : externalLeagueIds) {
                JSONObject response = null;
                if (ActivityStatus.getInstance() != null) {
                    response = ActivityStatus.getInstance().readHawkObject("core/league" +
                            "/" + externalLeagueId);
                }
                if (response == null) {
                    // Try grabbing from network
                    attempts++;
                    try {
                        response = getService().getSessionObject("core/league" +
                                "/" + externalLeagueId, false);
                        if (response != null) {
                            // Stored under the key the lookup above reads.
                            R360Application.putHawkObject("core/league" +
                                    "/" + externalLeagueId, response);
                        }
                    } catch (Exception e) {
                        String msg = e.getMessage();
                        // A message starting with that text comes from parsing an empty body; a
                        // placeholder object is then stored under the league's key, the same key
                        // the cache check reads.
                        if (msg != null && msg.startsWith
                                ("org.json.JSONException: End of input at character 0")) {
                            try {
                                R360Application.putHawkObject("core/league" +
                                        "/" + externalLeagueId, new JSONObject("{\"success\":\"false\"}"));
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                    // Checked after each network attempt whether or not it succeeded: attempts
                    // starts at 0, the fourth fetch raises it to 4 and the loop stops, so one run
                    // makes at most four network requests.
                    if (attempts > 3) break;
                }
            }
        }
    }
}
