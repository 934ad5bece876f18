/*
 * Reopens the keyboard on the amount field after a keyed asset-to-points exchange fails, reaching
 * the activity through four parent links.
 */
package cy.axiasoft.android.football.pandahaus;

class AssetToPointsAmountRefreshTask implements Runnable {

    final AssetToPointsTransferCallback parent;

    AssetToPointsAmountRefreshTask(AssetToPointsTransferCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.parent.parent.parent.activity.showKeyboardFor(parent.parent.parent.parent.activity.getActivity(), parent.parent.parent.parent.activity.from_amount);
    }
}
