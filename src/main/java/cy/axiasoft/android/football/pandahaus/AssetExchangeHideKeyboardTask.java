/*
 * Hides the keyboard for the amount field; posted to that field when the user confirms an asset
 * exchange.
 */
package cy.axiasoft.android.football.pandahaus;

class AssetExchangeHideKeyboardTask implements Runnable {

    final AssetExchangeConfirmListener parent;

    AssetExchangeHideKeyboardTask(AssetExchangeConfirmListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.activity.hideKeyboard(parent.activity.from_amount);
    }
}
