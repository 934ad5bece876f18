/*
 * Connects ContactBlogPointsActivity's three @BindView fields to the views in an inflated layout,
 * as ButterKnife.bind does for that activity. The constructor looks each view up by id and type,
 * failing with an error that names the field if one is absent. unbind clears the fields again and
 * may be called only once.
 */
package cy.axiasoft.android.football.pandahaus;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ContactBlogPointsActivity_ViewBinding implements Unbinder {
  private ContactBlogPointsActivity target;

  public ContactBlogPointsActivity_ViewBinding(ContactBlogPointsActivity target, View source) {
    this.target = target;

    target.points_list = Utils.findRequiredViewAsType(source, R.id.points_list, "field 'points_list'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.ad_view_container = Utils.findRequiredViewAsType(source, R.id.ad_view_container, "field 'ad_view_container'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    // A second unbind finds target already null and throws.
    ContactBlogPointsActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.points_list = null;
    target.swipeRefreshLayout = null;
    target.ad_view_container = null;
  }
}
