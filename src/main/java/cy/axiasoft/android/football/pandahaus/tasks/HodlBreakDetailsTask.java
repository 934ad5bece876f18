/*
 * Fetches the hodl break details of the stellar account and hands the parsed AmountSettings to the
 * callback in onSuccess. The loading dialog is keyed by TAG, so hideDialog in onComplete removes
 * the same dialog, and it is shown only when withProgress was called.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.r360.core.AuthenticationException;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.stellar.AmountSettings;

import org.json.JSONObject;

/*
 * Loads the hodl break details of the stellar account.
 */
public class HodlBreakDetailsTask extends ApiTask<Void, Void, Void> {

    private static final String TAG = HodlBreakDetailsTask.class.getSimpleName();
    private HodlBreakCallback callback;
    private AmountSettings hodlDetails;
    /**
     * Defaults to true, so the task runs with no dialog unless withProgress is used.
     */
    boolean silent = true;

    public HodlBreakDetailsTask(AbstractActivity activity, HodlBreakCallback callback) {
        super(activity);
        this.callback = callback;
    }

    @Override
    protected void runInBackground() {
        try {
            JSONObject json = getService().getSessionObject("stellar/account?action=hodlBreakDetails", false);
            // Any exception is printed and leaves hodlDetails null, so the callback then receives
            // null.
            hodlDetails = CoreEntityFactory.parseAmountSettings(json);
        } catch (AuthenticationException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onComplete() {
        this.hideDialog(TAG);
    }

    @Override
    protected void onSuccess() {
        if (null != callback)
            callback.onResult(hodlDetails);
    }

    @Override
    protected void onServiceError() {
    }

    @Override
    protected void onPreExecute() {
        if (!silent)
            presentLoadingDialog(R.string.processing_message, R.string.please_wait_message, TAG);
    }

    /**
     * Returns this for chaining, and must be called before the task starts because onPreExecute
     * reads silent.
     */
    public HodlBreakDetailsTask withProgress() {
        silent = false;
        return this;
    }

    public interface HodlBreakCallback {
        void onResult(AmountSettings hodlDetails);
    }
}
