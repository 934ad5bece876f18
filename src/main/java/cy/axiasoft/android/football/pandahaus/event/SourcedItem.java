/*
 * Bundles a Post2 source, a title, a Post model, a visible flag and a Room; until set, visible is
 * false and the rest are null.
 */
package cy.axiasoft.android.football.pandahaus.event;

import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;

public class SourcedItem {
    public Post2 source;
    public String title;
    public Post model;
    public boolean visible;
    public Room extra;
}
