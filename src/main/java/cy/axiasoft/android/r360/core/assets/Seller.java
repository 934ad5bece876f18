/*
 * Contact details of a seller: name, email, phone and a verification flag.
 */
package cy.axiasoft.android.r360.core.assets;

import cy.axiasoft.android.r360.core.model.Entity;

public class Seller extends Entity {
    private String name;
    private String email;
    private String phone;
    /**
     * A Boolean rather than a boolean, so null can mean verification was never set, distinct from
     * true or false. Callers must check for null before unboxing.
     */
    private Boolean verified = null;

    public String getPhone() {
        return phone;
    }

    public String getName() {
        return name;
    }

    public Boolean getVerified() {
        return verified;
    }

    public String getEmail() {
        return email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVerified(Boolean verified) {
        this.verified = verified;
    }

    public void setEmail(String email) {
        this.email = email;
    }

}
