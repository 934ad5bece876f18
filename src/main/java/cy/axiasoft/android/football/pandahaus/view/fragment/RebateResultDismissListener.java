/*
 * Ends the host activity after the pending-transaction dialog from RebateResultRunner is
 * dismissed. The launch intent, or a new one if there is none, gets the unprocessed transaction
 * under Transaction's canonical name. It is returned with RESULT_CANCELED, then the keyboard is
 * hidden and the activity finished.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import android.app.Activity;
import android.content.Intent;

import cy.axiasoft.android.football.pandahaus.view.ConfirmDialogFragment.DismissListener;
import cy.axiasoft.android.r360.core.stellar.Transaction;

class RebateResultDismissListener implements DismissListener {

    final RebateResultRunner runner;

    RebateResultDismissListener(RebateResultRunner runner){
        this.runner = runner;
    }

    @Override
    public void onDismiss() {
        // Reached through runner.rebateResult.rebateCallback.fragment, the same fragment the
        // rebate request started from.
        Intent intent = this.runner.rebateResult.rebateCallback.fragment.getHostActivity().getIntent();
        if(intent == null){
            intent = new Intent();
        }
        intent.putExtra(Transaction.class.getCanonicalName(), this.runner.transaction);
        this.runner.rebateResult.rebateCallback.fragment.getHostActivity().setResult(Activity.RESULT_CANCELED, intent);
        this.runner.rebateResult.rebateCallback.fragment.getHostActivity().hideKeyboard(null);
        this.runner.rebateResult.rebateCallback.fragment.getHostActivity().finish();
    }
}
