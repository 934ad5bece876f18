/*
 * Shows the pending-transaction dialog when RebateTransferListener receives an unprocessed
 * transaction on the path with no code. The transaction is kept so RebatePendingDismissListener
 * can return it when the user dismisses the dialog and the activity finishes.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDialogFragment;
import cy.axiasoft.android.r360.core.stellar.Transaction;

class RebatePendingRunnable implements Runnable {
    final RebateTransferListener transferListener;
    final Transaction transaction;

    RebatePendingRunnable(RebateTransferListener transferListener, Transaction transaction) {
        this.transferListener = transferListener;
        this.transaction = transaction;
    }

    @Override
    public void run() {
        ConfirmDialogFragment confirmDialog = ConfirmDialogFragment.newInstance(R.string.stellar_transaction_pending_title,
                R.string.stellar_transaction_pending_message, R.string.button_ok);
        confirmDialog.setDismissListener(new RebatePendingDismissListener(this));
        // The fragment manager comes from the host activity, reached through the auth listener and
        // the delete callback.
        confirmDialog.showDialog(transferListener.authListener.deleteCallback.rebate.getHostActivity().getSupportFragmentManager());
    }
}
