/*
 * Receives the amount chosen in the merchant payment dialog and, only for a non-null amount above
 * zero, starts a RegisterCardPaymentTask with the activity, the post's id, that amount and a
 * PaymentResultListener chained back to this object. A null, zero or negative amount is ignored.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import cy.axiasoft.android.football.pandahaus.listeners.IdListener;
import cy.axiasoft.android.football.pandahaus.tasks.RegisterCardPaymentTask;

class PaymentAmountListener implements IdListener {

    final OptionClickListener optionClickListener;

    PaymentAmountListener(final OptionClickListener optionClickListener) {
        this.optionClickListener = optionClickListener;
    }

    @Override
    public void onIdReceived(Long amount) {
        if (amount != null && amount > 0L) {
            new RegisterCardPaymentTask(optionClickListener.payClickListener.viewHolder.adapter.activityRef.get(), optionClickListener.payClickListener.post.getId(), amount, new PaymentResultListener(PaymentAmountListener.this)).start();
        }
    }
}
