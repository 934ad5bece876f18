package cy.axiasoft.android.football.pandahaus.listeners;

import java.io.Serializable;

/** Provides access to the current scroll position */
public interface ScrollPositionProvider extends Serializable {
    /**
     * Serializable, so implementers must not capture non-serializable objects such as views.
     */
    int getScrollPosition();
}
