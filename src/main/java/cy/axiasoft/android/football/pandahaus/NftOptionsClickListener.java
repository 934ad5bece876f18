/*
 * Opens the NFT options bottom sheet on each click, creating a fresh fragment every time. The two
 * flags given here are handed to the sheet by NftOptionsSelectionListener when its view is
 * inflated, and NftOptionActionListener handles the option the user picks.
 */
package cy.axiasoft.android.football.pandahaus;

import android.view.View;

import cy.axiasoft.android.football.pandahaus.view.NFTOptionsBottomSheetDialogFragment;
import cy.axiasoft.android.r360.core.assets.Product;

class NftOptionsClickListener implements View.OnClickListener
{
  /**
   * Both flags are fixed at construction and are passed unchanged to the sheet's setOptions.
   */
  final boolean optionOne;
  final boolean optionTwo;
  
  final Product product;
  final ActivityNFT activity;
  
  NftOptionsClickListener(final ActivityNFT activity, final boolean optionOne, final boolean optionTwo, final Product product)
  {
    this.activity = activity;
    
    this.optionOne = optionOne;
    this.optionTwo = optionTwo;
    
    this.product = product;
  }
  
  @Override
  public void onClick(View view)
  {
    NFTOptionsBottomSheetDialogFragment fragment = NFTOptionsBottomSheetDialogFragment.newInstance("NFT_OPTIONS");
  
    fragment.setViewListener(new NftOptionsSelectionListener(this, fragment));
  
    fragment.setActionListener(new NftOptionActionListener(this));
    
    fragment.showDialog(activity.getSupportFragmentManager());
  }
}
