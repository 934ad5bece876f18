/*
 * Reacts to the result of the direct rebate transfer sent without a code. It closes the loading
 * dialog at once, then branches on the transaction. Processed and successful shows the rebate as
 * sent. Processed but unsuccessful shows a failure message. Not yet processed posts
 * RebateDirectPendingRunnable. A null transaction shows errorMessage, if there is one.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import android.os.Handler;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.tasks.StellarTransferTask3;
import cy.axiasoft.android.r360.core.stellar.Transaction;

class RebateDirectTransferListener implements StellarTransferTask3.TransferListener {
    final RebateDirectCallback callback;

    RebateDirectTransferListener(RebateDirectCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onTransferResult(Transaction transaction, String errorMessage) {
        callback.dialog.dismiss();
        if (transaction != null) {
            // Without a host activity the result is dropped: no message and no pending dialog.
            if (callback.rebate.getHostActivity() != null) {
                if (transaction.isProcessed() && transaction.isSuccessful()) {
                    callback.rebate.showRebateSent(callback.rebate.merchant, transaction);
                } else if (transaction.isProcessed() && !transaction.isSuccessful()) {
                    if (callback.rebate.getHostActivity() != null) {
                        callback.rebate.getHostActivity().showMessageDialogSimple(
                                callback.rebate.getResources().getString(R.string.stellar_transaction_failed),
                                "", R.drawable.ic_v_tfc);
                    }
                } else if (!transaction.isProcessed()) {
                    Handler handler = new Handler();
                    // new Handler() binds to the calling thread's looper, so the pending dialog is
                    // shown there on a later message.
                    handler.post(new RebateDirectPendingRunnable(this, transaction));
                }
            }
        } else {
            if (errorMessage != null && callback.rebate.getHostActivity() != null) {
                callback.rebate.getHostActivity().showMessageDialogSimple(errorMessage,
                        "", R.drawable.ic_v_tfc);
            }
        }
    }
}
