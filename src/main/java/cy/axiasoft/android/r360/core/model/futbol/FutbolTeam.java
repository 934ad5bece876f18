/*
 * Holds a football team's details, squad, standings and leagues, together with an optional link to
 * a core team record. The core team id is read from its own field first and from the linked team
 * second. A logo image URL is normalised when it is set together with a base URL. A stored URL
 * carrying one particular host prefix is rewritten into a full address the first time it is read.
 */
package cy.axiasoft.android.r360.core.model.futbol;

import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.MediaFile;

import java.util.List;

import org.json.JSONObject;

public class FutbolTeam extends Entity {

    FutbolBaseTeam coreTeam;
    Long coreTeamId;
    private String country;
    private String founded;
    private String name;
    private String venue_name;
    private FutbolTeamCoach coach;
    private List<FutbolPlayer> squad;
    private FutbolTeamStandingsData standings;
    private List<FutbolLeague> leagues;
    private String externalImageUrl;
    MediaFile logoFile;
    private String image;

    public FutbolTeamCoach getCoach() {
        return coach;
    }

    public FutbolBaseTeam getCoreTeam() {
        return coreTeam;
    }

    /**
     * An explicitly set id wins; the linked team's id is used only when no id was set, and the
     * result is null when neither exists.
     */
    public Long getCoreTeamId() {
        Long result = coreTeamId;
        if (result==null && coreTeam!=null) {
            result = coreTeam.getId();
        }
        return result;
    }

    public String getCountry() {
        return country;
    }

    /**
     * Reading changes the stored field itself, so the rewrite happens once: the new value no
     * longer starts with the matched prefix and is returned as is on later calls.
     */
    public String getExternalImageUrl() {
        // static host paths are served from the S3 bucket
        if (externalImageUrl!=null) {
            if (externalImageUrl.startsWith("static2.sportsdata.example")) {
                externalImageUrl = "https://s3.us-west-1.amazonaws.com/"+externalImageUrl;
            }
        }
        return externalImageUrl;
    }

    public String getFounded() {
        return founded;
    }

    public String getImage() {
        return image;
    }

    public List<FutbolLeague> getLeagues() {
        return leagues;
    }

    public MediaFile getLogoFile() {
        return logoFile;
    }

    public String getName() {
        return name;
    }

    public List<FutbolPlayer> getSquad() {
        return squad;
    }

    public FutbolTeamStandingsData getStandings() {
        return standings;
    }

    public String getVenue_name() {
        return venue_name;
    }

    @Override
    public void setJson(JSONObject json) {

    }

    public void setCoach(FutbolTeamCoach coach) {
        this.coach = coach;
    }

    public void setCoreTeam(FutbolBaseTeam team) {
        this.coreTeam = team;
    }

    public void setCoreTeamId(Long coreTeamId) {
        this.coreTeamId = coreTeamId;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * Stores the value exactly as given, with none of the rewriting done by the two-argument form.
     */
    public void setExternalImageUrl(String externalImageUrl) {
        this.externalImageUrl = externalImageUrl;
    }

    public void setExternalImageUrl(String image, String baseUrl) {
        if (baseUrl!=null && image!=null && image.trim().length()>0 && image.toLowerCase().startsWith("/")) {
            image = baseUrl + image;
        } else {
            if (image!=null && image.trim().length()>0 && (!image.toLowerCase().startsWith("http"))) {
                image = "http://" + image;
            }
        }
        this.externalImageUrl = image;
    }

    public void setFounded(String founded) {
        this.founded = founded;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setLeagues(List<FutbolLeague> leagues) {
        this.leagues = leagues;
    }

    public void setLogoFile(MediaFile mf) {
        this.logoFile = mf;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSquad(List<FutbolPlayer> squad) {
        this.squad = squad;
    }

    public void setStandings(FutbolTeamStandingsData standings) {
        this.standings = standings;
    }

    public void setVenue_name(String venue_name) {
        this.venue_name = venue_name;
    }
}
