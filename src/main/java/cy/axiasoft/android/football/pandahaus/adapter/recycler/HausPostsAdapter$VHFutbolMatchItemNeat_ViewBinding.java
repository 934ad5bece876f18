/*
 * Looks up the home team image view in a match row layout by id and stores it in the holder;
 * unbind leaves that field as it is.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class HausPostsAdapter$VHFutbolMatchItemNeat_ViewBinding implements Unbinder {
  public HausPostsAdapter$VHFutbolMatchItemNeat_ViewBinding(HausPostsAdapter.VHFutbolMatchItemNeat target,
      View source) {
    target.home_team_image = Utils.findRequiredViewAsType(source, R.id.home_team_image, "field 'home_team_image'", ImageView.class);
  }

  @Override
  public void unbind() {}
}
