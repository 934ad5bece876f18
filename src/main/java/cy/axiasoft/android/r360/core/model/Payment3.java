package cy.axiasoft.android.r360.core.model;

import java.util.Date;

/**
 * 
 * All sorts of charges.
 *
 */
public class Payment3 extends Entity {

	private Member person;

	private Post  account;

	/**
	 * Amounts are kept as decimal strings and parsed only in getOutstanding.
	 */
	private String reference, amount;

	private Date dueDate, issuedDate = null;

	private Date lastPaymentDate = null;

	/**
	 * Set independently; nothing here derives it from amount or paid.
	 */
	private Double balance;

	/**
	 * Defaults to "0" so getOutstanding works before any payment is recorded.
	 */
	private String paid = "0";
	
	boolean cancelled = false;
	
	String memo = null;

	/**
	 * @param lastPaymentDate the lastPaymentDate to set
	 */
	public void setLastPaymentDate(Date lastPaymentDate) {
		this.lastPaymentDate = lastPaymentDate;
	}

	/**
	 * @param memo the memo to set
	 */
	public void setMemo(String memo) {
		this.memo = memo;
	}

	/**
	 * @param paid the paid to set
	 */
	public void setPaid(String paid) {
		this.paid = paid;
	}

	/**
	 * @return the reference
	 */
	public String getReference() {
		return reference;
	}

	/**
	 * @return the dueDate
	 */
	public Date getDueDate() {
		return dueDate;
	}

	/**
	 * @return the account
	 */
	public Post getAccount() {
		return account;
	}

	/**
	 * @return the person
	 */
	public Member getPerson() {
		return person;
	}

	/**
	 * Retrieve current running balance on this payment account
	 * @return
	 */
	public Double getBalance() {
		return balance;
	}

	/**
	 * @return the lastPaymentDate
	 */
	public Date getLastPaymentDate() {
		return lastPaymentDate;
	}

	/**
	 * Retrieve the amount left after deducting the paid amount, never below zero
	 * @return
	 */
	public Double getOutstanding() {
		// amount and paid must parse as numbers; null or non-numeric text throws. Amount "100"
		// with paid "40" gives 60.0; paid "120" gives 0. cancelled is not considered.
		Double outstanding = new Double(amount) - new Double(paid);
		return (outstanding.doubleValue() <= 0) ? 0 : outstanding;
	}
	
	/**
	 * Check if this payment is overdue
	 * @return
	 */
	public boolean isOverdue() {
		// dueDate must be set. Compares with the current time, ignoring cancelled and the
		// outstanding amount.
		return dueDate.before(new Date()); 
	}

	/**
	 * @param amount the amount to set
	 */
	public void setAmount(String amount) {
		this.amount = amount;
	}

	/**
	 * @param reference the reference to set
	 */
	public void setReference(String reference) {
		this.reference = reference;
	}

	/**
	 * @param dueDate the dueDate to set
	 */
	public void setDueDate(Date dueDate) {
		this.dueDate = dueDate;
	}

	/**
	 * @param cancelled the cancelled to set
	 */
	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	/**
	 * @param person the person to set
	 */
	public void setPerson(Member person) {
		this.person = person;
	}
	
	/**
	 * @param issuedDate the issuedDate to set
	 */
	public void setIssuedDate(Date issuedDate) {
		this.issuedDate = issuedDate;
	}

	/**
	 * @param account the account to set
	 */
	public void setAccount(Post account) {
		this.account = account;
	}

	/**
	 * @param balance the balance to set
	 */
	public void setBalance(Double balance) {
		this.balance = balance;
	}
}
