/*
 * Closes the host activity after the user dismisses the pending-transaction dialog opened by
 * RebateDirectPendingRunnable, handing the caller the still-unprocessed transaction with a
 * cancelled result.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import android.app.Activity;
import android.content.Intent;

import cy.axiasoft.android.football.pandahaus.view.ConfirmDialogFragment;
import cy.axiasoft.android.r360.core.stellar.Transaction;

class RebateDirectPendingDismissListener implements ConfirmDialogFragment.DismissListener {
    final RebateDirectPendingRunnable pendingRunnable;

    RebateDirectPendingDismissListener(RebateDirectPendingRunnable pendingRunnable) {
        this.pendingRunnable = pendingRunnable;
    }

    @Override
    public void onDismiss() {
        Intent intent = pendingRunnable.transferListener.callback.rebate.getHostActivity().getIntent();
        // getIntent may return null, so a fresh Intent carries the extra instead.
        if (intent == null) {
            intent = new Intent();
        }
        intent.putExtra(Transaction.class.getCanonicalName(), pendingRunnable.transaction);
        // The extra key is the Transaction class's canonical name, and the result code is
        // RESULT_CANCELED because the transaction was not yet processed.
        pendingRunnable.transferListener.callback.rebate.getHostActivity().setResult(
                Activity.RESULT_CANCELED, intent);
        pendingRunnable.transferListener.callback.rebate.getHostActivity().hideKeyboard(null);
        pendingRunnable.transferListener.callback.rebate.getHostActivity().finish();
    }
}
