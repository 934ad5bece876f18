package cy.axiasoft.android.r360.core.model;

// Constant names are matched by valueOf against incoming values
public enum Gender {
    /**
     * Codes are fixed per constant: m is 0 and f is 1. label has no getter.
     */
    m(0, "Male"), f(1, "Female");

    private int code;
    private String label;

    Gender(int code, String label){
        this.code = code;
        this.label = label;
    }

    public int getCode() {
        return code;
    }
}
