/*
 * Connects a post row's views to its ViewHolderPost. Title, body, media list, pending bar and
 * links list are required. Name, thumbnail, date, the action buttons and their wrappers, the
 * replies text and the remaining views may be absent from the layout and are then left null. Code
 * using those fields must check for null. unbind nulls every field, so the holder keeps no view
 * references, and it throws if called twice.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class RecyclerConversationAdapter$ViewHolderPost_ViewBinding implements Unbinder {
  private RecyclerConversationAdapter.ViewHolderPost target;

  public RecyclerConversationAdapter$ViewHolderPost_ViewBinding(RecyclerConversationAdapter.ViewHolderPost holder, View source) {
    this.target = holder;
    // Optional lookups return null when the id is absent, but still throw if a view is found with
    // the wrong type.
    holder.name = Utils.findOptionalViewAsType(source, R.id.id_name, "field 'name'", TextView.class);
    // Required lookups throw when the id is missing, naming the field in the error message.
    holder.id_title = Utils.findRequiredViewAsType(source, R.id.id_title, "field 'id_title'", TextView.class);
    holder.id_body = Utils.findRequiredViewAsType(source, R.id.id_body, "field 'id_body'", TextView.class);
    holder.thumbnail = Utils.findOptionalViewAsType(source, R.id.id_info_thumbnail, "field 'thumbnail'", ImageView.class);
    // Plain findViewById gives null for an absent id, so this wrapper and the other directly
    // looked-up views are optional as well.
    holder.thumbnailWrapper = source.findViewById(R.id.id_info_thumbnail_wrapper);
    holder.actionsWrapper = source.findViewById(R.id.id_actions_wrapper);
    holder.date = Utils.findOptionalViewAsType(source, R.id.date, "field 'date'", TextView.class);
    holder.id_btn_commments = Utils.findOptionalViewAsType(source, R.id.id_btn_commments, "field 'id_btn_commments'", ImageView.class);
    holder.id_btn_commments_wrapper = source.findViewById(R.id.id_btn_commments_wrapper);
    holder.id_btn_reposts = Utils.findOptionalViewAsType(source, R.id.id_btn_reposts, "field 'id_btn_reposts'", ImageView.class);
    holder.id_btn_reposts_wrapper = source.findViewById(R.id.id_btn_reposts_wrapper);
    holder.id_btn_like = Utils.findOptionalViewAsType(source, R.id.id_btn_like, "field 'id_btn_like'", ImageView.class);
    holder.id_btn_like_wrapper = source.findViewById(R.id.id_btn_like_wrapper);
    // view_replies is bound from the comments_text id, so the field name and the layout id differ
    // here.
    holder.view_replies = Utils.findOptionalViewAsType(source, R.id.comments_text, "field 'view_replies'", TextView.class);
    holder.new_comments_indicator = source.findViewById(R.id.new_comments_indicator);
    holder.more_options = source.findViewById(R.id.more_options);
    holder.more_options_wrapper = source.findViewById(R.id.more_options_wrapper);
    holder.id_posted_replied = Utils.findOptionalViewAsType(source, R.id.id_posted_replied, "field 'id_posted_replied'", TextView.class);
    holder.id_top_wrapper = source.findViewById(R.id.id_top_wrapper);
    // media_post_content and post_links_list are required RecyclerViews, so any layout used with
    // this holder must contain both.
    holder.media_post_content = Utils.findRequiredViewAsType(source, R.id.media_post_content, "field 'media_post_content'", RecyclerView.class);
    holder.pending = Utils.findRequiredViewAsType(source, R.id.id_pending, "field 'pending'", ProgressBar.class);
    holder.post_wrapper = source.findViewById(R.id.post_wrapper);
    holder.post_links_list = Utils.findRequiredViewAsType(source, R.id.post_links_list, "field 'post_links_list'", RecyclerView.class);
  }

  public void unbind() {
    RecyclerConversationAdapter.ViewHolderPost holder = this.target;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    } else {
      // Clearing target first makes any later unbind throw instead of running again.
      this.target = null;
      // The optional fields are nulled as well, even if the constructor left them null.
      holder.name = null;
      holder.id_title = null;
      holder.id_body = null;
      holder.thumbnail = null;
      holder.thumbnailWrapper = null;
      holder.actionsWrapper = null;
      holder.date = null;
      holder.id_btn_commments = null;
      holder.id_btn_commments_wrapper = null;
      holder.id_btn_reposts = null;
      holder.id_btn_reposts_wrapper = null;
      holder.id_btn_like = null;
      holder.id_btn_like_wrapper = null;
      holder.view_replies = null;
      holder.new_comments_indicator = null;
      holder.more_options = null;
      holder.more_options_wrapper = null;
      holder.id_posted_replied = null;
      holder.id_top_wrapper = null;
      holder.media_post_content = null;
      holder.pending = null;
      holder.post_wrapper = null;
      holder.post_links_list = null;
    }
  }
}
