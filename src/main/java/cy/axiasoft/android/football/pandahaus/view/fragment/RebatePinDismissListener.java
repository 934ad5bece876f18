/*
 * Finishes the host activity once the pending-transaction dialog from RebatePinPendingRunner is
 * dismissed, returning RESULT_CANCELED with the unprocessed transaction attached. It reaches the
 * activity through runner.pinResult.pinCallback.rebateCallback.fragment and reuses the launch
 * intent when there is one.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import android.app.Activity;
import android.content.Intent;

import cy.axiasoft.android.football.pandahaus.view.ConfirmDialogFragment.DismissListener;
import cy.axiasoft.android.r360.core.stellar.Transaction;

class RebatePinDismissListener implements DismissListener {

    final RebatePinPendingRunner runner;

    RebatePinDismissListener(RebatePinPendingRunner runner){
        this.runner = runner;
    }

    @Override
    public void onDismiss() {
        Intent intent = this.runner.pinResult.pinCallback.rebateCallback.fragment.getHostActivity().getIntent();
        if(intent == null){
            intent = new Intent();
        }
        intent.putExtra(Transaction.class.getCanonicalName(), this.runner.transaction);
        // RebatePinResultCallback does not finish the activity itself on success; it calls
        // showRebateSentDialog instead.
        this.runner.pinResult.pinCallback.rebateCallback.fragment.getHostActivity().setResult(Activity.RESULT_CANCELED, intent);
        this.runner.pinResult.pinCallback.rebateCallback.fragment.getHostActivity().hideKeyboard(null);
        this.runner.pinResult.pinCallback.rebateCallback.fragment.getHostActivity().finish();
    }
}
