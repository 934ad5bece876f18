/*
 * Handles the result of an UpdateRoleTask that moved a member to MANAGER. On success it refreshes
 * a still-alive TeamManagementActivity, stores the MANAGER type code on the member's subscription
 * for the room captured by the role menu, and hands the member back to the adapter so its row is
 * rebound. It then flags tab 0 and, unless the adapter already shows it, tab 2 for refresh. A
 * failed update only shows a short toast.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import cy.axiasoft.android.football.pandahaus.TeamManagementActivity;
import cy.axiasoft.android.football.pandahaus.tasks.UpdateRoleTask;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.r360.core.model.MemberRole;
import cy.axiasoft.android.r360.core.model.Subscription3;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

class ManagerRoleCallback implements UpdateRoleTask.Callback {
    final RoleOptionListener optionListener;
    ManagerRoleCallback(RoleOptionListener menuOption) {
        this.optionListener = menuOption;
    }
    @Override
    public void onRoleUpdated(boolean success) {
        if (success) {
            // The weak activity reference may be cleared; the refresh is skipped then, and it
            // happens before and independently of the subscription lookup.
            if (optionListener.menuListener.holder.adapter.activityRef.get() != null && optionListener.menuListener.holder.adapter.activityRef.get() instanceof TeamManagementActivity) {
                ((TeamManagementActivity) optionListener.menuListener.holder.adapter.activityRef.get()).refresh();
            }
            // Uses the room captured by RoleMenuClickListener; with no subscription for it,
            // nothing below runs.
            Subscription3 member = optionListener.menuListener.user.findMemberById(optionListener.menuListener.room.getId());
            if (member != null) {
                member.setTypeCode(MemberRole.MANAGER.getValue());

                Collection<Subscription3> members = new ArrayList<>();
                members.add(member);
                // The user's member set becomes a set holding only this updated subscription.
                optionListener.menuListener.user.setMembers(new HashSet<>(members));

                // updateUser swaps the matching row and rebinds it, so the role label and manage
                // button follow the new type code.
                optionListener.menuListener.holder.adapter.updateUser(optionListener.menuListener.user);
                RefreshFlags.markRefresh(optionListener.menuListener.holder.adapter.activityRef.get(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_TEAM_MANAGEMENT_TAB_0");

                // The role's own tab is flagged only when it is not the tab on screen.
                if (optionListener.menuListener.holder.adapter.tabIndex != 2) {
                    RefreshFlags.markRefresh(optionListener.menuListener.holder.adapter.activityRef.get(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_TEAM_MANAGEMENT_TAB_2");
                }
            }
        } else {
            ToastUtil.showShortText(optionListener.menuListener.holder.itemView.getContext(), "Failed to change user role");
        }
    }
}
