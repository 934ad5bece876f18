/*
 * A mutable Entity describing a listing: title, description, image URL, owner id, a category of
 * type Listing, a status of type Category, and four independent flags for published, verified,
 * archived and featured. No method links the flags, so a listing can, for instance, be archived
 * and featured at once. The id accessors are overridden to use listingId.
 */
package cy.axiasoft.android.r360.core.assets;

import cy.axiasoft.android.r360.core.model.Entity;

public class Listing2 extends Entity {
    private Long listingId;
    private String title;
    private String description;
    /**
     * None of the boolean flags has an initializer, so all of them start false on a new instance.
     */
    private boolean published;
    private Listing category;
    /**
     * Holds only the owner's numeric id, not a member object, so finding the owner is left to
     * callers.
     */
    private Long ownerId;
    private String imageUrl;
    private boolean verified;
    private boolean archived;
    private boolean featured;
    private Category status;

    public void setPublished(boolean published) {
        this.published = published;
    }

    public Long getOwnerId() {
        return ownerId;
    }

    public Category getStatus() {
        return status;
    }

    public Listing getCategory() {
        return category;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns listingId, which is null until setId runs, so Entity-level id reads see this field.
     */
    @Override
    public Long getId() {
        return listingId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public boolean isFeatured() {
        return featured;
    }

    public boolean isArchived() {
        return archived;
    }

    public boolean isPublished() {
        return published;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public void setStatus(Category status) {
        this.status = status;
    }

    public void setCategory(Listing category) {
        this.category = category;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFeatured(boolean featured) {
        this.featured = featured;
    }

    @Override
    public void setId(Long listingId) {
        this.listingId = listingId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setArchived(boolean archived) {
        this.archived = archived;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public boolean isVerified() {
        return verified;
    }
}
