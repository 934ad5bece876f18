/*
 * Fetches the user's main team from "teams/myMain" and hands it to a callback together with a
 * failure flag. runInBackground stores the parsed team, or sets failed on any exception. onSuccess
 * treats a team whose id is null or zero as no team before calling the callback.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.model.futbol.FutbolEntityFactory;

import org.json.JSONObject;

public class TeamLoadTask extends ApiTask {

    FutbolBaseTeam team = null;
    boolean failed = false;
    private TeamCallback callback;

    public TeamLoadTask(AbstractActivity activity, TeamCallback callback) {
        super(activity);
        this.callback = callback;
    }

    @Override
    protected void runInBackground() {

        StringBuilder sb = new StringBuilder("teams/myMain");

        try {
            JSONObject json = ApiClientHolder.getClient(getActivity()).getSessionObject(sb.toString(), false);
            if (json != null) {
                // A reply that is not a FutbolBaseTeam throws on this cast, and the catch below
                // records that as a failure.
                team = (FutbolBaseTeam) FutbolEntityFactory.createTeam(json);
            }
        }
        catch (Exception ex) {
            failed = true;
            ex.printStackTrace();
        }
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected void onComplete() {

    }

    @Override
    protected void onSuccess() {

        if (callback != null) {
            // For example, a reply parsed into a team with id 0 reaches the callback as null with
            // failed false, so callers see no main team rather than an error.
            if (team != null && (team.getId() == null || team.getId() == 0L)) {
                team = null;
            }
            callback.onTeamLoaded(team, failed);
        }

    }

    public interface TeamCallback {
        void onTeamLoaded(FutbolBaseTeam team, boolean failed);
    }
}
