/*
 * Handles the outcome of removing a member from the group. On success it drops that member's entry
 * through removeNotice and then reloads the adapter with its existing configuration; on failure
 * nothing changes and no message is shown.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import cy.axiasoft.android.football.pandahaus.tasks.GroupMembershipTask3;

class RecyclerConversationAdapterHybridMass$ViewHolderGroupMember$MemberActionListener$ConfirmDeleteCallback$DeleteMemberResultCallback implements GroupMembershipTask3.GroupMembershipListener {
	final RecyclerConversationAdapterHybridMass$ViewHolderGroupMember$MemberActionListener$ConfirmDeleteCallback callback;

	RecyclerConversationAdapterHybridMass$ViewHolderGroupMember$MemberActionListener$ConfirmDeleteCallback$DeleteMemberResultCallback(RecyclerConversationAdapterHybridMass$ViewHolderGroupMember$MemberActionListener$ConfirmDeleteCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onResult(boolean resultOk) {
		if (resultOk) {
			// Removal runs first, then configure re-applies the adapter's current nine settings
			// unchanged.
			callback.parent.holder.adapter.removeNotice(callback.parent.member);

			callback.parent.holder.adapter.configure(callback.parent.holder.adapter.conversation2,
				callback.parent.holder.adapter.filterText,
				callback.parent.holder.adapter.filterKey,
				callback.parent.holder.adapter.cursorId,
				callback.parent.holder.adapter.cursor,
				callback.parent.holder.adapter.filterMode,
				callback.parent.holder.adapter.allowPin,
				callback.parent.holder.adapter.allowDelete,
				callback.parent.holder.adapter.includeHidden);
		}
	}
}
