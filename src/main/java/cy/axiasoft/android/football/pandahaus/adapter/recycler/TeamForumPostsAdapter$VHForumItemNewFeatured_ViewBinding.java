/*
 * Implements Unbinder for VHForumItemNewFeatured; its unbind does nothing.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class TeamForumPostsAdapter$VHForumItemNewFeatured_ViewBinding implements Unbinder {
  public TeamForumPostsAdapter$VHForumItemNewFeatured_ViewBinding(TeamForumPostsAdapter.VHForumItemNewFeatured target,
      View source) {
    // findRequiredView throws IllegalStateException naming pin_wrapper if the id is absent.
    Utils.findRequiredView(source, R.id.pin_wrapper, "field 'pin_wrapper'");
    throw null;
  }

  @Override
  public void unbind() {
  }
}
