/*
 * Handles the end of a membership task started from the suggested-people row with code 2: on
 * success it sets the vcard refresh flag and reloads the whole feed.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import cy.axiasoft.android.football.pandahaus.tasks.GroupMembershipTask;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;

class FollowDialogRefreshCallback implements GroupMembershipTask.GroupMembershipListener {
    final SuggestedPersonActionListener listener;

    FollowDialogRefreshCallback(SuggestedPersonActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFailed() {

    }

    @Override
    public void onSucceeded(boolean refresh) {
        RefreshFlags.markRefresh(listener.holder.adapter.contextRef.get(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_VCARD");
        // Passes the adapter's current filter key, value and feed mode back in, so the reloaded
        // feed keeps the active filter.
        listener.holder.adapter.reloadFeed(listener.room, listener.holder.adapter.filterKey, listener.holder.adapter.filterValue, listener.holder.adapter.feedMode);
    }
}
