package cy.axiasoft.android.r360.core.model;

import cy.axiasoft.android.r360.core.stellar.Wallet;
import java.util.Date;

/**
 * Fields start at the defaults below, and every accessor is a plain get or set with no validation.
 */
public class Subscription extends Entity {

	String address;
	String sender;
	String recipient;
	Wallet asset;
	/**
	 * Defaults to 3 until setDecimals is called.
	 */
	int decimals = 3;
	private Date created, expiresAt;
	/**
	 * Defaults to "XLM", and nothing shown here changes it.
	 */
	private String currency = "XLM";
	/**
	 * The fee is kept as text, "6.25" by default, so callers must parse it before doing any
	 * arithmetic.
	 */
	private String fee = "6.25";
	/**
	 * Stays null until setStatus is called. UNKNOWN is never assigned implicitly.
	 */
	private PaymentStatus status;
	private String reference;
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

	public Date getExpiresAt() {
		return expiresAt;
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

	public void setExpiresAt(Date expiresAt) {
		this.expiresAt = expiresAt;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

}
