/*
 * Binds the views of a grouped header holder: the constructor looks up eight views in the inflated
 * row by id and stores them in the holder's fields, and unbind() clears them again so the holder
 * stops referencing the row.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class TeamForumPostsAdapter$ViewHolderHeaderSimpleGroup_ViewBinding implements Unbinder {
  private TeamForumPostsAdapter.ViewHolderHeaderSimpleGroup target;

  public TeamForumPostsAdapter$ViewHolderHeaderSimpleGroup_ViewBinding(
      TeamForumPostsAdapter.ViewHolderHeaderSimpleGroup target, View source) {
    // Stored so unbind() can reach the same holder later.
    this.target = target;

    // Each lookup throws if the id is missing or has another type; the quoted text names the
    // holder field in that error.
    target.toggleButtonWorld = Utils.findRequiredViewAsType(source, R.id.toggleButtonWorld, "field \'toggleButtonWorld\'", ToggleButton.class);
    target.toggleButtonCenter = Utils.findRequiredViewAsType(source, R.id.toggleButtonCenter, "field \'toggleButtonCenter\'", ToggleButton.class);
    target.toggleButtonNews = Utils.findRequiredViewAsType(source, R.id.toggleButtonNews, "field \'toggleButtonNews\'", ToggleButton.class);
    target.toggleButtonLeague = Utils.findRequiredViewAsType(source, R.id.toggleButtonLeague, "field \'toggleButtonLeague\'", ToggleButton.class);
    // These two are stored as plain View, so no type check is made.
    target.go_to_league_news_container = Utils.findRequiredView(source, R.id.go_to_league_news_container, "field \'go_to_league_news_container\'");
    target.go_to_league_news = Utils.findRequiredView(source, R.id.go_to_league_news, "field \'go_to_league_news\'");
    target.go_to_league_news_arrow = Utils.findRequiredViewAsType(source, R.id.go_to_league_news_arrow, "field \'go_to_league_news_arrow\'", ImageView.class);
    target.go_to_league_news_text = Utils.findRequiredViewAsType(source, R.id.go_to_league_news_text, "field \'go_to_league_news_text\'", TextView.class);
  }

  @Override
  public void unbind() {
    TeamForumPostsAdapter.ViewHolderHeaderSimpleGroup target = this.target;
    // The target is cleared before the fields, so a second unbind() throws instead of running
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toggleButtonWorld = null;
    target.toggleButtonCenter = null;
    target.toggleButtonNews = null;
    target.toggleButtonLeague = null;
    target.go_to_league_news_container = null;
    target.go_to_league_news = null;
    target.go_to_league_news_arrow = null;
    target.go_to_league_news_text = null;
  }
}
