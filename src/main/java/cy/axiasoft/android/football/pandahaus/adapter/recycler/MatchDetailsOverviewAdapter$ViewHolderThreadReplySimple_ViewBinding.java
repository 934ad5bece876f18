/*
 * Binds a simple thread-reply row's media grid and body text to its holder. unbind only forgets
 * the holder and must not run twice.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.view.ExpandableHeightGridView;

public class MatchDetailsOverviewAdapter$ViewHolderThreadReplySimple_ViewBinding implements Unbinder {
  private MatchDetailsOverviewAdapter.ViewHolderThreadReplySimple threadReplySimpleHolder;

  public MatchDetailsOverviewAdapter$ViewHolderThreadReplySimple_ViewBinding(MatchDetailsOverviewAdapter.ViewHolderThreadReplySimple threadReplySimpleHolder, View view) {
    this.threadReplySimpleHolder = threadReplySimpleHolder;
    // The media grid is cast to ExpandableHeightGridView and the body to TextView. Either lookup
    // throws with the field name if the id is missing or holds another type.
    threadReplySimpleHolder.media_post_content = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.media_post_content, "field 'media_post_content'", ExpandableHeightGridView.class);
    threadReplySimpleHolder.id_body = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.id_body, "field 'id_body'", TextView.class);
  }

  @Override
  public void unbind() {
    // A null holder shows that unbind already ran.
    MatchDetailsOverviewAdapter.ViewHolderThreadReplySimple threadReplySimpleHolder = this.threadReplySimpleHolder;
    if (threadReplySimpleHolder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }

    this.threadReplySimpleHolder = null;
  }
}
