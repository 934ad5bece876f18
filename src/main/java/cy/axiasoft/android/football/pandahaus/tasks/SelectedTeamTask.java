/*
 * Fetches the team the user has selected and passes it to a TeamListener along with a failure
 * flag. runInBackground stores the parsed team, or sets failed on any exception. onSuccess then
 * passes the listener null both when no team is selected and when the request failed; the flag
 * tells the two cases apart.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.model.futbol.FutbolEntityFactory;

import org.json.JSONObject;

public class SelectedTeamTask extends ApiTask {
    private TeamListener listener;
    FutbolBaseTeam team = null;
    boolean failed = false;

    public SelectedTeamTask(AbstractActivity activity, TeamListener listener) {
        super(activity);
        this.listener = listener;
    }

    @Override
    protected void runInBackground() {
        StringBuilder url = new StringBuilder("teams/mySelected");
        try {
            JSONObject teamObj = ApiClientHolder.getClient(getActivity()).getSessionObject
                    (url.toString(), false);
            // A null response leaves team null without setting failed.
            if(teamObj != null) {
                // If createTeam returns some other type, the cast throws ClassCastException, which
                // the catch turns into failed.
                team = (FutbolBaseTeam)FutbolEntityFactory.createTeam(teamObj);
            }
        } catch (Exception e) {
            failed = true;
            e.printStackTrace();
        }
    }

    @Override
    protected void onComplete() { }

    @Override
    protected void onSuccess() {
        if(listener != null) {
            // A team without a real id means no team is selected
            if(team != null && (team.getId() == null || team.getId()==0 )) {
                team = null;
            }
            listener.onTeamLoaded(team, failed);
        }
    }

    @Override
    protected void onPreExecute() { }

    public interface TeamListener {
        public void onTeamLoaded(FutbolBaseTeam team, boolean failed);
    }
}
