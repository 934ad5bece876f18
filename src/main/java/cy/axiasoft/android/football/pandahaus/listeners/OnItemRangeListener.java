package cy.axiasoft.android.football.pandahaus.listeners;

import java.io.Serializable;

/** Represents a callback for a change in a range of items */
public interface OnItemRangeListener extends Serializable {
    /**
     * startIndex is the first affected position and size counts the affected items.
     */
    void onItemRangeChanged(Object value, int startIndex, int size);
}
