/*
 * Runnable posted by PaymentResultCallback when a transfer is not yet processed. It shows a
 * pending-transaction dialog with R.string.button_ok as its button and attaches
 * PendingResultDismissListener, so closing the dialog is what ends the activity.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDialogFragment;
import cy.axiasoft.android.r360.core.stellar.Transaction;

class PendingResultDialogRunner implements Runnable{

    final PaymentResultCallback paymentResult;
    /**
     * Kept so the dismiss listener can return it in the result intent.
     */
    final Transaction transaction;

    PendingResultDialogRunner(PaymentResultCallback paymentResult, Transaction transaction){
        this.paymentResult = paymentResult;
        this.transaction = transaction;
    }

    @Override
    public void run() {
        ConfirmDialogFragment confirm = ConfirmDialogFragment.newInstance(R.string.stellar_transaction_pending_title, R.string.stellar_transaction_pending_message, R.string.button_ok);
        confirm.setDismissListener(new PendingResultDismissListener(this));
        confirm.showDialog(this.paymentResult.rebateCheck.pendingPay.fragment.getHostActivity().getSupportFragmentManager());
    }
}
