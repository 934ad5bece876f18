/*
 * Named, colored entity whose id is set at construction; toString joins id, name and color with
 * runs of eight commas.
 */
package cy.axiasoft.android.r360.core.model;

public class Tag extends Entity {

	private String color;
	private String name;
	
	public Tag(Long id, String name) {
		setId(id);
		this.name=name;
	}
	
	public void setColor(String color) {
		this.color = color;
	}
	
	@Override
	public String toString(){
		return getId()+",,,,,,,,"+name+",,,,,,,,"+color;
	}
}
