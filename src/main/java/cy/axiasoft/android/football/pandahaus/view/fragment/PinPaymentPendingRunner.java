/*
 * Runnable posted by PinPaymentResultCallback for an unprocessed transaction. It shows the
 * pending-transaction dialog through the host activity's fragment manager and wires
 * PinPaymentDismissListener, so closing the dialog finishes the activity.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDialogFragment;
import cy.axiasoft.android.r360.core.stellar.Transaction;

class PinPaymentPendingRunner implements Runnable{

    final PinPaymentResultCallback pinResult;
    /**
     * The unprocessed transaction, which the dismiss listener reads back for the result intent.
     */
    final Transaction transaction;

    PinPaymentPendingRunner(PinPaymentResultCallback pinResult, Transaction transaction){
        this.pinResult = pinResult;
        this.transaction = transaction;
    }

    @Override
    public void run() {
        ConfirmDialogFragment confirm = ConfirmDialogFragment.newInstance(R.string.stellar_transaction_pending_title, R.string.stellar_transaction_pending_message, R.string.button_ok);
        confirm.setDismissListener(new PinPaymentDismissListener(this));
        confirm.showDialog(this.pinResult.pinEntry.rebateCheck.pendingPay.fragment.getHostActivity().getSupportFragmentManager());
    }
}
