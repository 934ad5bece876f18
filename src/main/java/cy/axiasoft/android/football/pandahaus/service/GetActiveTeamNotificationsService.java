/*
 * Fetches the teams whose notifications are active for the signed-in user, stores their ids in
 * preferences, and records whether the refresh succeeded under the ShareActivity key. enqueue
 * gates runs through shouldRunWork, and onHandleWork stamps the run time with saveLastWorkTime
 * under the same TAG key. The handler turns the response's "objects" array into a set of
 * externalId strings and saves that whole set in one call.
 */
package cy.axiasoft.android.football.pandahaus.service;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import cy.axiasoft.android.football.pandahaus.ShareActivity;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.tasks.ApiClientHolder;
import cy.axiasoft.android.r360.core.Session;
import cy.axiasoft.android.r360.core.model.Contact;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class takes care of refreshing the teams that have notifications turned on
 */
public class GetActiveTeamNotificationsService extends TaggedJobIntentService {

    public static final String TAG = GetActiveTeamNotificationsService.class.getSimpleName();

    /**
     * Derived from the class name, so every enqueue of this service uses the same job id, as
     * JobIntentService expects for one service class.
     */
    private static final int jobId = TAG.hashCode();

    public static void enqueue(Context context, Intent intent){
        boolean shouldProceed = AppPreferences.shouldRunWork(context, TAG, 15000L); // 15 sec min duration between them
        if(shouldProceed) {
            JobIntentService.enqueueWork(context, GetActiveTeamNotificationsService.class, jobId, intent);
        }
    }

    @Override
    protected void onHandleWork(Intent intent) {

        if(intent==null){
            return;
        }

        Contact me = AppPreferences.getCurrentUserFromContext(getApplicationContext());
        if(me==null){
            return;
        }

        // Stamped before the request, so a failed or empty fetch still counts as a run for the
        // gate in enqueue.
        AppPreferences.saveLastWorkTime(getApplicationContext(), TAG);

        // The built URL is
        // notifications/global/?pageNumber=1&pageSize=300&viewMode=i&sortColumn=name&sortDirection=asc,
        // and only this first page of up to 300 entries is read.
        String url = "notifications/global/?pageNumber=1&pageSize=300";
        StringBuilder sb = new StringBuilder(url);
        sb.append("&viewMode=i");
        sb.append("&sortColumn=").append("name").append("&sortDirection=").append("asc");
        url = sb.toString();

        Session session = ApiClientHolder.getClient(getApplicationContext());

        try {
            JSONObject jo = session.getSessionObject(url, false);
            Set<String> teamIdSet = new HashSet<>();

            if (jo != null) {
                JSONArray ja = jo.optJSONArray("objects");
                if (ja != null) {
                    for (int i = 0; i < ja.length(); i++) {
                        try {
                            JSONObject joe = ja.getJSONObject(i);
                            if (joe.has("externalId")) {
                                // Concatenation turns a numeric id such as 42 into "42", and
                                // repeated ids collapse into one set entry.
                                teamIdSet.add("" + joe.get("externalId"));
                            }
                        } catch (JSONException jex) {
                            // skip malformed entries
                        }
                    }
                }
            }

            // If the response or its array is null, an empty set is saved and the refresh is still
            // marked finished.
            AppPreferences.saveActiveTeamNotifications(me, getApplicationContext(), teamIdSet);
            AppPreferences.saveRefreshFinished(getApplicationContext(), ShareActivity.class.getSimpleName(), true);
        }
        catch(Exception ex){
            // Any failure from the request or from saving marks the refresh as not successful.
            AppPreferences.saveRefreshFinished(getApplicationContext(), ShareActivity.class.getSimpleName(), false);
        }
    }

    @Override
    protected String getTag() {
        return TAG;
    }
}
