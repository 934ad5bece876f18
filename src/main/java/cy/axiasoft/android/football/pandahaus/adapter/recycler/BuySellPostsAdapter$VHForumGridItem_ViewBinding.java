/*
 * Wires the grid listing row's child views into the fields of a VHForumGridItem holder, and
 * releases them again. The constructor looks up each view by resource id under the given root and
 * stores it on the holder. unbind nulls the same fields and drops the holder reference, so a
 * second unbind throws instead of running twice.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class BuySellPostsAdapter$VHForumGridItem_ViewBinding implements Unbinder {
  /**
   * The holder whose fields are filled in; it becomes null after unbind, and that null is what the
   * guard in unbind checks.
   */
  private BuySellPostsAdapter.VHForumGridItem target;

  public BuySellPostsAdapter$VHForumGridItem_ViewBinding(BuySellPostsAdapter.VHForumGridItem target,
      View source) {
    this.target = target;

    // Butter Knife's required lookup fails with an error that quotes the given field description
    // if the layout lacks this id, so the grid item layout must contain every id looked up here.
    target.timeAgoTime = Utils.findRequiredViewAsType(source, R.id.id_time_ago_time, "field 'timeAgoTime'", TextView.class);
    // These two are stored as plain View, so no cast is checked for id_btn_link and
    // media_thumbnail_wrapper.
    target.id_btn_link = Utils.findRequiredView(source, R.id.id_btn_link, "field 'id_btn_link'");
    target.media_thumbnail = Utils.findRequiredViewAsType(source, R.id.media_thumbnail, "field 'media_thumbnail'", ImageView.class);
    target.play_icon = Utils.findRequiredViewAsType(source, R.id.play_icon, "field 'play_icon'", ImageView.class);
    target.media_thumbnail_wrapper = Utils.findRequiredView(source, R.id.media_thumbnail_wrapper, "field 'media_thumbnail_wrapper'");
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    target.currency = Utils.findRequiredViewAsType(source, R.id.currency, "field 'currency'", TextView.class);
    target.text_with_bg_text = Utils.findRequiredViewAsType(source, R.id.text_with_bg_text, "field 'text_with_bg_text'", TextView.class);
    target.pin = Utils.findRequiredViewAsType(source, R.id.pin, "field 'pin'", ImageView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    BuySellPostsAdapter.VHForumGridItem target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so a repeated call stops at the guard above
    // rather than nulling an already released holder again.
    this.target = null;

    target.timeAgoTime = null;
    target.id_btn_link = null;
    target.media_thumbnail = null;
    target.play_icon = null;
    target.media_thumbnail_wrapper = null;
    target.price = null;
    target.currency = null;
    target.text_with_bg_text = null;
    target.pin = null;
  }
}
