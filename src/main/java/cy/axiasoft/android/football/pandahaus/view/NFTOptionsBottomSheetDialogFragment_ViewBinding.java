/*
 * Looks up the sheet's three action views by id and stores them on the fragment, and clears all
 * three on unbind. ButterKnife creates this binding when the fragment binds after inflating its
 * layout.
 */
package cy.axiasoft.android.football.pandahaus.view;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cy.axiasoft.android.football.pandahaus.R;

public class NFTOptionsBottomSheetDialogFragment_ViewBinding implements Unbinder {
  private NFTOptionsBottomSheetDialogFragment target;

  public NFTOptionsBottomSheetDialogFragment_ViewBinding(
      NFTOptionsBottomSheetDialogFragment target, View source) {
    this.target = target;

    // findRequiredView throws, naming the field, if any of these ids is missing from the inflated
    // layout.
    target.share_nft = Utils.findRequiredView(source, R.id.share_nft, "field 'share_nft'");
    target.transfer_nft = Utils.findRequiredView(source, R.id.transfer_nft, "field 'transfer_nft'");
    target.burn_nft = Utils.findRequiredView(source, R.id.burn_nft, "field 'burn_nft'");
  }

  @Override
  public void unbind() {
    NFTOptionsBottomSheetDialogFragment target = this.target;
    // Unbinding twice throws, since the first call already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.share_nft = null;
    target.transfer_nft = null;
    target.burn_nft = null;
  }
}
