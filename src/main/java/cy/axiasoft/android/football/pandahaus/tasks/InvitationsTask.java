/*
 * Loads one page of invitations for a group and keeps only those that involve the current user.
 * runRequest sends a single request sorted by message date, descending, and drops rows without a
 * room, inviter or invitee, as well as any whose event is not created. It then marks each kept row
 * pending or not by the user's role, and stores the server's totalCount. onResult passes the list,
 * the page number and the total to a GroupListTask.GroupListListener, or calls onEmpty when there
 * is nothing to report.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import android.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.r360.core.NetworkException;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Invitation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class InvitationsTask extends BaseTask<Integer, Void, Pair<Boolean, List<Entity>>> {

    private static final String TAG = InvitationsTask.class.getSimpleName();
    private int pageSize = 20;
    private int currentPage = -1;
    /**
     * Updated only when the response has a totalCount key; otherwise the value from a previous
     * run, or 0, is reported.
     */
    private int totalCount = 0;
    Long groupId;
    private GroupListTask.GroupListListener listener;

    public InvitationsTask(AbstractActivity activity, Long groupId, GroupListTask.GroupListListener listener) {
        super(activity);
        this.groupId = groupId;
        this.listener = listener;
    }

    @Override
    protected Pair<Boolean, List<Entity>> runRequest(Integer... args) throws NetworkException {
        int pageNumber = args[0];
        boolean hasMorePages = false;
        if (isCancelled()) return new Pair<Boolean, List<Entity>>(false, new ArrayList<Entity>());

        StringBuilder urlString = new StringBuilder("invitations/createdAll/");
        urlString.append("?pageNumber=").append(pageNumber);
        urlString.append("&pageSize=").append(pageSize);
        urlString.append("&sortColumn=").append("messageDate").append("&sortDirection=desc");
        urlString.append("&groupId=" + groupId);

        List invitationList = new ArrayList<Invitation>();
        int rawCount = 0;
        Pair<Boolean, List<Entity>> result = new Pair<Boolean, List<Entity>>(false, new ArrayList<Entity>());
        // Errors from this request are not caught here; they propagate out of runRequest.
        JSONObject response = ApiClientHolder.getClient(getActivity()).getSessionObject(urlString.toString(), false);
        if (response != null) {
            List<Invitation> invites = CoreEntityFactory.parseInvitationList(response.optJSONArray("objects"));
            rawCount = invites.size();
            for (Invitation invitation : invites) {
                if (invitation.getRoom() == null || invitation.getInviter() == null || invitation.getInvitee() == null)
                    continue;
                if (!Invitation.Event.created.equals(invitation.getEvent()))
                    continue;
                // An invitation received by the current user is kept as not pending.
                if (AppPreferences.isCurrentUser(getActivity(), invitation.getInvitee())) {
                    invitation.setPending(false);
                    invitationList.add(invitation);
                }
                // An invitation sent by the current user is kept as pending. If the user is both
                // invitee and inviter, the same object is added twice and ends up pending, because
                // the second setPending call wins.
                if (AppPreferences.isCurrentUser(getActivity(), invitation.getInviter())) {
                    invitation.setPending(true);
                    invitationList.add(invitation);
                }
            }
            if (response.has("totalCount")) {
                totalCount = response.optInt("totalCount");
            }
        }
        // Counts raw rows returned by the server, not kept invitations. With pageSize 20, more
        // pages are reported when the server returned a full page.
        if (rawCount >= pageSize)
            hasMorePages = true;

        result = new Pair<Boolean, List<Entity>>(hasMorePages, invitationList);
        currentPage = pageNumber;

        return result;
    }

    @Override
    protected void onResult(Pair<Boolean, List<Entity>> result) {
        // Cancellation and a missing list both end in onEmpty, so the listener gets exactly one
        // callback either way.
        if (isCancelled()) {
            listener.onEmpty();
            return;
        }

        if (result == null || result.second == null) {
            listener.onEmpty();
            return;
        }
        listener.onResult(result, currentPage, totalCount);
    }

    /**
     * Takes effect only when called before the task runs, since runRequest reads pageSize both for
     * the URL and for the more-pages check.
     */
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
