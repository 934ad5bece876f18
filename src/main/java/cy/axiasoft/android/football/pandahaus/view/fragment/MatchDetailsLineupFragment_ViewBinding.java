/*
 * Connects each view field of MatchDetailsLineupFragment to its view in the inflated layout, and
 * clears them again on unbind. The constructor looks each id up in the given source view, with the
 * typed lookups also checking the view's class; unbind nulls the same fields so the fragment no
 * longer holds its views.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import cy.axiasoft.android.football.pandahaus.R;

public class MatchDetailsLineupFragment_ViewBinding implements Unbinder {
  /**
   * The fragment whose fields are set; it is nulled on unbind, which is how a second unbind is
   * detected.
   */
  private MatchDetailsLineupFragment target;

  /**
   * Each lookup is required: ButterKnife throws if an id is missing from source and names the
   * quoted field in its message, so a layout without any of these ids fails here rather than
   * later.
   */
  public MatchDetailsLineupFragment_ViewBinding(MatchDetailsLineupFragment target, View source) {
    this.target = target;

    target.swipeRefreshLayout = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.home_team = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.home_team, "field 'home_team'", TextView.class);
    target.home_team_formation = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.home_team_formation, "field 'home_team_formation'", TextView.class);
    target.away_team = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.away_team, "field 'away_team'", TextView.class);
    target.away_team_formation = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.away_team_formation, "field 'away_team_formation'", TextView.class);
    // Fields typed as plain View use the untyped lookup, so no class check is made for them.
    target.field_image = butterknife.internal.Utils.findRequiredView(source, R.id.field_image, "field 'field_image'");
    target.lineups = butterknife.internal.Utils.findRequiredView(source, R.id.lineups, "field 'lineups'");
    target.lineup_formation = butterknife.internal.Utils.findRequiredView(source, R.id.lineup_formation, "field 'lineup_formation'");
    target.simple_formation_home = butterknife.internal.Utils.findRequiredView(source, R.id.simple_formation_home, "field 'simple_formation_home'");
    target.simple_formation_away = butterknife.internal.Utils.findRequiredView(source, R.id.simple_formation_away, "field 'simple_formation_away'");
    target.home_lineup = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.home_lineup, "field 'home_lineup'", TableLayout.class);
    target.visitor_lineup = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.visitor_lineup, "field 'visitor_lineup'", TableLayout.class);
    target.simple_formation_home_recycler_view = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.simple_formation_home_recycler_view, "field 'simple_formation_home_recycler_view'", RecyclerView.class);
    target.simple_formation_away_recycler_view = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.simple_formation_away_recycler_view, "field 'simple_formation_away_recycler_view'", RecyclerView.class);
    target.lineups_wrapper = butterknife.internal.Utils.findRequiredView(source, R.id.lineups_wrapper, "field 'lineups_wrapper'");
    target.no_lineups = butterknife.internal.Utils.findRequiredView(source, R.id.no_lineups, "field 'no_lineups'");
  }

  @Override
  public void unbind() {
    MatchDetailsLineupFragment target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is cleared, so the bound views can no longer be reached
    // through the fragment after unbind.
    target.swipeRefreshLayout = null;
    target.home_team = null;
    target.home_team_formation = null;
    target.away_team = null;
    target.away_team_formation = null;
    target.field_image = null;
    target.lineups = null;
    target.lineup_formation = null;
    target.simple_formation_home = null;
    target.simple_formation_away = null;
    target.home_lineup = null;
    target.visitor_lineup = null;
    target.simple_formation_home_recycler_view = null;
    target.simple_formation_away_recycler_view = null;
    target.lineups_wrapper = null;
    target.no_lineups = null;
  }
}
