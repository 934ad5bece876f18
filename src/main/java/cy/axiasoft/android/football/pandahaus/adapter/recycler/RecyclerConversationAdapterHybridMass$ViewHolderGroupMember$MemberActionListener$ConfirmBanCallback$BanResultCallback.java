/*
 * Receives the result of a ban request and refreshes the group-member adapter by reconfiguring it
 * with the settings it already holds. The adapter is reached through the confirm callback, then
 * the action listener, then the holder.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import cy.axiasoft.android.football.pandahaus.tasks.BanUserTask;
import cy.axiasoft.android.r360.core.model.Room;

class RecyclerConversationAdapterHybridMass$ViewHolderGroupMember$MemberActionListener$ConfirmBanCallback$BanResultCallback implements BanUserTask.BanListener {

	final RecyclerConversationAdapterHybridMass$ViewHolderGroupMember$MemberActionListener$ConfirmBanCallback callback;

	RecyclerConversationAdapterHybridMass$ViewHolderGroupMember$MemberActionListener$ConfirmBanCallback$BanResultCallback(RecyclerConversationAdapterHybridMass$ViewHolderGroupMember$MemberActionListener$ConfirmBanCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onBanComplete(Room room, String error) {
		// Neither room nor error is read, so this reload happens on every completion; each
		// argument is the adapter's own current value.
		callback.parent.holder.adapter.configure(
			callback.parent.holder.adapter.conversation2,
			callback.parent.holder.adapter.filterText,
			callback.parent.holder.adapter.filterKey,
			callback.parent.holder.adapter.cursorId,
			callback.parent.holder.adapter.cursor,
			callback.parent.holder.adapter.filterMode,
			callback.parent.holder.adapter.allowPin,
			callback.parent.holder.adapter.allowDelete,
			callback.parent.holder.adapter.includeHidden
		);
	}
}
