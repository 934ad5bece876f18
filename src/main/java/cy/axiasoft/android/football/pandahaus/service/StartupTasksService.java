package cy.axiasoft.android.football.pandahaus.service;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import cy.axiasoft.android.football.pandahaus.model.AppPreferences;

/**
 * Background work the main screen queues when it starts and resumes: the signed-in user's roles
 * are refreshed (GetUserRoleService) and the stored pending wallet transactions are checked
 * (PendingTransactionsService). Nothing is queued without a stored user.
 */
public class StartupTasksService extends TaggedJobIntentService {

    public static final String TAG = StartupTasksService.class.getSimpleName();

    private static final int JOB_ID = TAG.hashCode();

    public static void enqueueWork(Context context, Intent intent) {
        JobIntentService.enqueueWork(context, StartupTasksService.class, JOB_ID, intent);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    protected void onHandleWork(Intent intent) {
        if (intent == null) {
            return;
        }
        final Context context = getApplicationContext();
        if (AppPreferences.getCurrentUserFromContext(context) == null) {
            return;
        }
        GetUserRoleService.enqueue(context, new Intent(context, GetUserRoleService.class));
        JobIntentService.enqueueWork(context, PendingTransactionsService.class,
                PendingTransactionsService.TAG.hashCode(), new Intent(context, PendingTransactionsService.class));
    }
}
