/*
 * Handles taps on a link request's accept and reject buttons. It picks the task action and four
 * string resources for the tapped button, then shows a confirmation dialog whose
 * LinkRequestDialogListener carries the action and result messages onward. Any other view id does
 * nothing.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;

import androidx.annotation.StringRes;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.tasks.ContactRequestTask;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDialogFragment2;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.Notification3;

class LinkRequestClickListener implements View.OnClickListener {
    final VCardAdapter adapter;
    final Member contact;
    final Notification3 notification;
    final Post post;

    LinkRequestClickListener(VCardAdapter adapter, Member contact, Notification3 notification, Post post) {
        this.adapter = adapter;
        this.contact = contact;
        this.notification = notification;
        this.post = post;
    }

    @Override
    public void onClick(View v) {
        String action;
        // Only failMessage has an initializer; the others get a value in every branch, which
        // satisfies Java's definite-assignment rule for their later use.
        @StringRes int successMessage, buttonMessage, popupMessage, failMessage = 0;
        if (v.getId() == R.id.accept_request) {
            action = ContactRequestTask.ACTION_APPROVE;
            successMessage = R.string.accept_link_request_success_message;
            buttonMessage = R.string.accept_link_request_button_message;
            popupMessage = R.string.accept_link_request_popup_message;
            failMessage = R.string.accept_link_request_fail_message;
        } else if (v.getId() == R.id.reject_request) {
            action = ContactRequestTask.ACTION_REJECT;
            successMessage = R.string.reject_link_request_success_message;
            buttonMessage = R.string.reject_link_request_button_message;
            popupMessage = R.string.reject_link_request_popup_message;
            failMessage = R.string.reject_link_request_fail_message;
        } else {
            // A null action marks an unknown button and skips the dialog below.
            action = null;
            successMessage = buttonMessage = popupMessage = 0;
        }
        if (action != null) {
            // The dialog gets popupMessage, buttonMessage and a cancel label as resources; nothing
            // is sent until LinkRequestDialogListener.onConfirm runs.
            ConfirmDialogFragment2 dialog = ConfirmDialogFragment2.newInstance(popupMessage, R.string.button_empty, buttonMessage, R.string.button_cancel);
            dialog.setCallback(new LinkRequestDialogListener(this, action, successMessage, failMessage));
            // The dialog is shown through the activity's support fragment manager, so the activity
            // held by the adapter must still be present when the tap arrives.
            dialog.showDialog(adapter.activityRef.get().getSupportFragmentManager());
        }
    }
}
