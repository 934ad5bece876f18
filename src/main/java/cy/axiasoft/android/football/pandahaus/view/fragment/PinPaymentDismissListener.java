/*
 * Ends the payment screen when the pending-transaction dialog from PinPaymentPendingRunner is
 * dismissed, mirroring PendingResultDismissListener for the PIN path. The launch intent, or a new
 * one if that is null, carries the unprocessed transaction back with RESULT_CANCELED. After that
 * the keyboard is hidden and the activity finished.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import android.app.Activity;
import android.content.Intent;

import cy.axiasoft.android.football.pandahaus.view.ConfirmDialogFragment.DismissListener;
import cy.axiasoft.android.r360.core.stellar.Transaction;

class PinPaymentDismissListener implements DismissListener {

    final PinPaymentPendingRunner runner;

    PinPaymentDismissListener(PinPaymentPendingRunner runner){
        this.runner = runner;
    }

    @Override
    public void onDismiss() {
        Intent intent = this.runner.pinResult.pinEntry.rebateCheck.pendingPay.fragment.getHostActivity().getIntent();
        if(intent == null){
            intent = new Intent();
        }
        // Keyed by Transaction's canonical name, as on the success path.
        intent.putExtra(Transaction.class.getCanonicalName(), this.runner.transaction);
        this.runner.pinResult.pinEntry.rebateCheck.pendingPay.fragment.getHostActivity().setResult(Activity.RESULT_CANCELED, intent);
        this.runner.pinResult.pinEntry.rebateCheck.pendingPay.fragment.getHostActivity().hideKeyboard(null);
        this.runner.pinResult.pinEntry.rebateCheck.pendingPay.fragment.getHostActivity().finish();
    }
}
