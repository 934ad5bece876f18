/*
 * Returns an unprocessed transaction to the caller when the pending dialog reached through
 * TransferResultCallback is dismissed. The transaction goes under the Transaction canonical name
 * on the activity's intent, or a new one, and is sent with RESULT_CANCELED before the activity
 * finishes. Like PendingDialogDismissListener, it assumes a host activity is still attached.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import android.app.Activity;
import android.content.Intent;

import cy.axiasoft.android.football.pandahaus.view.ConfirmDialogFragment;
import cy.axiasoft.android.r360.core.stellar.Transaction;

class TransferDismissListener implements ConfirmDialogFragment.DismissListener {
  final TransferPendingRunnable pending;

  TransferDismissListener(TransferPendingRunnable pending) {
    this.pending = pending;
  }

  @Override public void onDismiss() {
    Intent extras = pending.transferCallback.walletCheck.confirm.fragment.getHostActivity().getIntent();
    if (extras == null) {
      extras = new Intent();
    }
    extras.putExtra(Transaction.class.getCanonicalName(), pending.transaction);

    pending.transferCallback.walletCheck.confirm.fragment.getHostActivity().setResult(Activity.RESULT_CANCELED, extras);
    pending.transferCallback.walletCheck.confirm.fragment.getHostActivity().hideKeyboard(null);
    pending.transferCallback.walletCheck.confirm.fragment.getHostActivity().finish();
  }
}
