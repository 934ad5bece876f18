/*
 * Reacts to the two-step-auth answer for a rebate request and picks how the rebate transfer is
 * sent. A false answer sends it at once with no PIN, no merchant and code -1. That transfer draws
 * on spending and savings, is labelled Rebate Request, and reports to RebateResultCallback. A true
 * answer closes the loading dialog and asks for an auth code through RebatePinCallback. Null
 * reports a network error.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.tasks.StellarTransferTask3;
import cy.axiasoft.android.football.pandahaus.tasks.TwoStepAuthTask3.TwoStepAuthListener;
import cy.axiasoft.android.football.pandahaus.view.LoadingDialogFragment;
import cy.axiasoft.android.r360.core.stellar.Operation;

class RebateCallback implements TwoStepAuthListener {

    final PayMerchantFragment fragment;
    /**
     * The loading dialog that RebatePinCallback shows again and that both result callbacks
     * dismiss, reached through their back-references.
     */
    final LoadingDialogFragment dialog;
    final Operation operation;

    RebateCallback(PayMerchantFragment fragment, LoadingDialogFragment dialog, Operation operation){
        this.fragment = fragment;
        this.dialog = dialog;
        this.operation = operation;
    }

    @Override
    public void onResult(Boolean aBoolean) {
        // Null is reported as a network error, and the loading dialog is released through dismiss.
        if (aBoolean == null) {
            if(this.fragment.getHostActivity() != null){
                this.fragment.getHostActivity().showMessageDialogSimple(this.fragment.getResources().getString(R.string.network_error), "", R.drawable.ic_v_tfc);
            }
            this.dialog.dismiss();
        } else if (!aBoolean) {
            // On this branch the loading dialog stays up, and RebateResultCallback dismisses it
            // when the result arrives.
            StellarTransferTask3 transferTask = new StellarTransferTask3(this.fragment.getHostActivity(), null, this.operation, false, null, this.fragment.currencyCode, -1, new RebateResultCallback(this));
            transferTask.useSpendingAndSavings().setMessage("Rebate Request").start();
        } else if (aBoolean) {
            this.dialog.dismiss();
            if(this.fragment.getHostActivity() != null){
                this.fragment.getHostActivity().showAuthCodeDialog(new RebatePinCallback(this));
            }
        }
    }
}
