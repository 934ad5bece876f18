package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import cy.axiasoft.android.football.pandahaus.tasks.CreatePaymentIntentTask;
import cy.axiasoft.android.football.pandahaus.utils.LinkUtils;
import cy.axiasoft.android.football.pandahaus.utils.MessageUtils;

/**
 * Handles the outcome of CreatePaymentIntentTask by walking back through the listener chain to the
 * adapter's activity.
 */
class PaymentResultListener implements CreatePaymentIntentTask.Listener {

    final PaymentAmountListener paymentAmountListener;

    PaymentResultListener(final PaymentAmountListener paymentAmountListener) {
        this.paymentAmountListener = paymentAmountListener;
    }

    /**
     * A non-blank id wins over the message, and a blank id with a null message shows nothing. For
     * example, id "  " with a null message does nothing.
     */
    @Override
    public void onResult(String paymentIntentId, String message) {
        // Open the order page for the created payment intent, otherwise show the message
        if (paymentIntentId != null && paymentIntentId.trim().length() > 0) {
            final String url = "https://orders.shop.example/?paymentIntentId=" + paymentIntentId;
            LinkUtils.openUrl(paymentAmountListener.optionClickListener.payClickListener.viewHolder.adapter.activityRef.get(), url);
        }
        else if (message != null) {
            MessageUtils.showMessage(paymentAmountListener.optionClickListener.payClickListener.viewHolder.adapter.activityRef.get(), message);
        }
    }
}
