/*
 * Pairs an integer ceiling with a label and tests counts against it.
 */
package cy.axiasoft.android.r360.core.model;

public class Limit extends Entity {
	int maximum;
	String label;

	public Limit(int maximum, String label) {
		setMaximum(maximum);
		setLabel(label);
	}
	
	public String getLabel() {
		return label;
	}

	public int getMaximum() {
		return maximum;
	}

	/**
	 * The test is strictly greater: with maximum 5, exceeds(5) is false and exceeds(6) is true.
	 */
	public boolean exceeds(int item) {
		return (item > maximum);
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setMaximum(int maximum) {
		this.maximum = maximum;
	}

}
