/*
 * Holds one email account's address with its default, corporate, activated and read-only flags,
 * and serialises them to a JSON string through toJson. The id is kept in this class's own field,
 * which overrides the Entity accessors. The address field is stored separately from email.
 */
package cy.axiasoft.android.r360.core.model;

import org.json.JSONException;
import org.json.JSONObject;

public class EmailAccount extends Entity {

    private static final long serialVersionUID = -7538763825444745467L;
    private boolean activated, readonly, corporate;
    private boolean defaultFlag;


    private Long id;
    private String email;

    public EmailAccount() {
        super();
    }

    public String getEmail() {
        return email;
    }

    /**
     * Builds a JSON object with exactly six keys: id, default, corporate, activated, readonly and
     * email. The address field is not written.
     */
    public String toJson() {
        Long id = getId();
        // A missing id is written as 0, so an account without an id serialises as id 0 rather than
        // null.
        if (id == null)
            id = 0l;
        else
            id = getId();

        boolean def = isDefault(), corp = isCorporate();

        String email = getEmail();

        boolean active = isActivated(), readonly = isReadonly();

        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("default", def);
            json.put("corporate", corp);
            json.put("activated", active);
            json.put("readonly", readonly);
            json.put("email", email);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public boolean isActivated() {
        return activated;
    }


    @Override
    public Long getId() {
        return id;
    }


    public boolean isCorporate() {
        return corporate;
    }


    public boolean isDefault() {
        return defaultFlag;
    }


    public boolean isReadonly() {
        return readonly;
    }


    public void setActivated(boolean activated) {
        this.activated = activated;
    }

    public void setCorporate(boolean corporate) {
        this.corporate = corporate;
    }

    public void setDefault(boolean defaultMail) {
        this.defaultFlag = defaultMail;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setReadonly(boolean readonly) {
        this.readonly = readonly;
    }


    @Override
    public void setId(Long id) {
        this.id = id;
    }

    private String address;

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }
}
