/*
 * Closes the host activity when the "no wallet" error dialog raised by TransferStatusCallback is
 * dismissed. It returns RESULT_CANCELED with the activity's own launch intent (or an empty one) as
 * data, hides the keyboard and finishes. If the fragment has no host activity by then, nothing
 * happens.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

class ErrorDismissListener
    implements DialogInterface.OnDismissListener {

  final TransferStatusCallback status;

  ErrorDismissListener(TransferStatusCallback transferStatusCallback) {
    status = transferStatusCallback;
  }

  @Override public void onDismiss(final DialogInterface dialog) {
    if (status.recipient.walletCheck.confirm.fragment.getHostActivity() != null) {
      Intent extras = status.recipient.walletCheck.confirm.fragment.getHostActivity().getIntent();
      if (extras == null) {
        extras = new Intent();
      }
      status.recipient.walletCheck.confirm.fragment.getHostActivity().setResult(Activity.RESULT_CANCELED, extras);
      status.recipient.walletCheck.confirm.fragment.getHostActivity().hideKeyboard(null);
      status.recipient.walletCheck.confirm.fragment.getHostActivity().finish();
    }
  }
}
