package cy.axiasoft.android.r360.core.model;

/**
 * A person as the server sends it (user, contact, owner, author): the profile held by
 * ContactInfo, under the name its users know it by. Contact extends it.
 */
public class Member extends ContactInfo {
    private static final long serialVersionUID = 4518212467811739610L;

    public Member() {
        super();
    }

    private String middleName;

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    private Tag2 address;

    public void setAddress(Tag2 address) {
        this.address = address;
    }

    /**
     * The country code of the default address; null without one.
     */
    public String getCountryCode() {
        return getSummary() != null ? getSummary().getCountryCode() : null;
    }

    private boolean suggested;

    /**
     * Marks a member offered as a possible connection rather than an existing one.
     */
    public void setSuggested(boolean suggested) {
        this.suggested = suggested;
    }
}
