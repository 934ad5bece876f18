/*
 * Fetches one page of prediction entries and reports whether another page is likely. The
 * prediction mode picks both the request path and the response key: SCORE_TAB requests
 * "scorer/predictions/all" and parses "matches", while SCORER_TAB requests "predictions/all" and
 * parses "objects". The first page is sorted so ongoing matches come first. runRequest stores the
 * requested page in pageIndex, and onResult then hands the list and that page to the callback, or
 * reports failure when the task was cancelled.
 */
package cy.axiasoft.android.football.pandahaus.tasks2;

import android.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.tasks.BaseTask;
import cy.axiasoft.android.football.pandahaus.tasks.ApiClientHolder;
import cy.axiasoft.android.football.pandahaus.view.fragment.MyPredictionsFragment;
import cy.axiasoft.android.r360.core.Session;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.futbol.FutbolEntityFactory;
import cy.axiasoft.android.r360.core.model.futbol.ScorePredictionData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

public class PredictionsTask extends BaseTask<Integer, Void, Pair<Boolean, List<Entity>>>
{
    /**
     * Sent as the page size and reused for the hasMore test, so both change together.
     */
    int pageSize = 20;
    String label;
    /**
     * Holds -1 until runRequest records the requested page; onResult passes it to the callback.
     */
    private int pageIndex = -1;
    private PredictionsCallback callback;
    private int predictionMode = MyPredictionsFragment.SCORER_TAB;
    private boolean showAll = false;

    public PredictionsTask(AbstractActivity activity, String label, int predictionType, boolean showAll, PredictionsCallback callback)
    {
        super(activity);
        this.callback = callback;
        this.label = label;
        this.showAll = showAll;
        this.predictionMode = predictionType;
    }

    @Override
    protected Pair<Boolean, List<Entity>> runRequest(Integer... params)
    {
        boolean hasMore = false;
        // The page number comes from the first argument, so execute needs at least one Integer.
        int page = params[0];

        Session session = ApiClientHolder.getClient(getActivity());

        List<Entity> matches = new ArrayList<Entity>();

        // If predictionMode matches neither tab constant, the path stays empty and only the query
        // string is requested.
        String url = "";

        if (predictionMode == MyPredictionsFragment.SCORE_TAB)
            url += "scorer/predictions/all";
        else if (predictionMode == MyPredictionsFragment.SCORER_TAB)
            url += "predictions/all";

        // Example: SCORER_TAB and page 2 give
        // "predictions/all?pageSize=20&pageNumber=2&withSharing=true&viewMode=lsmpnu".
        url += "?" + "pageSize=" + pageSize + "&pageNumber=" + page;
        url += "&withSharing=true";
        url += "&viewMode=lsmpnu";

        try
        {
            JSONObject result = session.getSessionObject(url, false);
            if (result != null)
            {

                // A missing key or a null response leaves the list empty.
                if (predictionMode == MyPredictionsFragment.SCORER_TAB && result.has("objects"))
                    matches.addAll(FutbolEntityFactory.createScorePredictionDataList(result.optJSONArray("objects")));
                else if (predictionMode == MyPredictionsFragment.SCORE_TAB && result.has("matches"))
                    matches.addAll(FutbolEntityFactory.createMatchesList(result.optJSONArray("matches")));
            }
        }
        catch (Exception e)
        {
            // Errors are only printed; an empty list is still returned and delivered as a success
            // with hasMore false.
            e.printStackTrace();
        }

        // Only page 0 or 1 is sorted; later pages keep the server's order, and sorting never
        // crosses page boundaries.
        if (page <= 1)
        {
            // Collections.sort is stable, so entries this comparator treats as equal keep their
            // server order.
            Collections.sort(matches, new Comparator<Entity>()
            {
                @Override
                public int compare(Entity lhs, Entity rhs)
                {

                    ScorePredictionData lhsPrediction = null;
                    ScorePredictionData rhsPrediction = null;

                    if (lhs != null && rhs != null)
                    {
                        if (lhs instanceof ScorePredictionData)
                            lhsPrediction = (ScorePredictionData) lhs;
                        if (rhs instanceof ScorePredictionData)
                            rhsPrediction = (ScorePredictionData) rhs;
                    }

                    // Entities that are not ScorePredictionData, or whose match is missing,
                    // compare equal and stay where they are.
                    if (lhsPrediction == null || rhsPrediction == null || lhsPrediction.getMatch() == null || rhsPrediction.getMatch() == null)
                        return 0;

                    // Two ongoing matches are ordered by date, earliest first; an ongoing match
                    // always ranks above one that is not ongoing.
                    if ((lhsPrediction.getMatch()).isOngoing() && (rhsPrediction.getMatch()).isOngoing())
                    {
                        //both matches are ongoing
                        if (lhsPrediction.getMatch().getDate() == null)
                            return -1;
                        if (rhsPrediction.getMatch().getDate() == null)
                            return 1;
                        return lhsPrediction.getMatch().getDate().compareTo(rhsPrediction.getMatch().getDate());
                    }
                    else if ((lhsPrediction.getMatch()).isOngoing() && (rhsPrediction.getMatch()).isOngoing() == false)
                    {
                        return -1;
                    }
                    else if ((lhsPrediction.getMatch()).isOngoing() == false && (rhsPrediction.getMatch()).isOngoing() == true)
                    {
                        return 1;
                    }
                    else if (lhsPrediction.hasResult() == false && rhsPrediction.hasResult() == false)
                    {

                        //none of the scores have results
                        if (lhsPrediction.getMatch().getDate() == null)
                            return -1;
                        // A missing date ranks first: if lhs has none it comes first, otherwise if
                        // rhs has none it comes first.
                        if (rhsPrediction.getMatch().getDate() == null)
                            return 1;
                        // Reached only when both matches are not ongoing and neither prediction
                        // has a result; any pair with a result compares equal.
                        return lhsPrediction.getMatch().getDate().compareTo(rhsPrediction.getMatch().getDate());
                    }
                    else
                        return 0;
                }
            });

        }

        // Example: 20 entries give hasMore true and 19 give false; a full last page still reports
        // true.
        hasMore = matches.size() >= pageSize;

        Pair<Boolean, List<Entity>> pair = new Pair<Boolean, List<Entity>>(hasMore, matches);
        // Written on the background pass and read later in onResult.
        pageIndex = page;
        return pair;
    }

    @Override
    protected void onResult(Pair<Boolean, List<Entity>> data)
    {
        // The callback is used without a null check, so one must be supplied.
        if (isCancelled())
        {
            callback.onLoadFailed();
            return;
        }
        // runRequest always builds a non-null list, even an empty one after an error.
        if (data != null && data.second != null)
        {
            callback.onPredictionsLoaded(data, pageIndex);
        }
        else
        {
            callback.onLoadFailed();
        }
    }

    public interface PredictionsCallback extends Serializable
    {
        void onPredictionsLoaded(Pair<Boolean, List<Entity>> data, int pageIndex);

        void onLoadFailed();
    }
}
