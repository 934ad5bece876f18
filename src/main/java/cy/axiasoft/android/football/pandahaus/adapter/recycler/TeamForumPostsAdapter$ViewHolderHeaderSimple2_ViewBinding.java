/*
 * Binds the ViewHolderHeaderSimple2 header holder to three toggle groups: watched, center and
 * news. Each group has a wrapper, a line view and a text label. Four ImageViews are also bound:
 * table, world news, schedule and refresh. It resolves thirteen required lookups and unbind nulls
 * the same thirteen fields, so adding a toggle or icon means editing both places.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class TeamForumPostsAdapter$ViewHolderHeaderSimple2_ViewBinding implements Unbinder {
  private TeamForumPostsAdapter.ViewHolderHeaderSimple2 target;

  public TeamForumPostsAdapter$ViewHolderHeaderSimple2_ViewBinding(TeamForumPostsAdapter.ViewHolderHeaderSimple2 target,
      View source) {
    this.target = target;

    // Wrappers and lines are bound as plain Views, so any widget type works there and only
    // presence is checked.
    target.toggleButtonWatchedWrapper = Utils.findRequiredView(source, R.id.toggleButtonWatchedWrapper, "field 'toggleButtonWatchedWrapper'");
    target.toggleButtonCenterWrapper = Utils.findRequiredView(source, R.id.toggleButtonCenterWrapper, "field 'toggleButtonCenterWrapper'");
    target.toggleButtonNewsWrapper = Utils.findRequiredView(source, R.id.toggleButtonNewsWrapper, "field 'toggleButtonNewsWrapper'");
    target.toggleButtonWatchedLine = Utils.findRequiredView(source, R.id.toggleButtonWatchedLine, "field 'toggleButtonWatchedLine'");
    target.toggleButtonCenterLine = Utils.findRequiredView(source, R.id.toggleButtonCenterLine, "field 'toggleButtonCenterLine'");
    target.toggleButtonNewsLine = Utils.findRequiredView(source, R.id.toggleButtonNewsLine, "field 'toggleButtonNewsLine'");
    // The three toggle labels must be TextViews; otherwise the typed lookup throws and names the
    // field.
    target.toggleButtonWatched = Utils.findRequiredViewAsType(source, R.id.toggleButtonWatched, "field 'toggleButtonWatched'", TextView.class);
    target.toggleButtonCenter = Utils.findRequiredViewAsType(source, R.id.toggleButtonCenter, "field 'toggleButtonCenter'", TextView.class);
    target.toggleButtonNews = Utils.findRequiredViewAsType(source, R.id.toggleButtonNews, "field 'toggleButtonNews'", TextView.class);
    // All four icons (id_table, id_world_news, id_schedule and refresh_image) must be ImageViews
    // in the header layout.
    target.id_table = Utils.findRequiredViewAsType(source, R.id.id_table, "field 'id_table'", ImageView.class);
    target.id_world_news = Utils.findRequiredViewAsType(source, R.id.id_world_news, "field 'id_world_news'", ImageView.class);
    target.id_schedule = Utils.findRequiredViewAsType(source, R.id.id_schedule, "field 'id_schedule'", ImageView.class);
    target.refresh_image = Utils.findRequiredViewAsType(source, R.id.refresh_image, "field 'refresh_image'", ImageView.class);
  }

  @Override
  public void unbind() {
    TeamForumPostsAdapter.ViewHolderHeaderSimple2 target = this.target;
    // Once this.target is nulled below, this check turns any second unbind into an
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toggleButtonWatchedWrapper = null;
    target.toggleButtonCenterWrapper = null;
    target.toggleButtonNewsWrapper = null;
    target.toggleButtonWatchedLine = null;
    target.toggleButtonCenterLine = null;
    target.toggleButtonNewsLine = null;
    target.toggleButtonWatched = null;
    target.toggleButtonCenter = null;
    target.toggleButtonNews = null;
    target.id_table = null;
    target.id_world_news = null;
    target.id_schedule = null;
    target.refresh_image = null;
  }
}
