/*
 * Binds the points summary row holder to its period totals, its earned, spent, converted and
 * balance text views, the three wrappers that hide the breakdown, and the MyTabLayout that picks
 * the history filter. Lookups happen once, in the constructor, against the inflated source view.
 * unbind() drops every reference, so the holder no longer refers to that view tree.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.view.MyTabLayout;

public class ContactBlogPointsAdapter$ViewHolderPointsSummary_ViewBinding implements Unbinder {
  private ContactBlogPointsAdapter.ViewHolderPointsSummary target;

  public ContactBlogPointsAdapter$ViewHolderPointsSummary_ViewBinding(
      ContactBlogPointsAdapter.ViewHolderPointsSummary target, View source) {
    this.target = target;

    // Each typed lookup throws if the id is absent or names a view of another class, and the
    // quoted field appears in the message.
    target.points_today = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.points_today, "field 'points_today'", TextView.class);
    target.points_this_week = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.points_this_week, "field 'points_this_week'", TextView.class);
    target.points_month = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.points_month, "field 'points_month'", TextView.class);
    target.earned_points_balance = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.earned_points_balance, "field 'earned_points_balance'", TextView.class);
    target.spent_points_balance = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.spent_points_balance, "field 'spent_points_balance'", TextView.class);
    target.converted_points_balance = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.converted_points_balance, "field 'converted_points_balance'", TextView.class);
    target.from_balance = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.from_balance, "field 'from_balance'", TextView.class);
    target.earned_points_wrapper = butterknife.internal.Utils.findRequiredView(source, R.id.earned_points_wrapper, "field 'earned_points_wrapper'");
    target.spent_points_wrapper = butterknife.internal.Utils.findRequiredView(source, R.id.spent_points_wrapper, "field 'spent_points_wrapper'");
    target.converted_points_wrapper = butterknife.internal.Utils.findRequiredView(source, R.id.converted_points_wrapper, "field 'converted_points_wrapper'");
    // tabs must be a MyTabLayout, because the holder installs a state-list drawable provider
    // through a method of that class.
    target.tabs = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", MyTabLayout.class);
  }

  @Override
  public void unbind() {
    ContactBlogPointsAdapter.ViewHolderPointsSummary target = this.target;
    // target doubles as the bound flag: null means unbind() already ran, and a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.points_today = null;
    target.points_this_week = null;
    target.points_month = null;
    target.earned_points_balance = null;
    target.spent_points_balance = null;
    target.converted_points_balance = null;
    target.from_balance = null;
    target.earned_points_wrapper = null;
    target.spent_points_wrapper = null;
    target.converted_points_wrapper = null;
    target.tabs = null;
  }
}
