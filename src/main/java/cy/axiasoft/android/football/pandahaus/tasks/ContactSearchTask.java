/*
 * Loads one page of contacts for the page number passed to execute and hands it to a
 * GroupListListener. The page comes from a public search, a search in the user's own contacts, or
 * a plain listing of the user's own contacts. runRequest builds the URL, fetches and parses users,
 * drops excluded members, and returns a pair holding a "more pages" flag and the list. It also
 * stores the page number and the server's total in fields that onResult passes along with the
 * pair. Cancellation is checked before and during the request and again in onResult, which then
 * skips the listener.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import android.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;
import cy.axiasoft.android.r360.core.NetworkException;
import cy.axiasoft.android.r360.core.ServiceException;
import cy.axiasoft.android.r360.core.Session;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.Room;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactSearchTask extends BaseTask<Integer, Void, Pair<Boolean, List<Entity>>> {

    /**
     * Also sets the "more" flag: a page with at least pageSize entries is taken to have a
     * successor. setPageSize only affects the URL if it is called before the task runs.
     */
    private int pageSize = 20;
    /**
     * Holds -1 until runRequest finishes; onResult reports it with the result.
     */
    private int pageIndex = -1;
    private String viewMode = "pel";
    private String sortColumn = "lastConversationActivity";
    private String sortDirection = "desc";
    private boolean excludeOwner = true;
    /**
     * Holds -1 unless the response carries a totalCount key.
     */
    private int totalCount = -1;
    private boolean unused = false;
    private static final String TAG = ContactSearchTask.class.getSimpleName();
    private final String query;
    private GroupListTask.GroupListListener listener;
    boolean publicSearch = false;
    List<Member> excludedMembers = null;

    private Room group;

    public ContactSearchTask(AbstractActivity activity, Room group, String query, boolean publicSearch, List<Member> excludedMembers, GroupListTask.GroupListListener l) {
        super(activity);
        this.query = query;
        this.listener = l;
        this.group = group;
        this.excludedMembers = excludedMembers;
        this.publicSearch = publicSearch;
    }


    @Override
    protected Pair<Boolean, List<Entity>> runRequest(Integer... integers) throws NetworkException {
        // The caller must pass one page number to execute; calling execute with no argument fails
        // here.
        int pageNumber = integers[0].intValue();

        if (isCancelled()) {
            return new Pair<Boolean, List<Entity>>(false, new ArrayList<Entity>());
        }

        boolean queryAdded = false;

        // A query of only whitespace counts as no query, so it falls through to the plain listing
        // unless publicSearch is set.
        if (query != null && query.trim().length() > 0) {
            queryAdded = true;
        }
        String url = null;

        // Example: publicSearch false, a non-blank query and page 2 give
        // contacts/users/search/my?pageNumber=2&pageSize=20. The encoded advancedFilter,
        // viewMode=pel, sortColumn=lastConversationActivity, sortDirection=desc and
        // excludeOwner=true are then appended.
        if (publicSearch) {
            url = "contacts/find?searchType=searchPublic&pageNumber=" + pageNumber + "&pageSize=" + this.pageSize;
        } else if (queryAdded) {
            url = "contacts/users/search/my?pageNumber=" + pageNumber + "&pageSize=" + this.pageSize;

        } else {
            url = "contacts/scope/my/?pageNumber=" + pageNumber + "&pageSize=" + this.pageSize;
        }

        // A public search sends the query as name, with no view or sort parameters. An own-contact
        // search sends it as advancedFilter plus the view and sort settings. The plain listing
        // sends only the sort settings.
        if (queryAdded) {
            if (publicSearch) {
                url += "&name=" + EntityCache.urlEncode(query);

            } else {
                url += "&advancedFilter=" + EntityCache.urlEncode(query);

                if (this.viewMode != null) {
                    url += "&viewMode=" + this.viewMode;
                }

                if (this.sortColumn != null) {
                    url += "&sortColumn=" + this.sortColumn;
                }

                if (this.sortDirection != null) {
                    url += "&sortDirection=" + this.sortDirection;
                }
            }
        } else {
            if (!publicSearch) {
                if (this.sortColumn != null) {
                    url += "&sortColumn=" + this.sortColumn;
                }

                if (this.sortDirection != null) {
                    url += "&sortDirection=" + this.sortDirection;
                }
            }
        }

        // excludeOwner is private, starts true and has no setter, so this parameter is always
        // appended as true.
        if (excludeOwner) {
            url += "&excludeOwner=" + this.excludeOwner;
        }

        List<Entity> entityList = new ArrayList<Entity>();

        List<Entity> conversationList = new ArrayList<Entity>();

        try {
            Session client = ApiClientHolder.getClient(getActivity());
            if (isCancelled()) {
                return new Pair<Boolean, List<Entity>>(false, new ArrayList<Entity>());
            }
            JSONObject json = client.getSessionObject(url, false);

            // A null response leaves the list empty, so the pair reports no more pages.
            if (json != null) {
                JSONArray array = json.optJSONArray("objects");
                entityList.addAll(CoreEntityFactory.parseUsers(array));

                if (json.has("totalCount")) {
                    totalCount = json.optInt("totalCount");
                }
            }
        } catch (ServiceException e) {
            // The exception is swallowed only when its errors map has a "conversations" field
            // whose message is "Conversations not found!", both compared ignoring case; the page
            // then comes back empty. Any other service error is rethrown wrapped in a new
            // ServiceException.
            boolean ignore = false;

            Map<String, String> errorResponse = e.getErrors();

            if (errorResponse != null) {
                Iterator<String> it = errorResponse.keySet().iterator();

                while (it.hasNext()) {
                    String field = it.next();
                    String msg = errorResponse.get(field);

                    if ("conversations".equalsIgnoreCase(field)) {
                        if ("Conversations not found!".equalsIgnoreCase(msg)) {
                            ignore = true;
                            new Pair<Boolean, List<Entity>>(false, new ArrayList<Entity>());
                        }
                    }
                }
            }

            if (!ignore) {
                throw new ServiceException(e);
            }
        }

        conversationList = new ArrayList<Entity>();
        boolean more = false;
        // "more" is decided before excluded members are removed, so a full page of 20 that loses
        // entries to exclusions still reports another page.
        if (entityList.size() >= pageSize) {
            more = true;
        }

        if (this.excludedMembers != null) {
            // removeAll relies on the equals of the parsed entities to match them against the
            // excluded members.
            entityList.removeAll(excludedMembers);
        }

        Pair<Boolean, List<Entity>> result = new Pair<Boolean, List<Entity>>(more, entityList);

        // Set on the background thread and read later by onResult.
        this.pageIndex = pageNumber;

        return result;
    }

    @Override
    protected void onResult(Pair<Boolean, List<Entity>> result) {
        // A cancelled task reports nothing, not even onEmpty.
        if (isCancelled()) {
            return;
        }

        if (result == null || result.second == null) {
            listener.onEmpty();
        } else {
            listener.onResult(result, pageIndex, totalCount);
        }
    }

    public void setPageSize(int v) {
        this.pageSize = v;
    }
}
