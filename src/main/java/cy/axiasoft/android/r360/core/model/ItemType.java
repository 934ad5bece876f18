package cy.axiasoft.android.r360.core.model;

public enum ItemType {
    document, email, contact, event, task, group, label, all;
    /**
     * Matches a constant's exact name, with case counted. An unknown or null value gives null.
     */
    public static ItemType fromValue(String value) {
        for (ItemType itemType : values()) {
            if (itemType.toString().equals(value)) {
                return itemType;
            }
        }
        return null;
    }
}
