/*
 * Handles a pending burn reported by the burn sheet: it dismisses the sheet and shows a message
 * dialog through the activity reached via actionListener.clickListener.activity.
 */
package cy.axiasoft.android.football.pandahaus;

import cy.axiasoft.android.football.pandahaus.view.BurnNFTBottomSheetDialogFragment;

class BurnConfirmListener implements BurnNFTBottomSheetDialogFragment.PendingBurnListener
{
  final NftOptionActionListener actionListener;
  final BurnNFTBottomSheetDialogFragment fragment;
  
  BurnConfirmListener(final NftOptionActionListener actionListener, final BurnNFTBottomSheetDialogFragment fragment)
  {
    this.actionListener = actionListener;
    this.fragment = fragment;
  }
  
  @Override
  public void onPendingBurn()
  {
    fragment.dismiss();
    
    // Unlike the transfer path, this dialog gets an OK label from R.string.button_ok and a
    // BurnDismissListener, which finishes the activity once the dialog is dismissed.
    actionListener.clickListener.activity.getActivity().showMessageDialog("Your burn request is sent. You will get notified when is completed.", "", R.drawable.ic_v_tfc, actionListener.clickListener.activity.getResources().getString(R.string.button_ok), new BurnDismissListener(this));
  }
}
