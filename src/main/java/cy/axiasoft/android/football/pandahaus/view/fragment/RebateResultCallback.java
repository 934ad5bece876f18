/*
 * Handles the result of the no-PIN rebate transfer started by RebateCallback. It closes the
 * loading dialog at once. A processed success shows the rebate-sent dialog, and a processed
 * failure shows a failure message. An unprocessed transaction shows the pending dialog through
 * RebateResultRunner. With no transaction, a non-null error text is shown.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import android.os.Handler;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.tasks.StellarTransferTask3.TransferListener;
import cy.axiasoft.android.r360.core.stellar.Transaction;

class RebateResultCallback implements TransferListener {

    /**
     * Back-reference that gives access to the shared fragment, dialog and operation.
     */
    final RebateCallback rebateCallback;

    RebateResultCallback(RebateCallback rebateCallback){
        this.rebateCallback = rebateCallback;
    }

    @Override
    public void onTransferResult(Transaction transaction, String error) {
        // dismiss is called before branching, so it runs for every outcome. A null transaction with a
        // null error shows nothing.
        this.rebateCallback.dialog.dismiss();
        if(transaction != null){
            if(this.rebateCallback.fragment.getHostActivity() != null){
                if(transaction.isProcessed() && transaction.isSuccessful()) {
                    // The activity is not finished here, unlike on the merchant payment success
                    // path.
                    this.rebateCallback.fragment.showRebateSentDialog(this.rebateCallback.fragment.merchant, transaction);
                }else if (transaction.isProcessed() && !transaction.isSuccessful()){
                    if(this.rebateCallback.fragment.getHostActivity() != null){
                        this.rebateCallback.fragment.getHostActivity().showMessageDialogSimple(this.rebateCallback.fragment.getResources().getString(R.string.stellar_transaction_failed), "", R.drawable.ic_v_tfc);
                    }
                }else if (!transaction.isProcessed()) {
                    // The no-argument Handler posts to the current thread's looper, which delays
                    // the dialog until this callback returns.
                    Handler handler = new Handler();
                    handler.post(new RebateResultRunner(this, transaction));
                }
            }
        }else if(error != null){
            if(this.rebateCallback.fragment.getHostActivity() != null){
                this.rebateCallback.fragment.getHostActivity().showMessageDialogSimple(error, "", R.drawable.ic_v_tfc);
            }
        }
    }
}
