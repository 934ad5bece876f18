/*
 * Binds the VHForumItemAd holder's fields to views inside an ad row and clears them on unbind.
 * Most views are required, but link_text, id_go_to_shop_wrapper and id_go_to_shop may be absent.
 * Layouts without them still bind and leave those fields null.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class TeamForumPostsAdapter$VHForumItemAd_ViewBinding implements Unbinder {
  private TeamForumPostsAdapter.VHForumItemAd target;

  public TeamForumPostsAdapter$VHForumItemAd_ViewBinding(TeamForumPostsAdapter.VHForumItemAd target,
      View source) {
    this.target = target;

    target.threadTitle = Utils.findRequiredViewAsType(source, R.id.thread_title, "field 'threadTitle'", TextView.class);
    target.news_source = Utils.findRequiredViewAsType(source, R.id.news_source, "field 'news_source'", TextView.class);
    target.separator = Utils.findRequiredView(source, R.id.separator, "field 'separator'");
    target.image_wrapper = Utils.findRequiredView(source, R.id.image_wrapper, "field 'image_wrapper'");
    target.main_image = Utils.findRequiredViewAsType(source, R.id.main_image, "field 'main_image'", ImageView.class);
    target.id_play_button = Utils.findRequiredViewAsType(source, R.id.id_play_button, "field 'id_play_button'", ImageView.class);
    // Optional lookup: it returns null when the layout has no link_text, but it still fails if a
    // view with that id is not a TextView.
    target.link_text = Utils.findOptionalViewAsType(source, R.id.link_text, "field 'link_text'", TextView.class);
    target.bullhorn = Utils.findRequiredView(source, R.id.bullhorn, "field 'bullhorn'");
    target.translate_progress = Utils.findRequiredViewAsType(source, R.id.translate_progress, "field 'translate_progress'", ProgressBar.class);
    // Plain findViewById checks neither presence nor type. The field stays null when the id is
    // missing, so code using id_go_to_shop_wrapper must handle null.
    target.id_go_to_shop_wrapper = source.findViewById(R.id.id_go_to_shop_wrapper);
    target.id_go_to_shop = Utils.findOptionalViewAsType(source, R.id.id_go_to_shop, "field 'id_go_to_shop'", TextView.class);
  }

  @Override
  public void unbind() {
    TeamForumPostsAdapter.VHForumItemAd target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields means any later unbind call trips the check above.
    this.target = null;

    target.threadTitle = null;
    target.news_source = null;
    target.separator = null;
    target.image_wrapper = null;
    target.main_image = null;
    target.id_play_button = null;
    target.link_text = null;
    target.bullhorn = null;
    target.translate_progress = null;
    target.id_go_to_shop_wrapper = null;
    target.id_go_to_shop = null;
  }
}
