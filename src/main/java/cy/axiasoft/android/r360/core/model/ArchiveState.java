/*
 * Maps each room archive state to the string code used to store or exchange it, and turns a code
 * back into its constant.
 */
package cy.axiasoft.android.r360.core.model;

/**
 * Possible archive states of a Room.
 */
public enum ArchiveState {

    NOT_ARCHIVED("notArchived"),
    ARCHIVED_ALL("archivedReadableByAllMembers"),
    ARCHIVED_OWNER_MANAGERS("archivedReadableByOwnerAndManagersOnly");

    private String value;

    private ArchiveState(String value) {
        this.value = value;
    }

    /**
     * Matches by exact, case-sensitive comparison, and returns null for an unknown code or a null
     * argument.
     */
    public static ArchiveState fromValue(String value) {
        for (ArchiveState assetType : ArchiveState.values()) {
            if (assetType.value.equals(value)) {
                return assetType;
            }
        }
        return null;
    }

    public String getValue() {
        return value;
    }

}
