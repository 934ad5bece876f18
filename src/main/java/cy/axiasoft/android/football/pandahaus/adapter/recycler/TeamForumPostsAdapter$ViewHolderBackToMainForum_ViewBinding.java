/*
 * Binds the ViewHolderBackToMainForum holder to five views (a top wrapper, an arrow and its
 * wrapper, top text and a top view) and nulls them on unbind. The ids and field types match the
 * ViewHolderGoToTransfersForum binding exactly.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class TeamForumPostsAdapter$ViewHolderBackToMainForum_ViewBinding implements Unbinder {
  private TeamForumPostsAdapter.ViewHolderBackToMainForum target;

  public TeamForumPostsAdapter$ViewHolderBackToMainForum_ViewBinding(TeamForumPostsAdapter.ViewHolderBackToMainForum target,
      View source) {
    this.target = target;

    // All five are required. Only id_arrow and top_text have their class checked, as ImageView and
    // TextView.
    target.top_wrapper = Utils.findRequiredView(source, R.id.top_wrapper, "field 'top_wrapper'");
    target.id_arrow = Utils.findRequiredViewAsType(source, R.id.id_arrow, "field 'id_arrow'", ImageView.class);
    target.arrow_wrapper = Utils.findRequiredView(source, R.id.arrow_wrapper, "field 'arrow_wrapper'");
    target.top_text = Utils.findRequiredViewAsType(source, R.id.top_text, "field 'top_text'", TextView.class);
    target.top_view = Utils.findRequiredView(source, R.id.top_view, "field 'top_view'");
  }

  @Override
  public void unbind() {
    TeamForumPostsAdapter.ViewHolderBackToMainForum target = this.target;
    // Throws if unbind already ran, because this.target is nulled just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.top_wrapper = null;
    target.id_arrow = null;
    target.arrow_wrapper = null;
    target.top_text = null;
    target.top_view = null;
  }
}
