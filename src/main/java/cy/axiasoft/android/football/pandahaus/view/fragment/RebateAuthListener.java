/*
 * Routes the answer of the two-step-auth check that RebateDeleteCallback starts. A null answer
 * shows the network-error message and closes the loading dialog. False sends the transfer at once
 * through StellarTransferTask3 with no code. True closes the loading dialog and asks the user for
 * an authentication code. Every value it uses (fragment, dialog, operation, request code) is read
 * through the deleteCallback it holds.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.tasks.StellarTransferTask3;
import cy.axiasoft.android.football.pandahaus.tasks.TwoStepAuthTask3;

class RebateAuthListener implements TwoStepAuthTask3.TwoStepAuthListener {
    final RebateDeleteCallback deleteCallback;

    RebateAuthListener(RebateDeleteCallback deleteCallback) {
        this.deleteCallback = deleteCallback;
    }

    @Override
    public void onResult(Boolean needsOTP) {
        if (needsOTP == null) { // network error
            if (deleteCallback.rebate.getHostActivity() != null) {
                deleteCallback.rebate.getHostActivity().showMessageDialogSimple(deleteCallback.rebate.getResources().getString(R.string.network_error),
                        "", R.drawable.ic_v_tfc);
            }
            deleteCallback.dialog.dismiss();
        } else if (!needsOTP) {
            // The loading dialog stays open on this branch; RebateTransferListener dismisses it
            // when the transfer reports back.
            new StellarTransferTask3(deleteCallback.rebate.getHostActivity(), null,
                    deleteCallback.operation, false, deleteCallback.rebate.merchant, deleteCallback.rebate.fiatCurrency,
                    deleteCallback.requestCode, new RebateTransferListener(this)).start();
        } else if (needsOTP) {
            deleteCallback.dialog.dismiss();
            if (deleteCallback.rebate.getHostActivity() != null) {
                deleteCallback.rebate.getHostActivity().showAuthCodeDialog(new RebateTextConfirmListener(this));
            }
        }
    }
}
