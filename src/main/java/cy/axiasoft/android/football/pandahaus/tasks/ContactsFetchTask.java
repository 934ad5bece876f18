/*
 * Loads one page of contacts from the newsroom of a team, narrowed either by free text or by a
 * role group. The page number is passed to execute. runRequest builds the query, parses the users
 * and records totalCount and pageNumber. onResult then forwards those fields, together with the
 * page, to the callback. An empty page is returned early when the task is cancelled, the team is
 * null or the team has no newsroom.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import android.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;
import cy.axiasoft.android.r360.core.NetworkException;
import cy.axiasoft.android.r360.core.Session;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.MemberRole;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.view.R360Application;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The Integer parameter is the page number; the result pairs a has-more flag with the parsed
 * entities.
 */
public class ContactsFetchTask extends BaseTask<Integer, Void, Pair<Boolean, List<Entity>>> {

    private static final String TAG = ContactsFetchTask.class.getSimpleName();
    private ContactsCallback callback;
    private int pageSize = 10;
    /**
     * Both stay -1 until a request completes, and totalCount also stays -1 when the response lacks
     * it.
     */
    private int pageNumber = -1;
    private int totalCount = -1;
    private final FutbolBaseTeam team;
    private final String filter;
    private final int roleType;

    public ContactsFetchTask(AbstractActivity activity, String filter, FutbolBaseTeam team, int roleType, ContactsCallback callback) {
        super(activity);
        this.filter = filter;
        this.roleType = roleType;
        this.callback = callback;
        this.team = team;
    }

    @Override
    protected Pair<Boolean, List<Entity>> runRequest(Integer... params) throws NetworkException {
        // The first execute argument is required; executing with no arguments throws here.
        int currentPageNumber = params[0];
        if (isCancelled()) return new Pair<Boolean, List<Entity>>(false, new ArrayList<Entity>());
        if (team == null) return new Pair<Boolean, List<Entity>>(false, new ArrayList<Entity>());

        Entity newsroom = team.getNewsRoom(R360Application.getLanguage());
        if (newsroom == null) return new Pair<Boolean, List<Entity>>(false, new ArrayList<Entity>());

        // A filter of only whitespace counts as no filter.
        boolean isFiltered = (filter != null && filter.trim().length() > 0);
        // The current time makes each request URL distinct.
        long ts = System.currentTimeMillis();
        String url = "intranet/contacts/" + newsroom.getId() + "?ts=" + ts + "&pageNumber=" + currentPageNumber + "&pageSize=" + pageSize;
        // Role filters apply only without a text filter, and only role types 2 and 3 add any. For
        // example, role type 2, page 0 and no text gives pageNumber=0&pageSize=10, two roleFilter
        // values (manager and owner), then viewMode=hrf.
        if (!isFiltered) {
            // role type 2: team admins, 3: team members
            if (roleType == 2) {
                url += "&roleFilter=" + MemberRole.MANAGER.getValue();
                url += "&roleFilter=" + MemberRole.OWNER.getValue();
            } else if (roleType == 3) {
                url += "&roleFilter=" + MemberRole.ADVANCED_MEMBER.getValue();
                url += "&roleFilter=" + MemberRole.MODERATOR.getValue();
            }
        }
        if (isFiltered) {
            url += "&filter=" + EntityCache.urlEncode(filter);
        }
        url += "&viewMode=hrf";

        List<Entity> result = new ArrayList<Entity>();
        List<Entity> entities = new ArrayList<Entity>();
        Session client = ApiClientHolder.getClient(getActivity());
        // A null response yields an empty page with hasMore false.
        JSONObject response = client.getSessionObject(url, false);
        if (response != null) {
            result.addAll(CoreEntityFactory.parseUsers(response.optJSONArray("objects")));
            if (response.has("totalCount")) this.totalCount = response.optInt("totalCount");
        }
        // A full page is taken to mean more may follow. With exactly 10 contacts in total, page 0
        // reports hasMore true and the next page comes back empty.
        boolean hasMore = result.size() >= pageSize;
        Pair<Boolean, List<Entity>> ret = new Pair<Boolean, List<Entity>>(hasMore, result);
        // Set only when the request completes; the early returns leave the previous value.
        pageNumber = currentPageNumber;
        return ret;
    }

    @Override
    protected void onResult(Pair<Boolean, List<Entity>> result) {
        // Cancellation is reported as a failure, and the callback is not cleared afterwards.
        if (isCancelled()) {
            callback.onFailure();
            return;
        }
        if (result == null || result.second == null) {
            callback.onFailure();
            return;
        }
        callback.onPage(result, pageNumber, totalCount);
    }

    public interface ContactsCallback {

        void onPage(Pair<Boolean, List<Entity>> result, int pageNumber, int totalCount);

        void onFailure();
    }
}
