/*
 * Runnable posted by RebateResultCallback for an unprocessed rebate transaction. It builds the
 * pending-transaction dialog from string resources and wires RebateResultDismissListener before
 * showing it with the host activity's fragment manager.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDialogFragment;
import cy.axiasoft.android.r360.core.stellar.Transaction;

class RebateResultRunner implements Runnable{

    final RebateResultCallback rebateResult;
    final Transaction transaction;

    RebateResultRunner(RebateResultCallback rebateResult, Transaction transaction){
        this.rebateResult = rebateResult;
        this.transaction = transaction;
    }

    @Override
    public void run() {
        ConfirmDialogFragment confirm = ConfirmDialogFragment.newInstance(R.string.stellar_transaction_pending_title, R.string.stellar_transaction_pending_message, R.string.button_ok);
        // The listener is set before showDialog, so it is in place before the user can close the
        // dialog.
        confirm.setDismissListener(new RebateResultDismissListener(this));
        confirm.showDialog(this.rebateResult.rebateCallback.fragment.getHostActivity().getSupportFragmentManager());
    }
}
