/*
 * Binds the image slider header: the holder's mDemoSlider field gets the SliderLayout with id
 * slider, and unbind() releases it.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.r360.coreimageslider.SliderLayout;

public class TeamForumPostsAdapter$ViewHolderSlidingImagesHeader_ViewBinding implements Unbinder {
  private TeamForumPostsAdapter.ViewHolderSlidingImagesHeader target;

  public TeamForumPostsAdapter$ViewHolderSlidingImagesHeader_ViewBinding(
      TeamForumPostsAdapter.ViewHolderSlidingImagesHeader target, View source) {
    this.target = target;

    // Field and id names differ, so a missing slider view is reported under mDemoSlider; the view
    // must be a SliderLayout or the lookup throws.
    target.mDemoSlider = Utils.findRequiredViewAsType(source, R.id.slider, "field \'mDemoSlider\'", SliderLayout.class);
  }

  @Override
  public void unbind() {
    TeamForumPostsAdapter.ViewHolderSlidingImagesHeader target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDemoSlider = null;
  }
}
