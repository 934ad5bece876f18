/*
 * Click handler for the send button: it checks the amount and recipient again, then starts a
 * first, unconfirmed TokenTransferTask whose result goes to a TransferRequestCallback.
 */
package cy.axiasoft.android.football.pandahaus.view;

import android.view.View;

import cy.axiasoft.android.football.pandahaus.tasks.TokenTransferTask;

import java.math.BigInteger;

class TransferNFTBottomSheetDialogFragment$SendClickListener implements View.OnClickListener {
  final TransferNFTBottomSheetDialogFragment fragment;

  TransferNFTBottomSheetDialogFragment$SendClickListener(TransferNFTBottomSheetDialogFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    // Disabled first so repeated taps cannot start parallel requests; the failed check below and
    // the result callbacks turn it back on.
    fragment.id_next.setEnabled(false);
    // With no pending-transfer listener set, the click does nothing further and the button stays
    // disabled.
    if (fragment.pendingTransferListener != null) {
      BigInteger amountR = BigInteger.ZERO;
      try {
        // Text that is not a whole number, such as 2.5 or an empty box, leaves amountR at zero and
        // fails the check below.
        amountR = new BigInteger(fragment.transfer_amount.getText().toString().trim());
      } catch (Exception ignored) {
      }

      String recipientR = fragment.recipient.getText().toString().trim();
      if (amountR.compareTo(BigInteger.ONE) >= 0 && recipientR.trim().length() > 0) {
        long amount = amountR.longValue();
        new TokenTransferTask(fragment.getHostActivity(), fragment.ownerAddress, recipientR, amountR.longValue(), false, new TransferNFTBottomSheetDialogFragment$SendClickListener$TransferRequestCallback(this, recipientR, amount)).setQuiet(false).start();
        return;
      }
      fragment.id_next.setEnabled(true);
    }
  }
}
