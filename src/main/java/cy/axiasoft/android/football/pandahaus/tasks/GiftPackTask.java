/*
 * Loads one gift pack by id from the service and passes it to a callback as a Job built by the
 * campaign parser. Because silent is true, no loading dialog is shown. Any exception in the
 * request or the parse is only printed, which leaves giftPack null for the callback.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.r360.core.AuthenticationException;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.Job;

import org.json.JSONObject;

public class GiftPackTask extends ApiTask<Void, Void, Void> {

    private static final String TAG = GiftPackTask.class.getSimpleName();
    Long giftPackId;
    boolean silent = true;
    private Job giftPack;
    private Callback callback;

    public GiftPackTask(AbstractActivity activity, Long giftPackId, Callback callback) {
        super(activity);
        this.giftPackId = giftPackId;
        this.callback = callback;
    }

    @Override
    protected void onComplete() {
        hideDialog(TAG);
    }

    @Override
    protected void onPreExecute() {

        if (!silent) {
            presentLoadingDialog(R.string.processing_message, R.string.please_wait_message, TAG);
        }

    }

    @Override
    protected void onSuccess() {

        if (callback != null) {
            callback.onGiftPackLoaded(giftPack);
        }

    }

    /**
     * Overridden with an empty body, so no network-error handling runs from this task.
     */
    @Override
    protected void onNetworkError() {
    }

    @Override
    protected void runInBackground() {

        JSONObject data = null;

        try {
            // The id goes into the query string; a null giftPackId becomes the text "null".
            data = getService().getSessionObject("intranet/giftpack/ads/giftPackId?giftPackId=" + giftPackId, false);

            giftPack = CoreEntityFactory.parseCampaign(data);

        } catch (AuthenticationException e) {
            // Authentication failures and any other exception are treated alike: printed, with
            // giftPack left null, and the callback still runs.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface Callback {
        public void onGiftPackLoaded(Job giftPack);
    }
}
