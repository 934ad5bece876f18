/*
 * Entity for a person's first and last name, phone, email and a Tag2 address. This class provides
 * setters only.
 */
package cy.axiasoft.android.r360.core.model;

public class Person extends Entity {

    /**
     * The address field is package-private, so classes in this package can read it directly.
     */
    Tag2 address;

    private String firstName;
    private String lastName;
    private String phone;
    private String email;

    public void setAddress(Tag2 address) {
        this.address = address;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }
}
