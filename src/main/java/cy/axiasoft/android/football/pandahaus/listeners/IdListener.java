package cy.axiasoft.android.football.pandahaus.listeners;

import java.io.Serializable;

/** Represents a callback receiving the id of an object */
public interface IdListener extends Serializable {
    /**
     * The id arrives boxed, so implementations must handle null.
     */
    void onIdReceived(Long id);
}
