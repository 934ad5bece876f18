/*
 * Refreshes a caller-supplied list of rooms with one server request and hands the list back
 * through a ResultsCallback. doInBackground builds a query carrying one groupId per room with a
 * positive id and parses the "objects" array of the reply. It then copies each returned room's
 * fields onto the room in the caller's list with the same id, so the caller's Room objects are
 * changed in place. onPostExecute passes the result to onResults, or calls onError when cancelled
 * or when the result or its list is null. The Boolean in every returned pair is FALSE.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import android.os.AsyncTask;
import android.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.r360.core.AuthenticationException;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Room;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GroupRefreshTask extends AsyncTask<Integer, Void, Pair<Boolean, List<Room>>> {


    /**
     * Held weakly so the task does not keep the activity alive; if it has been collected before
     * work starts, doInBackground returns an empty list without any request.
     */
    private WeakReference<AbstractActivity> activityRef;
    private ResultsCallback callback;
    /**
     * Page number from the execute argument, recorded just before each return and echoed to
     * onResults; -1 until doInBackground returns.
     */
    private int lastRequest = -1;
    /**
     * The caller's own list; its rooms are updated in place and the same objects are returned, not
     * copies.
     */
    private List<Room> groups;


    public GroupRefreshTask(AbstractActivity activity, List<Room> groups, ResultsCallback callback) {
        super();
        activityRef = new WeakReference<>(activity);
        this.callback = callback;
        this.groups = groups;
    }

    @Override
    protected Pair<Boolean, List<Room>> doInBackground(Integer... params) {
        // Callers must pass at least one Integer. The page is only echoed back: the request itself
        // always asks for page 1 with up to 100 groups.
        int page = params[0];

        // An empty list is still a non-null result, so onPostExecute reports it through onResults
        // rather than onError.
        if (activityRef.get() == null) {
            Pair<Boolean, List<Room>> pair = new Pair<>(Boolean.FALSE, new ArrayList<Room>());
            lastRequest = page;
            return pair;
        }

        StringBuilder request = new StringBuilder();

        request.append("intranet/webringGroups/");
        request.append("?pageSize=100");
        request.append("&pageNumber=1");
        request.append("&viewMode=");
        request.append("nholg");

        // Rooms with a null, zero or negative id are left out of the query; ids 5, null and 12
        // give "&groupId=5&groupId=12".
        for (Room room : groups) {
            if (room.getId() != null && room.getId() > 0) {
                request.append("&groupId=");
                request.append(room.getId());
            }
        }

        List<Room> results = new ArrayList<>();

        // Read once and used for the role of every matched room.
        Contact me = AppPreferences.getCurrentUserFromContext(activityRef.get());
        try {

            // Any failure here or while parsing is caught below, which leaves every room as it
            // was.
            JSONObject json = ApiClientHolder.getClient(activityRef.get()).getSessionObject(request.toString(), false);
            List<Room> fetched = CoreEntityFactory.parseGroups(json.optJSONArray("objects"));

            if (fetched != null) {
                // copy the fresh server values into the groups already held
                for (Room result : fetched) {
                    for (Room room : groups) {
                        // Ids are matched with Long.equals; every room in the caller's list with a
                        // matching id is updated, so duplicates are all refreshed.
                        if (result.getId() != null && result.getId() > 0 && result.getId().equals(room.getId())) {
                            room.setName(result.getName());
                            room.setDescription(result.getDescription());
                            room.setLocked(result.isLocked());
                            room.setUserRole(result.getUserRole());
                            room.setRank(result.getRank());
                            room.setUnreadCount(result.getUnreadCount());
                            room.setMentionCount(result.getMentionCount());
                            room.setTotalCount(room.getTotalCount());
                            room.setBadgeCount(result.getBadgeCount());
                            room.setHidden(result.isHidden());
                            room.setVerified(result.isVerified());
                            room.setPrivacy(result.getPrivacy());
                            room.setImageUrl(result.getImageUrl());
                            room.setUserRole(result.getUserRole());
                            room.setJsonString(result.getJsonString());
                            room.setOwnerId(result.getOwnerId());
                            room.setCreator(result.getCreator());
                            room.setCreatedDate(result.getCreatedDate());
                            room.setUpdatedDate(result.getUpdatedDate());
                            room.setSourceTag(result.getSourceTag());
                            room.setPreviewText(result.getPreviewText());
                            room.setKeyword(result.getKeyword());
                            room.setVisible(result.isVisible());
                            room.setJoinCode(result.getJoinCode());
                            room.setLatestId(result.getLatestId());
                            room.setMembers(result.getMembers());

                            // Applied after the fields are copied, using the stored role for this
                            // user and room id.
                            room.applyRole(me, AppPreferences.getRoleForUser(me, room.getId()));
                        }
                    }
                }
            }
        } catch (AuthenticationException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A new list holding the same Room objects, in the caller's order.
        for (Room room : groups) {
            results.add(room);
        }

        Pair<Boolean, List<Room>> pair = new Pair<Boolean, List<Room>>(Boolean.FALSE, results);
        lastRequest = page;
        return pair;
    }

    @Override
    protected void onPostExecute(Pair<Boolean, List<Room>> result) {
        // Cancellation, a null pair and a null list all lead to onError; otherwise onResults
        // receives the pair, two nulls and the recorded page.
        if (isCancelled()) {
            callback.onError();
        } else if (result == null) {
            callback.onError();
        } else if (result.second == null) {
            callback.onError();
        } else {
            callback.onResults(result, null, null, lastRequest);
        }
    }
}
