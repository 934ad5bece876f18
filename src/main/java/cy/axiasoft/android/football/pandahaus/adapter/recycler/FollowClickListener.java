/*
 * Handles a tap on a row's follow control: it hides the control, then starts a GroupMembershipTask
 * for the row's room, with a FollowTaskListener that reads the adapter and contact back from these
 * fields.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;

import cy.axiasoft.android.football.pandahaus.tasks.GroupMembershipTask;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.Room;

class FollowClickListener implements View.OnClickListener {
    final VCardAdapter adapter;
    final VCardAdapter.ViewHolderEvent holder;
    final Room room;
    final Member contact;

    FollowClickListener(VCardAdapter adapter, VCardAdapter.ViewHolderEvent holder, Room room, Member contact) {
        this.adapter = adapter;
        this.holder = holder;
        this.room = room;
        this.contact = contact;
    }

    @Override
    public void onClick(View v) {
        // Hiding the control first stops repeat taps from starting a second task for the same
        // room.
        holder.id_do_follow.setVisibility(View.GONE);
        holder.id_do_follow.setEnabled(true);
        new GroupMembershipTask(adapter.activityRef.get(), true, room, true, new FollowTaskListener(this)).start();
    }
}
