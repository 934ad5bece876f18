/*
 * Answers the delete-goal confirmation dialog for an away goal. Only a confirm starts any work.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import cy.axiasoft.android.football.pandahaus.tasks2.DeleteMatchEventTask;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment;

class AwayGoalDeleteDialogListener implements ConfirmDeleteDialogFragment.ConfirmDeleteListener {
    final AwayGoalDeleteClickListener clickListener;

    AwayGoalDeleteDialogListener(AwayGoalDeleteClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onConfirm() {
        // A fresh callback is passed this listener so it can later reach the holder and goal.
        // start() launches the delete.
        new DeleteMatchEventTask(this.clickListener.holder.adapter.activity, this.clickListener.goal, new AwayGoalDeleteConfirmListener(this)).start();
    }

    @Override
    public void onSecondaryConfirm() {

    }

    @Override
    public void onCancel() {

    }
}
