/*
 * Butter Knife binding for the sort row holder: the constructor finds the tabs view in the row and
 * stores it on the holder, and unbind clears it again.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.view.MyTabLayout;

public class NFTsForumPostsAdapter$ViewHolderForumSort_ViewBinding implements Unbinder {
  private NFTsForumPostsAdapter.ViewHolderForumSort target;

  public NFTsForumPostsAdapter$ViewHolderForumSort_ViewBinding(NFTsForumPostsAdapter.ViewHolderForumSort target,
      View source) {
    this.target = target;

    target.tabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabs'", MyTabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NFTsForumPostsAdapter.ViewHolderForumSort target = this.target;
    // Because target is cleared right after this check, a second unbind call always ends up here
    // and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabs = null;
  }
}
