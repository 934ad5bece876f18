/*
 * Finishes the points exchange submitted with the entered code. Progress is closed 200 ms later by
 * a task that checks the activity still exists. An error shows the message and recomputes the
 * conversion. Success shows a completion dialog, then finishes the activity with RESULT_OK one
 * second later.
 */
package cy.axiasoft.android.football.pandahaus;

import android.os.Handler;
import android.os.Looper;

import cy.axiasoft.android.football.pandahaus.tasks.ExchangePointsTask;

class PointsExchangeTransferCallback implements ExchangePointsTask.ExchangeListener {

    final PointsExchangeTrustlineListener parent;

    PointsExchangeTransferCallback(PointsExchangeTrustlineListener parent) {
        this.parent = parent;
    }

    @Override
    public void onComplete(String error) {
        new Handler(Looper.getMainLooper()).postDelayed(new PointsExchangeDismissProgressTask(this), 200);
        if(error != null){
            parent.parent.parent.activity.showMessageDialogSimple(error,"", 0);
            parent.parent.parent.activity.updateConversion(parent.parent.parent.activity.from_amount.getText().toString());
        }else{
            parent.parent.parent.activity.showPositiveDialog(parent.parent.parent.activity.getResources().getString(R.string.your_transaction_is_completed) ,"", null);
            new Handler(Looper.getMainLooper()).postDelayed(new PointsExchangeCompleteTask(this), 1000);
        }
    }
}
