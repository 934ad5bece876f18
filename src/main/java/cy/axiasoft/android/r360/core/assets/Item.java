/*
 * A mutable Entity for an item with a quantity, a description, an owning StellarAsset, a kind of
 * type Listing and a state of type Category. Its id accessors are overridden to use its own itemId
 * field.
 */
package cy.axiasoft.android.r360.core.assets;

import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.stellar.StellarAsset;

public class Item extends Entity {

    private Long itemId;
    private Long quantity;
    private String description;
    private boolean locked = false;
    private StellarAsset owner;
    private Listing kind;
    private Category state;

    public Category getState() {
        return state;
    }

    public Listing getKind() {
        return kind;
    }

    public Long getQuantity() {
        return quantity;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Overrides the inherited getter, so any code that reads the Entity id gets itemId, which is
     * null until setId is called.
     */
    @Override
    public Long getId() {
        return itemId;
    }

    public StellarAsset getOwner() {
        return owner;
    }

    public void setState(Category state) {
        this.state = state;
    }

    public void setKind(Listing kind) {
        this.kind = kind;
    }

    public void setQuantity(Long quantity) {
        this.quantity = quantity;
    }

    public void setOwner(StellarAsset owner) {
        this.owner = owner;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Paired with getId: a write here updates itemId, the value getId returns.
     */
    @Override
    public void setId(Long itemId) {
        this.itemId = itemId;
    }
}
