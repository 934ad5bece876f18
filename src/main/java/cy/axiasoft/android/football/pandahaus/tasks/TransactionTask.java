/*
 * Runs a task whose background step only loads the stellar_transaction_failed string into
 * resultMessage. It then hands that message to a ResultListener unless the task was cancelled. A
 * loading dialog tagged with logTag is shown before the work and dismissed by the same tag
 * afterwards. The network and service error hooks are empty, so they add no handling of their own.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;

public class TransactionTask extends ApiTask {

    private static String logTag = TransactionTask.class.getSimpleName();

    String transactionId = null;

    String resultMessage = null;

    int count;

    private ResultListener listener;

    public TransactionTask(AbstractActivity activity, String transactionId, int count, ResultListener listener) {
        super(activity);
        this.transactionId = transactionId;
        this.count = count;
        this.listener = listener;
    }

    @Override
    protected void runInBackground() {
        resultMessage = getActivity().getResources().getString(R.string.stellar_transaction_failed);
    }

    @Override
    protected void onSuccess() {
        // A cancelled task reports nothing, even to a listener that is set.
        if(isCancelled()) {
            return;
        }
        if(listener == null) {
            return;
        }
        listener.onResult(resultMessage);
    }

    @Override
    protected void onNetworkError() {

    }

    @Override
    protected void onServiceError() {

    }

    @Override
    protected void onPreExecute() {
        showLoadingDialogTagged(R.string.transaction_in_progress, R.string.this_might_take_a_while, logTag);
    }

    @Override
    protected void onComplete() {
        dismissDialogByTag(logTag);
    }

    public interface ResultListener {
        void onResult(String resultMessage);
    }
}
