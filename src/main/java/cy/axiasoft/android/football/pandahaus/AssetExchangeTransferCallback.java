/*
 * Finishes the asset exchange submitted with the code typed into the prompt. Unlike the keyless
 * path, the progress dialog is closed 200 ms later by a task that first checks the activity still
 * exists. An error shows the message and recomputes the conversion before the keyboard reopens.
 * Success shows a completion dialog and finishes the activity one second later.
 */
package cy.axiasoft.android.football.pandahaus;

import android.os.Handler;
import android.os.Looper;

import cy.axiasoft.android.football.pandahaus.tasks.ExchangeTask;

class AssetExchangeTransferCallback implements ExchangeTask.ExchangeCallback {

    final AssetExchangeTrustlineListener parent;

    AssetExchangeTransferCallback(AssetExchangeTrustlineListener parent) {
        this.parent = parent;
    }

    @Override
    public void onExchangeResult(String error) {
        new Handler(Looper.getMainLooper()).postDelayed(new AssetExchangeDismissProgressTask(this), 200);
        if(error != null){
            parent.parent.parent.activity.showMessageDialogSimple(error,"", 0);
            parent.parent.parent.activity.updateConversion(parent.parent.parent.activity.from_amount.getText().toString());
            parent.parent.parent.activity.from_amount.post(new AssetExchangeAmountRefreshTask(this));
        }else{
            parent.parent.parent.activity.showPositiveDialog(parent.parent.parent.activity.getResources().getString(R.string.your_transaction_is_completed) ,"", null);
            new Handler(Looper.getMainLooper()).postDelayed(new AssetExchangeFinishTask(this), 1000);
        }
    }
}
