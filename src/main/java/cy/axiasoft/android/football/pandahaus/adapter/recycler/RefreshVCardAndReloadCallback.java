/*
 * Membership callback started by the follow action. On success it sets the share activity's vCard
 * refresh flag and has the outer adapter load more from the server. Failure does nothing.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import cy.axiasoft.android.football.pandahaus.tasks.GroupMembershipTask;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;

class RefreshVCardAndReloadCallback implements GroupMembershipTask.GroupMembershipListener {
	final SuggestedPersonActions personActions;

	RefreshVCardAndReloadCallback(SuggestedPersonActions personActions) {
		this.personActions = personActions;
	}

	@Override
	public void onSucceeded(boolean flag) {
		RefreshFlags.markRefresh(personActions.holder.outerAdapter.activityRef.get(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_VCARD");
		personActions.holder.outerAdapter.loadMoreFromServer();
	}

	@Override
	public void onFailed() {
		// nothing to handle.
	}
}
