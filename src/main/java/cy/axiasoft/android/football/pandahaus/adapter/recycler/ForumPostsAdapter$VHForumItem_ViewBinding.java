/*
 * Butter Knife binding for the list thread row. The constructor fills the twelve view fields of
 * the holder from the inflated row, and unbind reverses this field by field.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class ForumPostsAdapter$VHForumItem_ViewBinding implements Unbinder {
  private ForumPostsAdapter.VHForumItem target;

  /**
   * All twelve lookups are required. A missing id or a view of another class makes construction
   * throw, and the exception message names the field. timeAgoTime is bound to id_time_ago_time and
   * ownerName to id_article_owner_name, so renaming an id means editing both the layout and this
   * lookup.
   */
  public ForumPostsAdapter$VHForumItem_ViewBinding(ForumPostsAdapter.VHForumItem target, View source) {
    this.target = target;

    target.threadReplies = Utils.findRequiredViewAsType(source, R.id.thread_replies, "field 'threadReplies'", TextView.class);
    target.comments_text = Utils.findRequiredViewAsType(source, R.id.comments_text, "field 'comments_text'", TextView.class);
    target.timeAgoTime = Utils.findRequiredViewAsType(source, R.id.id_time_ago_time, "field 'timeAgoTime'", TextView.class);
    target.id_btn_link = Utils.findRequiredView(source, R.id.id_btn_link, "field 'id_btn_link'");
    target.id_pin = Utils.findRequiredViewAsType(source, R.id.id_pin, "field 'id_pin'", ImageView.class);
    target.media_thumbnail = Utils.findRequiredViewAsType(source, R.id.media_thumbnail, "field 'media_thumbnail'", ImageView.class);
    target.play_icon = Utils.findRequiredViewAsType(source, R.id.play_icon, "field 'play_icon'", ImageView.class);
    target.media_thumbnail_wrapper = Utils.findRequiredView(source, R.id.media_thumbnail_wrapper, "field 'media_thumbnail_wrapper'");
    target.threadTitle = Utils.findRequiredViewAsType(source, R.id.thread_title, "field 'threadTitle'", TextView.class);
    target.ownerName = Utils.findRequiredViewAsType(source, R.id.id_article_owner_name, "field 'ownerName'", TextView.class);
    target.tvPoints = Utils.findRequiredViewAsType(source, R.id.points, "field 'tvPoints'", TextView.class);
    target.live_shot = Utils.findRequiredView(source, R.id.live_shot, "field 'live_shot'");
  }

  @Override
  public void unbind() {
    ForumPostsAdapter.VHForumItem target = this.target;
    // Guards against a double unbind: target is read, checked and nulled before any field is
    // touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are reset in the order they were bound, leaving every view field of the holder null.
    target.threadReplies = null;
    target.comments_text = null;
    target.timeAgoTime = null;
    target.id_btn_link = null;
    target.id_pin = null;
    target.media_thumbnail = null;
    target.play_icon = null;
    target.media_thumbnail_wrapper = null;
    target.threadTitle = null;
    target.ownerName = null;
    target.tvPoints = null;
    target.live_shot = null;
  }
}
