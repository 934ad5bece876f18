/*
 * Pairs a league with its list of teams, and merges image data from fresh team objects into the
 * matching listed team.
 */
package cy.axiasoft.android.r360.core.model.futbol;

import cy.axiasoft.android.r360.core.model.Entity;

import java.util.ArrayList;

import org.json.JSONObject;

public class FutbolTeamStandings extends Entity {

    private FutbolLeague league;
    private ArrayList<FutbolTeam> teamslist;

    public FutbolLeague getLeague() {
        return league;
    }
    public ArrayList<FutbolTeam> getTeamslist() {
        return teamslist;
    }

    @Override
    public void setJson(JSONObject json) {

    }

    public void setLeague(FutbolLeague league) {
        this.league = league;
    }

    public void setTeamslist(ArrayList<FutbolTeam> teamslist) {
        this.teamslist = teamslist;
    }

    /**
     * Finds the listed team that equals newdata and fills in its logo and external image URL only
     * where they are missing, never overwriting values already present. Nothing happens when the
     * list is null or no team matches. Reading either URL may rewrite the stored value through
     * FutbolTeam.getExternalImageUrl.
     */
    public void updateTeam(FutbolTeam newdata) {
        if (this.teamslist!=null) {
            int index = this.teamslist.indexOf(newdata);
            if (index>=0) {
                FutbolTeam team = this.teamslist.get(index);
                if (team.getLogoFile()==null) {
                    team.setLogoFile(newdata.getLogoFile());
                }
                if (team.getExternalImageUrl()==null && newdata.getExternalImageUrl()!=null) {
                    team.setExternalImageUrl(newdata.getExternalImageUrl());
                }
            }
        }
    }
}
