/*
 * Binds the views of the RepostWithCommentActivity layout into that activity's fields and later
 * clears them. The constructor looks up each id in the given source view and assigns the result
 * straight onto the target. unbind nulls the same fields so the activity no longer holds its
 * views. The target reference also serves as the "still bound" flag, so unbind works once per
 * binding and throws on a second call.
 */
package cy.axiasoft.android.football.pandahaus;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class RepostWithCommentActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound. unbind sets it to null and relies on that to reject a repeated call.
   */
  private RepostWithCommentActivity target;

  /**
   * Every lookup is a required one. The quoted field description goes into the error raised when
   * an id is absent from source, so a layout missing a view fails here rather than leaving a null
   * field. The AsType variants also cast to the given class.
   */
  public RepostWithCommentActivity_ViewBinding(RepostWithCommentActivity target, View source) {
    this.target = target;

    // Lookups without a class argument are assigned as plain View objects with no cast, as for
    // close_image, repost_button, live_shot and both wrappers.
    target.close_image = Utils.findRequiredView(source, R.id.close_image, "field 'close_image'");
    target.repost_button = Utils.findRequiredView(source, R.id.repost_button, "field 'repost_button'");
    target.repost_owner_image = Utils.findRequiredViewAsType(source, R.id.repost_owner_image, "field 'repost_owner_image'", ImageView.class);
    target.repost_text = Utils.findRequiredViewAsType(source, R.id.repost_text, "field 'repost_text'", EditText.class);
    target.id_article_owner_name = Utils.findRequiredViewAsType(source, R.id.id_article_owner_name, "field 'id_article_owner_name'", TextView.class);
    target.id_article_owner_username = Utils.findRequiredViewAsType(source, R.id.id_article_owner_username, "field 'id_article_owner_username'", TextView.class);
    target.post_date = Utils.findRequiredViewAsType(source, R.id.post_date, "field 'post_date'", TextView.class);
    target.id_title = Utils.findRequiredViewAsType(source, R.id.id_title, "field 'id_title'", TextView.class);
    target.id_body = Utils.findRequiredViewAsType(source, R.id.id_body, "field 'id_body'", TextView.class);
    target.live_shot = Utils.findRequiredView(source, R.id.live_shot, "field 'live_shot'");
    target.image_items = Utils.findRequiredViewAsType(source, R.id.image_items, "field 'image_items'", LinearLayoutCompat.class);
    target.video_items = Utils.findRequiredViewAsType(source, R.id.video_items, "field 'video_items'", LinearLayoutCompat.class);
    target.audio_items = Utils.findRequiredViewAsType(source, R.id.audio_items, "field 'audio_items'", LinearLayoutCompat.class);
    target.link_items = Utils.findRequiredViewAsType(source, R.id.link_items, "field 'link_items'", LinearLayoutCompat.class);
    target.thread_wrapper = Utils.findRequiredView(source, R.id.thread_wrapper, "field 'thread_wrapper'");
    target.repost_for_everyone_wrapper = Utils.findRequiredView(source, R.id.repost_for_everyone_wrapper, "field 'repost_for_everyone_wrapper'");
    target.repost_for_everyone = Utils.findRequiredViewAsType(source, R.id.repost_for_everyone, "field 'repost_for_everyone'", CheckBox.class);
  }

  @Override
  public void unbind() {
    // Local copy, so the fields can still be cleared after the instance reference is dropped
    // below.
    RepostWithCommentActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so any later call trips the check above.
    this.target = null;

    // Nulls every field the constructor set, in the same order.
    target.close_image = null;
    target.repost_button = null;
    target.repost_owner_image = null;
    target.repost_text = null;
    target.id_article_owner_name = null;
    target.id_article_owner_username = null;
    target.post_date = null;
    target.id_title = null;
    target.id_body = null;
    target.live_shot = null;
    target.image_items = null;
    target.video_items = null;
    target.audio_items = null;
    target.link_items = null;
    target.thread_wrapper = null;
    target.repost_for_everyone_wrapper = null;
    target.repost_for_everyone = null;
  }
}
