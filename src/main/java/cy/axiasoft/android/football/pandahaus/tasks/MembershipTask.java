/*
 * Fetches the user's membership for groupId from "intranet/membership/" and turns the response
 * into a Subscription3 with AppPreferences.parseRole. onSuccess then reports either
 * onMembershipLoaded or onFailure to MembershipListener.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.r360.core.model.Subscription3;

import org.json.JSONObject;

public class MembershipTask extends ApiTask {
    Subscription3 membership;
    private MembershipListener listener;
    private Long groupId;
    /**
     * Starts true, so the listener gets onFailure unless the request and parseRole both finish
     * without throwing.
     */
    private boolean failed = true;

    public MembershipTask(AbstractActivity activity, Long groupId, MembershipListener listener) {
        super(activity, false);
        this.groupId = groupId;
        this.listener = listener;
    }

    @Override
    protected void runInBackground() {
        try {
            // The nanoTime value makes each URL differ; a null groupId is sent as the text
            // "groupId=null".
            JSONObject jObj = getService().getSessionObject("intranet/membership/?ts=" + System.nanoTime() + "&groupId="+groupId, false);

            membership = AppPreferences.parseRole(getActivity(), jObj);
            failed = false;
        } catch (Exception e) {
            failed = true;
        }
    }

    @Override
    protected void onSuccess() {
        if (listener == null) {
            return;
        }
        if(!failed) {
            listener.onMembershipLoaded(membership);
        } else {
            listener.onFailure();
        }

    }

    @Override
    protected void onComplete() {
    }

    @Override
    protected void onPreExecute() {
    }

    public interface MembershipListener {
        void onMembershipLoaded(Subscription3 membership);
        void onFailure();
    }

}
