/*
 * Asks the server how many contacts of a room match the given role filters and hands that number
 * to a listener. runRequest requests a one-row page, so only the reply's "totalCount" field
 * matters, and returns that count or null. onResult passes a non-null count to the listener
 * together with Member.class. The room, roles and listener are set once in the constructor and
 * read by both methods.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.listeners.FragmentOpenListener;
import cy.axiasoft.android.r360.core.NetworkException;
import cy.axiasoft.android.r360.core.ServiceException;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.MemberRole;
import cy.axiasoft.android.r360.core.model.Room;

import java.util.List;

import org.json.JSONObject;

public class ContactCountTask extends BaseTask<Integer, Void, Integer> {

    private static final String TAG = ContactCountTask.class.getSimpleName();

    private Room contact;
    private FragmentOpenListener listener;
    private List<MemberRole> roles;

    public ContactCountTask(AbstractActivity activity, Room contact, List<MemberRole> roles, FragmentOpenListener listener) {
        super(activity);
        this.contact = contact;
        this.listener = listener;
        this.roles = roles;
    }

    @Override
    protected Integer runRequest(Integer... params) throws NetworkException {

        // A cancelled task skips the request and returns -1; onResult also returns early on
        // cancellation.
        if (isCancelled()) {
            return -1;
        }

        // pageSize=1 keeps the reply to one row because only totalCount is read, and the
        // millisecond ts value makes each request URL differ.
        String queryString = "intranet/contacts/" + contact.getId() + "?ts=" + System.currentTimeMillis() + "&pageNumber=1&pageSize=1";
        queryString += "&viewMode=h";
        if (roles != null) {
            // Each role adds its own roleFilter parameter, so two roles give
            // "&roleFilter=a&roleFilter=b"; a null list adds none.
            for (MemberRole role : roles) {
                queryString += "&roleFilter=" + role.getValue();
            }
        }

        try {
            JSONObject data = ApiClientHolder.getClient(getActivity()).getSessionObject(queryString, false);
            if (data != null && data.has("totalCount")) {
                return data.optInt("totalCount");
            }
        }
        catch (ServiceException ex) {
            // ignore
        }

        // Null means no count: a ServiceException, a null reply or a reply without totalCount. A
        // NetworkException is not caught here and leaves the method.
        return null;
    }

    @Override
    protected void onResult(Integer entities) {

        if (isCancelled()) {
            return;
        }

        if (entities == null) {
            return;
        }

        if (listener != null){
            listener.onFragmentOpened(Member.class, entities);
        }
    }
}
