/*
 * Listens to the remove-member confirmation dialog. Confirming starts GroupMembershipTask3 for the
 * adapter's conversation and the whole Member object, and DeleteMemberResultCallback receives the
 * outcome; cancel and the secondary action are ignored.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import cy.axiasoft.android.football.pandahaus.tasks.GroupMembershipTask3;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment;

class RecyclerConversationAdapterHybridMass$ViewHolderGroupMember$MemberActionListener$ConfirmDeleteCallback implements ConfirmDeleteDialogFragment.ConfirmDeleteListener {
	final RecyclerConversationAdapterHybridMass$ViewHolderGroupMember$MemberActionListener parent;

	RecyclerConversationAdapterHybridMass$ViewHolderGroupMember$MemberActionListener$ConfirmDeleteCallback(RecyclerConversationAdapterHybridMass$ViewHolderGroupMember$MemberActionListener parent) {
		this.parent = parent;
	}

	@Override
	public void onConfirm() {
		// Unlike the ban path, which passes only the member id, this task receives the Member
		// itself along with the fixed true and null arguments.
		GroupMembershipTask3 task = new GroupMembershipTask3(parent.holder.adapter.activity,
			parent.holder.adapter.conversation2,
			parent.member,
			true,
			null,
			new RecyclerConversationAdapterHybridMass$ViewHolderGroupMember$MemberActionListener$ConfirmDeleteCallback$DeleteMemberResultCallback(this));
		task.start();
	}

	@Override
	public void onCancel() {

	}

	@Override
	public void onSecondaryConfirm() {

	}
}
