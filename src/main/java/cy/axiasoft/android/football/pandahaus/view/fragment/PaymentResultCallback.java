/*
 * Reacts to the result of a transfer sent without a PIN, reaching the shared fragment and loading
 * dialog through rebateCheck.pendingPay. A processed, successful transaction finishes the host
 * activity with RESULT_OK and the transaction attached. A processed failure only shows a message.
 * An unprocessed one is handed to PendingResultDialogRunner, whose dialog later finishes the
 * activity with RESULT_CANCELED. With no transaction, a non-null error text is shown as given.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.tasks.StellarTransferTask3.TransferListener;
import cy.axiasoft.android.r360.core.stellar.Transaction;

class PaymentResultCallback implements TransferListener {

    /**
     * Back-reference to the two-step-auth callback that started the transfer. Its pendingPay holds
     * the fragment, dialog, operation and code that this chain shares.
     */
    final RebateCheckCallback rebateCheck;

    PaymentResultCallback(RebateCheckCallback rebateCheck){
        this.rebateCheck = rebateCheck;
    }

    @Override
    public void onTransferResult(Transaction transaction, String error) {
        // dismiss is called before any branch, so it runs for every outcome. That includes a null
        // transaction together with a null error, which shows nothing.
        this.rebateCheck.pendingPay.dialog.dismiss();
        if(transaction != null){
            // When the host activity is gone, a non-null transaction leads to no result and no
            // message.
            if(this.rebateCheck.pendingPay.fragment.getHostActivity() != null){
                if(transaction.isProcessed() && transaction.isSuccessful()) {
                    Intent intent = this.rebateCheck.pendingPay.fragment.getHostActivity().getIntent();
                    if (intent == null) {
                        intent = new Intent();
                    }
                    // The extra is keyed by Transaction's canonical class name, so whoever
                    // receives the result must read it with that same key.
                    intent.putExtra(Transaction.class.getCanonicalName(), transaction);
                    this.rebateCheck.pendingPay.fragment.getHostActivity().setResult(Activity.RESULT_OK, intent);
                    this.rebateCheck.pendingPay.fragment.getHostActivity().hideKeyboard(null);
                    this.rebateCheck.pendingPay.fragment.getHostActivity().finish();
                }else if (transaction.isProcessed() && !transaction.isSuccessful()){
                    if(this.rebateCheck.pendingPay.fragment.getHostActivity() != null){
                        this.rebateCheck.pendingPay.fragment.getHostActivity().showMessageDialogSimple(this.rebateCheck.pendingPay.fragment.getResources().getString(R.string.stellar_transaction_failed), "", R.drawable.ic_v_tfc);
                    }
                }else if (!transaction.isProcessed()) {
                    Handler handler = new Handler();
                    // The no-argument Handler posts to the looper of the thread running this
                    // callback, so the pending dialog appears only after this method returns.
                    handler.post(new PendingResultDialogRunner(this, transaction));
                }
            }
        }else if(error != null){
            if(this.rebateCheck.pendingPay.fragment.getHostActivity() != null){
                this.rebateCheck.pendingPay.fragment.getHostActivity().showMessageDialogSimple(error, "", R.drawable.ic_v_tfc);
            }
        }
    }
}
