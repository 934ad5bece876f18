/*
 * Entity subclass that adds no fields or behaviour of its own.
 */
package cy.axiasoft.android.r360.core.model;

public class Placeholder extends Entity {

}
