/*
 * Bridges the confirmation dialog to the network step. Confirming starts a ContactRequestTask for
 * the tapped contact with the chosen action, and the LinkRequestTaskListener reads the action and
 * message resources back from this object.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import androidx.annotation.StringRes;

import cy.axiasoft.android.football.pandahaus.tasks.ContactRequestTask;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDialogFragment2;

class LinkRequestDialogListener implements ConfirmDialogFragment2.ConfirmCallback {
    final LinkRequestClickListener clickListener;
    final String action;
    final int successMessage;
    final int failMessage;

    LinkRequestDialogListener(LinkRequestClickListener clickListener, String action, @StringRes int successMessage, @StringRes int failMessage) {
        this.clickListener = clickListener;
        this.action = action;
        this.successMessage = successMessage;
        this.failMessage = failMessage;
    }

    @Override
    public void onConfirm() {
        new ContactRequestTask(clickListener.adapter.activityRef.get(), false, clickListener.contact, action, new LinkRequestTaskListener(this)).start();
    }

    /**
     * Cancelling leaves the request and the row unchanged.
     */
    @Override
    public void onCancel() {
        // do nothing
    }
}
