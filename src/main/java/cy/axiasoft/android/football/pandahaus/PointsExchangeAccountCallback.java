/*
 * Handles the two-step check result for a points exchange, branching on a nullable Boolean. Null
 * shows a network error and closes progress. False starts ExchangePointsTask with a null key, the
 * point count and the target code, while progress stays up. True closes progress and shows the
 * code prompt, whose listener submits the exchange.
 */
package cy.axiasoft.android.football.pandahaus;

import cy.axiasoft.android.football.pandahaus.tasks.ExchangePointsTask;
import cy.axiasoft.android.football.pandahaus.tasks.TwoStepAuthTask3;

class PointsExchangeAccountCallback implements TwoStepAuthTask3.TwoStepAuthListener {

    final PointsExchangeConfirmListener parent;

    PointsExchangeAccountCallback(PointsExchangeConfirmListener parent) {
        this.parent = parent;
    }

    @Override
    public void onResult(Boolean trustlineSet) {
        if(trustlineSet == null) {
            // error
            parent.activity.showMessageDialogSimple(parent.activity.getResources().getString(R.string.network_error) ,"", R.drawable.ic_dialog_error);
            parent.dialog.dismiss();
        }else if (!trustlineSet){
            ExchangePointsTask transferTask = new ExchangePointsTask(parent.activity.getActivity(), null, parent.points, parent.crypto, new PointsExchangeCreateAccountCallback(this));
            transferTask.start();
        }else if (trustlineSet){
            parent.dialog.dismiss();
            parent.activity.showAuthCodeDialog(new PointsExchangeTrustlineListener(this));
        }
    }
}
