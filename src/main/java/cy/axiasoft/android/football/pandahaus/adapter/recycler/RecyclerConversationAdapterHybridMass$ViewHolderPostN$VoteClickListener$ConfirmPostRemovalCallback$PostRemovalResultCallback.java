package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import cy.axiasoft.android.football.pandahaus.tasks.VoteTask;

/**
 * Receives the vote result sent after post removal is confirmed.
 */
class RecyclerConversationAdapterHybridMass$ViewHolderPostN$VoteClickListener$ConfirmPostRemovalCallback$PostRemovalResultCallback implements VoteTask.VoteListener {
	final RecyclerConversationAdapterHybridMass$ViewHolderPostN$VoteClickListener$ConfirmPostRemovalCallback callback;

	RecyclerConversationAdapterHybridMass$ViewHolderPostN$VoteClickListener$ConfirmPostRemovalCallback$PostRemovalResultCallback(RecyclerConversationAdapterHybridMass$ViewHolderPostN$VoteClickListener$ConfirmPostRemovalCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onVoteResult(String result) {
		// Does nothing once the adapter no longer holds an activity.
		if (callback.parent.holder.adapter.activity == null) return;

		// A null result leaves the cache and the row untouched. Otherwise the cache entry keyed by
		// the post's poll id is dropped before the refresh.
		if (result != null) {
			callback.parent.holder.adapter.userCache.remove(callback.parent.holder.post.getPollId());

			callback.parent.holder.loadPoll();
		}
	}
}
