/*
 * Requests the current user's membership record for one group and hands the response to
 * AppPreferences.parseRole. It runs only when a user is signed in and the intent carries a nonzero
 * group id under groupIdExtra.
 */
package cy.axiasoft.android.football.pandahaus.service;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.tasks.ApiClientHolder;
import cy.axiasoft.android.r360.core.Session;

import org.json.JSONObject;

public class GetGroupRoleService extends TaggedJobIntentService {

    public static final String TAG = GetGroupRoleService.class.getSimpleName();
    /**
     * Evaluates to "GetGroupRoleService_GROUP_ID", the extra key callers must use.
     */
    public static final String groupIdExtra = TAG + "_GROUP_ID";

    private static final int jobId = TAG.hashCode();

    public static void enqueue(Context context, Intent intent){
        JobIntentService.enqueueWork(context, GetGroupRoleService.class, jobId, intent);
    }

    @Override
    protected void onHandleWork(Intent intent) {

        if(intent==null){
            return;
        }

        if(AppPreferences.getCurrentUserFromContext(getApplicationContext())==null){
            // skip, there is no way to calculate the role
            return;
        }

        Long groupId = null;
        try{
            groupId = intent.getLongExtra(groupIdExtra, 0);
        }catch(Exception ex){}
        // A missing extra returns the default 0, which ends the work.
        if(groupId==null || groupId==0){
            return;
        }

        Session session = ApiClientHolder.getClient(getApplicationContext());

        try {
            // The nanoTime stamp makes each request URL distinct; if the request throws, parseRole
            // is not called and the error is dropped.
            JSONObject jo = session.getSessionObject("intranet/membership/?ts=" + System.nanoTime() + "&groupId=" + groupId, false);

            AppPreferences.parseRole(getApplicationContext(), jo);
        }
        catch(Exception ex){

        }
    }

    @Override
    protected String getTag() {
        return TAG;
    }
}
