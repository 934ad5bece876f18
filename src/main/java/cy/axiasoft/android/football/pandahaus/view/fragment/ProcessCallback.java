package cy.axiasoft.android.football.pandahaus.view.fragment;

import android.os.Handler;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.tasks.StellarTransferTask3;
import cy.axiasoft.android.r360.core.stellar.Transaction;

/**
 * Handles the transfer that BonusRequestCallback starts directly, without a text prompt.
 */
class ProcessCallback implements StellarTransferTask3.TransferListener {
    final BonusRequestCallback callback;

    ProcessCallback(BonusRequestCallback callback) {
        this.callback = callback;
    }

    /**
     * Must be called on a thread with a Looper, because the pending branch creates a Handler on
     * the calling thread.
     */
    @Override
    public void onTransferResult(Transaction result, String errorMessage) {
        // Dismissed first on every outcome, including a null result with no error message.
        callback.loadingDialog.dismiss();

        // check to see if the transaction was successful and inform the user
        // get a status back from the operation
        if (result != null) {
            // With no host activity, no dialog is shown for any status, and the activity is never
            // finished from here.
            if (callback.fragment.getHostActivity() != null) {
                // transaction successful
                if (result.isProcessed() && result.isSuccessful()) {
                    if (callback.fragment.getHostActivity() != null) {
                        // show the success dialog; dismissing it returns the Transaction as an extra
                        callback.fragment.getHostActivity().showSmallPositiveDialogWithIcon(callback.fragment.getResources().getString(R.string.item_bonus_request_sent), "",
                                callback.fragment.getResources().getString(R.string.button_close),R.drawable.ic_v_tfc, new RebateSuccessDismissListener(this, result));
                    }
                }
                // transaction failed
                else if (result.isProcessed() && !result.isSuccessful()) {
                    if (callback.fragment.getHostActivity() != null) {
                        callback.fragment.getHostActivity().showMessageDialogSimple(callback.fragment.getResources().getString(R.string.stellar_transaction_failed), "",R.drawable.ic_v_tfc);
                    }
                }
                // transaction is pending confirmation.
                // show a dialog to display this to the user
                // the dismiss behavior will be to return a RESULT_CANCELED as well
                else if(!result.isProcessed()) {
                    // show the pending dialog on a new handler
                    new Handler().post(new PendingDialogRunnable(this, result));
                }
            }
        }
        else {
            // A null result with a null errorMessage shows nothing; the loading dialog was already
            // dismissed above.
            if (errorMessage != null && callback.fragment.getHostActivity() != null) {
                callback.fragment.getHostActivity().showMessageDialogSimple(
                        errorMessage, "",R.drawable.ic_v_tfc);
            }
        }
    }
}
