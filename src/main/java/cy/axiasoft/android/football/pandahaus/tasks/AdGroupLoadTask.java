/*
 * Fetches one page of ad groups for country CY, parses the returned JSON array into entities and
 * passes them to an AdGroupListener. runRequest reads the page number from its first parameter and
 * returns a pair whose flag is always false. onResult forwards that pair unless the task was
 * cancelled.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.Entity;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * loads a page of ad groups
 */
public class AdGroupLoadTask extends BaseTask<Integer, Void, Pair<Boolean, List<Entity>>> {
    private static final String TAG = AdGroupLoadTask.class.getSimpleName();

    private AdGroupListener listener;

    /**
     * Fixed page size, sent as pageSize in every request.
     */
    private int pageSize = 10;

    public AdGroupLoadTask(AbstractActivity targetActivity, AdGroupListener listener) {
        super(targetActivity);
        this.listener = listener;
    }

    @Override
    protected Pair<Boolean, List<Entity>> runRequest(Integer... params) {
        // The page number must be the first argument; calling with no argument fails with an index
        // error, and a null Integer fails on unboxing.
        int page = params[0];

        if (isCancelled()) {
            return new Pair<Boolean, List<Entity>>(false, new ArrayList<Entity>());
        }

        String url = "intranet/adgroups?country=CY&pageNumber=" + page + "&pageSize=" + pageSize;

        List<Entity> feed = new ArrayList<Entity>();
        List<androidx.core.util.Pair<String, String>> multiPartData = new ArrayList<androidx.core.util.Pair<String, String>>();


        // Any exception is swallowed, so a failed request returns the same empty list as an empty
        // page.
        try {
            JSONArray json = ApiClientHolder.getClient(getActivity()).getJsonArray(url);
            if (json != null) {
                feed.addAll(CoreEntityFactory.parseGroups(json));
            }
        } catch (Exception tf) {
        }
        return new Pair<Boolean, List<Entity>>(false, feed);
    }

    @Override
    protected void onResult(Pair<Boolean, List<Entity>> channelPair) {
        // Cancellation is checked again here so that a result arriving after cancel never reaches
        // the listener.
        if (isCancelled()) {
            return;
        }

        listener.onResult(channelPair);
    }

    public interface AdGroupListener {
        void onResult(Pair<Boolean, List<Entity>> groupList);
    }


}
