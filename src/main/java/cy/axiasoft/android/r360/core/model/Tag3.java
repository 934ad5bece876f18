/*
 * Entity that holds a tag's name and code, each read and written through plain getters and
 * setters.
 */
package cy.axiasoft.android.r360.core.model;

public class Tag3 extends Entity {

	private String name;
	private String code;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
