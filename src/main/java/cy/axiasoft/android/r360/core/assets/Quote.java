/*
 * Holds the price as a numerator and denominator string pair plus the Token2 it is quoted in,
 * along with buyer, owner, symbol and sale state. getPrice combines these into a decimal token
 * amount, so both strings and the token must be set before it is called.
 */
package cy.axiasoft.android.r360.core.assets;

import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Member;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Domain class representing a price quote in a token.
 */
public class Quote extends Entity {
    private String currency;
    public void setPriceNumerator(String priceNumerator) {
        this.priceNumerator = priceNumerator;
    }

    public void setTokenSymbol(String tokenSymbol) {
        this.tokenSymbol = tokenSymbol;
    }

    public void setOwnerInfo(Member ownerInfo) {
        this.ownerInfo = ownerInfo;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setPriceDenominator(String priceDenominator) {
        this.priceDenominator = priceDenominator;
    }

    public void setBuyer(String buyer) {
        this.buyer = buyer;
    }

    /** True when the given address placed this quote (case-insensitive, as addresses are hex). */
    public boolean isPlacedBy(String address) {
        return buyer != null && address != null && buyer.equalsIgnoreCase(address);
    }

    public String getCurrency() {
        return currency;
    }

    public Token2 getToken() {
        return token;
    }

    /**
     * Divides the numerator by the denominator, rounded half-up to two places, then scales the
     * result down by 10 to the token's decimals. Example with 18 decimals: "3000000000000000000"
     * over "2" gives 1500000000000000000.00, then 1.500000000000000000. A null or non-numeric
     * string, a zero denominator or a missing token makes it throw.
     */
    public BigDecimal getPrice() {
        BigDecimal number = new BigDecimal(priceNumerator);
        BigDecimal denominator = new BigDecimal(priceDenominator);
        BigDecimal price = number.divide(denominator,2, RoundingMode.HALF_UP);
        return new BigDecimal(price.toString()).divide(BigDecimal.valueOf(Math.pow(10, token.getDecimals())), this.token.getDecimals(), RoundingMode.HALF_UP);
    }

    public String getTokenSymbol() {
        return tokenSymbol;
    }

    public Member getOwnerInfo() {
        return ownerInfo;
    }

    public String getPriceDenominator() {
        return priceDenominator;
    }

    private String tokenSymbol;
    private Member ownerInfo;
    String buyer;
    String timestamp;
    int scale;
    boolean sold;
    String chain;

    public boolean isSold() {
        return sold;
    }

    /**
     * getPrice reads this token for its decimals, so a quote whose token is never set cannot be
     * priced.
     */
    Token2 token;
    String priceNumerator;
    String priceDenominator;

    String fee;

    /**
     * False when no symbol is stored or the argument is null. Otherwise it compares ignoring case,
     * so "eth" matches "ETH".
     */
    public boolean matchesTokenSymbol(String symbol) {
        return tokenSymbol == null ? false : tokenSymbol.equalsIgnoreCase(symbol);
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public void setSold(boolean sold) {
        this.sold = sold;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setToken(Token2 token) {
        this.token =token;
    }

    public void setChain(String chain) {
        this.chain = chain;
    }
}
