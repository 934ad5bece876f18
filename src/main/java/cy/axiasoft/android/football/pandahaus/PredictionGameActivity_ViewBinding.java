/*
 * Binds PredictionGameActivity's pager, tabs and search control from the layout, and clears them
 * again later. The constructor requires each view to exist with the expected type. unbind nulls
 * the fields, and a second call throws IllegalStateException because the target is already
 * cleared.
 */
package cy.axiasoft.android.football.pandahaus;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

import cy.axiasoft.android.football.pandahaus.shimmer.FontImageAutoCompleteEditTextUnderline;

public class PredictionGameActivity_ViewBinding implements Unbinder {
  private PredictionGameActivity target;

  public PredictionGameActivity_ViewBinding(PredictionGameActivity target, View source) {
    this.target = target;

    target.games_pager = Utils.findRequiredViewAsType(source, R.id.games_pager, "field 'games_pager'", ViewPager.class);
    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", TabLayout.class);
    target.searchContactsCtrl = Utils.findRequiredViewAsType(source, R.id.searchContactsCtrl, "field 'searchContactsCtrl'", FontImageAutoCompleteEditTextUnderline.class);
  }

  @Override
  public void unbind() {
    PredictionGameActivity target = this.target;
    // The target is cleared before the fields, so repeat calls fail fast instead of nulling twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.games_pager = null;
    target.tabs = null;
    target.searchContactsCtrl = null;
  }
}
