package cy.axiasoft.android.football.pandahaus;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import androidx.drawerlayout.widget.DrawerLayout;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemRangeListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.tasks.GroupFetchTask;
import cy.axiasoft.android.football.pandahaus.tasks.MarkEventsReadTask;
import cy.axiasoft.android.football.pandahaus.tasks.StarToggleTask;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadLoadTask;
import cy.axiasoft.android.football.pandahaus.tasks2.LeaguesLoadTask;
import cy.axiasoft.android.football.pandahaus.util.RoomPermissions;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.service.StellarSettingsService;
import cy.axiasoft.android.football.pandahaus.view.fragment.PeoplePagerFragment;
import cy.axiasoft.android.r360.core.graphics.Logger;
import cy.axiasoft.android.r360.core.model.ForumType;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.stellar.Transaction;
import cy.axiasoft.android.r360.core.model.Notification3;
import cy.axiasoft.android.r360.core.model.Notification3.NotificationType;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.view.R360Application;
import java.io.Serializable;

/**
 * Handles intents re-delivered to this running activity: a tapped transaction notification,
 * another notification event, or a referral link carrying a name and a code.
 */
public class ShareActivity extends SessionActivity implements LoadListener, StarToggleTask.StarListener, View.OnClickListener, Serializable, OnItemRangeListener {

    public static final String TAG74 = ShareActivity.class.getSimpleName();

    private ImageView logoImage;
    DrawerLayout drawerLayout;

    private View headerView2;

    MenuItem menuItemNotifications;
    MenuItem menuItemExtra;
    MenuItem menuItemPost;

    LeaguesLoadTask drawerAdapter;

    private d.c.a.f.b_2 adHelper;
    /**
     * Queues StellarSettingsService work and then re-posts itself every 60 * 1000 = 60000 ms. The
     * chain stops once getActivity() returns null.
     */
    private Runnable periodicServiceRunnable = new Runnable() {
        @Override
        public void run() {
            if (getActivity() == null) {
                return;
            }

            StellarSettingsService.enqueueWork(ShareActivity.this, new Intent(getActivity(), StellarSettingsService.class));
            handler.postDelayed(this, 60 * 1000);
        }
    };

    private boolean startupPending = true;
    private InterstitialAd interstitialAd = null;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Replaces the stored intent so later getIntent() calls see this one and not the launch
        // intent.
        setIntent(intent);

        Logger.logInfo(TAG74, "* * ON NEW INTENT");
        // An intent without extras does nothing here, including no navigation.
        if (intent != null && intent.getExtras() != null && getActivity() != null) {

            boolean fromNotification = intent.getExtras().getBoolean("fromNotification");
            // The flag is removed so that reading the same stored intent again does not handle the
            // notification a second time.
            intent.removeExtra("fromNotification");

            Room threadContainer = null;

            String refererName = null;
            String refererCode = null;

            Member contextMember = null;

            Notification3 notification3 = null;
            Transaction transaction = null;

            Contact currentContact = AppPreferences.getCurrentUserFromContext(this.getActivity());

            if (fromNotification) {
                Logger.logInfo(TAG74, "RSPACES ||| FROM NOTIFICATION onNewIntent");

                // A missing, unreadable or wrongly typed extra is only logged, and leaves
                // transaction null so the notification-event branch runs.
                try {
                    if (intent.getExtras().containsKey("NOTIFICATION_TRANSACTION_EVENT")) {
                        transaction = (Transaction) intent.getExtras().getSerializable("NOTIFICATION_TRANSACTION_EVENT");
                        intent.removeExtra("NOTIFICATION_TRANSACTION_EVENT");
                    }
                } catch (Exception e) {
                    Logger.logVerbose(TAG74, e.getMessage());
                }

                if (transaction != null) {

                    Logger.logInfo(TAG74, "********** onNewIntent showNotification ID = " + transaction.getSequence());

                    boolean success = transaction.isSuccessful();
                    if (success) {
                        Intent intent2 = new Intent(getActivity(), MerchantReceiptActivity.class);
                        // The receipt screen gets only a cache key, not the transaction itself.
                        // For example, sequence 42 gives the key "Transaction_42".
                        R360Application.putCached(Transaction.class.getSimpleName() + "_" + transaction.getSequence(), transaction);
                        intent2.putExtra("saveKey", Transaction.class.getSimpleName() + "_" + transaction.getSequence());

                        getActivity().startActivity(intent2);
                        getActivity().overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);

                    } else {
                        ToastUtil.showShortResource(getActivity(), R.string.stellar_transaction_failed);
                    }

                    NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    if (mNotificationManager != null) {
                        Logger.logInfo(TAG74, "showNotification initializeLayout cancel notif ID = " + transaction.getSequence());
                        // The transaction sequence doubles as the notification id, so the tapped
                        // notification is dismissed whether the transaction succeeded or failed.
                        mNotificationManager.cancel(transaction.getSequence());
                    }

                } else {

                    if (intent.getExtras() != null && intent.hasExtra("NOTIFICATION_EVENT")) {
                        notification3 = (Notification3) intent.getExtras().getSerializable("NOTIFICATION_EVENT");
                    }

                    if (notification3 != null) {
                        Logger.logInfo(TAG74, "RSPACES ||| FROM NOTIFICATION onNewIntent");
                        Logger.logInfo(TAG74, "********** onNewIntent showNotification ID = " + notification3.getPriority());
                        Logger.logInfo(TAG74, "********** onNewIntent showNotification type = " + notification3.getType());

                        intent.removeExtra("NOTIFICATION_EVENT");

                        // Falls back to the generic notification handler when no screen was opened here
                        boolean doNavigate = true;
                        final Notification3.NotificationType type = notification3.getType();

                        // The digest opens the people tab. The section position is stored in the
                        // shared bundle before applyActiveTab() so the tab can read it.
                        if (NotificationType.events_digest_message.equals(type)) {
                            AppPreferences.saveActiveTab(R.id.TAB_PEOPLE, getApplicationContext());
                            AppPreferences.getBundleP().putInt("peoplePagerSectionPos", PeoplePagerFragment.getCompactSectionPos());
                            applyActiveTab();
                            doNavigate = false;

                        } else if (notification3.getAuthor() != null && !RoomPermissions.isKnownRoom(notification3.getAuthor().getId()) && notification3.getAuthor().getRoomType() != null) {

                            if (NotificationType.public_post.equals(type) || NotificationType.giftpack_promotion.equals(type)) {
                                threadContainer = notification3.getAuthor();
                                doNavigate = false;

                                // For a gift-pack promotion the thread is loaded and opened
                                // asynchronously.
                                if (NotificationType.giftpack_promotion.equals(type) && notification3.getContext() != null) {
                                    ThreadLoadTask task = new ThreadLoadTask(this.getActivity(), false, notification3.getContext().getId(), null, null, new ThreadLoadTask.ThreadLoadListener() {
                                        @Override
                                        public void onThreadLoaded(Post2 post2, Room parent) {

                                            if (getActivity() != null) {

                                                if (post2 != null) {
                                                    Intent intent1 = new Intent(getActivity(), CommentsActivity.class);
                                                    intent1.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", post2);
                                                    intent1.putExtra("hideKeyboard", true);
                                                    startActivity(intent1);
                                                }
                                            }
                                        }
                                    });
                                    task.setDetailed(false);
                                    task.setWithoutLikes(false);
                                    task.setQuiet(false);
                                    task.start();
                                    // Clearing the room stops the room from also being opened
                                    // below, alongside the thread.
                                    threadContainer = null;
                                }

                            } else if (notification3.getContext() != null && ForumType.CONVERSATION.equals(notification3.getAuthor().getRoomType())) {

                                // The member to show depends on the type. For any other type
                                // contextMember stays null, so doNavigate stays true and the
                                // generic handler runs.
                                if (NotificationType.new_post.equals(type)) {

                                    contextMember = notification3.getContext().getSender();
                                    contextMember.setWorkItem(notification3.getAuthor());

                                } else if (NotificationType.post_reply.equals(type)) {

                                    // For a reply, the sender comes from the referenced post, not
                                    // from the context post.
                                    contextMember = notification3.getReference().getSender();
                                    contextMember.setWorkItem(notification3.getAuthor());

                                } else if (NotificationType.blog_repost.equals(type)) {

                                    contextMember = notification3.getContext().getSender();
                                    // For a repost the original author is preferred over the
                                    // reposting sender.
                                    if (notification3.getContext().getOriginalSender() != null) {
                                        contextMember = notification3.getContext().getOriginalSender();
                                    }

                                    contextMember.setWorkItem(notification3.getAuthor());
                                }

                                if (contextMember != null) {
                                    doNavigate = false;
                                }

                            } else if (notification3.getContext() != null && ForumType.PRIVATE.equals(notification3.getAuthor().getRoomType())) {

                                if (RoomPermissions.isPostable(notification3.getAuthor())) {
                                    Post2 currentPost = notification3.getContext();

                                    Long rootId = currentPost.getId();
                                    // A parentId above 0 marks a reply, and the root thread is
                                    // opened instead. For example, post 15 with parent 9 opens
                                    // thread 9.
                                    if (currentPost.getParentId() > 0) {
                                        rootId = currentPost.getParentId();
                                    }
                                    openThread(notification3.getAuthor(), currentPost, rootId);
                                    doNavigate = false;
                                } else {
                                    threadContainer = notification3.getAuthor();
                                    doNavigate = false;
                                }

                            } else if (notification3.getContext() != null && ForumType.PERSONAL.equals(notification3.getAuthor().getRoomType())) {

                                // The target screen for a personal-room post is chosen by type
                                // once the post has loaded. If no post is returned, nothing opens.
                                ThreadLoadTask task = new ThreadLoadTask(this, notification3.getContext().getId(), null, null, new ThreadLoadTask.ThreadLoadListener() {
                                    @Override
                                    public void onThreadLoaded(Post2 post, Room parent) {

                                        if (post != null) {
                                            if (NotificationType.blog_like.equals(type) || NotificationType.blog_extended_like.equals(type)) {
                                                Intent viewThread = new Intent(ShareActivity.this, ThreadPointsActivity.class);
                                                viewThread.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", post);
                                                startActivity(viewThread);

                                            } else if (NotificationType.post_reply.equals(type)) {
                                                Intent viewThread = new Intent(ShareActivity.this, ThreadCommentsActivity.class);
                                                viewThread.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", post);
                                                startActivity(viewThread);

                                            } else {
                                                Intent viewThread = new Intent(ShareActivity.this, SinglePostActivity.class);
                                                viewThread.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", post);
                                                startActivity(viewThread);
                                            }
                                        }
                                    }
                                });
                                task.start();
                                doNavigate = false;
                            }

                        } else if (notification3.getAuthor() != null && RoomPermissions.isJournalistRoomId(this.getActivity(), notification3.getAuthor().getId())) {
                            threadContainer = notification3.getAuthor();
                            doNavigate = false;

                        } else if (notification3.getAuthor() != null && RoomPermissions.isKnownRoom(notification3.getAuthor().getId()) && notification3.getAuthor().getRoomType() != null) {
                            threadContainer = notification3.getAuthor();
                            doNavigate = false;
                        }

                        if (doNavigate) {
                            handleNotification(notification3);
                        }

                        // The notification id is taken from getPriority(). This cancel runs for
                        // every handled event, whichever branch navigated.
                        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        if (mNotificationManager != null) {
                            Logger.logInfo(TAG74, "showNotification onNewIntent cancel notif ID = " + notification3.getPriority());
                            mNotificationManager.cancel(notification3.getPriority());
                        }

                        // Events are marked read after any notification event, not only after a
                        // successful navigation.
                        new MarkEventsReadTask(this, true, null).start();
                    }
                }

            } else {

                // Referral extras are read only when the intent did not come from a notification.
                // They are removed afterwards so they are handled once.
                if (intent.getExtras().containsKey("refererName")) {
                    refererName = intent.getExtras().getString("refererName");
                }

                if (intent.getExtras().containsKey("refererCode")) {
                    refererCode = intent.getExtras().getString("refererCode");
                }

                intent.removeExtra("refererCode");
                intent.removeExtra("refererName");
            }

            // The referral screen takes precedence over any room target. It opens only for a
            // non-blank code that differs from the current user's own code, and only when a
            // current user exists.
            if (refererName != null && refererCode != null && refererCode.trim().length() > 0 && currentContact != null && !refererCode.equals(currentContact.getUpperCode())) {

                Intent intent1 = new Intent(this, ActivityLinkConnectCode.class);
                intent1.putExtra("refererName", refererName);
                intent1.putExtra("refererCode", refererCode);

                // The value 62 is the request code for the referral screen's result.
                startActivityForResult(intent1, 62);

            } else if (threadContainer != null) {

                // A room that already has a last message is opened directly. Otherwise local team
                // data is attached first and the room is checked again. Only if it is still empty
                // is the group fetched from the server.
                if (threadContainer.getLastMessage() != null) {

                    openRoom(threadContainer);

                } else {

                    AppPreferences.attachTeamToRoom(getActivity(), threadContainer);

                    if (threadContainer.getLastMessage() != null) {
                        openRoom(threadContainer);

                    } else {
                        // This copy is needed because the anonymous listener can capture only an
                        // effectively final local.
                        Member finalContextMember = contextMember;
                        new GroupFetchTask(ShareActivity.this, threadContainer.getId(), new GroupFetchTask.GroupListener() {
                            @Override
                            public void onGroupLoaded(Room group) {

                                // If the fetch returns null, no screen opens.
                                if (group != null) {
                                    if (group.getLastMessage() != null) {
                                        openRoom(group);

                                    } else {
                                        // A fetched group that still has no last message is
                                        // navigated to along with the member chosen above, if any.
                                        navigateTo(group, finalContextMember, false);
                                    }
                                }
                            }
                        }).start();
                    }

                }
            } else {
                // threadContainer is always null in this branch, so only contextMember can give a
                // target here.
                navigateTo(threadContainer, contextMember, false);
            }
        }
    }

}
