/*
 * Click handler for a row's actions button. It builds a bottom sheet from the room member role
 * menu and shows it, and RoleMenuClickListener handles the choice. The permissions computed when
 * the row was bound are stored here and decide which items stay visible.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.view.View;

import com.cocosw.bottomsheet.BottomSheet;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.MemberRole;

class RoleMenuOpener implements View.OnClickListener {
    final PeopleListAdapter adapter;
    final Member member;
    final MemberRole ownRole;
    final MemberRole previousRole;
    final boolean canChangeRole;
    final boolean canRemove;

    RoleMenuOpener(PeopleListAdapter adapter, Member member, MemberRole ownRole, MemberRole previousRole,
                   boolean canRemove, boolean canChangeRole) {
        this.adapter = adapter;
        this.member = member;
        this.ownRole = ownRole;
        this.previousRole = previousRole;
        this.canRemove = canRemove;
        this.canChangeRole = canChangeRole;
    }

    @Override
    public void onClick(View v) {
        BottomSheet dialog = new BottomSheet.Builder(
                adapter.activity).
                sheet(R.menu.room_member_role_options).
                listener(new RoleMenuClickListener(RoleMenuOpener.this)).
                build();
        // The delete item is hidden without removal rights, and both role items are hidden without
        // role rights. For example, a manager viewing an advanced member gets delete but no role
        // items.
        if (!canRemove) {
            dialog.getMenu().findItem(R.id.delete).setVisible(false);
        }
        if (!canChangeRole) {
            dialog.getMenu().findItem(R.id.room_member).setVisible(false);
            dialog.getMenu().findItem(R.id.room_manager).setVisible(false);
        }
        dialog.show();
    }

}
