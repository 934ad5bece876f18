/*
 * Shows the pending-transaction dialog for the direct rebate path. RebateDirectTransferListener
 * posts it when the transfer comes back unprocessed, and the dialog's dismissal goes to
 * RebateDirectPendingDismissListener, which finishes the activity.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDialogFragment;
import cy.axiasoft.android.r360.core.stellar.Transaction;

class RebateDirectPendingRunnable implements Runnable {
    final RebateDirectTransferListener transferListener;
    final Transaction transaction;

    RebateDirectPendingRunnable(RebateDirectTransferListener transferListener, Transaction transaction) {
        this.transferListener = transferListener;
        this.transaction = transaction;
    }

    @Override
    public void run() {
        ConfirmDialogFragment confirmDialog = ConfirmDialogFragment.newInstance(R.string.stellar_transaction_pending_title,
                R.string.stellar_transaction_pending_message, R.string.button_ok);
        // The dismiss listener gets this runnable so it can read the stored transaction and reach
        // the host activity through transferListener.
        confirmDialog.setDismissListener(new RebateDirectPendingDismissListener(this));
        confirmDialog.showDialog(transferListener.callback.rebate.getHostActivity().getSupportFragmentManager());
    }
}
