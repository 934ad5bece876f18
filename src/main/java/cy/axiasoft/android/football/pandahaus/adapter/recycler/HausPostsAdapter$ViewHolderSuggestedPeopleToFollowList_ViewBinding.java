/*
 * Binds the views of the suggested people row into the holder: an error area with its text, and
 * the inner RecyclerView that lists the people. Unbind clears them again.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class HausPostsAdapter$ViewHolderSuggestedPeopleToFollowList_ViewBinding implements Unbinder {
  private HausPostsAdapter.ViewHolderSuggestedPeopleToFollowList target;

  public HausPostsAdapter$ViewHolderSuggestedPeopleToFollowList_ViewBinding(
      HausPostsAdapter.ViewHolderSuggestedPeopleToFollowList target, View source) {
    this.target = target;

    target.error = Utils.findRequiredView(source, R.id.error, "field 'error'");
    target.id_error_text = Utils.findRequiredViewAsType(source, R.id.id_error_text, "field 'id_error_text'", TextView.class);
    // The lookup throws, naming the field, if teams_recycler is missing or is not a RecyclerView.
    target.teams_recycler = Utils.findRequiredViewAsType(source, R.id.teams_recycler, "field 'teams_recycler'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    HausPostsAdapter.ViewHolderSuggestedPeopleToFollowList target = this.target;
    // A second call finds target null and throws, since the first call nulled it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.error = null;
    target.id_error_text = null;
    target.teams_recycler = null;
  }
}
