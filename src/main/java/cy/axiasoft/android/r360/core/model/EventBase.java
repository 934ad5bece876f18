/*
 * Abstract Entity subtype with no members of its own; Event builds on it.
 */
package cy.axiasoft.android.r360.core.model;

public abstract class EventBase extends Entity {
}
