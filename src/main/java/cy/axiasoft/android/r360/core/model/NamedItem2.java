/*
 * Entity carrying a single name, null until set.
 */
package cy.axiasoft.android.r360.core.model;

public class NamedItem2 extends Entity {

	String name;

	public NamedItem2() {
		super();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
