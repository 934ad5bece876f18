/*
 * Click handler for the payment options dialog, built by PayClickListener and reading all its data
 * from it. The first option opens the merchant payment dialog with the post and currency, passing
 * a PaymentAmountListener that keeps this handler for later steps. The second option passes the
 * item, the holder's current adapter position and 1 to the adapter's range listener, but only when
 * a range listener is set; any other id does nothing.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;

import cy.axiasoft.android.football.pandahaus.R;

class OptionClickListener implements View.OnClickListener {

    final PayClickListener payClickListener;

    OptionClickListener(final PayClickListener payClickListener) {
        this.payClickListener = payClickListener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.option_one) {
            payClickListener.viewHolder.adapter.activityRef.get()
                    .showMerchantPaymentDialog(
                            payClickListener.post,
                            payClickListener.currency,
                            new PaymentAmountListener(OptionClickListener.this));
        }
        else if (v.getId() == R.id.option_two && payClickListener.viewHolder.adapter.rangeListener != null) {
            payClickListener.viewHolder.adapter.rangeListener.onItemRangeChanged(
                    payClickListener.item,
                    payClickListener.viewHolder.getAdapterPosition(),
                    1);
        }
    }
}
