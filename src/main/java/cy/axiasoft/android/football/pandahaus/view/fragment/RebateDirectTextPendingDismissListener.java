/*
 * Finishes the host activity once the user dismisses the pending dialog from
 * RebateDirectTextPendingRunnable, returning RESULT_CANCELED with the unprocessed transaction
 * attached. It reaches the activity through the runnable, the transfer listener, the text confirm
 * listener and the callback in turn.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import android.app.Activity;
import android.content.Intent;

import cy.axiasoft.android.football.pandahaus.view.ConfirmDialogFragment;
import cy.axiasoft.android.r360.core.stellar.Transaction;

class RebateDirectTextPendingDismissListener implements ConfirmDialogFragment.DismissListener {
    final RebateDirectTextPendingRunnable textPendingRunnable;

    RebateDirectTextPendingDismissListener(RebateDirectTextPendingRunnable textPendingRunnable) {
        this.textPendingRunnable = textPendingRunnable;
    }

    @Override
    public void onDismiss() {
        Intent intent = textPendingRunnable.textTransferListener.textConfirmListener.callback.rebate.getHostActivity().getIntent();
        // A null intent is replaced by a new one so the transaction extra can still be returned.
        if (intent == null) {
            intent = new Intent();
        }
        intent.putExtra(Transaction.class.getCanonicalName(), textPendingRunnable.transaction);
        textPendingRunnable.textTransferListener.textConfirmListener.callback.rebate.getHostActivity().setResult(
                Activity.RESULT_CANCELED, intent);
        // The keyboard is hidden before finish so it does not outlive the closing activity.
        textPendingRunnable.textTransferListener.textConfirmListener.callback.rebate.getHostActivity().hideKeyboard(null);
        textPendingRunnable.textTransferListener.textConfirmListener.callback.rebate.getHostActivity().finish();
    }
}
