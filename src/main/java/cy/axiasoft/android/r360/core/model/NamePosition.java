/*
 * Lists three name positions with lowercase labels and looks a constant up by its label.
 */
package cy.axiasoft.android.r360.core.model;

/**
 * Enumerated name position.
 */
public enum NamePosition {
    FIRST ("first"), MIDDLE ("middle"), LAST ("last");

    private String label;

    private NamePosition(String label){
        this.label = label;
    }

    /**
     * Case-sensitive match; an unknown or null label returns null rather than a default.
     */
    public static NamePosition fromLabel(String label){
        for (NamePosition instance : values()){
            if(instance.label.equals(label)){
                return instance;
            }
        }
        return null;
    }
}
