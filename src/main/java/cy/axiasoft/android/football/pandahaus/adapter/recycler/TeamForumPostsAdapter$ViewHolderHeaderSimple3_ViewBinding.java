/*
 * Binds the ViewHolderHeaderSimple3 header holder to three groups of views (league news, world and
 * translate) and clears all eight fields on unbind. Each group has a container bound as a plain
 * View and a TextView label. The translate group also has a country TextView and a country
 * ImageView.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class TeamForumPostsAdapter$ViewHolderHeaderSimple3_ViewBinding implements Unbinder {
  private TeamForumPostsAdapter.ViewHolderHeaderSimple3 target;

  public TeamForumPostsAdapter$ViewHolderHeaderSimple3_ViewBinding(TeamForumPostsAdapter.ViewHolderHeaderSimple3 target,
      View source) {
    this.target = target;

    // Every lookup is required. If the layout lacks any of these ids, or a typed id holds the
    // wrong widget, construction throws IllegalStateException.
    target.league_news = Utils.findRequiredView(source, R.id.league_news, "field 'league_news'");
    target.league_news_text = Utils.findRequiredViewAsType(source, R.id.league_news_text, "field 'league_news_text'", TextView.class);
    target.world = Utils.findRequiredView(source, R.id.world, "field 'world'");
    target.world_text = Utils.findRequiredViewAsType(source, R.id.world_text, "field 'world_text'", TextView.class);
    target.translate = Utils.findRequiredView(source, R.id.translate, "field 'translate'");
    target.translate_text = Utils.findRequiredViewAsType(source, R.id.translate_text, "field 'translate_text'", TextView.class);
    target.translate_country_text = Utils.findRequiredViewAsType(source, R.id.translate_country_text, "field 'translate_country_text'", TextView.class);
    target.translate_country = Utils.findRequiredViewAsType(source, R.id.translate_country, "field 'translate_country'", ImageView.class);
  }

  @Override
  public void unbind() {
    TeamForumPostsAdapter.ViewHolderHeaderSimple3 target = this.target;
    // A second unbind reaches this check with target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.league_news = null;
    target.league_news_text = null;
    target.world = null;
    target.world_text = null;
    target.translate = null;
    target.translate_text = null;
    target.translate_country_text = null;
    target.translate_country = null;
  }
}
