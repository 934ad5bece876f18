/*
 * Completes the asset-to-points exchange started with no key, after the two-step check returned
 * false. Progress is closed at once. An error is shown, the conversion recomputed and the keyboard
 * reopened. Success shows a completion dialog and finishes the activity with RESULT_OK one second
 * later.
 */
package cy.axiasoft.android.football.pandahaus;

import android.os.Handler;
import android.os.Looper;

import cy.axiasoft.android.football.pandahaus.tasks.StellarExchangeTask;

class AssetToPointsCreateAccountCallback implements StellarExchangeTask.StellarExchangeListener {

    final AssetToPointsAccountCallback parent;

    AssetToPointsCreateAccountCallback(AssetToPointsAccountCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onResult(String error) {
        parent.parent.dialog.dismiss();
        if(error != null){
            parent.parent.activity.showMessageDialogSimple(error,"", 0);
            parent.parent.activity.updateConversion(parent.parent.activity.from_amount.getText().toString());
            parent.parent.activity.from_amount.post(new AssetToPointsRefreshAmountTask(this));
        }else{
            parent.parent.activity.showPositiveDialog(parent.parent.activity.getResources().getString(R.string.your_transaction_is_completed) ,"", null);
            new Handler(Looper.getMainLooper()).postDelayed(new AssetToPointsRefreshWalletTask(this), 1000);
        }
    }
}
