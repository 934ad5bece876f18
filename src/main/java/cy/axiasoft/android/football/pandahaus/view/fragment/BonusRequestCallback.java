/*
 * Handles the answer of the two-step auth check that comes before an item bonus transfer. A null
 * result is handled as a network error. False starts the transfer right away with no auth code and
 * hands the result to ProcessCallback. True asks the user for a code through
 * ItemBonusInputCallback. The fragment, loading dialog and operation held here are what every
 * later callback in the chain reads.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.tasks.StellarTransferTask3;
import cy.axiasoft.android.football.pandahaus.tasks.TwoStepAuthTask3;
import cy.axiasoft.android.football.pandahaus.view.LoadingDialogFragment;
import cy.axiasoft.android.r360.core.stellar.Operation;

class BonusRequestCallback implements TwoStepAuthTask3.TwoStepAuthListener {
    /**
     * Read by the later callbacks for the host activity, resources and currency code.
     */
    final PayMerchantFragment fragment;
    final LoadingDialogFragment loadingDialog;
    final Operation operation;

    BonusRequestCallback(PayMerchantFragment fragment, LoadingDialogFragment loadingDialog, Operation operation) {
        this.fragment = fragment;
        this.loadingDialog = loadingDialog;
        this.operation = operation;
    }

    @Override
    public void onResult(Boolean result) {
        // Null is kept apart from false: it closes the loading dialog so the user is not left
        // waiting on a request that never finished.
        if (result == null) {
            //show network error message
            if (fragment.getHostActivity() != null) {
                fragment.getHostActivity().showMessageDialogSimple(fragment.getResources().getString(R.string.network_error), "", R.drawable.ic_v_tfc);
            }
            //hide loading dialog
            loadingDialog.dismiss();
        } else if (!result)
        {
            // The loading dialog stays up on this path; ProcessCallback dismisses it when the
            // transfer reports back. The null second argument is where ItemBonusInputCallback
            // passes the typed code.
            new StellarTransferTask3(fragment.getHostActivity(), null, operation, false, null, fragment.currencyCode, -1,
                    new ProcessCallback(this)).useSpendingAndSavings().setMessage("Item Bonus Request").start();
        } else if (result){
            // Dismissed before the code prompt opens; ItemBonusInputCallback shows the same dialog
            // again once a code is confirmed.
            loadingDialog.dismiss();
            if (fragment.getHostActivity() != null) {
                fragment.getHostActivity().showAuthCodeDialog(new ItemBonusInputCallback(this));
            }
        }
    }
}
