/*
 * Data record for a Job. It links a Post account, a Room recipient, a Profile schedule and an
 * optional Post2 parent. It also holds a subject, a body, a creation date, attempt counts, a
 * delay, an error message, a MediaFile session and a processed flag. Apart from the defaults set
 * in the constructor, every value is simply stored and returned by accessors.
 */
package cy.axiasoft.android.r360.core.model;

import java.util.Date;

public class Job extends Entity {
    private Post account;
    private Room recipient;
    private Profile schedule;
    /**
     * Subject and body start as empty strings rather than null, until a setter replaces them.
     */
    private String subject = "";
    private String body = "";
    private Date created;
    private Long attempts;
    private Long maxAttempts;
    private Long delayMillis;
    private String errorMessage;
    private boolean processed;
    private Post2 parent;

    /**
     * Sets attempts, maxAttempts and delayMillis to zero, so on a new job the Long getters return
     * 0 rather than null. Session and errorMessage start null, and processed starts false. Nothing
     * here stops a later setter from storing null in the counters.
     */
    public Job() {
        super();
        attempts = Long.valueOf(0);
        maxAttempts = Long.valueOf(0);
        delayMillis = Long.valueOf(0);
        session = null;
        errorMessage = null;
        processed = false;
    }

    public void setRecipient(Room recipient) {
        this.recipient = recipient;
    }

    public void setAccount(Post account) {
        this.account = account;
    }

    public void setMaxAttempts(Long maxAttempts) {
        this.maxAttempts = maxAttempts;
    }

    public void setDelayMillis(Long delayMillis) {
        this.delayMillis = delayMillis;
    }

    public void setAttempts(Long attempts) {
        this.attempts = attempts;
    }

    public void setSchedule(Profile schedule) {
        this.schedule = schedule;
    }

    public String getSubject() {
        return subject;
    }

    public String getBody() {
        return body;
    }

    public Post2 getParent() {
        return parent;
    }

    public Date getCreated() {
        return created;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public MediaFile getSession() {
        return session;
    }

    public boolean isProcessed() {
        return processed;
    }

    public Room getRecipient() {
        return recipient;
    }

    public Post getAccount() {
        return account;
    }

    public Long getDelayMillis() {
        return delayMillis;
    }

    public Long getAttempts() {
        return attempts;
    }

    private MediaFile session;

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setCreated(Date date) {
        this.created = date;
    }

    public void setProcessed(boolean processed) {
        this.processed = processed;
    }

    public void setParent(Post2 parent) {
        this.parent = parent;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setSession(MediaFile session) {
        this.session = session;
    }
}
