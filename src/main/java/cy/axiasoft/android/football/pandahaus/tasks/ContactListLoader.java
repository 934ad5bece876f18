/*
 * Loads one page of people or groups from the server and builds the request path from the scope,
 * view type, file, room and search text passed to the constructor. runRequest takes the page
 * number as its first parameter and picks one endpoint. Unless the search is public, it then
 * appends the shared options: filter, view mode, sorting and owner exclusion. It parses the
 * "objects" array with a parser that matches the endpoint, and returns a has-next flag with the
 * entities. The page and total count are stored in fields, and onResult passes them to the
 * callback. Some branches overwrite the sort and view fields, and those changes stay on the
 * instance.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import android.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;
import cy.axiasoft.android.football.pandahaus.util.RoomPermissions;
import cy.axiasoft.android.football.pandahaus.view.fragment.PeopleFragment;
import cy.axiasoft.android.r360.core.NetworkException;
import cy.axiasoft.android.r360.core.ServiceException;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.MemberRole;
import cy.axiasoft.android.r360.core.model.Room;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The task input is the page number, and the result pairs a has-next flag with the loaded
 * entities.
 */
public class ContactListLoader extends BaseTask<Integer, Void, Pair<Boolean, List<Entity>>> {

    private final String name;
    private final int mode;
    private final String letter;
    private final ContactScope scope;
    private final Long groupId;
    /**
     * Used both as the requested page size and as the threshold for the has-next flag.
     */
    private int pageSize = 20;
    /**
     * Stays -1 until runRequest finishes a request without throwing, then holds the page it
     * loaded.
     */
    private int lastPage = -1;
    private Room contact;
    private ContactListCallback callback;
    /**
     * Keeps -1 unless a response carries "totalCount".
     */
    private int totalCount = -1;
    /**
     * Not final, because some view types replace the values given to the constructor before they
     * are appended to the URL.
     */
    private String viewMode;
    private String sortColumn;
    private String sortDirection;
    private boolean excludeOwner;
    private int viewType;
    private MediaFile file;
    private boolean sentFiles;
    private final Room inviteGroup;

    boolean publicSearch = false;

    public ContactListLoader(AbstractActivity activity, String name, int mode, String letter, Room contact,
                             MediaFile file, boolean sentFiles, ContactScope scope, int viewType, String viewMode, String sortColumn, String sortDirection,
    boolean excludeOwner, boolean publicSearch, Long groupId, Room inviteGroup, ContactListCallback callback) {
        super(activity);
        this.name = name;
        this.contact = contact;
        this.mode = mode;
        this.callback = callback;
        this.letter = letter;
        this.groupId = groupId;
        this.inviteGroup = inviteGroup;
        this.scope = scope;
        this.viewMode = viewMode;
        this.sortColumn = sortColumn;
        this.sortDirection = sortDirection;
        this.excludeOwner = excludeOwner;
        this.viewType = viewType;
        this.publicSearch = publicSearch;
        this.file = file;
        this.sentFiles = sentFiles;
    }

    @Override
    protected Pair<Boolean, List<Entity>> runRequest(Integer... params) throws NetworkException {

        // The page number must be the first parameter; calling with no parameters throws an index
        // exception.
        int page = params[0];

        if (isCancelled()) {
            return new Pair<>(false, new ArrayList<Entity>());
        }

        // Set to true only in the SUBSECTION_4 branch, and only when the invite group is the hub
        // group.
        boolean addContacts = false;
        // A name made only of whitespace counts as no filter, but the untrimmed name is what gets
        // encoded.
        boolean hasFilter = name != null && name.trim().length() > 0;

        Contact user = AppPreferences.getCurrentUserFromContext(getActivity());

        String url;
        // Public search builds its own complete URL and skips the filter, view mode, sort and
        // owner options added further down. A null name is sent as an empty name parameter.
        if (publicSearch) {
            url = "contacts/find?searchType=searchPublic&pageNumber=" + page + "&pageSize=" + pageSize;
            if (this.name != null) {
                url = url + "&name=" + EntityCache.urlEncode(this.name);
            } else {
                url = url + "&name=";
            }
        } else {
            // A selected file takes precedence over every scope, and sentFiles chooses between the
            // sent and received lists for that file.
            if (file != null) {
                if (sentFiles) {
                    url = "contacts/scope/files/sent?fileId=" + file.getId() + "&pageNumber=" + page + "&pageSize=" + pageSize;
                } else {
                    url = "contacts/scope/files/received?fileId=" + file.getId() + "&pageNumber=" + page + "&pageSize=" + pageSize;
                }
            } else if (ContactScope.noninvited.equals(scope)) {
                // Needs a non-null contact room, whose id is sent as the invite group id.
                url = "contacts/scope/" + this.scope + "?inviteGroupId=" + this.contact.getId() + "&pageNumber=" + page + "&pageSize=" + pageSize;
            } else if (ContactScope.allbutme.equals(scope)) {
                if (viewType == PeopleFragment.SUBSECTION_1) {
                    url = "contacts/scope/" + this.scope + "/?pageNumber=" + page + "&pageSize=" + pageSize + "&getLetters=true";
                    if (letter != null) {
                        try {
                            // UTF-8 support is required on every Java platform, so the catch
                            // branch is not expected to run; if it did, the letter would simply be
                            // left out.
                            url += "&letter=" + URLEncoder.encode(letter, "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (viewType == PeopleFragment.SUBSECTION_STARRED) {
                    url = "contacts/scope/starred/?pageNumber=" + page + "&pageSize=" + pageSize;
                } else if (viewType == PeopleFragment.SUBSECTION_MY_PEOPLE) {
                    // This forces newest-conversation-first sorting over whatever the constructor
                    // set. A search uses a different endpoint and, further down, the
                    // advancedFilter parameter.
                    sortColumn = "lastConversationActivity";
                    sortDirection = "desc";
                    if (hasFilter) {
                        url = "contacts/users/search/my?pageNumber=" + page + "&pageSize=" + pageSize;
                    } else {
                        url = "contacts/scope/my/?pageNumber=" + page + "&pageSize=" + pageSize;
                    }
                } else if (viewType == PeopleFragment.SUBSECTION_3) {
                    if (groupId == null) {
                        // No group means no request, and an empty result with no next page.
                        return new Pair<>(false, new ArrayList<Entity>());
                    }
                    sortColumn = "defaultPhoto";
                    viewMode = "nhlogd";
                    url = "intranet/groups/" + groupId + "?pageNumber=" + page + "&pageSize=" + pageSize
                            + "&grouptype=personal&excludeOwned=true&nonCollaborative=false";
                } else if (viewType == PeopleFragment.SUBSECTION_4) {
                    if (inviteGroup == null) {
                        return new Pair<>(false, new ArrayList<Entity>());
                    }
                    Entity hubRoom = AppPreferences.getHubGroup(getActivity());
                    // The id comparison decides whether the loaded people are handed to
                    // AddContactsTask after parsing.
                    addContacts = hubRoom != null && hubRoom.getId().equals(inviteGroup.getId());
                    sortColumn = "defaultPhoto";
                    excludeOwner = true;
                    url = "intranet/contacts/" + inviteGroup.getId() + "?pageNumber=" + page + "&pageSize=" + pageSize;
                } else if (viewType == PeopleFragment.SUBSECTION_REQUESTS) {
                    url = "contacts/scope/receivedContactRequests/?pageNumber=" + page + "&pageSize=" + pageSize;
                    url += "&viewMode=hqzepfl";
                    sortColumn = "firstName";
                    excludeOwner = true;
                    sortDirection = "asc";
                } else if (viewType == 7) {
                    url = "intranet/groups/?pageNumber=" + page + "&pageSize=" + pageSize;
                    url += "&onlyWithNewMessages=false";
                    url += "&sortByRecentActivity=true";
                    url += "&onlyHighlighted=false";
                    url += "&archiveFilter=justRegular";
                    url += "&withSubjectEntity=false";
                    url += "&withoutOpen=true";
                    url += "&viewMode=nhlgbc";
                } else {
                    url = null;
                }
            } else if (ContactScope.my.equals(scope)) {
                // Uses the same letter-index form as SUBSECTION_1; the scope name becomes a path
                // segment.
                url = "contacts/scope/" + this.scope + "/?pageNumber=" + page + "&pageSize=" + pageSize + "&getLetters=true";
                if (letter != null) {
                    try {
                        url += "&letter=" + URLEncoder.encode(letter, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            } else if (ContactScope.invited.equals(scope)) {
                // For invited, the sort column and direction are left off further down.
                url = "invitations/sent/?pageNumber=" + page + "&pageSize=" + pageSize;
            } else if (ContactScope.trusted.equals(scope)) {
                url = "contacts/trust/?contactTrusted=true&pageNumber=" + page + "&pageSize=" + pageSize;
            } else if (ContactScope.nontrusted.equals(scope)) {
                url = "contacts/trust/?contactTrusted=false&pageNumber=" + page + "&pageSize=" + pageSize;
            } else if (ContactScope.privatecontacts.equals(scope)) {
                url = "contacts/scope/static/?pageNumber=" + page + "&pageSize=" + pageSize;
            } else if (ContactScope.receivedrequests.equals(scope)) {
                url = "contacts/scope/receivedContactRequests/?pageNumber=" + page + "&pageSize=" + pageSize;
            } else if (ContactScope.sentrequests.equals(scope)) {
                url = "contacts/scope/sentContactRequests/?pageNumber=" + page + "&pageSize=" + pageSize;
            } else if (contact != null) {
                // The current time makes each request URL differ.
                url = "intranet/contacts/" + this.contact.getId() + "?ts=" + System.currentTimeMillis() + "&pageNumber=" + page + "&pageSize=" + pageSize;
                // If any of these role checks match the room, the view mode gets an "r" suffix and
                // one roleFilter parameter is added per member level.
                if (RoomPermissions.isCoachRoom(contact.getId())
                        || RoomPermissions.isStaffMember(contact.getId())
                        || RoomPermissions.isJournalistRoomId(getActivity(), contact.getId())
                        || RoomPermissions.isBloggerRoom(contact.getId())
                        || RoomPermissions.isModeratorRoom(contact.getId())
                        || RoomPermissions.isAdminRoom(contact.getId())) {
                    // For example, a null view mode becomes "r", and "abc" becomes "abcr".
                    viewMode = viewMode == null ? "r" : viewMode + "r";
                    List<MemberRole> roles = RoomPermissions.getMemberLevels();
                    if (roles != null) {
                        for (MemberRole role : roles) {
                            url += "&roleFilter=" + role.getValue();
                        }
                    }
                }
            } else {
                // Reached when the search is not public and there is no file, no matching scope
                // (including a null scope) and no contact room.
                throw new IllegalArgumentException();
            }

            if (hasFilter) {
                // This checks only the view type, so any scope with the SUBSECTION_MY_PEOPLE view
                // type uses advancedFilter.
                if (viewType == PeopleFragment.SUBSECTION_MY_PEOPLE) {
                    url += "&advancedFilter=" + EntityCache.urlEncode(name);
                } else {
                    url += "&filter=" + EntityCache.urlEncode(name);
                }
            }

            if (viewMode != null) {
                url += "&viewMode=" + viewMode;
            }

            if (sortColumn != null && !ContactScope.invited.equals(scope)) {
                url += "&sortColumn=" + sortColumn;
            }

            if (sortDirection != null && !ContactScope.invited.equals(scope)) {
                url += "&sortDirection=" + sortDirection;
            }

            if (excludeOwner) {
                // Only ever appends "true", because the parameter is added only when the flag is
                // set.
                url += "&excludeOwner=" + excludeOwner;
            }
        }

        List<Entity> people = new ArrayList<>();
        List<Member> contacts = new ArrayList<>();
        List<Room> groups = new ArrayList<>();

        try {
            JSONObject response = ApiClientHolder.getClient(getActivity()).getSessionObject(url, false);
            if (response != null) {
                JSONArray array = response.optJSONArray("objects");
                // The parser choice must match the endpoint chosen above. Group results go through
                // parseGroups, invitations through parseAuthorList, and group members through
                // parseUserList; everything else uses parseUsers.
                if (viewType == 7) {
                    groups = CoreEntityFactory.parseGroups(array);
                    people.addAll(groups);
                } else if (ContactScope.invited.equals(scope)) {
                    contacts = CoreEntityFactory.parseAuthorList(array);
                    people.addAll(contacts);
                } else if (ContactScope.allbutme.equals(scope) && viewType == PeopleFragment.SUBSECTION_MY_PEOPLE) {
                    contacts = CoreEntityFactory.parseUsers(array);
                    people.addAll(contacts);
                } else if (ContactScope.allbutme.equals(scope) && viewType == PeopleFragment.SUBSECTION_3) {
                    contacts = CoreEntityFactory.parseUserList(array, false);
                    people.addAll(contacts);
                } else {
                    contacts = CoreEntityFactory.parseUsers(array);
                    people.addAll(contacts);
                }
                if (response.has("totalCount")) {
                    totalCount = response.optInt("totalCount");
                }
            }
        } catch (ServiceException e) {
            Map<String, String> error = e.getErrors();

            boolean raiseException = true;

            if (error != null) {
                Iterator<String> iter = error.keySet().iterator();
                while (iter.hasNext()) {
                    String key = iter.next();
                    if ("conversations".equalsIgnoreCase(key) && "Conversations not found!".equalsIgnoreCase(error.get(key))) {
                        new Pair<>(false, new ArrayList<Entity>());
                        raiseException = false;
                    }
                }
            }

            if (raiseException) {
                throw new ServiceException(e);
            }
        }

        if (user != null && addContacts) {
            // Runs only for the hub invite group and only when a current user is stored; it
            // receives the parsed list.
            new AddContactsTask((AbstractActivity) getActivity(), people, user).start();
        }

        // A full page suggests more may follow. With pageSize 20, 20 items give true and 19 give
        // false, so a last page of exactly 20 reports true and the next request comes back empty.
        boolean hasNext = people.size() >= pageSize;
        Pair<Boolean, List<Entity>> results = new Pair<>(hasNext, people);
        lastPage = page;
        return results;
    }

    @Override
    protected void onResult(Pair<Boolean, List<Entity>> result) {
        // A cancelled task, a null result or a null list all end in onEmpty. Otherwise the letters
        // argument passed to onLoaded is always null here.
        if (isCancelled()) {
            callback.onEmpty();
            return;
        } else if (result == null || result.second == null) {
            callback.onEmpty();
            return;
        }
        callback.onLoaded(result, lastPage, totalCount, null);
    }

    public interface ContactListCallback {
        void onLoaded(Pair<Boolean, List<Entity>> result, int page, int total, String[] letters);

        void onEmpty();
    }

    /**
     * Some constant names are used as URL path segments through string concatenation, so renaming
     * them changes the request paths.
     */
    public enum ContactScope { my, allbutme, invited, noninvited, trusted, nontrusted, privatecontacts, receivedrequests, sentrequests }
}
