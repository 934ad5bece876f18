/*
 * Groups a Post with an int position and a label in public fields.
 */
package cy.axiasoft.android.football.pandahaus.event;

import cy.axiasoft.android.football.pandahaus.model.items.Post;

public class PositionedItem {
    public int position;
    public Post item;
    public String label;
}
