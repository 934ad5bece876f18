/*
 * Maps duration units to fixed numeric codes and lowercase labels, with a lookup from label back
 * to constant.
 */
package cy.axiasoft.android.r360.core.model;

/**
 * Unit of a duration.
 */
public enum DurationUnit {
    MINUTES (0, "minutes"), HOURS (1, "hours"), DAYS (2, "days");

    private int code;
    private String label;

    private DurationUnit(int code, String label){
        this.code = code;
        this.label = label;
    }

    /**
     * Exact, case-sensitive match; an unknown or null label returns null, e.g. "Hours" gives null.
     */
    public static DurationUnit fromLabel(String label){
        for (DurationUnit instance : values()){
            if(instance.label.equals(label)){
                return instance;
            }
        }
        return null;
    }



}
