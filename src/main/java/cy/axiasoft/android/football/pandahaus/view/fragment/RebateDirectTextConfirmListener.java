/*
 * Handles the code typed into the text prompt on the direct rebate path: it reopens the loading
 * dialog and sends the transfer with that code, reporting back to
 * RebateDirectTextTransferListener.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import cy.axiasoft.android.football.pandahaus.tasks.StellarTransferTask3;
import cy.axiasoft.android.football.pandahaus.view.TextPromptDialogFragment;

class RebateDirectTextConfirmListener implements TextPromptDialogFragment.TextConfirmListener {
    final RebateDirectCallback callback;

    RebateDirectTextConfirmListener(RebateDirectCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onConfirm(String otpCode) {
        // A null code starts nothing; otherwise surrounding whitespace is trimmed before the code
        // is sent.
        if (otpCode != null) {
            String twoStep = otpCode.trim();

            callback.dialog.showDialog(callback.rebate.getHostActivity().getSupportFragmentManager());

            // Unlike RebateTextConfirmListener, this passes no merchant and -1 as the request
            // code, and turns on useSpendingAndSavings with the message "Rebate Request".
            new StellarTransferTask3(callback.rebate.getHostActivity(), twoStep, callback.operation,
                    false, null, callback.rebate.fiatCurrency,
                    -1, new RebateDirectTextTransferListener(this))
                    .useSpendingAndSavings().setMessage("Rebate Request").start();
        }
    }
}
