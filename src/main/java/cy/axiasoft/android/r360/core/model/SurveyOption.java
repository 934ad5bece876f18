/*
 * Poll option with a label, a vote count starting at 0 and a percentage starting at 0.0; votes has
 * a setter only.
 */
package cy.axiasoft.android.r360.core.model;

public class SurveyOption extends Entity {

	private String label;
	private Long votes=0L;
	private double percentage=0.0;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setVotes(Long votes) {
		this.votes = votes;
	}

	public double getPercentage() {
		return percentage;
	}

	public void setPercentage(double percentage) {
		this.percentage = percentage;
	}
}
