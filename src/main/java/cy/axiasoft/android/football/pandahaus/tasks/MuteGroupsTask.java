/*
 * Mutes or unmutes notifications for one or more groups. The background step looks up the
 * webring's groups filtered by the given group id. If no mute state was passed in, the state comes
 * from the first returned group's featured flag, with false as the fallback. A mute or unmute
 * action is then posted for each target group. onSuccess shows a toast when not silent and
 * notifies the listener.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.r360.core.AuthenticationException;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.Room;

import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MuteGroupsTask extends ApiTask {

    Room contact;
    private Contact webring;
    /**
     * Null means the state is taken from the lookup. It stays null only when the preconditions
     * below fail.
     */
    Boolean muted;
    MuteListener listener;
    boolean silent = true;
    List<Room> groups = null;

    public MuteGroupsTask(AbstractActivity activity, Contact webring, Room group, List<Room> groups, Boolean muted, MuteListener listener){
        super(activity);
        this.webring = webring;
        this.muted = muted;
        this.listener = listener;
        this.contact = group;
        this.groups = groups;
    }

    @Override
    protected void runInBackground(){
        // Nothing runs unless the webring has details and the group has a positive id. In that
        // case muted keeps the value passed in, and if that is null the toast is skipped.
        if(webring != null && webring.getDetails() != null && contact != null && contact.getId() != null && contact.getId() > 0){
            String groupId = "";
            String endpoint = "intranet/webringGroups/?pageSize=100&pageNumber=1&viewMode=nholg";
            StringBuilder sb = new StringBuilder(endpoint);
            sb.append("&groupId=");
            sb.append(groupId);
            sb.append(contact.getId());
            try {

                JSONObject groupsJson = ApiClientHolder.getClient(getActivity()).getSessionObject(sb.toString(), false);

                List<Room> webRingGroups = CoreEntityFactory.parseGroups(groupsJson.optJSONArray("objects"));

                if(webRingGroups != null) {
                    for (int i = 0; i < webRingGroups.size(); i++) {
                        Room webRingGroup = webRingGroups.get(i);
                        // Only the first group can set the state, because later iterations see
                        // muted already non-null. A value passed in by the caller is never
                        // overridden.
                        if(muted == null) {
                            muted = webRingGroup.isFeatured();
                        }
                    }
                }

            }catch(AuthenticationException e){
                    e.printStackTrace();
            }catch(Exception e){
                e.printStackTrace();
            }

            if(muted == null){
                muted = false;
            }

            // Without a list, the single group used for the lookup is the only target.
            if(groups == null) {
                groups = new ArrayList<>();
                groups.add(contact);
            }

            for (Room subject : groups) {
                List<Pair<String,String>> params = new ArrayList();
                params.add(new Pair<>("action", muted?"mute":"unmute"));
                params.add(new Pair<>("groupId", subject.getId()+""));
                // Each group is posted on its own and failures are swallowed, so one failing group
                // does not stop the rest and the listener is still told the work is done.
                try {
                    getService().postFormObject("intranet/group/notifications/", params, false);
                }catch(Exception e){

                }
            }
        }
    }

    @Override
    protected void onComplete()
    {
        dismissDialog();
    }

    @Override
    protected void onSuccess()
    {
        // silent defaults to true, so the toast appears only after setSilent(false).
        if(!silent && muted != null) {
            ToastUtil.showShortResource(getActivity(), muted ? R.string.notifications_muted : R.string.notifications_ummuted);
        }
        if(listener != null){
            listener.onMuteDone();
        }
    }

    @Override
    protected void onNetworkError(){
    }

    @Override
    protected void onPreExecute(){
        if(!silent) {
            this.showLoadingDialog(R.string.processing_message, R.string.please_wait_message);
        }
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public interface MuteListener{
        void onMuteDone();
    }
}
