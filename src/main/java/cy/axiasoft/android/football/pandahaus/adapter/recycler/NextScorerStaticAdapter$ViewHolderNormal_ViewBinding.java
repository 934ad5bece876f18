/*
 * Connects a ViewHolderNormal to its views and later releases them. The constructor looks up six
 * views by id under the given root and stores them in the holder's fields, and unbind clears those
 * fields again. Each description string names the field in the error ButterKnife raises when a
 * required view is missing.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import cy.axiasoft.android.football.pandahaus.R;

public class NextScorerStaticAdapter$ViewHolderNormal_ViewBinding implements Unbinder {
  private NextScorerStaticAdapter.ViewHolderNormal target;

  public NextScorerStaticAdapter$ViewHolderNormal_ViewBinding(NextScorerStaticAdapter.ViewHolderNormal target,
      View source) {
    this.target = target;

    target.id_away = butterknife.internal.Utils.findRequiredView(source, R.id.id_away, "field 'id_away'");
    target.id_home = butterknife.internal.Utils.findRequiredView(source, R.id.id_home, "field 'id_home'");
    // The typed lookups also check that each found view is a TextView.
    target.away_text = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.away_text, "field 'away_text'", TextView.class);
    target.away_text_right = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.away_text_right, "field 'away_text_right'", TextView.class);
    target.home_text = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.home_text, "field 'home_text'", TextView.class);
    target.home_text_left = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.home_text_left, "field 'home_text_left'", TextView.class);
  }

  @Override
  public void unbind() {
    NextScorerStaticAdapter.ViewHolderNormal target = this.target;
    // A second unbind finds the target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.id_away = null;
    target.id_home = null;
    target.away_text = null;
    target.away_text_right = null;
    target.home_text = null;
    target.home_text_left = null;
  }
}
