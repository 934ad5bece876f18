/*
 * Binds the source suggestion row's three views (top_wrapper, top_text, top_view) to its holder
 * when the row is created, and clears them in unbind() so the holder drops its references to the
 * row.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class TeamForumPostsAdapter$ViewHolderSuggestSources_ViewBinding implements Unbinder {
  private TeamForumPostsAdapter.ViewHolderSuggestSources target;

  public TeamForumPostsAdapter$ViewHolderSuggestSources_ViewBinding(
      TeamForumPostsAdapter.ViewHolderSuggestSources target, View source) {
    this.target = target;

    target.top_wrapper = Utils.findRequiredView(source, R.id.top_wrapper, "field \'top_wrapper\'");
    // Only top_text is cast, to TextView; the wrapper and view accept any view type.
    target.top_text = Utils.findRequiredViewAsType(source, R.id.top_text, "field \'top_text\'", TextView.class);
    target.top_view = Utils.findRequiredView(source, R.id.top_view, "field \'top_view\'");
  }

  @Override
  public void unbind() {
    TeamForumPostsAdapter.ViewHolderSuggestSources target = this.target;
    // After the first unbind() the target is null, so repeating the call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.top_wrapper = null;
    target.top_text = null;
    target.top_view = null;
  }
}
