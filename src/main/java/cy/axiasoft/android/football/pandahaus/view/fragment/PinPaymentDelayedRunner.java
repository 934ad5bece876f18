package cy.axiasoft.android.football.pandahaus.view.fragment;

/**
 * Runs 200 ms after a PIN transfer result arrives.
 */
class PinPaymentDelayedRunner implements Runnable{

    final PinPaymentResultCallback pinResult;

    PinPaymentDelayedRunner(PinPaymentResultCallback pinResult){
        this.pinResult = pinResult;
    }

    @Override
    public void run() {
        // Both checks are repeated here because the activity may have finished during the delay.
        // dismiss is skipped when either check fails.
        if(this.pinResult.pinEntry.rebateCheck.pendingPay.fragment.getHostActivity() != null && this.pinResult.pinEntry.rebateCheck.pendingPay.fragment.isAdded()) {
            if (this.pinResult.pinEntry.rebateCheck.pendingPay.dialog != null) {
                this.pinResult.pinEntry.rebateCheck.pendingPay.dialog.dismiss();
            }
        }
    }
}
