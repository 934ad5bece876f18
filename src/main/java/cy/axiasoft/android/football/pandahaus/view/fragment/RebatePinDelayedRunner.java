package cy.axiasoft.android.football.pandahaus.view.fragment;

/**
 * Runs 200 ms after a PIN rebate result. It calls dismiss only if the host activity still exists and
 * isAdded() holds.
 */
class RebatePinDelayedRunner implements Runnable{

    final RebatePinResultCallback pinResult;

    RebatePinDelayedRunner(RebatePinResultCallback pinResult){
        this.pinResult = pinResult;
    }

    @Override
    public void run() {
        if(this.pinResult.pinCallback.rebateCallback.fragment.getHostActivity() != null && this.pinResult.pinCallback.rebateCallback.fragment.isAdded()) {
            if (this.pinResult.pinCallback.rebateCallback.dialog != null) {
                this.pinResult.pinCallback.rebateCallback.dialog.dismiss();
            }
        }
    }
}
