/*
 * Shows the "transaction pending" dialog for a transfer that TransferStatusCallback reported as
 * not yet processed. It keeps the transaction so that PendingDialogDismissListener can return it
 * to the caller when the user dismisses the dialog with its OK button.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDialogFragment;
import cy.axiasoft.android.r360.core.stellar.Transaction;

class PendingDialogRunnableWithResult implements Runnable {
  final TransferStatusCallback status;
  final Transaction transaction;

  PendingDialogRunnableWithResult(TransferStatusCallback transferListener,
      Transaction transaction) {
    status = transferListener;
    this.transaction = transaction;
  }

  @Override public void run() {

    ConfirmDialogFragment confirmDialogFragment =
        ConfirmDialogFragment.newInstance(R.string.stellar_transaction_pending_title,
            R.string.stellar_transaction_pending_message, R.string.button_ok);

    confirmDialogFragment.setDismissListener(new PendingDialogDismissListener(this));

    confirmDialogFragment.showDialog(status.recipient.walletCheck.confirm.fragment.getHostActivity().getSupportFragmentManager());
  }
}
