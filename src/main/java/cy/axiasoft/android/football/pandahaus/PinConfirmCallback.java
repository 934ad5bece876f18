/*
 * Receives the PIN typed into the auth-code dialog, which PrecheckCallback opens when the precheck
 * reports that a PIN is required. It shows the loading dialog again, since PrecheckCallback
 * dismissed it before prompting. It then starts a TransferTask with the trimmed PIN and the memo,
 * and routes the result to NoteSendResultCallback. A null PIN does nothing.
 */
package cy.axiasoft.android.football.pandahaus;

import cy.axiasoft.android.football.pandahaus.tasks.BaseServiceTask;
import cy.axiasoft.android.football.pandahaus.tasks.TransferTask;
import cy.axiasoft.android.football.pandahaus.view.TextPromptDialogFragment;

class PinConfirmCallback implements TextPromptDialogFragment.TextConfirmListener {
    final PrecheckCallback precheckCallback;

    PinConfirmCallback(PrecheckCallback precheckCallback) {
        this.precheckCallback = precheckCallback;
    }

    @Override
    public void onConfirm(String pin) {
        if (pin != null) {
            pin = pin.trim();

            // continue sending funds.
            SendConfirmListener confirmListener = precheckCallback.listener;
            confirmListener.loadingDialog.showDialog(confirmListener.activity.getActivity().getSupportFragmentManager());

            // The memo is read at PIN confirmation. The same string goes both to the task and to
            // the result callback for the success note.
            String message = confirmListener.activity.memo_edittext.getText().toString().trim();

            BaseServiceTask task = new TransferTask(confirmListener.activity.getActivity(),
                    pin,
                    confirmListener.activity.amount,
                    confirmListener.activity.sendToUser,
                    message,
                    new NoteSendResultCallback(this, message));

            // Disabled before the task starts so repeated taps cannot start a second transfer.
            // DismissResetListener turns it back on after a failure.
            confirmListener.activity.send_button.setEnabled(false);

            task.start();
        }
    }
}
