/*
 * Closes the loading dialog when RebateTextTransferListener's delayed post fires. It acts only
 * while the fragment has a host activity and is still added, and only when the dialog is non-null.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

class RebateTextDelayedRunnable implements Runnable {
    final RebateTextTransferListener textTransferListener;

    RebateTextDelayedRunnable(RebateTextTransferListener textTransferListener) {
        this.textTransferListener = textTransferListener;
    }

    @Override
    public void run() {
        if (textTransferListener.textConfirmListener.authListener.deleteCallback.rebate.getHostActivity() != null &&
                textTransferListener.textConfirmListener.authListener.deleteCallback.rebate.isAdded()) {
            if (textTransferListener.textConfirmListener.authListener.deleteCallback.dialog != null) {
                textTransferListener.textConfirmListener.authListener.deleteCallback.dialog.dismiss();
            }
        }
    }
}
