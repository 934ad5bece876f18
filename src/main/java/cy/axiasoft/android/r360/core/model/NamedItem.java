/*
 * An entity with a name and a subtitle; name is protected, so subclasses such as ImageItem store
 * other values in it.
 */
package cy.axiasoft.android.r360.core.model;

public class NamedItem extends Entity {
    protected String name, subtitle;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

}
