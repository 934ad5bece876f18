/*
 * Binds the views of a goal row to a ViewHolderMatchGoal. These are the click, left and right
 * wrappers, and for each side the minute, scorer, assist and goals text plus delete and edit
 * controls. The constructor sets all fifteen fields from the row view at once. unbind only drops
 * the holder reference and throws on a second call.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import cy.axiasoft.android.football.pandahaus.R;

public class MatchDetailsOverviewAdapter$ViewHolderMatchGoal_ViewBinding implements Unbinder {
  private MatchDetailsOverviewAdapter.ViewHolderMatchGoal matchGoalHolder;

  public MatchDetailsOverviewAdapter$ViewHolderMatchGoal_ViewBinding(MatchDetailsOverviewAdapter.ViewHolderMatchGoal matchGoalHolder, View view) {
    this.matchGoalHolder = matchGoalHolder;
    // Every lookup is required. If an id is missing under the row view, construction fails with an
    // exception naming the field, so a layout without a delete or edit control for either side
    // cannot be bound.
    matchGoalHolder.click_wrapper = butterknife.internal.Utils.findRequiredView(view, R.id.click_wrapper, "field 'click_wrapper'");
    matchGoalHolder.left_wrapper = butterknife.internal.Utils.findRequiredView(view, R.id.left_wrapper, "field 'left_wrapper'");
    matchGoalHolder.right_wrapper = butterknife.internal.Utils.findRequiredView(view, R.id.right_wrapper, "field 'right_wrapper'");
    matchGoalHolder.minute_left = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.minute_left, "field 'minute_left'", TextView.class);
    matchGoalHolder.player_left = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.player_left, "field 'player_left'", TextView.class);
    matchGoalHolder.player_assist_left = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.player_assist_left, "field 'player_assist_left'", TextView.class);
    matchGoalHolder.goals_left = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.goals_left, "field 'goals_left'", TextView.class);
    // Delete and edit controls are held as plain View, so only View methods such as visibility or
    // click listeners apply without a cast. Only the text fields are cast to TextView.
    matchGoalHolder.delete_left = butterknife.internal.Utils.findRequiredView(view, R.id.delete_left, "field 'delete_left'");
    matchGoalHolder.edit_left = butterknife.internal.Utils.findRequiredView(view, R.id.edit_left, "field 'edit_left'");
    matchGoalHolder.minute_right = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.minute_right, "field 'minute_right'", TextView.class);
    matchGoalHolder.player_right = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.player_right, "field 'player_right'", TextView.class);
    matchGoalHolder.player_assist_right = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.player_assist_right, "field 'player_assist_right'", TextView.class);
    matchGoalHolder.goals_right = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.goals_right, "field 'goals_right'", TextView.class);
    matchGoalHolder.delete_right = butterknife.internal.Utils.findRequiredView(view, R.id.delete_right, "field 'delete_right'");
    matchGoalHolder.edit_right = butterknife.internal.Utils.findRequiredView(view, R.id.edit_right, "field 'edit_right'");
  }

  @Override
  public void unbind() {
    // A null holder means unbind already ran, so a repeat call throws IllegalStateException.
    MatchDetailsOverviewAdapter.ViewHolderMatchGoal matchGoalHolder = this.matchGoalHolder;
    if (matchGoalHolder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    this.matchGoalHolder = null;
  }
}
