/*
 * Wires a ViewHolderHausPostPending holder to its row. The constructor resolves each id in source,
 * checks the class where one is given, and stores the view in the holder; unbind nulls the same
 * twelve fields. A missing id or wrong class throws IllegalStateException during construction.
 * unbind works once and throws if repeated.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.view.ExpandableHeightGridView;

public class VCardAdapter$ViewHolderHausPostPending_ViewBinding implements Unbinder {
  private VCardAdapter.ViewHolderHausPostPending target;

  public VCardAdapter$ViewHolderHausPostPending_ViewBinding(VCardAdapter.ViewHolderHausPostPending target,
      View source) {
    this.target = target;

    target.repost_header = butterknife.internal.Utils.findRequiredView(source, R.id.repost_header, "field 'repost_header'");
    target.repost_header_reposter = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.repost_header_reposter, "field 'repost_header_reposter'", TextView.class);
    // ownerThumbnail reads R.id.id_article_owner_img. The field name, not the id, appears in the
    // error text, so searching the layout for 'ownerThumbnail' finds nothing.
    target.ownerThumbnail = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.id_article_owner_img, "field 'ownerThumbnail'", ImageView.class);
    target.id_article_owner_name = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.id_article_owner_name, "field 'id_article_owner_name'", TextView.class);
    target.group_name = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.group_name, "field 'group_name'", TextView.class);
    // media_post_content and post_links_list must both be ExpandableHeightGridView instances. A
    // view of any other class at either id fails the cast.
    target.media_post_content = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.media_post_content, "field 'media_post_content'", ExpandableHeightGridView.class);
    target.id_title = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.id_title, "field 'id_title'", TextView.class);
    target.id_body = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.id_body, "field 'id_body'", TextView.class);
    target.posting = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.posting, "field 'posting'", TextView.class);
    // post_retry_progress must be a ProgressBar or a subclass of it.
    target.post_retry_progress = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.post_retry_progress, "field 'post_retry_progress'", ProgressBar.class);
    target.post_retry_post = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.post_retry_post, "field 'post_retry_post'", TextView.class);
    target.post_links_list = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.post_links_list, "field 'post_links_list'", ExpandableHeightGridView.class);
  }

  @Override
  public void unbind() {
    VCardAdapter.ViewHolderHausPostPending target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a repeat call hits the null check above.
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
