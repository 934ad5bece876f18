/*
 * A mutable Entity describing how an asset is offered. It holds a SaleType mode, a currency,
 * priority, quantity and stock counts, the selling member, shipping as a Token2, and visibility
 * and negotiation flags. The is-methods derive sale status from saleType alone, and matchesKey
 * gives a case-insensitive lookup by key.
 */
package cy.axiasoft.android.r360.core.assets;

import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Member;

public class Sale extends Entity {
    private boolean active;
    private String currency;
    private int priority;
    private int quantity;
    private int stock;
    private Member person;
    private SaleType saleType;
    private String reference;
    private String note;
    private String key;
    private Token2 shipping;
    /**
     * visible and negotiable both start false, so a new sale is hidden and not negotiable until
     * they are set.
     */
    private boolean visible = false;
    private boolean negotiable = false;
    /**
     * Of the three modes, only OPEN_FOR_OFFERS and FIXED_PRICE count as for sale in isForSale.
     */
    public enum SaleType {
        NOT_FOR_SALE,
        OPEN_FOR_OFFERS,
        FIXED_PRICE;

        /**
         * Compares the argument with each constant's name, ignoring case, so "fixed_price" gives
         * FIXED_PRICE. Anything unmatched falls back to NOT_FOR_SALE instead of throwing,
         * including null or "fixed price" written with a space.
         */
        public static SaleType parse(String name) {
            for (SaleType type : values()) {
                if (type.toString().equalsIgnoreCase(name)) return type;
            }
            return NOT_FOR_SALE;
        }
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setShipping(Token2 shipping) {
        this.shipping = shipping;
    }

    public void setNegotiable(boolean negotiable) {
        this.negotiable = negotiable;
    }

    public void setSaleType(SaleType saleType) {
        this.saleType = saleType;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getKey() {
        return key;
    }

    public Token2 getShipping() {
        return shipping;
    }

    public SaleType getSaleType() {
        return saleType;
    }

    public Member getPerson() {
        return person;
    }

    public String getReference() {
        return reference;
    }

    public int getPriority() {
        return priority;
    }

    public String getCurrency() {
        return currency;
    }

    public int getStock() {
        return stock;
    }

    public int getQuantity() {
        return quantity;
    }

    /**
     * Calls equals on the constants, so a null saleType returns false rather than throwing.
     */
    public boolean isForSale() {
        return SaleType.OPEN_FOR_OFFERS.equals(saleType)
                || SaleType.FIXED_PRICE.equals(saleType);
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isNegotiable() {
        return negotiable;
    }

    public void setPerson(Member person) {
        this.person = person;
    }

    public boolean isOpenForOffers() {
        return SaleType.OPEN_FOR_OFFERS.equals(saleType);
    }

    public boolean isFixedPrice() {
        return SaleType.FIXED_PRICE.equals(saleType);
    }

    /**
     * Returns false when this sale's key is null. Otherwise it compares ignoring case, and a null
     * argument also gives false.
     */
    public boolean matchesKey(String key) {
        return this.key != null && this.key.equalsIgnoreCase(key);
    }
}
