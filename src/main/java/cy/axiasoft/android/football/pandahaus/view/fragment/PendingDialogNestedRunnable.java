/*
 * Shows the "transaction pending" confirm dialog on the auth-code path. ProcessResultCallback
 * posts it when the transfer comes back not yet processed. Its dismiss listener,
 * PendingDismissNestedListener, reads the transaction kept here and returns it to the caller of
 * the activity.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDialogFragment;
import cy.axiasoft.android.r360.core.stellar.Transaction;

class PendingDialogNestedRunnable implements Runnable {
    final ProcessResultCallback processResultCallback;
    final Transaction transaction;

    PendingDialogNestedRunnable(ProcessResultCallback processResultCallback, Transaction transaction) {
        this.processResultCallback = processResultCallback;
        this.transaction = transaction;
    }

    @Override
    public void run() {
        ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(
                R.string.stellar_transaction_pending_title,
                R.string.stellar_transaction_pending_message,
                R.string.button_ok);
        // The listener is attached before the dialog is shown, so closing it always runs the
        // result-and-finish step.
        dialog.setDismissListener(new PendingDismissNestedListener(this));
        // Relies on the host activity still being present when the posted runnable runs.
        dialog.showDialog(processResultCallback.inputCallback.callback.fragment.getHostActivity().getSupportFragmentManager());
    }
}
