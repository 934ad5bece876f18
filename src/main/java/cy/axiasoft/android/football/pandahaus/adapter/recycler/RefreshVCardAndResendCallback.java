/*
 * Membership callback started by the unfollow action. On success it sets the same vCard refresh
 * flag and then resets the outer adapter's forum source.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import cy.axiasoft.android.football.pandahaus.tasks.GroupMembershipTask;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;

class RefreshVCardAndResendCallback implements GroupMembershipTask.GroupMembershipListener {
	final SuggestedPersonActions personActions;

	RefreshVCardAndResendCallback(SuggestedPersonActions personActions) {
		this.personActions = personActions;
	}

	@Override
	public void onSucceeded(boolean flag) {
		RefreshFlags.markRefresh(personActions.holder.outerAdapter.activityRef.get(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_VCARD");
		// Only room comes from the action object; team, both filter tags and sort mode are read
		// back from the adapter, so the call reapplies its current settings.
		personActions.holder.outerAdapter.setForumSource(
                personActions.holder.outerAdapter.team,
                personActions.room,
                personActions.holder.outerAdapter.filterTag,
                personActions.holder.outerAdapter.filterTagSecondary,
                personActions.holder.outerAdapter.sortMode);
	}

	@Override
	public void onFailed() {
		// nothing to handle.
	}
}
