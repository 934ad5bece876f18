/*
 * Receives the answer from the swap confirmation dialog: confirming starts the swap for the quoted
 * amount through the adapter's 2FA step, while cancel and the second confirm do nothing.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment2;

class SwapConfirmCallback implements ConfirmDeleteDialogFragment2.ConfirmDeleteCallback{
    final SwapQuoteCallback quoteCallback;

    SwapConfirmCallback(SwapQuoteCallback quoteCallback) {
        this.quoteCallback = quoteCallback;
    }

    @Override
    public void onConfirm() {
        quoteCallback.adapter.startSwap(quoteCallback.amount);
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onSecondConfirm() {

    }

}
