/*
 * Four event phases, each paired with an int code and a text label.
 */
package cy.axiasoft.android.r360.core.model;

public enum Phase {
    BEFORE_START(0, "beforeStart"),
    AFTER_START(1, "afterStart"),
    BEFORE_END(2, "beforeEnd"),
    AFTER_END(3, "afterEnd");

    Phase(int code, String label) {
        this.code = code;
        this.label = label;
    }

    private int code;
    private String label;

    /**
     * Matches the label exactly and case-sensitively; an unknown or null label returns null.
     */
    public static Phase fromLabel(String label) {
        for (Phase value : Phase.values()) {
            if (value.label.equals(label)) {
                return value;
            }
        }
        return null;
    }
}
