/*
 * Holds a football player's profile, position and season figures, and derives a display name, a
 * text-filter match and a position ordering from them. The goal counters are kept in step: each
 * setter or append method for regular or penalty goals recomputes totalGoals as their sum. An
 * image URL given as a leading-slash path is turned into an absolute one against a supplied base.
 */
package cy.axiasoft.android.r360.core.model.futbol;

import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.MediaFile;

import java.util.Date;

import org.json.JSONObject;

public class FutbolPlayer extends Entity {

    private String externalImageUrl;
    Date birthDate;
    String birthPlace;
    String birthCountry;
    String nationality;
    private int age;
    private FutbolPlayerPosition position;
    private String number;
    private String name;
    private String firstName;
    private String lastName;
    String height;
    private String weight;
    int yellowcards;
    int redcards;
    /**
     * goals, penaltyGoals and totalGoals are package-visible, so code in this package that writes
     * them directly skips the recalculation that the setters and append methods perform.
     */
    int goals;
    int penaltyGoals;
    int totalGoals;
    boolean injured;
    String username;
    Long teamExternalId;
    MediaFile logoFile;
    Long contactId;
    private String image;

    /**
     * Runs after each change to goals or penaltyGoals; 3 goals and 1 penalty goal give a total of
     * 4.
     */
    private void setTotalGoals() {
        this.totalGoals= this.goals+this.penaltyGoals;
    }

    /**
     * Adds to the current count rather than replacing it; a negative amount lowers it, and int
     * arithmetic wraps on overflow.
     */
    public void appendGoals(int adding) {
        this.goals= this.goals +adding;
        setTotalGoals();
    }

    public void appendPenaltyGoals(int adding) {
        this.penaltyGoals= this.penaltyGoals +adding;
        setTotalGoals();
    }

    /**
     * Returns a negative, zero or positive value for use as a sort comparison, ordering by the
     * position's sort number: a defender against a forward gives 3 - 7 = -4, so the defender comes
     * first. A player with no position is always reported as lower, even when the target also has
     * none. The target itself must not be null.
     */
    public int compatePosition(FutbolPlayer target) {
        if (this.getPosition()==null) {
            return -1;
        }
        if (target.getPosition()==null) {
            return 1;
        }
        return this.getPosition().getSortPos()-target.getPosition().getSortPos();
    }


    public int getAge() {
        return age;
    }

    public String getBirthCountry() {
        return birthCountry;
    }

    public Date getBirthDate() {
        return birthDate;
    }

    public String getBirthPlace() {
        return birthPlace;
    }

    public Long getContactId() {
        return contactId;
    }

    /**
     * Prefers the full name when it is not blank. Otherwise it joins first and last name with a
     * space and trims the result, so a null first name and a last name of "Silva" give "Silva".
     * With nothing set the result is an empty string, never null.
     */
    public String getDisplayName() {
        String result = "";
        if (this.name!=null && this.name.trim().length()>0) {
            result = this.name;
        } else {
            if (this.firstName!=null) {
                result=result+this.firstName;
            }
            if (this.lastName!=null) {
                result=result + " " + this.lastName;
            }
        }
        if (result==null || result.trim().length()<=0) {
            result = "";
        }
        return result.trim();
    }

    public String getExternalImageUrl() {
        return externalImageUrl;
    }

    public String getFirstName() {
        return firstName;
    }

    public int getGoals() {
        return goals;
    }

    public String getHeight() {
        return height;
    }

    public String getImage() {
        return image;
    }

    public String getLastName() {
        return lastName;
    }

    public MediaFile getLogoFile() {
        return logoFile;
    }

    public String getName() {
        return name;
    }

    public String getNationality() {
        return nationality;
    }

    public String getNumber() {
        return number;
    }

    public int getPenaltyGoals() {
        return penaltyGoals;
    }

    public FutbolPlayerPosition getPosition() {
        return position;
    }

    public int getRedcards() {
        return redcards;
    }

    public Long getTeamExternalId() {
        return teamExternalId;
    }

    public int getTotalGoals() {
        return totalGoals;
    }

    public String getUsername() {
        return username;
    }

    public String getWeight() {
        return weight;
    }

    public int getYellowcards() {
        return yellowcards;
    }

    public boolean isInjured() {
        return injured;
    }

    /**
     * Case-insensitive substring search over the full, first and last names; a null or blank
     * filter matches every player. A non-blank filter is used untrimmed, so any surrounding spaces
     * must also appear in the name.
     */
    public boolean matchFilter(String filter) {
        if (filter==null || filter.trim().length()<=0) {
            return true;
        } else {
            if (name!=null && name.toUpperCase().indexOf(filter.toUpperCase())>=0) {
                return true;
            }
            if (firstName!=null && firstName.toUpperCase().indexOf(filter.toUpperCase())>=0) {
                return true;
            }
            if (lastName!=null && lastName.toUpperCase().indexOf(filter.toUpperCase())>=0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setJson(JSONObject json) {

    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setBirthCountry(String birthCountry) {
        this.birthCountry = birthCountry;
    }

    public void setBirthDate(Date birthDate) {
        this.birthDate = birthDate;
    }

    public void setBirthPlace(String birthPlace) {
        this.birthPlace = birthPlace;
    }

    public void setContactId(Long contactId) {
        this.contactId = contactId;
    }

    /**
     * Only a non-blank URL starting with a slash is joined to a non-null base, so base "B" and
     * "/p/7.png" give "B/p/7.png". Anything else, including null, is stored unchanged.
     */
    public void setExternalImageUrl(String externalImageUrl, String baseUrl) {
        String url = null;
        if (baseUrl!=null && externalImageUrl!=null && externalImageUrl.trim().length()>0 && externalImageUrl.toLowerCase().startsWith("/")) {
                url = baseUrl+externalImageUrl;
        } else {
            url = externalImageUrl;
        }
        this.externalImageUrl = url;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setGoals(int goals) {
        this.goals = goals;
        setTotalGoals();
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setInjured(boolean injured) {
        this.injured = injured;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setLogoFile(MediaFile logoFile) {
        this.logoFile = logoFile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setPenaltyGoals(int penaltyGoals) {
        this.penaltyGoals = penaltyGoals;
        setTotalGoals();
    }

    public void setPosition(FutbolPlayerPosition position) {
        this.position = position;
    }

    public void setRedcards(int redcards) {
        this.redcards = redcards;
    }

    public void setTeamExternalId(Long teamExternalId) {
        this.teamExternalId = teamExternalId;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public void setYellowcards(int yellowcards) {
        this.yellowcards = yellowcards;
    }
}
