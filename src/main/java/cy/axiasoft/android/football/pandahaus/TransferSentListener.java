/*
 * Handles a pending transfer from the sheet opened through the options menu. It dismisses that
 * sheet, then shows a simple message dialog with a fixed text and icon, reaching the activity
 * through the action and click listener chain.
 */
package cy.axiasoft.android.football.pandahaus;

import cy.axiasoft.android.football.pandahaus.view.TransferNFTBottomSheetDialogFragment;

class TransferSentListener implements TransferNFTBottomSheetDialogFragment.PendingTransferListener
{
  final NftOptionActionListener actionListener;
  final TransferNFTBottomSheetDialogFragment fragment;
  
  TransferSentListener(final NftOptionActionListener actionListener, final TransferNFTBottomSheetDialogFragment fragment)
  {
    this.actionListener = actionListener;
    this.fragment = fragment;
  }
  
  @Override
  public void onPendingTransfer()
  {
    fragment.dismiss();
    
    actionListener.clickListener.activity.getActivity().showMessageDialogSimple("Your transfer request is sent. You will get notified when is completed.", "", R.drawable.ic_v_tfc);
  }
}
