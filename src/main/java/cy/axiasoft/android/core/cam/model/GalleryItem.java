package cy.axiasoft.android.core.cam.model;

import java.io.Serializable;

/**
 * A named entry of the composer's tag shortcuts; the label shows the name as a hashtag.
 */
public class GalleryItem implements Serializable {

    private final String name;

    public GalleryItem(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return "#" + name;
    }
}
