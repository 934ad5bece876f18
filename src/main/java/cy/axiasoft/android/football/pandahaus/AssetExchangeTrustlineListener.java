/*
 * Continues the asset exchange once a code is entered. The progress dialog is shown again, then
 * ExchangeTask receives the trimmed text as its key argument, together with the amount and asset
 * codes held by the confirm listener. A null input starts nothing, so the progress dialog closed
 * before the prompt stays closed.
 */
package cy.axiasoft.android.football.pandahaus;

import cy.axiasoft.android.football.pandahaus.tasks.ExchangeTask;
import cy.axiasoft.android.football.pandahaus.view.TextPromptDialogFragment;

class AssetExchangeTrustlineListener implements TextPromptDialogFragment.TextConfirmListener {

    final AssetExchangeAccountCallback parent;

    AssetExchangeTrustlineListener(AssetExchangeAccountCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onConfirm(String input) {
        if (input != null) {
            String stellarPK = input.trim();
            AssetExchangeConfirmListener confirmListener = parent.parent;
            confirmListener.dialog.showDialog(confirmListener.activity.getActivity().getSupportFragmentManager());
            ExchangeTask transferTask = new ExchangeTask(parent.parent.activity.getActivity(), stellarPK, confirmListener.amount, confirmListener.assetFrom, confirmListener.assetTo, false, new AssetExchangeTransferCallback(this));
            transferTask.start();
        }
    }
}
