/*
 * Entity for a subscription. It holds creation and end dates, a note, a ContactLink billing, a
 * Plan user, a status, and enabled and notified flags. It overrides canSaveJson to return true.
 * setStatusFromName maps a name onto the nested Status2 values.
 */
package cy.axiasoft.android.r360.core.model;

import java.util.Date;

public class Subscription2 extends Entity {
    private Date created;
    private Date endDate;
    private String note;
    private ContactLink billing;
    Plan user;
    Status2 status;
    boolean enabled;
    /**
     * Notified starts false until setNotified is called.
     */
    boolean notified = false;

    @Override
    protected boolean canSaveJson() {
        return true;
    }

    public Date getEndDate() {
        return endDate;
    }

    public Plan getUser() {
        return user;
    }

    public Status2 getStatus() {
        return status;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setNotified(boolean notified) {
        this.notified = notified;
    }

    public void setBilling(ContactLink billing) {
        this.billing = billing;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public void setUser(Plan user) {
        this.user = user;
    }

    public void setStatusFromName(String name) {
        // Matching ignores case, so active sets ACTIVE. A null or unknown name leaves the current
        // status as it was.
        if (name == null) return;
        for (Status2 s : Status2.values()) {
            if (s.toString().equalsIgnoreCase(name)) {
                status = s;
                break;
            }
        }
    }

    /** The store's subscription id (parsed from "subscriptionId"). */
    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public enum Status2 {
        ACTIVE, TERMINATED,
        PENDING, }

}
