package cy.axiasoft.android.r360.core.model;

/**
 * Enumerated type of recipient used for representing emails recipients.
 */
public enum RecipientType {
    FROM ("from"), TO ("to"), CC ("cc"), BCC ("bcc");


    private String label;

    private RecipientType(String color){
        this.label = color;
    }

    /**
     * Case-insensitive match on the label. Any unknown value or null falls back to FROM rather
     * than null.
     */
    public static RecipientType fromLabel(String color){
        for (RecipientType instance : values()){
            if(instance.getLabel().equalsIgnoreCase(color)){
                return instance;
            }
        }
        return FROM;
    }

    public String getLabel() {
        return label;
    }
}
