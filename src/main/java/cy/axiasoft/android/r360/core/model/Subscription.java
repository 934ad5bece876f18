/*
 * Combines a plan subscription with payment details. The plan part keeps the current and next Post
 * plans, start, end and expiry dates, price and discount as text, a total and a cancelled flag;
 * getNetAmount and isExpired derive values from these. The payment part records sender, recipient,
 * address, Wallet asset, decimals, fee, status, reference, confirmations and creation date, mostly
 * through plain accessors.
 */
package cy.axiasoft.android.r360.core.model;

import cy.axiasoft.android.r360.core.stellar.Wallet;
import java.util.Date;

public class Subscription extends Entity {
    private Post nextPlan;
    private Post plan;
    private Date startedAt = null;
    private Date endedAt = null;
    private Date expiresAt;
    private String price;
    private String currency;
    /**
     * Kept as text so getNetAmount can parse it; defaults to "0".
     */
    private String discount = "0";
    private Double total;
    boolean cancelled = false;
    String note = null;

    public void setNextPlan(Post nextPlan) {
        this.nextPlan = nextPlan;
    }

    public void setPlan(Post plan) {
        this.plan = plan;
    }

    public void setTotal(Double total) {
        this.total = total;
    }

    public void setEndedAt(Date endedAt) {
        this.endedAt = endedAt;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getPrice() {
        return price;
    }

    public String getCurrency() {
        return currency;
    }

    public Date getExpiresAt() {
        return expiresAt;
    }

    public Post getNextPlan() {
        return nextPlan;
    }

    public Double getTotal() {
        return total;
    }

    public Date getEndedAt() {
        return endedAt;
    }

    public Double getNetAmount() {
        // Both strings are parsed as doubles, so a null price throws NullPointerException and
        // non-numeric text throws NumberFormatException. Price "10" with discount "2.5" gives 7.5,
        // while discount "12.5" gives -2.5, which is returned as 0.0.
        Double amt = new Double(price) - new Double(discount);
        return amt.doubleValue() <= 0 ? Double.valueOf(0.0) : amt;
    }

    public boolean isExpired() {
        // Compares with the current time; expiresAt must be set first or this throws
        // NullPointerException, and an expiry exactly now is not yet expired.
        return expiresAt.before(new Date());
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setPrice(String price) {
        this.price = price;
    }


    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setExpiresAt(Date expiresAt) {
        this.expiresAt = expiresAt;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public void setStartedAt(Date startedAt) {
        this.startedAt = startedAt;
    }


	String address;

	String sender;

	String recipient;

	Wallet asset;

	/**
	 * Defaults to 3 until setDecimals changes it.
	 */
	int decimals = 3;

	private Date created;
	private String fee = "6.25";

	/**
	 * Null until setStatus stores one of the PaymentStatus values.
	 */
	private PaymentStatus status;

	private String reference;

	/**
	 * Starts at 0 and is replaced only through setConfirmations.
	 */
	int confirmations = 0;


	public enum PaymentStatus {
		ACTIVE, TERMINATED, PENDING, UNKNOWN
	}


	public void setDecimals(int decimals) {
		this.decimals = decimals;
	}


	public void setSender(String sender) {
		this.sender = sender;
	}


	public void setRecipient(String recipient) {
		this.recipient = recipient;
	}


	public void setStatus(PaymentStatus status) {
		this.status = status;
	}


	public void setFee(String fee) {
		this.fee = fee;
	}


	public void setConfirmations(int confirmations) {
		this.confirmations = confirmations;
	}


	public Wallet getAsset() {
		return asset;
	}


	public String getAddress() {
		return address;
	}


	public String getReference() {
		return reference;
	}


	public int getDecimals() {
		return decimals;
	}


	public String getSender() {
		return sender;
	}


	public String getRecipient() {
		return recipient;
	}


	public PaymentStatus getStatus() {
		return status;
	}


	public String getFee() {
		return fee;
	}


	public int getConfirmations() {
		return confirmations;
	}


	public void setAsset(Wallet asset) {
		this.asset = asset;
	}


	public void setCreated(Date created) {
		this.created = created;
	}


	public void setAddress(String address) {
		this.address = address;
	}


	public void setReference(String reference) {
		this.reference = reference;
	}
}
