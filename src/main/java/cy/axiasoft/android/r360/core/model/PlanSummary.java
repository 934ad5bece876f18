/*
 * A reduced plan record with code, title, description, integer price and currency, without a
 * billing interval or active flag.
 */
package cy.axiasoft.android.r360.core.model;

public class PlanSummary extends Entity {
	String code;
	String title;
	String description;
	int priceCents;
	String currency;

	/**
	 * Returns the price in whole units, dropping the cents
	 */
	public int getPrice() {
		// Truncates by integer division: 250 yields 2.
		return priceCents / 100;
	}
	public String getCurrency() {
		return currency;
	}
	public String getTitle() {
		return title;
	}
	public String getDescription() {
		return description;
	}
	public String getCode() {
		return code;
	}

	public void setPriceCents(int priceCents) {
		this.priceCents = priceCents;
	}

	public void setCurrency(String value) {
		// Stored upper-cased, so "eur" becomes "EUR"; a null value throws NullPointerException.
		this.currency = value.toUpperCase();
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public void setDescription(String description) {
		this.description = description;
	}

}
