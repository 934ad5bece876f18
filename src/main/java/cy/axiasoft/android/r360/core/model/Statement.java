/*
 * Entity with a title, subtitle, footer and two lists of Amount lines. areContentsTheSame treats a
 * newer Statement as unchanged only when Entity equality holds and at least one list equals its
 * counterpart.
 */
package cy.axiasoft.android.r360.core.model;

import java.util.ArrayList;
import java.util.List;

public class Statement extends Entity {
    private String title;
    private String subtitle;
    private String footer;

    @Override
    public boolean areContentsTheSame(Entity newItem) {
        boolean equals = equals(newItem);
        if (equals && newItem instanceof Statement) {
            return matchesIdentity((Statement) newItem);
        }
        return equals;
    }

    /**
     * Both lists start empty rather than null. Setters may replace them with null, which
     * matchesIdentity treats as no match for that list.
     */
    private List<Amount> items = new ArrayList<>();
    private List<Amount> secondaryItems = new ArrayList<>();

    public List<Amount> getItems() {
        return items;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public List<Amount> getSecondaryItems() {
        return secondaryItems;
    }

    public String getTitle() {
        return title;
    }
    public void setItems(List<Amount> items) {
        this.items = items;
    }
    public void setFooter(String footer) {
        this.footer = footer;
    }
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
    public void setSecondaryItems(List<Amount> secondaryItems) {
        this.secondaryItems = secondaryItems;
    }
    public void setTitle(String title) {
        this.title = title;
    }

    private boolean matchesIdentity(Statement statement) {
        if (statement == null) {
            return false;
        }
        // Lists are compared element by element through the equals that Amount inherits. If the
        // primary lists match, that is enough; otherwise the secondary lists decide, and both null
        // gives false.
        if (getItems() != null && getItems().equals(statement.getItems())) {
            return true;
        }
        return getSecondaryItems() != null && getSecondaryItems().equals(statement.getSecondaryItems());
    }


    public Statement() {
        super();
    }
}
