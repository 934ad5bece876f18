/*
 * Shows the pending-transaction dialog on the direct, code-confirmed path.
 * RebateDirectTextTransferListener posts it when the returned transaction is not yet processed,
 * and the dialog's dismissal goes to RebateDirectTextPendingDismissListener, which finishes the
 * activity with the transaction.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDialogFragment;
import cy.axiasoft.android.r360.core.stellar.Transaction;

class RebateDirectTextPendingRunnable implements Runnable {
    final RebateDirectTextTransferListener textTransferListener;
    /**
     * The unprocessed transaction, handed to the caller as an intent extra when the dialog is
     * dismissed.
     */
    final Transaction transaction;

    RebateDirectTextPendingRunnable(RebateDirectTextTransferListener textTransferListener,
                                    Transaction transaction) {
        this.textTransferListener = textTransferListener;
        this.transaction = transaction;
    }

    @Override
    public void run() {
        ConfirmDialogFragment confirmDialog = ConfirmDialogFragment.newInstance(R.string.stellar_transaction_pending_title,
                R.string.stellar_transaction_pending_message, R.string.button_ok);
        confirmDialog.setDismissListener(new RebateDirectTextPendingDismissListener(this));
        confirmDialog.showDialog(textTransferListener.textConfirmListener.callback.rebate.getHostActivity().getSupportFragmentManager());
    }
}
