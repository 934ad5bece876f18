/*
 * Plain public-field container pairing a Contact header with a Post2 source, a Post model and a
 * URL, with no logic.
 */
package cy.axiasoft.android.football.pandahaus.event;

import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Post2;

public class LinkedHeader {
    public Contact header;
    public Post2 source;
    public Post model;
    public String url;
}
