/*
 * Handles the result of an UpdateRoleTask that moved a member back to MEMBER. On success it
 * refreshes a still-alive TeamManagementActivity, writes the MEMBER type code into the member's
 * subscription for the room captured by the role menu, and pushes the member into the adapter so
 * its row is rebound. It then flags tab 0 and, unless the adapter already shows it, tab 1 for
 * refresh. A failed update only shows a short toast.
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

class MemberRoleCallback implements UpdateRoleTask.Callback {
    final RoleOptionListener optionListener;
    MemberRoleCallback(RoleOptionListener menuOption) {
        this.optionListener = menuOption;
    }
    @Override
    public void onRoleUpdated(boolean success) {
        if (success) {
            // The activity is held weakly; when it is gone or of another type the refresh is
            // skipped, and this happens whether or not the subscription is found below.
            if (optionListener.menuListener.holder.adapter.activityRef.get() != null && optionListener.menuListener.holder.adapter.activityRef.get() instanceof TeamManagementActivity) {
                ((TeamManagementActivity) optionListener.menuListener.holder.adapter.activityRef.get()).refresh();
            }
            // The room id comes from the menu listener; a null subscription leaves the row and the
            // flags untouched.
            Subscription3 member = optionListener.menuListener.user.findMemberById(optionListener.menuListener.room.getId());
            if (member != null) {
                member.setTypeCode(MemberRole.MEMBER.getValue());

                Collection<Subscription3> members = new ArrayList<>();
                members.add(member);
                // The user's member set is replaced by a set containing only this subscription.
                optionListener.menuListener.user.setMembers(new HashSet<>(members));

                // updateUser replaces the matching row and rebinds it with the new role.
                optionListener.menuListener.holder.adapter.updateUser(optionListener.menuListener.user);
                RefreshFlags.markRefresh(optionListener.menuListener.holder.adapter.activityRef.get(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_TEAM_MANAGEMENT_TAB_0");

                // Tab 1 is flagged only when the adapter is not already showing it; tab 0 is
                // flagged each time.
                if (optionListener.menuListener.holder.adapter.tabIndex != 1) {
                    RefreshFlags.markRefresh(optionListener.menuListener.holder.adapter.activityRef.get(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_TEAM_MANAGEMENT_TAB_1");
                }
            }
        } else {
            ToastUtil.showShortText(optionListener.menuListener.holder.itemView.getContext(), "Failed to change user role");
        }
    }
}
