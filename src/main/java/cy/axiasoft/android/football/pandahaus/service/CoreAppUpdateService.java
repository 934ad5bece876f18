/*
 * Checks the server's app settings for a minimum required version and stores it for later update
 * checks. enqueueThrottled queues the job only when AppPreferences.shouldRunWork allows it for
 * this TAG with a 15000L interval. onHandleWork records the work time under the same TAG before
 * fetching "app/settings/". It keeps minimumVersion only when the response's user-agent equals
 * this app's package name. Fetch errors are swallowed, and nothing is saved unless a matching
 * version was found.
 */
package cy.axiasoft.android.football.pandahaus.service;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.tasks.ApiClientHolder;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.r360.core.Session;

import org.json.JSONObject;

public class CoreAppUpdateService extends TaggedJobIntentService {

    public static final String TAG = CoreAppUpdateService.class.getSimpleName();

    private static final int JOB_ID = CoreAppUpdateService.class.getSimpleName().hashCode();

    public static void enqueueThrottled(Context context, Intent intent) {
        // The gate reads the same TAG key that onHandleWork later passes to saveLastWorkTime, so
        // each run that starts sets the time the next call is checked against.
        if(AppPreferences.shouldRunWork(context, TAG, 15000L)) {
            JobIntentService.enqueueWork(context, CoreAppUpdateService.class, JOB_ID, intent);
        }
    }


    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    protected void onHandleWork(Intent intent) {
        if(intent ==  null){
            return;
        }

        // Stamped before the network call, so the time is recorded whether or not the fetch
        // succeeds.
        AppPreferences.saveLastWorkTime(getApplicationContext(), TAG);

        Session session = ApiClientHolder.getClient(getApplicationContext());

        JSONObject appSettings = null;
        Long latestVersion = null;
        try {
            appSettings = session.getSessionObject("app/settings/", false);

            // Both keys must be present and the user-agent must equal the package name. Settings
            // that fail any check leave latestVersion null.
            if (appSettings != null
                    && appSettings.has("minimumVersion")
                    && appSettings.has("user-agent")
                    && appSettings.optString("user-agent", "").equals(AppUtils.getAppPackageName(getApplicationContext()))
            ){
                // org.json optLong returns 0 when the value can't be read as a number, so a
                // malformed minimumVersion is stored as 0.
                latestVersion = appSettings.optLong("minimumVersion");
            }
        }

        catch(Exception ignored){ }

        // Only a version that passed the checks above is saved. A failed or mismatched response
        // keeps the previously stored value.
        if(latestVersion != null){
            AppPreferences.saveLastUpdateCheckVersion(getApplicationContext(), latestVersion);
        }
    }
}
