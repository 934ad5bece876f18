/*
 * Handles the TransferTask result on the PIN path, reaching the activity and the loading dialog
 * through PinConfirmCallback, PrecheckCallback and SendConfirmListener. A non-null pinMessage is
 * an error: the loading dialog is dismissed and a message dialog stays open, and
 * DismissResetListener re-enables send when it closes. A null pinMessage means success: the
 * activity returns RESULT_OK with an addedNote extra and finishes.
 */
package cy.axiasoft.android.football.pandahaus;

import android.app.Activity;
import android.content.Intent;

import cy.axiasoft.android.football.pandahaus.tasks.TransferTask;

class NoteSendResultCallback implements TransferTask.TransferListener {
    final PinConfirmCallback pinConfirmCallback;
    final String message;

    NoteSendResultCallback(PinConfirmCallback pinConfirmCallback, String message) {
        this.pinConfirmCallback = pinConfirmCallback;
        this.message = message;
    }

    @Override
    public void onResult(String pinMessage) {
        ConfirmSendBambooActivity activity = pinConfirmCallback.precheckCallback.listener.activity;

        // Returns quietly when the activity is gone, so no UI work is done on a closed screen.
        if (activity.getActivity() == null) {
            return;
        }

        pinConfirmCallback.precheckCallback.listener.loadingDialog.dismiss();

        if (pinMessage != null) {
            activity.showMessageDialog(pinMessage, "", R.drawable.ic_v_tfc,
                    activity.getResources().getString(R.string.button_close),
                    new DismissResetListener(this));
        } else {
            Intent intent = activity.getActivity().getIntent();
            if (intent == null) {
                intent = new Intent();
            }

            // Example: amount 12.500, asset TFC and memo "rent" give "12.5 TFC Transferred ->
            // rent", while an empty memo gives "12.5 TFC Transferred". stripTrailingZeros drops
            // the zeros that toPlainString alone would keep.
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
