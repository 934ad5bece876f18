/*
 * Binds the four filter toggle buttons and the view-mode icon of the list header into a
 * ViewHolderHeader holder. Each required lookup fails with an error naming the field if the header
 * layout lacks that id. unbind releases the holder once: it nulls the reference and then the five
 * fields.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.ToggleButton;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class BuySellPostsAdapter$ViewHolderHeader_ViewBinding implements Unbinder {
  /**
   * Held from construction until unbind; null marks the bindings as released.
   */
  private BuySellPostsAdapter.ViewHolderHeader target;

  public BuySellPostsAdapter$ViewHolderHeader_ViewBinding(BuySellPostsAdapter.ViewHolderHeader target,
      View source) {
    this.target = target;

    // The toggles are typed as ToggleButton because the header's bind enables all of them and then
    // disables the one that matches the room's sort mode.
    target.toggleButtonAll = Utils.findRequiredViewAsType(source, R.id.toggleButtonAll, "field 'toggleButtonAll'", ToggleButton.class);
    target.toggleButtonMine = Utils.findRequiredViewAsType(source, R.id.toggleButtonMine, "field 'toggleButtonMine'", ToggleButton.class);
    target.toggleButtonWatched = Utils.findRequiredViewAsType(source, R.id.toggleButtonWatched, "field 'toggleButtonWatched'", ToggleButton.class);
    target.toggleButtonFeatured = Utils.findRequiredViewAsType(source, R.id.toggleButtonFeatured, "field 'toggleButtonFeatured'", ToggleButton.class);
    target.view_mode = Utils.findRequiredViewAsType(source, R.id.view_mode, "field 'view_mode'", ImageView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    BuySellPostsAdapter.ViewHolderHeader target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before the fields makes a second unbind throw at the guard rather
    // than repeat the release.
    this.target = null;

    target.toggleButtonAll = null;
    target.toggleButtonMine = null;
    target.toggleButtonWatched = null;
    target.toggleButtonFeatured = null;
    target.view_mode = null;
  }
}
