package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;

import cy.axiasoft.android.football.pandahaus.tasks.GroupMembershipTask;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.Room;

/**
 * Handles the follow button on a Member row. The buttons switch to the followed state before the
 * membership request finishes.
 */
class MemberFollowClickListener implements View.OnClickListener {

    final HausRecyclerAdapter adapter;
    final HausRecyclerAdapter.RoomViewHolder holder;
    final Room room;
    final Member member;

    MemberFollowClickListener(HausRecyclerAdapter adapter, HausRecyclerAdapter.RoomViewHolder holder, Room room, Member member) {
        this.adapter = adapter;
        this.holder = holder;
        this.room = room;
        this.member = member;
    }

    @Override
    public void onClick(View v) {

        holder.unfollowButton.setVisibility(View.VISIBLE);
        holder.unfollowButton.setEnabled(true);
        holder.followButton.setVisibility(View.GONE);
        holder.followButton.setEnabled(true);

        // The call differs from UnfollowClickListener only in the fourth argument, which is true
        // here.
        new GroupMembershipTask(adapter.activityRef.get(), true, room, true, new FollowCallback(this)).start();
    }

}
