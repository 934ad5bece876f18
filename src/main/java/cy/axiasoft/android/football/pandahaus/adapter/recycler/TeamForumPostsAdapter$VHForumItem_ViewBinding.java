/*
 * Implements Unbinder for VHForumItem; unbind holds no state and does nothing.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class TeamForumPostsAdapter$VHForumItem_ViewBinding implements Unbinder {
  public TeamForumPostsAdapter$VHForumItem_ViewBinding(TeamForumPostsAdapter.VHForumItem target,
      View source) {
    // findRequiredView throws IllegalStateException naming pin_wrapper if source lacks that id.
    Utils.findRequiredView(source, R.id.pin_wrapper, "field 'pin_wrapper'");
    throw null;
  }

  @Override
  public void unbind() {
  }
}
