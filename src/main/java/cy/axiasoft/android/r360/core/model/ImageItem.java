/*
 * An entity with an image URL and a thumbnail URL that also carries a country. The country code
 * lives in the name inherited from NamedItem, so setName and setCountryCode overwrite each other.
 */
package cy.axiasoft.android.r360.core.model;

public class ImageItem extends NamedItem {
    private String imageUrl, thumbnailUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    /** The country code is the item's name, which its users read through getName. */
    public void setCountryCode(String countryCode) {
        this.name = countryCode;
    }
    public String getCountryCode() {
        return name;
    }

    private String countryName;

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }
}
