/*
 * Listens to the ban confirmation dialog. Confirming starts a BanUserTask for the chosen member in
 * the adapter's current conversation, and BanResultCallback receives its completion; cancelling or
 * the secondary button does nothing.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import cy.axiasoft.android.football.pandahaus.tasks.BanUserTask;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment;

class RecyclerConversationAdapterHybridMass$ViewHolderGroupMember$MemberActionListener$ConfirmBanCallback implements ConfirmDeleteDialogFragment.ConfirmDeleteListener {
	final RecyclerConversationAdapterHybridMass$ViewHolderGroupMember$MemberActionListener parent;

	RecyclerConversationAdapterHybridMass$ViewHolderGroupMember$MemberActionListener$ConfirmBanCallback(RecyclerConversationAdapterHybridMass$ViewHolderGroupMember$MemberActionListener parent) {
		this.parent = parent;
	}

	@Override
	public void onConfirm() {
		// The member id is read from the enclosing action listener, which captured the member when
		// the options dialog was built.
		BanUserTask task = new BanUserTask(parent.holder.adapter.activity,
			parent.holder.adapter.conversation2,
			parent.member.getId(),
			new RecyclerConversationAdapterHybridMass$ViewHolderGroupMember$MemberActionListener$ConfirmBanCallback$BanResultCallback(this));
		task.start();
	}

	@Override
	public void onCancel() {

	}

	@Override
	public void onSecondaryConfirm() {

	}
}
