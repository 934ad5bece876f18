/*
 * An Entity subclass that adds no fields and only fixes its serialization version.
 */
package cy.axiasoft.android.football.pandahaus.model;

import cy.axiasoft.android.r360.core.model.Entity;

public class BaseModelItem extends Entity {

	private static final long serialVersionUID = -6648090564883037388L;

}
