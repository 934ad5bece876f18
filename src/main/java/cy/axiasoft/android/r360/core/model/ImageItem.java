package cy.axiasoft.android.r360.core.model;

/**
 * A named item with an image URL and a thumbnail URL. Only the image URL has a getter.
 */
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

    private String countryCode;

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }
    public String getCountryCode() {
        return countryCode;
    }

    private String countryName;

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }
}
