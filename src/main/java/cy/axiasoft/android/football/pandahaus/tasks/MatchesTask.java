/*
 * Builds a match list from a JSON object that the ActivityStatus singleton returns for query; no
 * request is made here. Matches come from "tournaments" when present, otherwise from "matches".
 * Each team from "teams" is then merged into every match, the list is sorted by date, and
 * onSuccess hands it to MatchesListener. The lifecycle hooks are empty, so no dialog is shown.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.listeners.ActivityStatus;
import cy.axiasoft.android.r360.core.model.futbol.FutbolEntityFactory;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;
import cy.axiasoft.android.r360.core.model.futbol.FutbolTeam;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

public class MatchesTask extends ApiTask {
    private static final String TAG = MatchesTask.class.getSimpleName();
    private MatchesListener listener;
    /**
     * Remains null when there is no singleton, no stored object, neither key, or a failure before
     * the assignment; the listener can receive null.
     */
    ArrayList<FutbolMatch> matches = null;
    private String query;

    public MatchesTask(AbstractActivity activity, String query, MatchesListener listener) {
        super(activity);
        this.query = query;
        this.listener = listener;
    }

    @Override
    protected void runInBackground() {
        JSONObject response = null;
        if(ActivityStatus.getInstance() != null) {
            response = ActivityStatus.getInstance().readHawkObject(query);
        }
        if (response != null) {
            try {
                if (response.has("tournaments")) {
                    // "tournaments" takes priority when both keys exist.
                    matches = (ArrayList<FutbolMatch>) FutbolEntityFactory.createMatchesListFromTournaments(response.optJSONArray("tournaments"));

                } else if (response.has("matches")) {
                    matches = (ArrayList<FutbolMatch>) FutbolEntityFactory.createMatchesList(response.optJSONArray("matches"));
                }

                if (response.has("teams")) {
                    List<FutbolTeam> teams = FutbolEntityFactory.createFutbolTeamList(response.optJSONArray("teams"));

                    if (teams != null && teams.size() > 0 && matches != null && matches.size() > 0) {
                        // Every team is offered to every match, so 20 teams and 300 matches make
                        // 6000 updateTeam calls.
                        for (FutbolTeam team : teams) {
                            for (FutbolMatch m : matches) {
                                m.updateTeam(team);
                            }
                        }
                    }
                }


            }catch(Exception e) {

            }
        }
        if(matches != null) {
            // Sorts in place by ascending date and puts matches with a null date last: a null fm1
            // against a dated fm2 returns 1, a dated fm1 against a null fm2 returns -1, and two
            // nulls return 0.
            Collections.sort(matches, new Comparator<FutbolMatch>() {
                @Override
                public int compare(FutbolMatch fm1, FutbolMatch fm2) {
                    if(fm1.getDate() == null || fm2.getDate() == null) {
                        return fm1.getDate() == null ? (fm2.getDate() == null ? 0 : 1) : -1;
                    }

                    return fm1.getDate().compareTo(fm2.getDate());
                }
            });
        }
    }

    @Override
    protected void onSuccess() {
        if (listener != null) {
            listener.onMatchesLoaded(matches);
        }
    }


    @Override
    protected void onComplete() {
    }

    @Override
    protected void onServiceError() {
    }

    @Override
    protected void onPreExecute() {
    }


    public interface MatchesListener {

        void onMatchesLoaded(ArrayList<FutbolMatch> matches);
    }
}
