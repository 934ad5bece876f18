/*
 * Opens a fresh transfer bottom sheet on each click through the activity's fragment manager.
 * TransferSelectionListener fills the sheet with the product and the activity's tokenIdentifier
 * once its view exists, and TransferConfirmListener handles a pending transfer.
 */
package cy.axiasoft.android.football.pandahaus;

import android.view.View;

import cy.axiasoft.android.football.pandahaus.view.TransferNFTBottomSheetDialogFragment;
import cy.axiasoft.android.r360.core.assets.Product;

class TransferNFTClickListener implements View.OnClickListener
{
  final Product product;
  final ActivityNFT activity;
  
  TransferNFTClickListener(final ActivityNFT activity, final Product product)
  {
    this.activity = activity;
    
    this.product = product;
  }
  
  @Override
  public void onClick(View view)
  {
    TransferNFTBottomSheetDialogFragment fragment = TransferNFTBottomSheetDialogFragment.newInstance("TRANSFER_NFT");
  
    fragment.setViewCreatedListener(new TransferSelectionListener(this, fragment));
  
    fragment.setPendingTransferListener(new TransferConfirmListener(this, fragment));
  
    fragment.showDialog(activity.getSupportFragmentManager());
  }
}
