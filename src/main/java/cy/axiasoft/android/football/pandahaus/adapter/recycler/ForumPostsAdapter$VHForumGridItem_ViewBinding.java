/*
 * Butter Knife binding for the grid thread cell. The constructor finds each view by id inside the
 * inflated cell and stores it in the holder's fields, and unbind clears those fields again.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class ForumPostsAdapter$VHForumGridItem_ViewBinding implements Unbinder {
  private ForumPostsAdapter.VHForumGridItem target;

  /**
   * findRequiredView and findRequiredViewAsType throw when an id is absent from the layout or the
   * view has another class, so the cell layout and the holder's fields must be changed together.
   */
  public ForumPostsAdapter$VHForumGridItem_ViewBinding(ForumPostsAdapter.VHForumGridItem target,
      View source) {
    this.target = target;

    target.timeAgoTime = Utils.findRequiredViewAsType(source, R.id.id_time_ago_time, "field 'timeAgoTime'", TextView.class);
    target.id_btn_link = Utils.findRequiredView(source, R.id.id_btn_link, "field 'id_btn_link'");
    target.id_pin = Utils.findRequiredViewAsType(source, R.id.id_pin, "field 'id_pin'", ImageView.class);
    target.media_thumbnail = Utils.findRequiredViewAsType(source, R.id.media_thumbnail, "field 'media_thumbnail'", ImageView.class);
    target.play_icon = Utils.findRequiredViewAsType(source, R.id.play_icon, "field 'play_icon'", ImageView.class);
    target.media_thumbnail_wrapper = Utils.findRequiredView(source, R.id.media_thumbnail_wrapper, "field 'media_thumbnail_wrapper'");
    target.tvPoints = Utils.findRequiredViewAsType(source, R.id.points, "field 'tvPoints'", TextView.class);
    target.text_with_bg_text = Utils.findRequiredViewAsType(source, R.id.text_with_bg_text, "field 'text_with_bg_text'", TextView.class);
    target.live_shot = Utils.findRequiredView(source, R.id.live_shot, "field 'live_shot'");
  }

  @Override
  public void unbind() {
    ForumPostsAdapter.VHForumGridItem target = this.target;
    // target is nulled on the first call, so a second unbind fails loudly instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields lets the cell's views be collected once nothing else holds them.
    target.timeAgoTime = null;
    target.id_btn_link = null;
    target.id_pin = null;
    target.media_thumbnail = null;
    target.play_icon = null;
    target.media_thumbnail_wrapper = null;
    target.tvPoints = null;
    target.text_with_bg_text = null;
    target.live_shot = null;
  }
}
