/*
 * Receives the result of a membership request started from an unfollow click, sets the member's
 * quiet flag to match the outcome, and replaces that member's row in the adapter.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import cy.axiasoft.android.football.pandahaus.tasks.GroupMembershipTask;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;

class UnfollowCallback implements GroupMembershipTask.GroupMembershipListener {

    final UnfollowClickListener listener;

    UnfollowCallback(UnfollowClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSucceeded(boolean result) {
        // Success sets quiet to false and marks the refresh key; failure sets it back to true and
        // only redraws the row.
        listener.member.setQuiet(false);
        RefreshFlags.markRefresh(listener.adapter.activityRef.get(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_HAUS");
        listener.adapter.replaceItem(listener.member);
    }

    @Override
    public void onFailed() {
        listener.member.setQuiet(true);
        listener.adapter.replaceItem(listener.member);
    }

}
