/*
 * Runs when the failure dialog from a PIN-confirmed transfer closes, reaching the activity back
 * through the callback chain. It resets the result to RESULT_CANCELED with the launching intent
 * and hides the keyboard. It also re-enables the send button that PinConfirmCallback disabled, so
 * the user can retry without leaving the screen.
 */
package cy.axiasoft.android.football.pandahaus;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

class DismissResetListener implements DialogInterface.OnDismissListener {
    final NoteSendResultCallback noteCallback;

    DismissResetListener(NoteSendResultCallback noteCallback) {
        this.noteCallback = noteCallback;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        ConfirmSendBambooActivity activity = noteCallback.pinConfirmCallback.precheckCallback.listener.activity;

        Intent intent = activity.getActivity().getIntent();
        if (intent == null) {
            intent = new Intent();
        }

        activity.getActivity().setResult(Activity.RESULT_CANCELED, intent);
        activity.hideKeyboard(activity.memo_edittext);

        // Re-enable the send button every time the user dismisses this dialog
        activity.send_button.setEnabled(true);
    }
}
