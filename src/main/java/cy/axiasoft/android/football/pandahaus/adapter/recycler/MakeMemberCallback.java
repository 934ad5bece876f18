/*
 * Applies a successful demotion locally, mirroring the manager callback. On success it sets the
 * member's subscription for the adapter's room to the MEMBER type code, hands the member a set
 * holding only that entry, and rebinds the row so the role label and option sheet follow. On
 * failure it shows a toast.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import java.util.HashSet;
import java.util.Set;

import cy.axiasoft.android.football.pandahaus.tasks.GroupRoleUpdateTask;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.r360.core.model.MemberRole;
import cy.axiasoft.android.r360.core.model.Subscription3;

class MakeMemberCallback implements GroupRoleUpdateTask.GroupRoleListener {

    final MemberOptionsListener listener;

    MakeMemberCallback(final MemberOptionsListener listener) {
        this.listener = listener;
    }

    @Override
    public void onRoleUpdated(boolean b) {
        if (b) {
            Set<Subscription3> members = new HashSet<>();
            Subscription3 member = listener.member.findMemberById(listener.holder.adapter.room.getId());
            if (member != null) {
                member.setTypeCode(MemberRole.MEMBER.getValue());
                members.add(member);
            }
            if (members.size() > 0) {
                // updateItem finds the member's row by id and replaces it with a fresh Post around
                // the same member object.
                listener.member.setMembers(members);;
                listener.holder.adapter.updateItem(listener.member);
            }
        } else {
            ToastUtil.showShortText(listener.holder.adapter.activity, "Failed to change user role");
        }
    }
}
