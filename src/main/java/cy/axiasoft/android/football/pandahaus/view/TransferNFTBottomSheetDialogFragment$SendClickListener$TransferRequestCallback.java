/*
 * Handles the result of the first, unconfirmed transfer request started by the send button. An
 * error or a message-bearing result is shown as a dialog and the send button is re-enabled. A
 * result with a non-blank title opens a confirmation dialog whose confirm step calls the
 * fragment's sendTransfer with the recipient and amount stored here.
 */
package cy.axiasoft.android.football.pandahaus.view;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.tasks.TokenTransferTask;
import cy.axiasoft.android.r360.core.assets.Metadata2;

class TransferNFTBottomSheetDialogFragment$SendClickListener$TransferRequestCallback implements TokenTransferTask.TransferCallback {
  final String recipient;
  final long amount;
  final TransferNFTBottomSheetDialogFragment$SendClickListener sendClickListener;

  TransferNFTBottomSheetDialogFragment$SendClickListener$TransferRequestCallback(TransferNFTBottomSheetDialogFragment$SendClickListener sendClickListener, String recipient, long amount) {
    this.sendClickListener = sendClickListener;
    this.recipient = recipient;
    this.amount = amount;
  }

  @Override
  public void onTransferResult(Metadata2 metadata, String error) {
    // Once the fragment has left its activity no dialog can be shown, so the result is dropped and
    // the button is left disabled.
    if (sendClickListener.fragment.getHostActivity() == null) {
      return;
    } else if (error != null) {
      sendClickListener.fragment.getHostActivity().showMessageDialogSimple(error, "", R.drawable.ic_v_tfc);
      sendClickListener.fragment.id_next.setEnabled(true);
      return;
    } else if (metadata != null) {
      // Fields are checked in the order owner, tag, url, title; the first one set decides the
      // outcome, and with none set no dialog appears.
      if (metadata.getOwner() != null) {
        sendClickListener.fragment.getHostActivity().showMessageDialogSimple(metadata.getOwner(), "", R.drawable.ic_v_tfc);
        sendClickListener.fragment.id_next.setEnabled(true);
      } else if (metadata.getTag() != null) {
        sendClickListener.fragment.getHostActivity().showMessageDialogSimple("There is already a pending transfer request.", "", R.drawable.ic_v_tfc);
        sendClickListener.fragment.id_next.setEnabled(true);
      } else if (metadata.getUrl() != null) {
        sendClickListener.fragment.getHostActivity().showMessageDialogSimple(metadata.getUrl(), "", R.drawable.ic_v_tfc);
        sendClickListener.fragment.id_next.setEnabled(true);
      } else if (metadata.getTitle() != null && metadata.getTitle().trim().length() > 0) {
        // Builds the recipient label, a newline, a space and the name, plus a third line with the
        // category after @; for name wallet1 and category main the text ends in wallet1 then
        // (@main).
        String recipientText = sendClickListener.fragment.getResources().getString(R.string.recipient) + ":\n " + metadata.getName();
        if (metadata.getCategory() != null) {
          recipientText = recipientText + "\n(@" + metadata.getCategory() + ")";
        }
        // The second line joins the gas fees label, the title and the version with single spaces.
        ConfirmDeleteDialogFragment2 confirmDeleteDialog = ConfirmDeleteDialogFragment2.newSmallInstance(recipientText, sendClickListener.fragment.getResources().getString(R.string.gas_fees) + " " + metadata.getTitle() + " " + metadata.getVersion(), R.string.transfer, R.string.cancel, R.drawable.ic_v_nft);
        confirmDeleteDialog.setCallback(new TransferNFTBottomSheetDialogFragment$SendClickListener$TransferRequestCallback$ConfirmTransferCallback(this));
        confirmDeleteDialog.showDialog(sendClickListener.fragment.getChildFragmentManager());
      }
    } else {
      sendClickListener.fragment.getHostActivity().showMessageDialogSimple("There is an error with transfer request", "", R.drawable.ic_v_tfc);
      sendClickListener.fragment.id_next.setEnabled(true);
    }
  }
}
