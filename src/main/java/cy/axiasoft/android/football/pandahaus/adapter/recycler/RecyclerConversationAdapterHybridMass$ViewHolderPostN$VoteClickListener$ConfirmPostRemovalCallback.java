/*
 * Listens to a confirmation dialog raised from a poll vote. Confirming starts a VoteTask for the
 * survey and option captured by the vote click listener, and PostRemovalResultCallback handles the
 * result; cancel and the second confirm do nothing.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import cy.axiasoft.android.football.pandahaus.tasks.VoteTask;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment2;

class RecyclerConversationAdapterHybridMass$ViewHolderPostN$VoteClickListener$ConfirmPostRemovalCallback implements ConfirmDeleteDialogFragment2.ConfirmDeleteCallback {
	final RecyclerConversationAdapterHybridMass$ViewHolderPostN$VoteClickListener parent;

	RecyclerConversationAdapterHybridMass$ViewHolderPostN$VoteClickListener$ConfirmPostRemovalCallback(RecyclerConversationAdapterHybridMass$ViewHolderPostN$VoteClickListener parent) {
		this.parent = parent;
	}

	@Override
	public void onConfirm() {
		// The survey and option come from the enclosing listener, so they are the values from the
		// click that opened the dialog.
		new VoteTask(parent.holder.adapter.activity,
			parent.survey,
			parent.option,
			new RecyclerConversationAdapterHybridMass$ViewHolderPostN$VoteClickListener$ConfirmPostRemovalCallback$PostRemovalResultCallback(this)).start();
	}

	@Override
	public void onCancel() {

	}

	@Override
	public void onSecondConfirm() {

	}
}
