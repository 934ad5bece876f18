/*
 * Team model that combines its own fields with an optional linked FutbolTeam. The getters for id,
 * external id, name and country fall back to the linked team when the local value is missing or
 * not positive. External league ids come from a list or from a single field. Equality for list
 * diffing also takes the follower count into account.
 */
package cy.axiasoft.android.r360.core.model.futbol;

import cy.axiasoft.android.r360.core.model.BaseTeam;
import cy.axiasoft.android.r360.core.model.Entity;

import java.util.List;

import org.json.JSONObject;

public class FutbolBaseTeam extends BaseTeam {
    private FutbolTeam futbolTeam;

    private List<Long> externalLeagueIds;
    private boolean isProfessional;
    Long externalId = null;
    Long externalLeagueId;

    /**
     * Returns the first positive id among the local id, externalId and the linked team's id, else
     * -1. For example, id null, externalId 0 and team id 12 gives 12.
     */
    @Override
    public Long getAvailebleId() {
        if(this.getId()  != null && this.getId() > 0) {
            return this.getId();
        }
        if(this.externalId != null && this.externalId > 0) {
            return this.externalId;
        }
        if(this.futbolTeam != null && this.futbolTeam.getId() != null && this.futbolTeam.getId() > 0) {
            return this.futbolTeam.getId();
        }
        return -1l;
    }

    public boolean isPreferDbdata() {
        return preferDbdata;
    }

    boolean preferDbdata = true;
    @Override
    public String getCountry() {
        // A non-null country on the linked team wins, even when the local country is set.
        if(this.futbolTeam != null && this.futbolTeam.getCountry() != null) {
            return this.futbolTeam.getCountry();
        } else {
            return country;
        }
    }

    /**
     * Unlike getAvailebleId, when neither source is positive this returns the raw externalId, so
     * callers may get null, 0 or a negative value.
     */
    public Long getExternalId() {
        if(this.externalId != null && this.externalId > 0) {
            return this.externalId;
        } else if(this.futbolTeam != null && this.futbolTeam.getId() != null && this.futbolTeam.getId() > 0) {
            return this.futbolTeam.getId();
        } else {
            return externalId;
        }
    }

    /**
     * The first list entry wins when it is positive. hasExternalLeagueId checks only the single
     * field, so it can return false while this returns an id from the list.
     */
    public Long getExternalLeagueId() {
        if(this.externalLeagueIds != null && this.externalLeagueIds.size() > 0 && this.externalLeagueIds.get(0) != null && this.externalLeagueIds.get(0) > 0) {
            return this.externalLeagueIds.get(0);
        }
        return externalLeagueId;
    }
    public List<Long> getExternalLeagueIds() {
        return externalLeagueIds;
    }
    /**
     * A local name made only of spaces counts as absent. The linked team's name is used in that
     * case, and it may itself be null.
     */
    @Override
    public String getName() {
        if(this.name != null && this.name.trim().length() > 0) {
            return this.name;
        } else if(this.futbolTeam != null) {
            return this.futbolTeam.getName();
        } else {
            return this.name;
        }

    }
    public FutbolTeam getFutbolTeam() {
        return futbolTeam;
    }
    @Override
    public boolean hasExternalLeagueId() {
        return this.externalLeagueId != null && this.externalLeagueId > 0;
    }

    public boolean isProfessional() {
        return isProfessional;
    }
    public void setProfessional(boolean professional) {
        isProfessional = professional;
    }

    /**
     * The argument must not be null. The comparison ignores case and uses getName, so a blank
     * local name is compared against the linked team's name.
     */
    @Override
    public boolean nameEquals(String name) {
        return name.equalsIgnoreCase(getName());
    }

    @Override
    public void setJson(JSONObject item) {

    }

    /**
     * Two teams that are equal by Entity equality still count as changed when their follower
     * counts differ, so the list item is redrawn.
     */
    @Override
    public boolean areContentsTheSame(Entity o) {
        boolean result = equals(o);
        if(result && o instanceof FutbolBaseTeam) {
            FutbolBaseTeam t2 = (FutbolBaseTeam) o;
            if(this.getFollowerCount() != t2.getFollowerCount()) {
                return false;
            }
        }
        return result;
    }

    public void setExternalId(Long externalId) {
        this.externalId = externalId;
    }

    public void setExternalLeagueId(Long externalLeagueId) {
        this.externalLeagueId = externalLeagueId;
    }

    public void setExternalLeagueIds(List<Long> externalLeagueIds) {
        this.externalLeagueIds = externalLeagueIds;
    }

    public void setFutbolTeam(FutbolTeam futbolTeam) {
        this.futbolTeam = futbolTeam;
    }

    public void setPreferDbdata(boolean preferDbdata) {
        this.preferDbdata = preferDbdata;
    }

    public boolean hasOfficialNFTGallery() {
        if(Long.valueOf(4l).equals(this.getId())) {
            return true;
        }
        return false;
    }
}
