/*
 * Decides how a confirmed swap proceeds once the 2FA status is known. A null status shows a
 * network error; disabled 2FA submits the swap at once with no code and the flag false; enabled
 * 2FA opens the code prompt, whose TwoFactorCallback submits it with the code. It holds the
 * adapter, amount and action that the later callbacks read.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.tasks.SwapEstimateTask;
import cy.axiasoft.android.football.pandahaus.tasks.TwoStepAuthTask3;

import java.math.BigDecimal;

class SwapStartCallback implements TwoStepAuthTask3.TwoStepAuthListener{

    final EtherWalletListAdapter adapter;
    final BigDecimal amount;
    final String action;

    SwapStartCallback(EtherWalletListAdapter adapter, BigDecimal amount, String action) {
        this.adapter = adapter;
        this.amount = amount;
        this.action = action;
    }

    @Override
    public void onResult(Boolean twoFactorEnabled) {
        if(adapter.activityRef.get() == null){
            return;
        }
        if(twoFactorEnabled == null){
            adapter.activityRef.get().showMessageDialogSimple(adapter.activityRef.get().getResources().getString(R.string.network_error), "", R.drawable.ic_v_tfc);
        }
        else if(!twoFactorEnabled){
            new SwapEstimateTask(adapter.activityRef.get(), adapter.tokenSymbol, amount, action, null, false, new SwapResultCallback(this)).start();
        }
        else if(twoFactorEnabled){
            adapter.activityRef.get().showAuthCodeDialog(new TwoFactorCallback(this));
        }
    }


}
