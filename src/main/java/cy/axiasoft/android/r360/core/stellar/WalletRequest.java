/*
 * Tracks a wallet request through WalletRequestStatus, with a reason, an optional MediaFile, a
 * notified flag, and creation and review timestamps. REQUEST_WALLET, RE_REQUEST_WALLET and
 * IN_REVIEW count as in progress. APPROVED, REJECTED and REJECTED_CAN_REREQUEST each have their
 * own predicate.
 */
package cy.axiasoft.android.r360.core.stellar;

import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.MediaFile;

import java.util.Date;

public class WalletRequest extends Entity {

    private WalletRequestStatus status;
    /**
     * Set to the construction time until setCreated replaces it; reviewedAt stays null until
     * setReviewedAt is called.
     */
    private Date created = new Date();
    private Date reviewedAt = null;
    private MediaFile verification = null;
    private String reason = null;
    private boolean notified = false;

    public boolean isRerequestable() {
        return WalletRequestStatus.REJECTED_CAN_REREQUEST.equals(status);
    }

    public String getReason() {
        return reason;
    }

    public boolean isApproved() {
        return WalletRequestStatus.APPROVED.equals(status);
    }

    public boolean isRejected() {
        return WalletRequestStatus.REJECTED.equals(status);
    }

    public boolean isNotified() {
        return notified;
    }

    /**
     * Status is compared from the constant side, so a null status makes this and every other
     * predicate return false instead of throwing.
     */
    public boolean isInProgress() {
        return WalletRequestStatus.REQUEST_WALLET.equals(status)
                || WalletRequestStatus.IN_REVIEW.equals(status)
                || WalletRequestStatus.RE_REQUEST_WALLET.equals(status);
    }

    public void setVerification(MediaFile verification) {
        this.verification = verification;
    }

    public enum WalletRequestStatus {
        REQUEST_WALLET,
        RE_REQUEST_WALLET,
        IN_REVIEW,
        REJECTED_CAN_REREQUEST,
        REJECTED,
        APPROVED
    }

    public void setNotified(boolean notified) {
        this.notified = notified;
    }

    public void setReviewedAt(Date reviewedAt) {
        this.reviewedAt = reviewedAt;
    }

    public void setStatus(WalletRequestStatus status) {
        this.status = status;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setCreated(Date created) {
        this.created = created;
    }
}
