/*
 * Ledger operation kinds, with UNKNOWN as the catch-all.
 */
package cy.axiasoft.android.r360.core.stellar;

public enum OperationType {
    CREATE_ACCOUNT,
    PAYMENT,
    PATH_PAYMENT,
    MANAGE_OFFER,
    CREATE_PASSIVE_OFFER,
    SET_OPTIONS,
    CHANGE_TRUST,
    ALLOW_TRUST,
    ACCOUNT_MERGE,
    INFLATION,
    MANAGE_DATA,
    UNKNOWN;

    /**
     * Matches constant names case-insensitively, so "path_payment" gives PATH_PAYMENT. Null or
     * unrecognised text gives UNKNOWN rather than throwing.
     */
    public static OperationType fromString(String text) {
        OperationType[] types = OperationType.values();
        for (OperationType type : types) {
            if (type.toString().equalsIgnoreCase(text)) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
