/*
 * Loads one page of contacts' predictions for a match. runRequest takes the page number as its
 * first argument. On page 1, for a qualifying match, it also loads the user's own prediction as
 * MatchPredictionTask does, but refreshes the match only when refreshMatch is set. The own
 * prediction, if any, comes first in the list, followed by the page of contact predictions. The
 * pair's boolean tells whether another page may follow, and currentPage passes the loaded page
 * number to the callback.
 */
package cy.axiasoft.android.football.pandahaus.tasks2;

import android.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.tasks.ApiClientHolder;
import cy.axiasoft.android.football.pandahaus.tasks.BaseTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.r360.core.Session;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.futbol.FutbolEntityFactory;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;
import cy.axiasoft.android.r360.core.model.futbol.PredictionData;
import cy.axiasoft.android.r360.core.model.futbol.ScorePredictionData;
import cy.axiasoft.android.r360.core.view.R360Application;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PredictionListTask extends BaseTask<Integer, Void, Pair<Boolean, List<Entity>>> {
    FutbolMatch match;
    /**
     * Sent as the request's page size and also used as the threshold for hasMore.
     */
    int pageSize = 20;
    private PredictionListCallback callback;
    /**
     * Stays -1 until runRequest finishes; it is set on the background thread and read in onResult.
     */
    private int currentPage = -1;
    boolean refreshMatch = true;

    public PredictionListTask(AbstractActivity activity, FutbolMatch match, boolean refreshMatch, PredictionListCallback callback) {
        super(activity);
        this.match = match;
        this.callback = callback;
        this.refreshMatch = refreshMatch;
    }

    @Override
    protected Pair<Boolean, List<Entity>> runRequest(Integer... integer) {
        // A first argument is required, and page numbers start at 1, since only page 1 loads the
        // user's own prediction.
        int pageNumber = integer[0];
        boolean hasMore = false;
        Session session = ApiClientHolder.getClient(getActivity());
        List<Entity> result = new ArrayList();
        List<PredictionData> predictions = new ArrayList();
        PredictionData pd = null;
        // The own prediction is only loaded for stored teams, own predictions, active users or featured/competition matches
        boolean fav = false;
        if (AppPreferences.findTeamByExternalId(getActivity(), match.getHomeTeam().getId()) != null || AppPreferences.findTeamByExternalId(getActivity(), match.getAwayTeam().getId()) != null) {
            fav = true;
        }
        if (!fav) {
            fav = (match.getMyPrediction() != null);
        }
        if (!fav) {
            fav = AppUtils.isActiveUser(getActivity());
        }
        // Featured and competition matches qualify after the three checks, giving the same rule as
        // MatchPredictionTask.
        fav = match.isFeatured() || match.isCompetition() || fav;
        if (pageNumber == 1 && fav) {
            try {
                JSONObject object = session.getSessionObject("prediction/" + match.getId() + "?ts=" + System.nanoTime(), false);
                if (object != null) {
                    pd = FutbolEntityFactory.createScorePredictionData(object);
                }
            } catch (Exception e) {
            }
            if (pd == null) {
                pd = new ScorePredictionData(-1, -1);
                pd.setMatch(match);
            } else {
                if (match.getMatchAggregateScorePredictions() == null) {
                    if (this.refreshMatch) {
                        try {
                            JSONObject object = session.getSessionObject("goalserve/matches/" + match.getId() + "?includeImageContent=false&includeLiveScoreEvents=true&extendedHighlights=true&viewMode=lsmpnu", false);
                            if (object != null) {
                                match = FutbolEntityFactory.createSportsMatch(object);
                                pd.setMatch(match);
                                R360Application.putHawkObject("goalserve/matches/" + match.getId() + "?includeImageContent=false&includeLiveScoreEvents=true&extendedHighlights=true&viewMode=lsmpnu", object);
                            }
                        } catch (Exception e) {
                        }
                    }
                } else {
                    pd.setMatch(match);
                }
            }
        }
        try {
            // Any failure here leaves predictions as the empty list created above, so the page is
            // returned without contact entries.
            JSONObject object = session.getSessionObject("predictions/contacts/game/" + match.getId() + "?pageSize=" + this.pageSize + "&pageNumber=" + pageNumber, false);
            if (object != null) {
                predictions = FutbolEntityFactory.createScorePredictionDataList(object.optJSONArray("objects"));
                // Each contact prediction gets this.match, which on page 1 may already be the
                // refreshed match from above.
                for (PredictionData p : predictions) {
                    ((ScorePredictionData) p).setMatch(this.match);
                }
            }
        } catch (Exception e) {
        }
        // With pageSize 20, a full page of 20 gives hasMore true and 19 gives false. Exactly 20
        // remaining items therefore cost one more request that comes back empty.
        if (predictions.size() >= this.pageSize) {
            hasMore = true;
        }
        // pd is null only on later pages or for a match that does not qualify.
        if (pd != null){
            result.add(pd);
        }
        result.addAll(predictions);
        Pair<Boolean, List<Entity>> p = new Pair<Boolean, List<Entity>>(hasMore, result);
        this.currentPage = pageNumber;
        return p;
    }

    @Override
    protected void onResult(Pair<Boolean, List<Entity>> out) {
        // A non-null pair goes to onPredictionsLoaded together with the page number. Cancellation
        // or null goes to onFailed, and the callback must be non-null in both cases.
        if (isCancelled()) {
            this.callback.onFailed();
        } else {
            if (out == null) {
                this.callback.onFailed();
            } else {
                this.callback.onPredictionsLoaded(out, this.currentPage);
            }
        }
    }

    public interface PredictionListCallback extends Serializable {
        void onPredictionsLoaded(Pair<Boolean, List<Entity>> list, int page);

        void onFailed();
    }
}
