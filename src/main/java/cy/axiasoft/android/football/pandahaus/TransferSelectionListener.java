/*
 * Fills the transfer sheet opened by TransferNFTClickListener once its view is created, passing
 * that listener's product and the activity's tokenIdentifier, read at callback time, to
 * setNftInfo.
 */
package cy.axiasoft.android.football.pandahaus;

import android.view.View;

import cy.axiasoft.android.football.pandahaus.view.TransferNFTBottomSheetDialogFragment;

class TransferSelectionListener implements TransferNFTBottomSheetDialogFragment.ViewCreatedListener
{
  final TransferNFTClickListener clickListener;
  final TransferNFTBottomSheetDialogFragment fragment;
  
  TransferSelectionListener(final TransferNFTClickListener clickListener, final TransferNFTBottomSheetDialogFragment fragment)
  {
    this.clickListener = clickListener;
    this.fragment = fragment;
  }
  
  @Override
  public void onViewCreated(View view)
  {
    fragment.setNftInfo(clickListener.product, clickListener.activity.tokenIdentifier);
  }
}
