/*
 * League model with country data taken from three fields. A non-blank countryExtra overrides
 * country for display. A missing countryCode is resolved by looking up the country name in
 * EntryRegistry and taking that profile's bio. getImageCode runs the longest fallback chain, from
 * the override through the code and the lookup to the country name. containsChars and
 * getDisplayText build text for search and for list labels.
 */
package cy.axiasoft.android.r360.core.model.futbol;

import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Profile;
import cy.axiasoft.android.r360.core.util.EntryRegistry;

import org.json.JSONObject;

public class FutbolLeague extends Entity {
    private String country;
    private String countryCode;
    private String countryExtra;
    private String name;
    private String season;
    private String round;
    private String group;

    @Override
    public void setJson(JSONObject item) {

    }
    public String getName() {
        return name;
    }

    /**
     * countryExtra is used only when it is non-blank. Otherwise the raw country is returned, which
     * may be null.
     */
    public String getCountry() {
        if(this.countryExtra != null && this.countryExtra.trim().length() > 0) {
            return this.countryExtra;
        }
        return country;
    }
    /**
     * Name and country are joined by two spaces. A null name gives an empty string, even when a
     * country is set.
     */
    public String getCountryAndName() {
        String name = this.getName();
        if(name == null) {
            return "";
        } else {
            if (getCountry() != null && getCountry().length() > 0) {
                return name + "  " + getCountry().trim();
            } else {
                return name;
            }
        }
    }
    public String getSeason() {
        return season;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSeason(String season) {
        this.season = season;
    }

    public void setCountryExtra(String countryExtra) {
        this.countryExtra = countryExtra;
    }

    public String getCountryExtra() {
        return countryExtra;
    }

    /**
     * The registry lookup runs only when countryCode is null. An empty code is returned as is, and
     * a failed lookup returns null.
     */
    public String getCountryCode() {
        if(countryCode == null) {
            Profile countryProfile = EntryRegistry.findByName(country);
            if(countryProfile != null) {
                return countryProfile.getBio();
            }
        }
        return countryCode;
    }

    public String getRound() {
        return round;
    }

    public void setRound(String round) {
        this.round = round;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    /**
     * The order is countryExtra, then countryCode or the registry bio, then getCountry. For
     * example, with countryCode "" the lookup is skipped because the code is not null, the blank
     * code fails the check, and the trimmed country name is returned.
     */
    public String getImageCode() {
        if(countryExtra != null && countryExtra.trim().length() > 0) {
            return countryExtra;
        }
        String code = countryCode;
        if(code == null) {
            Profile countryProfile = EntryRegistry.findByName(country);
            if(countryProfile != null) {
                code = countryProfile.getBio();
            }
        }
        if(code == null || code.trim().length() <= 0) {
            code = getCountry();
        }
        return code != null ? code.trim() : code;
    }
    /**
     * A null or blank query matches every league. Otherwise the raw fields are joined with single
     * spaces, with no registry lookup or countryExtra priority, and matched without regard to
     * case. For example, name "Premier League" with country "England" matches the query "league
     * england" across the field boundary.
     */
    public boolean containsChars(String chars) {
        if(chars == null || chars.trim().length() <= 0) {
            return true;
        }
        String text = "";
        if(this.name != null) {
            text += " " + this.name;
        }
        if(this.country != null) {
            text += " " + this.country;
        }
        if(this.countryCode != null) {
            text += " " + this.countryCode;
        }
        if(this.countryExtra != null) {
            text += " " + this.countryExtra;
        }
        if(this.group != null) {
            text += " " + this.group;
        }
        return text.toLowerCase().contains(chars.toLowerCase());
    }

    /**
     * Round takes priority, so season appears only when round is null or blank. A null name gives
     * an empty string.
     */
    public String getDisplayText() {
        String text = this.getName();
        if(text == null) {
            return "";
        }
        if(this.getRound() != null && this.getRound().trim().length() > 0) {
            text += " Round: " + this.getRound();
        } else if(this.getSeason() != null && this.getSeason().trim().length() > 0) {
            text += " Season: " + this.getSeason();
        }
        return text;
    }
}
