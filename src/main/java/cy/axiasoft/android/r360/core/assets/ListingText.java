/*
 * A mutable Entity holding the text blocks of a listing: headline, title, subtitle, footer and
 * notes. Each is a plain string, returned as stored.
 */
package cy.axiasoft.android.r360.core.assets;

import cy.axiasoft.android.r360.core.model.Entity;

public class ListingText extends Entity {
    /**
     * Package-private with no setter in this class, so it stays null unless code in the same
     * package assigns it directly.
     */
    String headline;
    private String title;
    private String subtitle;
    private String footer;
    private String notes;

    public String getHeadline() {
        return headline;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getFooter() {
        return footer;
    }

    public String getNotes() {
        return notes;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }
}
