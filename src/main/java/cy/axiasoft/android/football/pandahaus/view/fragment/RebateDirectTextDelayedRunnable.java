/*
 * Closes the direct path's loading dialog when RebateDirectTextTransferListener's delayed post
 * fires. It acts only while the fragment still has a host activity and is added, so a fragment
 * that has gone away is not touched.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

class RebateDirectTextDelayedRunnable implements Runnable {
    final RebateDirectTextTransferListener textTransferListener;

    RebateDirectTextDelayedRunnable(RebateDirectTextTransferListener textTransferListener) {
        this.textTransferListener = textTransferListener;
    }

    @Override
    public void run() {
        if (textTransferListener.textConfirmListener.callback.rebate.getHostActivity() != null &&
                textTransferListener.textConfirmListener.callback.rebate.isAdded()) {
            if (textTransferListener.textConfirmListener.callback.dialog != null) {
                textTransferListener.textConfirmListener.callback.dialog.dismiss();
            }
        }
    }
}
