/*
 * Reopens the keyboard on the amount field after a keyed asset exchange fails. It reaches the
 * activity through four parent links: transfer callback, trustline listener, account callback,
 * confirm listener.
 */
package cy.axiasoft.android.football.pandahaus;

class AssetExchangeAmountRefreshTask implements Runnable {

    final AssetExchangeTransferCallback parent;

    AssetExchangeAmountRefreshTask(AssetExchangeTransferCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.parent.parent.parent.activity.showKeyboardFor(parent.parent.parent.parent.activity.getActivity(), parent.parent.parent.parent.activity.from_amount);
    }
}
