/*
 * Handles the option picked in the NFT options sheet. Share goes straight to the activity, while
 * transfer and burn each open a new bottom sheet that is wired with two listeners before it is
 * shown. Those listeners keep this object so they can reach the product and the activity through
 * clickListener.
 */
package cy.axiasoft.android.football.pandahaus;

import cy.axiasoft.android.football.pandahaus.view.BurnNFTBottomSheetDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.NFTOptionsBottomSheetDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.TransferNFTBottomSheetDialogFragment;

class NftOptionActionListener implements NFTOptionsBottomSheetDialogFragment.ActionListener
{
  final NftOptionsClickListener clickListener;
  
  NftOptionActionListener(final NftOptionsClickListener clickListener)
  {
    this.clickListener = clickListener;
  }
  
  @Override
  public void onActionSelected(String action)
  {
    // An action string that matches none of the three names falls through every branch and does
    // nothing.
    if ("share_nft".equals(action))
    {
      clickListener.activity.shareNft();
    }
    else if ("transfer_nft".equals(action))
    {
      TransferNFTBottomSheetDialogFragment fragment = TransferNFTBottomSheetDialogFragment.newInstance("TRANSFER_NFT");
  
      // TransferRecipientListener fills the sheet with the product and token once its view exists,
      // and TransferSentListener closes the sheet and confirms a pending transfer.
      fragment.setViewCreatedListener(new TransferRecipientListener(this, fragment));
  
      fragment.setPendingTransferListener(new TransferSentListener(this, fragment));
      
      fragment.showDialog(clickListener.activity.getSupportFragmentManager());
    }
    else if ("burn_nft".equals(action))
    {
      BurnNFTBottomSheetDialogFragment fragment = BurnNFTBottomSheetDialogFragment.newInstance("BURN_NFT");
  
      // BurnSelectionListener binds the product and token when the view is ready, and
      // BurnConfirmListener later dismisses the sheet and shows the closing dialog.
      fragment.setViewCreatedListener(new BurnSelectionListener(this, fragment));
  
      fragment.setPendingBurnListener(new BurnConfirmListener(this, fragment));
    
      fragment.showDialog(clickListener.activity.getSupportFragmentManager());
    }
  }
}
