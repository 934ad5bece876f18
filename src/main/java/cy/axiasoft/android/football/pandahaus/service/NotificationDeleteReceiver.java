/*
 * Broadcast receiver that, on any intent it receives, runs a new NewCountBroadcastTask with the
 * receiving context.
 */
package cy.axiasoft.android.football.pandahaus.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cy.axiasoft.android.football.pandahaus.tasks.NewCountBroadcastTask;

public class NotificationDeleteReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        new NewCountBroadcastTask(context).execute();
    }
}
