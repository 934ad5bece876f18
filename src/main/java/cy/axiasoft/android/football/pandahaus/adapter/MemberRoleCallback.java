/*
 * Follows the same flow as ManagerRoleCallback but writes the member type code. On success, the
 * subscription found for the adapter's room id is updated and the member's row replaced, or the
 * list is reloaded if none is found. On failure a short toast appears.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import cy.axiasoft.android.football.pandahaus.tasks.GroupRoleUpdateTask;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.r360.core.model.MemberRole;
import cy.axiasoft.android.r360.core.model.Subscription3;

import java.util.HashSet;
import java.util.Set;

class MemberRoleCallback implements GroupRoleUpdateTask.GroupRoleListener {
    final RoleMenuClickListener clickListener;

    MemberRoleCallback(RoleMenuClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onRoleUpdated(boolean success) {
        if (success) {
            Set<Subscription3> memberships = new HashSet<>();
            Subscription3 membership = clickListener.opener.member.findMemberById(clickListener.opener.adapter.room.getId());
            if (membership != null) {
                membership.setTypeCode(MemberRole.MEMBER.getValue());
                memberships.add(membership);
            }
            if (memberships.size() > 0) {
                // setMembers receives a set holding just this subscription, and then replaceItem
                // rebinds the member's row in the adapter.
                clickListener.opener.member.setMembers(memberships);
                clickListener.opener.adapter.replaceItem(clickListener.opener.member);
            } else {
                clickListener.opener.adapter.reload();
            }
        } else {
            ToastUtil.showShortText(clickListener.opener.adapter.activity, "Failed to change user role");
        }
    }
}
