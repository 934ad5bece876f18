/*
 * Closes the progress dialog 200 ms after a keyed asset-to-points exchange returns. It returns
 * early once getActivity() is null and skips a null dialog.
 */
package cy.axiasoft.android.football.pandahaus;

class AssetToPointsDismissProgressTask implements Runnable {

    final AssetToPointsTransferCallback parent;

    AssetToPointsDismissProgressTask(AssetToPointsTransferCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        if(parent.parent.parent.parent.activity.getActivity() == null){
            return;
        }
        if(parent.parent.parent.parent.dialog != null){
            parent.parent.parent.parent.dialog.dismiss();
        }
    }
}
