/*
 * Takes the code the user types after RebateAuthListener finds a code is needed. It reopens the
 * loading dialog that listener closed and sends the transfer with the code, merchant, fiat
 * currency and the callback's request code; the result goes to RebateTextTransferListener.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import cy.axiasoft.android.football.pandahaus.tasks.StellarTransferTask3;
import cy.axiasoft.android.football.pandahaus.view.TextPromptDialogFragment;

class RebateTextConfirmListener implements TextPromptDialogFragment.TextConfirmListener {
    final RebateAuthListener authListener;

    RebateTextConfirmListener(RebateAuthListener authListener) {
        this.authListener = authListener;
    }

    @Override
    public void onConfirm(String otpCode) {
        // A null code starts no transfer; otherwise surrounding whitespace is trimmed before it is
        // sent.
        if (otpCode != null) {
            String twoStep = otpCode.trim();

            authListener.deleteCallback.dialog.showDialog(authListener.deleteCallback.rebate.getHostActivity().getSupportFragmentManager());
            new StellarTransferTask3(authListener.deleteCallback.rebate.getHostActivity(), twoStep, authListener.deleteCallback.operation,
                    false, authListener.deleteCallback.rebate.merchant, authListener.deleteCallback.rebate.fiatCurrency,
                    authListener.deleteCallback.requestCode, new RebateTextTransferListener(this)).start();
        }
    }
}
