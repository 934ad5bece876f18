/*
 * Plain data holder for an interval. It has an external id, a minute and an extra minute kept as
 * strings, a label, and opening and closing Tag3 values. All of these are assigned through
 * setters.
 */
package cy.axiasoft.android.r360.core.model;

public class Interval extends Entity {
    private Long externalId;
    /**
     * Minutes stay as the text that was set. Nothing here parses them or checks their range.
     */
    private String minute;
    private String extraMinute;
    private String label;

    public Tag3 getOpening() {
        return opening;
    }

    Tag3 opening;
    public String getLabel() {
        return label;
    }

    public void setClosing(Tag3 closing) {
        this.closing = closing;
    }

    public String getExtraMinute() {
        return extraMinute;
    }

    public String getMinute() {
        return minute;
    }

    public void setOpening(Tag3 opening) {
        this.opening = opening;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setExternalId(Long externalId) {
        this.externalId = externalId;
    }

    public void setExtraMinute(String extraMinute) {
        this.extraMinute = extraMinute;
    }

    public void setMinute(String minute) {
        this.minute = minute;
    }

    Tag3 closing;
}
