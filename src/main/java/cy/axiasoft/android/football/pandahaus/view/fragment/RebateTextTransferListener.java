/*
 * Reacts to the result of the transfer sent with a typed code on the confirm-then-auth path. A
 * processed, successful transaction finishes the host activity with RESULT_OK and the transaction
 * attached. A processed failure shows a failure message, and an unprocessed one posts
 * RebateTextPendingRunnable. A null transaction shows errorMessage when one is given. The loading
 * dialog is closed 200 ms later by RebateTextDelayedRunnable, which is posted before any branch
 * runs.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.tasks.StellarTransferTask3;
import cy.axiasoft.android.r360.core.stellar.Transaction;

class RebateTextTransferListener implements StellarTransferTask3.TransferListener {
    final RebateTextConfirmListener textConfirmListener;

    RebateTextTransferListener(RebateTextConfirmListener textConfirmListener) {
        this.textConfirmListener = textConfirmListener;
    }

    @Override
    public void onTransferResult(Transaction transaction, String errorMessage) {
        int delay = 200;
        // The delayed close is queued first, so it runs in every outcome, even when there is no
        // host activity.
        Handler handler = new Handler();
        handler.postDelayed(new RebateTextDelayedRunnable(this), delay);

        if (transaction != null) {
            if (textConfirmListener.authListener.deleteCallback.rebate.getHostActivity() != null) {
                if (transaction.isProcessed() && transaction.isSuccessful()) {
                    // Unlike the direct listeners, success here does not call showRebateSent; the
                    // activity ends and the caller gets the transaction under the Transaction
                    // class's canonical name.
                    Intent intent = textConfirmListener.authListener.deleteCallback.rebate.getHostActivity().getIntent();
                    if (intent == null) {
                        intent = new Intent();
                    }
                    intent.putExtra(Transaction.class.getCanonicalName(), transaction);
                    textConfirmListener.authListener.deleteCallback.rebate.getHostActivity().setResult(
                            Activity.RESULT_OK, intent);
                    textConfirmListener.authListener.deleteCallback.rebate.getHostActivity().hideKeyboard(null);
                    textConfirmListener.authListener.deleteCallback.rebate.getHostActivity().finish();
                } else if (transaction.isProcessed() && !transaction.isSuccessful()) {
                    if (textConfirmListener.authListener.deleteCallback.rebate.getHostActivity() != null) {
                        textConfirmListener.authListener.deleteCallback.rebate.getHostActivity().showMessageDialogSimple(
                                textConfirmListener.authListener.deleteCallback.rebate.getResources().getString(R.string.stellar_transaction_failed),
                                "", R.drawable.ic_v_tfc);
                    }
                } else if (!transaction.isProcessed()) {
                    Handler handler1 = new Handler();
                    // Posting lets the pending dialog show on a later message of this thread's
                    // looper.
                    handler1.post(new RebateTextPendingRunnable(this, transaction));
                }
            }
        } else {
            if (errorMessage != null && textConfirmListener.authListener.deleteCallback.rebate.getHostActivity() != null) {
                textConfirmListener.authListener.deleteCallback.rebate.getHostActivity().showMessageDialogSimple(errorMessage, "", R.drawable.ic_v_tfc);
            }
        }
    }
}
