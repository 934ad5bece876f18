/*
 * Turns the swap quote that confirmSwap requests into a confirmation dialog, or into an error
 * dialog when the quote fails. It keeps the adapter and the entered amount, so that confirming
 * through SwapConfirmCallback calls startSwap with the same amount.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.tasks.SwapEstimateTask;
import cy.axiasoft.android.r360.core.assets.ContactInfo;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment2;

import java.math.BigDecimal;

class SwapQuoteCallback implements SwapEstimateTask.OnSwapEstimateListener{
    final EtherWalletListAdapter adapter;
    final BigDecimal amount;

    SwapQuoteCallback(EtherWalletListAdapter adapter, BigDecimal amount) {
        this.adapter = adapter;
        this.amount = amount;
    }

    @Override
    public void onSwapEstimate(ContactInfo payment, String error) {
        // Nothing is shown once the activity has been collected.
        if(adapter.activityRef.get() == null) return;
        if (error != null) {
            adapter.activityRef.get().showMessageDialogSimple(error, "", R.drawable.ic_v_tfc);
        } else {
            // The title shows the entered amount without trailing zeros. The body shows the amount
            // to receive after fees.
            final ConfirmDeleteDialogFragment2 dialogFragment = ConfirmDeleteDialogFragment2.newInstance(adapter.activityRef.get().getResources().getString(R.string.swap)
                            + " " + amount.stripTrailingZeros().toPlainString() + " PANDA",
                    "BSC -> POLYGON<br> You will get " + payment.getAmountAfterFees() + " PANDA (POLYGON)", R.string.swap, R.string.button_cancel, R.drawable.ic_v_arrows_sq);
            // SwapConfirmCallback reads the adapter and the amount back from this object when the
            // user confirms.
            dialogFragment.setCallback(new SwapConfirmCallback(this));

            dialogFragment.showDialog(adapter.activityRef.get().getSupportFragmentManager());
        }
    }
}
