/*
 * Hides the keyboard for the amount field; posted to that field when an asset-to-points exchange
 * is confirmed.
 */
package cy.axiasoft.android.football.pandahaus;

class AssetToPointsHideKeyboardTask implements Runnable {

    final AssetToPointsConfirmListener parent;

    AssetToPointsHideKeyboardTask(AssetToPointsConfirmListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.activity.hideKeyboard(parent.activity.from_amount);
    }
}
