package cy.axiasoft.android.football.pandahaus.view.fragment;

import android.os.Handler;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.tasks.StellarTransferTask3;
import cy.axiasoft.android.r360.core.stellar.Transaction;

/**
 * Handles the transfer started after the user confirms text in ItemBonusInputCallback.
 */
class ProcessResultCallback implements StellarTransferTask3.TransferListener {

    final ItemBonusInputCallback inputCallback;

    ProcessResultCallback(ItemBonusInputCallback inputCallback) {
        this.inputCallback = inputCallback;
    }

    @Override
    public void onTransferResult(Transaction result, String errorMessage) {
        // The loading dialog is dismissed 200 ms later by RefreshRunnable, not here, so the result
        // dialogs below may appear while it is still showing. Needs a Looper on the calling
        // thread.
        new Handler().postDelayed(new RefreshRunnable(this), 200L);

        // check to see if the transaction was successful and inform the user
        // get a status back from the operation
        if (result != null) {
            // With no host activity nothing is shown, though RefreshRunnable still runs later and
            // returns early.
            if (inputCallback.callback.fragment.getHostActivity() != null) {
                // transaction successful
                if (result.isProcessed() && result.isSuccessful()) {
                    if (inputCallback.callback.fragment.getHostActivity() != null) {
                        // show the success dialog; dismissing it returns the Transaction as an extra
                        inputCallback.callback.fragment.getHostActivity().showSmallPositiveDialogWithIcon(inputCallback.callback.fragment.getResources().getString(R.string.item_bonus_request_sent), "",
                                inputCallback.callback.fragment.getResources().getString(R.string.button_close),R.drawable.ic_v_tfc, new ItemBonusRebateDismissListener(this, result));
                    }
                }
                // transaction failed
                else if (result.isProcessed() && !result.isSuccessful()) {
                    if (inputCallback.callback.fragment.getHostActivity() != null) {
                        inputCallback.callback.fragment.getHostActivity().showMessageDialogSimple(inputCallback.callback.fragment.getResources().getString(R.string.stellar_transaction_failed), "",R.drawable.ic_v_tfc);
                    }
                }
                // transaction is pending confirmation.
                // show a dialog to display this to the user
                // the dismiss behavior will be to return a RESULT_CANCELED as well
                else if(!result.isProcessed()) {
                    // show the pending dialog on a new handler
                    new Handler().post(new PendingDialogNestedRunnable(this, result));
                }
            }
        }
        else {
            // A null result with a null errorMessage shows nothing.
            if (errorMessage != null && inputCallback.callback.fragment.getHostActivity() != null) {
                inputCallback.callback.fragment.getHostActivity().showMessageDialogSimple(
                        errorMessage, "",R.drawable.ic_v_tfc);
            }
        }
    }
}
