/*
 * Connects the five status views of an InviteGroupMembersAdapter.ViewHolderLoading to its inflated
 * row, and releases them on unbind. Each lookup throws if its ID is missing, so the loading layout
 * must contain all five views. A second unbind throws because target is already null.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class InviteGroupMembersAdapter$ViewHolderLoading_ViewBinding implements Unbinder {
  private InviteGroupMembersAdapter.ViewHolderLoading target;

  public InviteGroupMembersAdapter$ViewHolderLoading_ViewBinding(
      InviteGroupMembersAdapter.ViewHolderLoading target, View source) {
    this.target = target;

    // Four of the views are fetched untyped because the holder only changes their visibility and
    // click listener. Only empty_text needs the TextView type, for setText.
    target.loading = Utils.findRequiredView(source, R.id.loading, "field 'loading'");
    target.load_more = Utils.findRequiredView(source, R.id.load_more, "field 'load_more'");
    target.empty = Utils.findRequiredView(source, R.id.empty, "field 'empty'");
    target.empty_text = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'empty_text'", TextView.class);
    target.error = Utils.findRequiredView(source, R.id.error, "field 'error'");
  }

  @Override
  public void unbind() {
    InviteGroupMembersAdapter.ViewHolderLoading target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loading = null;
    target.load_more = null;
    target.empty = null;
    target.empty_text = null;
    target.error = null;
  }
}
