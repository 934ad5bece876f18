/*
 * A ledger transaction record: identity (transactionId, sequence, hash), parties as Posts and
 * addresses, asset and amount, fees as Member values, a result code and status flags. When the
 * operations list is non-empty, getSummary, getAsset and getTotalFee answer from its first
 * Operation. So setSummary, setAsset and setTotalFee only show through while that list is null or
 * empty. Equality and hashing use getUniqueKey. The class can also render an HTML line that joins
 * a fiat percentage with the crypto amount.
 */
package cy.axiasoft.android.r360.core.stellar;

import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.Post;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class Transaction extends Entity {

    private String transactionId;
    /**
     * Defaults to UNDEFINED rather than null, so getType returns a value before setType is called.
     */
    private TransactionType type = TransactionType.UNDEFINED;
    private Asset asset;
    /**
     * Package-private and null by default; toPercentEventDescriptionHtml leaves out the amount
     * while it is null.
     */
    BigDecimal amount = null;
    private List<Operation> operations;
    private Post sourceAccount;
    private Post counterparty;
    private String recipient;
    private String sourceAddress;
    private String destinationAddress;
    private Date createdAt;
    private String memo;
    private int ledgerSeq;
    private Member fee;
    private ResultCode result;
    private String summary;
    private String memoValue;
    private String errorMessage;
    private Member totalFee;
    private String hash;
    private String signature;
    /**
     * Becomes the unique key whenever transactionId is blank.
     */
    Long sequence;
    String note;

    boolean successful;
    boolean reverted;
    boolean processed;
    boolean cancelled = false;
    /**
     * Starts at 100, and getTimeout is the only reader here.
     */
    int timeout = 100;

    public String getTransactionId() {
        return transactionId;
    }

    public Long getSequence() {
        return sequence;
    }

    public void setReverted(boolean reverted) {
        this.reverted = reverted;
    }

    public TransactionType getType() {
        return type;
    }

    public void setResult(ResultCode result) {
        this.result = result;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setRecipient(String recipient) {
        this.recipient = recipient;
    }

    public void setCounterparty(Post counterparty) {
        this.counterparty = counterparty;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public void setMemoValue(String memoValue) {
        this.memoValue = memoValue;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setAsset(Asset asset) {
        this.asset = asset;
    }

    public void setFee(Member fee) {
        this.fee = fee;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public void setDestinationAddress(String destinationAddress) {
        this.destinationAddress = destinationAddress;
    }

    public void setTotalFee(Member totalFee) {
        this.totalFee = totalFee;
    }

    public void setSuccessful(boolean successful) {
        this.successful = successful;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * One HTML line for a payment split between fiat and crypto: the fiat share with its currency,
     * then, when asked, the crypto amount and the asset code this transaction sent.
     */
    public String toPercentEventDescriptionHtml(android.content.res.Resources res, String percent, String currency,
                                                boolean withAmount, boolean withAsset) {
        StringBuilder html = new StringBuilder();
        // Percent and currency are HTML-escaped together. The amount below needs no escaping,
        // because toPlainString yields only digits, a sign and a point.
        html.append(android.text.TextUtils.htmlEncode(percent + " " + currency));
        if (withAmount && amount != null) {
            // 2.5000 becomes "2.5" and 1E+2 becomes "100", never scientific notation. So percent
            // "30", currency "EUR", amount 2.5000 and asset code XLM give "30 EUR + 2.5 XLM".
            html.append(" + ").append(amount.stripTrailingZeros().toPlainString());
            if (withAsset && asset != null && asset.getCode() != null) {
                html.append(' ').append(android.text.TextUtils.htmlEncode(asset.getCode()));
            }
        }
        return html.toString();
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setSequence(Long sequence) {
        this.sequence = sequence;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public void setType(TransactionType type) {
        this.type = type;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    /**
     * Returns the first operation's source account when operations exist, otherwise the stored
     * summary. A null list and an empty list both fall back.
     */
    public String getSummary() {
        if (operations != null && operations.size() > 0)
            return operations.get(0).getSourceAccount();
        else
            return summary;
    }

    public void setSourceAccount(Post sourceAccount) {
        this.sourceAccount = sourceAccount;
    }

    public void setOperations(List<Operation> operations) {
        this.operations = operations;
    }

    public void setLedgerSeq(int ledgerSeq) {
        this.ledgerSeq = ledgerSeq;
    }

    /**
     * Follows the same rule as getSummary: the first operation's asset wins over the field, even
     * when that asset is null.
     */
    public Asset getAsset() {
        if (operations != null && operations.size() > 0)
            return operations.get(0).getAsset();
        else
            return asset;
    }

    public void setSourceAddress(String sourceAddress) {
        this.sourceAddress = sourceAddress;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Transaction))
            return false;

        Transaction transaction = (Transaction) other;

        // Two transactions match when their unique keys are equal. A null argument fails the
        // instanceof check, so no separate null guard is needed.
        return getUniqueKey() != null && getUniqueKey().equals(transaction.getUniqueKey())
                && Transaction.class.equals(Transaction.class);
    }

    /**
     * A null, empty or all-space id falls back to the sequence as text: sequence 42 gives "42",
     * and a null sequence gives "null". So the key itself is never null.
     */
    public String getUniqueKey() {
        if (transactionId != null && transactionId.trim().length() > 0)
            return transactionId;
        else
            return "" + sequence;
    }

    public Date getCreated() {
        return createdAt;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    @Override
    public int hashCode() {
        // Adds the class-name hash to the key's hash, which keeps it consistent with equals, since
        // both depend only on getUniqueKey.
        if (getUniqueKey() != null)
            return Transaction.class.getName().hashCode() + getUniqueKey().hashCode();
        else
            return super.hashCode();
    }

    /**
     * Returns the first operation's amount, not the totalFee field, whenever operations is
     * non-empty.
     */
    public Member getTotalFee() {
        if (operations != null && operations.size() > 0)
            return operations.get(0).getAmount();
        else
            return totalFee;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public boolean isProcessed() {
        return processed;
    }

    public String getSignature() {
        return signature;
    }

    public Post getSourceAccount() {
        return sourceAccount;
    }

    public String getSourceAddress() {
        return sourceAddress;
    }

    public String getHash() {
        return hash;
    }

    public int getTimeout() {
        return timeout;
    }

    public ResultCode getResult() {
        return result;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setCreated(Date date) {
        this.createdAt = date;
    }

    public void setProcessed(boolean processed) {
        this.processed = processed;
    }

    public Post getCounterparty() {
        return counterparty;
    }

    public String getMemoValue() {
        return memoValue;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public Member getFee() {
        return fee;
    }

    public enum TransactionType {
        TICKET,
        CRYPTO,
        CREDIT,
        BONUS_CREDIT,
        MAIN_ASSET,
        UNDEFINED,
        BTB_TICKET,
        BTB_CREDIT,
        BTB_BONUS_CREDIT,
        AD_PAYMENT,
        GIFT_PACK_PAYMENT,
        CASHOUT,
        CREDIT_UPGRADE,
        CREDIT_HODL_BOOST,
        CREDIT_TICKET_BUY,
        CREDIT_HODL_BREAK,
        CREDIT_DONATE,
        DELIVERY_CHARGE;
    }

    private Contact destinationPerson;

    public void setDestinationPerson(Contact destinationPerson) {
        this.destinationPerson = destinationPerson;
    }
}
