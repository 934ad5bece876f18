/*
 * Reacts to the result of the code-confirmed direct rebate transfer. A processed and successful
 * transaction is shown through showRebateSent. A processed failure shows a failure message. An
 * unprocessed transaction posts the pending dialog. With no transaction, the error message is
 * shown if there is one. In every case the loading dialog is closed later by
 * RebateDirectTextDelayedRunnable rather than at once.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import android.os.Handler;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.tasks.StellarTransferTask3;
import cy.axiasoft.android.r360.core.stellar.Transaction;

class RebateDirectTextTransferListener implements StellarTransferTask3.TransferListener {
    final RebateDirectTextConfirmListener textConfirmListener;

    RebateDirectTextTransferListener(RebateDirectTextConfirmListener textConfirmListener) {
        this.textConfirmListener = textConfirmListener;
    }

    @Override
    public void onTransferResult(Transaction transaction, String errorMessage) {
        // The dismissal is posted 200 ms later on the current thread's looper, where the runnable
        // checks that the fragment is still added before closing the dialog.
        int delay = 200;
        Handler handler = new Handler();
        handler.postDelayed(new RebateDirectTextDelayedRunnable(this), delay);

        if (transaction != null) {
            if (textConfirmListener.callback.rebate.getHostActivity() != null) {
                if (transaction.isProcessed() && transaction.isSuccessful()) {
                    textConfirmListener.callback.rebate.showRebateSent(textConfirmListener.callback.rebate.merchant, transaction);
                } else if (transaction.isProcessed() && !transaction.isSuccessful()) {
                    if (textConfirmListener.callback.rebate.getHostActivity() != null) {
                        textConfirmListener.callback.rebate.getHostActivity().showMessageDialogSimple(
                                textConfirmListener.callback.rebate.getResources().getString(R.string.stellar_transaction_failed),
                                "", R.drawable.ic_v_tfc);
                    }
                } else if (!transaction.isProcessed()) {
                    Handler handler1 = new Handler();
                    // Posting puts the pending dialog on a later message of the queue instead of
                    // showing it inside this callback.
                    handler1.post(new RebateDirectTextPendingRunnable(this, transaction));
                }
            }
        } else {
            if (errorMessage != null && textConfirmListener.callback.rebate.getHostActivity() != null) {
                textConfirmListener.callback.rebate.getHostActivity().showMessageDialogSimple(errorMessage, "", R.drawable.ic_v_tfc);
            }
        }
    }
}
