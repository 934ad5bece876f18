/*
 * Handles the end of a membership task started from the suggested-people row with code 1: on
 * success it sets the vcard refresh flag and asks the adapter to load more if needed.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import cy.axiasoft.android.football.pandahaus.tasks.GroupMembershipTask;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;

class FollowDialogAcceptCallback implements GroupMembershipTask.GroupMembershipListener {
    final SuggestedPersonActionListener listener;

    FollowDialogAcceptCallback(SuggestedPersonActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFailed() {

    }

    @Override
    public void onSucceeded(boolean refresh) {
        RefreshFlags.markRefresh(listener.holder.adapter.contextRef.get(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_VCARD");
        listener.holder.adapter.loadMoreIfNeeded();
    }
}
