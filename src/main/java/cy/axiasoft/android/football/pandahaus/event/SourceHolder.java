package cy.axiasoft.android.football.pandahaus.event;

import cy.axiasoft.android.r360.core.model.Post2;

/** Holds a single source post */
public class SourceHolder {
    /**
     * The source field stays null until the sender assigns it.
     */
    public Post2 source;
}
