/*
 * Wraps one Member contact with an inactive flag and exposes that contact's id as text.
 */
package cy.axiasoft.android.r360.core.model;

public class ContactRef extends Entity {


    private static final long serialVersionUID = -4879528704329451224L;

    private Member contact;

    private boolean inactive = false;

    public void setContact(Member contact){
        this.contact = contact;
    }

    /**
     * Returns null when no contact is set, otherwise the id turned into text by string
     * concatenation.
     */
    public String getContactId(){
        if(contact!=null){
            return contact.getId()+"";
        }
        return null;
    }
}
