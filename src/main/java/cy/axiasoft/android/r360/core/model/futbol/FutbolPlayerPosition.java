/*
 * Player positions, each with a short code and a sort number that orders goalkeepers first and
 * unknown positions last.
 */
package cy.axiasoft.android.r360.core.model.futbol;

public enum FutbolPlayerPosition {

    GOALKEEPER("G", 0), DEFENSE("D", 3), MIDFIELDER("M", 6), FORWARD("F", 7), ATTACKER("A", 9), UNKNOWN("n/a", 50);

    private String code;
    private int sortPos;

    FutbolPlayerPosition(String _code, int _sortPos) {
        code = _code;
        this.sortPos = _sortPos;
    }

    /**
     * Case-insensitive code match; a null or unlisted code gives UNKNOWN.
     */
    public static FutbolPlayerPosition getPlayerPositionByCode(String _code) {
        for (FutbolPlayerPosition p : FutbolPlayerPosition.values()) {
            if (p.code.equalsIgnoreCase(_code)) {
                return p;
            }
        }
        return UNKNOWN;
    }

    public int getSortPos() {
        return sortPos;
    }
}
