/*
 * A mutable Entity that groups a contact's name and postal, phone, fax, email and web details with
 * status flags and a set of payment figures held as strings. Setters store values unchanged and
 * getters return them. Nothing is validated, parsed or derived, so amounts and percentages stay in
 * whatever text form the caller supplies.
 */
package cy.axiasoft.android.r360.core.assets;

import cy.axiasoft.android.r360.core.model.Entity;

public class ContactInfo extends Entity {
    private String name;
    /**
     * Starts false, so a new contact counts as unverified until setVerified(true) is called.
     */
    private boolean verified = false;
    private String email;
    private String street;
    private String postalCode;
    private String state;
    private String phone;
    private String fax;
    private String website;
    private String city;
    private String country;
    /**
     * Has no explicit initializer, but a boolean field still defaults to false.
     */
    private boolean sold;
    /**
     * Starts false, so a new contact is disabled until setEnabled(true) is called.
     */
    private boolean enabled = false;

    public void setEmail(String email) {
        this.email = email;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getStreet() {
        return street;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getState() {
        return state;
    }

    public String getPhone() {
        return phone;
    }

    public String getFax() {
        return fax;
    }

    public String getWebsite() {
        return website;
    }

    public String getCountry() {
        return country;
    }

    public boolean isSold() {
        return sold;
    }

    public boolean isVerified() {
        return verified;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSold(boolean sold) {
        this.sold = sold;
    }

    /**
     * Kept as text rather than a number, so the amount keeps exactly the formatting and separators
     * it was set with; no arithmetic is done on it here.
     */
    private String amount;

    public void setAmount(String amount) {
        this.amount = amount;
    }

    /**
     * Also text, and nothing here computes it from amount and feePercent, so the caller must keep
     * the three consistent.
     */
    private String amountAfterFees;

    public void setAmountAfterFees(String amountAfterFees) {
        this.amountAfterFees = amountAfterFees;
    }

    public String getAmountAfterFees() {
        return amountAfterFees;
    }

    private String asset;

    public void setAsset(String asset) {
        this.asset = asset;
    }

    private String currency;

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * Stored as a string; it is not parsed or range-checked here.
     */
    private String feePercent;

    public void setFeePercent(String feePercent) {
        this.feePercent = feePercent;
    }

    /**
     * The gas fee is held twice, in the asset's units and in fiat, and nothing here converts
     * between the two.
     */
    private String gasFeeAsset;

    public void setGasFeeAsset(String gasFeeAsset) {
        this.gasFeeAsset = gasFeeAsset;
    }

    private String gasFeeFiat;

    public void setGasFeeFiat(String gasFeeFiat) {
        this.gasFeeFiat = gasFeeFiat;
    }

    public String getGasFeeFiat() {
        return gasFeeFiat;
    }

    public String getGasFeeAsset() {
        return gasFeeAsset;
    }
}
