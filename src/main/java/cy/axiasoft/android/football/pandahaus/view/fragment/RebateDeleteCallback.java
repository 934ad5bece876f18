/*
 * Starts the rebate flow once the user confirms in the delete-confirmation dialog: it shows the
 * loading dialog, then runs TwoStepAuthTask3, whose answer goes to RebateAuthListener. Its fields
 * are the shared state that each later listener in this chain reaches back to.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import cy.axiasoft.android.football.pandahaus.tasks.TwoStepAuthTask3;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment2;
import cy.axiasoft.android.football.pandahaus.view.LoadingDialogFragment;
import cy.axiasoft.android.r360.core.stellar.Operation;

class RebateDeleteCallback implements ConfirmDeleteDialogFragment2.ConfirmDeleteCallback {
    final PayMerchantFragmentRebate rebate;
    final LoadingDialogFragment dialog;
    final Operation operation;
    final int requestCode;

    RebateDeleteCallback(PayMerchantFragmentRebate rebate, LoadingDialogFragment dialog,
                         Operation operation, int requestCode) {
        this.rebate = rebate;
        this.dialog = dialog;
        this.operation = operation;
        this.requestCode = requestCode;
    }

    /**
     * Cancel and dismiss do nothing, so the flow starts only through onConfirm.
     */
    @Override
    public void onCancel() {

    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void onConfirm() {
        dialog.showDialog(rebate.getHostActivity().getSupportFragmentManager());
        TwoStepAuthTask3 authTask = new TwoStepAuthTask3(rebate.getHostActivity(), new RebateAuthListener(this));
        authTask.start();
    }
}
