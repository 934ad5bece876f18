/*
 * Marks the user's events as read on the server, resets the stored activity counter to 0, and
 * sends a local broadcast that announces the new count. The context is held weakly, and if it has
 * already been collected when the work starts, nothing happens.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.r360.core.Session;

import java.lang.ref.WeakReference;

public class NewCountBroadcastTask extends AsyncTask<Void, Void, Void> {

    private WeakReference<Context> contextRef;
    public NewCountBroadcastTask(Context context){
        this.contextRef = new WeakReference<>(context);
    }

    @Override
    protected Void doInBackground(Void... params) {
        if(contextRef.get() == null){
            return null;
        }

        Session session = ApiClientHolder.getClient(contextRef.get());
        try {
            // All three steps share one try block, so if marking as read throws, the counter reset
            // and the broadcast are skipped.
            MarkEventsReadTask.markEventsRead(session);
            AppPreferences.saveIntPref(com.facebook.FacebookSdk.getApplicationContext(), "COUNT_MY_ACTIVITY", 0);
            Intent intent = new Intent();
            intent.setAction("cy.axiasoft.android.football.pandahaus.service.NEW_COUNT_UPDATE_RECEIVER");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            LocalBroadcastManager.getInstance(contextRef.get()).sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
