/*
 * Confirms an admin's choice to feature or unfeature one match row by starting a task that asks
 * for the opposite of the match's current featured state; FeatureResultCallback then updates the
 * row.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import cy.axiasoft.android.football.pandahaus.tasks2.FeatureGameTask;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;

class FeatureDialogListener implements ConfirmDeleteDialogFragment.ConfirmDeleteListener {
	final boolean featured;
	final FixturesByDateAdapter.ViewHolderMatch holder;
	final FutbolMatch match;

	FeatureDialogListener(FixturesByDateAdapter.ViewHolderMatch holder, FutbolMatch clickedMatch,
						  boolean feature) {
		this.holder = holder;
		this.match = clickedMatch;
		this.featured = feature;
	}

	@Override
	public void onConfirm() {
		// The task is passed !featured because featured holds the state from before the dialog
		// opened, and the callback reads the same field.
		new FeatureGameTask(holder.adapter.activityRef.get(), match.getId(), !featured, new
				FeatureResultCallback(this)).start();
	}

	@Override
	public void onSecondaryConfirm() {
	}

	@Override
	public void onCancel() {
	}
}
