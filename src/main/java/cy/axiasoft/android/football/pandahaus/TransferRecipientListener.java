/*
 * Fills a transfer sheet opened from the options menu. When its view is created, it passes the
 * options click listener's product and the activity's tokenIdentifier to setNftInfo.
 */
package cy.axiasoft.android.football.pandahaus;

import android.view.View;

import cy.axiasoft.android.football.pandahaus.view.TransferNFTBottomSheetDialogFragment;

class TransferRecipientListener implements TransferNFTBottomSheetDialogFragment.ViewCreatedListener
{
  final NftOptionActionListener actionListener;
  final TransferNFTBottomSheetDialogFragment fragment;
  
  TransferRecipientListener(final NftOptionActionListener actionListener, final TransferNFTBottomSheetDialogFragment fragment)
  {
    this.actionListener = actionListener;
    this.fragment = fragment;
  }
  
  @Override
  public void onViewCreated(View view)
  {
    // The product and token are read through the action listener's clickListener at callback time.
    fragment.setNftInfo(actionListener.clickListener.product, actionListener.clickListener.activity.tokenIdentifier);
  }
}
