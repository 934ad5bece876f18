/*
 * Fills the view fields of a fast-score notification holder from an inflated row view. The
 * constructor looks up each id under the given view and assigns it to the matching holder field.
 * unbind only forgets the holder and throws if it is called twice.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import cy.axiasoft.android.football.pandahaus.R;

public class MatchDetailsOverviewAdapter$ViewHolderFastScoreNotification_ViewBinding implements Unbinder {
  private MatchDetailsOverviewAdapter.ViewHolderFastScoreNotification fastScoreNotificationHolder;

  public MatchDetailsOverviewAdapter$ViewHolderFastScoreNotification_ViewBinding(MatchDetailsOverviewAdapter.ViewHolderFastScoreNotification fastScoreNotificationHolder, View view) {
    this.fastScoreNotificationHolder = fastScoreNotificationHolder;
    // findRequiredViewAsType also casts to TextView. A missing id, or a view of another type,
    // fails here with an exception that names the field.
    fastScoreNotificationHolder.left_text = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.left_text, "field 'left_text'", TextView.class);
    fastScoreNotificationHolder.right_text = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.right_text, "field 'right_text'", TextView.class);
    // The action and match-control views are kept as plain View, so only View methods can be used
    // on them without a cast.
    fastScoreNotificationHolder.left_action = butterknife.internal.Utils.findRequiredView(view, R.id.left_action, "field 'left_action'");
    fastScoreNotificationHolder.right_action = butterknife.internal.Utils.findRequiredView(view, R.id.right_action, "field 'right_action'");
    fastScoreNotificationHolder.match_ht_stop = butterknife.internal.Utils.findRequiredView(view, R.id.match_ht_stop, "field 'match_ht_stop'");
    fastScoreNotificationHolder.match_ht_start = butterknife.internal.Utils.findRequiredView(view, R.id.match_ht_start, "field 'match_ht_start'");
    fastScoreNotificationHolder.match_end = butterknife.internal.Utils.findRequiredView(view, R.id.match_end, "field 'match_end'");
  }

  @Override
  public void unbind() {
    MatchDetailsOverviewAdapter.ViewHolderFastScoreNotification fastScoreNotificationHolder = this.fastScoreNotificationHolder;
    if (fastScoreNotificationHolder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    this.fastScoreNotificationHolder = null;
  }
}
