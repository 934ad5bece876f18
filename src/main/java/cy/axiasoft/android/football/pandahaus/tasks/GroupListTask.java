/*
 * Loads one page of contacts, contact requests, groups or teams, choosing the endpoint and query
 * parameters by listType, then post-processes the parsed entities for a GroupListListener.
 * runRequest builds the URL in three steps: an endpoint per list type, a filter clause from query,
 * then viewMode, sort and excludeOwner. Several branches overwrite the constructor's sort and view
 * fields, and those values persist for later runs of the same instance. Group lists are cut down
 * to rooms the user has not joined. Other lists may gain one invitation entry, or, for a single
 * team, are replaced by an enriched ItemLink.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;
import cy.axiasoft.android.football.pandahaus.util.RoomPermissions;
import cy.axiasoft.android.football.pandahaus.view.fragment.PeoplePagerFragment;
import cy.axiasoft.android.r360.core.NetworkException;
import cy.axiasoft.android.r360.core.ServiceException;
import cy.axiasoft.android.r360.core.Session;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Event2;
import cy.axiasoft.android.r360.core.model.ForumType;
import cy.axiasoft.android.r360.core.model.Invitation;
import cy.axiasoft.android.r360.core.model.MemberRole;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.ItemLink;
import cy.axiasoft.android.r360.core.model.RoomType;
import cy.axiasoft.android.r360.core.model.Subscription3;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * loads a page of contacts, groups or teams based on list type, filters and scope
 */
public class GroupListTask extends BaseTask<Integer, Void, Pair<Boolean, List<Entity>>> {
    private final String query;
    private final int sourceId;
    private GroupListListener listener;
    private String viewMode;
    private String sortColumn;
    private String sortDirection;
    private boolean excludeOwner;

    /**
     * When false, getListener returns null so the base class receives no LoadListener.
     */
    boolean showProgress = true;
    boolean skipInvitations = false;
    boolean newMessagesOnly = false;

    boolean highlightedOnly = false;
    private int pageSize = 20;
    /**
     * page and totalCount start at -1; page is set only when runRequest returns normally, and
     * totalCount only when the response carries a totalCount field.
     */
    private int page = -1;
    private int totalCount = -1;
    private int listType;


    public GroupListTask(AbstractActivity targetActivity, String query, int sourceId, int listType, String viewMode, String sortColumn, String sortDirection, boolean excludeOwner, GroupListListener listener) {
        super(targetActivity);
        this.listType = listType;
        this.query = query;
        this.sourceId = sourceId;
        this.listener = listener;
        this.viewMode = viewMode;
        this.sortColumn = sortColumn;
        this.sortDirection = sortDirection;
        this.excludeOwner = excludeOwner;
    }

    @Override
    public LoadListener getListener() {
        if (showProgress) {
            return super.getListener();
        } else {
            return null;
        }
    }

    @Override
    protected Pair<Boolean, List<Entity>> runRequest(Integer... params) throws NetworkException {
        // This local shadows the page field, which is assigned only just before returning.
        int page = params[0];

        if (isCancelled()) {
            return new Pair<Boolean, List<Entity>>(false, new ArrayList<Entity>());
        }

        String url = null;
        // A query of only spaces counts as no filter.
        boolean hasFilter = query != null && query.trim().length() > 0;
        // Contacts list: the sort is forced to lastConversationActivity descending, and the search
        // endpoint replaces the scope endpoint when a filter is present.
        if (listType == PeoplePagerFragment.getRequestCodeLow()) {
            sortColumn = "lastConversationActivity";
            sortDirection = "desc";
            if (hasFilter) {
                url = "contacts/users/search/my?pageNumber=" + page + "&pageSize=" + pageSize;
            } else {
                url = "contacts/scope/my/?pageNumber=" + page + "&pageSize=" + pageSize;
            }
        } else if (listType == PeoplePagerFragment.getCompactSectionPos()) {
            // Private and conversation groups, excluding open, personal, team groups and teams;
            // the newMessagesOnly and highlightedOnly setters feed straight into this query.
            url = "intranet/groups/?pageNumber=" + page + "&pageSize=" + pageSize;
            url += "&onlyWithNewMessages=" + newMessagesOnly;
            url += "&sortByRecentActivity=true";
            url += "&onlyHighlighted=" + highlightedOnly;
            url += "&archiveFilter=justRegular";
            url += "&withSubjectEntity=false";
            url += "&withoutOpen=" + true;

            url += "&excludePersonal=true";

            url += "&withConversations=true";
            url += "&withoutTeamGroups=true";

            url += "&withoutTeams=true";

            url += "&grouptype=private";

            url += "&grouptype=conversation";

            viewMode = "nhlgbc";
        } else if (listType == 12) {
            // List type 12 asks for public, asupport and welcome groups without conversations.
            url = "intranet/groups/?pageNumber=" + page + "&pageSize=" + pageSize;
            url += "&onlyWithNewMessages=" + newMessagesOnly;
            url += "&sortByRecentActivity=true";
            url += "&onlyHighlighted=false";
            url += "&archiveFilter=justRegular";
            url += "&withSubjectEntity=false";
            url += "&withoutOpen=" + true;

            url += "&excludePersonal=true";

            url += "&withConversations=false";

            url += "&withoutTeamGroups=true";
            url += "&withoutTeams=true";

            url += "&grouptype=public";
            url += "&grouptype=asupport";
            url += "&grouptype=welcome";

            viewMode = "nhlgbc";
        } else if (listType == PeoplePagerFragment.getExpandedSectionPos()) {
            // Teams list; only viewMode is overridden here, and sort and excludeOwner stay as
            // given.
            url = "intranet/teams/?pageNumber=" + page + "&pageSize=" + pageSize;
            viewMode = "nhlog";
        } else if (listType == PeoplePagerFragment.getRequestCodeHigh()) {
            // Received contact requests, sorted by first name ascending with the owner excluded.
            url = "contacts/scope/receivedContactRequests/?pageNumber=" + page + "&pageSize=" + pageSize;
            viewMode = "hqzepfl";
            sortColumn = "firstName";
            excludeOwner = true;
            sortDirection = "asc";
        } else if (listType == 10) {
            // List type 10 is a user search; viewMode keeps the constructor value.
            url = "contacts/users/search?pageNumber=" + page + "&pageSize=" + pageSize;
            sortColumn = "firstName";
            excludeOwner = true;
            sortDirection = "asc";
        } else if (listType == 11) {
            // List type 11 asks for the group types of both the compact list and list type 12
            // together.
            url = "intranet/groups/?pageNumber=" + page + "&pageSize=" + pageSize;
            url += "&onlyWithNewMessages=" + newMessagesOnly;
            url += "&sortByRecentActivity=true";
            url += "&onlyHighlighted=false";
            url += "&archiveFilter=justRegular";
            url += "&withSubjectEntity=false";
            url += "&withoutOpen=" + true;

            url += "&excludePersonal=true";

            url += "&withConversations=true";
            url += "&withoutTeamGroups=true";

            url += "&withoutTeams=true";
            url += "&grouptype=private";

            url += "&grouptype=conversation";
            url += "&grouptype=public";
            url += "&grouptype=asupport";
            url += "&grouptype=welcome";
            viewMode = "nhlgbc";
        }

        // For list type 10, a query starting with @ becomes one advancedFilter with every @
        // removed, so "@ann smith" sends "ann smith". Otherwise each space-separated word becomes
        // its own advancedFilter, so "ann smith" sends "ann" and "smith".
        if (hasFilter) {
            if (listType == 10) {
                if (query.startsWith("@")) {
                    url += "&advancedFilter=" + EntityCache.urlEncode(query.replace("@", ""));
                } else {
                    String[] words = query.split(" ");
                    if (words != null) {
                        for (String word : words) {
                            url += "&advancedFilter=" + EntityCache.urlEncode(word);
                        }
                    } else {
                        url += "&advancedFilter=" + EntityCache.urlEncode(query);
                    }

                }

            } else if (listType == PeoplePagerFragment.getRequestCodeLow()) {
                // The contacts list sends the whole query as one advancedFilter, and every other
                // list uses filter.
                url += "&advancedFilter=" + EntityCache.urlEncode(query);
            } else {
                url += "&filter=" + EntityCache.urlEncode(query);
            }
        }

        if (viewMode != null) {
            url += "&viewMode=" + viewMode;
        }

        if (sortColumn != null) {
            url += "&sortColumn=" + sortColumn;
        }
        if (sortDirection != null) {
            url += "&sortDirection=" + sortDirection;
        }

        // excludeOwner is only sent when true, so false never appears in the URL.
        if (excludeOwner) {
            url += "&excludeOwner=" + excludeOwner;
        }

        List<Entity> items = new ArrayList<Entity>();
        List<androidx.core.util.Pair<String, String>> multiPartData = new ArrayList<androidx.core.util.Pair<String, String>>();
        try {
            // The response's objects array is parsed as groups for the three group lists and the
            // teams list, and as users otherwise.
            JSONObject json = ApiClientHolder.getClient(getActivity()).getSessionObject(url, false);
            if (json != null) {
                JSONArray objects = json.optJSONArray("objects");
                if (listType == PeoplePagerFragment.getCompactSectionPos()
                        || listType == 12
                        || listType == PeoplePagerFragment.getExpandedSectionPos()
                        || listType == 11) {
                    items.addAll(CoreEntityFactory.parseGroups(objects));
                } else {
                    items.addAll(CoreEntityFactory.parseUsers(objects));
                }
                if (json.has("totalCount")) {
                    totalCount = json.optInt("totalCount");
                }
            }
        } catch (ServiceException se) {
            // Only a conversations error with the text "Conversations not found!" is tolerated;
            // items then stay empty and processing continues. Any other ServiceException is
            // rethrown wrapped.
            Map<String, String> erros = se.getErrors();
            boolean report = true;
            if(erros!=null){
                for (String key : erros.keySet()) {
                    // a missing conversations list is not reported as an error
                    if ("conversations".equalsIgnoreCase(key) && "Conversations not found!".equalsIgnoreCase(erros.get(key))) {
                        report = false;
                    }
                }
            }

            if (report) {
                throw new ServiceException(se);
            }
        }

        // The three group lists are filtered by ownership; the teams list is not.
        boolean hasOwnerFilter = listType == PeoplePagerFragment.getCompactSectionPos()
                || listType == 12
                || listType == 11;

        List<Entity> unjoinedItems = new ArrayList<Entity>();

        // hasMore is computed from the raw page before filtering: with pageSize 20 and 20 rooms
        // returned it is true even if only 3 survive the filter.
        boolean hasMore = items.size() >= pageSize;
        // Returned unchanged when neither branch below applies, that is when skipInvitations is
        // set on a list that is not a group list.
        Pair<Boolean, List<Entity>> nullResult = new Pair<Boolean, List<Entity>>(hasMore, items);

        if (!hasOwnerFilter && !skipInvitations) {

            // When an unfiltered teams list holds exactly one room, the list is replaced by an
            // ItemLink wrapping it, and that ItemLink is then filled with extra data.
            if (listType == PeoplePagerFragment.getExpandedSectionPos() && !hasFilter && items.size() == 1) {
                ItemLink meta = new ItemLink();
                Room metaTarget = (Room) items.get(0);
                meta.setItem(metaTarget);

                items.clear();
                items.add(meta);

                Session client = ApiClientHolder.getClient(getActivity());

                // The invitation count is fetched only when the current user's id equals the
                // room's latest id; the count comes from totalCount, and any failure sets it to 0.
                if (AppPreferences.getCurrentUserFromContext(getActivity()).getId().equals(metaTarget.getLatestId())) {
                    try {
                        JSONObject invitesById = client.getJsonObject("invitations/createdAll/?pageNumber=1&pageSize=1&onlyCounts=true&sortColumn=messageDate&sortDirection=desc&groupId=" + metaTarget.getId());
                        if (invitesById != null) {
                            if (invitesById.has("totalCount")) {
                                meta.setCount(invitesById.optInt("totalCount"));
                            }
                        }
                    } catch (Exception ex) {
                        meta.setCount(0);
                    }
                }

                try {
                    // nanoTime makes each membership URL distinct. A role at manager level or
                    // higher stores the room JSON as coach role, and a lower role clears it. A
                    // failure keeps whatever was saved before.
                    JSONObject roleData = client.getSessionObject("intranet/membership/?ts=" + System.nanoTime() + "&groupId=" + metaTarget.getId(), false);
                    if (roleData != null) {
                        Subscription3 coachCheck = AppPreferences.parseRole(getActivity(), roleData);
                        if (coachCheck != null && coachCheck.getType() != null && coachCheck.getType().getLevel() >= MemberRole.MANAGER.getLevel()) {
                            AppPreferences.saveCoachRole(metaTarget.getJsonString(), getActivity());
                        } else {
                            AppPreferences.saveCoachRole(null, getActivity());
                        }
                    }
                } catch (Exception ignore) {

                }

                // Unlike the two calls above, this summary request is not wrapped in a try, so its
                // exceptions leave runRequest.
                JSONObject summary = client.getSessionObject("intranet/" + metaTarget.getId() + "/calendarevents/summary?withParticipants=true", false);
                if (summary != null) {
                    if (summary.has("blog")) {
                        meta.setKind(CoreEntityFactory.parseBlogPost(summary.optJSONObject("blog")));
                    }
                    if (summary.has("events")) {
                        List<Event2> events = CoreEntityFactory.parseEventList(summary.optJSONArray("events"));
                        // Participants are set only when at least one event was parsed.
                        if (events.size() > 0) {
                            meta.setParticipants(events);
                        }
                    }

                }


                // The single-team path returns here with hasMore false and skips the invitation
                // lookup.
                this.page = page;
                return new Pair<Boolean, List<Entity>>(false, items);
            }

            Session client = ApiClientHolder.getClient(getActivity());

            try {
                // Scans the ten newest created invitations and appends at most one: the first with
                // room, inviter and invitee set, event created, the current user as invitee and a
                // subscribed room. It is marked not pending and archived. Any failure, including a
                // null response, leaves items unchanged.
                JSONObject invitesById = client.getJsonObject("invitations/createdAll/?pageNumber=1&pageSize=10&sortColumn=messageDate&sortDirection=desc");


                if (invitesById.has("objects")) {
                    List<Invitation> invitations = CoreEntityFactory.parseInvitationList(invitesById.optJSONArray("objects"));
                    for (Invitation invite : invitations) {
                        if (invite.getRoom() != null
                                && invite.getInviter() != null
                                && invite.getInvitee() != null
                                && Invitation.Event.created.equals(invite.getEvent())
                                && AppPreferences.isCurrentUser(getActivity(), invite.getInvitee())
                                && invite.getRoom().isSubscribed()) {
                            invite.setPending(false);
                            invite.setArchived(true);
                            items.add(invite);
                            break;
                        }
                    }

                }

            } catch (Exception e) {

            }
        nullResult = new Pair<Boolean, List<Entity>>(hasMore, items);
        } else if (hasOwnerFilter) {
            // Only Room entities can survive; known, hidden, personal, subscribed rooms and those
            // created by the geo promo or vendor types are dropped.
            for (Entity e : items) {
                if (e instanceof Room) {
                    Room g = (Room) e;
                    ForumType type = g.getRoomType();
                    // skip known, hidden, personal and already joined rooms
                    if (RoomPermissions.isKnownRoom(g.getId())
                            || g.isHidden()

                            || (type != null && ForumType.PERSONAL.equals(type))

                            // hide geopoints/offers
                            || (RoomType.geo_location_promos.equals(g.getCreator())
                            || RoomType.geo_location_vendors.equals(g.getCreator()))

                            || g.isSubscribed()
                            )
                    {
                        continue;
                    } else {
                        unjoinedItems.add(g);
                    }
                }
            }
            nullResult = new Pair<Boolean, List<Entity>>(hasMore, unjoinedItems);
        }

        this.page = page;
        return nullResult;
    }

    @Override
    protected void onResult(Pair<Boolean, List<Entity>> channelPair) {
        if (isCancelled()) {
            return;
        }
        // onEmpty fires only for a null pair or null list; an empty list still goes to onResult
        // with the stored page and totalCount.
        if (channelPair == null || channelPair.second == null) {
            listener.onEmpty();
        } else {
            listener.onResult(channelPair, page, totalCount);
        }
    }

    /**
     * These setters change fields that runRequest reads, so they take effect only if called before
     * the task runs.
     */
    public void setSkipInvitations(boolean skipInvitations) {
        this.skipInvitations = skipInvitations;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public void setHighlightedOnly(boolean highlightedOnly) {
        this.highlightedOnly = highlightedOnly;
    }

    public void setNewMessagesOnly(boolean newMessagesOnly) {
        this.newMessagesOnly = newMessagesOnly;
    }

    public interface GroupListListener {
        void onResult(Pair<Boolean, List<Entity>> groupList, int loadedPage, int totalCount);

        void onEmpty();
    }


}
