/*
 * Takes the auth code the user typed and starts the bonus transfer with it. It reuses the
 * operation, currency code and loading dialog held by the BonusRequestCallback, and sends the
 * outcome to ProcessResultCallback.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import cy.axiasoft.android.football.pandahaus.tasks.StellarTransferTask3;
import cy.axiasoft.android.football.pandahaus.view.TextPromptDialogFragment;

class ItemBonusInputCallback implements TextPromptDialogFragment.TextConfirmListener {

    final BonusRequestCallback callback;

    ItemBonusInputCallback(BonusRequestCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onConfirm(String text) {
        // On null no transfer starts, and the loading dialog, already dismissed by
        // BonusRequestCallback, stays closed.
        if (text == null) {
           // nothing to do
        } else {
            // Leading and trailing whitespace is dropped before the code is sent.
            text = text.trim();
            // show the loading dialog before the transfer
            callback.loadingDialog.showDialog(callback.fragment.getHostActivity().getSupportFragmentManager());
            // use both the spending and savings portions
            new StellarTransferTask3(callback.fragment.getHostActivity(), text, callback.operation, false, null, callback.fragment.currencyCode,-1,
                    new ProcessResultCallback(this)).useSpendingAndSavings().setMessage("Item Bonus Request").start();
        }
    }
}
