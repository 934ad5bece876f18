/*
 * Dispatches the choice made in the member bottom sheet built by ViewHolderGroupMember. View
 * profile opens the contact at once. Remove and ban first show a ConfirmDeleteDialogFragment whose
 * listener holds this object and starts the server task on confirm. The two role items start a
 * GroupRoleUpdateTask at once, with a callback that patches the member's role in the list. Every
 * path reaches the activity through the holder's adapter field.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.content.DialogInterface;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.tasks.GroupRoleUpdateTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.MemberRole;

class MemberOptionsListener implements DialogInterface.OnClickListener {


    final RoomDetailsAdapter.ViewHolderGroupMember holder;
    final Member member;

    MemberOptionsListener(final RoomDetailsAdapter.ViewHolderGroupMember holder, final Member member) {
        this.holder = holder;
        this.member = member;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which carries the menu item id chosen in the sheet, so the cases compare against menu
        // ids; any other id does nothing.
        switch (which) {
            case R.id.view_profile:
                AppUtils.openContactDetails(holder.adapter.activity, member, null);
                break;
            case R.id.delete:
                // The {member} placeholder in the message is replaced with the member's full name
                // from buildName(true).
                ConfirmDeleteDialogFragment delete = ConfirmDeleteDialogFragment.newInstanceWithReplacements(R.string.remove_room_member,
                        R.string.remove_room_member_message,
                        "{member}", member.buildName(true), R.string.button_remove, R.string.button_cancel);
                delete.setListener(new RemoveMemberDialogListener(this));
                delete.showDialog(holder.adapter.activity.getSupportFragmentManager());

                break;
            case R.id.ban:
                String title = holder.adapter.activity.getResources().getString(R.string.cloud_user_ban_user_title);
                // The {user} placeholder in the title becomes the member's username, and the
                // dialog body is left empty.
                title = title.replace("{user}", member.getUsername());
                String body = "";
                ConfirmDeleteDialogFragment banDialog = ConfirmDeleteDialogFragment.newInstanceWithText(title, body, R.string.button_ban, R.string.button_cancel);

                banDialog.setListener(new BanMemberDialogListener(this));
                banDialog.showDialog(holder.adapter.activity.getSupportFragmentManager());

                break;
            case R.id.room_member:
                // The task receives the viewer's role, the target role, the member's current role
                // as read during the last bind, the member id and the room id.
                new GroupRoleUpdateTask(holder.adapter.activity, holder.adapter.myRole, MemberRole.MEMBER, holder.memberRole, member.getId(), holder.adapter.room.getId(), new MakeMemberCallback(this)).start();
                break;
            case R.id.room_manager:
                // Same as the case above, but with MANAGER as the target role and a callback that
                // writes the manager code.
                new GroupRoleUpdateTask(holder.adapter.activity, holder.adapter.myRole, MemberRole.MANAGER, holder.memberRole, member.getId(), holder.adapter.room.getId(), new MakeManagerCallback(this)).start();
                break;
        }
    }
}
