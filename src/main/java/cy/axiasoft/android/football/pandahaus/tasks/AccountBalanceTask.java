/*
 * Loads an account's balance record and hands it to a BalanceListener. runRequest fetches the
 * account with its balances from the session client, parses it into a Transaction and appends it
 * to the task's balances list. onResult then calls onBalancesLoaded, or onBalancesFailed when the
 * task was cancelled or the request threw. A progress message appears only when setSilent(false)
 * is called before the task starts, and onPostExecute dismisses it.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import android.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.r360.core.Session;
import cy.axiasoft.android.r360.core.assets.Transaction;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AccountBalanceTask extends BaseTask<Integer, Void, Pair<Boolean, List<Transaction>>> {
    private static final String TAG = AccountBalanceTask.class.getSimpleName();
    int page;
    List<Transaction> balances = new ArrayList<>();
    private int pageSize = 20;
    private String sortOrder = "DESC";
    private String baseUrl;
    boolean silent = true;
    private BalanceListener listener;

    public AccountBalanceTask(AbstractActivity activity, String accountId, BalanceListener listener) {
        super(activity);
        // The account id becomes the path prefix of the request, so "acc1" gives
        // "acc1/account?getBalances=true&getMainBalance=true&ts=...".
        this.baseUrl = accountId;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (!silent) { showMessage(R.string.processing_message, R.string.please_wait_message, TAG); }
    }

    @Override
    protected Pair<Boolean, List<Transaction>> runRequest(Integer... params) {
        int pageNumber = params[0];

        // A task cancelled here returns an empty list without contacting the server, and onResult
        // still reports it as a failure because it checks isCancelled first.
        if (isCancelled()) { return new Pair<>(false, new ArrayList<Transaction>()); }

        Session client = ApiClientHolder.getClient(getActivity());
        JSONObject response;
        try {
            Transaction ethAccount;
            // The ts value from System.nanoTime makes each request URL different.
            response = client.getSessionObject( baseUrl + "/account?getBalances=true&getMainBalance=true&ts=" + System.nanoTime(), false);
            ethAccount = CoreEntityFactory.parseEtherAccount(response);
            balances.add(ethAccount);
        } catch (Exception e) {
            e.printStackTrace();
            // Returning null is how a failed request reaches onBalancesFailed in onResult.
            return null;
        }

        // The first value is always false here, so listeners never get a more-pages signal from
        // this task.
        Pair<Boolean, List<Transaction>> pair = new Pair<>(false, balances);
        // Stored so onResult can pass the requested page number back to the listener.
        page = pageNumber;

        return pair;
    }

    @Override
    protected void onPostExecute(Pair<Boolean, List<Transaction>> result) {
        dismissMessage(TAG);
        super.onPostExecute(result);
    }

    @Override
    protected void onResult(Pair<Boolean, List<Transaction>> result) {
        if (isCancelled()) { listener.onBalancesFailed(); return; }
        if (result == null || result.second == null) { listener.onBalancesFailed(); return; }
        listener.onBalancesLoaded(result, page);
    }

    public AccountBalanceTask setSilent(boolean silent) {
        this.silent = silent;
        return this;
    }

    public interface BalanceListener {
        void onBalancesLoaded(Pair<Boolean, List<Transaction>> result, int pageNumber);

        void onBalancesFailed();
    }
}
