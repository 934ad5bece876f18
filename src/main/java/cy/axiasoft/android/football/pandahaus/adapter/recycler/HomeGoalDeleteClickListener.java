package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment;
import cy.axiasoft.android.r360.core.model.futbol.FutbolGoal;

/**
 * Click handler for deleting a home-team goal. It holds the goal and the bind-time row position;
 * the row is removed later at the holder's current adapter position.
 */
class HomeGoalDeleteClickListener implements View.OnClickListener {
    final MatchDetailsOverviewAdapter.ViewHolderMatchGoal holder;
    final FutbolGoal goal;
    final int position;

    HomeGoalDeleteClickListener(MatchDetailsOverviewAdapter.ViewHolderMatchGoal holder, FutbolGoal goal, int position) {
        this.holder = holder;
        this.goal = goal;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The home team's name replaces "{name}" in the dialog title. The away version differs
        // only in using the away team.
        ConfirmDeleteDialogFragment dialog = ConfirmDeleteDialogFragment.newInstanceWithReplacements(R.string.fast_score_delete_goal_title, R.string.button_empty, "{name}", this.holder.adapter.match.getHomeTeam().getName(), R.string.button_delete, R.string.button_cancel);
        dialog.setListener(new HomeGoalDeleteDialogListener(this));
        // The dialog is shown on the activity's support fragment manager, so the adapter's
        // activity must be a FragmentActivity at click time.
        dialog.showDialog(this.holder.adapter.activity.getSupportFragmentManager());
    }
}
