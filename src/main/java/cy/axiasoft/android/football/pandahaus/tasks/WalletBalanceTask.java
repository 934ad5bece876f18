/*
 * Reads the account record under the "bsc" chain prefix and passes the parsed Transaction to a
 * BalanceListener. Request and parse failures are printed and leave balance null. Because both
 * error hooks are empty, the listener gets null rather than an error. A loading dialog tagged with
 * TAG is shown unless silent is set, and onComplete hides it.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.assets.Transaction;

import org.json.JSONObject;

public class WalletBalanceTask extends ApiTask {
    private static String TAG = WalletBalanceTask.class.getSimpleName();
    private BalanceListener listener;
    private Transaction balance = null;
    private String chainPrefix;
    boolean silent = false;

    public WalletBalanceTask(AbstractActivity activity, BalanceListener listener) {
        super(activity);
        this.listener = listener;
        // The prefix forms the first path segment, so the request reads bsc/account with
        // getBalances=false.
        this.chainPrefix = "bsc";
    }

    @Override
    protected void runInBackground() {
        try {
            // The nanoTime value in ts makes each request URL distinct.
            String url = chainPrefix + "/account?getBalances=false&ts=" + System.nanoTime();
            try {
                JSONObject response = getService().getApiObject(url);
                balance = CoreEntityFactory.parseEtherAccount(response);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch(Exception e) {
        }
    }

    @Override
    protected void onServiceError() { }

    @Override
    protected void onNetworkError() { }

    @Override
    protected void onComplete() {
        hideDialog(TAG);
    }

    @Override
    protected void onSuccess() {
        // A cancelled task does not call the listener at all.
        if(isCancelled()) {
            return;
        }
        if(listener != null) {
            listener.onBalanceLoaded(balance);
        }
    }

    @Override
    protected void onPreExecute() {
        if (!silent) {
            presentLoadingDialog(R.string.checking_your_wallet, R.string.please_wait_message, TAG);
        }
    }

    public interface BalanceListener {
        public void onBalanceLoaded(Transaction balance);
    }

    /**
     * This has to be called before execution, because onPreExecute reads the flag.
     */
    public void setSilent(boolean silent) {
        this.silent = silent;
    }
}
