/*
 * Pairs a formation string with a map of players keyed by string, both set by the caller; setJson
 * reads nothing, so the setters are the only way values get in.
 */
package cy.axiasoft.android.r360.core.model.futbol;

import cy.axiasoft.android.r360.core.model.Entity;

import java.util.Map;

import org.json.JSONObject;

public class LineupFormation extends Entity {

    private String formation;
    private Map<String, FutbolPlayer> players;

    public String getFormation() {
        return formation;
    }

    public void setFormation(String formation) {
        this.formation = formation;
    }

    public Map<String, FutbolPlayer> getPlayers() {
        return players;
    }

    public void setPlayers(Map<String, FutbolPlayer> players) {
        this.players = players;
    }

    @Override
    public void setJson(JSONObject json) {

    }

}
