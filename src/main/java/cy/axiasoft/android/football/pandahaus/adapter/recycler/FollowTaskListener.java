/*
 * Receives the result of the follow task. On success or failure alike, it sets the contact's quiet
 * flag, redraws the contact's row, and reloads the adapter's own contact data when the adapter has
 * one.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import cy.axiasoft.android.football.pandahaus.tasks.GroupMembershipTask;

class FollowTaskListener implements GroupMembershipTask.GroupMembershipListener {
    final FollowClickListener clickListener;

    FollowTaskListener(FollowClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onSucceeded(boolean add) {
        // Success and failure differ only in this flag, which is true here and false in onFailed.
        clickListener.contact.setQuiet(true);
        clickListener.adapter.updateItem(clickListener.contact);
        if (clickListener.adapter.getContact() != null) {
            clickListener.adapter.loadUserDataOnce(clickListener.adapter.getContact(), null);
        }
    }

    @Override
    public void onFailed() {
        clickListener.contact.setQuiet(false);
        clickListener.adapter.updateItem(clickListener.contact);
        if (clickListener.adapter.getContact() != null) {
            clickListener.adapter.loadUserDataOnce(clickListener.adapter.getContact(), null);
        }
    }
}
