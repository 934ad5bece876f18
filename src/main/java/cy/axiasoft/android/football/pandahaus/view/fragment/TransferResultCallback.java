/*
 * Handles the outcome of a transfer that WalletCheckCallback started without an auth code. The
 * loading dialog is dismissed first, then the result takes one of four paths. Success closes the
 * screen with RESULT_OK and the transaction, and a processed failure shows a toast. An unprocessed
 * transaction is handed to TransferPendingRunnable, and an error message opens a dialog. If both
 * arguments are null, dismissing the loading dialog is all that happens.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.tasks.StellarTransferTask3;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.r360.core.stellar.Transaction;

class TransferResultCallback implements StellarTransferTask3.TransferListener {

  final WalletCheckCallback walletCheck;

  TransferResultCallback(WalletCheckCallback walletCheckCallback) {
    walletCheck = walletCheckCallback;
  }

  @Override public void onTransferResult(Transaction transaction, String error) {
    walletCheck.confirm.loadingDialog.dismiss();
    if (transaction != null) {

      if (walletCheck.confirm.fragment.getHostActivity() != null) {
        if (transaction.isProcessed() && transaction.isSuccessful()) {

          Intent extras = walletCheck.confirm.fragment.getHostActivity().getIntent();
          if (extras == null) {
            extras = new Intent();
          }
          extras.putExtra(Transaction.class.getCanonicalName(), transaction);

          String transactionDescription =
              "";

          // The description reads "<operation amount> <asset code> Transferred", and " -> " plus
          // the note is added when the note field holds non-blank text.
          transactionDescription +=
              walletCheck.confirm.operation.getAmount() + " " + walletCheck.confirm.operation.getAsset().getCode() + " Transferred";

          String addedNote = walletCheck.confirm.fragment.add_note.getText().toString();
          if (addedNote.trim().length() > 0) {
            transactionDescription += " -> " + addedNote;
          }

          // This always holds, because the text always contains "Transferred", so every success
          // carries the "addedNote" extra.
          if (transactionDescription.trim().length() > 0) {
            extras.putExtra("addedNote", transactionDescription);
          }
          walletCheck.confirm.fragment.getHostActivity().setResult(Activity.RESULT_OK, extras);
          walletCheck.confirm.fragment.getHostActivity().hideKeyboard(null);
          walletCheck.confirm.fragment.getHostActivity().finish();
        } else if (transaction.isProcessed() && !transaction.isSuccessful()) {
          ToastUtil.showShortResource(walletCheck.confirm.fragment.getHostActivity(), R.string.stellar_transaction_failed);
        } else if (!transaction.isProcessed()) {
          // Posted on a Handler tied to the calling thread's looper, so the runnable runs after
          // this callback returns.
          new Handler().post(new TransferPendingRunnable(this, transaction));
        }
      }
    } else if (error != null) {

      if (walletCheck.confirm.fragment.getHostActivity() == null) {
        return;
      }

      // Only errors starting with "Invalid user" get a dialog that finishes the activity when
      // dismissed; other errors use a simple dialog and leave the screen open.
      if (error.startsWith("Invalid user")) {
        String errorMessage = walletCheck.confirm.fragment.getResources().getString(R.string.user_has_no_wallet);
        walletCheck.confirm.fragment.getHostActivity().showMessageDialog(errorMessage, "", R.drawable.ic_v_tfc,
            walletCheck.confirm.fragment.getResources().getString(R.string.button_close),
            new ResultDismissListener(this));
      } else {
        walletCheck.confirm.fragment.getHostActivity().showMessageDialogSimple(error, "", R.drawable.ic_v_tfc);
      }
    }
  }
}
