/*
 * A payment's amount, fee and discount, its currency and memo, and its verified, cancelled, paid
 * and valid flags, with a total derived from the amount and the fee.
 */
package cy.axiasoft.android.r360.core.model;

import java.math.BigDecimal;

public class Payment  extends Entity {

    /**
     * The three amounts start at zero so getTotal works before any setter runs. Setting the fee or
     * the amount to null makes getTotal throw NullPointerException.
     */
    BigDecimal amount = BigDecimal.ZERO, fee=BigDecimal.ZERO, discount=BigDecimal.ZERO;

    boolean valid = false;
    String currency = null, memo = null;

    private boolean verified = false, cancelled = false, paid = false;

    public BigDecimal getAmount() {
        return amount;
    }

    public BigDecimal getTotal() {
        // Fee plus amount, with the discount left out: an amount of 10.00 and a fee of 0.50 give
        // 10.50 whatever the discount.
        return fee.add(amount);
    }

    public BigDecimal getFee() {
        return fee;
    }

    public String getCurrency() {
        return currency;
    }

    public String getMemo() {
        return memo;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean isPaid() {
        return paid;
    }

    public boolean isValid() {
        return valid;

    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public void setFee(BigDecimal fee) {
        this.fee = fee;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }
}
