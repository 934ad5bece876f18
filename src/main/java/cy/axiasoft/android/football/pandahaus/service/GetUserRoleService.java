/*
 * Background job that refreshes the signed-in user's system roles from the contacts/scope/me
 * endpoint and stores them through AppPreferences. It does nothing when no current user is stored.
 * When a stored user JSON exists, only its systemRoles field is replaced and the user is saved
 * again. Otherwise the whole scope response is saved as the user. Any failure is swallowed and
 * leaves the stored data unchanged, including a response without systemRoles, since get then
 * throws before the save.
 */
package cy.axiasoft.android.football.pandahaus.service;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.tasks.ApiClientHolder;
import cy.axiasoft.android.r360.core.Session;

import org.json.JSONObject;

public class GetUserRoleService extends TaggedJobIntentService {
    public final static String TAG = GetUserRoleService.class.getSimpleName();

    private final static int jobId =
            GetUserRoleService.class.getSimpleName().hashCode();

    public static void enqueue(Context context, Intent work) {
        JobIntentService.enqueueWork(context, GetUserRoleService.class, jobId,
                work);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    protected void onHandleWork(final Intent intent) {
        if (intent == null) {
            return;
        }
        if (AppPreferences.getCurrentUserFromContext(this.getApplicationContext()) == null) {
            return;
        }
        final Session client = ApiClientHolder.getClient(this.getApplicationContext());
        JSONObject scopeMe = null;
        try {
            final JSONObject user = AppPreferences.getUserJson(getApplicationContext());

            // ts is the current time in milliseconds, so repeated requests use distinct URLs.
            String url = "contacts/scope/me?ts=" + System.currentTimeMillis() + "&viewMode=xjg";

            scopeMe = client.getSessionObject(url, false);
            if (scopeMe != null) {
                if (user != null) {
                    user.put("systemRoles", scopeMe.get("systemRoles"));
                    AppPreferences.saveUser(user, getApplicationContext());
                } else {
                    AppPreferences.saveUser(scopeMe, getApplicationContext());
                }


            }
        } catch (Exception ex) {
        }



    }

}
