/*
 * Handles the result of removing a member from the room. On success it drops the member's row from
 * the adapter, matched by id, and asks a SpaceDetailsActivity host to refresh the group. On
 * failure nothing is shown and the list stays as it is.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import cy.axiasoft.android.football.pandahaus.SpaceDetailsActivity;
import cy.axiasoft.android.football.pandahaus.tasks.GroupMembershipTask3;

class RemoveMemberCallback implements GroupMembershipTask3.GroupMembershipListener {
    final RemoveMemberDialogListener dialogListener;

    RemoveMemberCallback(final RemoveMemberDialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    @Override
    public void onResult(boolean b) {
        if (b) {
            dialogListener.listener.holder.adapter.removeItem(dialogListener.listener.member);
            if(null != dialogListener.listener.holder.adapter.activity && dialogListener.listener.holder.adapter.activity instanceof SpaceDetailsActivity) {
                ((SpaceDetailsActivity)dialogListener.listener.holder.adapter.activity).refreshGroup();
            }
        }
    }
}
