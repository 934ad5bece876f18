/*
 * Completes the points exchange started with no key. Progress is closed first. An error shows the
 * message and recomputes the conversion, but does not reopen the keyboard as the asset paths do.
 * Success shows a completion dialog and finishes the activity with RESULT_OK one second later.
 */
package cy.axiasoft.android.football.pandahaus;

import android.os.Handler;
import android.os.Looper;

import cy.axiasoft.android.football.pandahaus.tasks.ExchangePointsTask;

class PointsExchangeCreateAccountCallback implements ExchangePointsTask.ExchangeListener {

    final PointsExchangeAccountCallback parent;

    PointsExchangeCreateAccountCallback(PointsExchangeAccountCallback parent) {
        this.parent = parent;
    }


    @Override
    public void onComplete(String error) {
        parent.parent.dialog.dismiss();
        if(error != null){
            parent.parent.activity.showMessageDialogSimple(error,"", 0);
            parent.parent.activity.updateConversion(parent.parent.activity.from_amount.getText().toString());
        }else{
            parent.parent.activity.showPositiveDialog(parent.parent.activity.getResources().getString(R.string.your_transaction_is_completed) ,"", null);
            new Handler(Looper.getMainLooper()).postDelayed(new PointsExchangeFinishTask(this), 1000);
        }
    }
}
