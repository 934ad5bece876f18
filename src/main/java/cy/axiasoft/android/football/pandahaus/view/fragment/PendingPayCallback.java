/*
 * Starts the merchant payment once the user confirms a prompt. It holds the fragment, loading
 * dialog, operation and code that the later callbacks in the chain read through their
 * back-references. Confirming runs a two-step-auth check whose answer goes to RebateCheckCallback.
 * Cancelling and onError do nothing.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import cy.axiasoft.android.football.pandahaus.tasks.TwoStepAuthTask3;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment2.ConfirmDeleteCallback;
import cy.axiasoft.android.football.pandahaus.view.LoadingDialogFragment;
import cy.axiasoft.android.r360.core.stellar.Operation;

class PendingPayCallback implements ConfirmDeleteCallback {

    final PayMerchantFragment fragment;
    final LoadingDialogFragment dialog;
    final Operation operation;
    /**
     * Passed unchanged to StellarTransferTask3 by RebateCheckCallback and PinEntryCallback.
     */
    final int code;

    PendingPayCallback(PayMerchantFragment fragment, LoadingDialogFragment dialog, Operation operation, int code){
        this.fragment = fragment;
        this.dialog = dialog;
        this.operation = operation;
        this.code = code;
    }

    @Override
    public void onConfirm() {
        // The dialog is shown before the task starts. The later callbacks in this chain call dismiss on
        // this same instance.
        this.dialog.showDialog(this.fragment.getHostActivity().getSupportFragmentManager());
        TwoStepAuthTask3 twoStepAuth = new TwoStepAuthTask3(this.fragment.getHostActivity(), new RebateCheckCallback(this));
        twoStepAuth.start();
    }

    @Override
    public void onCancel() {

    }

    public void onError() {

    }
}
