package cy.axiasoft.android.football.pandahaus.event;

import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.r360.core.model.Room;

/** Holds a post together with its index, caption and room */
public class IndexedCaption {
    /**
     * index defaults to 0 and the references to null until assigned.
     */
    public int index;
    public Post model;
    public String caption;
    public Room extra;
}
