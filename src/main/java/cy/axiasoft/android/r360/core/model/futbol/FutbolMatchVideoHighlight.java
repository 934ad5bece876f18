/*
 * Holds one match highlight video with a name, a URL and an embedded flag, and treats two
 * highlights as the same when their URLs are equal.
 */
package cy.axiasoft.android.r360.core.model.futbol;

import cy.axiasoft.android.r360.core.model.Entity;

public class FutbolMatchVideoHighlight extends Entity {

    /**
     * A highlight with a null URL is never equal to anything, not even itself. The list lookups by
     * indexOf and removeAll in the highlights collection depend on this URL match.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof FutbolMatchVideoHighlight) {
            FutbolMatchVideoHighlight vh = (FutbolMatchVideoHighlight)o;
            if (this.getUrl()!=null && this.getUrl().equals(vh.getUrl())) {
                return true;
            }
        }
        return false;
    }

    private String name;
    private String url;
    private boolean isEmbedded =false;


    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public boolean isEmbedded() {
        return isEmbedded;
    }

    public void setEmbedded(boolean isEmbedded) {
        this.isEmbedded = isEmbedded;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
