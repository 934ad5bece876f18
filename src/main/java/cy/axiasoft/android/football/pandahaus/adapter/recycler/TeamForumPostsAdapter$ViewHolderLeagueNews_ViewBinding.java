/*
 * Binds the league news row's single title text view to its holder and clears it again in
 * unbind(), which throws if called a second time.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class TeamForumPostsAdapter$ViewHolderLeagueNews_ViewBinding implements Unbinder {
  private TeamForumPostsAdapter.ViewHolderLeagueNews target;

  public TeamForumPostsAdapter$ViewHolderLeagueNews_ViewBinding(
      TeamForumPostsAdapter.ViewHolderLeagueNews target, View source) {
    this.target = target;

    // Throws if R.id.title is missing or is not a TextView.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field \'title\'", TextView.class);
  }

  @Override
  public void unbind() {
    TeamForumPostsAdapter.ViewHolderLeagueNews target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
  }
}
