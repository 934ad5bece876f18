/*
 * Submits the points exchange once a code is entered. Progress is shown again, then
 * ExchangePointsTask receives the trimmed input as its key argument, plus the point count and
 * target code from the confirm listener. A null input starts nothing, so the progress dialog stays
 * closed.
 */
package cy.axiasoft.android.football.pandahaus;

import cy.axiasoft.android.football.pandahaus.tasks.ExchangePointsTask;
import cy.axiasoft.android.football.pandahaus.view.TextPromptDialogFragment;

class PointsExchangeTrustlineListener implements TextPromptDialogFragment.TextConfirmListener {

    final PointsExchangeAccountCallback parent;

    PointsExchangeTrustlineListener(PointsExchangeAccountCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onConfirm(String input) {
        if (input != null) {
            String stellarPK = input.trim();
            PointsExchangeConfirmListener confirmListener = parent.parent;
            confirmListener.dialog.showDialog(confirmListener.activity.getActivity().getSupportFragmentManager());
            ExchangePointsTask transferTask = new ExchangePointsTask(parent.parent.activity.getActivity(), stellarPK, confirmListener.points, confirmListener.crypto, new PointsExchangeTransferCallback(this));
            transferTask.start();
        }
    }
}
