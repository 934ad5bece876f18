package cy.axiasoft.android.football.pandahaus.listeners;

/** Represents a callback after items are removed */
public interface OnItemRemoveListener extends OnItemRangeListener {
    /**
     * Inherits onItemRangeChanged, so implementers must handle both callbacks.
     */
    void onItemRemoved(Object value, int startIndex, int size);
}
