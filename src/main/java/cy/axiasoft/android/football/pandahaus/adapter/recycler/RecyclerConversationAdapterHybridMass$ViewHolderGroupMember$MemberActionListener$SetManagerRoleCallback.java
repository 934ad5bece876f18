/*
 * Handles the result of promoting a member to manager. On success it sets the member's
 * subscription for the current conversation to the manager type code and asks the adapter to
 * update that member; on failure it shows a short toast.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import cy.axiasoft.android.football.pandahaus.tasks.GroupRoleUpdateTask;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.r360.core.model.MemberRole;
import cy.axiasoft.android.r360.core.model.Subscription3;

import java.util.HashSet;
import java.util.Set;

class RecyclerConversationAdapterHybridMass$ViewHolderGroupMember$MemberActionListener$SetManagerRoleCallback implements GroupRoleUpdateTask.GroupRoleListener {
	final RecyclerConversationAdapterHybridMass$ViewHolderGroupMember$MemberActionListener parent;

	RecyclerConversationAdapterHybridMass$ViewHolderGroupMember$MemberActionListener$SetManagerRoleCallback(RecyclerConversationAdapterHybridMass$ViewHolderGroupMember$MemberActionListener parent) {
		this.parent = parent;
	}

	@Override
	public void onRoleUpdated(boolean resultOk) {
		if (resultOk) {
			Set<Subscription3> changedAuths = new HashSet<>();

			// Looks up the member's subscription whose id matches this conversation; if none
			// exists the set stays empty, and neither an update nor a toast follows.
			Subscription3 auth = parent.member.findMemberById(parent.holder.adapter.conversation2.getId());
			if (auth != null) {
				auth.setTypeCode(MemberRole.MANAGER.getValue());
				changedAuths.add(auth);
			}
			// True exactly when a subscription was found above; setMembers then receives a set
			// holding only that one subscription.
			if (changedAuths.size() > 0) {
				parent.member.setMembers(changedAuths);
				parent.holder.adapter.updateItem(parent.member);
			}
		} else {
			ToastUtil.showShortText(parent.holder.adapter.activity, "Failed to change user role");
		}
	}
}
