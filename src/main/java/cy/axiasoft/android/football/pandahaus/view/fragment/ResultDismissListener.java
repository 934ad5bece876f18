/*
 * Closes the host activity after the "no wallet" error dialog raised by TransferResultCallback is
 * dismissed. It does the same as ErrorDismissListener for the path without an auth code. The
 * result is RESULT_CANCELED with the activity's launch intent (or an empty one) as data; with no
 * host activity left, nothing happens.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

class ResultDismissListener implements DialogInterface.OnDismissListener {


  final TransferResultCallback transferCallback;

  ResultDismissListener(TransferResultCallback transferResultCallback) {
    transferCallback = transferResultCallback;
  }

  @Override public void onDismiss(final DialogInterface dialog) {
    if (transferCallback.walletCheck.confirm.fragment.getHostActivity() != null) {
      Intent extras = transferCallback.walletCheck.confirm.fragment.getHostActivity().getIntent();
      if (extras == null) {
        extras = new Intent();
      }
      transferCallback.walletCheck.confirm.fragment.getHostActivity().setResult(Activity.RESULT_CANCELED, extras);
      transferCallback.walletCheck.confirm.fragment.getHostActivity().hideKeyboard(null);

      transferCallback.walletCheck.confirm.fragment.getHostActivity().finish();
    }
  }
}
