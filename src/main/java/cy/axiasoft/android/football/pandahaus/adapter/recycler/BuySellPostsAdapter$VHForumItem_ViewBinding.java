/*
 * Connects the list-mode listing row's views to a VHForumItem holder, and undoes that on unbind.
 * The constructor resolves each id under the source view, typed where the holder needs a TextView
 * or ImageView and as plain View otherwise. unbind drops the holder reference first and then nulls
 * every field, so it can succeed only once.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class BuySellPostsAdapter$VHForumItem_ViewBinding implements Unbinder {
  /**
   * Holds the bound holder until unbind; afterwards null marks the bindings as released.
   */
  private BuySellPostsAdapter.VHForumItem target;

  public BuySellPostsAdapter$VHForumItem_ViewBinding(BuySellPostsAdapter.VHForumItem target,
      View source) {
    this.target = target;

    // Required lookups raise an error that names the quoted field when the list item layout lacks
    // the id, so every id below must exist in that layout.
    target.timeAgoTime = Utils.findRequiredViewAsType(source, R.id.id_time_ago_time, "field 'timeAgoTime'", TextView.class);
    target.id_btn_link = Utils.findRequiredView(source, R.id.id_btn_link, "field 'id_btn_link'");
    target.media_thumbnail = Utils.findRequiredViewAsType(source, R.id.media_thumbnail, "field 'media_thumbnail'", ImageView.class);
    target.play_icon = Utils.findRequiredViewAsType(source, R.id.play_icon, "field 'play_icon'", ImageView.class);
    target.media_thumbnail_wrapper = Utils.findRequiredView(source, R.id.media_thumbnail_wrapper, "field 'media_thumbnail_wrapper'");
    target.threadTitle = Utils.findRequiredViewAsType(source, R.id.thread_title, "field 'threadTitle'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    target.currency = Utils.findRequiredViewAsType(source, R.id.currency, "field 'currency'", TextView.class);
    target.buy_sell_string = Utils.findRequiredViewAsType(source, R.id.buy_sell_string, "field 'buy_sell_string'", TextView.class);
    // id_location_img, like id_btn_link and media_thumbnail_wrapper, is bound as a plain View
    // because the holder only toggles its visibility or listens for clicks on it.
    target.id_location_img = Utils.findRequiredView(source, R.id.id_location_img, "field 'id_location_img'");
    target.pin = Utils.findRequiredViewAsType(source, R.id.pin, "field 'pin'", ImageView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    BuySellPostsAdapter.VHForumItem target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the reference before the fields means a repeated unbind hits the guard above rather
    // than clearing fields a second time.
    this.target = null;

    target.timeAgoTime = null;
    target.id_btn_link = null;
    target.media_thumbnail = null;
    target.play_icon = null;
    target.media_thumbnail_wrapper = null;
    target.threadTitle = null;
    target.price = null;
    target.currency = null;
    target.buy_sell_string = null;
    target.id_location_img = null;
    target.pin = null;
  }
}
