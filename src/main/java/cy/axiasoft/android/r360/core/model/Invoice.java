/*
 * Holds an invoice's code, reference, currency, line items, quantity, amount and dates, along with
 * its creator and web link previews. Each field is written through its own setter, and the class
 * declares no getters of its own.
 */
package cy.axiasoft.android.r360.core.model;

import cy.axiasoft.android.r360.core.util.TextUtil;
import java.util.Date;
import java.util.List;

/**
 * Contains line items, amounts and currency of an invoice
 */
public class Invoice extends Entity {

	/**
	 * currency starts as "USD", so an invoice whose setCurrency is never called still carries that
	 * code; setCurrency stores its argument unchanged.
	 */
	private String code, reference, currency = "USD";
	private List<MediaFile> items;
	private Long quantity, amount;
	private Date date;
	
	public void setCurrency(String currency) {
		this.currency = currency;
	}
	public void setDate(Date date) {
		this.date = date;
	}
	public void setItems(List<MediaFile> items) {
		this.items = items;
	}
	public void setAmount(Long amount) {
		this.amount = amount;
	}
	public void setCode(String code) {
		// code and reference are passed through TextUtil.normalize before being stored, so the
		// stored value may differ from the argument.
		this.code = TextUtil.normalize(code);
	}
	public void setQuantity(Long quantity) {
		this.quantity = quantity;
	}
	public void setReference(String reference) {
		this.reference = TextUtil.normalize(reference);
	}

    private Date created;

    public void setCreated(Date created) {
        this.created = created;
    }

    private Contact creator;

    public void setCreator(Contact creator) {
        this.creator = creator;
    }

    private Date modified;

    public void setModified(Date modified) {
        this.modified = modified;
    }

    private List<LinkPreview> webLinks;

    public void setWebLinks(List<LinkPreview> webLinks) {
        this.webLinks = webLinks;
    }
}
