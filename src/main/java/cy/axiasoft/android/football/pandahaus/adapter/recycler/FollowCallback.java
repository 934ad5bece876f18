/*
 * Receives the result of a membership request started from a follow click and writes it back to
 * the list: it updates the clicked member's quiet flag and replaces that member's row in the
 * adapter.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import cy.axiasoft.android.football.pandahaus.tasks.GroupMembershipTask;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;

class FollowCallback implements GroupMembershipTask.GroupMembershipListener {

    final MemberFollowClickListener listener;

    FollowCallback(MemberFollowClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSucceeded(boolean result) {
        // Only success marks the refresh key on the activity; a failure sets the flag back to
        // false and redraws the row.
        listener.member.setQuiet(true);
        RefreshFlags.markRefresh(listener.adapter.activityRef.get(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_HAUS");
        listener.adapter.replaceItem(listener.member);
    }

    @Override
    public void onFailed() {
        listener.member.setQuiet(false);
        listener.adapter.replaceItem(listener.member);
    }

}
