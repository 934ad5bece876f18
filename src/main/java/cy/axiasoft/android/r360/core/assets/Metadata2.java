/*
 * A mutable Entity of descriptive metadata strings: title, URL, tag, name, category, author, owner
 * and version. Values are stored and returned as given, without parsing, so version is kept as
 * text rather than as a number.
 */
package cy.axiasoft.android.r360.core.assets;

import cy.axiasoft.android.r360.core.model.Entity;

public class Metadata2 extends Entity {
    private String title;
    private String url;
    private String tag;
    /**
     * These four fields are package-private, so other classes in this package can read or write
     * them directly without the setters.
     */
    String name;
    String category;
    String author;
    String owner;
    private String version;

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getVersion() {
        return version;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public String getOwner() {
        return owner;
    }

    public String getTag() {
        return tag;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }
}
