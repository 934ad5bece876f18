/*
 * Holds one stored phone number with its country code and status flags, and renders it in local or
 * international form. getLocalNumber strips the country-code digits after the first "*" from the
 * start of the trimmed number, and format puts "+" and those digits back in front, so both rely on
 * the same country-code layout.
 */
package cy.axiasoft.android.r360.core.model;

public class PhoneNumber2 extends Entity {

	private static final long serialVersionUID = -4642961212546371987L;

	private Long rowId;

	private String number;

	private String countryCode;

	private boolean primary, verified, deleted, blocked;


	/**
	 * Two numbers match when the primary flag, country code and raw number are equal; ids and the
	 * other flags are not compared.
	 */
	public boolean matches(PhoneNumber2 other) {
		return this.isPrimary() == other.isPrimary()
				&& this.getCountryCode().equals(other.getCountryCode())
				&& this.getNumber().equals(other.getNumber());
	}

	public String format(String separator) {
		String number = getLocalNumber();

		if (countryCode == null) {
			return number;
		}

		// Takes the text after the first "*", or the whole code when there is none, since indexOf
		// then gives -1 and the substring starts at 0.
		String regionCode =  "+" + countryCode.substring(countryCode.indexOf("*") + 1, countryCode.length());

		StringBuilder result = new StringBuilder(regionCode);

		if (separator == null) {
			separator = "";
		}
		result.append(separator).append(number);
		return result.toString();
	}

	public String getLocalNumber() {
		if (number == null) {
			return number;
		}

		String num = number.trim();

		if(countryCode != null && countryCode.trim().length() > 0
				&& countryCode.indexOf("*") > 0) {
			String prefix = countryCode.substring(countryCode.indexOf("*") + 1,
					countryCode.length());

			if(num.startsWith("+")) {
				prefix = "+" + prefix;
			} else if (num.startsWith("00")) {
				prefix = "00" + prefix;
			}

			// Example: code "a*357" and number "+35799123456" give prefix "+357" and local
			// "99123456"; a number lacking that prefix stays as trimmed.
			if (num.indexOf(prefix) == 0) {
				num = num.substring(num.indexOf(prefix) + prefix.length());
			}
		}

		return num;
	}

	/**
	 * @return the primaryId
	 */
	public Long getId() {
		return rowId;
	}

	/**
	 * @return the number
	 */
	public String getNumber() {
		return number;
	}

	/**
	 * @return the countryCode
	 */
	public String getCountryCode() {
		return countryCode;
	}

	/**
	 * @return the primary
	 */
	public boolean isPrimary() {
		return primary;
	}

	public boolean isBlocked() {
		return blocked;
	}

	/**
	 * @param primary
	 *            the primary to set
	 */
	public void setPrimary(boolean primary) {
		this.primary = primary;
	}

	public void setVerified(boolean verified) {
		this.verified = verified;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public void setBlocked(boolean blocked) {
		this.blocked = blocked;
	}

	/**
	 * @param primaryId
	 *            the primaryId to set
	 */
	@Override
	public void setId(Long primaryId) {
		this.rowId = primaryId;
	}

    /**
	 * @param number
	 *            the number to set
	 */
	public void setNumber(String number) {
		this.number = number;
	}
}
