/*
 * Describes a purchasable plan: code, texts, integer price, upper-cased currency, active flag and
 * a billing interval read through three case-insensitive checks.
 */
package cy.axiasoft.android.r360.core.model;

public class Plan extends Entity {
	String code;
	String title;
	String description;
	int priceCents;
	String currency;
	boolean active = true;
	String billingInterval; // month, year, onetime

	/**
	 * Returns the price in whole units, dropping the cents
	 */
	public int getPrice() {
		// Integer division truncates toward zero: 1999 gives 19, and -150 gives -1.
		return priceCents / 100;
	}
	public String getCurrency() {
		return currency;
	}
	public String getDescription() {
		return description;
	}
	public String getCode() {
		return code;
	}
	public String getTitle() {
		return title;
	}
	/**
	 * A null or unrecognised billingInterval makes isMonthly, isYearly and isOneTime all false,
	 * and at most one of them can be true.
	 */
	public boolean isMonthly() {
		return "month".equalsIgnoreCase(billingInterval);	
	}
	public boolean isOneTime() {
		return "onetime".equalsIgnoreCase(billingInterval);	
	}
	public boolean isActive() {
		return active;
	}
	public boolean isYearly() {
		return "year".equalsIgnoreCase(billingInterval);	
	}

	public void setPriceCents(int priceCents) {
		this.priceCents = priceCents;
	}

	public void setCurrency(String value) {
		// Upper-cases the value before storing it, so "usd" becomes "USD"; a null value throws
		// NullPointerException.
		this.currency = value.toUpperCase();
	}

	public void setBillingInterval(String billingInterval) {
		this.billingInterval = billingInterval;
	}

	public void setDescription(String description) {
		this.description = description;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public void setTitle(String title) {
		this.title = title;
	}

	public void setActive(boolean active) {
		this.active = active;
	}
	

}
