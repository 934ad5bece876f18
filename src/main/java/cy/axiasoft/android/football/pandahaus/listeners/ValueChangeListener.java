package cy.axiasoft.android.football.pandahaus.listeners;

/** Represents a callback for handling int valued actions */
public interface ValueChangeListener {
    /**
     * id names the source; object and value carry the change.
     */
    void onValueChanged(String id, Object object, int value);
}
