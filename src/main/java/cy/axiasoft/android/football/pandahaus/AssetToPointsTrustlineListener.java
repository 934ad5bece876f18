/*
 * Submits the asset-to-points exchange once a code is entered. Progress is shown again, then
 * StellarExchangeTask gets the trimmed input as its key argument, plus the amount and asset codes
 * from the confirm listener. A null input starts nothing, so the progress dialog closed before the
 * prompt stays closed.
 */
package cy.axiasoft.android.football.pandahaus;

import cy.axiasoft.android.football.pandahaus.tasks.StellarExchangeTask;
import cy.axiasoft.android.football.pandahaus.view.TextPromptDialogFragment;

class AssetToPointsTrustlineListener implements TextPromptDialogFragment.TextConfirmListener {

    final AssetToPointsAccountCallback parent;

    AssetToPointsTrustlineListener(AssetToPointsAccountCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onConfirm(String input) {
        if (input != null) {
            String stellarPK = input.trim();
            AssetToPointsConfirmListener confirmListener = parent.parent;
            confirmListener.dialog.showDialog(confirmListener.activity.getActivity().getSupportFragmentManager());
            StellarExchangeTask transferTask = new StellarExchangeTask(parent.parent.activity.getActivity(), stellarPK, confirmListener.amount, confirmListener.assetFrom, confirmListener.assetTo, false, new AssetToPointsTransferCallback(this));
            transferTask.start();
        }
    }
}
