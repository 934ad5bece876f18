/*
 * Holds descriptive and publishing data for an asset. This covers a category string, a summary,
 * media and thumbnail links, project links such as website, docs, github, discord, medium and
 * twitter, and the active, published and hidden flags. Subclasses such as Bid read the category to
 * decide how the item is traded.
 */
package cy.axiasoft.android.r360.core.assets;

import cy.axiasoft.android.r360.core.model.Entity;

public class Metadata extends Entity {
    /**
     * Active and published start false, and hidden defaults to false as well. A new instance is
     * therefore neither active nor published until a setter changes it.
     */
    private boolean active = false;
    private boolean published = false;
    /**
     * Free text that Bid searches for its bid-function markers, so changing its format changes
     * whether a bid counts as a sale.
     */
    private String category;
    private String summary;
    private String medium;
    private String discord;
    private boolean hidden;
    public void setActive(boolean active) {
        this.active = active;
    }

    private String docs;

    public void setGithub(String github) {
        this.github = github;
    }

    private String github;
    public void setTemplate(String template) {
        this.template = template;
    }

    private String template;

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    private String thumbnail;
    public void setWebsite(String website) {
        this.website = website;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    private String website;
    public void setDiscord(String discord) {
        this.discord = discord;
    }

    public void setPublished(boolean published) {
        this.published = published;
    }

    public void setMedium(String medium) {
        this.medium = medium;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setCategory(String category) {
        this.category = category;
    }
    private String twitter;

    public String getTwitter() {
        return twitter;
    }

    public String getDocs() {
        return docs;
    }

    public String getGithub() {
        return github;
    }

    public String getTemplate() {
        return template;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getWebsite() {
        return website;
    }

    public boolean isHidden() {
        return hidden;
    }

    public String getDiscord() {
        return discord;
    }

    public String getMedium() {
        return medium;
    }

    public String getCategory() {
        return category;
    }

    public void setTwitter(String twitter) {
        this.twitter = twitter;
    }

    public boolean isActive() {
        return active;
    }

    public void setDocs(String docs) {
        this.docs = docs;
    }

    public boolean isPublished() {
        return published;
    }
}
