/*
 * Links a label to a contact id, which is -1 until setContactId is called.
 */
package cy.axiasoft.android.r360.core.model;

public class ContactLink extends Entity {
    private String label;
    Long contactId = -1L;

    public void setLabel(String label) {
        this.label = label;
    }

    public void setContactId(Long contactId) {
        this.contactId = contactId;
    }
}
