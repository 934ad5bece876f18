/*
 * Collects Room items for a customer id, together with a note and a checked-out flag that start
 * unset and false.
 */
package cy.axiasoft.android.r360.core.model;

import java.util.ArrayList;
import java.util.List;

public class Basket extends Entity {
    private List<Room> items;
    private int priority = 0;
    private boolean checkedOut = false;
    private Long customerId;
    private int discount = 0;
    private int quantity = 0;
    private String note;
    private static final long serialVersionUID = 1L;

    /**
     * The list is created on the first add, so it stays null until then; duplicates are kept.
     */
    public void addItem(Room item) {
        if (items == null) {
            items = new ArrayList<Room>();
        }
        items.add(item);
    }

    public String getNote() {
        return note;
    }

    public void setCustomerId(Long customerId) {
        this.customerId = customerId;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setCheckedOut(boolean checkedOut) {
        this.checkedOut = checkedOut;
    }
}
