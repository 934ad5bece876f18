/*
 * Reopens the keyboard on the amount field after the keyless asset exchange path reports an error,
 * reaching the activity through three parent links.
 */
package cy.axiasoft.android.football.pandahaus;

class AssetExchangeRefreshAmountTask implements Runnable {

    final AssetExchangeCreateAccountCallback parent;

    AssetExchangeRefreshAmountTask(AssetExchangeCreateAccountCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.parent.parent.activity.showKeyboardFor(parent.parent.parent.activity.getActivity(), parent.parent.parent.activity.from_amount);
    }
}
