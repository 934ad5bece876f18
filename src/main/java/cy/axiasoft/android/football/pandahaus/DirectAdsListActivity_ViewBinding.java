/*
 * Wires six views of a DirectAdsListActivity layout into the activity's fields and clears them
 * again in unbind. These are the refresh layout, the list, and the notification panel with its
 * text, bar and image.
 */
package cy.axiasoft.android.football.pandahaus;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class DirectAdsListActivity_ViewBinding implements Unbinder {
  private DirectAdsListActivity target;

  public DirectAdsListActivity_ViewBinding(DirectAdsListActivity target, View source) {
    this.target = target;

    // Lookups run in field order. The first id missing from source, or found with the wrong type,
    // throws and leaves the remaining fields unbound. notifications_wrapper is kept as a plain
    // View.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.list_view = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'list_view'", RecyclerView.class);
    target.notifications_wrapper = Utils.findRequiredView(source, R.id.notifications_wrapper, "field 'notifications_wrapper'");
    target.notification_progress_text = Utils.findRequiredViewAsType(source, R.id.notification_progress_text, "field 'notification_progress_text'", TextView.class);
    target.notification_progress = Utils.findRequiredViewAsType(source, R.id.notification_progress, "field 'notification_progress'", ProgressBar.class);
    target.notifications_image = Utils.findRequiredViewAsType(source, R.id.notifications_image, "field 'notifications_image'", ImageView.class);
  }

  @Override
  public void unbind() {
    DirectAdsListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // A second unbind finds target null and throws. Nulling the six fields leaves the activity
    // holding no references to these views.
    this.target = null;

    target.swipeRefreshLayout = null;
    target.list_view = null;
    target.notifications_wrapper = null;
    target.notification_progress_text = null;
    target.notification_progress = null;
    target.notifications_image = null;
  }
}
