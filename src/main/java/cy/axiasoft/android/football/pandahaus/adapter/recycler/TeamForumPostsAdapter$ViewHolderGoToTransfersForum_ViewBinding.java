/*
 * Binds the ViewHolderGoToTransfersForum holder's five views (top wrapper, arrow, arrow wrapper,
 * top text and top view) and nulls them on unbind. The ids and types mirror the
 * ViewHolderBackToMainForum binding one for one.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class TeamForumPostsAdapter$ViewHolderGoToTransfersForum_ViewBinding implements Unbinder {
  private TeamForumPostsAdapter.ViewHolderGoToTransfersForum target;

  public TeamForumPostsAdapter$ViewHolderGoToTransfersForum_ViewBinding(TeamForumPostsAdapter.ViewHolderGoToTransfersForum target,
      View source) {
    this.target = target;

    // Every lookup is required; id_arrow must be an ImageView and top_text a TextView, while the
    // rest are untyped Views.
    target.top_wrapper = Utils.findRequiredView(source, R.id.top_wrapper, "field 'top_wrapper'");
    target.id_arrow = Utils.findRequiredViewAsType(source, R.id.id_arrow, "field 'id_arrow'", ImageView.class);
    target.arrow_wrapper = Utils.findRequiredView(source, R.id.arrow_wrapper, "field 'arrow_wrapper'");
    target.top_text = Utils.findRequiredViewAsType(source, R.id.top_text, "field 'top_text'", TextView.class);
    target.top_view = Utils.findRequiredView(source, R.id.top_view, "field 'top_view'");
  }

  @Override
  public void unbind() {
    TeamForumPostsAdapter.ViewHolderGoToTransfersForum target = this.target;
    // Fails on a repeated unbind, since the first call leaves this.target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.top_wrapper = null;
    target.id_arrow = null;
    target.arrow_wrapper = null;
    target.top_text = null;
    target.top_view = null;
  }
}
