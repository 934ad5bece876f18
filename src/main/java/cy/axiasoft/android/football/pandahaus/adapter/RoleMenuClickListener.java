/*
 * Acts on a choice from the member actions bottom sheet, switching on the chosen menu item id.
 * Profile opens the member's contact details. The manager and member entries start
 * GroupRoleUpdateTask with the current user's role, the target role and the member's previous
 * role, and the outcome goes to ManagerRoleCallback or MemberRoleCallback. Delete opens a
 * confirmation whose listener performs the removal.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.content.DialogInterface;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.tasks.GroupRoleUpdateTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment;
import cy.axiasoft.android.r360.core.model.MemberRole;

class RoleMenuClickListener implements DialogInterface.OnClickListener {
    final RoleMenuOpener opener;

    RoleMenuClickListener(RoleMenuOpener opener) {
        this.opener = opener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // An id that matches no case is ignored.
        switch (which) {
            case R.id.view_profile:
                AppUtils.openContactDetails(opener.adapter.activity, opener.member, null);
                break;
            case R.id.room_manager:
                new GroupRoleUpdateTask(opener.adapter.activity, opener.ownRole,
                        MemberRole.MANAGER, opener.previousRole, opener.member.getId(), opener.adapter.room.getId(),
                        new ManagerRoleCallback(this)).start();
                break;
            case R.id.room_member:
                new GroupRoleUpdateTask(opener.adapter.activity, opener.ownRole,
                        MemberRole.MEMBER, opener.previousRole, opener.member.getId(), opener.adapter.room.getId(),
                        new MemberRoleCallback(this)).start();
                break;
            case R.id.delete:
                // The member's full name is substituted for the {member} placeholder in the
                // confirmation message.
                ConfirmDeleteDialogFragment frag = ConfirmDeleteDialogFragment.newInstanceWithReplacements(R.string.remove_room_member,
                        R.string.remove_room_member_message, "{member}", opener.member.buildName(true),
                        R.string.button_remove, R.string.button_cancel);
                frag.setListener(new RemoveMemberDialogListener(this));
                frag.showDialog(opener.adapter.activity.getSupportFragmentManager());
                break;
        }
    }
}
