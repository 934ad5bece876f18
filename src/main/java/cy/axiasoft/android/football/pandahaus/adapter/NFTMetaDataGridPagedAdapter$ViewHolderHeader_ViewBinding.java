/*
 * Attaches the header row's mint button and team-name text to a ViewHolderHeader, and clears both
 * on unbind. unbind may be called only once.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class NFTMetaDataGridPagedAdapter$ViewHolderHeader_ViewBinding implements Unbinder {
  private NFTMetaDataGridPagedAdapter.ViewHolderHeader target;

  public NFTMetaDataGridPagedAdapter$ViewHolderHeader_ViewBinding(
      NFTMetaDataGridPagedAdapter.ViewHolderHeader target, View source) {
    this.target = target;

    // Both are required TextViews, so the header layout must keep these ids with these types.
    target.mint_nft = Utils.findRequiredViewAsType(source, R.id.mint_nft, "field 'mint_nft'", TextView.class);
    target.team_name = Utils.findRequiredViewAsType(source, R.id.team_name, "field 'team_name'", TextView.class);
  }

  @Override
  public void unbind() {
    NFTMetaDataGridPagedAdapter.ViewHolderHeader target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mint_nft = null;
    target.team_name = null;
  }
}
