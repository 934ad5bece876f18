/*
 * Handles the result of the two-step check for an asset-to-points exchange, branching on a
 * nullable Boolean. Null shows a network error and closes progress. False starts
 * StellarExchangeTask with a null key while progress stays visible. True closes progress and shows
 * the code prompt, whose listener submits the exchange with the entered text.
 */
package cy.axiasoft.android.football.pandahaus;

import cy.axiasoft.android.football.pandahaus.tasks.StellarExchangeTask;
import cy.axiasoft.android.football.pandahaus.tasks.TwoStepAuthTask3;

class AssetToPointsAccountCallback implements TwoStepAuthTask3.TwoStepAuthListener {

    final AssetToPointsConfirmListener parent;

    AssetToPointsAccountCallback(AssetToPointsConfirmListener parent) {
        this.parent = parent;
    }

    @Override
    public void onResult(Boolean trustlineSet) {
        if(trustlineSet == null) {
            // error
            parent.activity.showMessageDialogSimple(parent.activity.getResources().getString(R.string.network_error) ,"", R.drawable.ic_dialog_error);
            parent.dialog.dismiss();
        }else if (!trustlineSet){
            StellarExchangeTask transferTask = new StellarExchangeTask(parent.activity.getActivity(), null, parent.amount, parent.assetFrom, parent.assetTo, false, new AssetToPointsCreateAccountCallback(this));
            transferTask.start();
        }else if (trustlineSet){
            parent.dialog.dismiss();
            parent.activity.showAuthCodeDialog(new AssetToPointsTrustlineListener(this));
        }
    }
}
