/*
 * Ends the host activity after the user dismisses the pending dialog raised by
 * RebatePendingRunnable on the confirm-then-auth path. It sets RESULT_CANCELED with the
 * unprocessed transaction as an extra keyed by the Transaction class's canonical name.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import android.app.Activity;
import android.content.Intent;

import cy.axiasoft.android.football.pandahaus.view.ConfirmDialogFragment;
import cy.axiasoft.android.r360.core.stellar.Transaction;

class RebatePendingDismissListener implements ConfirmDialogFragment.DismissListener {
    final RebatePendingRunnable pendingRunnable;

    RebatePendingDismissListener(RebatePendingRunnable pendingRunnable) {
        this.pendingRunnable = pendingRunnable;
    }

    @Override
    public void onDismiss() {
        Intent intent = pendingRunnable.transferListener.authListener.deleteCallback.rebate.getHostActivity().getIntent();
        // getIntent can return null, so a new Intent is made to carry the extra.
        if (intent == null) {
            intent = new Intent();
        }
        intent.putExtra(Transaction.class.getCanonicalName(), pendingRunnable.transaction);
        // setResult has to run before finish for the result to reach the activity's caller.
        pendingRunnable.transferListener.authListener.deleteCallback.rebate.getHostActivity().setResult(
                Activity.RESULT_CANCELED, intent);
        pendingRunnable.transferListener.authListener.deleteCallback.rebate.getHostActivity().hideKeyboard(null);
        pendingRunnable.transferListener.authListener.deleteCallback.rebate.getHostActivity().finish();
    }
}
