/*
 * Fills the burn sheet once its view is ready by binding the product held by the options click
 * listener together with the activity's tokenIdentifier.
 */
package cy.axiasoft.android.football.pandahaus;

import android.view.View;

import cy.axiasoft.android.football.pandahaus.view.BurnNFTBottomSheetDialogFragment;

class BurnSelectionListener implements BurnNFTBottomSheetDialogFragment.ViewCreatedListener
{
  final NftOptionActionListener actionListener;
  final BurnNFTBottomSheetDialogFragment fragment;
  
  BurnSelectionListener(final NftOptionActionListener actionListener, final BurnNFTBottomSheetDialogFragment fragment)
  {
    this.actionListener = actionListener;
    this.fragment = fragment;
  }
  
  @Override
  public void onViewReady(View view)
  {
    // Both values are read when the callback fires, so the activity's current tokenIdentifier is
    // used rather than its value when the sheet was created.
    fragment.bind(actionListener.clickListener.product, actionListener.clickListener.activity.tokenIdentifier);
  }
}
