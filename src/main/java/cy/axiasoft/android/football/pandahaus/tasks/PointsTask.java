/*
 * Refreshes the point totals inside a stored user profile and writes the profile back through
 * AppPreferences. The JSONObject passed in is changed in place: its "profile" object receives the
 * available, total and converted points, plus the period list from the points endpoint. The
 * listener set with setListener is told when the task reaches onSuccess, and no dialog is shown.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;

import org.json.JSONObject;

public class PointsTask extends ApiTask {
    JSONObject profile;
    PointsListener listener;

    public PointsTask(AbstractActivity activity, JSONObject profile) {
        super(activity, true);
        this.profile = profile;
    }

    @Override
    protected void runInBackground() {
        // Every exception is swallowed by the empty catch. A failure after some puts leaves those
        // puts in the in-memory profile, but nothing is saved.
        try {
            // Without a "profile" object there is nothing to update, so the run ends before any
            // request is sent.
            if(profile == null || !profile.has("profile")) {
                return;
            }
            JSONObject user = profile.getJSONObject("profile");
            // The period parameter is repeated so that one request asks for today, this week and
            // this month.
            JSONObject result = getService().getSessionObject("points?ts=" + System
                    .currentTimeMillis() + "&period=today&period=thisWeek&period" +
                    "=thisMonth", false);
            // Each total is copied only when the server sends it, so a missing key keeps the old
            // value. The periods list, by contrast, is removed when absent.
            if(result.has("pointsAvailable")) {
                user.put("pointsAvailable", result.optLong("pointsAvailable"));
            }
            if(result.has("pointsTotal")) {
                user.put("pointsTotal", result.optLong("pointsTotal"));
            }
            if(result.has("convertedPoints")) {
                user.put("convertedPoints", result.optLong("convertedPoints"));
            }
            if(result.has("periods")) {
                user.put("periods", result.getJSONArray("periods"));
            } else {
                user.remove("periods");
            }
            profile.put("profile", user);
            AppPreferences.saveUser(profile, getActivity());
        } catch(Exception e) { }
    }

    @Override
    public void start() {
        super.executeTask();
    }

    @Override
    protected void onComplete() {
        dismissDialog();
    }

    @Override
    protected void onSuccess() {
        if(listener != null) {
            listener.onPointsLoaded();
        }
    }

    @Override
    protected void onPreExecute() { }

    public void setListener(PointsListener listener) {
        this.listener = listener;
    }

    public interface PointsListener {
        public void onPointsLoaded();
    }
}
