/*
 * One operation within a Transaction: its asset, amount, source and destination accounts, a
 * reference and an OperationType kind. When a Transaction has operations, its getSummary, getAsset
 * and getTotalFee return the first operation's source account, asset and amount instead of its own
 * fields.
 */
package cy.axiasoft.android.r360.core.stellar;

import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Member;

public class Operation extends Entity {

    private String reference;
    private Asset asset;
    /**
     * Typed as Member; Transaction.getTotalFee returns this value for the first operation.
     */
    private Member amount;
    private String destination;
    private String sourceAccount;
    private OperationType kind;

    public String getSourceAccount() {
        return sourceAccount;
    }

    public Asset getAsset() {
        return asset;
    }

    public Member getAmount() {
        return amount;
    }

    public String getDestination() {
        return destination;
    }

    public void setSourceAccount(String sourceAccount) {
        this.sourceAccount = sourceAccount;
    }

    public void setAsset(Asset asset) {
        this.asset = asset;
    }

    public void setAmount(Member amount) {
        this.amount = amount;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setKind(OperationType kind) {
        this.kind = kind;
    }
}
