/*
 * Runnable posted by RebatePinResultCallback for an unprocessed rebate transaction. It shows the
 * pending-transaction dialog and attaches RebatePinDismissListener, so closing the dialog ends the
 * activity.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDialogFragment;
import cy.axiasoft.android.r360.core.stellar.Transaction;

class RebatePinPendingRunner implements Runnable{

    final RebatePinResultCallback pinResult;
    /**
     * Held for the dismiss listener, which puts it into the result intent.
     */
    final Transaction transaction;

    RebatePinPendingRunner(RebatePinResultCallback pinResult, Transaction transaction){
        this.pinResult = pinResult;
        this.transaction = transaction;
    }

    @Override
    public void run() {
        ConfirmDialogFragment confirm = ConfirmDialogFragment.newInstance(R.string.stellar_transaction_pending_title, R.string.stellar_transaction_pending_message, R.string.button_ok);
        confirm.setDismissListener(new RebatePinDismissListener(this));
        confirm.showDialog(this.pinResult.pinCallback.rebateCallback.fragment.getHostActivity().getSupportFragmentManager());
    }
}
