/*
 * Answers the points exchange confirmation dialog. It holds the activity, progress dialog, point
 * count and target code that later callbacks reach through their parent links. Unlike the asset
 * listeners, confirming shows progress and starts the two-step check without hiding the keyboard.
 */
package cy.axiasoft.android.football.pandahaus;

import cy.axiasoft.android.football.pandahaus.tasks.TwoStepAuthTask3;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment2;
import cy.axiasoft.android.football.pandahaus.view.LoadingDialogFragment;

 class PointsExchangeConfirmListener implements ConfirmDeleteDialogFragment2.ConfirmDeleteCallback {

    final ExchangeCryptoActivity activity;
    final LoadingDialogFragment dialog;
    final int points;
    final String crypto;

     PointsExchangeConfirmListener(ExchangeCryptoActivity activity, LoadingDialogFragment dialog, int points, String crypto) {
        this.activity = activity;
        this.dialog = dialog;
        this.points = points;
        this.crypto = crypto;
     }

    @Override
    public void onConfirm() {
        dialog.showDialog(activity.getSupportFragmentManager());
        new TwoStepAuthTask3(activity.getActivity(), new PointsExchangeAccountCallback(this)).start();
    }

    @Override
    public void onCancel() {
        // Recomputing the conversion re-enables the button that submitExchange disabled.
        activity.updateConversion(activity.from_amount.getText().toString());
    }

    @Override
    public void onDismiss() {

    }
}
