/*
 * Maps the short status codes of a football match, such as "FT" or "HT", to enum constants, with
 * UNKNOWN as the fallback for any code that is not listed.
 */
package cy.axiasoft.android.r360.core.model.futbol;

public enum FutbolMatchStatus {

    FULL_TIME("FT"),
    EXTRA_TIME("ET"),
    PENALTIES("Pen."),
    PENALTIES_ONGOING("P"),
    AFTER_EXTRA_TIME("AET"),
    HALF_TIME("HT"),
    TO_BE_ANNOUNCED("TBA"),
    SCHEDULED("SCH"),
    POSTPONED("Postp."),
    SUSPENDED("Susp."),
    CANCELED("Cancl."),
    ONGOING("ONG"),
    AWARDED("Awarded"),
    ABANDONED("Aban."),
    UNKNOWN("n/a");

    private String code;
    FutbolMatchStatus(String code) {
        this.code = code;
    }

    /**
     * Exact, case-sensitive comparison against every constant's code; a null or unlisted code
     * yields UNKNOWN.
     */
    public static FutbolMatchStatus getMatchStatusByCode(String _code) {
        for (FutbolMatchStatus s : FutbolMatchStatus.values()) {
            if (s.code.equals(_code)) {
                return s;
            }
        }
        return UNKNOWN;
    }
}
