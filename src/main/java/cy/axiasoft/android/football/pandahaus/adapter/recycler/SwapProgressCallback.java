/*
 * Reports the outcome of a swap submitted with a 2FA code: an error text goes into a message
 * dialog, otherwise an OK dialog says the swap is in progress. It reaches the activity through the
 * TwoFactorCallback and SwapStartCallback chain and returns early if the activity is gone.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.tasks.SwapEstimateTask;
import cy.axiasoft.android.r360.core.assets.ContactInfo;

class SwapProgressCallback implements SwapEstimateTask.OnSwapEstimateListener{
    final TwoFactorCallback twoFactorCallback;

    SwapProgressCallback(TwoFactorCallback twoFactorCallback) {
        this.twoFactorCallback = twoFactorCallback;
    }

    @Override
    public void onSwapEstimate(ContactInfo payment, String error) {
        if (twoFactorCallback.startCallback.adapter.activityRef.get() == null) return;
        if (error != null) {
            twoFactorCallback.startCallback.adapter.activityRef.get().showMessageDialogSimple(error, "", R.drawable.ic_v_tfc);
        } else {
            twoFactorCallback.startCallback.adapter.activityRef.get().showOkDialog("Swap in progress", "You will get notified about the status of your transaction");
        }
    }
}
