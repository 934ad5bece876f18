/*
 * Finishes the asset-to-points exchange submitted with the entered code. Progress is closed 200 ms
 * later by a task that first checks the activity still exists. On error the message is shown, the
 * conversion recomputed and the keyboard reopened. On success a completion dialog appears and the
 * activity finishes with RESULT_OK one second later.
 */
package cy.axiasoft.android.football.pandahaus;

import android.os.Handler;
import android.os.Looper;

import cy.axiasoft.android.football.pandahaus.tasks.StellarExchangeTask;

class AssetToPointsTransferCallback implements StellarExchangeTask.StellarExchangeListener {

    final AssetToPointsTrustlineListener parent;

    AssetToPointsTransferCallback(AssetToPointsTrustlineListener parent) {
        this.parent = parent;
    }

    @Override
    public void onResult(String error) {
        new Handler(Looper.getMainLooper()).postDelayed(new AssetToPointsDismissProgressTask(this), 200);
        if(error != null){
            parent.parent.parent.activity.showMessageDialogSimple(error,"", 0);
            parent.parent.parent.activity.updateConversion(parent.parent.parent.activity.from_amount.getText().toString());
            parent.parent.parent.activity.from_amount.post(new AssetToPointsAmountRefreshTask(this));
        }else{
            parent.parent.parent.activity.showPositiveDialog(parent.parent.parent.activity.getResources().getString(R.string.your_transaction_is_completed) ,"", null);
            new Handler(Looper.getMainLooper()).postDelayed(new AssetToPointsFinishTask(this), 1000);
        }
    }
}
