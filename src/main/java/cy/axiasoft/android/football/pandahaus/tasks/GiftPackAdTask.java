/*
 * Posts a gift pack id to the server for gift pack ads, ignoring the response and only logging
 * failures. All hooks are empty, so no dialog is shown or dismissed. onPreExecute does not call
 * super. A null giftPackId is sent as the text null because of string concatenation.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import androidx.core.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.r360.core.graphics.Logger;

import java.util.ArrayList;
import java.util.List;

public class GiftPackAdTask extends ApiTask {

    private static final String TAG = GiftPackAdTask.class.getSimpleName();
    private final Long giftPackId;

    public GiftPackAdTask(AbstractActivity activity, Long giftPackId) {
        super(activity);
        this.giftPackId = giftPackId;
    }

    @Override
    protected void runInBackground() {
        final List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
        params.add(new Pair<String, String>("giftPackId", giftPackId + ""));
        try {
            getService().postFormObject("intranet/giftpack/ads/giftpacks/", params, false);
        } catch (Exception e) {
            Logger.logWarning(TAG, "error", e);
        }
    }

    @Override
    protected void onComplete() {  }

    @Override
    protected void onSuccess() { }

    @Override
    protected void onPreExecute() { }
}
