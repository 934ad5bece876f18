/*
 * Pairs a currency code with a double amount, and offers subtraction within one currency plus a
 * two-decimal text form.
 */
package cy.axiasoft.android.r360.core.model;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class Amount extends Entity {
    String currency;
    Double amount;

    public String getCurrency() {
        return currency;
    }

    public Amount subtract(Amount subtrahend) {
        // Currency codes match ignoring case; on a mismatch the result is null, not an amount.
        if (subtrahend.getCurrency().equalsIgnoreCase(this.currency)) {
            return new Amount(getCurrency(), ((getAmount() * 100) - (subtrahend.getAmount() * 100)) / 100);
        }
        return null;
    }

    public String format() {
        // BigDecimal.valueOf uses the double's shortest text, so 7.2 with USD prints "7.20 USD"
        // and 1.005 rounds half-up to 1.01.
        return BigDecimal.valueOf(getAmount()).setScale(2, RoundingMode.HALF_UP) + " " + getCurrency();
    }

    public Double getAmount() {
        return amount;
    }

    public Amount(String currency, Double amount) {
        this.currency = currency;
        this.amount = amount;
    }
}
