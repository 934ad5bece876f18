/*
 * Works in two units: the raw integer amount stored on the token and the decimal amount people
 * read, converting between them with the decimals count. equals and hashCode both compare address,
 * symbol and network ignoring case, plus the stored decimals. Tokens can therefore serve as map
 * keys whatever the letter case of their addresses.
 */
package cy.axiasoft.android.r360.core.assets;

import cy.axiasoft.android.r360.core.model.Entity;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;

/**
 * Domain class representing a Crypto Token and holding the amount owned.
 * The amount is stored as a raw value -- this means that the amount is the number of tokens multiplied by 10 to the power of the decimals and without the decimal point.
 * For example, with 18 decimals the amount 1 is equivalent to 1000000000000000000.
 */
public class Token2 extends Entity {
    private String address;
    private String symbol;
    private String network;
    private String name;
    private int decimals;
    private boolean active = true;
    private BigInteger rawAmount = BigInteger.ZERO;

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public void setRawAmount(BigInteger rawAmount) {
        this.rawAmount = rawAmount;
    }

    /**
     * Converts the decimal value to raw units and compares it with the stored raw amount,
     * returning negative, zero or positive like compareTo. A value with more fraction digits than
     * the decimals allow throws from toRawAmount.
     */
    public int compareAmount(BigDecimal value) {
        BigInteger other = this.toRawAmount(value);

        return rawAmount.compareTo(other);
    }

    public String getSymbol() {
        return symbol;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || Token2.class != o.getClass()) return false;

        Token2 token2 = (Token2) o;

        if (decimals != token2.decimals) return false;
        if (address != null ? !address.equalsIgnoreCase(token2.address) : token2.address != null)
            return false;
        if (symbol != null ? !symbol.equalsIgnoreCase(token2.symbol) : token2.symbol != null)
            return false;
        return network != null ? network.equalsIgnoreCase(token2.network) : token2.network == null;
    }

    public String getAddress() {
        return address;
    }

    /**
     * An ETH symbol in any case reports 18 regardless of the stored field; equals and hashCode
     * still use the field as set.
     */
    public int getDecimals() {
        if ("ETH".equalsIgnoreCase(symbol)) return 18;
        return decimals;
    }

    @Override
    public int hashCode() {
        int result = 0;
        result = 31 * result + (address != null ? caseInsensitiveHash(address) : 0);
        result = 31 * result + (symbol != null ? caseInsensitiveHash(symbol) : 0);
        result = 31 * result + (network != null ? caseInsensitiveHash(network) : 0);
        result = 31 * result + decimals;
        return result;
    }

    /**
     * Folds each character through upper then lower case, so two strings that equalsIgnoreCase
     * treats as equal hash the same. This keeps hashCode consistent with equals.
     */
    private static int caseInsensitiveHash(String s) {
        int h = 0;
        for (int i = 0; i < s.length(); i++) {
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(s.charAt(i)));
        }
        return h;
    }

    /**
     * Non-positive raw amounts give zero. Otherwise the result is raw divided by 10 to the
     * decimals, kept at that many places: raw 1500000 with 6 decimals gives 1.500000.
     */
    public BigDecimal getBalance() {
        if (rawAmount.compareTo(BigInteger.ZERO) <= 0) {
            return BigDecimal.ZERO;
        } else
            return new BigDecimal(this.rawAmount.toString()).divide(BigDecimal.valueOf(Math.pow(10, getDecimals())), this.getDecimals(), RoundingMode.HALF_UP);
    }

    public BigDecimal toDecimal(BigInteger rawValue) {
        if (rawValue.compareTo(BigInteger.ZERO) <= 0) {
            return BigDecimal.ZERO;
        } else
            return new BigDecimal(rawValue.toString()).divide(BigDecimal.valueOf(Math.pow(10, getDecimals())), this.getDecimals(), RoundingMode.HALF_UP);
    }

    /**
     * value must be a whole raw amount, since toBigIntegerExact throws on a fraction; the result
     * is percent of its decimal form. Example with 6 decimals: value 2000000 and percent 25 give
     * 2.000000 times 25 over 100, which is 0.500000.
     */
    public BigDecimal calculateValue(BigDecimal percent, BigDecimal value) {
        BigInteger currentValue = value.toBigIntegerExact();
        return this.toDecimal(currentValue).multiply(percent).divide(BigDecimal.valueOf(100), this.getDecimals(), RoundingMode.HALF_UP).setScale(this.getDecimals(), RoundingMode.HALF_DOWN);
    }

    public String getNetwork() {
        return network;
    }

    /**
     * Non-positive values give zero. Otherwise the value times 10 to the decimals must be whole:
     * 1.25 with 6 decimals gives 1250000, while 0.0000001 throws ArithmeticException.
     */
    public BigInteger toRawAmount(BigDecimal value) {
        if (value.compareTo(BigDecimal.ZERO) <= 0) {
            return BigInteger.ZERO;
        } else {
            BigDecimal price = BigDecimal.valueOf(Math.pow(10, getDecimals()));
            return value.multiply(price).toBigIntegerExact();
        }
    }

    /**
     * Native only when the address is all zeros and the network is ETH, BNB or MATIC in any case.
     */
    public boolean isNative() {
        return "0x0000000000000000000000000000000000000000".equalsIgnoreCase(address) && ("ETH".equalsIgnoreCase(network) || "BNB".equalsIgnoreCase(network) || "MATIC".equalsIgnoreCase(network));
    }

    public boolean isActive() {
        return active;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDecimals(int decimals) {
        this.decimals = decimals;
    }
}
