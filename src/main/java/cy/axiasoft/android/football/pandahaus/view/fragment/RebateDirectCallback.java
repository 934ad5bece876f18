package cy.axiasoft.android.football.pandahaus.view.fragment;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.tasks.StellarTransferTask3;
import cy.axiasoft.android.football.pandahaus.tasks.TwoStepAuthTask3;
import cy.axiasoft.android.football.pandahaus.view.LoadingDialogFragment;
import cy.axiasoft.android.r360.core.stellar.Operation;

/**
 * Reacts to the two-step auth answer in three ways: null shows a network error, false starts the
 * rebate transfer, and true closes the dialog and asks for the one-time code.
 */
class RebateDirectCallback implements TwoStepAuthTask3.TwoStepAuthListener {
  final PayMerchantFragmentRebate rebate;
  final LoadingDialogFragment dialog;
  final Operation operation;

  RebateDirectCallback(PayMerchantFragmentRebate fragment, LoadingDialogFragment dialog, Operation operation) {
    this.rebate = fragment;
    this.dialog = dialog;
    this.operation = operation;
  }

  @Override
  public void onResult(Boolean confirmed) {
    if (confirmed == null) {
      // no answer: report a network error
      if (rebate.getHostActivity() != null) {
        rebate.getHostActivity().showMessageDialogSimple(rebate.getResources().getString(R.string.network_error), "", R.drawable.ic_v_tfc);
      }
      dialog.dismiss();
    } else if (!confirmed) {
      // The dialog is not touched on this path; the transfer gets a RebateDirectTransferListener
      // that wraps this callback, with its fragment, dialog and operation.
      new StellarTransferTask3(rebate.getHostActivity(), null, operation, false, null, rebate.fiatCurrency, -1,
          new RebateDirectTransferListener(this)).useSpendingAndSavings().setMessage("Rebate Request").start();
    } else if (confirmed) {
      dialog.dismiss();
      if (rebate.getHostActivity() != null) {
        rebate.getHostActivity().showAuthCodeDialog(new RebateDirectTextConfirmListener(this));
      }
    }
  }
}
