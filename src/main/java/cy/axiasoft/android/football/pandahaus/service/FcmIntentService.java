package cy.axiasoft.android.football.pandahaus.service;

import android.content.Intent;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import cy.axiasoft.android.football.pandahaus.ConversationActivity;
import cy.axiasoft.android.football.pandahaus.ConversationActivityFansChat;
import cy.axiasoft.android.football.pandahaus.ConversationActivityFeed;
import cy.axiasoft.android.football.pandahaus.ConversationActivityForum;
import cy.axiasoft.android.football.pandahaus.ConversationActivityHybrid;
import cy.axiasoft.android.football.pandahaus.ConversationActivityHybridChat;
import cy.axiasoft.android.football.pandahaus.ConversationActivityHybridMass;
import cy.axiasoft.android.football.pandahaus.SalleDePresseActivity;
import cy.axiasoft.android.football.pandahaus.ShareActivity;
import cy.axiasoft.android.football.pandahaus.SupportActivity;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.NotificationHelper;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.util.RoomPermissions;
import cy.axiasoft.android.r360.core.graphics.Logger;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.ForumType;
import cy.axiasoft.android.r360.core.model.Notification3;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.view.R360Application;

import java.util.Map;

import org.json.JSONObject;

/**
 * Listens for messages from the Fcm server.
 *
 * It receives new Notification3 messages and either forwards them to the visible activity or shows
 * them as a Notification to the user.
 *
 */
public class FcmIntentService extends FirebaseMessagingService {

	public static final String TAG = FcmIntentService.class.getSimpleName();

	/**
	 * Extracts the text payload. A "message" data field wins over the notification body, and only
	 * non-null text reaches handleMessage; otherwise the message is logged and dropped.
	 */
	@Override
	public void onMessageReceived(RemoteMessage remoteMessage){
		if(remoteMessage == null) {
			Log.d(TAG, "Message: remoteMessage=NULL");
			return;
		}

		String from = remoteMessage.getFrom();

		String message = null;

		Map<String,String> values = remoteMessage.getData();
		if(values != null){
			if(values.containsKey("message")){
				message = values.get("message");
			}
		}

		// Falls back to the notification body only when the data map had no "message" key or
		// mapped it to null.
		if(message == null){
			RemoteMessage.Notification n = remoteMessage.getNotification();
			if(n!=null){
				message = n.getBody();
			}
		}

		if(message == null){
			Log.d(TAG, "Message: NULL");
			return;
		}

		Log.d(TAG, "From: " + from);
		Logger.logInfo(TAG, "Message: " + message);

		handleMessage(message);
	}

	/**
	 * A new token invalidates the earlier registration. Both the sent and the sending flags are
	 * cleared before registering again, so stored state never claims the new token was already
	 * sent.
	 */
	@Override
	public void onNewToken(String token){
		super.onNewToken(token);

		// reset the stored token registration state
		AppPreferences.saveSentTokenToServer(false, getApplicationContext());
		AppPreferences.saveSendingTokenToServer(false, getApplicationContext());
		Logger.logInfo(TAG, "checkPlayServicesAndRegister Refreshed token");
		// Save the NEW token to the server
		AppUtils.registerGcmToken(getApplicationContext(), token);
	}

	/**
	 * Filters and routes one JSON-encoded Notification3. Every discard is a silent return, and any
	 * exception is caught and only printed. Ownership and sender checks run before counters and
	 * refresh flags, so a discarded message changes no local state.
	 */
	private void handleMessage(String data) {
		// don't notify if notifications are disabled for this user
		if(!NotificationHelper.areNotificationsEnabled(getApplicationContext())){
			return;
		}

		// now process the message
		try {
            JSONObject jo = new JSONObject(data);
            Notification3 transaction = CoreEntityFactory.parseNotification(jo);
            if(transaction==null) {
                return;
            }
            if(transaction.getType()==null){
                return;
            }
            Entity me = AppPreferences.getCurrentUserFromContext(getApplicationContext());
            if(me==null) {
                return;
            }
            // check if it should be notified or discarded
            if(!NotificationHelper.isNotifiable(transaction))
            {
                return;
            }
            // check if it is being sent to "me"
			if(!Notification3.NotificationType.public_post.equals(transaction.getType())
					&& !Notification3.NotificationType.giftpack_promotion.equals(transaction.getType())) {
				// Match events get no owner check; they only need the current user to be enabled.
				if(!NotificationHelper.isMatchEvent(transaction)) {
					// if it is not a match event, check the owner
					if(transaction.getOwner()==null){
						return;
					}else{
						// if the owner is not me, discard
						if(!me.getId().equals(transaction.getOwner().getId())){
							return;
						}
					}
				}
				else{
					// if it is a match event and the current user is not enabled, discard
					boolean isEnabled = AppPreferences.isCurrentUserEnabled(getApplicationContext());
					if(!isEnabled){
						return;
					}
					else{
						// give it a unique id so it is shown as a new notification every time
						transaction.setId(System.nanoTime());
					}
				}

				// discard if the reply context was authored by the current user
				if(transaction.getReference()!=null){
					if(transaction.getReference().getAuthor()!=null) {
						if(transaction.getReference().getAuthor().getId().equals(me.getId())){
							return;
						}
					}
				}

				// discard if the post context was authored by the current user
				if(transaction.getContext()!=null) {
					if(transaction.getContext().getAuthor()!=null){
						if(transaction.getContext().getAuthor().getId().equals(me.getId())){
							return;
						}
					}
				}
			}
			else {
				// A public post or promotion without a room is dropped. The nanoTime id then keeps
				// repeated posts from replacing each other.
				if(transaction.getAuthor()==null){
					return;
				}
				// public post case always proceed
				transaction.setId(System.nanoTime());
			}

			// now, the sender of the transaction must be someone else
			Entity sender = transaction.getContact();
			// A missing sender does not block the message; only a sender equal to the current user
			// does.
			if(sender!=null) {
				if (me.getId().equals(sender.getId())) {
					return;
				}
			}

			// payment notifications are only forwarded to the barcode payment receiver
			if(Notification3.NotificationType.payer_notification.equals(transaction.getType())){
				// Payment notifications stop here in every case. Without a transaction id nothing
				// is broadcast, and they never touch counters, refresh flags or the notification
				// tray.
				if(transaction.getHeadline()!=null){
					broadcastBarcodePayment(transaction.getHeadline(), transaction.getBody());
				}
				return;
			}

			// check if the main activity is in foreground
            boolean mainScreenVisible = R360Application.isVisible(ShareActivity.TAG);
	        // update local stats of unseen event arrivals
			if(Notification3.NotificationType.new_post.equals(transaction.getType()) || Notification3.NotificationType.post_reply.equals(transaction.getType()) || Notification3.NotificationType.giftpack_promotion.equals(transaction.getType()) || Notification3.NotificationType.public_post.equals(transaction.getType()) ){
				// Each post-like event with a room increments exactly one counter: my teams (only
				// when that section is shown), else public rooms, else my rooms. Known, private
				// and personal non-conversation rooms are not counted. Each step is a read,
				// increment and save followed by a count broadcast, e.g. a stored 4 becomes 5.
				if(transaction.getAuthor()!=null) {
					Room room = transaction.getAuthor();
					if(ForumType.CONVERSATION.equals(room.getRoomType())){
						// conversation room
						if(AppUtils.shouldShowMyTeamSection(getApplicationContext()) && room.isMyTeam()) {
							int counter = AppPreferences.getIntPref(getApplicationContext(), "COUNT_MY_TEAMS");
							counter++;
							AppPreferences.saveIntPref(getApplicationContext(), "COUNT_MY_TEAMS", counter);
							broadcastCountUpdate();
						}
						else if (room.isPublicRoom()) {
							// this is a room of public category
							int counter = AppPreferences.getIntPref(getApplicationContext(), "COUNT_MY_PUBLIC_ROOMS");
							counter++;
							AppPreferences.saveIntPref(getApplicationContext(), "COUNT_MY_PUBLIC_ROOMS", counter);
							broadcastCountUpdate();
						}
						else {
							// all other
							int counter = AppPreferences.getIntPref(getApplicationContext(), "COUNT_MY_ROOMS");
							counter++;
							AppPreferences.saveIntPref(getApplicationContext(), "COUNT_MY_ROOMS", counter);
							broadcastCountUpdate();
						}
					}else if(RoomPermissions.isKnownRoom(room.getId()) || RoomPermissions.isPrivateRoom(room) || ForumType.PERSONAL.equals(room.getRoomType())){
						// not counted
					}else{
						if(AppUtils.shouldShowMyTeamSection(getApplicationContext()) && room.isMyTeam()) {
							int counter = AppPreferences.getIntPref(getApplicationContext(), "COUNT_MY_TEAMS");
							counter++;
							AppPreferences.saveIntPref(getApplicationContext(), "COUNT_MY_TEAMS", counter);
							broadcastCountUpdate();
						}
						else if (room.isPublicRoom()) {
							// this is a room of public category
							int counter = AppPreferences.getIntPref(getApplicationContext(), "COUNT_MY_PUBLIC_ROOMS");
							counter++;
							AppPreferences.saveIntPref(getApplicationContext(), "COUNT_MY_PUBLIC_ROOMS", counter);
							broadcastCountUpdate();
						}
						else {
							// all other
							int counter = AppPreferences.getIntPref(getApplicationContext(), "COUNT_MY_ROOMS");
							counter++;
							AppPreferences.saveIntPref(getApplicationContext(), "COUNT_MY_ROOMS", counter);
							broadcastCountUpdate();
						}
					}
				}
			}
	        else if(Notification3.NotificationType.contact_requested.equals(transaction.getType())){
				int counter = AppPreferences.getIntPref(getApplicationContext(), "COUNT_MY_REQUESTS");
				counter++;
				AppPreferences.saveIntPref(getApplicationContext(), "COUNT_MY_REQUESTS", counter);
				broadcastCountUpdate();
			}
			else if(Notification3.NotificationType.contact_joined_by_followcode.equals(transaction.getType())){
				// just broadcast an update
				broadcastCountUpdate();
			}
			// check if a conversation activity is in foreground
			boolean conversationVisible=false;
			// Only post-like events with a room can mark a conversation screen as visible; every
			// other type leaves conversationVisible false.
			if(Notification3.NotificationType.new_post.equals(transaction.getType()) || Notification3.NotificationType.post_reply.equals(transaction.getType()) || Notification3.NotificationType.giftpack_promotion.equals(transaction.getType()) || Notification3.NotificationType.public_post.equals(transaction.getType()) ){
                if (transaction.getAuthor() != null) {
                	conversationVisible = (R360Application.isVisible(SupportActivity.TAG)
							|| R360Application.isVisible(ConversationActivity.TAG)
							|| R360Application.isVisible(ConversationActivityHybrid.TAG)
							|| R360Application.isVisible(ConversationActivityHybridMass.TAG)
							|| R360Application.isVisible(ConversationActivityHybridChat.TAG)
							|| R360Application.isVisible(ConversationActivityFansChat.TAG)
							|| R360Application.isVisible(SalleDePresseActivity.TAG)
							|| R360Application.isVisible(ConversationActivityForum.TAG)
							|| R360Application.isVisible(ConversationActivityFeed.TAG)) && transaction.getAuthor()!=null;
                }
            }

			// add update on activity feed activity or fragment
			RefreshFlags.markRefresh(getApplicationContext(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_ACTIVITY_FEED");

			// The activity-feed flag above is set for every message that got this far. The
			// branches below only add flags by type, and mail adds none.
			if(Notification3.NotificationType.new_mail_received.equals(transaction.getType())){
				// no further refresh for mail
			}
			else if(Notification3.NotificationType.new_post.equals(transaction.getType()) || Notification3.NotificationType.post_reply.equals(transaction.getType()) || Notification3.NotificationType.giftpack_promotion.equals(transaction.getType()) || Notification3.NotificationType.public_post.equals(transaction.getType()) ){
				RefreshFlags.markRefresh(
					getApplicationContext()
					, "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME"
					, "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_HAUS"
					, "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_PENTHAUS"
					, "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_ROOMS"
					, "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_FORUMS"
					, "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE"
					, "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_CONVERSATIONS"
					, "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_GROUPS"
					, "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_MY_TEAM"
					, "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_REQUESTS"
					, "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_FEATURED"
				);
			}
			else if(Notification3.NotificationType.contact_requested.equals(transaction.getType())){
				RefreshFlags.markRefresh(getApplicationContext(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_REQUESTS");
			}

			// ready to fill the notification

			// I might not want to notify the user if the rsuite activity is visible
			boolean dontNotify = mainScreenVisible || conversationVisible;

			// Journalist access on the room overrides visibility. A system notification is shown
			// even while the app or a conversation is on screen, and no in-app broadcast follows.
			if(RoomPermissions.hasJournalistAccess(getApplicationContext(), transaction.getAuthor())){
            	NotificationHelper.showNotification(getApplicationContext(), transaction);
				return;
			}

			// Three outcomes. With nothing visible, a system notification is shown and a plain
			// NOTIFY broadcast goes out. With only the main screen visible, the event itself goes
			// to the main activity. With a conversation visible, it goes to conversation screens.
			// The in-app paths never show a system notification.
			if(!dontNotify) {
				// the user is not in the app screens, show a notification
				NotificationHelper.showNotification(getApplicationContext(), transaction);
				Intent intent = new Intent();
				// setPackage limits delivery to receivers in this app.
				intent.setPackage(getPackageName());

				intent.setAction("cy.axiasoft.android.football.pandahaus.service.NotifyServiceAction_RSuiteActivity");
				intent.putExtra("WHICH", "NotifyServiceAction_RSUITE_WHICH_ACTION_NOTIFY");

				getApplicationContext().sendBroadcast(intent);
			}
			else {
				if(!conversationVisible) {
					// if the user is on the home screen, then push the data to the activity
					NotificationHelper.fillNotificationContent(getApplicationContext(), transaction);
					Intent intent = new Intent();
					intent.setPackage(getPackageName());

					intent.setAction("cy.axiasoft.android.football.pandahaus.service.NotifyServiceAction_RSuiteActivity");
					intent.putExtra("WHICH", "NotifyServiceAction_RSUITE_WHICH_ACTION_NOTIFY_EVENT");
					intent.putExtra("NOTIFICATION_EVENT", transaction);

					getApplicationContext().sendBroadcast(intent);
				}
				else{
					// no notification, the conversation activity receives the event
					NotificationHelper.fillNotificationContent(getApplicationContext(), transaction);
					Intent intent = new Intent("cy.axiasoft.android.football.pandahaus.service.NotifyServiceAction_ConversationActivity");
					intent.setPackage(getPackageName());
					intent.putExtra("NOTIFICATION_EVENT", transaction);

					getApplicationContext().sendBroadcast(intent);
				}
			}

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * Sent through LocalBroadcastManager, so only receivers registered in this process get it. The
	 * amount extra is left out when null, so receivers must handle its absence.
	 */
	private void broadcastBarcodePayment(String transactionId, String fullBillAmountString) {
		Intent intent = new Intent();
		intent.setAction("cy.axiasoft.android.football.pandahaus.service.BARCODE_PAYMENT_RECEIVER");
		intent.putExtra("transactionId", transactionId);
		if(fullBillAmountString!=null) {
			intent.putExtra("fullBillAmountString", fullBillAmountString);
		}
		intent.addCategory(Intent.CATEGORY_DEFAULT);

		androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
	}

	/**
	 * Carries no data; receivers have to read the stored counters themselves.
	 */
	private void broadcastCountUpdate() {
		Intent intent = new Intent();
		intent.setAction("cy.axiasoft.android.football.pandahaus.service.NEW_COUNT_UPDATE_RECEIVER");
		intent.addCategory(Intent.CATEGORY_DEFAULT);

		androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
	}


}
