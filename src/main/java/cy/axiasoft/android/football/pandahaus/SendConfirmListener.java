/*
 * Acts on the send confirmation dialog. Confirming shows the loading dialog and starts a
 * TwoStepAuthTask3 precheck. Its PrecheckCallback then picks a direct transfer, a PIN prompt or a
 * network-error toast. This object holds the activity and the loading dialog for the whole
 * callback chain, while cancel and skip do nothing.
 */
package cy.axiasoft.android.football.pandahaus;

import cy.axiasoft.android.football.pandahaus.tasks.TwoStepAuthTask3;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment2;
import cy.axiasoft.android.football.pandahaus.view.LoadingDialogFragment;

class SendConfirmListener implements ConfirmDeleteDialogFragment2.ConfirmDeleteCallback {
    final ConfirmSendBambooActivity activity;
    final LoadingDialogFragment loadingDialog;

    SendConfirmListener(ConfirmSendBambooActivity activity, LoadingDialogFragment loadingDialog) {
        this.activity = activity;
        this.loadingDialog = loadingDialog;
    }

    @Override
    public void onConfirm() {
        loadingDialog.showDialog(activity.getActivity().getSupportFragmentManager());

        // Precheck TwoStepAuthTask3 to determine what kind of auth is necessary
        TwoStepAuthTask3 precheckTask = new TwoStepAuthTask3(activity.getActivity(), new PrecheckCallback(this));

        precheckTask.start();
    }

    @Override
    public void onCancel() {
    }

    public void onSkip() {
    }
}
