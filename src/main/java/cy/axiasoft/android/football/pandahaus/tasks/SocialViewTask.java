/*
 * Records a view of a social item by posting an empty form to its view endpoint, with no dialog
 * and no callback. A blank id sends nothing, and failures are only logged as warnings.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import androidx.core.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.r360.core.graphics.Logger;

import java.util.ArrayList;
import java.util.List;

public class SocialViewTask extends ApiTask {

    private static final String TAG = SocialViewTask.class.getSimpleName();

    private String socialId;

    public SocialViewTask(AbstractActivity activity, String id) {
        super(activity);
        socialId = id;
    }


    @Override
    protected void runInBackground() {
        // Ids made only of whitespace count as blank.
        if (socialId == null || socialId.trim().length() <= 0) {
            return;
        }
        try {
            List<Pair<String, String>> params = new ArrayList<>();
            // The id is placed in the path as given, without encoding.
            getService().postFormObject("nft/social/" + socialId + "/view", params, false);
        } catch (Exception e) {
            Logger.logWarning(TAG, e.getMessage(), e);
        }
    }

    @Override
    protected void onComplete() {

    }

    @Override
    protected void onSuccess() {

    }

    @Override
    protected void onServiceError() {

    }

    @Override
    protected void onPreExecute() {

    }
}
