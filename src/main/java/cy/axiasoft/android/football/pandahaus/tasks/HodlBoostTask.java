/*
 * Fetches the hodlBoostDetails settings of the stellar account, parses them as RateSettings and
 * passes them to a HodlBoostListener in onSuccess. No progress dialog appears unless
 * enableProgress is called before the task starts.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.r360.core.AuthenticationException;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.stellar.RateSettings;

import org.json.JSONObject;

public class HodlBoostTask extends cy.axiasoft.android.football.pandahaus.tasks.ApiTask<Void, Void, Void> {
    private static final String TAG = HodlBoostTask.class.getSimpleName();
    /**
     * Starts true, so onPreExecute shows no dialog until enableProgress clears it.
     */
    boolean silent = true;
    private HodlBoostListener listener;
    private RateSettings result;

    public HodlBoostTask(AbstractActivity activity, HodlBoostListener listener) {
        super(activity);
        this.listener = listener;
    }

    @Override
    protected void runInBackground() {
        try {
            JSONObject response = getService().getSessionObject("stellar/account?action=hodlBoostDetails", false);
            RateSettings hodlBoost = CoreEntityFactory.parseRateSettings(response);
            // Any exception leaves result null, and onSuccess still passes that null to the
            // listener, so listeners must expect it.
            result = hodlBoost;
        } catch (AuthenticationException ae) {
            ae.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onComplete() {
        hideDialog(TAG);
    }

    @Override
    protected void onSuccess() {
        if (null != listener) {
            listener.onDetailsLoaded(result);
        }
    }

    @Override
    protected void onPreExecute() {
        if (!silent) presentLoadingDialog(R.string.processing_message, R.string.please_wait_message, TAG);
    }

    /**
     * Returns the task itself so the call can be chained before the task is started.
     */
    public HodlBoostTask enableProgress() {
        silent = false;
        return this;
    }

    // Service errors are ignored for this request.
    @Override
    protected void onServiceError() {
    }

    public interface HodlBoostListener {
        void onDetailsLoaded(RateSettings result);
    }
}
