/*
 * Starts the send once the user accepts the confirmation dialog. It shows the loading dialog and
 * runs the two-step check, whose answer goes to WalletCheckCallback. The fragment, loading dialog
 * and operation it holds are reached by every later callback in the chain through these fields.
 * onCancel and onDecline do nothing.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import cy.axiasoft.android.football.pandahaus.tasks.TwoStepAuthTask3;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment2;
import cy.axiasoft.android.football.pandahaus.view.LoadingDialogFragment;
import cy.axiasoft.android.r360.core.stellar.Operation;

class ConfirmCallback implements ConfirmDeleteDialogFragment2.ConfirmDeleteCallback {

  final PayUserFragment fragment;

  final LoadingDialogFragment loadingDialog;

  final Operation operation;

  ConfirmCallback(PayUserFragment payUserFragment, LoadingDialogFragment loadingDialog,
      Operation operation) {
    this.fragment = payUserFragment;

    this.loadingDialog = loadingDialog;
    this.operation = operation;
  }

  @Override public void onConfirm() {

    loadingDialog.showDialog(fragment.getHostActivity().getSupportFragmentManager());
    new TwoStepAuthTask3(fragment.getHostActivity(), new WalletCheckCallback(this)).start();
  }

  @Override public void onCancel() {

  }

  public void onDecline() {

  }
}
