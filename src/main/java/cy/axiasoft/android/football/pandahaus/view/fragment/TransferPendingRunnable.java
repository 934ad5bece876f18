/*
 * Shows the pending-transaction notice on the host activity and hands its dismissal to a
 * TransferDismissListener. That listener gets this runnable, so it can reach the result callback
 * and the transaction.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDialogFragment;
import cy.axiasoft.android.r360.core.stellar.Transaction;

/**
 * Shows the pending-transaction notice. Its dismissal ends the activity with the transaction
 * attached.
 */
class TransferPendingRunnable implements Runnable {

  final TransferResultCallback transferCallback;

  final Transaction transaction;

  TransferPendingRunnable(TransferResultCallback transferListener, Transaction transaction) {
    transferCallback = transferListener;
    this.transaction = transaction;
  }

  @Override public void run() {
    ConfirmDialogFragment confirmDialogFragment =
        ConfirmDialogFragment.newInstance(R.string.stellar_transaction_pending_title,
            R.string.stellar_transaction_pending_message, R.string.button_ok);

    // The listener is given this runnable rather than the transaction alone, so it can reach both
    // fields.
    confirmDialogFragment.setDismissListener(new TransferDismissListener(this));

    // The fragment manager is reached through walletCheck.confirm.fragment, so this must run while
    // that fragment still has its host activity.
    confirmDialogFragment.showDialog(
        transferCallback.walletCheck.confirm.fragment.getHostActivity().getSupportFragmentManager());
  }
}
