/*
 * Butter Knife binding for the list header. It wires the three sort toggle buttons, the view-mode
 * icon and the add icon to the holder, and unbind clears them.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.ImageView;
import android.widget.ToggleButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class ForumPostsAdapter$ViewHolderHeader_ViewBinding implements Unbinder {
  private ForumPostsAdapter.ViewHolderHeader target;

  public ForumPostsAdapter$ViewHolderHeader_ViewBinding(ForumPostsAdapter.ViewHolderHeader target,
      View source) {
    this.target = target;

    // Each lookup checks the class, so the toggles must be ToggleButton and the two icons
    // ImageView in the header layout; otherwise construction throws.
    target.toggleButtonLeft = Utils.findRequiredViewAsType(source, R.id.toggleButtonLeft, "field 'toggleButtonLeft'", ToggleButton.class);
    target.toggleButtonCenter = Utils.findRequiredViewAsType(source, R.id.toggleButtonCenter, "field 'toggleButtonCenter'", ToggleButton.class);
    target.toggleButtonWatched = Utils.findRequiredViewAsType(source, R.id.toggleButtonWatched, "field 'toggleButtonWatched'", ToggleButton.class);
    target.view_mode = Utils.findRequiredViewAsType(source, R.id.view_mode, "field 'view_mode'", ImageView.class);
    target.add_image = Utils.findRequiredViewAsType(source, R.id.add_image, "field 'add_image'", ImageView.class);
  }

  @Override
  public void unbind() {
    ForumPostsAdapter.ViewHolderHeader target = this.target;
    // A double unbind is rejected because target is nulled on first use.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops all five references.
    target.toggleButtonLeft = null;
    target.toggleButtonCenter = null;
    target.toggleButtonWatched = null;
    target.view_mode = null;
    target.add_image = null;
  }
}
