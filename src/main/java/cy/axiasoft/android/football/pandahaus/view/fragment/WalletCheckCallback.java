/*
 * Receives the two-step check started by ConfirmCallback and picks the transfer path. A null
 * result counts as a network error: a toast is shown and the loading dialog dismissed. False
 * starts StellarTransferTask3 at once with no code, reporting to TransferResultCallback. True
 * dismisses the loading dialog and asks for the auth code through RecipientCallback.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.tasks.StellarTransferTask3;
import cy.axiasoft.android.football.pandahaus.tasks.TwoStepAuthTask3;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;

class WalletCheckCallback implements TwoStepAuthTask3.TwoStepAuthListener {

  final ConfirmCallback confirm;

  WalletCheckCallback(ConfirmCallback confirmCallback) {
    confirm = confirmCallback;
  }

  @Override public void onResult(Boolean authorizationRequired) {

    if (authorizationRequired == null) {
      ToastUtil.showShortResource(confirm.fragment.getHostActivity(), R.string.network_error);
      confirm.loadingDialog.dismiss();
      return;
    }

    if (!authorizationRequired) {

      StellarTransferTask3 transferTask =
          new StellarTransferTask3(confirm.fragment.getHostActivity(),null, confirm.operation,false, new TransferResultCallback(this));

      if (confirm.fragment.toSavings) {

        transferTask.useSpendingAndSavings();
      }

      transferTask.start();
    } else if (authorizationRequired) {

      confirm.loadingDialog.dismiss();

      confirm.fragment.getHostActivity().showAuthCodeDialog(new RecipientCallback(this));
    }
  }

}
