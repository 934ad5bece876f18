/*
 * Handles the result of the PIN-confirmed merchant transfer, using pinEntry.rebateCheck.pendingPay
 * to reach the shared fragment and loading dialog. Its branches match PaymentResultCallback.
 * Success finishes the activity with RESULT_OK and the transaction, and a processed failure shows
 * a message. An unprocessed transaction goes to PinPaymentPendingRunner, and a lone error text is
 * shown. The difference is that PinPaymentDelayedRunner closes the loading dialog later instead of
 * at once.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.tasks.StellarTransferTask3.TransferListener;
import cy.axiasoft.android.r360.core.stellar.Transaction;

class PinPaymentResultCallback implements TransferListener {

    /**
     * Back-reference to the PIN prompt callback that started this transfer.
     */
    final PinEntryCallback pinEntry;

    PinPaymentResultCallback(PinEntryCallback pinEntry){
        this.pinEntry = pinEntry;
    }

    @Override
    public void onTransferResult(Transaction transaction, String error) {
        // The no-argument Handler binds to the looper of the thread that calls onTransferResult.
        Handler handler = new Handler();
        // dismiss is deferred by 200 ms instead of being called directly. The runner checks the host
        // activity again, because finish() below may already have run.
        handler.postDelayed(new PinPaymentDelayedRunner(this), 200);
        // When both transaction and error are null, nothing is shown and only the delayed dismiss
        // takes place.
        if(transaction != null){
            if(this.pinEntry.rebateCheck.pendingPay.fragment.getHostActivity() != null){
                if(transaction.isProcessed() && transaction.isSuccessful()) {
                    Intent intent = this.pinEntry.rebateCheck.pendingPay.fragment.getHostActivity().getIntent();
                    if (intent == null) {
                        intent = new Intent();
                    }
                    intent.putExtra(Transaction.class.getCanonicalName(), transaction);
                    this.pinEntry.rebateCheck.pendingPay.fragment.getHostActivity().setResult(Activity.RESULT_OK, intent);
                    this.pinEntry.rebateCheck.pendingPay.fragment.getHostActivity().hideKeyboard(null);
                    this.pinEntry.rebateCheck.pendingPay.fragment.getHostActivity().finish();
                }else if (transaction.isProcessed() && !transaction.isSuccessful()){
                    if(this.pinEntry.rebateCheck.pendingPay.fragment.getHostActivity() != null){
                        this.pinEntry.rebateCheck.pendingPay.fragment.getHostActivity().showMessageDialogSimple(this.pinEntry.rebateCheck.pendingPay.fragment.getResources().getString(R.string.stellar_transaction_failed), "", R.drawable.ic_v_tfc);
                    }
                }else if (!transaction.isProcessed()) {
                    Handler handler2 = new Handler();
                    // Posted rather than run inline, so the pending dialog is shown once this
                    // callback has returned.
                    handler2.post(new PinPaymentPendingRunner(this, transaction));
                }
            }
        }else if(error != null){
            if(this.pinEntry.rebateCheck.pendingPay.fragment.getHostActivity() != null){
                this.pinEntry.rebateCheck.pendingPay.fragment.getHostActivity().showMessageDialogSimple(error, "", R.drawable.ic_v_tfc);
            }
        }
    }
}
