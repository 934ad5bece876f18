/*
 * Takes the auth code typed for a rebate, trims it and sends the rebate transfer with it as the
 * PIN. The shared loading dialog is shown again while RebatePinResultCallback waits for the
 * result. A null text does nothing.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import cy.axiasoft.android.football.pandahaus.tasks.StellarTransferTask3;
import cy.axiasoft.android.football.pandahaus.view.TextPromptDialogFragment.TextConfirmListener;

class RebatePinCallback implements TextConfirmListener {

    final RebateCallback rebateCallback;

    RebatePinCallback(RebateCallback rebateCallback){
        this.rebateCallback = rebateCallback;
    }

    @Override
    public void onConfirm(String s) {
        if(s != null){
            String pin = s.trim();
            this.rebateCallback.dialog.showDialog(this.rebateCallback.fragment.getHostActivity().getSupportFragmentManager());
            // Uses the same rebate settings as the no-PIN branch in RebateCallback: no merchant,
            // code -1, spending and savings, and the Rebate Request label.
            StellarTransferTask3 transferTask2= new StellarTransferTask3(this.rebateCallback.fragment.getHostActivity(), pin, this.rebateCallback.operation, false, null, this.rebateCallback.fragment.currencyCode, -1, new RebatePinResultCallback(this));
            transferTask2.useSpendingAndSavings().setMessage("Rebate Request").start();
        }
    }
}
