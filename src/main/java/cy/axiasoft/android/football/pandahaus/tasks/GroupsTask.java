/*
 * Loads one page of groups, merges it with the user's team chat rooms, and filters the merged list
 * before handing it to an OnGroupsLoadedListener. runRequest builds the group URL and fetches it
 * through the shared API client, tolerating one specific service error. It then fetches the team
 * rooms, drops unwanted Room entries and records the page number in lastPage. onResult runs
 * afterwards and reports either the filtered list with that page number or a failure.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import android.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.util.RoomPermissions;
import cy.axiasoft.android.r360.core.AuthenticationException;
import cy.axiasoft.android.r360.core.NetworkException;
import cy.axiasoft.android.r360.core.ServiceException;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.ForumType;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.RoomType;
import cy.axiasoft.android.r360.core.model.futbol.FutbolEntityFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class GroupsTask extends BaseTask<Integer, Void, Pair<Boolean, List<Entity>>> {

    private static final String TAG = GroupsTask.class.getSimpleName();
    private OnGroupsLoadedListener listener;
    private int pageSize = 20;
    /**
     * Page number of the last request that reached the end of runRequest; onResult passes it to
     * the listener, so it stays -1 until one does.
     */
    private int lastPage = -1;
    private String viewMode;

    public GroupsTask(AbstractActivity activity, String vm, OnGroupsLoadedListener listener) {
        super(activity);
        this.listener = listener;
        this.viewMode = vm;
    }

    @Override
    protected Pair<Boolean, List<Entity>> runRequest(Integer... args) throws NetworkException {
        int pageNumber = args[0];
        boolean hasMorePages = false;
        // A task cancelled before starting returns an empty result with no further pages; onResult
        // then ignores it because the task is still cancelled.
        if (isCancelled()) return new Pair<Boolean, List<Entity>>(false, new ArrayList<Entity>());

        List<Entity> data = new ArrayList<Entity>();

        // Fixed query that limits the group list to public, support and welcome types, sorted by
        // recent activity, without team groups, personal groups or conversations.
        StringBuilder urlString = new StringBuilder("intranet/groups/");
        urlString.append("?pageNumber=").append(pageNumber);
        urlString.append("&pageSize=").append(pageSize);
        urlString.append("&onlyWithNewMessages=false");
        urlString.append("&sortByRecentActivity=true");
        urlString.append("&onlyHighlighted=false");
        urlString.append("&archiveFilter=justRegular");
        urlString.append("&withSubjectEntity=false");
        urlString.append("&withoutOpen=true");
        urlString.append("&excludePersonal=true");
        urlString.append("&withConversations=false");
        urlString.append("&withoutTeamGroups=true");
        urlString.append("&withoutTeams=true");
        urlString.append("&grouptype=public");
        urlString.append("&grouptype=asupport");
        urlString.append("&grouptype=welcome");
        // The view mode is always forced to this value
        viewMode = "nhlgbc";
        if (viewMode != null) {
            urlString.append("&viewMode=").append(viewMode);
        }

        List<Room> roomList = new ArrayList<Room>();
        try {
            JSONObject response = ApiClientHolder.getClient(getActivity()).getSessionObject(urlString.toString(), false);
            if (response != null) {
                roomList = CoreEntityFactory.parseGroups(response.optJSONArray("objects"));
                data.addAll(roomList);
            }
        } catch (ServiceException sx) {
            // The exception is rethrown unless its details contain a key equal to "conversations"
            // (ignoring case) whose message is "Conversations not found!" (ignoring case); in that
            // case the group part stays empty and the task goes on to the team rooms.
            Map<String, String> details = sx.getDetails();
            boolean isSxSwallowed = true;
            if (details != null) {
                Set<String> keys = details.keySet();
                for (String key : keys) {
                    if ("conversations".equalsIgnoreCase(key)) {
                        String message = details.get(key);
                        if ("Conversations not found!".equalsIgnoreCase(message)) {
                            isSxSwallowed = false;
                        }
                    }
                }
            }
            if (isSxSwallowed) throw new ServiceException(sx);
        }

        // Team rooms use the same page number but an unlimited page size, so every page request
        // asks for that team-room page again.
        StringBuilder builder = new StringBuilder("teams/myChatRooms");
        builder.append("?pageNumber=").append(pageNumber);
        builder.append("&pageSize=").append(Integer.MAX_VALUE);
        builder.append("&sortColumn=name&sortDirection=asc");
        try {
            JSONObject response = ApiClientHolder.getClient(getActivity()).getSessionObject(builder.toString(), false);
            if (response != null) {
                data.addAll(FutbolEntityFactory.createTeamList(response.optJSONArray("objects")));
            }
        } catch (AuthenticationException authX) {
            authX.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The flag counts groups before filtering: 20 groups returned with pageSize 20 gives true
        // even if filtering removes 5 of them, while a tolerated service error leaves roomList
        // empty and gives false.
        hasMorePages = roomList.size() >= pageSize;
        List<Entity> filteredData = new ArrayList<Entity>();
        for (final Entity entity : data) {
            if (entity instanceof Room) {
                final Room room = (Room) entity;
                ForumType roomType = room.getRoomType();
                // Each check skips the room outright, so a room is kept only if it passes all six.
                if (RoomPermissions.isKnownRoom(room.getId())) continue;/* *** Filter Known Rooms *** */
                if (room.isHidden()) continue;
                if (roomType != null && ForumType.PERSONAL.equals(roomType)) continue;/* *** Filter Personal Rooms *** */
                if (RoomType.geo_location_promos.equals(room.getCreator())) continue;
                if (RoomType.geo_location_vendors.equals(room.getCreator())) continue;
                if (room.isSubscribed()) continue;
                filteredData.add(room);
            } else {
                // Entities that are not Room instances are kept without filtering.
                filteredData.add(entity);
            }
        }
        data = filteredData;
        Pair<Boolean, List<Entity>> result = new Pair<>(hasMorePages, data);
        lastPage = pageNumber;
        return result;
    }

    @Override
    protected void onResult(Pair<Boolean, List<Entity>> data) {
        if (isCancelled()) return;
        // A null result or null list counts as failure; a cancelled task notifies neither
        // callback.
        if (data == null || data.second == null) {
            listener.onGroupsFailed();
        } else {
            listener.onGroupsLoaded(data, lastPage);
        }
    }

    public interface OnGroupsLoadedListener {
        public void onGroupsLoaded(Pair<Boolean, List<Entity>> data, int currentPage);

        public void onGroupsFailed();
    }
}
