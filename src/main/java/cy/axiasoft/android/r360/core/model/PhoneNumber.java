/*
 * Stores a phone number with its country code, area code, prefix, label, note, and verified and
 * primary flags. Only the number and country code can be read back here.
 */
package cy.axiasoft.android.r360.core.model;

public class PhoneNumber extends Entity {

	private static final long serialVersionUID = -7538763825444115467L;
	private String countryCode;
	/**
	 * Area code, prefix and note start empty, while country code, number and label start null, so
	 * a check for absence has to handle both cases.
	 */
	private String areaCode = "", prefix = "", note = "";
	private boolean verified = false, primary = false;

	private String number, label;

	public PhoneNumber() {
		super();
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public void setVerified(boolean verified) {
		this.verified = verified;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setPrimary(boolean primary) {
		this.primary = primary;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getCountryCode() {
		return countryCode;
	}

}
