/*
 * Binds the VHForumItemNew holder, the fullest forum post row, to its layout's views and clears
 * them again on unbind. The constructor resolves thirty lookups under the source view and stores
 * each in a same-named holder field, and unbind nulls those thirty fields. Any view added to the
 * holder must be looked up here and cleared in unbind. Otherwise it will either stay null or go on
 * referencing the old view after unbind.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.aakira.expandablelayout.ExpandableLinearLayout;

import cy.axiasoft.android.football.pandahaus.R;

public class TeamForumPostsAdapter$VHForumItemNew_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and reset to null on the first unbind, which is how repeat calls are
   * detected.
   */
  private TeamForumPostsAdapter.VHForumItemNew target;

  public TeamForumPostsAdapter$VHForumItemNew_ViewBinding(TeamForumPostsAdapter.VHForumItemNew target,
      View source) {
    this.target = target;

    // Required lookups throw an IllegalStateException naming the field when the id is absent from
    // this row's layout, so every such id must exist in it.
    target.pin_wrapper = Utils.findRequiredView(source, R.id.pin_wrapper, "field 'pin_wrapper'");
    target.id_pin = Utils.findRequiredViewAsType(source, R.id.id_pin, "field 'id_pin'", ImageView.class);
    target.featured = Utils.findRequiredView(source, R.id.featured, "field 'featured'");
    target.speech_bubble = Utils.findRequiredView(source, R.id.speech_bubble, "field 'speech_bubble'");
    target.media_thumbnail = Utils.findRequiredViewAsType(source, R.id.media_thumbnail, "field 'media_thumbnail'", ImageView.class);
    target.play_icon = Utils.findRequiredViewAsType(source, R.id.play_icon, "field 'play_icon'", ImageView.class);
    target.threadTitle = Utils.findRequiredViewAsType(source, R.id.thread_title, "field 'threadTitle'", TextView.class);
    target.news_source = Utils.findRequiredViewAsType(source, R.id.news_source, "field 'news_source'", TextView.class);
    target.ago = Utils.findRequiredViewAsType(source, R.id.ago, "field 'ago'", TextView.class);
    target.points_small = Utils.findRequiredViewAsType(source, R.id.points_small, "field 'points_small'", TextView.class);
    // The typed lookup checks that the view is an ExpandableLinearLayout from the expandablelayout
    // library. A plain layout with this id would make binding fail with a field-named error.
    target.media_points_wrapper = Utils.findRequiredViewAsType(source, R.id.media_points_wrapper, "field 'media_points_wrapper'", ExpandableLinearLayout.class);
    target.live_shot = Utils.findRequiredView(source, R.id.live_shot, "field 'live_shot'");
    target.left_line = Utils.findRequiredView(source, R.id.left_line, "field 'left_line'");
    target.separator = Utils.findRequiredView(source, R.id.separator, "field 'separator'");
    target.options_panel = Utils.findRequiredView(source, R.id.options_panel, "field 'options_panel'");
    target.more_options = Utils.findRequiredView(source, R.id.more_options, "field 'more_options'");
    // Both arrow views must be ImageViews; the typed lookup casts and reports the field on a
    // mismatch.
    target.id_arrow_down = Utils.findRequiredViewAsType(source, R.id.id_arrow_down, "field 'id_arrow_down'", ImageView.class);
    target.id_arrow_up = Utils.findRequiredViewAsType(source, R.id.id_arrow_up, "field 'id_arrow_up'", ImageView.class);
    target.comments_count = Utils.findRequiredViewAsType(source, R.id.comments_count, "field 'comments_count'", TextView.class);
    target.comments_wrapper = Utils.findRequiredView(source, R.id.comments_wrapper, "field 'comments_wrapper'");
    target.reply = Utils.findRequiredView(source, R.id.reply, "field 'reply'");
    target.image_wrapper = Utils.findRequiredView(source, R.id.image_wrapper, "field 'image_wrapper'");
    target.main_image = Utils.findRequiredViewAsType(source, R.id.main_image, "field 'main_image'", ImageView.class);
    target.id_play_button = Utils.findRequiredViewAsType(source, R.id.id_play_button, "field 'id_play_button'", ImageView.class);
    // link_text is optional and becomes null when absent, so callers must check it before use.
    target.link_text = Utils.findOptionalViewAsType(source, R.id.link_text, "field 'link_text'", TextView.class);
    target.arrows_wrapper = Utils.findRequiredView(source, R.id.arrows_wrapper, "field 'arrows_wrapper'");
    target.bullhorn = Utils.findRequiredView(source, R.id.bullhorn, "field 'bullhorn'");
    target.translate_progress = Utils.findRequiredViewAsType(source, R.id.translate_progress, "field 'translate_progress'", ProgressBar.class);
    // Unlike the lookups around it, this uses findViewById directly. A missing id yields null with
    // no field-named error, and the type is not checked.
    target.id_go_to_shop_wrapper = source.findViewById(R.id.id_go_to_shop_wrapper);
    // Optional, like link_text, so the shop button and its wrapper can each be absent
    // independently.
    target.id_go_to_shop = Utils.findOptionalViewAsType(source, R.id.id_go_to_shop, "field 'id_go_to_shop'", TextView.class);
  }

  @Override
  public void unbind() {
    TeamForumPostsAdapter.VHForumItemNew target = this.target;
    // Guards against a second unbind: the first call nulls this.target just below, so any later
    // call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are cleared in the same order as they were bound. After unbind the holder sees null
    // here, so it must not use these views.
    target.pin_wrapper = null;
    target.id_pin = null;
    target.featured = null;
    target.speech_bubble = null;
    target.media_thumbnail = null;
    target.play_icon = null;
    target.threadTitle = null;
    target.news_source = null;
    target.ago = null;
    target.points_small = null;
    target.media_points_wrapper = null;
    target.live_shot = null;
    target.left_line = null;
    target.separator = null;
    target.options_panel = null;
    target.more_options = null;
    target.id_arrow_down = null;
    target.id_arrow_up = null;
    target.comments_count = null;
    target.comments_wrapper = null;
    target.reply = null;
    target.image_wrapper = null;
    target.main_image = null;
    target.id_play_button = null;
    target.link_text = null;
    target.arrows_wrapper = null;
    target.bullhorn = null;
    target.translate_progress = null;
    target.id_go_to_shop_wrapper = null;
    target.id_go_to_shop = null;
  }
}
