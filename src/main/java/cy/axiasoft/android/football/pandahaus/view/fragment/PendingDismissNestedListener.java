/*
 * Runs when the pending dialog on the auth-code path is closed. It stores the unprocessed
 * Transaction in the activity's intent and returns RESULT_CANCELED. It then hides the keyboard and
 * finishes the activity, reaching it through PendingDialogNestedRunnable, ProcessResultCallback,
 * ItemBonusInputCallback and BonusRequestCallback.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import android.app.Activity;
import android.content.Intent;

import cy.axiasoft.android.football.pandahaus.view.ConfirmDialogFragment;
import cy.axiasoft.android.r360.core.stellar.Transaction;

class PendingDismissNestedListener implements ConfirmDialogFragment.DismissListener {
    final PendingDialogNestedRunnable pendingDialog;

    PendingDismissNestedListener(PendingDialogNestedRunnable pendingDialog) {
        this.pendingDialog = pendingDialog;
    }

    @Override
    public void onDismiss() {
        Intent intent = pendingDialog.processResultCallback.inputCallback.callback.fragment.getHostActivity().getIntent();

        // Falls back to a new Intent when the activity has none, so putExtra never runs on null.
        if(intent == null) {
            intent = new Intent();
        }

        // store the Transaction object that represents the transaction
        intent.putExtra(Transaction.class.getCanonicalName(), pendingDialog.transaction);

        // Cancelled rather than OK, and without the "rebate" flag, because the transfer has not
        // been processed yet.
        pendingDialog.processResultCallback.inputCallback.callback.fragment.getHostActivity().setResult(Activity.RESULT_CANCELED, intent);
        pendingDialog.processResultCallback.inputCallback.callback.fragment.getHostActivity().hideKeyboard(null);
        // finish comes after setResult so the caller receives this result.
        pendingDialog.processResultCallback.inputCallback.callback.fragment.getHostActivity().finish();
    }
}
