/*
 * Reacts to the asset exchange confirmation dialog. It holds the activity, progress dialog, amount
 * and both asset codes, and every later callback in the chain reads these through its parent
 * field. Confirming hides the keyboard, shows progress and starts the two-step check.
 */
package cy.axiasoft.android.football.pandahaus;

import cy.axiasoft.android.football.pandahaus.tasks.TwoStepAuthTask3;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment2;
import cy.axiasoft.android.football.pandahaus.view.LoadingDialogFragment;

import java.math.BigDecimal;

 class AssetExchangeConfirmListener implements ConfirmDeleteDialogFragment2.ConfirmDeleteCallback {

    final ExchangeCryptoActivity activity;
    final LoadingDialogFragment dialog;
    final BigDecimal amount;
    final String assetFrom;
    final String assetTo;
     AssetExchangeConfirmListener(ExchangeCryptoActivity activity, LoadingDialogFragment dialog, BigDecimal amount, final String assetFrom, final String assetTo) {
        this.activity = activity;
        this.dialog = dialog;
        this.amount = amount;
        this.assetFrom = assetFrom;
        this.assetTo = assetTo;
     }

    @Override
    public void onConfirm() {
        activity.from_amount.post(new AssetExchangeHideKeyboardTask(this));
        dialog.showDialog(activity.getSupportFragmentManager());
        new TwoStepAuthTask3(activity.getActivity(), new AssetExchangeAccountCallback(this)).start();
    }

    @Override
    public void onCancel() {
        // Re-running updateConversion re-enables the exchange button, which submitExchange
        // disabled before opening this dialog, and redraws the balances from the current text.
        activity.updateConversion(activity.from_amount.getText().toString());
    }

    @Override
    public void onDismiss() {

    }
}
