/*
 * Requests a one-item page of teams only to read its totalCount and hands that number to
 * TeamCountCallback. count starts at -1, stays -1 when the response has no totalCount and is reset
 * to -1 on any exception, so -1 tells the callback the count is unknown. onPreExecute is empty, so
 * no loading dialog is shown.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;

import org.json.JSONObject;

public class TeamCountLoader extends ApiTask {

    int count = -1;

    private TeamCountCallback callback;

    public TeamCountLoader(AbstractActivity activity, TeamCountCallback callback) {
        super(activity, true);
        this.callback = callback;
    }

    @Override
    protected void runInBackground() {
        try{
            JSONObject wrapper = getService().getSessionObject("intranet/teams/?pageNumber=1&pageSize=1&viewMode=0", false);
            if (wrapper.has("totalCount")) {
                count = wrapper.optInt("totalCount");
            }
        } catch (final Exception e) {
            count = -1;
        }
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected void onComplete() {
        dismissDialog();
    }

    @Override
    protected void onSuccess() {
        if(callback != null) {
            callback.onCount(count);
        }
    }

    public interface TeamCountCallback {
        void onCount(int count);
    }
}
