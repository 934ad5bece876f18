/*
 * Handles the result of the PIN-confirmed rebate transfer. A processed, successful transaction
 * goes to the fragment's showRebateSentDialog together with the merchant, and the activity is not
 * finished here. A processed failure shows a message, an unprocessed transaction goes to
 * RebatePinPendingRunner, and a lone error text is shown. RebatePinDelayedRunner closes the
 * loading dialog whatever the outcome.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import android.os.Handler;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.tasks.StellarTransferTask3.TransferListener;
import cy.axiasoft.android.r360.core.stellar.Transaction;

class RebatePinResultCallback implements TransferListener {

    /**
     * Back-reference to the PIN prompt callback. Through it, rebateCallback holds the fragment,
     * dialog and operation.
     */
    final RebatePinCallback pinCallback;

    RebatePinResultCallback(RebatePinCallback pinCallback){
        this.pinCallback = pinCallback;
    }

    @Override
    public void onTransferResult(Transaction transaction, String error) {
        Handler handler = new Handler();
        // dismiss is deferred by 200 ms instead of called at once. RebatePinDelayedRunner checks the
        // host activity and isAdded() again before calling it.
        handler.postDelayed(new RebatePinDelayedRunner(this), 200);
        // If the host activity is gone, a non-null transaction produces no dialog and no message.
        if(transaction != null){
            if(this.pinCallback.rebateCallback.fragment.getHostActivity() != null){
                if(transaction.isProcessed() && transaction.isSuccessful()) {
                    this.pinCallback.rebateCallback.fragment.showRebateSentDialog(this.pinCallback.rebateCallback.fragment.merchant, transaction);
                }else if (transaction.isProcessed() && !transaction.isSuccessful()){
                    if(this.pinCallback.rebateCallback.fragment.getHostActivity() != null){
                        this.pinCallback.rebateCallback.fragment.getHostActivity().showMessageDialogSimple(this.pinCallback.rebateCallback.fragment.getResources().getString(R.string.stellar_transaction_failed), "", R.drawable.ic_v_tfc);
                    }
                }else if (!transaction.isProcessed()) {
                    Handler handler2 = new Handler();
                    // A no-argument Handler, so the dialog shows on the calling thread's looper
                    // after this method returns.
                    handler2.post(new RebatePinPendingRunner(this, transaction));
                }
            }
        }else if(error != null){
            if(this.pinCallback.rebateCallback.fragment.getHostActivity() != null){
                this.pinCallback.rebateCallback.fragment.getHostActivity().showMessageDialogSimple(error, "", R.drawable.ic_v_tfc);
            }
        }
    }
}
