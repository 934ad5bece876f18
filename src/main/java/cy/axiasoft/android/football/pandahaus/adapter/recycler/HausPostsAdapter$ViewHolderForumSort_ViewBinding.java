/*
 * Binds the sort tab layout of a forum sort row into its holder and clears it again on unbind.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.view.MyTabLayout;

public class HausPostsAdapter$ViewHolderForumSort_ViewBinding implements Unbinder {
  private HausPostsAdapter.ViewHolderForumSort target;

  public HausPostsAdapter$ViewHolderForumSort_ViewBinding(HausPostsAdapter.ViewHolderForumSort target,
      View source) {
    this.target = target;

    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", MyTabLayout.class);
  }

  @Override
  public void unbind() {
    HausPostsAdapter.ViewHolderForumSort target = this.target;
    // Target is nulled before the view is cleared, so a second unbind finds null and throws
    // instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabs = null;
  }
}
