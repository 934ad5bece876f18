/*
 * Binds the views of a match-card row to a ViewHolderMatchCard. These are three plain wrapper
 * views (click, left and right), plus mirrored minute, player, assist, image and goals views for
 * the left and right sides. Each lookup runs under the given row view when the binding is built,
 * so every field is set before the holder is used. unbind drops only the reference to the holder.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import cy.axiasoft.android.football.pandahaus.R;

public class MatchDetailsOverviewAdapter$ViewHolderMatchCard_ViewBinding implements Unbinder {
  private MatchDetailsOverviewAdapter.ViewHolderMatchCard matchCardHolder;

  public MatchDetailsOverviewAdapter$ViewHolderMatchCard_ViewBinding(MatchDetailsOverviewAdapter.ViewHolderMatchCard matchCardHolder, View view) {
    this.matchCardHolder = matchCardHolder;
    // Each required lookup fails with an exception naming the field if the id is not found under
    // the row view.
    matchCardHolder.click_wrapper = butterknife.internal.Utils.findRequiredView(view, R.id.click_wrapper, "field 'click_wrapper'");
    matchCardHolder.left_wrapper = butterknife.internal.Utils.findRequiredView(view, R.id.left_wrapper, "field 'left_wrapper'");
    matchCardHolder.right_wrapper = butterknife.internal.Utils.findRequiredView(view, R.id.right_wrapper, "field 'right_wrapper'");
    matchCardHolder.minute_left = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.minute_left, "field 'minute_left'", TextView.class);
    matchCardHolder.player_left = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.player_left, "field 'player_left'", TextView.class);
    matchCardHolder.player_assist_left = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.player_assist_left, "field 'player_assist_left'", TextView.class);
    // The image views are cast to ImageView. A different view type under that id fails the lookup.
    matchCardHolder.image_left = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.image_left, "field 'image_left'", ImageView.class);
    matchCardHolder.goals_left = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.goals_left, "field 'goals_left'", TextView.class);
    matchCardHolder.minute_right = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.minute_right, "field 'minute_right'", TextView.class);
    matchCardHolder.player_right = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.player_right, "field 'player_right'", TextView.class);
    matchCardHolder.player_assist_right = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.player_assist_right, "field 'player_assist_right'", TextView.class);
    matchCardHolder.image_right = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.image_right, "field 'image_right'", ImageView.class);
    matchCardHolder.goals_right = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.goals_right, "field 'goals_right'", TextView.class);
  }

  @Override
  public void unbind() {
    // A null holder means unbind already ran, so a second call throws IllegalStateException
    // instead of passing silently.
    MatchDetailsOverviewAdapter.ViewHolderMatchCard matchCardHolder = this.matchCardHolder;
    if (matchCardHolder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    this.matchCardHolder = null;
  }
}
