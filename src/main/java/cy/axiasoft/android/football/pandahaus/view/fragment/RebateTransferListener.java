/*
 * Reacts to the result of the transfer sent without a code after RebateAuthListener finds none is
 * needed. It closes the loading dialog at once, then branches on the transaction. Processed and
 * successful finishes the host activity with RESULT_OK and the transaction. Processed but
 * unsuccessful shows a failure message. Not yet processed posts RebatePendingRunnable. A null
 * transaction shows errorMessage if one is given.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.tasks.StellarTransferTask3;
import cy.axiasoft.android.r360.core.stellar.Transaction;

class RebateTransferListener implements StellarTransferTask3.TransferListener {
    final RebateAuthListener authListener;

    RebateTransferListener(RebateAuthListener authListener) {
        this.authListener = authListener;
    }

    @Override
    public void onTransferResult(Transaction transaction, String errorMessage) {
        // Dismissing right away differs from the code path, which waits 200 ms; it runs even when
        // the host activity is gone.
        authListener.deleteCallback.dialog.dismiss();

        if (transaction != null) {
            // With no host activity nothing more happens, so the result is neither shown nor
            // returned.
            if (authListener.deleteCallback.rebate.getHostActivity() != null) {
                if (transaction.isProcessed() && transaction.isSuccessful()) {
                    Intent intent = authListener.deleteCallback.rebate.getHostActivity().getIntent();
                    // A null starting intent is replaced so the transaction can still be returned
                    // under the Transaction class's canonical name.
                    if (intent == null) {
                        intent = new Intent();
                    }
                    intent.putExtra(Transaction.class.getCanonicalName(), transaction);
                    authListener.deleteCallback.rebate.getHostActivity().setResult(
                            Activity.RESULT_OK, intent);
                    authListener.deleteCallback.rebate.getHostActivity().hideKeyboard(null);
                    authListener.deleteCallback.rebate.getHostActivity().finish();
                } else if (transaction.isProcessed() && !transaction.isSuccessful()) {
                    if (authListener.deleteCallback.rebate.getHostActivity() != null) {
                        authListener.deleteCallback.rebate.getHostActivity().showMessageDialogSimple(
                                authListener.deleteCallback.rebate.getResources().getString(R.string.stellar_transaction_failed),
                                "", R.drawable.ic_v_tfc);
                    }
                } else if (!transaction.isProcessed()) {
                    Handler handler = new Handler();
                    handler.post(new RebatePendingRunnable(this, transaction));
                }
            }
        } else {
            if (errorMessage != null && authListener.deleteCallback.rebate.getHostActivity() != null) {
                authListener.deleteCallback.rebate.getHostActivity().showMessageDialogSimple(errorMessage, "", R.drawable.ic_v_tfc);
            }
        }
    }
}
