/*
 * Models a substitution event that names the player coming on and the player going off, on top of
 * the minute and team held by the base event. Names are read through getters that fall back to a
 * given default when a player is absent. Both equality and validity are judged from the minute,
 * the team id and those names.
 */
package cy.axiasoft.android.r360.core.model.futbol;

import org.json.JSONObject;

public class FutbolMatchSubstitution extends FutbolMatchEvent {

    private FutbolPlayer playerIn;
    private FutbolPlayer playerOut;


    /**
     * Two substitutions match when their minutes are non-null and equal. Team ids and each player
     * name are then compared only if both sides have them, so a value missing on either side never
     * makes them differ. For example, two entries at the same minute where one lacks the player-in
     * name are still equal if their team ids and player-out names agree.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof FutbolMatchSubstitution) {
            FutbolMatchSubstitution fmg = (FutbolMatchSubstitution)o;
            if (this.getMinute()!=null && this.getMinute().equals(fmg.getMinute())) {
                if ((this.getTeam()!=null && this.getTeam().getId()!=null)
                        && (fmg.getTeam()!=null && fmg.getTeam().getId()!=null)) {
                    if (!this.getTeam().getId().equals(fmg.getTeam().getId())) {
                        return false;
                    }
                }
                // Passing null as the default makes an absent player count as missing here, rather
                // than as an empty name.
                if ((this.getPlayerInName(null)!=null && this.getPlayerInName(null).trim().length()>0)
                        && (fmg.getPlayerInName(null)!=null && fmg.getPlayerInName(null).trim().length()>0)) {
                    if (!this.getPlayerInName(null).equals(fmg.getPlayerInName(null))) {
                        return false;
                    }
                }
                if ((this.getPlayerOutName(null)!=null && this.getPlayerOutName(null).trim().length()>0)
                        && (fmg.getPlayerOutName(null)!=null && fmg.getPlayerOutName(null).trim().length()>0)) {
                    if (!this.getPlayerOutName(null).equals(fmg.getPlayerOutName(null))) {
                        return false;
                    }
                }
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    public FutbolPlayer getPlayerIn() {
        return playerIn;
    }

    public String getPlayerInName() {
        return getPlayerInName("");
    }

    public FutbolPlayer getPlayerOut() {
        return playerOut;
    }

    public String getPlayerOutName(String _def) {
        String result = _def;
        if (this.playerOut!=null) {
            result = this.playerOut.getName();
        }
        return result;
    }

    @Override
    public boolean isValidTeamEvent() {
        if (super.isValidTeamEvent()) {
            // The no-argument getters default to an empty string, so an absent player fails this
            // blank check and the event is rejected.
            if (this.getPlayerInName()!=null && this.getPlayerInName().trim().length()>0) {
                if (this.getPlayerOutName()!=null && this.getPlayerOutName().trim().length()>0) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void setJson(JSONObject json) {

    }

    public void setPlayerIn(FutbolPlayer playerIn) {
        this.playerIn = playerIn;

    }

    public void setPlayerOut(FutbolPlayer playerOut) {
        this.playerOut = playerOut;
    }

    public String getPlayerInName(String _def) {
        String result = _def;
        if (this.playerIn!=null) {
            result = this.playerIn.getName();
        }
        return result;
    }

    public String getPlayerOutName() {
        return getPlayerOutName("");
    }
}
