/*
 * Each constant carries a lowercase label that fromLabel matches against.
 */
package cy.axiasoft.android.r360.core.model;

/**
 * Enumerated type of recipient used for representing emails recipients.
 */
public enum RecipientType {
    FROM ("from"), TO ("to"), CC ("cc"), BCC ("bcc");


    private String label;

    private RecipientType(String label){
        this.label = label;
    }

    /**
     * Case-insensitive, so "CC" gives CC; unknown or null labels fall back to FROM instead of
     * returning null.
     */
    public static RecipientType fromLabel(String label){
        for (RecipientType instance : values()){
            if(instance.getLabel().equalsIgnoreCase(label)){
                return instance;
            }
        }
        return FROM;
    }

    public String getLabel() {
        return label;
    }
}
