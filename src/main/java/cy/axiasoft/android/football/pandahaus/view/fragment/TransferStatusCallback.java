/*
 * Handles the outcome of a transfer that RecipientCallback started with an auth code. It has the
 * same four paths as TransferResultCallback. Success returns RESULT_OK with the transaction and a
 * description, and a processed failure shows a toast. An unprocessed transaction goes to
 * PendingDialogRunnableWithResult, and an "Invalid user" error opens a dialog that
 * ErrorDismissListener closes. The loading dialog differs: DelayedRefreshRunnable dismisses it 200
 * ms later, and skips that when the fragment is no longer attached.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.tasks.StellarTransferTask3;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.r360.core.stellar.Transaction;

class TransferStatusCallback implements StellarTransferTask3.TransferListener {

  final RecipientCallback recipient;

  TransferStatusCallback(RecipientCallback recipientCallback) {
    recipient = recipientCallback;
  }

  @Override

  public void onTransferResult(Transaction transaction, String error) {

    // The no-argument Handler uses the calling thread's looper, so this callback must run on a
    // thread that has one. The delayed dismissal is scheduled before any branch, so it happens for
    // every outcome, including both arguments being null.
    Handler handler = new Handler();
    handler.postDelayed(new DelayedRefreshRunnable(this), 200);
    if (transaction != null) {

      if (recipient.walletCheck.confirm.fragment.getHostActivity() != null) {
        if (transaction.isProcessed() && transaction.isSuccessful()) {

          Intent extras = recipient.walletCheck.confirm.fragment.getHostActivity().getIntent();
          if (extras == null) {
            extras = new Intent();
          }
          extras.putExtra(Transaction.class.getCanonicalName(), transaction);

          String transactionDescription =
              "";

          // If getAmount() yields 25, the code is EURT and the note is "rent", the description
          // becomes "25 EURT Transferred -> rent"; a blank note leaves "25 EURT Transferred".
          transactionDescription +=
              recipient.walletCheck.confirm.operation.getAmount() + " " + recipient.walletCheck.confirm.operation.getAsset().getCode() + " Transferred";

          String addedNote = recipient.walletCheck.confirm.fragment.add_note.getText().toString();
          if (addedNote.trim().length() > 0) {
            transactionDescription += " -> " + addedNote;
          }

          if (transactionDescription.trim().length() > 0) {
            extras.putExtra("addedNote", transactionDescription);
          }
          recipient.walletCheck.confirm.fragment.getHostActivity().setResult(Activity.RESULT_OK, extras);
          recipient.walletCheck.confirm.fragment.getHostActivity().hideKeyboard(null);
          recipient.walletCheck.confirm.fragment.getHostActivity().finish();
        } else if (transaction.isProcessed() && !transaction.isSuccessful()) {
          ToastUtil.showShortResource(recipient.walletCheck.confirm.fragment.getHostActivity(), R.string.stellar_transaction_failed);
        } else if (!transaction.isProcessed()) {
          new Handler().post(new PendingDialogRunnableWithResult(this, transaction));
        }
      }
    } else if (error != null) {

      if (recipient.walletCheck.confirm.fragment.getHostActivity() == null) {
        return;
      }

      // Other errors are shown as they are in a simple dialog, and the activity is not finished.
      if (error.startsWith("Invalid user")) {
        String errorMessage =
            recipient.walletCheck.confirm.fragment.getResources().getString(R.string.user_has_no_wallet);
        recipient.walletCheck.confirm.fragment.getHostActivity().showMessageDialog(errorMessage, "", R.drawable.ic_v_tfc,
            recipient.walletCheck.confirm.fragment.getResources().getString(R.string.button_close),
            new ErrorDismissListener(this));
      } else {
        recipient.walletCheck.confirm.fragment.getHostActivity().showMessageDialogSimple(error, "", R.drawable.ic_v_tfc);
      }
    }
  }
}
