/*
 * A mutable Entity that pairs a holder and a recipient member with from and to addresses, a label,
 * memo and reason, and a rate. The rate is given as a numerator, a denominator and a Token2 that
 * supplies the decimal count, which getPrice combines into a BigDecimal.
 */
package cy.axiasoft.android.r360.core.assets;

import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Member;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class Exchange extends Entity {
    private String fromAddress;
    private String toAddress;
    String label;
    private String reason;
    String numerator;
    String denominator;
    /**
     * Only getDecimals() is read from it, both as the divisor's exponent and as the result scale
     * in getPrice.
     */
    Token2 rate;
    String memo;
    private Member holder;
    private Member recipient;

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getFromAddress() {
        // Returns a fixed all-zero address string instead of null, so callers need no null check;
        // getToAddress does the same.
        return fromAddress == null ? "0x0000000000000000000000000000000000000000" : fromAddress;
    }

    public String getToAddress() {
        return toAddress == null ? "0x0000000000000000000000000000000000000000" : toAddress;
    }

    public Token2 getRate() {
        return rate;
    }

    public Member getHolder() {
        return holder;
    }

    public Member getRecipient() {
        return recipient;
    }

    public String getLabel() {
        return label;
    }

    public String getMemo() {
        return memo;
    }

    /**
     * Needs numerator, denominator and rate set: null text throws NullPointerException and a zero
     * denominator throws ArithmeticException. Example: numerator 1000 and denominator 3 give
     * 333.33; with 2 decimals that is divided by 100 and rounded half-up to 3.33.
     */
    public BigDecimal getPrice() {
        // numerator / denominator, then scaled down by 10^decimals
        BigDecimal priceInCents = new BigDecimal(numerator)
                .divide(new BigDecimal(denominator), 2, RoundingMode.HALF_UP);
        priceInCents = new BigDecimal(priceInCents.toString());

        return priceInCents
                .divide(BigDecimal.valueOf(Math.pow(10d, rate.getDecimals())),
                        rate.getDecimals(),
                        RoundingMode.HALF_UP);
    }

    public void setFromAddress(String fromAddress) {
        this.fromAddress = fromAddress;
    }

    public void setToAddress(String toAddress) {
        this.toAddress = toAddress;
    }

    public void setDenominator(String denominator) {
        this.denominator = denominator;
    }

    public void setHolder(Member holder) {
        this.holder = holder;
    }

    public void setRecipient(Member recipient) {
        this.recipient = recipient;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
