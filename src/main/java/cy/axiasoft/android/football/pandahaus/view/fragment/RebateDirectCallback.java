package cy.axiasoft.android.football.pandahaus.view.fragment;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.tasks.StellarTransferTask3;
import cy.axiasoft.android.football.pandahaus.tasks.TwoStepAuthTask3;
import cy.axiasoft.android.football.pandahaus.view.LoadingDialogFragment;
import cy.axiasoft.android.r360.core.stellar.Operation;

/**
 * Reacts to the two-step auth answer in three ways: null shows a network error, false starts the
 * rebate transfer, and true closes the dialog and runs getRebate.
 */
class RebateDirectCallback implements TwoStepAuthTask3.TwoStepAuthListener {
  final PayMerchantFragmentRebate fragment;
  final LoadingDialogFragment dialog;
  final Operation operation;

  RebateDirectCallback(PayMerchantFragmentRebate fragment, LoadingDialogFragment dialog, Operation operation) {
    this.fragment = fragment;
    this.dialog = dialog;
    this.operation = operation;
  }

  @Override
  public void onResult(Boolean confirmed) {
    if (confirmed == null) {
      // no answer: report a network error
      if (fragment.getHostActivity() != null) {
        fragment.getHostActivity().showMessage(fragment.z2().getString(R.string.network_error), "", R.drawable.ic_v_tfc);
      }
      dialog.U4();
    } else if (!confirmed) {
      // The dialog is not touched on this path; the transfer gets a RebateTransferListener that
      // wraps this callback, with its fragment, dialog and operation.
      new StellarTransferTask3(fragment.getHostActivity(), null, operation, false, null, fragment.fiatCurrency, -1,
          new RebateTransferListener(this)).prepare().setLabel("Rebate Request").start();
    } else if (confirmed) {
      dialog.U4();
      fragment.getHostActivity().runAction(view -> fragment.getRebate());
    }
  }
}
