/*
 * Looks up one group by id from the intranet groups endpoint and broadcasts it inside the app as a
 * Room. The id comes from the GROUP_ID extra; a zero or missing id ends the work, and any request
 * or parse failure just means no broadcast.
 */
package cy.axiasoft.android.football.pandahaus.service;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import cy.axiasoft.android.football.pandahaus.tasks.ApiClientHolder;
import cy.axiasoft.android.r360.core.Session;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.Room;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetGroupService extends TaggedJobIntentService {

    public static final String TAG = GetGroupService.class.getSimpleName();

    private static final int jobId = TAG.hashCode();

    public static void enqueue(Context context, Intent intent){
        JobIntentService.enqueueWork(context, GetGroupService.class, jobId, intent);
    }

    @Override
    protected void onHandleWork(Intent intent) {

        if(intent==null){
            return;
        }

        Long groupId = null;
        try {
            groupId = intent.getLongExtra("cy.axiasoft.android.football.pandahaus.service.GetGroupService.GROUP_ID", 0);
        }catch(Exception ex){}

        if(groupId==null || groupId==0){
            return;
        }

        Session session = ApiClientHolder.getClient(getApplicationContext());

        Room group = null;
        try {
            StringBuilder strUrl = new StringBuilder("intranet/webringGroups/?");
            // Asks for one page holding at most one group filtered by id; for id 7 the URL is
            // intranet/webringGroups/?pageSize=1&pageNumber=1&viewMode=nholgb&groupId=7.
            strUrl.append("pageSize=1")
                .append("&pageNumber=1")
                .append("&viewMode=nholgb")
                .append("&groupId=").append(groupId);

            JSONObject jo = session.getSessionObject(strUrl.toString(), false);

            // A null response throws here and is caught below, leaving group null.
            JSONArray ja = jo.optJSONArray("objects");
            List<Room> entities = CoreEntityFactory.parseGroups(ja);

            // Only a list of exactly one group is accepted; an empty or null list leads to no
            // broadcast.
            if(entities!=null && entities.size()==1) {
                group = entities.get(0);
            }
        }
        catch(Exception ex){
            // ignore, nothing is broadcast
        }

        if(group!=null){
            broadcastGroup(group);
        }
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    private void broadcastGroup(Room entity){
        Intent intent = new Intent();
        intent.setAction("cy.axiasoft.android.football.pandahaus.GetGroupService.GROUP_UPDATE");
        intent.putExtra("cy.axiasoft.android.football.pandahaus.service.GetGroupService.GROUP", entity);

        // Delivered through LocalBroadcastManager to receivers in this process registered for
        // GROUP_UPDATE.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
