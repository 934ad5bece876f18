/*
 * Plain holder for a reference to an item outside this model: its external id, a name and an image
 * URL, each null until set. The image URL has a setter only.
 */
package cy.axiasoft.android.r360.core.model;

public class ExternalRef extends Entity {

    private Long externalId;
    private String externalImageUrl;
    private String name;

    public ExternalRef() {

    }

    public Long getExternalId() {
        return externalId;
    }

    public String getName() {
        return name;
    }

    public void setExternalId(Long externalId) {
        this.externalId = externalId;
    }

    public void setExternalImageUrl(String externalImageUrl) {
        this.externalImageUrl = externalImageUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

}
