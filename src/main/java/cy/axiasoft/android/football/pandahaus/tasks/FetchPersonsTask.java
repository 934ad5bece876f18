/*
 * Loads a page of members for a people picker, filtered by optional text, and reports them with a
 * has-more flag. runRequest takes the page number as its first argument. In suggestion mode, page
 * 1 fetches suggested people first and puts them ahead of the regular search results, and later
 * pages only search. Otherwise a single suggestion request is made and paging is reported as
 * finished. currentPage is recorded in runRequest and passed with the result to PersonsCallback
 * from onResult, unless the task was cancelled.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import android.net.Uri;
import android.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.r360.core.AuthenticationException;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.Member;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FetchPersonsTask extends BaseTask<Integer, Void, Pair<Boolean, List<Member>>> {
    /**
     * Page size for the contacts search only; the page-1 suggestion request writes its own size of
     * 20 into its URL.
     */
    int pageSize = 20;
    private PersonsCallback callback;
    /**
     * Stays -1 until runRequest has run once.
     */
    private int currentPage = -1;
    private boolean includeSuggestions;
    private String filter;

    /**
     * Defaults to the mode without suggestions.
     */
    public FetchPersonsTask(AbstractActivity activity, String textFilter, PersonsCallback callback) {
        this(activity, false, textFilter, callback);
    }

    @Override
    protected Pair<Boolean, List<Member>> runRequest(Integer... pageNumbers) {
        int pageNum = pageNumbers[0];
        // The filter is appended to the suggestion path as an encoded segment, so "a b" becomes
        // "/a%20b". With no filter the path is unchanged.
        String filterSettings = filter != null ? "/" + Uri.encode(filter) : "";

        if (includeSuggestions) {
            // Both lists start empty, so a skipped or failed request adds nothing to the merged
            // list.
            List<Member> suggestedMembers = new ArrayList<Member>();
            List<Member> members = new ArrayList<Member>();

            // Suggestions are fetched only for the first page, so later pages do not repeat them.
            if (pageNum == 1) {
                StringBuilder url = new StringBuilder("panda/personsToFollow" + filterSettings + "?pageNumber=1&pageSize=" + 20 + "&viewMode=l");

                try {
                    JSONObject result = ApiClientHolder.getClient(getActivity()).getSessionObject(url.toString(), false);

                    if (result != null) {
                        suggestedMembers = CoreEntityFactory.parseUsers(result.optJSONArray("objects"));
                    }
                } catch (AuthenticationException ae) {
                    ae.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // This request has its own try block, so a failed suggestion request still lets the
            // search results through, and the reverse.
            StringBuilder url = new StringBuilder("contacts/users/search?pageNumber=" + pageNum + "&pageSize=" + pageSize)
                    .append("&viewMode=hqzepfl")
                    .append("&sortColumn=defaultPhoto")
                    .append("&excludeOwner=true")
                    .append(filter != null ? "&advancedFilter=" + Uri.encode(filter) : "");

            try {
                JSONObject result = ApiClientHolder.getClient(getActivity()).getSessionObject(url.toString(), false);

                if (result != null) {
                    members = CoreEntityFactory.parseUsers(result.optJSONArray("objects"));
                }
            } catch (AuthenticationException ae) {
                ae.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            List<Member> resultContacts = new ArrayList<Member>();

            resultContacts.addAll(suggestedMembers);
            resultContacts.addAll(members);

            boolean hasMore = false;

            // hasMore is true whenever the search page returned at least one member, so paging
            // stops only when a page comes back empty. For example, page 3 returning 5 members
            // still gives true. Suggestions are not counted.
            if (members.size() > 0) hasMore = true;

            Pair<Boolean, List<Member>> results = new Pair<Boolean, List<Member>>(hasMore, resultContacts);

            currentPage = pageNum;
            return results;
        } else {
            List<Member> suggestedMembers = new ArrayList<Member>();
            StringBuilder url = new StringBuilder("panda/personsToFollow" + filterSettings + "?viewMode=l");

            try {
                JSONObject result = ApiClientHolder.getClient(getActivity()).getSessionObject(url.toString(), false);

                if (result != null) {
                    suggestedMembers = CoreEntityFactory.parseUsers(result.optJSONArray("objects"));
                }
            } catch (AuthenticationException ae) {
                ae.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Without suggestion mode there is one request and no paging, so hasMore is always
            // false here.
            Pair<Boolean, List<Member>> results = new Pair<Boolean, List<Member>>(false, suggestedMembers);
            currentPage = pageNum;
            return results;
        }
    }

    @Override
    protected void onResult(Pair<Boolean, List<Member>> results) {
        if (isCancelled()) return;

        // Only a null pair or null list goes to onFailed; an empty list is still delivered through
        // onPersonsLoaded.
        if (results == null || results.second == null) {
            callback.onFailed();
        } else {
            callback.onPersonsLoaded(results, currentPage);
        }
    }

    public FetchPersonsTask(AbstractActivity activity, boolean includeSuggested, String textFilter, PersonsCallback callback) {
        super(activity);
        this.callback = callback;
        includeSuggestions = includeSuggested;
        filter = textFilter;
    }

    public interface PersonsCallback {
        void onFailed();

        void onPersonsLoaded(Pair<Boolean, List<Member>> persons, int pageNumber);
    }
}
