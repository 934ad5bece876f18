/*
 * Binding for the simple header holder: the constructor only looks up the watched toggle in the
 * row, and unbind() throws IllegalStateException on every call because no target is kept.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class TeamForumPostsAdapter$ViewHolderHeaderSimple_ViewBinding implements Unbinder {
  public TeamForumPostsAdapter$ViewHolderHeaderSimple_ViewBinding(
      TeamForumPostsAdapter.ViewHolderHeaderSimple target, View source) {
    ToggleButton toggleButtonWatched;
    // The lookup throws if the row has no toggleButtonWatched of type ToggleButton.
    toggleButtonWatched = Utils.findRequiredViewAsType(source, R.id.toggleButtonWatched, "field \'toggleButtonWatched\'", ToggleButton.class);
    // The holder has no field to receive the view, so binding always fails here.
    throw null;
  }

  @Override
  public void unbind() {
    throw new IllegalStateException("Bindings already cleared.");
  }
}
