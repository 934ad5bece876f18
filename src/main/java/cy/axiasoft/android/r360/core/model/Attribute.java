/*
 * Holds a key, an optional AssetHolding and a text value. Equality is based on the key plus the
 * value compared without regard to case. The numeric amount is read from the holding, and the key
 * maps to an id through CurrencyRates.
 */
package cy.axiasoft.android.r360.core.model;

import java.math.BigDecimal;
import java.util.Locale;

import cy.axiasoft.android.r360.core.stellar.AssetHolding;
import cy.axiasoft.android.r360.core.util.CurrencyRates;

public class Attribute extends Entity {

    String key = null;
    AssetHolding amount = null;
    String value;

    public Attribute(String key, AssetHolding amount, String value) {
        this.key = key;
        this.amount = amount;
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    public BigDecimal getDecimalAmount() {
        // Parses the holding's getAccountId() text as a double and strips trailing zeros, so
        // "12.50" gives 12.5. A missing holding or id gives zero, and non-numeric text throws
        // NumberFormatException.
        return amount != null && amount.getAccountId() != null ? new BigDecimal(Double.valueOf(amount.getAccountId()).toString()).stripTrailingZeros() : new BigDecimal(0.0).stripTrailingZeros();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Attribute) {
            Attribute a = (Attribute) obj;
            // Key and value must be non-null here, or a NullPointerException is thrown; "Gold" and
            // "GOLD" under the same key are equal.
            return getKey().equals(a.getKey()) && getValue().toString().equalsIgnoreCase(a.getValue().toString());
        } else {
            return false;
        }
    }

    public String getKey() {
        return key;
    }

    public Long getKeyId() {
        return CurrencyRates.idForCode(key);
    }

    @Override
    public int hashCode() {
        // The value is case-folded in the root locale to keep hashes in step with the
        // case-insensitive equals.
        return (key.hashCode() + getValue().toString().toUpperCase(Locale.ROOT).toLowerCase(Locale.ROOT).hashCode());
    }

    public boolean hasKeyId(Long value) {
        return getKeyId().equals(value);
    }

    public void setAmount(AssetHolding amount) {
        this.amount = amount;
    }

    @Override
    public String toString() {
        // Prints the hash code, so attributes that are equal print the same text.
        return "" + hashCode();
    }
}
