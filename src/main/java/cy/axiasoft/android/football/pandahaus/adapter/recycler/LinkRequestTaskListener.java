/*
 * Applies the outcome of an accept or reject request. Both outcomes clear the stored people filter
 * and show the matching toast. Any success also marks two people refresh flags, and an approved
 * request further marks the contact direct and rebuilds the row's post.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.tasks.ContactRequestTask;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.r360.core.model.Member;

class LinkRequestTaskListener implements ContactRequestTask.RequestCallback {
    final LinkRequestDialogListener dialogListener;

    LinkRequestTaskListener(LinkRequestDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    @Override
    public void onRequestFailed(Member contact, int errorCode) {
        // The filter is cleared on failure as well as on success.
        AppPreferences.getBundleP().putString("filterPeople", null);
        ToastUtil.showShortResource(dialogListener.clickListener.adapter.activityRef.get().getApplicationContext(), dialogListener.failMessage);
    }

    @Override
    public void onRequestSucceeded(Member contact) {
        // A rejected request skips the row update; only the filter reset, toast and refresh flags
        // below run for it.
        if (ContactRequestTask.ACTION_APPROVE.equals(dialogListener.action)) {
            contact.setDirectContact(true);
            // The contact is set on the notification, which becomes the post's source, before
            // replaceItem, so the redrawn row shows the contact as direct.
            dialogListener.clickListener.notification.setContact(contact);
            dialogListener.clickListener.post.setSource(dialogListener.clickListener.notification);
            dialogListener.clickListener.adapter.replaceItem(dialogListener.clickListener.post);

            if (dialogListener.clickListener.adapter.getContact() != null) {
                dialogListener.clickListener.adapter.loadUserDataOnce(dialogListener.clickListener.adapter.getContact(), null);
            }
        }
        AppPreferences.getBundleP().putString("filterPeople", null);
        ToastUtil.showShortResource(dialogListener.clickListener.adapter.activityRef.get().getApplicationContext(), dialogListener.successMessage);
        RefreshFlags.markRefresh(dialogListener.clickListener.adapter.activityRef.get(),
                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE",
                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_CONVERSATIONS");
    }
}
