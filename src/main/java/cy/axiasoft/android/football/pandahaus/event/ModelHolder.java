/*
 * Mutable wrapper around one Post; the field is null until assigned.
 */
package cy.axiasoft.android.football.pandahaus.event;

import cy.axiasoft.android.football.pandahaus.model.items.Post;

public class ModelHolder {
    public Post model;
}
