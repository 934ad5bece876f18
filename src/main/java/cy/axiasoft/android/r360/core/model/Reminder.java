/*
 * Entity for a reminder: external id, date, time kept as text, title, kind, note, priority and
 * sequence. Of these, this class gives getters only for title, kind, note and external id. The
 * title and note fields are package-private.
 */
package cy.axiasoft.android.r360.core.model;

import java.util.Date;

public class Reminder extends Entity {

    private Long externalId;
    private Date date;
    /**
     * The time is kept as a string next to the date. Nothing here combines or parses the two.
     */
    private String time;
    String title;
    private String kind;
    String note;
    private int priority;

    public String getTitle() {
        return title;
    }

    public String getKind() {
        return kind;
    }

    public String getNote() {
        return note;
    }

    private int sequence;

    public Long getExternalId() {
        return externalId;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setExternalId(Long externalId) {
        this.externalId = externalId;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
