/*
 * Closes the host activity when the pending dialog from RebateTextPendingRunnable is dismissed on
 * the code-confirmed path, returning RESULT_CANCELED with the unprocessed transaction. The
 * activity is reached through the runnable, transfer listener, text confirm listener, auth
 * listener and delete callback in turn.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import android.app.Activity;
import android.content.Intent;

import cy.axiasoft.android.football.pandahaus.view.ConfirmDialogFragment;
import cy.axiasoft.android.r360.core.stellar.Transaction;

class RebateTextPendingDismissListener implements ConfirmDialogFragment.DismissListener {
    final RebateTextPendingRunnable textPendingRunnable;

    RebateTextPendingDismissListener(RebateTextPendingRunnable textPendingRunnable) {
        this.textPendingRunnable = textPendingRunnable;
    }

    @Override
    public void onDismiss() {
        Intent intent = textPendingRunnable.textTransferListener.textConfirmListener.authListener.deleteCallback.rebate.getHostActivity().getIntent();
        // With no starting intent a new one is built, so the transaction extra is still sent back.
        if (intent == null) {
            intent = new Intent();
        }
        intent.putExtra(Transaction.class.getCanonicalName(), textPendingRunnable.transaction);
        textPendingRunnable.textTransferListener.textConfirmListener.authListener.deleteCallback.rebate.getHostActivity().setResult(
                Activity.RESULT_CANCELED, intent);
        textPendingRunnable.textTransferListener.textConfirmListener.authListener.deleteCallback.rebate.getHostActivity().hideKeyboard(null);
        textPendingRunnable.textTransferListener.textConfirmListener.authListener.deleteCallback.rebate.getHostActivity().finish();
    }
}
