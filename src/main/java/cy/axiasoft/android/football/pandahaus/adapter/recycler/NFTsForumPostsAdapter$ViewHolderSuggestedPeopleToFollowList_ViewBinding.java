/*
 * Butter Knife binding for the suggested people list holder: it stores an error container, its
 * text and a nested RecyclerView from the row, and unbind clears those three fields and throws if
 * repeated.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class NFTsForumPostsAdapter$ViewHolderSuggestedPeopleToFollowList_ViewBinding implements Unbinder {
  private NFTsForumPostsAdapter.ViewHolderSuggestedPeopleToFollowList target;

  public NFTsForumPostsAdapter$ViewHolderSuggestedPeopleToFollowList_ViewBinding(
      NFTsForumPostsAdapter.ViewHolderSuggestedPeopleToFollowList target, View source) {
    this.target = target;

    target.error = Utils.findRequiredView(source, R.id.error, "field 'error'");
    target.id_error_text = Utils.findRequiredViewAsType(source, R.id.id_error_text, "field 'id_error_text'", TextView.class);
    // The nested list is fetched as a RecyclerView, so the layout must use that class or a
    // subclass at this ID.
    target.teams_recycler = Utils.findRequiredViewAsType(source, R.id.teams_recycler, "field 'teams_recycler'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NFTsForumPostsAdapter.ViewHolderSuggestedPeopleToFollowList target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.error = null;
    target.id_error_text = null;
    target.teams_recycler = null;
  }
}
