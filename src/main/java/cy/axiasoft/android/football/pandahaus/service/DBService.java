/*
 * Refreshes cached data in Hawk storage from a batch of endpoints and then notifies local
 * listeners. The intent carries an action name and an array of URL suffixes, plus optional
 * parallel arrays of storage keys and timestamp keys, and two flags that pick how each URL is
 * fetched. Each suffix is fetched in turn, and a non-null result is stored under its key along
 * with the current time when a timestamp key is given. A single local broadcast carrying the
 * action follows the loop, whether or not every fetch worked.
 */
package cy.axiasoft.android.football.pandahaus.service;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import cy.axiasoft.android.football.pandahaus.tasks.ApiClientHolder;
import cy.axiasoft.android.r360.core.Session;
import cy.axiasoft.android.r360.core.view.R360Application;

import org.json.JSONArray;
import org.json.JSONObject;

public class DBService extends TaggedJobIntentService {

    public static final String TAG = DBService.class.getSimpleName();

    /**
     * Fixed for the class, so all enqueued refreshes share one work queue and run one after
     * another.
     */
    private static final int JOB_ID = DBService.class.getSimpleName().hashCode();

    public static void enqueue(Context context, Intent intent) {
        JobIntentService.enqueueWork(context, DBService.class, JOB_ID, intent);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    /**
     * Receivers filter on the DB_UPDATES action and read the extra to learn which batch finished.
     * There is no success flag, so they must reread storage themselves.
     */
    private void broadcastUpdate(String action) {
        Intent intent = new Intent();
        intent.setAction("cy.axiasoft.android.football.pandahaus.service.DB_UPDATES");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("cy.axiasoft.android.football.pandahaus.service.DB_UPDATE_ACTION", action);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        if(intent ==  null){
            return;
        }

        String action = null;
        String[] urls = null;
        String[] keys = null;
        String[] timestampKeys = null;
        boolean isArray = false;
        boolean isExternal = false;

        // Extras that are missing leave their variables at the defaults above. Keys and timestamp
        // keys are only read when present.
        try {
            action = intent.getStringExtra("cy.axiasoft.android.football.pandahaus.service.DB_UPDATE_ACTION");
            urls = intent.getStringArrayExtra("cy.axiasoft.android.football.pandahaus.service.DB_UPDATE_URLS");

            if(intent.hasExtra("cy.axiasoft.android.football.pandahaus.service.DB_UPDATE_KEYS")) {
                keys = intent.getStringArrayExtra("cy.axiasoft.android.football.pandahaus.service.DB_UPDATE_KEYS");
            }
            if(intent.hasExtra("cy.axiasoft.android.football.pandahaus.service.DB_TIMESTAMP_KEYS")) {
                timestampKeys = intent.getStringArrayExtra("cy.axiasoft.android.football.pandahaus.service.DB_TIMESTAMP_KEYS");
            }
            isArray = intent.getBooleanExtra("cy.axiasoft.android.football.pandahaus.service.IS_ARRAY", false);
            isExternal = intent.getBooleanExtra("cy.axiasoft.android.football.pandahaus.service.IS_EXTERNAL", false);
        }
        catch(Exception ignored){

        }
        // Without an action there is nothing to broadcast, and without URLs nothing to fetch, so
        // the job ends with no broadcast.
        if(action == null || urls == null){
            return;
        }

        Session session = ApiClientHolder.getClient(getApplicationContext());

        // Position index shared by urls, keys and timestampKeys. When keys or timestampKeys are
        // present they must have at least as many entries as urls, because entries are matched by
        // position.
        int ticketCounter = 0;

        for(String urlSuffix : urls){

            // The key defaults to the suffix itself. For example, urls {"a","b"} with no keys are
            // stored under "a" and "b".
            String key = urlSuffix;
            String timestampKey = null;
            if(keys != null){
                key = keys[ticketCounter];
            }
            if(timestampKeys != null){
                timestampKey = timestampKeys[ticketCounter];
            }
            try {
                // isArray is checked first, so when both flags are set the array fetch is used and
                // isExternal is ignored.
                if(isArray) {
                    JSONArray array = session.getArrayWithFlag(urlSuffix, false);
                    if (array != null) {
                        R360Application.putHawkArray(key, array);
                        if (timestampKey != null) {
                            // The timestamp is written only after a non-null result was stored, so
                            // it marks the last successful refresh of that key.
                            R360Application.putHawkLong(timestampKey, System.currentTimeMillis());
                        }
                    }
                }
                else if(isExternal) {
                    // External URLs go through getJsonObject, while the default branch uses
                    // getSessionObject with the same false flag as the array call.
                    JSONObject object = session.getJsonObject(urlSuffix);

                    if(object != null) {
                        R360Application.putHawkObject(key, object);
                        if(timestampKey != null){
                            R360Application.putHawkLong(timestampKey, System.currentTimeMillis());
                        }
                    }
                }
                else {
                    JSONObject object = session.getSessionObject(urlSuffix, false);

                    if(object != null) {
                        R360Application.putHawkObject(key, object);
                        if(timestampKey != null){
                            R360Application.putHawkLong(timestampKey, System.currentTimeMillis());
                        }
                    }
                }
            } catch(Exception ignored){
            } finally{
                // The increment is in finally so that a URL whose fetch throws still advances the
                // index, keeping later URLs paired with their own keys.
                ticketCounter++;
            }
        }
        // Sent once after every URL was attempted, even when all fetches failed.
        broadcastUpdate(action);
    }
}
