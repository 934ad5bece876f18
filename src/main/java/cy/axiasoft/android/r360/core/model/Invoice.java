package cy.axiasoft.android.r360.core.model;

import cy.axiasoft.android.r360.core.util.TextUtil;
import java.util.Date;
import java.util.List;

/**
 * Contains line items, amounts and currency of an invoice
 */
public class Invoice extends Entity {

	/**
	 * currency defaults to "USD" and is stored exactly as given. code and reference are both
	 * passed through TextUtil.normalize first.
	 */
	private String code, reference, currency = "USD";
	private List<MailAttachment> items;
	/**
	 * These are boxed Longs, so they remain null until set instead of defaulting to 0.
	 */
	private Long quantity, amount;
	private Date date;
	
	public void setCurrency(String currency) {
		this.currency = currency;
	}
	public void setDate(Date date) {
		this.date = date;
	}
	public void setItems(List<MailAttachment> items) {
		this.items = items;
	}
	public void setAmount(Long amount) {
		this.amount = amount;
	}
	public void setCode(String code) {
		this.code = TextUtil.normalize(code);
	}
	public void setQuantity(Long quantity) {
		this.quantity = quantity;
	}
	public void setReference(String reference) {
		this.reference = TextUtil.normalize(reference);
	}

}
