/*
 * Handles the TransferTask result on the path where the precheck reported the PIN as disabled,
 * reaching the activity through PrecheckCallback and SendConfirmListener. Unlike
 * NoteSendResultCallback, an error does not keep the screen open: a simple message dialog is
 * shown, then RESULT_CANCELED is set and the activity finishes. A null pinMessage means success
 * and returns RESULT_OK with an addedNote such as "12.5 TFC Transferred -> rent".
 */
package cy.axiasoft.android.football.pandahaus;

import android.app.Activity;
import android.content.Intent;

import cy.axiasoft.android.football.pandahaus.tasks.TransferTask;

class SendResultCallback implements TransferTask.TransferListener {
    final PrecheckCallback precheckCallback;
    final String message;

    SendResultCallback(PrecheckCallback precheckCallback, String message) {
        this.precheckCallback = precheckCallback;
        this.message = message;
    }

    @Override
    public void onResult(String pinMessage) {
        ConfirmSendBambooActivity activity = precheckCallback.listener.activity;

        // All UI work is skipped when the activity is gone.
        if (activity.getActivity() == null) {
            return;
        }

        precheckCallback.listener.loadingDialog.dismiss();

        if (pinMessage != null) {
            activity.showMessageDialogSimple(pinMessage, "", R.drawable.ic_v_tfc);

            Intent intent = activity.getActivity().getIntent();
            if (intent == null) {
                intent = new Intent();
            }

            // The activity finishes right after the message dialog is requested, so the send
            // button that PrecheckCallback disabled is not re-enabled on this path.
            activity.getActivity().setResult(Activity.RESULT_CANCELED, intent);
            activity.hideKeyboard(activity.memo_edittext);
            activity.getActivity().finish();
        } else {
            Intent intent = activity.getActivity().getIntent();
            if (intent == null) {
                intent = new Intent();
            }

            String succ = activity.amount.stripTrailingZeros().toPlainString()
                    + " " + activity.selectedAsset + " Transferred";

            if (message.trim().length() > 0) {
                succ += " -> " + message;
            }

            if (succ.trim().length() > 0) {
                intent.putExtra("addedNote", succ);
            }

            activity.getActivity().setResult(Activity.RESULT_OK, intent);
            activity.hideKeyboard(activity.memo_edittext);
            activity.getActivity().finish();
        }
    }
}
