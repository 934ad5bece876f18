/*
 * Configures the options sheet once its view is inflated by passing the click listener's optionOne
 * and optionTwo flags to setOptions, in that order.
 */
package cy.axiasoft.android.football.pandahaus;

import android.view.View;

import cy.axiasoft.android.football.pandahaus.view.NFTOptionsBottomSheetDialogFragment;

class NftOptionsSelectionListener implements NFTOptionsBottomSheetDialogFragment.ViewInflatedListener
{
  final NftOptionsClickListener clickListener;
  final NFTOptionsBottomSheetDialogFragment fragment;
  
  NftOptionsSelectionListener(final NftOptionsClickListener clickListener, final NFTOptionsBottomSheetDialogFragment fragment)
  {
    this.clickListener = clickListener;
    this.fragment = fragment;
  }
  
  @Override
  public void onViewInflated(View view)
  {
    // The flags come from the click listener, so every sheet it opens gets the same pair.
    fragment.setOptions(clickListener.optionOne, clickListener.optionTwo);
  }
}
