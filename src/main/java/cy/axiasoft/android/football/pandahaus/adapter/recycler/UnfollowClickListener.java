/*
 * Handles a tap on a member row's unfollow button. It shows the follow button at once, then starts
 * a GroupMembershipTask for the captured room. Its UnfollowCallback writes the outcome back to the
 * member and the adapter.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;

import cy.axiasoft.android.football.pandahaus.tasks.GroupMembershipTask;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.Room;

class UnfollowClickListener implements View.OnClickListener {

    final HausRecyclerAdapter adapter;
    final HausRecyclerAdapter.RoomViewHolder holder;
    final Room room;
    final Member member;

    UnfollowClickListener(HausRecyclerAdapter adapter, HausRecyclerAdapter.RoomViewHolder holder, Room room, Member member) {
        this.adapter = adapter;
        this.holder = holder;
        this.room = room;
        this.member = member;
    }

    @Override
    public void onClick(View v) {
        // The buttons are swapped before the request returns. The callback redraws the row through
        // replaceItem once the task finishes, with either result.
        holder.followButton.setVisibility(View.VISIBLE);
        holder.followButton.setEnabled(true);
        holder.unfollowButton.setVisibility(View.GONE);
        holder.unfollowButton.setEnabled(true);

        // The activity comes from the adapter's weak reference, so the task can receive null if
        // the activity is gone.
        new GroupMembershipTask(adapter.activityRef.get(), true, room, false, new UnfollowCallback(this)).start();
    }

}
