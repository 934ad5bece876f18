/*
 * Butter Knife binding for the pending post holder: the constructor looks up twelve views in the
 * row and assigns them to the holder, and unbind nulls those twelve fields and then refuses
 * further calls.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.view.ExpandableHeightGridView;

public class NFTsForumPostsAdapter$ViewHolderHausPostPending_ViewBinding implements Unbinder {
  private NFTsForumPostsAdapter.ViewHolderHausPostPending target;

  public NFTsForumPostsAdapter$ViewHolderHausPostPending_ViewBinding(
      NFTsForumPostsAdapter.ViewHolderHausPostPending target, View source) {
    this.target = target;

    target.repost_header = Utils.findRequiredView(source, R.id.repost_header, "field 'repost_header'");
    target.repost_header_reposter = Utils.findRequiredViewAsType(source, R.id.repost_header_reposter, "field 'repost_header_reposter'", TextView.class);
    // The avatar ID id_article_owner_img feeds the ownerThumbnail field, so the two names differ
    // and must be kept in step separately.
    target.ownerThumbnail = Utils.findRequiredViewAsType(source, R.id.id_article_owner_img, "field 'ownerThumbnail'", ImageView.class);
    target.id_article_owner_name = Utils.findRequiredViewAsType(source, R.id.id_article_owner_name, "field 'id_article_owner_name'", TextView.class);
    target.group_name = Utils.findRequiredViewAsType(source, R.id.group_name, "field 'group_name'", TextView.class);
    // Media and links are both read as ExpandableHeightGridView, so a different view class at
    // either ID makes the typed lookup fail.
    target.media_post_content = Utils.findRequiredViewAsType(source, R.id.media_post_content, "field 'media_post_content'", ExpandableHeightGridView.class);
    target.id_title = Utils.findRequiredViewAsType(source, R.id.id_title, "field 'id_title'", TextView.class);
    target.id_body = Utils.findRequiredViewAsType(source, R.id.id_body, "field 'id_body'", TextView.class);
    // The posting text, the retry progress bar and the retry label are all required, so the
    // pending layout must always contain all three.
    target.posting = Utils.findRequiredViewAsType(source, R.id.posting, "field 'posting'", TextView.class);
    target.post_retry_progress = Utils.findRequiredViewAsType(source, R.id.post_retry_progress, "field 'post_retry_progress'", ProgressBar.class);
    target.post_retry_post = Utils.findRequiredViewAsType(source, R.id.post_retry_post, "field 'post_retry_post'", TextView.class);
    target.post_links_list = Utils.findRequiredViewAsType(source, R.id.post_links_list, "field 'post_links_list'", ExpandableHeightGridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NFTsForumPostsAdapter.ViewHolderHausPostPending target = this.target;
    // The holder reference is gone after the first unbind, so calling it again throws here rather
    // than nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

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
