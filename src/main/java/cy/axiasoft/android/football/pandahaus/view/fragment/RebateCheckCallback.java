/*
 * Decides from the two-step-auth answer how the confirmed merchant payment is sent. Null shows a
 * network error and releases the loading dialog. False sends the transfer straight away with no
 * PIN through PaymentResultCallback. True asks for an auth code and passes it on through
 * PinEntryCallback. All shared values come from pendingPay.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.tasks.StellarTransferTask3;
import cy.axiasoft.android.football.pandahaus.tasks.TwoStepAuthTask3.TwoStepAuthListener;

class RebateCheckCallback implements TwoStepAuthListener {

    /**
     * Back-reference to the confirmation callback that started the check, which holds the
     * fragment, dialog, operation and code.
     */
    final PendingPayCallback pendingPay;

    RebateCheckCallback(PendingPayCallback pendingPay){
        this.pendingPay = pendingPay;
    }

    @Override
    public void onResult(Boolean aBoolean) {
        // The message is skipped if the host activity is gone, but the dismiss below still runs.
        if (aBoolean == null) {
            if(this.pendingPay.fragment.getHostActivity() != null){
                this.pendingPay.fragment.getHostActivity().showMessageDialogSimple(this.pendingPay.fragment.getResources().getString(R.string.network_error), "", R.drawable.ic_v_tfc);
            }
            this.pendingPay.dialog.dismiss();
        } else if (!aBoolean) {
            // The PIN is null on this path. The loading dialog stays up until
            // PaymentResultCallback calls dismiss.
            StellarTransferTask3 transferTask = new StellarTransferTask3(this.pendingPay.fragment.getHostActivity(), null, this.pendingPay.operation, false, this.pendingPay.fragment.merchant, this.pendingPay.fragment.currencyCode, this.pendingPay.code, new PaymentResultCallback(this));
            transferTask.start();
        } else if (aBoolean) {
            this.pendingPay.dialog.dismiss();
            // dismiss is called first, so the loading dialog does not sit under the PIN prompt.
            if(this.pendingPay.fragment.getHostActivity() != null){
                this.pendingPay.fragment.getHostActivity().showAuthCodeDialog(new PinEntryCallback(this));
            }
        }
    }
}
