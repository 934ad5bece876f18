/*
 * Second leg of the authorized path: WalletCheckCallback opens the auth-code dialog with this
 * listener, and the transfer started here reports to TransferStatusCallback.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import cy.axiasoft.android.football.pandahaus.tasks.StellarTransferTask3;
import cy.axiasoft.android.football.pandahaus.view.TextPromptDialogFragment;

/**
 * Receives the code entered in the authorization prompt and starts the transfer with it.
 */
class RecipientCallback implements TextPromptDialogFragment.TextConfirmListener {

  final WalletCheckCallback walletCheck;

  RecipientCallback(WalletCheckCallback walletCheckCallback) {
    walletCheck = walletCheckCallback;
  }

  @Override public void onConfirm(String text) {

    // A null code is ignored outright: no loading dialog is shown and no transfer starts.
    if (text == null) {
      return;
    }
    text = text.trim();

    walletCheck.confirm.loadingDialog.showDialog(
        walletCheck.confirm.fragment.getHostActivity().getSupportFragmentManager());

    StellarTransferTask3 transferTask =
            new StellarTransferTask3(walletCheck.confirm.fragment.getHostActivity(), text, walletCheck.confirm.operation,false,new TransferStatusCallback(this));
    if (walletCheck.confirm.fragment.toSavings) {

      // Applied when the fragment was opened with toSavings set, as on the path without a code in
      // WalletCheckCallback.
      transferTask.useSpendingAndSavings();
    }

    transferTask.start();
  }

}
