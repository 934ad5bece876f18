/*
 * Binds the activity's sliding_tabs and pager fields to the views R.id.sliding_tabs and R.id.pager
 * inside source, through findRequiredViewAsType; unbind() clears both fields.
 */
package cy.axiasoft.android.football.pandahaus;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.view.tab.SlidingTabLayout;

public class RoomDataActivity_ViewBinding implements Unbinder {
  private RoomDataActivity target;

  public RoomDataActivity_ViewBinding(RoomDataActivity target, View source) {
    this.target = target;

    target.sliding_tabs = Utils.findRequiredViewAsType(source, R.id.sliding_tabs, "field 'sliding_tabs'", SlidingTabLayout.class);
    target.pager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'pager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    RoomDataActivity target = this.target;
    // A second unbind finds target already null and throws, so each binding unbinds once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sliding_tabs = null;
    target.pager = null;
  }
}
