/*
 * Binds the views of a substitution row to a ViewHolderMatchSub. These are the click, left and
 * right wrappers, and for each side a minute and the incoming and outgoing player names as
 * TextViews. All nine fields are set together when the binding is built. unbind clears only the
 * stored holder and may be called once.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import cy.axiasoft.android.football.pandahaus.R;

public class MatchDetailsOverviewAdapter$ViewHolderMatchSub_ViewBinding implements Unbinder {
  private MatchDetailsOverviewAdapter.ViewHolderMatchSub matchSubHolder;

  public MatchDetailsOverviewAdapter$ViewHolderMatchSub_ViewBinding(MatchDetailsOverviewAdapter.ViewHolderMatchSub matchSubHolder, View view) {
    this.matchSubHolder = matchSubHolder;
    // Each lookup is required, so a row layout missing any of these ids fails here. It throws an
    // exception that names the field rather than leaving the field null.
    matchSubHolder.click_wrapper = butterknife.internal.Utils.findRequiredView(view, R.id.click_wrapper, "field 'click_wrapper'");
    matchSubHolder.left_wrapper = butterknife.internal.Utils.findRequiredView(view, R.id.left_wrapper, "field 'left_wrapper'");
    matchSubHolder.right_wrapper = butterknife.internal.Utils.findRequiredView(view, R.id.right_wrapper, "field 'right_wrapper'");
    matchSubHolder.minute_left = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.minute_left, "field 'minute_left'", TextView.class);
    matchSubHolder.player_in_left = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.player_in_left, "field 'player_in_left'", TextView.class);
    matchSubHolder.player_out_left = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.player_out_left, "field 'player_out_left'", TextView.class);
    matchSubHolder.minute_right = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.minute_right, "field 'minute_right'", TextView.class);
    matchSubHolder.player_in_right = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.player_in_right, "field 'player_in_right'", TextView.class);
    matchSubHolder.player_out_right = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.player_out_right, "field 'player_out_right'", TextView.class);
  }

  @Override
  public void unbind() {
    // Null here means the bindings were already cleared. The call throws rather than doing
    // nothing.
    MatchDetailsOverviewAdapter.ViewHolderMatchSub matchSubHolder = this.matchSubHolder;
    if (matchSubHolder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    this.matchSubHolder = null;
  }
}
