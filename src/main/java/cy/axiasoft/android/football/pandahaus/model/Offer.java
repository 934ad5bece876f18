/*
 * A plain bean for a sale offer, holding title, description, link and two prices with getters and
 * setters. It does no validation or price arithmetic.
 */
package cy.axiasoft.android.football.pandahaus.model;

import cy.axiasoft.android.r360.core.model.Entity;

import java.math.BigDecimal;

public class Offer extends Entity {

	String title;
	String description;

	/**
	 * BigDecimal keeps decimal prices exact. Neither price has to be set, and nothing ties the
	 * sale price to the list price.
	 */
	BigDecimal listPrice;
	BigDecimal salePrice;

	String url;

	public Offer() {
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public BigDecimal getListPrice() {
		return listPrice;
	}

	public String getUrl() {
		return url;
	}

	public BigDecimal getSalePrice() {
		return salePrice;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setListPrice(BigDecimal listPrice) {
		this.listPrice = listPrice;
	}

	public void setSalePrice(BigDecimal salePrice) {
		this.salePrice = salePrice;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
