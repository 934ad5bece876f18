/*
 * Connects each view field of the forum-thread row holder to its view in the row layout, and
 * releases those links again. The constructor looks up all 23 views by resource id inside the row
 * view and stores them in the holder. unbind clears the same fields, so it must be called at most
 * once per binding.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class RecyclerSearchCommentsAdapter$VHForumItem_ViewBinding implements Unbinder {
  /**
   * The bound holder. It is null once unbind has run, which is how a repeated unbind is detected.
   */
  private RecyclerSearchCommentsAdapter.VHForumItem target;

  /**
   * Every lookup is required: a missing id throws, with the quoted field description in the
   * message, so each bound view must exist in the inflated layout.
   */
  public RecyclerSearchCommentsAdapter$VHForumItem_ViewBinding(
      RecyclerSearchCommentsAdapter.VHForumItem target, View source) {
    this.target = target;

    target.pin_wrapper = Utils.findRequiredView(source, R.id.pin_wrapper, "field 'pin_wrapper'");
    // The AsType lookups also cast to the given class, so a view of another type under that id
    // fails here too.
    target.id_pin = Utils.findRequiredViewAsType(source, R.id.id_pin, "field 'id_pin'", ImageView.class);
    target.media_thumbnail = Utils.findRequiredViewAsType(source, R.id.media_thumbnail, "field 'media_thumbnail'", ImageView.class);
    target.play_icon = Utils.findRequiredViewAsType(source, R.id.play_icon, "field 'play_icon'", ImageView.class);
    target.threadTitle = Utils.findRequiredViewAsType(source, R.id.thread_title, "field 'threadTitle'", TextView.class);
    target.by_title = Utils.findRequiredViewAsType(source, R.id.by_title, "field 'by_title'", TextView.class);
    target.points_small = Utils.findRequiredViewAsType(source, R.id.points_small, "field 'points_small'", TextView.class);
    // Plain findRequiredView is used for fields declared as View, where no cast is needed.
    target.media_points_wrapper = Utils.findRequiredView(source, R.id.media_points_wrapper, "field 'media_points_wrapper'");
    target.points_wrapper_small = Utils.findRequiredView(source, R.id.points_wrapper_small, "field 'points_wrapper_small'");
    target.live_shot = Utils.findRequiredView(source, R.id.live_shot, "field 'live_shot'");
    target.left_line = Utils.findRequiredView(source, R.id.left_line, "field 'left_line'");
    target.separator = Utils.findRequiredView(source, R.id.separator, "field 'separator'");
    target.more_options = Utils.findRequiredView(source, R.id.more_options, "field 'more_options'");
    target.id_arrow_down = Utils.findRequiredViewAsType(source, R.id.id_arrow_down, "field 'id_arrow_down'", ImageView.class);
    target.id_arrow_up = Utils.findRequiredViewAsType(source, R.id.id_arrow_up, "field 'id_arrow_up'", ImageView.class);
    target.comments_count = Utils.findRequiredViewAsType(source, R.id.comments_count, "field 'comments_count'", TextView.class);
    target.comments_wrapper = Utils.findRequiredView(source, R.id.comments_wrapper, "field 'comments_wrapper'");
    target.image_wrapper = Utils.findRequiredView(source, R.id.image_wrapper, "field 'image_wrapper'");
    target.main_image = Utils.findRequiredViewAsType(source, R.id.main_image, "field 'main_image'", ImageView.class);
    target.id_play_button = Utils.findRequiredViewAsType(source, R.id.id_play_button, "field 'id_play_button'", ImageView.class);
    target.link_text = Utils.findRequiredViewAsType(source, R.id.link_text, "field 'link_text'", TextView.class);
    target.speech_bubble = Utils.findRequiredView(source, R.id.speech_bubble, "field 'speech_bubble'");
    target.arrows_wrapper = Utils.findRequiredView(source, R.id.arrows_wrapper, "field 'arrows_wrapper'");
  }

  @Override
  public void unbind() {
    RecyclerSearchCommentsAdapter.VHForumItem target = this.target;
    // A second call fails instead of silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before the fields, so afterwards the binding no longer
    // points at the holder.
    this.target = null;

    // Clears exactly the 23 fields set in the constructor; a field added to one list must be added
    // to the other.
    target.pin_wrapper = null;
    target.id_pin = null;
    target.media_thumbnail = null;
    target.play_icon = null;
    target.threadTitle = null;
    target.by_title = null;
    target.points_small = null;
    target.media_points_wrapper = null;
    target.points_wrapper_small = null;
    target.live_shot = null;
    target.left_line = null;
    target.separator = null;
    target.more_options = null;
    target.id_arrow_down = null;
    target.id_arrow_up = null;
    target.comments_count = null;
    target.comments_wrapper = null;
    target.image_wrapper = null;
    target.main_image = null;
    target.id_play_button = null;
    target.link_text = null;
    target.speech_bubble = null;
    target.arrows_wrapper = null;
  }
}
