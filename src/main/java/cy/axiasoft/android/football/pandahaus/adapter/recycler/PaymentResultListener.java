/*
 * Final link of the card payment chain: it receives the RegisterCardPaymentTask result and reaches
 * the activity through the chained listeners back to the row's adapter.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import cy.axiasoft.android.football.pandahaus.tasks.RegisterCardPaymentTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;

class PaymentResultListener implements RegisterCardPaymentTask.CardPaymentCallback {

    final PaymentAmountListener paymentAmountListener;

    PaymentResultListener(final PaymentAmountListener paymentAmountListener) {
        this.paymentAmountListener = paymentAmountListener;
    }

    @Override
    public void onResult(String paymentIntentId, String message) {
        // Open the order page for the created payment intent, otherwise show the message
        if (paymentIntentId != null && paymentIntentId.trim().length() > 0) {
            // The intent id is appended as the query value of a fixed order-page address, which is
            // then opened in a custom tab.
            final String url = "https://orders.shop.example/?paymentIntentId=" + paymentIntentId;
            AppUtils.openUrlInCustomTab(paymentAmountListener.optionClickListener.payClickListener.viewHolder.adapter.activityRef.get(), url);
        }
        else if (message != null) {
            ToastUtil.showLongText(paymentAmountListener.optionClickListener.payClickListener.viewHolder.adapter.activityRef.get(), message);
        }
    }
}
