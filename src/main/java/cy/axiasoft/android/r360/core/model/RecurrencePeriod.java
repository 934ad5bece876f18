package cy.axiasoft.android.r360.core.model;

/**
 * Recurrence periods, each with a rank and a one-letter code
 */
public enum RecurrencePeriod {
	
	NEVER(0,"N"),
	DAILY(1,"D"),
	WEEKLY(2,"W"),
	MONTHLY(3,"M"),
	YEARLY(4,"Y");
	
	private int rank;
	private String code;
	
	RecurrencePeriod(int rank, String code) {
		this.rank = rank;
		this.code = code;
	}

	/**
	 * Matching is exact and case-sensitive, so "d" finds nothing. An unknown code or a null code
	 * returns null instead of NEVER, so callers must handle null.
	 */
	public static RecurrencePeriod fromCode(String code) {
		for (RecurrencePeriod p : RecurrencePeriod.values()) {
			if (p.code.equals(code)) {
				return p;
			}
		}
		return null;
	}
}
