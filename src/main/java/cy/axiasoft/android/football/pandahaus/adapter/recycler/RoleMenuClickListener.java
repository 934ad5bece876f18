/*
 * Opens the role options bottom sheet for one member row, and keeps the row's holder, the member's
 * current role, the member and the news room for the RoleOptionListener that handles the chosen
 * option.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;

import com.cocosw.bottomsheet.BottomSheet;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.r360.core.model.MemberRole;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.Room;

class RoleMenuClickListener implements View.OnClickListener {
    final TeamManagementFollowersAdapter.ViewHolderUser holder;
    /**
     * The role shown in the row; onBind attaches this listener only when that role is non-null.
     */
    final MemberRole role;
    final Member user;
    /**
     * The team's news room for the current language, which the callbacks use to find the member's
     * subscription.
     */
    final Room room;

    RoleMenuClickListener(TeamManagementFollowersAdapter.ViewHolderUser holderRef, MemberRole currentRole, Member user, Room room) {
        this.holder = holderRef;
        this.role = currentRole;
        this.user = user;
        this.room = room;
    }

    @Override
    public void onClick(View v) {
        // The sheet's context comes from the adapter's weak activity reference.
        new BottomSheet.Builder(holder.adapter.activityRef.get())
                .sheet(R.menu.team_manager_role_options)
                .listener(new RoleOptionListener(this))
                .build()
                .show();
    }
}
