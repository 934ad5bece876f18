/*
 * Binds the views of a post row that is still being sent into its holder, and nulls them again on
 * unbind. Besides owner, title and body views, it takes a posting label, a retry progress bar and
 * a retry text, plus two expandable grid views for media and links.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.view.ExpandableHeightGridView;

public class HausPostsAdapter$ViewHolderHausPostPending_ViewBinding implements Unbinder {
  /**
   * Held only so unbind can reach the holder; null after the first unbind.
   */
  private HausPostsAdapter.ViewHolderHausPostPending target;

  /**
   * Each lookup fails with an error naming the field when the id is absent from the layout or the
   * view has another type.
   */
  public HausPostsAdapter$ViewHolderHausPostPending_ViewBinding(HausPostsAdapter.ViewHolderHausPostPending target,
      View source) {
    this.target = target;

    target.repost_header = Utils.findRequiredView(source, R.id.repost_header, "field 'repost_header'");
    target.repost_header_reposter = Utils.findRequiredViewAsType(source, R.id.repost_header_reposter, "field 'repost_header_reposter'", TextView.class);
    // Filled from id_article_owner_img, so the field name and the id differ here.
    target.ownerThumbnail = Utils.findRequiredViewAsType(source, R.id.id_article_owner_img, "field 'ownerThumbnail'", ImageView.class);
    target.id_article_owner_name = Utils.findRequiredViewAsType(source, R.id.id_article_owner_name, "field 'id_article_owner_name'", TextView.class);
    target.group_name = Utils.findRequiredViewAsType(source, R.id.group_name, "field 'group_name'", TextView.class);
    target.media_post_content = Utils.findRequiredViewAsType(source, R.id.media_post_content, "field 'media_post_content'", ExpandableHeightGridView.class);
    target.id_title = Utils.findRequiredViewAsType(source, R.id.id_title, "field 'id_title'", TextView.class);
    target.id_body = Utils.findRequiredViewAsType(source, R.id.id_body, "field 'id_body'", TextView.class);
    target.posting = Utils.findRequiredViewAsType(source, R.id.posting, "field 'posting'", TextView.class);
    target.post_retry_progress = Utils.findRequiredViewAsType(source, R.id.post_retry_progress, "field 'post_retry_progress'", ProgressBar.class);
    target.post_retry_post = Utils.findRequiredViewAsType(source, R.id.post_retry_post, "field 'post_retry_post'", TextView.class);
    target.post_links_list = Utils.findRequiredViewAsType(source, R.id.post_links_list, "field 'post_links_list'", ExpandableHeightGridView.class);
  }

  @Override
  public void unbind() {
    // A second call finds target null and throws; the order of clearing after that check does not
    // matter.
    HausPostsAdapter.ViewHolderHausPostPending target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears exactly the twelve fields set in the constructor; keep both lists in step when the
    // layout changes.
    target.repost_header = null;
    target.repost_header_reposter = null;
    target.ownerThumbnail = null;
    target.id_article_owner_name = null;
    target.group_name = null;
    target.media_post_content = null;
    target.id_title = null;
    target.id_body = null;
    target.posting = null;
    target.post_retry_progress = null;
    target.post_retry_post = null;
    target.post_links_list = null;
  }
}
