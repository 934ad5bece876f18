package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment;
import cy.axiasoft.android.r360.core.model.futbol.FutbolGoal;

/**
 * Click handler for deleting an away-team goal. It keeps the goal and the bind-time row position;
 * after a successful delete the row is removed at the holder's current adapter position.
 */
class AwayGoalDeleteClickListener implements View.OnClickListener {
    final MatchDetailsOverviewAdapter.ViewHolderMatchGoal holder;
    final FutbolGoal goal;
    final int position;

    AwayGoalDeleteClickListener(MatchDetailsOverviewAdapter.ViewHolderMatchGoal holder, FutbolGoal goal, int position) {
        this.holder = holder;
        this.goal = goal;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The away team's name fills "{name}" in the dialog title; otherwise this matches the
        // home-goal dialog.
        ConfirmDeleteDialogFragment dialog = ConfirmDeleteDialogFragment.newInstanceWithReplacements(R.string.fast_score_delete_goal_title, R.string.button_empty, "{name}", this.holder.adapter.match.getAwayTeam().getName(), R.string.button_delete, R.string.button_cancel);
        dialog.setListener(new AwayGoalDeleteDialogListener(this));
        // The dialog needs the adapter's activity to supply a support fragment manager when the
        // button is tapped.
        dialog.showDialog(this.holder.adapter.activity.getSupportFragmentManager());
    }
}
