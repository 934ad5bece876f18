/*
 * Wraps a Room with its list position and a selected flag, taking its id from the wrapped room at
 * construction.
 */
package cy.axiasoft.android.r360.core.model;

public class SelectableItem extends Entity {
    public SelectableItem(Room room, int pos) {
        // The room must be non-null; the id is taken only here, so a later setItem replaces the
        // room without updating the id.
        setId(room.getId());
        item = room;
        position = pos;
    }

    private Room item;
    private int position;
    private boolean selected;

    public Room getItem() {
        return item;
    }

    public int getPosition() {
        return position;
    }

    public void setItem(Room item) {
        this.item = item;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
