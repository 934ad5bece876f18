/*
 * Runs one second after the keyless asset-to-points path succeeds. It closes the current dialog,
 * marks the given refresh key through RefreshFlags, and finishes the activity with RESULT_OK.
 */
package cy.axiasoft.android.football.pandahaus;

import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;

class AssetToPointsRefreshWalletTask implements Runnable {

    final AssetToPointsCreateAccountCallback parent;

    AssetToPointsRefreshWalletTask(AssetToPointsCreateAccountCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.parent.parent.activity.dismissCurrentDialog();
        RefreshFlags.markRefresh(parent.parent.parent.activity.getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_VCARD");
        parent.parent.parent.activity.finishWithResult();
    }
}
