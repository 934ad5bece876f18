/*
 * Named entity with a selection flag; both fields have setters and no getters.
 */
package cy.axiasoft.android.r360.core.model;

public class Label extends Entity {

	private static final long serialVersionUID = -309473831986531353L;
	private String name;
	private boolean selected;
	
	public void setSelected(boolean selected){
	this.selected=selected;
	}
	
	public void setName(String name) {
		this.name=name;
	}
}
