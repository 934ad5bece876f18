/*
 * Closes the payment screen once the pending-transaction dialog is dismissed, reaching the host
 * activity through the runner's back-reference chain. It returns RESULT_CANCELED rather than
 * RESULT_OK, but the result intent still carries the unprocessed transaction.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import android.app.Activity;
import android.content.Intent;

import cy.axiasoft.android.football.pandahaus.view.ConfirmDialogFragment.DismissListener;
import cy.axiasoft.android.r360.core.stellar.Transaction;

class PendingResultDismissListener implements DismissListener {

    final PendingResultDialogRunner runner;

    PendingResultDismissListener(PendingResultDialogRunner runner){
        this.runner = runner;
    }

    @Override
    public void onDismiss() {
        Intent intent = this.runner.paymentResult.rebateCheck.pendingPay.fragment.getHostActivity().getIntent();
        if(intent == null){
            intent = new Intent();
        }
        // Uses the same key as the success path in PaymentResultCallback.
        intent.putExtra(Transaction.class.getCanonicalName(), this.runner.transaction);
        this.runner.paymentResult.rebateCheck.pendingPay.fragment.getHostActivity().setResult(Activity.RESULT_CANCELED, intent);
        this.runner.paymentResult.rebateCheck.pendingPay.fragment.getHostActivity().hideKeyboard(null);
        this.runner.paymentResult.rebateCheck.pendingPay.fragment.getHostActivity().finish();
    }
}
