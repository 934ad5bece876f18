/*
 * Runs when the pending dialog on the no-code path is closed. It puts the unprocessed Transaction
 * into the activity's intent and sets RESULT_CANCELED. It then hides the keyboard and finishes the
 * activity, reaching it through PendingDialogRunnable, ProcessCallback and BonusRequestCallback.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import android.app.Activity;
import android.content.Intent;

import cy.axiasoft.android.football.pandahaus.view.ConfirmDialogFragment;
import cy.axiasoft.android.r360.core.stellar.Transaction;

class PendingDismissListener implements ConfirmDialogFragment.DismissListener {
    final PendingDialogRunnable pendingDialog;

    PendingDismissListener(PendingDialogRunnable pendingDialog) {
        this.pendingDialog = pendingDialog;
    }

    @Override
    public void onDismiss() {
        Intent intent = pendingDialog.processCallback.callback.fragment.getHostActivity().getIntent();

        // getIntent can be null, and a new Intent keeps putExtra and setResult usable.
        if(intent == null) {
            intent = new Intent();
        }

        // store the Transaction object that represents the transaction
        intent.putExtra(Transaction.class.getCanonicalName(), pendingDialog.transaction);

        // The transaction is still attached, but the result is RESULT_CANCELED and carries no
        // "rebate" flag, which is how the caller can tell it apart from a confirmed success.
        pendingDialog.processCallback.callback.fragment.getHostActivity().setResult(Activity.RESULT_CANCELED, intent);
        pendingDialog.processCallback.callback.fragment.getHostActivity().hideKeyboard(null);
        pendingDialog.processCallback.callback.fragment.getHostActivity().finish();
    }
}
