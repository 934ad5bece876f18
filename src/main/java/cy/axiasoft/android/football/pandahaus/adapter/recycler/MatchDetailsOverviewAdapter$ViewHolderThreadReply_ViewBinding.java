/*
 * Binds the views of a full thread-reply row to a ViewHolderThreadReply. These are the owner
 * thumbnail and name, post date, media grid, body and a number text. The bottom bar, in-reply-to
 * wrapper and upgraded badge are bound as plain views. All nine fields are set once when the
 * binding is built, and unbind forgets only the holder and throws if repeated.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.view.ExpandableHeightGridView;

public class MatchDetailsOverviewAdapter$ViewHolderThreadReply_ViewBinding implements Unbinder {
  private MatchDetailsOverviewAdapter.ViewHolderThreadReply threadReplyHolder;

  public MatchDetailsOverviewAdapter$ViewHolderThreadReply_ViewBinding(MatchDetailsOverviewAdapter.ViewHolderThreadReply threadReplyHolder, View view) {
    this.threadReplyHolder = threadReplyHolder;
    // Here the field name differs from the id: ownerThumbnail is found under
    // R.id.id_article_owner_img. The description passed for error messages uses the field name.
    threadReplyHolder.ownerThumbnail = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.id_article_owner_img, "field 'ownerThumbnail'", ImageView.class);
    threadReplyHolder.post_date = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.post_date, "field 'post_date'", TextView.class);
    threadReplyHolder.media_post_content = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.media_post_content, "field 'media_post_content'", ExpandableHeightGridView.class);
    threadReplyHolder.id_body = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.id_body, "field 'id_body'", TextView.class);
    // Views with no cast are stored as plain View. A missing id still fails construction with an
    // exception naming the field.
    threadReplyHolder.bottom_bar = butterknife.internal.Utils.findRequiredView(view, R.id.bottom_bar, "field 'bottom_bar'");
    threadReplyHolder.id_article_owner_name = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.id_article_owner_name, "field 'id_article_owner_name'", TextView.class);
    threadReplyHolder.number = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.number, "field 'number'", TextView.class);
    threadReplyHolder.in_reply_to_wrapper = butterknife.internal.Utils.findRequiredView(view, R.id.in_reply_to_wrapper, "field 'in_reply_to_wrapper'");
    threadReplyHolder.upgraded_badge = butterknife.internal.Utils.findRequiredView(view, R.id.upgraded_badge, "field 'upgraded_badge'");
  }

  @Override
  public void unbind() {
    MatchDetailsOverviewAdapter.ViewHolderThreadReply threadReplyHolder = this.threadReplyHolder;
    if (threadReplyHolder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    this.threadReplyHolder = null;
  }
}
