/*
 * Fetches either the groups/wwg group or, after setCountryGroup(true), the groups/countrygroup
 * group, and turns the JSON into a Room handed to GroupListener. Both variants read id, logo and
 * banned. The country variant also wraps iso2 and state in an ImageItem that becomes the room's
 * membership. silent starts as true, so the loading dialog is shown and hidden only when it has
 * been set to false before the task starts.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.r360.core.Session;
import cy.axiasoft.android.r360.core.model.ImageItem;
import cy.axiasoft.android.r360.core.model.Room;

import org.json.JSONObject;

public class GroupTask extends ApiTask<Void, Void, Boolean> {
    private static final String TAG = GroupTask.class.getSimpleName();
    private GroupListener listener;
    boolean silent = true;
    /**
     * Chooses the endpoint in runInBackground, so it has to be set before the task starts.
     */
    boolean countryGroup = false;
    private Room group;

    public interface GroupListener {
        void onGroupLoaded(Room room);
    }

    public GroupTask(AbstractActivity abstractActivity, GroupListener groupListener) {
        super(abstractActivity);
        this.listener = groupListener;
    }

    @Override // cy.axiasoft.android.football.pandahaus.tasks.BaseServiceTask
    protected void runInBackground() {
        Session client = ApiClientHolder.getClient(getActivity());
        try {
            if (this.countryGroup) {
                JSONObject countryResponse = client.getSessionObject("groups/countrygroup", false);
                // Without a response or an id, group stays null and the listener later receives
                // null.
                if (countryResponse == null || !countryResponse.has("id")) {
                    return;
                }
                this.group = new Room();
                this.group.setId(countryResponse.optLong("id"));
                this.group.setImageUrl(countryResponse.optString("logo"));
                // The banned value is stored as the room's quiet flag.
                this.group.setQuiet(countryResponse.optBoolean("banned"));
                // The membership item is added only when iso2 is present, and its image URL is set
                // only when the state key also exists.
                if (countryResponse.has("iso2")) {
                    ImageItem imageItem = new ImageItem();
                    imageItem.setName(countryResponse.optString("iso2"));
                    if (countryResponse.has("state")) {
                        imageItem.setImageUrl(countryResponse.optString("state"));
                    }
                    this.group.setMembership(imageItem);
                }
            } else {
                JSONObject response = client.getSessionObject("groups/wwg", false);
                if (response != null && response.has("id")) {
                    this.group = new Room();
                    this.group.setId(response.optLong("id"));
                    this.group.setImageUrl(response.optString("logo"));
                    this.group.setQuiet(response.optBoolean("banned"));
                }
            }
        } catch (Exception e) {
            // Errors are printed, not rethrown, so group keeps whatever was assigned before the
            // failure.
            e.printStackTrace();
        }
    }

    @Override // cy.axiasoft.android.football.pandahaus.tasks.BaseServiceTask
    protected void onComplete() {
        if (this.silent) {
            return;
        }
        hideDialog(TAG);
    }

    @Override // cy.axiasoft.android.football.pandahaus.tasks.BaseServiceTask
    protected void onSuccess() {
        GroupListener groupListener = this.listener;
        if (groupListener == null) {
            return;
        }
        groupListener.onGroupLoaded(this.group);
    }

    @Override // cy.axiasoft.android.football.pandahaus.tasks.ApiTask, android.os.AsyncTask
    protected void onPreExecute() {
        if (this.silent) {
            return;
        }
        // Passes 0 as the title resource, with the loading text as the message.
        presentLoadingDialog(0, R.string.loading_message, TAG);
    }

    public GroupTask setCountryGroup(boolean countryGroup) {
        this.countryGroup = countryGroup;
        return this;
    }
}
