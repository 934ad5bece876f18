/*
 * Click handler for a normal-order merchant's pay button, holding the post, percent, limit flag,
 * currency and item for that row. On a click it builds the texts of a payment options dialog from
 * the post and the holder's remaining-percent label, then asks the activity to show that dialog.
 * It passes an OptionClickListener that reads these same fields when an option is picked. Nothing
 * happens if the activity reference has been cleared.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;

import cy.axiasoft.android.football.pandahaus.R;

import cy.axiasoft.android.r360.core.model.Post;

import java.math.BigDecimal;

class PayClickListener implements View.OnClickListener {

    final Post post;
    final int percent;
    final boolean limited;
    final String currency;
    final cy.axiasoft.android.football.pandahaus.model.items.Post item;
    final MerchantsAdapter.ViewHolderMerchantNormalOrder viewHolder;

    PayClickListener(final MerchantsAdapter.ViewHolderMerchantNormalOrder viewHolder,
                     final Post post,
                     final int percent,
                     final boolean limited,
                     final String currency,
                     final cy.axiasoft.android.football.pandahaus.model.items.Post item) {
        this.viewHolder = viewHolder;
        this.post = post;
        this.percent = percent;
        this.limited = limited;
        this.currency = currency;
        this.item = item;
    }

    @Override
    public void onClick(final View v) {
        if (viewHolder.adapter.activityRef.get() == null) {
            return;
        }

        final String heading = post.getMessage();
        final String option1 = v.getResources().getString(R.string.credit_card);
        // The rebate option is filled only when comments are enabled and the like count is
        // positive; for example, 5 likes gives "5% rebate in TFC", otherwise the option is an
        // empty string.
        final String option2 = post.isCommentsEnabled() && post.getLikes() > 0
            ? post.getLikes() + "% rebate in TFC"
            : "";
        final String option3 = percent + "% " + viewHolder.itemView.getResources().getString(R.string.pay) + " TFC";
        final String currentRemaining = viewHolder.percent_remaining.getText().toString();
        final String current = post.isShareable() ? currentRemaining : "";
        // With a limit and an exact price, a positive price appends "Remaining for you today" with
        // the price and currency to current, after a <br> when current has text. A zero or
        // negative price yields the spent-limit message instead. Without a limit or a price,
        // current is used as it is.
        final String clientError = limited && post.getExactPrice() != null
            ? post.getExactPrice().compareTo(BigDecimal.ZERO) > 0
                ? ((current.trim().length() > 0 ? (current + "<br>") : current)
                    + "<b>Remaining for you today: "
                    + post.getExactPrice().toPlainString()
                    + " "
                    + currency)
                : "Your limit for today is spent. You can pay with TFC again tomorrow."
            : current;

        OptionClickListener optionClickListener = new OptionClickListener(PayClickListener.this);

        viewHolder.adapter.activityRef.get().showPaymentOptionsDialog(
                heading,
                option1,
                option2,
                option3,
                clientError,
                post.isCommentsEnabled(),
                limited,
                optionClickListener);
    }
}
