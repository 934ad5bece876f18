package cy.axiasoft.android.football.pandahaus;

import cy.axiasoft.android.football.pandahaus.tasks.BaseServiceTask;
import cy.axiasoft.android.football.pandahaus.tasks.TransferTask;
import cy.axiasoft.android.football.pandahaus.tasks.TwoStepAuthTask3;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;

/**
 * Picks the send path from the precheck result: null means the request failed, false sends without
 * a PIN, true asks for the PIN first.
 */
class PrecheckCallback implements TwoStepAuthTask3.TwoStepAuthListener {
    final SendConfirmListener listener;

    PrecheckCallback(SendConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResult(Boolean pinEnabledResult) {
        if (pinEnabledResult == null) {
            // The request failed e.g. network error, etc
            ToastUtil.showShortResource(listener.activity.getActivity(), R.string.network_error);
            listener.loadingDialog.dismiss();
        } else if (!pinEnabledResult) {
            // PIN is disabled, send the request through.
            String message = listener.activity.memo_edittext.getText().toString().trim();

            // Perform the transfer task
            BaseServiceTask task = new TransferTask(listener.activity.getActivity(),
                    null,
                    listener.activity.amount,
                    listener.activity.sendToUser,
                    message,
                    new SendResultCallback(this, message));

            // Disable the send button, prevent multiple clicks
            listener.activity.send_button.setEnabled(false);
            // The loading dialog stays up until SendResultCallback hides it.
            task.start();

        } else if (pinEnabledResult) {
            // PIN is enabled, re-enter PIN to send the request through.
            listener.loadingDialog.dismiss();
            // The PIN path continues in PinConfirmCallback, which shows the loading dialog again.
            listener.activity.showAuthCodeDialog(new PinConfirmCallback(this));
        }
    }
}
