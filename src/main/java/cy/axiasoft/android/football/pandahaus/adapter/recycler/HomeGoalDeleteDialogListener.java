/*
 * Handles the delete-goal confirmation dialog for a home goal. Confirm is the only choice that
 * does anything.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import cy.axiasoft.android.football.pandahaus.tasks2.DeleteMatchEventTask;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment;

class HomeGoalDeleteDialogListener implements ConfirmDeleteDialogFragment.ConfirmDeleteListener {
    final HomeGoalDeleteClickListener clickListener;

    HomeGoalDeleteDialogListener(HomeGoalDeleteClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onConfirm() {
        // Each confirm creates its own task and callback. The callback gets this listener so it
        // can reach the holder and goal when the result arrives.
        new DeleteMatchEventTask(this.clickListener.holder.adapter.activity, this.clickListener.goal, new HomeGoalDeleteConfirmListener(this)).start();
    }

    @Override
    public void onSecondaryConfirm() {

    }

    @Override
    public void onCancel() {

    }
}
