/*
 * Submits the swap with the trimmed 2FA code the user typed, using the token, amount and action
 * held by SwapStartCallback; SwapProgressCallback reports the outcome. A null entry submits
 * nothing.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import cy.axiasoft.android.football.pandahaus.tasks.SwapEstimateTask;
import cy.axiasoft.android.football.pandahaus.view.TextPromptDialogFragment;

class TwoFactorCallback implements TextPromptDialogFragment.TextConfirmListener {
    final SwapStartCallback startCallback;

    TwoFactorCallback(SwapStartCallback startCallback) {
        this.startCallback = startCallback;
    }

    @Override
    public void onConfirm(String text) {
        if (text != null) {
            text = text.trim();
            new SwapEstimateTask(startCallback.adapter.activityRef.get(), startCallback.adapter.tokenSymbol, startCallback.amount, startCallback.action, text, false, new SwapProgressCallback(this)).start();
        }
    }
}
