package cy.axiasoft.android.football.pandahaus.view.fragment;

import android.content.Context;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.tasks.StellarTransferTask3;
import cy.axiasoft.android.r360.core.stellar.Operation;
import cy.axiasoft.android.r360.core.stellar.Transaction;
import cy.axiasoft.android.r360.core.stellar.Wallet;

/**
 * Submits a prepared payment or rebate operation once the payer's wallet is loaded, and hands the
 * resulting transaction to the callback (null when the transfer failed before one was made).
 */
public class FuturePost {

    private final AbstractActivity activity;

    public FuturePost(AbstractActivity activity) {
        this.activity = activity;
    }

    /**
     * The wallet is the loaded account the operation is paid from; the transfer itself is sent
     * by StellarTransferTask3 without a one-time code.
     */
    public void submit(Wallet wallet, Operation operation, final Callback callback) {
        StellarTransferTask3 task = new StellarTransferTask3(activity, null, operation, false,
                new StellarTransferTask3.TransferListener() {
                    @Override
                    public void onTransferResult(Transaction tx, String err) {
                        callback.run(tx);
                    }
                });
        callback.task = task;
        task.start();
    }

    /** Receives the transaction of one submit. */
    public abstract static class Callback {
        StellarTransferTask3 task;

        public abstract void run(Transaction transaction);

        /** Stops the transfer if it is still running; after the result it does nothing. */
        public void cancel() {
            if (task != null) {
                task.cancel(false);
                task = null;
            }
        }
    }

    public abstract static class PaymentFuturePostCallback extends Callback {
        public PaymentFuturePostCallback(AbstractActivity activity) {
        }
    }

    public abstract static class RebateFuturePostCallback extends Callback {
        public RebateFuturePostCallback(Context context) {
        }
    }
}
