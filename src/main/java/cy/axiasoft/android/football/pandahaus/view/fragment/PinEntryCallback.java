/*
 * Receives the text typed into the auth-code prompt that RebateCheckCallback shows, and runs the
 * merchant transfer with it as the PIN. It shows the shared loading dialog again and passes the
 * fragment's merchant and currency code, plus the stored operation and code. Results go to
 * PinPaymentResultCallback.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import cy.axiasoft.android.football.pandahaus.tasks.StellarTransferTask3;
import cy.axiasoft.android.football.pandahaus.view.TextPromptDialogFragment.TextConfirmListener;

class PinEntryCallback implements TextConfirmListener {

    final RebateCheckCallback rebateCheck;

    PinEntryCallback(RebateCheckCallback rebateCheck){
        this.rebateCheck = rebateCheck;
    }

    @Override
    public void onConfirm(String s) {
        // A null text starts nothing. The loading dialog had already gone through dismiss before the
        // prompt was shown.
        if(s != null){
            // Surrounding whitespace is dropped. A string that is empty after trimming still
            // starts a transfer.
            String pin = s.trim();
            this.rebateCheck.pendingPay.dialog.showDialog(this.rebateCheck.pendingPay.fragment.getHostActivity().getSupportFragmentManager());
            StellarTransferTask3 transferTask2 = new StellarTransferTask3(this.rebateCheck.pendingPay.fragment.getHostActivity(), pin, this.rebateCheck.pendingPay.operation, false, this.rebateCheck.pendingPay.fragment.merchant, this.rebateCheck.pendingPay.fragment.currencyCode, this.rebateCheck.pendingPay.code, new PinPaymentResultCallback(this));
            transferTask2.start();
        }
    }
}
