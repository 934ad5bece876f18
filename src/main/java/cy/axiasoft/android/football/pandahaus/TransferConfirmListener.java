/*
 * Handles a pending transfer from a sheet opened by TransferNFTClickListener: it dismisses that
 * sheet and shows a simple message dialog with a fixed text and icon. Unlike the burn path, no
 * dismiss listener is passed here.
 */
package cy.axiasoft.android.football.pandahaus;

import cy.axiasoft.android.football.pandahaus.view.TransferNFTBottomSheetDialogFragment;

class TransferConfirmListener implements TransferNFTBottomSheetDialogFragment.PendingTransferListener
{
  final TransferNFTClickListener clickListener;
  final TransferNFTBottomSheetDialogFragment fragment;
  
  TransferConfirmListener(final TransferNFTClickListener clickListener, final TransferNFTBottomSheetDialogFragment fragment)
  {
    this.clickListener = clickListener;
    this.fragment = fragment;
  }
  
  @Override
  public void onPendingTransfer()
  {
    fragment.dismiss();
    
    clickListener.activity.getActivity().showMessageDialogSimple("Your transfer request is sent. You will get notified when is completed.", "", R.drawable.ic_v_tfc);
  }
}
