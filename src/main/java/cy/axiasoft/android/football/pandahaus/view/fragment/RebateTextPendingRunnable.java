/*
 * Shows the pending-transaction dialog for the code-confirmed path when RebateTextTransferListener
 * gets back a transaction that is not yet processed. The dismissal goes to
 * RebateTextPendingDismissListener, which finishes the activity with that transaction.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDialogFragment;
import cy.axiasoft.android.r360.core.stellar.Transaction;

class RebateTextPendingRunnable implements Runnable {
    final RebateTextTransferListener textTransferListener;
    /**
     * The unprocessed transaction, returned to the caller as an intent extra once the dialog is
     * dismissed.
     */
    final Transaction transaction;

    RebateTextPendingRunnable(RebateTextTransferListener textTransferListener,
                              Transaction transaction) {
        this.textTransferListener = textTransferListener;
        this.transaction = transaction;
    }

    @Override
    public void run() {
        ConfirmDialogFragment confirmDialog = ConfirmDialogFragment.newInstance(R.string.stellar_transaction_pending_title,
                R.string.stellar_transaction_pending_message, R.string.button_ok);
        confirmDialog.setDismissListener(new RebateTextPendingDismissListener(this));
        confirmDialog.showDialog(textTransferListener.textConfirmListener.authListener.deleteCallback.rebate.getHostActivity().getSupportFragmentManager());
    }
}
