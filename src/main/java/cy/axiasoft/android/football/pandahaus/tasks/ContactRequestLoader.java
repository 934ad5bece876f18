/*
 * Builds one merged page of pending requests from three server lists: received contact requests,
 * created invitations and sent contact requests. They are fetched in that order with the same page
 * number, page size and optional filter. Received contacts are marked as owner and sent ones as
 * not owner. Invitations are marked pending or not depending on whether the current user sent or
 * received them. The total adds up the three totals, and a next page is reported if any of the
 * three lists came back full. onResult passes the merged list, page and total to a
 * GroupListListener, or calls onEmpty.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import android.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;
import cy.axiasoft.android.r360.core.NetworkException;
import cy.axiasoft.android.r360.core.model.ContactInfo;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Invitation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ContactRequestLoader extends BaseTask<Integer, Void, Pair<Boolean, List<Entity>>> {

    private final String filter;
    private GroupListTask.GroupListListener listener;
    /**
     * Applies to each of the three requests separately, so one merged page can hold more than
     * pageSize entries.
     */
    private int pageSize = 20;
    private int lastPage = -1;
    /**
     * The first response's total replaces -1 and the other two are added to it; for example 4, 5
     * and 3 give 12.
     */
    private int totalCount = -1;

    public ContactRequestLoader(AbstractActivity activity, String filter, GroupListTask.GroupListListener listener) {
        super(activity);
        this.filter = filter;
        this.listener = listener;
    }

    @Override
    protected Pair<Boolean, List<Entity>> runRequest(Integer... params) throws NetworkException {

        int page = params[0];

        if (isCancelled()) {
            return new Pair<>(false, new ArrayList<>());
        }

        String url = "contacts/scope/receivedContactRequests/?pageNumber=" + page + "&pageSize=" + pageSize + "&viewMode=hqzepfl&sortColumn=firstName&sortDirection=asc&excludeOwner=true";
        if (filter != null) {
            url += "&filter=" + EntityCache.urlEncode(filter);
        }

        List<Entity> requests = new ArrayList<>();
        List<Member> contacts = new ArrayList<>();
        // This method catches no exceptions, so a failure in any of the three requests ends the
        // whole load.
        JSONObject response = ApiClientHolder.getClient(getActivity()).getSessionObject(url, false);
        if (response != null) {
            contacts = CoreEntityFactory.parseUsers(response.optJSONArray("objects"));
            for (ContactInfo contact : contacts) {
                // The owner flag tells received contact requests (true) apart from the sent ones
                // added below (false).
                contact.setOwner(true);
                requests.add(contact);
            }
            if (response.has("totalCount")) {
                totalCount = response.optInt("totalCount");
            }
        }
        // Computed from the raw counts, so a full invitation page can report a next page even if
        // few of its invitations are kept.
        boolean hasNext = contacts.size() >= pageSize;

        String invitesUrl = "invitations/createdAll/?pageNumber=" + page + "&pageSize=" + pageSize + "&sortColumn=messageDate&sortDirection=desc";
        if (filter != null) {
            invitesUrl += "&filter=" + EntityCache.urlEncode(filter);
        }

        List<Invitation> invites = new ArrayList<>();
        JSONObject invitesResponse = ApiClientHolder.getClient(getActivity()).getSessionObject(invitesUrl, false);
        if (invitesResponse != null) {
            invites = CoreEntityFactory.parseInvitationList(invitesResponse.optJSONArray("objects"));

            for (Invitation invite : invites) {
                // Only created invitations with a room, inviter and invitee are kept. They are
                // added once for each side the current user is on: as invitee, not pending; as
                // inviter, pending.
                if (invite.getRoom() != null && invite.getInviter() != null && invite.getInvitee() != null
                        && Invitation.Event.created.equals(invite.getEvent())) {
                    if (AppPreferences.isCurrentUser(getActivity(), invite.getInvitee())) {
                        invite.setPending(false); //INVITE RECEIVED
                        requests.add(invite);
                    }
                    if (AppPreferences.isCurrentUser(getActivity(), invite.getInviter())) {
                        invite.setPending(true); //INVITE SENT
                        requests.add(invite);
                    }
                } else if (invite.getRoom() != null && invite.getTitle() != null && invite.getInviter() == null
                        && AppPreferences.isCurrentUser(getActivity(), invite.getInvitee())
                        && Invitation.Event.created.equals(invite.getEvent())) {
                    invite.setPending(false);
                    requests.add(invite); //INVITE TO GROUP
                }
            }

            if (invitesResponse.has("totalCount")) {
                totalCount += invitesResponse.optInt("totalCount");
            }
        }
        hasNext = hasNext || invites.size() >= pageSize;

        String sentUrl = "contacts/scope/sentContactRequests/?pageNumber=" + page + "&pageSize=" + pageSize + "&viewMode=hqzepfl&sortColumn=firstName&sortDirection=asc&excludeOwner=true";
        if (filter != null) {
            sentUrl += "&filter=" + EntityCache.urlEncode(filter);
        }

        List<Member> sentContacts = new ArrayList<>();
        JSONObject sentResponse = ApiClientHolder.getClient(getActivity()).getSessionObject(sentUrl, false);
        if (sentResponse != null) {
            sentContacts = CoreEntityFactory.parseUsers(sentResponse.optJSONArray("objects"));
            for (ContactInfo contact : sentContacts) {
                contact.setOwner(false);
                requests.add(contact);
            }

            if (sentResponse.has("totalCount")) {
                totalCount += sentResponse.optInt("totalCount");
            }
        }
        hasNext = hasNext || sentContacts.size() >= pageSize;

        Pair<Boolean, List<Entity>> results = new Pair<>(hasNext, requests);
        lastPage = page;
        return results;
    }

    @Override
    protected void onResult(Pair<Boolean, List<Entity>> result) {
        // A cancelled task, a null result or a null list all end in onEmpty instead of onResult.
        if (isCancelled()) {
            listener.onEmpty();
            return;
        } else if (result == null || result.second == null) {
            listener.onEmpty();
            return;
        }
        listener.onResult(result, lastPage, totalCount);
    }
}
