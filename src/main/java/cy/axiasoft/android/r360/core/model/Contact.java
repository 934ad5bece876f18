/*
 * A Member with a code and a second nickname, plus helpers that split a name into its first and
 * remaining words, build a full name, read a session token from the stored JSON and count the
 * hours left in a period. areContentsTheSame adds hasContactChanged on top of the Member
 * comparison, so two contacts that are equal by entity identity still differ when their ids,
 * nickname2 or code differ.
 */
package cy.axiasoft.android.r360.core.model;

import java.util.Date;

public class Contact extends Member {
    private static final long serialVersionUID = -6675475234722743856L;
    private String code;
    private String nickname2;
    private boolean hidden3 = false;
    private boolean pinned2 = false;

    @Override
    public boolean areContentsTheSame(Entity item) {
        // The Member and Contact field checks run only when equals holds and the item is a
        // Contact; otherwise the plain equals result is returned.
        boolean superEquals = equals(item);
        if (superEquals) {
            if (item instanceof Contact) {
                Contact other = (Contact) item;
                if (!super.areContentsTheSame(other)) {
                    return false;
                }
                return !hasContactChanged(other);
            }
        }
        return superEquals;
    }

    /**
     * Returns the text before the first space, so "Ana Maria Lopez" gives "Ana". A name with no
     * space, or whose first space is at index 0, comes back unchanged, and name must not be null.
     */
    public static String firstWord(String name){
        if(name.indexOf(' ')>0){
            name = name.substring(0,name.indexOf(' '));
        }
        return name;
    }

    /**
     * Returns the text after the first space, so "Ana Maria Lopez" gives "Maria Lopez". With no
     * space, or with only a leading space, the result is empty.
     */
    public static String remainingWords(String name){
        if(name.indexOf(' ')>0){
            name = name.substring(name.indexOf(' ')+1);
        } else {
            name = "";
        }
        return name;
    }

    public String getFullName(){
        StringBuilder sb = new StringBuilder();
        // The space follows the first name even when the last name is null, so a first name of "
        // Ana " alone gives "Ana ".
        if (getFirstName()!=null) sb.append(getFirstName().trim()).append(" ");
        if (getLastName()!=null) sb.append(getLastName().trim());
        return sb.toString();
    }

    public String getUpperCode() {
        // A null code stays null.
        return code!=null? code.toUpperCase() : code;
    }

    public String getNickname2() {
        return nickname2;
    }

    /**
     * The id sent as the "receiver" of a reply to this person; null while the id is unset.
     */
    public String getReceiverId() {
        return getId() != null ? getId().toString() : null;
    }

    public boolean hasContactChanged(Contact newContact){
        // A null contact counts as unchanged.
        if(newContact == null) return false;
        if(getId() == null && newContact.getId() !=null) return true;
        if(getId() !=null && newContact.getId() ==null ) return true;
        if(getId() != null && !getId().equals(newContact.getId())) return true;
        if(hasStringChange(nickname2, newContact.getNickname2())) return true;
        // The other contact's code is read through getUpperCode, so it is upper-cased before
        // hasStringChange compares it with this contact's code as stored.
        if(hasStringChange(code, newContact.getUpperCode())) return true;

        return false;
    }

    // Hours left until the given number of hours has passed since getDate(); -1 if already passed or not parsable
    public long hoursUntil(String period){
        try{
            // A non-numeric or null period makes Integer.valueOf throw, and the catch turns that
            // into -1. A period of zero or less, or a null date, also gives -1.
            long until = Integer.valueOf(period);
            if (until > 0 ){
                Date expiryDate = getDate();
                if(expiryDate!=null){
                    long remaining = new Date().getTime() - expiryDate.getTime();
                    // Integer division truncates the elapsed time to whole hours. With period "48"
                    // and a date 10 hours 50 minutes ago, elapsed is 10 and the result is 38. A
                    // date in the future gives a negative elapsed count, so the result exceeds the
                    // period.
                    remaining = remaining/(1000*60*60);
                    if(remaining < until) {
                        remaining = until-remaining;
                        if(remaining <= 0 ) remaining = 1;
                        return remaining;
                    }
                }
            }
        }
        catch (Exception e){
        }
        return -1;
    }

    public void setAcceptedCopiedSKey(boolean hidden) {
        this.hidden3 = hidden;
    }

    /**
     * The session token the server sent with this user (the "token" of the user's JSON); null
     * when the stored user has none.
     */
    public String getToken() {
        if (jsonString == null) return null;
        try {
            org.json.JSONObject json = new org.json.JSONObject(jsonString);
            // The isNull check keeps a JSON null token from coming back through optString as the
            // text "null". A non-string token is returned in its string form.
            return json.has("token") && !json.isNull("token") ? json.optString("token") : null;
        } catch (org.json.JSONException e) {
            // Text that does not parse as JSON is treated as having no token.
            return null;
        }
    }

    public void setCode(String code) {
        this.code = code;
    }


    public void setShowSKeyFlag(boolean pinned2) {
        this.pinned2 = pinned2;
    }


    public void setNickname2(String nickname2) {
        this.nickname2 = nickname2;
    }
}
