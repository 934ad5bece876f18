/*
 * Holds one payment record: a Post, the number of attempts made, and creation and expiry dates.
 * Attempts start at zero and the dates stay null until they are set.
 */
package cy.axiasoft.android.r360.core.stellar;

import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Post;

import java.util.Date;

public class PaymentInfo extends Entity {

    /**
     * Stored as beneficiary but reached only through getPayment and setPayment.
     */
    private Post beneficiary;
    private int attempts;
    private Date expiry;
    private Date created;

    public Date getCreated() {
        return created;
    }

    public Post getPayment() {
        return beneficiary;
    }

    public int getAttempts() {
        return attempts;
    }

    public Date getExpiry() {
        return expiry;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public void setPayment(Post beneficiary) {
        this.beneficiary = beneficiary;
    }

    public void setAttempts(int attempts) {
        this.attempts = attempts;
    }

    public void setExpiry(Date expiry) {
        this.expiry = expiry;
    }
}
