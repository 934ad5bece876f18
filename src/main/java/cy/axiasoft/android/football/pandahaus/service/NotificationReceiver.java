/*
 * IntentService that turns a notification tap into a launch of ShareActivity. It reuses the
 * incoming intent and retargets it to ShareActivity with the launcher action and category and with
 * flags that bring an existing task forward. It also marks the intent fromNotification and puts
 * the event back under its key. A Notification3 event is checked first, so it wins when both
 * extras are present. For post-like events with an author, the author's id is also added as the
 * group to open.
 */
package cy.axiasoft.android.football.pandahaus.service;

import android.app.IntentService;
import android.content.Intent;

import cy.axiasoft.android.football.pandahaus.ShareActivity;
import cy.axiasoft.android.r360.core.model.Notification3;
import cy.axiasoft.android.r360.core.stellar.Transaction;

public class NotificationReceiver extends IntentService {
    public NotificationReceiver() {
        super("cy.axiasoft.android.football.pandahaus.service.NotificationReceiver");
    }


    @Override
    protected void onHandleIntent(final Intent intent) {

        if (intent != null) {
            if (intent.hasExtra("NOTIFICATION_EVENT")) {
                // The event is put back under the same key below, so ShareActivity reads it where
                // it expects.
                final Notification3 event = (Notification3) intent.getSerializableExtra("NOTIFICATION_EVENT");
                if (event != null) {
                    intent.setClass(this.getApplicationContext(), ShareActivity.class);
                    // NEW_TASK is needed because startActivity is called from a service context;
                    // CLEAR_TOP with SINGLE_TOP lets a running ShareActivity receive the intent
                    // instead of a new instance being created.
                    intent.addFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                    Intent.FLAG_ACTIVITY_SINGLE_TOP |
                                    Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                    );
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);

                    intent.putExtra("fromNotification", true);
                    intent.putExtra("NOTIFICATION_EVENT", event);
                    //check if we have any relevant group to open
                    if ((Notification3.NotificationType.new_post.equals(event.getType()) ||
                            Notification3.NotificationType.post_reply.equals(event.getType()) ||
                            Notification3.NotificationType.giftpack_promotion.equals(event.getType())||
                    Notification3.NotificationType.public_post.equals(event.getType())) && event.getAuthor() != null) {
                        // Only new_post, post_reply, giftpack_promotion and public_post events
                        // with an author get this extra.
                        intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP_ID", event.getAuthor().getId());
                    }

                    startActivity(intent);

                }

            } else if(intent.hasExtra("NOTIFICATION_TRANSACTION_EVENT")) {
                // Reached only when the intent has no NOTIFICATION_EVENT extra.
                final Transaction transaction = (Transaction) intent.getSerializableExtra("NOTIFICATION_TRANSACTION_EVENT");

                if(transaction!=null) {
                    intent.setClass(this.getApplicationContext(), ShareActivity.class);
                    intent.addFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                    Intent.FLAG_ACTIVITY_SINGLE_TOP |
                                    Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                    );
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);

                    intent.putExtra("fromNotification", true);
                    intent.putExtra("NOTIFICATION_TRANSACTION_EVENT", transaction);
                    startActivity(intent);
                }
            }
        }
    }
}
