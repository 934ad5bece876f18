/*
 * Shows the "transaction pending" confirm dialog on the path that needs no auth code.
 * ProcessCallback posts it when the transfer is not yet processed. PendingDismissListener then
 * reads the kept transaction to hand it back to the caller.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDialogFragment;
import cy.axiasoft.android.r360.core.stellar.Transaction;

class PendingDialogRunnable implements Runnable {
    final ProcessCallback processCallback;
    final Transaction transaction;

    PendingDialogRunnable(ProcessCallback processCallback, Transaction transaction) {
        this.processCallback = processCallback;
        this.transaction = transaction;
    }

    @Override
    public void run() {
        ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(
                R.string.stellar_transaction_pending_title,
                R.string.stellar_transaction_pending_message,
                R.string.button_ok);
        // Attached before showing, so closing the dialog always ends the activity with the
        // transaction.
        dialog.setDismissListener(new PendingDismissListener(this));
        // Assumes the host activity still exists when this posted runnable runs.
        dialog.showDialog(processCallback.callback.fragment.getHostActivity().getSupportFragmentManager());
    }
}
