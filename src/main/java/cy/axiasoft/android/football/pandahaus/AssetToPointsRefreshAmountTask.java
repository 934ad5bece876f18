/*
 * Reopens the keyboard on the amount field after the keyless asset-to-points path reports an
 * error, through three parent links.
 */
package cy.axiasoft.android.football.pandahaus;

class AssetToPointsRefreshAmountTask implements Runnable {

    final AssetToPointsCreateAccountCallback parent;

    AssetToPointsRefreshAmountTask(AssetToPointsCreateAccountCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.parent.parent.activity.showKeyboardFor(parent.parent.parent.activity.getActivity(), parent.parent.parent.activity.from_amount);
    }
}
