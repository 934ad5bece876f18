/*
 * Builds Android notifications for app events and wallet transactions, and decides which screen to
 * open when the user acts on an event. showNotification works in a fixed order: it creates the
 * channels once per process, guarded by the static channelsCreated flag, then calls
 * fillNotificationContent, then fetches a bitmap asynchronously. fillNotificationContent picks a
 * title, subtitle, icon, image, channel and sound for each event type and writes them back onto
 * the event through its setters. The bitmap callback reads those values back from the event, and
 * it is only inside that callback that the notification is built and posted. The type lists are
 * static and built lazily; isMatchEvent and isNotifiable test membership in them.
 * openNotificationTarget and openThread route an opened event to conversation, points, comments,
 * post, match or forum screens, in some cases after an asynchronous load.
 */
package cy.axiasoft.android.football.pandahaus.util;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Html;

import androidx.core.app.NotificationCompat;
import androidx.preference.PreferenceManager;

import androidx.core.content.ContextCompat;
import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.ForumThreadActivity;
import cy.axiasoft.android.football.pandahaus.MatchDetailsActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.ShareActivity;
import cy.axiasoft.android.football.pandahaus.SinglePostActivity;
import cy.axiasoft.android.football.pandahaus.ThreadCommentsActivity;
import cy.axiasoft.android.football.pandahaus.ThreadPointsActivity;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.service.NotificationDeleteReceiver;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadLoadTask;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadViewTask;
import cy.axiasoft.android.football.pandahaus.tasks2.MatchTask;
import cy.axiasoft.android.r360.core.listener.BitmapListener;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Draft;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.ExternalRef;
import cy.axiasoft.android.r360.core.model.ForumType;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.Notification3;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.stellar.Asset;
import cy.axiasoft.android.r360.core.stellar.Transaction;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;
import cy.axiasoft.android.r360.core.view.R360Application;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Class that displays a Notification with parsed Notification data in it.
 */
public class NotificationHelper {

    /**
     * Set to true at the end of createNotificationChannels and checked by both show methods, so
     * channel setup runs at most once per process in the normal path. It is a plain static, not
     * stored anywhere, so it starts over as false whenever the process restarts.
     */
    static boolean channelsCreated = false;

    /**
     * Current channel IDs, each registered in createNotificationChannels. fillNotificationContent
     * stores one of them in the event's caption, and showNotification reads it from there. Android
     * fixes a channel's sound and importance once the channel exists, so changing either means
     * using a new ID. The older IDs listed below are deleted on every channel setup.
     */
    private static String systemChannelId = "cy.axiasoft.android.r360.core.model.futbol_SystemN";
    private static String silentChannelId = "cy.axiasoft.android.r360.core.model.futbol_SilentN";
    private static String conversationsChannelId = "cy.axiasoft.android.r360.core.model.futbolConversationsN";
    private static String ownTeamGoalChannelId = "cy.axiasoft.android.r360.core.model.futbolMatchesOwnTeamGoal";
    private static String ownTeamReceivedGoalChannelId = "cy.axiasoft.android.r360.core.model.futbolMatchesOwnTeamReceivedGoal";
    private static String matchGoalChannelId = "cy.axiasoft.android.r360.core.model.futbolMatchesGoal";
    private static String matchEventsChannelId = "cy.axiasoft.android.r360.core.model.futbolMatchEvents";
    private static String matchPlayerEventsChannelId = "cy.axiasoft.android.r360.core.model.futbolMatchPlayerEvents";
    private static String predictionsChannelId = "cy.axiasoft.android.r360.core.model.futbolMatchPredictions";
    private static String transactionsChannelId = "cy.axiasoft.android.r360.core.model.futbolTransactionsN";

    /**
     * Shared fallback notification id. It is never reassigned in this class, so every event left
     * on this id replaces the previous one in the tray, because NotificationManager.notify with an
     * existing id updates that notification.
     */
    private static int notificationId = 1;

    /**
     * Channel IDs that are now superseded. createNotificationChannels deletes each of them before
     * creating the current set, so users do not see duplicate channels in system settings.
     */
    private static String legacySystemChannelId = "cy.axiasoft.android.r360.core.model.futbol_System";
    private static String legacySilentChannelId = "cy.axiasoft.android.r360.core.model.futbol_Silent";
    private static String legacyConversationsChannelId = "cy.axiasoft.android.r360.core.model.futbolConversations";
    private static String legacyMatchesChannelId = "cy.axiasoft.android.r360.core.model.futbolMatches";
    private static String legacyTransactionsChannelId = "cy.axiasoft.android.r360.core.model.futbolTransactions";

    /**
     * Each list stays null until its getter first runs. After that the same ArrayList instance is
     * returned on every call, so a caller that changes it also changes later isMatchEvent and
     * isNotifiable results.
     */
    private static List<Notification3.NotificationType> notifiableEventTypes, matchEventTypes, trackedEventTypes;

    /**
     * Fills the Notification content.
     */
    public static void fillNotificationContent(Context context, Notification3 event) {
        // The method reads the event's author room, contact, context post and reference, chooses
        // display values by type, and stores them on the event: priority becomes the notification
        // id, label the title, subtype the icon resource, caption the channel id and summary the
        // sound URI. showNotification depends on these fields, so this method must run before the
        // notification is built.
        Notification3.NotificationType type = event.getType();

        Room room = event.getAuthor();
        Member contact = event.getContact();
        Post2 thread = event.getContext();
        Draft reference = event.getReference();

        // These defaults apply unchanged to any non-plain type that no branch below matches, for
        // example payer_notification: system channel, app name as title, launcher icon, the shared
        // id and a null subtitle unless the event has a link.
        String channelId = systemChannelId;;
        String title = context.getResources().getString(R.string.app_name);
        String subtitle = null;
        String minuteText = "";
        Uri defaultSoundUri = null;
        String imageUrl = null;
        int iconId = R.drawable.ic_launcher;
        // This local variable hides the static field but starts with its value. The new_post
        // branch compares the two to tell whether a room id has already been taken.
        int notificationId = NotificationHelper.notificationId;

        // Builds a minute prefix only when the minute is non-blank and is not "0". Examples:
        // minute "45" with extra "2" gives "45+2'  "; minute "90" with extra "0" or a blank extra
        // gives "90'  "; minute "0" leaves it empty. The prefix starts the titles of card and goal
        // events.
        if(event.getDetailText() != null && event.getDetailText().getMinute() != null && event.getDetailText().getMinute().trim().length() > 0
                && !event.getDetailText().getMinute().equals("0")) {
            if(event.getDetailText().getExtraMinute() != null && event.getDetailText().getExtraMinute().trim().length() > 0
                    && !event.getDetailText().getExtraMinute().equals("0")) {
                // We have extra minutes
                minuteText = event.getDetailText().getMinute() + "+" + event.getDetailText().getExtraMinute() + "'  ";
            } else {
                minuteText = event.getDetailText().getMinute() + "'  ";
            }
        }

        // A non-blank link, trimmed, becomes the subtitle first. Most branches below fill in the
        // subtitle only while it is still null, so the link wins over their defaults. The
        // public_post and giftpack branches can overwrite it.
        if(event.getLink() != null && event.getLink().trim().length() > 0) {
            subtitle = event.getLink().trim();
        }

        // plain_message skips the whole type chain and is handled by the else branch at the end.
        if(!Notification3.NotificationType.plain_message.equals(type)) {
            iconId = R.drawable.ic_launcher;

            // A digest keeps the shared id, so each new digest replaces the one before it instead
            // of adding another entry.
            if(Notification3.NotificationType.events_digest_message.equals(type)) {
                channelId = systemChannelId;
                if(subtitle == null) {
                    subtitle = context.getResources().getString(R.string.app_name);
                }
                notificationId = NotificationHelper.notificationId;
                title = "New events";
            } else if(Notification3.NotificationType.project_join.equals(type)) {
                channelId = systemChannelId;
                // Without a contact only the channel changes; the title and id keep their
                // defaults. With a contact, that contact's id becomes the notification id, so
                // repeated follows by the same person replace each other.
                if(contact != null) {
                    if(subtitle == null) {
                        subtitle = contact.buildName(true);
                    }
                    title = context.getString(R.string.evt_started_following);
                    notificationId = contact.getId().intValue();
                    imageUrl = contact.getThumbnailUrl();
                }
            } else if(Notification3.NotificationType.points_give.equals(type) &&
                    (thread != null || event.getReference() != null) && contact != null) {
                channelId = systemChannelId;
                if(subtitle == null) {
                    subtitle = contact.buildName(true);
                }
                title = context.getString(R.string.evt_personal_ponts);
                notificationId = contact.getId().intValue();
                imageUrl = contact.getThumbnailUrl();
            } else if(Notification3.NotificationType.blog_repost.equals(type) &&
                    (thread != null || event.getReference() != null) && contact != null) {
                channelId = systemChannelId;
                if(subtitle == null) {
                    subtitle = contact.buildName(true);
                }
                title = context.getString(R.string.evt_reposted);
                notificationId = contact.getId().intValue();
                imageUrl = contact.getThumbnailUrl();
            } else if((Notification3.NotificationType.blog_like.equals(type) ||
                            Notification3.NotificationType.blog_extended_like.equals(type))
                    && (thread != null || event.getReference() != null) && contact != null) {
                // A like and a super-like share the channel, id and image. They differ only in the
                // title string; the subtitle in both cases falls back to the contact's name.
                channelId = systemChannelId;
                notificationId = contact.getId().intValue();
                imageUrl = contact.getThumbnailUrl();
                if(Notification3.NotificationType.blog_like.equals(type)) {
                    title = context.getString(R.string.evt_liked);
                    if(subtitle == null) {
                        subtitle = contact.buildName(true);
                    }
                } else {
                    title = context.getString(R.string.evt_superliked);
                    if(subtitle == null) {
                        subtitle = contact.buildName(true);
                    }
                }
            } else if(Notification3.NotificationType.contact_requested.equals(type)) {
                channelId = systemChannelId;
                if(contact != null && subtitle == null) {
                    subtitle = contact.buildName(true);
                }
                if(contact != null) {
                    // The "{name}" placeholder in the resource string is replaced with the
                    // contact's full name. Without a contact the generic request text is shown,
                    // and the event's own id keeps separate requests apart.
                    title = context.getString(R.string.notify_requested_direct_contact).replace("{name}", contact.buildName(true));
                    notificationId = contact.getId().intValue();
                    imageUrl = contact.getThumbnailUrl();
                } else {
                    title = context.getString(R.string.direct_contact_request);
                    notificationId = event.getId().intValue();
                }
                iconId = R.drawable.notif_user_add;
            } else if(Notification3.NotificationType.contact_joined_by_followcode.equals(type)) {
                channelId = systemChannelId;
                if(contact != null && subtitle == null) {
                    subtitle = contact.buildName(true);
                }
                if(contact != null) {
                    // Same pattern as a contact request, but with the follow-code string. It also
                    // uses the add-user icon.
                    title = context.getString(R.string.notify_direct_contact_using_code).replace("{name}", contact.buildName(true));
                    notificationId = contact.getId().intValue();
                    imageUrl = contact.getThumbnailUrl();
                } else {
                    title = context.getString(R.string.direct_contact_request);
                    notificationId = event.getId().intValue();
                }
                iconId = R.drawable.notif_user_add;
            } else if(Notification3.NotificationType.registered_sent_invitation_pts.equals(type)) {
                channelId = systemChannelId;
                if(contact != null && subtitle == null) {
                    subtitle = contact.buildName(true);
                }
                // The "{points}" placeholder is filled only when the payload reports a positive
                // count. For example, 50 points gives "50" in the text, while 0 points or a
                // missing payload removes the placeholder entirely.
                String tokenPrizeMessage = context.getString(R.string.wallet_creation_got_points);
                if(event.getPayload() != null) {
                    int tokensReceived = event.getPayload().getPoints();
                    if(tokensReceived > 0) {
                        tokenPrizeMessage = tokenPrizeMessage.replace("{points}", "" + tokensReceived);
                    } else {
                        tokenPrizeMessage = tokenPrizeMessage.replace("{points}", "");
                    }
                } else {
                    tokenPrizeMessage = tokenPrizeMessage.replace("{points}", "");
                }

                title = tokenPrizeMessage;
                if(contact != null) {
                    notificationId = contact.getId().intValue();
                    imageUrl = contact.getThumbnailUrl();
                } else {
                    notificationId = event.getId().intValue();
                }
                iconId = R.drawable.ic_v_tfc;
            } else if((Notification3.NotificationType.new_post.equals(type) || Notification3.NotificationType.post_reply.equals(type))
                    && (thread != null || reference != null)) {
                // New posts and replies go to the conversation channel. A room's id becomes the
                // notification id, so later posts in the same room replace the earlier
                // notification. The icon depends on whether the room is a conversation.
                channelId = conversationsChannelId;
                if(room != null) {
                    notificationId = room.getId().intValue();
                    imageUrl = room.getPrimaryMediaUrl();
                    if(!ForumType.CONVERSATION.equals(room.getRoomType())) {
                        iconId = R.drawable.ic_action_info;
                    } else {
                        iconId = R.drawable.ic_comment_overlay;
                    }
                } else {
                    iconId = R.drawable.ic_comment_overlay;
                }
                title = Notification3.NotificationType.post_reply.equals(event.getType()) ? context.getString(R.string.new_reply) : context.getString(R.string.new_post);
                if(event.getReference() != null) {
                    // The post's parent id is used only when no room id has replaced the default.
                    // For example, with no room and a reference whose parent id is 812, the id
                    // becomes 812.
                    if (notificationId == NotificationHelper.notificationId && event.getReference().getParentId() != null && event.getReference().getParentId() > 0) {
                        notificationId = event.getReference().getParentId().intValue();
                    }
                    if (room != null && ForumType.CONVERSATION.equals(room.getRoomType())) {
                        // In conversation rooms the image shown is the thumbnail of the post
                        // owner, not the room's media.
                        imageUrl = event.getReference().getOwner().getThumbnailUrl();
                    }
                } else {
                    // This branch runs only when the reference is null, so the branch condition
                    // guarantees that getContext() is non-null here.
                    if (notificationId == NotificationHelper.notificationId && event.getContext().getParentId() != null && event.getContext().getParentId() > 0) {
                        notificationId = event.getContext().getParentId().intValue();
                    }
                    if (room != null && ForumType.CONVERSATION.equals(room.getRoomType())) {
                        imageUrl = event.getContext().getOwner().getThumbnailUrl();
                    }
                }

                // The default subtitle is put together from parts. It always starts with the post
                // word, adds the reply word for replies, and adds the "in" text plus the room name
                // only for rooms that are unflagged and are not conversations.
                if (subtitle == null) {
                    subtitle = context.getString(R.string.notify_post) + " ";
                    if (Notification3.NotificationType.post_reply.equals(event.getType())) {
                        subtitle += context.getString(R.string.notify_reply) + " ";
                    }
                    if (room != null && !ForumType.CONVERSATION.equals(room.getRoomType()) && !room.isFlagged()) {
                        subtitle += context.getString(R.string.notify_in) + room.getDisplayName();
                    }
                }
            } else if(Notification3.NotificationType.public_post.equals(type)) {
                // For a public post with a room, the subtitle is overwritten without regard to any
                // link set earlier. The room's id groups these notifications the same way it does
                // for new posts.
                channelId = conversationsChannelId;
                title = context.getString(R.string.new_post);
                if(room != null) {
                    notificationId = room.getId().intValue();
                    imageUrl = room.getPrimaryMediaUrl();
                    subtitle = context.getString(R.string.notify_post) + " ";
                    subtitle += context.getString(R.string.notify_in) + room.getDisplayName();
                    iconId = R.drawable.ic_action_info;
                } else {
                    iconId = R.drawable.ic_comment_overlay;
                }

                // When the reference has a non-blank body, the room text moves up into the title
                // and the trimmed body becomes the subtitle. For example, a body of " Hello "
                // gives a subtitle of "Hello".
                if(event.getReference() != null && event.getReference().getBody() != null && event.getReference().getBody().trim().length() > 0) {
                    if(room != null) {
                        title = context.getString(R.string.notify_post) + " ";
                        title += context.getString(R.string.notify_in) + room.getDisplayName();
                        notificationId = room.getId().intValue();
                        imageUrl = room.getPrimaryMediaUrl();
                        iconId = R.drawable.ic_action_info;
                    }
                    subtitle = event.getReference().getBody().trim();
                }
            } else if(Notification3.NotificationType.giftpack_promotion.equals(type)) {
                // Gift packs use the transactions channel with the wallet sound. The event id is
                // the starting id, and a room id takes its place when there is a room.
                channelId = transactionsChannelId;
                notificationId = event.getId().intValue();
                defaultSoundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.wallet_base);
                iconId = R.drawable.ic_v_tfc;
                title = context.getString(R.string.giftpack);
                if (room != null) {
                    notificationId = room.getId().intValue();
                    imageUrl = room.getPrimaryMediaUrl();
                    subtitle = context.getString(R.string.giftpack) + " ";
                    subtitle += context.getString(R.string.notify_in) + room.getDisplayName();
                }
                // Non-blank context text becomes the subtitle, and the room text moves into the
                // title, in the same way as public posts.
                if (event.getContext() != null && event.getContext().getText() != null && event.getContext().getText().trim().length() > 0) {
                    if (room != null) {
                        title = context.getString(R.string.giftpack) + " ";
                        title += context.getString(R.string.notify_in) + room.getDisplayName();
                        notificationId = room.getId().intValue();
                        imageUrl = room.getPrimaryMediaUrl();
                    }
                    subtitle = event.getContext().getText().trim();
                }
                // When the event has a target, a thumbnail path built from the target's id
                // replaces the room image as the image fetched for the large icon.
                if (event.getTarget() != null) {
                    imageUrl = "/coil-web/file?id=" + event.getTarget().getId() + "&type=thumb";
                }

                // Unlike other types, here the link replaces the title. Because this step runs
                // last, the link wins over both of the title choices above.
                if (event.getLink() != null && event.getLink().trim().length() > 0) {
                    title = event.getLink().trim();
                }
            } else if(Notification3.NotificationType.new_invitation_received.equals(type) && room != null) {
                // All three invitation branches need a room; without one, the event falls through
                // to the defaults. The event id is the notification id, so each invitation keeps
                // its own notification.
                channelId = systemChannelId;
                if(subtitle == null) {
                    subtitle = room.getDisplayName();
                }
                title = context.getString(R.string.evt_new_invitation_received);
                notificationId = event.getId().intValue();
                imageUrl = room.getPrimaryMediaUrl();
            } else if(Notification3.NotificationType.invitation_accepted.equals(type) && room != null) {
                channelId = systemChannelId;
                if(subtitle == null) {
                    subtitle = room.getDisplayName();
                }
                title = context.getString(R.string.evt_invitation_accepted);
                notificationId = event.getId().intValue();
                imageUrl = room.getPrimaryMediaUrl();
            } else if(Notification3.NotificationType.invitation_rejected.equals(type) && room != null) {
                channelId = systemChannelId;
                if(subtitle == null) {
                    subtitle = room.getDisplayName();
                }
                title = context.getString(R.string.evt_invitation_rejected);
                notificationId = event.getId().intValue();
                imageUrl = room.getPrimaryMediaUrl();
            } else if(Notification3.NotificationType.daily_leaderboard.equals(type) && room != null) {
                // The leaderboard uses the low-importance silent channel and sets no sound.
                // Marking the event as read also stops showNotification from falling back to the
                // default ringtone.
                channelId = silentChannelId;
                if(subtitle == null) {
                    subtitle = context.getResources().getString(R.string.predictions_leaderboard);
                }
                // Mark it locally as read
                event.setRead(true);
                title = context.getString(R.string.app_name);
                notificationId = event.getId().intValue();
            } else if(Notification3.NotificationType.next_scorer_prediction.equals(type)) {
                // The three prediction results share the predictions channel, the correct sound
                // and the correct icon. In each case the title uses the same string as the default
                // subtitle.
                channelId = predictionsChannelId;
                notificationId = event.getId().intValue();
                defaultSoundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.correct);
                iconId = R.drawable.football_correct;
                if(subtitle == null) {
                    subtitle = context.getString(R.string.next_scorer_correct_prediction);
                }
                title = context.getString(R.string.next_scorer_correct_prediction);
            } else if(Notification3.NotificationType.match_prediction_score.equals(type)) {
                channelId = predictionsChannelId;
                notificationId = event.getId().intValue();
                defaultSoundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.correct);
                iconId = R.drawable.football_correct;
                if(subtitle == null) {
                    subtitle = context.getString(R.string.match_prediction_score);
                }
                title = context.getString(R.string.match_prediction_score);
            } else if(Notification3.NotificationType.match_prediction_outcome.equals(type)) {
                channelId = predictionsChannelId;
                notificationId = event.getId().intValue();
                defaultSoundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.correct);
                iconId = R.drawable.football_correct;
                if(subtitle == null) {
                    subtitle = context.getString(R.string.match_prediction_outcome);
                }
                title = context.getString(R.string.match_prediction_outcome);
            } else if(Notification3.NotificationType.match_pre15_start.equals(type)) {
                // The 15-minute warning and the lineup event are match event types, but they go to
                // the system channel, not to the match events channel.
                channelId = systemChannelId;
                notificationId = event.getId().intValue();
                defaultSoundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.correct);
                iconId = R.drawable.football_notrunning;
                if(subtitle == null) {
                    subtitle = event.buildDisplayText();
                }
                title = context.getString(R.string.match_starts_in_15_mins);
            } else if(Notification3.NotificationType.match_lineup_received.equals(type)) {
                channelId = systemChannelId;
                notificationId = event.getId().intValue();
                defaultSoundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.correct);
                iconId = R.drawable.football_notrunning;
                if(subtitle == null) {
                    subtitle = event.buildDisplayText();
                }
                title = context.getString(R.string.match_lineups_received);
            } else if(Notification3.NotificationType.match_started.equals(type)) {
                // Kick-off, half-time stop, second-half start and full time all use the match
                // events channel and the match-start sound. Their subtitle comes from the event's
                // display text.
                channelId = matchEventsChannelId;
                notificationId = event.getId().intValue();
                defaultSoundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.matchstart);
                iconId = R.drawable.football_started;
                if(subtitle == null) {
                    subtitle = event.buildDisplayText();
                }
                title = context.getString(R.string.match_started);
            } else if(Notification3.NotificationType.match_ht_stop.equals(type)) {
                channelId = matchEventsChannelId;
                notificationId = event.getId().intValue();
                defaultSoundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.matchstart);
                iconId = R.drawable.football_halftime;
                if(subtitle == null) {
                    subtitle = event.buildDisplayText();
                }
                title = context.getString(R.string.match_half_time);
            } else if(Notification3.NotificationType.match_ht_start.equals(type)) {
                channelId = matchEventsChannelId;
                notificationId = event.getId().intValue();
                defaultSoundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.matchstart);
                iconId = R.drawable.football_halftime;
                if(subtitle == null) {
                    subtitle = event.buildDisplayText();
                }
                title = context.getString(R.string.match_second_half_started);
            } else if(Notification3.NotificationType.match_ended.equals(type)) {
                channelId = matchEventsChannelId;
                notificationId = event.getId().intValue();
                defaultSoundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.matchstart);
                iconId = R.drawable.football_ended;
                if(subtitle == null) {
                    subtitle = event.buildDisplayText();
                }
                title = context.getString(R.string.match_ended);
            } else if(Notification3.NotificationType.match_yellowcard.equals(type)) {
                // The card title is the minute prefix, then the card label, then the player. The
                // player comes from getPicture() for a local event and from getThumbnail() for a
                // visitor event. For example, minute "67" gives "67'  " followed by the label and
                // the name.
                channelId = matchPlayerEventsChannelId;
                notificationId = event.getId().intValue();
                defaultSoundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.auteurism);
                iconId = R.drawable.ic_notification;
                if(event.isLocal()) {
                    title = minuteText + context.getString(R.string.yellow_card) + " - " + event.getPicture().getName();
                } else if(event.isVisitor()) {
                    title = minuteText + context.getString(R.string.yellow_card) + " - " + event.getThumbnail().getName();
                } else {
                    title = minuteText + context.getString(R.string.yellow_card);
                }
                // A non-blank name from the detail text's opening replaces the player in the
                // title, and a non-null opening code becomes the image URL.
                if(event.getDetailText() != null && event.getDetailText().getOpening() != null) {
                    if(event.getDetailText().getOpening().getName() != null && event.getDetailText().getOpening().getName().trim().length() > 0) {
                        // Replace title with name
                        title = minuteText + context.getString(R.string.yellow_card) + " - " + event.getDetailText().getOpening().getName();
                    }
                    if(event.getDetailText().getOpening().getCode() != null) {
                        imageUrl = event.getDetailText().getOpening().getCode();
                    }
                }
                if(subtitle == null) {
                    subtitle = event.buildDisplayText();
                }
            } else if(Notification3.NotificationType.match_redcard.equals(type)) {
                channelId = matchPlayerEventsChannelId;
                notificationId = event.getId().intValue();
                defaultSoundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.auteurism);
                iconId = R.drawable.ic_notification;
                if(event.isLocal()) {
                    title = minuteText + context.getString(R.string.red_card) + " - " + event.getPicture().getName();
                } else if(event.isVisitor()) {
                    title = minuteText + context.getString(R.string.red_card) + " - " + event.getThumbnail().getName();
                } else {
                    title = minuteText + context.getString(R.string.red_card);
                }
                if(event.getDetailText() != null && event.getDetailText().getOpening() != null) {
                    if(event.getDetailText().getOpening().getName() != null && event.getDetailText().getOpening().getName().trim().length() > 0) {
                        // Replace title with name
                        title = minuteText + context.getString(R.string.red_card) + " - " + event.getDetailText().getOpening().getName();
                    }
                    if(event.getDetailText().getOpening().getCode() != null) {
                        imageUrl = event.getDetailText().getOpening().getCode();
                    }
                }
                if(subtitle == null) {
                    subtitle = event.buildDisplayText();
                }
            } else if(Notification3.NotificationType.match_yellowred.equals(type)) {
                // The yellow-red case uses the red card string in its title, so it reads like a
                // red card apart from its channel colour handling later on.
                channelId = matchPlayerEventsChannelId;
                notificationId = event.getId().intValue();
                defaultSoundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.auteurism);
                iconId = R.drawable.ic_notification;
                if(event.isLocal()) {
                    title = minuteText + context.getString(R.string.red_card) + " - " + event.getPicture().getName();
                } else if(event.isVisitor()) {
                    title = minuteText + context.getString(R.string.red_card) + " - " + event.getThumbnail().getName();
                } else {
                    title = minuteText + context.getString(R.string.red_card);
                }
                if(event.getDetailText() != null && event.getDetailText().getOpening() != null) {
                    if(event.getDetailText().getOpening().getName() != null && event.getDetailText().getOpening().getName().trim().length() > 0) {
                        // Replace title with name
                        title = minuteText + context.getString(R.string.red_card) + " - " + event.getDetailText().getOpening().getName();
                    }
                    if(event.getDetailText().getOpening().getCode() != null) {
                        imageUrl = event.getDetailText().getOpening().getCode();
                    }
                }
                if(subtitle == null) {
                    subtitle = event.buildDisplayText();
                }
            } else if(Notification3.NotificationType.match_goal.equals(type)) {
                // The base goal setup is the generic goal channel and the correct sound. A saved
                // team is looked up by the external id of getPicture() and of getThumbnail(), and
                // the result decides whether one of the two own-team channels applies.
                channelId = matchGoalChannelId;
                notificationId = event.getId().intValue();
                title = minuteText + context.getString(R.string.goal_exl);
                defaultSoundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.correct);
                iconId = R.drawable.football_goal;

                boolean ownTeam = event.getPicture() != null && AppPreferences.findTeamByExternalId(context, event.getPicture().getExternalId()) != null;
                boolean visitTeam = event.getThumbnail() != null && AppPreferences.findTeamByExternalId(context, event.getThumbnail().getExternalId()) != null;

                // The channel changes only when exactly one side matches a saved team. For
                // example, with a local scorer where only getPicture() matches, the event uses the
                // own-team goal channel and sound; where only getThumbnail() matches, it uses the
                // received-goal channel. The visitor case mirrors this. If both or neither side
                // match, the generic goal channel stays.
                if(event.isLocal()) {
                    ExternalRef eventPlayer = event.getPicture();
                    title = minuteText + context.getString(R.string.goal_exl) + " - " + eventPlayer.getName();
                    if(!visitTeam && ownTeam) {
                        // Home team scored
                        channelId = ownTeamGoalChannelId;
                        defaultSoundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.ownteamgoal);
                    } else if(visitTeam && !ownTeam) {
                        // Visitor team received a goal
                        channelId = ownTeamReceivedGoalChannelId;
                        defaultSoundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.ownteamreceivedgoal);
                    }
                } else if(event.isVisitor()) {
                    ExternalRef eventPlayer = event.getThumbnail();
                    title = minuteText + context.getString(R.string.goal_exl) + " - " + eventPlayer.getName();
                    if(!visitTeam && ownTeam) {
                        // Home team received a goal
                        channelId = ownTeamReceivedGoalChannelId;
                        defaultSoundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.ownteamreceivedgoal);
                    } else if(visitTeam && !ownTeam) {
                        // Visitor team scored a goal
                        channelId = ownTeamGoalChannelId;
                        defaultSoundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.ownteamgoal);
                    }
                }
                // A non-blank opening name turns the title around into "<minute><name> <scores
                // text>", and the opening code, when it is set, becomes the image.
                if(event.getDetailText() != null && event.getDetailText().getOpening() != null) {
                    if(event.getDetailText().getOpening().getName() != null && event.getDetailText().getOpening().getName().trim().length() > 0) {
                        // Replace title with name
                        title = minuteText + event.getDetailText().getOpening().getName() + " " + context.getString(R.string.scores_exl);
                    }
                    if(event.getDetailText().getOpening().getCode() != null) {
                        imageUrl = event.getDetailText().getOpening().getCode();
                    }
                }
                if(subtitle == null) {
                    subtitle = event.buildDisplayText();
                }
            } else if(Notification3.NotificationType.tokens_received.equals(type)) {
                // Received tokens use the transactions channel and the wallet sound. The subtitle
                // falls back to the main asset code string.
                channelId = transactionsChannelId;
                notificationId = event.getId().intValue();
                defaultSoundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.wallet_base);
                iconId = R.drawable.ic_v_tfc;
                if(subtitle == null) {
                    subtitle = context.getString(R.string.main_asset_code);
                }
                title = context.getString(R.string.received_crypto_currency);
            }
        } else {
            // A plain message looks like a digest: system channel, shared id and fixed title. It
            // differs only in its icon.
            channelId = systemChannelId;
            if(subtitle == null) {
                subtitle = context.getResources().getString(R.string.app_name);
            }
            notificationId = NotificationHelper.notificationId;
            title = "New events";
            iconId = R.drawable.ic_v_tfc;
        }

        // These values carry the result to showNotification. The sound summary is written only
        // when a sound was chosen; otherwise the event's existing summary is left untouched.
        event.setPriority(notificationId);
        event.setLabel(title);
        event.setSubtype(iconId);
        event.setImageUrl(imageUrl);
        event.setAlias(null);
        event.setSenderName(subtitle);
        event.setCaption(channelId);
        if(defaultSoundUri != null) {
            event.setSummary(defaultSoundUri.toString());
        }
    }

    /**
     * Match events.
     */
    public static List<Notification3.NotificationType> getMatchEventTypes() {
        // Used by isMatchEvent. showNotification uses it to raise priority and pick colours. The
        // two 15-minute and lineup types are included, even though fillNotificationContent sends
        // them to the system channel.
        if(matchEventTypes == null) {
            matchEventTypes = new ArrayList<>();
            matchEventTypes.add(Notification3.NotificationType.match_pre15_start);
            matchEventTypes.add(Notification3.NotificationType.match_lineup_received);
            matchEventTypes.add(Notification3.NotificationType.match_started);
            matchEventTypes.add(Notification3.NotificationType.match_yellowcard);
            matchEventTypes.add(Notification3.NotificationType.match_redcard);
            matchEventTypes.add(Notification3.NotificationType.match_yellowred);
            matchEventTypes.add(Notification3.NotificationType.match_goal);
            matchEventTypes.add(Notification3.NotificationType.match_ended);
            matchEventTypes.add(Notification3.NotificationType.match_ht_stop);
            matchEventTypes.add(Notification3.NotificationType.match_ht_start);
            matchEventTypes.add(Notification3.NotificationType.next_scorer_prediction);
            matchEventTypes.add(Notification3.NotificationType.match_prediction_score);
            matchEventTypes.add(Notification3.NotificationType.match_prediction_outcome);
        }
        return matchEventTypes;
    }

    /**
     * List of event types that are tracked.
     */
    public static List<Notification3.NotificationType> getTrackedEventTypes() {
        // Contains several points and approval types that fillNotificationContent has no branch
        // for. If such events were shown, they would get the default content.
        if(trackedEventTypes == null) {
            trackedEventTypes = new ArrayList<>();
            trackedEventTypes.add(Notification3.NotificationType.new_post);
            trackedEventTypes.add(Notification3.NotificationType.post_reply);
            trackedEventTypes.add(Notification3.NotificationType.giftpack_promotion);
            trackedEventTypes.add(Notification3.NotificationType.blog_like);
            trackedEventTypes.add(Notification3.NotificationType.blog_extended_like);
            trackedEventTypes.add(Notification3.NotificationType.blog_repost);
            trackedEventTypes.add(Notification3.NotificationType.contact_requested);
            trackedEventTypes.add(Notification3.NotificationType.contact_approved);
            trackedEventTypes.add(Notification3.NotificationType.project_join);
            trackedEventTypes.add(Notification3.NotificationType.registered_accepted_invitation_pts);
            trackedEventTypes.add(Notification3.NotificationType.registered_sent_invitation_pts);
            trackedEventTypes.add(Notification3.NotificationType.first_hub_post_pts);
            trackedEventTypes.add(Notification3.NotificationType.accepted_invitation_pts);
            trackedEventTypes.add(Notification3.NotificationType.sent_invitation_pts);
            trackedEventTypes.add(Notification3.NotificationType.next_scorer_prediction);
            trackedEventTypes.add(Notification3.NotificationType.match_prediction_score);
            trackedEventTypes.add(Notification3.NotificationType.match_prediction_outcome);
            trackedEventTypes.add(Notification3.NotificationType.first_match_post_pts);
            trackedEventTypes.add(Notification3.NotificationType.registered_with_shortcut_points);
            trackedEventTypes.add(Notification3.NotificationType.daily_leaderboard);
        }
        return trackedEventTypes;
    }

    /**
     * Check which events are allowed to be notified.
     */
    public static List<Notification3.NotificationType> getNotifiableEventTypes() {
        // Any type missing here fails isNotifiable. The list includes payer_notification, which
        // gets only the default content from fillNotificationContent.
        if(notifiableEventTypes == null) {
            notifiableEventTypes = new ArrayList<>();
            notifiableEventTypes.add(Notification3.NotificationType.new_post);
            notifiableEventTypes.add(Notification3.NotificationType.public_post);
            notifiableEventTypes.add(Notification3.NotificationType.giftpack_promotion);
            notifiableEventTypes.add(Notification3.NotificationType.post_reply);
            notifiableEventTypes.add(Notification3.NotificationType.contact_requested);
            notifiableEventTypes.add(Notification3.NotificationType.contact_joined_by_followcode);
            notifiableEventTypes.add(Notification3.NotificationType.blog_like);
            notifiableEventTypes.add(Notification3.NotificationType.blog_extended_like);
            notifiableEventTypes.add(Notification3.NotificationType.blog_repost);
            notifiableEventTypes.add(Notification3.NotificationType.points_give);
            notifiableEventTypes.add(Notification3.NotificationType.project_join);
            notifiableEventTypes.add(Notification3.NotificationType.events_digest_message);
            notifiableEventTypes.add(Notification3.NotificationType.plain_message);
            notifiableEventTypes.add(Notification3.NotificationType.payer_notification);
            // Match events
            notifiableEventTypes.add(Notification3.NotificationType.match_pre15_start);
            notifiableEventTypes.add(Notification3.NotificationType.match_lineup_received);
            notifiableEventTypes.add(Notification3.NotificationType.match_started);
            notifiableEventTypes.add(Notification3.NotificationType.match_yellowcard);
            notifiableEventTypes.add(Notification3.NotificationType.match_redcard);
            notifiableEventTypes.add(Notification3.NotificationType.match_yellowred);
            notifiableEventTypes.add(Notification3.NotificationType.match_goal);
            notifiableEventTypes.add(Notification3.NotificationType.match_ended);
            notifiableEventTypes.add(Notification3.NotificationType.match_ht_stop);
            notifiableEventTypes.add(Notification3.NotificationType.match_ht_start);
            notifiableEventTypes.add(Notification3.NotificationType.next_scorer_prediction);
            notifiableEventTypes.add(Notification3.NotificationType.match_prediction_score);
            notifiableEventTypes.add(Notification3.NotificationType.match_prediction_outcome);
            notifiableEventTypes.add(Notification3.NotificationType.daily_leaderboard);

            notifiableEventTypes.add(Notification3.NotificationType.new_invitation_received);
            notifiableEventTypes.add(Notification3.NotificationType.invitation_accepted);
            notifiableEventTypes.add(Notification3.NotificationType.invitation_rejected);

            notifiableEventTypes.add(Notification3.NotificationType.tokens_received);
        }

        return notifiableEventTypes;
    }

    /**
     * Cancel notification for a given id.
     */
    public static void cancelNotification(Context context, int notificationId) {
        try {
            // Any exception is swallowed, and nothing happens if the service is unavailable. The
            // id must match the one given to notify: the event's priority value, or a
            // transaction's sequence as an int.
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if(manager != null) {
                manager.cancel(notificationId);
            }
        } catch(Exception e) {
            // Do nothing
        }
    }

    /**
     * Create the notification channel groups and channels.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public static void createNotificationChannels(Context context, Contact cachedContact) {
        // Apply only on API level >= 26
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // Both groups are created before the channels, so that setGroup can refer to their
            // ids. On API levels below 26 nothing is created, but the flag is still set at the
            // end.
            String groupId = "channel_system";
            NotificationChannelGroup notificationChannelGroup = new NotificationChannelGroup(groupId, context.getResources().getString(R.string.app_name));
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannelGroup(notificationChannelGroup);

            String matchesGroupId = "channel_matches";
            NotificationChannelGroup matchNotificationChannelGroup = new NotificationChannelGroup(matchesGroupId, context.getResources().getString(R.string.matches));
            manager.createNotificationChannelGroup(matchNotificationChannelGroup);

            // Delete legacy channels first
            manager.deleteNotificationChannel(NotificationHelper.legacySystemChannelId);
            manager.deleteNotificationChannel(NotificationHelper.legacySilentChannelId);
            manager.deleteNotificationChannel(NotificationHelper.legacyConversationsChannelId);
            manager.deleteNotificationChannel(NotificationHelper.legacyMatchesChannelId);
            manager.deleteNotificationChannel(NotificationHelper.legacyTransactionsChannelId);

            NotificationChannel notificationChannel;

            // Creating a channel whose id already exists only updates its name. A second call
            // therefore keeps the sound and importance from the first creation, including any
            // changes the user has made.
            notificationChannel = new NotificationChannel(silentChannelId, "Silent Notifications", NotificationManager.IMPORTANCE_LOW);
            notificationChannel.setLightColor(Color.GREEN);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            notificationChannel.setSound(null, null);
            notificationChannel.setGroup(groupId);
            manager.createNotificationChannel(notificationChannel);

            // The system channel uses default importance and the bundled correct sound. On Android
            // 8 and later, the channel's sound takes precedence over the sound set on the builder.
            notificationChannel = new NotificationChannel(systemChannelId, "System Notifications", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setLightColor(Color.GREEN);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            notificationChannel.setGroup(groupId);
            Uri notificationSound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.correct);
            notificationChannel.setSound(notificationSound, new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
            manager.createNotificationChannel(notificationChannel);

            notificationChannel = new NotificationChannel(conversationsChannelId, "Group/Conversation Notifications", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setLightColor(Color.GREEN);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            notificationSound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.correct);
            notificationChannel.setSound(notificationSound, new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
            notificationChannel.setGroup(groupId);
            manager.createNotificationChannel(notificationChannel);

            // Transactions get high importance and the wallet sound, which matches the sound
            // chosen for gift pack and token events.
            notificationChannel = new NotificationChannel(transactionsChannelId, "Transactions", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setLightColor(Color.GREEN);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            notificationSound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.wallet_base);
            notificationChannel.setSound(notificationSound, new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
            notificationChannel.setGroup(groupId);
            manager.createNotificationChannel(notificationChannel);

            // All match channels use high importance and public lockscreen visibility, so their
            // content shows on a locked screen. The system-group channels use private visibility.
            notificationChannel = new NotificationChannel(matchGoalChannelId, "Match Goal Notifications", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setLightColor(Color.GREEN);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationSound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.correct);
            notificationChannel.setSound(notificationSound, new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
            notificationChannel.setGroup(matchesGroupId);
            manager.createNotificationChannel(notificationChannel);

            notificationChannel = new NotificationChannel(ownTeamGoalChannelId, "Following team scores", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setLightColor(Color.GREEN);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationSound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.ownteamgoal);
            notificationChannel.setSound(notificationSound, new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
            notificationChannel.setGroup(matchesGroupId);
            manager.createNotificationChannel(notificationChannel);

            notificationChannel = new NotificationChannel(ownTeamReceivedGoalChannelId, "Following team receives goal", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setLightColor(Color.GREEN);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationSound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.ownteamreceivedgoal);
            notificationChannel.setSound(notificationSound, new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
            notificationChannel.setGroup(matchesGroupId);
            manager.createNotificationChannel(notificationChannel);

            notificationChannel = new NotificationChannel(matchEventsChannelId, "Match Events (HT/FT)", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setLightColor(Color.GREEN);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationSound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.matchstart);
            notificationChannel.setSound(notificationSound, new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
            notificationChannel.setGroup(matchesGroupId);
            manager.createNotificationChannel(notificationChannel);

            notificationChannel = new NotificationChannel(matchPlayerEventsChannelId, "Match Player Events (cards, subtit.)", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setLightColor(Color.GREEN);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationSound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.auteurism);
            notificationChannel.setSound(notificationSound, new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
            notificationChannel.setGroup(matchesGroupId);
            manager.createNotificationChannel(notificationChannel);

            notificationChannel = new NotificationChannel(predictionsChannelId, "Correct Predictions", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setLightColor(Color.GREEN);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationSound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.correct);
            notificationChannel.setSound(notificationSound, new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
            notificationChannel.setGroup(matchesGroupId);
            manager.createNotificationChannel(notificationChannel);
        }

        // Runs whatever the API level, so older devices also skip this method on later
        // notifications.
        channelsCreated = true;
    }

    /**
     * Check if the event is a match event.
     */
    public static boolean isMatchEvent(Notification3 event) {
        // True for any type in the match list. The list is built on first use.
        return getMatchEventTypes().contains(event.getType());
    }

    /**
     * Check if notifications are turned on.
     */
    public static boolean areNotificationsEnabled(Context context) {
        // Writes true for both notification keys if either is missing, so that later reads see a
        // stored value. Only the notifications switch is returned; the sound key is read
        // separately by the show methods.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Load preferences
        prefs.getBoolean("notifications_on", true);
        prefs.getBoolean("notification_sound_on", true);

        // If not set, we store the defaults
        if(!prefs.contains("notifications_on")) {
            prefs.edit().putBoolean("notifications_on", true).apply();
        }
        if(!prefs.contains("notification_sound_on")) {
            prefs.edit().putBoolean("notification_sound_on", true).apply();
        }

        return prefs.getBoolean("notifications_on", true);
    }

    /**
     * Check if the event type enables a notification dispatch.
     */
    public static boolean isNotifiable(Notification3 event) {
        // The event type must be in the notifiable list; the event's content does not matter here.
        return getNotifiableEventTypes().contains(event.getType());
    }

    /**
     * Accepts either a Post, whose source entity is used unless the post is expanded, or a
     * Notification3 used directly; any other data does nothing. Events from rooms that
     * RoomPermissions does not know, and whose room type is set, are sent to a screen by room
     * type. Everything else, and any case left unhandled, loads the thread and opens its comments.
     */
    public static void openNotificationTarget(final Context context, final AbstractActivity activity, Object data) {

        // If data is empty, just leave
        if(data == null) {
            return;
        }

        // Extract notification, or use already the notification
        Entity previewEntity = null;
        if(data instanceof Post) {
            Post post = (Post) data;
            if(post.isExpanded()) {
                // An expanded post returns without opening anything.
                return;
            }
            previewEntity = post.getSource();
        } else if(data instanceof Notification3) {
            previewEntity = (Notification3) data;
        }

        // Check if we have an event
        boolean isOpeningThread = true;
        // instanceof is false for null, so only a Notification3 preview goes past this point.
        if(previewEntity != null & previewEntity instanceof  Notification3) {
            // If it's an event, determine the action
            final Notification3 notificationEvent = (Notification3)previewEntity;
            Notification3.NotificationType mEventType = notificationEvent.getType();

            // The routing by room type applies only to unknown rooms with a type set. Known rooms
            // go straight to the thread load below.
            if(notificationEvent.getAuthor() != null && !RoomPermissions.isKnownRoom(notificationEvent.getAuthor().getId())
                    && notificationEvent.getAuthor().getRoomType() != null) {

                if(notificationEvent.getContext() != null && ForumType.CONVERSATION.equals(notificationEvent.getAuthor().getRoomType())) {
                    // It was a conversation open
                    Member conversationContact = null;
                    // For conversations, the contact to open depends on the type. The room is
                    // attached to the contact as its work item before the conversation opens.
                    // Other types leave the contact null, so the thread load runs instead.
                    if(Notification3.NotificationType.new_post.equals(mEventType)) {
                        conversationContact = notificationEvent.getContext().getOwner();
                        conversationContact.setWorkItem(notificationEvent.getAuthor());
                    } else if(Notification3.NotificationType.post_reply.equals(mEventType)) {
                        // For a reply, the reference's owner comes before the context post's
                        // owner.
                        conversationContact = notificationEvent.getReference() != null ? notificationEvent.getReference().getOwner() : notificationEvent.getContext().getOwner();
                        conversationContact.setWorkItem(notificationEvent.getAuthor());
                    } else if(Notification3.NotificationType.blog_repost.equals(mEventType)) {
                        conversationContact = notificationEvent.getContext().getOwner();
                        // For a repost, the original owner comes before the current owner.
                        if(notificationEvent.getContext().getOriginalOwner() != null) {
                            conversationContact = notificationEvent.getContext().getOriginalOwner();
                        }
                        conversationContact.setWorkItem(notificationEvent.getAuthor());
                    }

                    if(conversationContact != null) {
                        AppUtils.openConversation(activity, null, conversationContact);
                        isOpeningThread = false;
                    }
                } else if(notificationEvent.getContext() != null && ForumType.PRIVATE.equals(notificationEvent.getAuthor().getRoomType())) {
                    // It's a private room open
                    if(RoomPermissions.isPostable(notificationEvent.getAuthor())) {
                        Post2 mThreadDesc = notificationEvent.getContext();
                        Long workItemId = mThreadDesc.getId();
                        if(mThreadDesc.getWorkItemId() > 0) {
                            workItemId = mThreadDesc.getWorkItemId();
                        }
                        openThread(context, activity, notificationEvent.getContext(), workItemId);
                    } else {
                        AppUtils.openConversation(activity, notificationEvent.getAuthor(), null);
                    }
                    // Handled, no need to load the thread
                    isOpeningThread = false;
                } else if(notificationEvent.getContext() != null && ForumType.PERSONAL.equals(notificationEvent.getAuthor().getRoomType())) {
                    // It's a contact event
                    if(Notification3.NotificationType.blog_like.equals(mEventType) || Notification3.NotificationType.blog_extended_like.equals(mEventType)) {
                        // It's a post like that should open points
                        Intent pointsIntent = new Intent(activity, ThreadPointsActivity.class);
                        pointsIntent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", notificationEvent.getContext());
                        context.startActivity(pointsIntent);
                    } else if(Notification3.NotificationType.post_reply.equals(mEventType)) {
                        // It's a reply, so open the comments
                        Intent commentsIntent = new Intent(activity, ThreadCommentsActivity.class);
                        commentsIntent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", notificationEvent.getContext());
                        context.startActivity(commentsIntent);
                    } else {
                        // It's a default open post for contacts
                        Intent postIntent = new Intent(activity, SinglePostActivity.class);
                        postIntent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", notificationEvent.getContext());
                        context.startActivity(postIntent);
                    }
                    // Handled, no need to load the thread
                    isOpeningThread = false;
                }
            }

            // Reached for known rooms, untyped rooms, conversation types without a contact, and
            // unmatched room types. Nothing happens if there is no context post.
            if(isOpeningThread) {
                if(notificationEvent.getContext() != null) {
                    // Load the thread and open its comments
                    ThreadLoadTask loadTask = new ThreadLoadTask(activity, notificationEvent.getContext().getId(), null, null, new ThreadLoadTask.ThreadLoadListener() {
                        @Override
                        public void onThreadLoaded(Post2 thread, Room room) {
                            // The load callback ignores a null thread. Otherwise it opens comments
                            // for a result with request code 47, which the activity's result
                            // handler can recognise.
                            if(thread == null) return;

                            Intent commentsIntent = new Intent(activity, ThreadCommentsActivity.class);
                            commentsIntent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", thread);
                            activity.startActivityForResult(commentsIntent, 47);
                        }
                    });
                    loadTask.setQuiet(false);
                    loadTask.start();
                }
            }
        }
    }

    /**
     * Shows a notification.
     */
    public static void showNotification(final Context context, final Notification3 event) {

        // The order matters. Channels must exist before a channel id is used, and
        // fillNotificationContent must run before the callback reads the event's label, caption,
        // summary, subtype and priority.
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if(!channelsCreated) {
            // Create NotificationChannels on first Notification delivery
            NotificationHelper.createNotificationChannels(context, null);
        }

        // Fill the notification content according to the event type
        NotificationHelper.fillNotificationContent(context, event);

        // PendingIntent fired when the notification is dismissed
        Intent deleteIntent = new Intent(context, NotificationDeleteReceiver.class);
        // Every dismissal uses the same action and request code 0, so all notifications share one
        // delete PendingIntent. Android 12 and later require a mutability flag, which is why
        // FLAG_MUTABLE is added on those versions.
        deleteIntent.setAction("cy.axiasoft.android.football.pandahaus.service.ACTION");
        PendingIntent deletePendingIntent;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            deletePendingIntent = PendingIntent.getBroadcast(context, 0, deleteIntent, PendingIntent.FLAG_MUTABLE);
        }else{
            deletePendingIntent = PendingIntent.getBroadcast(context, 0, deleteIntent, 0);
        }

        // Fetches the image at size 150, with the event's icon resource passed as the fallback.
        // The notification is built and posted only inside this callback.
        DraweeLoader.getInstance().fetchBitmap(event.getImageUrl(), 150, event.getSubtype(), new BitmapListener() {
            @Override
            public void onBitmap(Bitmap bitmap, int resourceId) {
                // A zero resource id from the loader falls back to the launcher icon.
                int iconResId = resourceId != 0 ? resourceId : R.drawable.ic_launcher;

                // When sounds are on, the summary URI chosen by fillNotificationContent is used.
                // If there is none, unread events get the default ringtone; read events, such as
                // the leaderboard, stay silent. When sounds are off, no builder sound is set.
                boolean notificationSoundsEnabled =  PreferenceManager.getDefaultSharedPreferences(context).getBoolean("notification_sound_on", true);
                Uri defaultSoundUri = null;
                if(notificationSoundsEnabled) {
                    if(event.getSummary() != null) {
                        defaultSoundUri = Uri.parse(event.getSummary());
                    }
                    // Fall back to the default notification sound
                    if(defaultSoundUri == null && !event.isRead()) {
                        defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    }
                }

                String channelId;
                // A missing or blank caption falls back to the system channel, so the builder
                // always gets a channel id.
                if(event.getCaption() == null || "".equals(event.getCaption().trim())) {
                    channelId = systemChannelId;
                } else {
                    channelId = event.getCaption();
                }

                // The subtitle is used both as the collapsed text and as the expanded big text.
                // The title is also used as the ticker.
                NotificationCompat.Builder notification = new NotificationCompat.Builder(context, channelId)
                        .setSmallIcon(iconResId)
                        .setContentTitle(event.getLabel())
                        .setContentText(event.getSenderName())
                        .setTicker(event.getLabel())
                        .setDeleteIntent(deletePendingIntent)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(event.getSenderName()))
                        .setAutoCancel(true);

                if(defaultSoundUri != null) {
                    notification = notification.setSound(defaultSoundUri, AudioManager.STREAM_NOTIFICATION);
                }

                if(bitmap != null) {
                    notification.setLargeIcon(bitmap);
                }
                notification.setColor(ContextCompat.getColor(context, R.color.notif_color_green));

                // Match events get maximum priority, which affects heads-up display on versions
                // before Android 8, and an accent colour by type. Other types keep the green
                // colour set just above.
                if(NotificationHelper.isMatchEvent(event)) {
                    // These events should be highly visible
                    notification.setPriority(NotificationCompat.PRIORITY_MAX);
                    if(Notification3.NotificationType.match_redcard.equals(event.getType())) {
                        notification.setColor(ContextCompat.getColor(context, R.color.notif_color_red));
                    } else if(Notification3.NotificationType.match_yellowcard.equals(event.getType())) {
                        notification.setColor(ContextCompat.getColor(context, R.color.notif_color_yellow));
                    } else if(Notification3.NotificationType.match_yellowred.equals(event.getType())) {
                        notification.setColor(ContextCompat.getColor(context, R.color.notif_color_red));
                    } else if(Notification3.NotificationType.match_goal.equals(event.getType())) {
                        notification.setColor(ContextCompat.getColor(context, R.color.notif_color_green));
                        // Goals whose detail text has a non-blank minute are not saved. Goals
                        // without a minute are passed to AppPreferences.saveFastNotification.
                        if(event.getDetailText() == null || event.getDetailText().getMinute() == null || event.getDetailText().getMinute().trim().length() <= 0) {
                            // Do not store goals with minutes
                            AppPreferences.saveFastNotification(context, event);
                        }
                    } else if(Notification3.NotificationType.match_started.equals(event.getType()) ||
                            Notification3.NotificationType.match_ended.equals(event.getType()) ||
                            Notification3.NotificationType.match_ht_stop.equals(event.getType()) ||
                            Notification3.NotificationType.match_ht_start.equals(event.getType())) {
                        notification.setColor(ContextCompat.getColor(context, R.color.notif_color_darkyellow));
                    } else if(Notification3.NotificationType.next_scorer_prediction.equals(event.getType())) {
                        notification.setColor(ContextCompat.getColor(context, R.color.notif_color_green));
                    } else if(Notification3.NotificationType.match_prediction_score.equals(event.getType())) {
                        notification.setColor(ContextCompat.getColor(context, R.color.notif_color_green));
                    } else if(Notification3.NotificationType.match_prediction_outcome.equals(event.getType())) {
                        notification.setColor(ContextCompat.getColor(context, R.color.notif_color_green));
                    } else if(Notification3.NotificationType.match_pre15_start.equals(event.getType()) ||
                            Notification3.NotificationType.match_lineup_received.equals(event.getType())) {
                        notification.setColor(ContextCompat.getColor(context, R.color.notif_color_yellow));
                    }
                }

                // The tap opens ShareActivity with the whole event as an extra. The second
                // setAction replaces the first, so the final action is ACTION_MAIN.
                Intent resultIntent = new Intent(context, ShareActivity.class);
                resultIntent.setAction("cy.axiasoft.android.football.pandahaus.service.RECEIVE_ACTION");
                resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                resultIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                resultIntent.setAction(Intent.ACTION_MAIN);
                resultIntent.putExtra("fromNotification", true);
                resultIntent.putExtra("NOTIFICATION_EVENT", event);

                // For post-like and gift pack events with an author room, the room id is added so
                // that the receiving screen also has the group.
                if((Notification3.NotificationType.new_post.equals(event.getType())
                        || Notification3.NotificationType.post_reply.equals(event.getType())
                        || Notification3.NotificationType.giftpack_promotion.equals(event.getType())
                        || Notification3.NotificationType.public_post.equals(event.getType())) && event.getAuthor() != null) {
                    resultIntent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP_ID", event.getAuthor().getId());
                }


                PendingIntent pendingIntent;
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
                    // The request code is the notification id. Because of FLAG_UPDATE_CURRENT, a
                    // newer event with the same id replaces the extras of the earlier
                    // PendingIntent. For example, two posts in room 42 both use id 42; the second
                    // replaces the first, and a tap opens the second event.
                    pendingIntent = PendingIntent.getActivity(context, event.getPriority(), resultIntent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                }else{
                    pendingIntent = PendingIntent.getActivity(context, event.getPriority(), resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                }
                notification.setContentIntent(pendingIntent);

                Notification notificationBuild = notification.build();
                // Direct assignment leaves FLAG_AUTO_CANCEL as the only flag on the built
                // notification.
                notificationBuild.flags = Notification.FLAG_AUTO_CANCEL;
                // Posting again with the same id replaces the existing notification instead of
                // adding a new one.
                manager.notify(event.getPriority(), notificationBuild);
            }
        });
    }

    /**
     * Open a thread from a notification
     */
    public static void openThread(Context context, final AbstractActivity activity, Post2 thread, long workItemId) {

        // The thread must be non-null. A match thread with a preferred-team match id loads the
        // match asynchronously and returns early. The detail screen opens only from the callback,
        // after the fresh match, or the known one if loading fails, has been cached under "match_"
        // plus its id.
        if(thread.isMatchThread()) {
            final FutbolMatch sportsEvent = thread.getAttachment(FutbolMatch.class);
            if(AppUtils.getPreferredTeamMatchId(activity, sportsEvent) != null) {
                // We try to load it with the sports event
                MatchTask sportsEventTask = new MatchTask(activity, sportsEvent.getId(), true, new MatchTask.MatchCallback() {
                    @Override
                    public void onMatchLoaded(FutbolMatch updatedEvent) {
                        // Cache the updated match, or the known one
                        if (updatedEvent != null) {
                            R360Application.putCached("match_" + sportsEvent.getId(), updatedEvent);
                        } else {
                            R360Application.putCached("match_" + sportsEvent.getId(), sportsEvent);
                        }

                        // Launch activity
                        Intent changesIntent = new Intent(activity, MatchDetailsActivity.class);
                        changesIntent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_MATCH_ID", sportsEvent.getId());
                        changesIntent.putExtra("getNew", true);
                        // The match id and the getNew flag are passed; request code 61 lets the
                        // calling activity recognise the result.
                        activity.startActivityForResult(changesIntent, 61);
                    }
                });
                sportsEventTask.start();
                // Wait for the sports Event
                return;
            }
        }

        // Get default hub
        Room defaultRoom = RoomPermissions.getDefaultRoom(activity);

        // Record view and update
        ThreadViewTask viewTask = new ThreadViewTask(activity, thread);
        // Runs on the shared thread pool, so it does not queue behind other AsyncTasks on the
        // default serial executor. The view count is raised locally at once, without waiting for
        // the task.
        viewTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        thread.setViewCount(thread.getViewCount() + 1);
        // Start a new screen
        Intent forumIntent = new Intent(activity, ForumThreadActivity.class);
        forumIntent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", defaultRoom);
        // The thread id extra is added only for positive ids; otherwise the forum screen opens on
        // the default room alone.
        if(workItemId > 0) {
            forumIntent.putExtra("cy.axiasoft.android.r360.management.model.CloudThreadId", workItemId);
        }
        context.startActivity(forumIntent);
    }

    /**
     * Show a transaction notification.
     */
    public static void showTransactionNotification(final Context context, final Transaction transaction) {

        // Transactions skip fillNotificationContent. The channel, icon and text are fixed here,
        // and the bitmap fetch has no URL, so the callback receives only the token icon resource.
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if(!channelsCreated) {
            // Create NotificationChannels on first Notification delivery
            NotificationHelper.createNotificationChannels(context, null);
        }

        // PendingIntent fired when the notification is dismissed
        Intent deleteIntent = new Intent(context, NotificationDeleteReceiver.class);
        deleteIntent.setAction("cy.axiasoft.android.football.pandahaus.service.ACTION");
        PendingIntent deletePendingIntent;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
            deletePendingIntent = PendingIntent.getBroadcast(context, 0, deleteIntent, PendingIntent.FLAG_MUTABLE);
        }else{
            deletePendingIntent = PendingIntent.getBroadcast(context, 0, deleteIntent, 0);
        }

        // Fetch bitmap and showNotification
        DraweeLoader.getInstance().fetchBitmap(null, 150, R.drawable.ic_v_tfc, new BitmapListener() {
            @Override
            public void onBitmap(Bitmap pageIcon, int resourceId) {
                int iconResId = resourceId != 0 ? resourceId : R.drawable.ic_launcher;

                boolean notificationSoundsEnabled =  PreferenceManager.getDefaultSharedPreferences(context).getBoolean("notification_sound_on", true);
                Uri defaultSoundUri = null;
                if(notificationSoundsEnabled) {
                    // When sounds are on, the sound is always the default ringtone. There is no
                    // per-event sound as there is for app events.
                    defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                }

                String contentTitle;
                // Successful transactions use a fixed English title. Failed ones use a localised
                // string.
                if(transaction.isSuccessful()) {
                    contentTitle = "Transaction success!";
                } else {
                    contentTitle = context.getResources().getString(R.string.stellar_transaction_failed);
                }

                cy.axiasoft.android.r360.core.model.Post from = transaction.getSourceAccount();
                Asset asset = transaction.getAsset();
                String assetCode = "";
                if(asset != null) {
                    assetCode = asset.getCode();
                }
                String contentText = assetCode;

                if(transaction.getSummary() != null) {
                    // The summary is parsed as a double and then formatted without trailing zeros.
                    // For example, "12.50" shows as "12.5", and "100.0" becomes 1E+2 after
                    // stripping, which toPlainString prints as "100". A summary that is not
                    // numeric makes Double.valueOf throw NumberFormatException.
                    BigDecimal amount = new BigDecimal(Double.valueOf(transaction.getSummary()).toString());
                    contentText = amount.stripTrailingZeros().toPlainString() + " " + assetCode;
                }

                // The result reads as amount and code, then a dash, then the status. For example:
                // "12.5 <code> - Transaction success!".
                contentText = contentText + " - " + contentTitle;
                String subText = "";

                // If the total fee's account is the current user, the "from" text names the fee's
                // username. Otherwise the "to" text names the source account, or the total fee's
                // username when there is no source account. Html.fromHtml turns any markup into
                // plain text. With no total fee at all, the sub text stays empty.
                if(transaction.getTotalFee() != null && AppPreferences.isCurrentUser(context, transaction.getTotalFee())) {
                    if(transaction.getFee() != null) {
                        subText = Html.fromHtml(context.getResources().getString(R.string.email_info_from).replace("{from}", transaction.getFee().getUsername()) + " - " + transaction.getMemoValue()).toString();
                    }
                } else if(transaction.getTotalFee() != null) {
                    if(from != null) {
                        subText = Html.fromHtml(context.getResources().getString(R.string.email_info_to).replace("{to}", from.getDisplayName()) + " - " + transaction.getMemoValue()).toString();
                    } else {
                        subText = Html.fromHtml(context.getResources().getString(R.string.email_info_to).replace("{to}", transaction.getTotalFee().getUsername()) + " - " + transaction.getMemoValue()).toString();
                    }
                }

                // Posted on the transactions channel. The ringtone is set directly here and may be
                // null when sounds are off.
                NotificationCompat.Builder notification = new NotificationCompat.Builder(context, transactionsChannelId)
                        .setSmallIcon(iconResId)
                        .setContentTitle(contentText)
                        .setContentText(subText)
                        .setTicker(contentText)
                        .setDeleteIntent(deletePendingIntent)
                        .setSound(defaultSoundUri)
                        .setAutoCancel(true);

                if(pageIcon != null) {
                    notification.setLargeIcon(pageIcon);
                }

                // Green marks success and red marks failure. Transactions get no priority raise.
                if(transaction.isSuccessful()) {
                    notification.setColor(ContextCompat.getColor(context, R.color.notif_color_green));
                } else {
                    notification.setColor(ContextCompat.getColor(context, R.color.notif_color_red));
                }

                Intent resultIntent = new Intent(context, ShareActivity.class);
                resultIntent.setAction("cy.axiasoft.android.football.pandahaus.service.RECEIVE_ACTION");
                resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                resultIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                resultIntent.setAction(Intent.ACTION_MAIN);
                resultIntent.putExtra("fromNotification", true);
                resultIntent.putExtra("NOTIFICATION_TRANSACTION_EVENT", transaction);

                PendingIntent pendingIntent;
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S){
                    // The transaction sequence, as an int, is both the request code and the
                    // notification id. A second notification for the same sequence replaces the
                    // first, and it also replaces the transaction extra in its PendingIntent.
                    pendingIntent = PendingIntent.getActivity(context, transaction.getSequence().intValue(), resultIntent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                }else{
                    pendingIntent = PendingIntent.getActivity(context, transaction.getSequence().intValue(), resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                }
                notification.setContentIntent(pendingIntent);
                Notification notificationBuild = notification.build();
                notificationBuild.flags = Notification.FLAG_AUTO_CANCEL;
                manager.notify(transaction.getSequence().intValue(), notificationBuild);
            }
        });
    }
}
