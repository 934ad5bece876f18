/*
 * Reports the result of a swap submitted without a 2FA code, which SwapStartCallback sends when
 * 2FA is off: an error goes into a message dialog, otherwise an OK dialog says the swap is in
 * progress. Nothing is shown once the activity is gone.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.tasks.SwapEstimateTask;
import cy.axiasoft.android.r360.core.assets.ContactInfo;

class SwapResultCallback implements SwapEstimateTask.OnSwapEstimateListener {
    final SwapStartCallback startCallback;

    SwapResultCallback(SwapStartCallback startCallback) {
        this.startCallback = startCallback;
    }

    @Override
    public void onSwapEstimate(ContactInfo payment, String error) {
        if (startCallback.adapter.activityRef.get() == null) return;
        if (error != null) {
            startCallback.adapter.activityRef.get().showMessageDialogSimple(error, "", R.drawable.ic_v_tfc);
        } else {
            startCallback.adapter.activityRef.get().showOkDialog("Swap in progress", "You will get notified about the status of your transaction");
        }
    }
}
