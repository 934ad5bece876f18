/*
 * Confirmation callback for the second step of an NFT transfer. Confirming sends the transfer
 * through the fragment, using the recipient and amount kept by the enclosing request callback;
 * cancelling re-enables the send button; dismissal does nothing.
 */
package cy.axiasoft.android.football.pandahaus.view;

class TransferNFTBottomSheetDialogFragment$SendClickListener$TransferRequestCallback$ConfirmTransferCallback implements ConfirmDeleteDialogFragment2.ConfirmDeleteCallback {
  final TransferNFTBottomSheetDialogFragment$SendClickListener$TransferRequestCallback transferRequestCallback;

  TransferNFTBottomSheetDialogFragment$SendClickListener$TransferRequestCallback$ConfirmTransferCallback(TransferNFTBottomSheetDialogFragment$SendClickListener$TransferRequestCallback transferRequestCallback) {
    this.transferRequestCallback = transferRequestCallback;
  }

  @Override
  public void onConfirm() {
    TransferNFTBottomSheetDialogFragment fragment = this.transferRequestCallback.sendClickListener.fragment;
    fragment.sendTransfer(fragment.ownerAddress, this.transferRequestCallback.recipient, this.transferRequestCallback.amount);
  }

  @Override
  public void onCancel() {
    // SendClickListener disabled the button when the request began, so re-enabling it here lets
    // the user try again.
    this.transferRequestCallback.sendClickListener.fragment.id_next.setEnabled(true);
  }

  public void onDismissed() {
  }
}
