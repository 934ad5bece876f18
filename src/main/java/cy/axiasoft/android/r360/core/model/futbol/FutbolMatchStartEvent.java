/*
 * Marks kickoff; it is always valid and needs no minute or team.
 */
package cy.axiasoft.android.r360.core.model.futbol;

import org.json.JSONObject;

public class FutbolMatchStartEvent extends FutbolMatchEvent {
	

	@Override
	public boolean isValidTeamEvent() {
		return true;
	}

	@Override
	public void setJson(JSONObject json) {

	}

}
