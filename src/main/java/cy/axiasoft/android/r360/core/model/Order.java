/*
 * Records an order's timestamps, status, invoice, buyer and seller; the status arrives as text and
 * is matched to an OrderStatus.
 */
package cy.axiasoft.android.r360.core.model;

import java.util.Date;

public class Order extends Entity {
	
	public enum OrderStatus {
		pending, 
		approved,
		rejected,
		waiting_stripe,
		completed,
		canceled_by_user,
		stopped_by_admin
	}
	
	private Date createdAt;
	private Date completedAt;
	private OrderStatus status;
	private Invoice invoice;
	private ContactInfo buyer;
	private ContactInfo seller;

	public void setCreatedAt(Date createdAt) {
		this.createdAt = createdAt;
	}
	public void setInvoice(Invoice invoice) {
		this.invoice = invoice;
	}

	/**
	 * Matches constant names case-insensitively, so "APPROVED" sets approved while "waiting
	 * stripe" matches nothing; a null or unmatched value leaves the previous status in place.
	 */
	public void setStatus(String newStatus) {
		if (newStatus == null) {
			return;
		}
		for (OrderStatus os: OrderStatus.values()) {
			if (os.toString().equalsIgnoreCase(newStatus)) {
				this.status = os;
				break;
			}
		}
	}

	public void setBuyer(ContactInfo buyer) {
		this.buyer = buyer;
	}
	
	public void setCompletedAt(Date completedAt) {
		this.completedAt = completedAt;
	}

	public void setSeller(ContactInfo seller) {
		this.seller = seller;
	}

}
