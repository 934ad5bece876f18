/*
 * Tracks one review request through RequestState, with a note, a reason, an optional MediaFile, a
 * notified flag and timestamps. Its own requestId serves as the entity id. REQUEST, RE_REQUEST and
 * IN_REVIEW count as in progress, while APPROVED, REJECTED and REJECTED_CAN_REREQUEST each have
 * their own check. EXECUTED and a null status satisfy none of the predicates.
 */
package cy.axiasoft.android.r360.core.stellar;

import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.MediaFile;

import java.util.Date;

public class Request2 extends Entity {

    private Long requestId;
    private RequestState status;
    /**
     * Defaults to the moment of construction until setCreated replaces it; reviewedAt stays null
     * until setReviewedAt is called.
     */
    private Date created = new Date();
    private Date reviewedAt = null;
    private MediaFile verification = null;
    private String reason = null;
    private boolean notified = false;
    private String note = null;

    /**
     * Comparing from the constant side keeps a null status from throwing; the method simply
     * returns false.
     */
    public boolean isRerequestable() {
        return RequestState.REJECTED_CAN_REREQUEST.equals(status);
    }

    public String getNote() {
        return note;
    }

    public MediaFile getVerification() {
        return verification;
    }

    /**
     * Reads requestId instead of Entity's own accessor, and setId writes the same field, so ids
     * round-trip through requestId.
     */
    @Override
    public Long getId() {
        return requestId;
    }

    public String getReason() {
        return reason;
    }

    public boolean isApproved() {
        return RequestState.APPROVED.equals(status);
    }

    public boolean isRejected() {
        return RequestState.REJECTED.equals(status);
    }

    public boolean isNotified() {
        return notified;
    }

    public boolean isInProgress() {
        return RequestState.REQUEST.equals(status)
                || RequestState.IN_REVIEW.equals(status)
                || RequestState.RE_REQUEST.equals(status);
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setVerification(MediaFile verification) {
        this.verification = verification;
    }

    public enum RequestState {
        REQUEST,
        RE_REQUEST,
        IN_REVIEW,
        REJECTED_CAN_REREQUEST,
        REJECTED,
        APPROVED,
        EXECUTED
    }

    public void setNotified(boolean notified) {
        this.notified = notified;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    @Override
    public void setId(Long id) {
        this.requestId = id;
    }

    public void setReviewedAt(Date reviewedAt) {
        this.reviewedAt = reviewedAt;
    }

    public void setStatus(RequestState status) {
        this.status = status;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
