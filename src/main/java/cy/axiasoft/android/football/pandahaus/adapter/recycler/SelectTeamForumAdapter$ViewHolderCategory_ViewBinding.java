/*
 * Connects a ViewHolderCategory to its layout for ButterKnife: the constructor looks up the
 * room_name text view in the row's view and stores it on the holder, and unbind later drops that
 * reference.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class SelectTeamForumAdapter$ViewHolderCategory_ViewBinding implements Unbinder {
  private SelectTeamForumAdapter.ViewHolderCategory target;

  public SelectTeamForumAdapter$ViewHolderCategory_ViewBinding(
      SelectTeamForumAdapter.ViewHolderCategory target, View source) {
    this.target = target;

    target.room_name = Utils.findRequiredViewAsType(source, R.id.room_name, "field 'room_name'", TextView.class);
  }

  @Override
  public void unbind() {
    SelectTeamForumAdapter.ViewHolderCategory target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.room_name = null;
  }
}
