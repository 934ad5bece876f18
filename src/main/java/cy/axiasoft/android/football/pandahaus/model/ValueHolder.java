/*
 * Mutable holder for an int, set at construction, and an optional string.
 */
package cy.axiasoft.android.football.pandahaus.model;

public class ValueHolder {

	int intValue;
	String stringValue;

	public ValueHolder(int i) {
		this.intValue=i;
	}

	public void setIntValue(int i) {
		this.intValue=i;
	}

	public void setStringValue(String stringValue) {
		this.stringValue = stringValue;
	}

}
