/*
 * Handles the outcome of the two-step check started when an asset exchange is confirmed, choosing
 * one of three paths from a nullable Boolean. Null shows a network error and closes the progress
 * dialog. False starts the exchange with a null key and keeps the dialog up. True closes the
 * dialog and prompts for a code, whose listener continues the exchange.
 */
package cy.axiasoft.android.football.pandahaus;

import cy.axiasoft.android.football.pandahaus.tasks.ExchangeTask;
import cy.axiasoft.android.football.pandahaus.tasks.TwoStepAuthTask3;

class AssetExchangeAccountCallback implements TwoStepAuthTask3.TwoStepAuthListener {

    final AssetExchangeConfirmListener parent;

    AssetExchangeAccountCallback(AssetExchangeConfirmListener parent) {
        this.parent = parent;
    }

    @Override
    public void onResult(Boolean trustlineSet) {
        if(trustlineSet == null) {
            // error
            parent.activity.showMessageDialogSimple(parent.activity.getResources().getString(R.string.network_error) ,"", R.drawable.ic_dialog_error);
            parent.dialog.dismiss();
        }else if (!trustlineSet){
            ExchangeTask transferTask = new ExchangeTask(parent.activity.getActivity(), null, parent.amount, parent.assetFrom, parent.assetTo, false, new AssetExchangeCreateAccountCallback(this));
            transferTask.start();
        }else if (trustlineSet){
            parent.dialog.dismiss();
            parent.activity.showAuthCodeDialog(new AssetExchangeTrustlineListener(this));
        }
    }
}
