package cy.axiasoft.android.football.pandahaus;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemRangeListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.tasks.FeedPageTask;
import cy.axiasoft.android.football.pandahaus.tasks.GroupFetchTask;
import cy.axiasoft.android.football.pandahaus.tasks.MarkEventsReadTask;
import cy.axiasoft.android.football.pandahaus.tasks.SelectedTeamTask;
import cy.axiasoft.android.football.pandahaus.tasks.StarToggleTask;
import cy.axiasoft.android.football.pandahaus.tasks.TeamLoadTask;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadLoadTask;
import cy.axiasoft.android.football.pandahaus.tasks2.LeaguesLoadTask;
import cy.axiasoft.android.football.pandahaus.service.StellarSettingsService;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.IdHistory;
import cy.axiasoft.android.football.pandahaus.util.InviteSharer;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.util.RoomPermissions;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.view.fragment.PeoplePagerFragment;
import cy.axiasoft.android.r360.core.graphics.Logger;
import cy.axiasoft.android.r360.core.model.ForumType;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.stellar.Transaction;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Notification3;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.ContactInfo;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.view.R360Application;
import java.io.Serializable;
import java.util.List;

public class ShareActivity extends SessionActivity implements LoadListener, StarToggleTask.StarListener, View.OnClickListener, Serializable, OnItemRangeListener {
    public static final String TAG = ShareActivity.class.getSimpleName();

    private LinearLayoutCompat contentLayout;
    LeaguesLoadTask leaguesLoadTask;
    MenuItem menuItemShareQuestion;
    MenuItem menuItemOptions;
    MenuItem menuItemMore;
    View bottomContainer;
    DrawerLayout drawerLayout;
    private d.c.a.f.b_2 adHelper;
    private View bannerView;
    private View headerView;
    private View headerView2;
    private View tabCameraWrapper;
    private View secondaryView;
    private View footerView;
    private ImageView homeTabIcon;
    private ImageView peopleTabIcon;
    private ImageView loadingIcon;
    private ImageView headerImage;
    private ImageView logoImage;
    private ImageView avatarImage;
    private View roomsBadge;
    private ImageView backgroundImage;
    private View activityBadge;
    View anchorView = null;
    boolean firstResumeDone = false;
    boolean activityResultHandled = false;
    boolean handlingNotification = false;
    /**
     * Reposts itself every 60000 ms (one minute) and starts the settings service on each run.
     */
    private Runnable periodicServiceRunnable = new Runnable() {
        @Override
        public void run() {
            // Activity is not available anymore
            if (getActivity() == null) {
                // Returning here without reposting ends the periodic chain once the activity is
                // gone.
                return;
            }

            // Start the service
            StellarSettingsService.enqueueWork(ShareActivity.this, new Intent(getActivity(), StellarSettingsService.class));
            // Reset timer
            handler.postDelayed(this, 60000L);
        }
    };
    private boolean firstStart = true;
    private InterstitialAd interstitialAd = null;

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        super.setupViews(savedInstanceState);
        firstResumeDone = false;
        activityResultHandled = true;

        final Intent intent = getIntent();
        String refererCode = null;
        String refererName = null;

        IdHistory.clear();

        // Pre-configure indexes
        AppPreferences.saveActiveTab(R.id.TAB_HOME, getApplicationContext());

        // Extras are read only on a fresh start, not when the activity is recreated from saved
        // state. The home tab saved above stays the default unless the intent names another.
        if (savedInstanceState == null && intent!= null && intent.getExtras()!=null) {
            if (intent.getExtras().containsKey("activeTab")) {
                AppPreferences.saveActiveTab(intent.getExtras().getInt("activeTab"), getApplicationContext());
            }
            if (intent.getExtras().containsKey("refererName")) {
                refererName = intent.getExtras().getString("refererName");
            }
            if (intent.getExtras().containsKey("refererCode")) {
                refererCode = intent.getExtras().getString("refererCode");
            }
            // Removed so a later look at the same intent does not reapply the referral.
            intent.removeExtra("refererCode");
            intent.removeExtra("refererName");
        }

        Contact meContact = AppPreferences.getCurrentUserFromContext(this);
        // The two message flags are only ensured when a user is logged in.
        if (meContact != null) {
            AppPreferences.ensureShowFlag(this, AppPreferences.getCurrentUserFromContext(this), InviteSharer.dismissableMessageKey("FEED_HEADER_1"));
            AppPreferences.ensureShowFlag(this, AppPreferences.getCurrentUserFromContext(this), InviteSharer.dismissableMessageKey("TRANSLATE_POPUP"));
        }

        setContentView(R.layout.activity_share);
        // Clears the window background after the layout is set; the layout has to paint its own.
        getWindow().setBackgroundDrawable(null);

        bottomContainer = findViewById(R.id.fragment_container);

        contentLayout = (LinearLayoutCompat) findViewById(R.id.drawer_teams_container);

        // Team navigation is filled before the tab views are bound.
        refreshTeamNavigation();

        bannerView = findViewById(R.id.id_btmbar);

        headerView = findViewById(R.id.tab_home_wrapper);
        headerView2 = findViewById(R.id.tab_contacts_wrapper);

        tabCameraWrapper = findViewById(R.id.tab_camera_wrapper);
        secondaryView = findViewById(R.id.tab_feed_wrapper);
        footerView = findViewById(R.id.tab_settings_wrapper);
        headerView.setOnClickListener(this);
        headerView2.setOnClickListener(this);
        tabCameraWrapper.setOnClickListener(this);
        secondaryView.setOnClickListener(this);
        footerView.setOnClickListener(this);



        // Tab icons
        homeTabIcon = (ImageView) findViewById(R.id.tab_home);
        peopleTabIcon = (ImageView) findViewById(R.id.tab_contacts);
        loadingIcon = (ImageView) findViewById(R.id.tab_camera);
        headerImage = (ImageView) findViewById(R.id.tab_post);
        logoImage = (ImageView) findViewById(R.id.tab_feed);
        avatarImage = (ImageView) findViewById(R.id.tab_settings);

        roomsBadge = findViewById(R.id.tab_contacts_count);

        backgroundImage = (ImageView) findViewById(R.id.tab_my_team_count);
        activityBadge = findViewById(R.id.tab_settings_count);

        secondaryView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                Contact currentUser = AppPreferences.getCurrentUserFromContext(getActivity());
                // Only privileged users get the admin options; returning false leaves the long
                // press unconsumed, so the normal click still fires on release.
                if (currentUser!=null && AppUtils.isPrivilegedUser(getActivity(), currentUser)) {
                    showAdminOptions();
                    return true;
                }
                return false;

            }
        });

        // With no active team one is loaded first; otherwise the team UI and state are set up
        // straight away.
        if (AppPreferences.getActiveTeam() == null) {
            final SelectedTeamTask selectedTeamTask = new SelectedTeamTask(getActivity(), new SelectedTeamTask.TeamListener() {
                @Override
                public void onTeamLoaded(FutbolBaseTeam team, boolean isNew) {
                    try {
                        if (team != null && getActivity() != null) {
                            // initTeamState runs before selectTeam, and the refresh flag is set
                            // before onRefresh so that onRefresh already sees the new-team state.
                            initTeamState();
                            AppPreferences.selectTeam(getActivity(), team);
                            RefreshFlags.setRefreshState(getActivity(), true, "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_TEAM_NEW");
                            onRefresh();
                            refreshTeamNavigation();
                            Intent intent = new Intent();
                            // setPackage plus LocalBroadcastManager keep the REFRESH_STATS_TEAMS
                            // broadcast inside this process; receivers match on the action and
                            // read the boolean extra of the same name.
                            intent.setPackage(getPackageName());
                            intent.setAction("REFRESH_STATS_TEAMS");
                            intent.putExtra("REFRESH_STATS_TEAMS", true);
                            LocalBroadcastManager.getInstance(ShareActivity.this.getActivity()).sendBroadcast(intent);
                        }
                    } finally {
                        // Runs in finally so the team UI is refreshed even if the callback body
                        // throws. initTeamState runs once when a team arrives and the activity is
                        // alive, or here when no team came back; a team arriving after the
                        // activity is gone runs neither.
                        refreshTeamUi(true, true);

                        if (team == null) {
                            initTeamState();
                        }
                    }
                }
            });
            selectedTeamTask.start();
        } else {
            refreshTeamUi(true, true);
            initTeamState();
        }

        Room targetRoom = null;
        ContactInfo focusedMember = null;
        boolean fromRegister = false;

        if (intent!= null && intent.getExtras()!=null) {
            boolean fromNotification = intent.getExtras().getBoolean("fromNotification");

            // Removed so the same intent is not handled as a notification twice.
            intent.removeExtra("fromNotification");

            if (fromNotification) {
                Logger.logInfo(TAG, "RSPACES ||| FROM NOTIFICATION InitalizeLayout");

                handlingNotification = true;
                Transaction transactionEvent = null;

                // A failed cast or deserialization is only logged; transactionEvent stays null and
                // the Notification3 path below is tried instead.
                try {
                    if (intent.getExtras().containsKey("NOTIFICATION_TRANSACTION_EVENT")) {
                        transactionEvent = (Transaction) intent.getExtras().getSerializable("NOTIFICATION_TRANSACTION_EVENT");
                        intent.removeExtra("NOTIFICATION_TRANSACTION_EVENT");
                    }
                } catch (Exception e1) {
                    Logger.logVerbose(TAG, e1.getMessage());
                }

                if (transactionEvent!=null) {
                    Logger.logInfo(TAG, "********** InitalizeLayout showNotification ID = " + transactionEvent.getSequence());
                    if (transactionEvent.isSuccessful()) {
                        Intent receiptIntent = new Intent(getActivity(), MerchantReceiptActivity.class);
                        // The transaction goes into the application cache under
                        // "Transaction_<sequence>", for example sequence 42 gives
                        // "Transaction_42", and only that key travels in the intent as saveKey for
                        // the receipt screen to read back.
                        R360Application.putCached(Transaction.class.getSimpleName() + "_" + transactionEvent.getSequence(), transactionEvent);
                        receiptIntent.putExtra("saveKey", Transaction.class.getSimpleName() + "_" + transactionEvent.getSequence());
                        getActivity().startActivity(receiptIntent);
                        getActivity().overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
                    }
                    else {
                        ToastUtil.showShortResource(getActivity(), R.string.stellar_transaction_failed);
                    }

                    NotificationManager notificationManager =  (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    if(notificationManager != null)
                    {
                        Logger.logInfo(TAG, "showNotification initializeLayout cancel notif ID = " + transactionEvent.getSequence());
                        // The notification id is the sequence narrowed to int, so only its low 32
                        // bits take part in the match.
                        notificationManager.cancel(transactionEvent.getSequence().intValue());
                    }
                }
                else {

                    Notification3 notification = null;
                    if (intent.getExtras()!=null) {
                        if (intent.hasExtra("NOTIFICATION_EVENT")) {
                            notification = (Notification3) intent.getExtras().getSerializable("NOTIFICATION_EVENT");
                        }
                    }
                    if (notification!=null) {
                        Logger.logInfo(TAG, "RSPACES ||| FROM NOTIFICATION initializeLayout");

                        intent.removeExtra("NOTIFICATION_EVENT");

                        Notification3.NotificationType notifType = notification.getType();
                        boolean mustNavigate = true;

                        if (Notification3.NotificationType.events_digest_message.equals(notifType)) {

                            AppPreferences.saveActiveTab(R.id.TAB_PEOPLE, getApplicationContext());
                            // Digest notifications land on the people tab at its compact section
                            // and never reach handleNotification.
                            AppPreferences.getBundleP().putInt("peoplePagerSectionPos", PeoplePagerFragment.getCompactSectionPos());
                            openPeopleTab();
                            mustNavigate = false;

                        } else if (notification.getAuthor() != null && !RoomPermissions.isKnownRoom(notification.getAuthor().getId()) && notification.getAuthor().getRoomType() != null) {
                            if (Notification3.NotificationType.public_post.equals(notifType) || Notification3.NotificationType.giftpack_promotion.equals(notifType)) {
                                targetRoom = notification.getAuthor();
                                mustNavigate = false;

                                // A giftpack promotion with a context opens its thread in the
                                // comments screen instead; targetRoom is cleared right after
                                // start() so the room navigation at the end does not also run.
                                if (Notification3.NotificationType.giftpack_promotion.equals(notifType) && notification.getContext() != null) {

                                    ThreadLoadTask threadLoadTask = new ThreadLoadTask(getActivity(), false, notification.getContext().getId(), null, null, new ThreadLoadTask.ThreadLoadListener() {

                                        @Override
                                        public void onThreadLoaded(Post2 thread, Room forum) {
                                            if (getActivity() == null || thread == null) {
                                                return;
                                            }

                                            Intent intent = new Intent(getActivity(), CommentsActivity.class);
                                            intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", thread);
                                            intent.putExtra("hideKeyboard", true);
                                            startActivity(intent);
                                        }
                                    });

                                    threadLoadTask.setDetailed(false);
                                    threadLoadTask.setWithoutLikes(false);
                                    threadLoadTask.setQuiet(false);
                                    threadLoadTask.start();
                                    // Cleared synchronously, before the thread load reports back.
                                    targetRoom = null;
                                }
                            } else if (notification.getContext() != null && ForumType.CONVERSATION.equals(notification.getAuthor().getRoomType())) {
                                // A conversation notification of any other type leaves
                                // mustNavigate true and falls through to handleNotification.
                                if (Notification3.NotificationType.new_post.equals(notifType)) {
                                    focusedMember = notification.getContext().getOwner();
                                    focusedMember.setWorkItem(notification.getAuthor());
                                    mustNavigate = false;
                                } else if (Notification3.NotificationType.post_reply.equals(notifType)) {
                                    // For replies the focused member is the owner of the
                                    // referenced post, not of the reply.
                                    focusedMember = notification.getReference().getOwner();
                                    focusedMember.setWorkItem(notification.getAuthor());
                                    mustNavigate = false;
                                } else if (Notification3.NotificationType.blog_repost.equals(notifType)) {
                                    focusedMember = notification.getContext().getOwner();
                                    // For a repost the repost owner takes precedence over the
                                    // original post owner.
                                    if (notification.getContext().getRepostOwner() != null) {
                                        focusedMember = notification.getContext().getRepostOwner();
                                    }
                                    focusedMember.setWorkItem(notification.getAuthor());
                                    mustNavigate = false;
                                }
                            } else if (notification.getContext() != null && ForumType.PRIVATE.equals(notification.getAuthor().getRoomType())) {
                                // In a private room that is not postable the room itself is opened
                                // instead of the thread.
                                if (RoomPermissions.isPostable(notification.getAuthor())) {
                                    Post2 thread = notification.getContext();
                                    long postId = thread.getId();
                                    // groupId falls back to the post's own id when the post has no
                                    // positive group id: post 900 with groupId 0 gives 900, with
                                    // groupId 450 gives 450.
                                    long groupId = postId;
                                    if (thread.getGroupId() > 0) {
                                        groupId = thread.getGroupId();
                                    }
                                    openThread(notification.getAuthor(), thread, groupId);

                                } else {
                                    targetRoom = notification.getAuthor();
                                }
                                mustNavigate = false;
                            } else if (notification.getContext() != null && ForumType.PERSONAL.equals(notification.getAuthor().getRoomType())) {
                                new ThreadLoadTask(this, notification.getContext().getId(), null, null, new ThreadLoadTask.ThreadLoadListener() {

                                    @Override
                                    public void onThreadLoaded(final Post2 thread, Room forum) {
                                        if (thread == null) {
                                            return;
                                        }

                                        // Likes open the points screen, replies the comments
                                        // screen, any other type the single post screen.
                                        if (Notification3.NotificationType.blog_like.equals(notifType) || Notification3.NotificationType.blog_extended_like.equals(notifType)) {
                                            Intent intent = new Intent(ShareActivity.this, ThreadPointsActivity.class);
                                            intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", thread);
                                            startActivity(intent);
                                        } else if (Notification3.NotificationType.post_reply.equals(notifType)) {
                                            Intent intent = new Intent(ShareActivity.this, ThreadCommentsActivity.class);
                                            intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", thread);
                                            startActivity(intent);
                                        } else {
                                            Intent intent = new Intent(ShareActivity.this, SinglePostActivity.class);
                                            intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", thread);
                                            startActivity(intent);
                                        }

                                    }
                                }).start();
                                mustNavigate = false;
                            }
                        } else {

                            // Journalist rooms and known typed rooms are both opened directly as
                            // the target room.
                            if (notification.getAuthor() != null && RoomPermissions.isJournalistRoomId(getActivity(), notification.getAuthor().getId())) {
                                Room localRoom = notification.getAuthor();
                                targetRoom = localRoom;
                                mustNavigate = false;
                            } else if (notification.getAuthor() != null && RoomPermissions.isKnownRoom(notification.getAuthor().getId()) && notification.getAuthor().getRoomType() != null) {
                                targetRoom = notification.getAuthor();
                                mustNavigate = false;
                            }


                        }

                        // handleNotification is only the fallback for cases that no branch above
                        // routed.
                        if (mustNavigate) {
                            handleNotification(notification);
                        }


                        NotificationManager notificationManager =  (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        if(notificationManager != null)
                        {
                            Logger.logInfo(TAG, "showNotification initializeLayout cancel notif ID = " + notification.getPriority());
                            notificationManager.cancel((notification).getPriority());
                        }
                        // Events are marked read only after the notification has been routed and
                        // cancelled.
                        new MarkEventsReadTask(ShareActivity.this, true, null).start();

                    }
                }

            } else {
                // Register handling is only considered when the intent did not come from a
                // notification.
                fromRegister = intent.getExtras().getBoolean("fromRegister");
                intent.removeExtra("fromRegister");
                // Register process
                if (fromRegister) {
                    handlingNotification = false;
                    final TeamLoadTask helperTask = new TeamLoadTask(getActivity(), new TeamLoadTask.TeamCallback() {

                        @Override
                        public void onTeamLoaded(FutbolBaseTeam homeTeam, boolean isNew) {
                            // Move to the register team view when the user has no team
                            if (homeTeam == null && !isNew) {
                                handlingNotification = false;
                                Intent intent = new Intent(ShareActivity.this, TeamsActivity.class);
                                intent.putExtra("fromRegister", true);
                                intent.putExtra("forPrimaryTeam", true);
                                intent.putExtra("rightMessage", R.string.almost_there);
                                startActivityForResult(intent, 58);
                                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                // Otherwise just show the showcase
                            } else if (!isNew) {

                                // Check if the bonus code screen should be shown
                                if (AppPreferences.showBonusCodeOnRegister(getActivity())) {
                                    Intent intent = new Intent(ShareActivity.this, ActivityPeopleBonusCode.class);
                                    intent.putExtra("fromRegister", true);
                                    // Request code 62 is shared with the referral code screen
                                    // started at the end of this method.
                                    startActivityForResult(intent, 62);

                                } else if (getActivity() != null) {
                                    Contact currentUser = AppPreferences.getCurrentUserFromContext(getActivity());

                                    // Do not go the show case if no current user
                                    if (currentUser != null && !currentUser.isGuest()) {

                                        FeedPageTask feedTask = new FeedPageTask(getActivity(), null, currentUser.getId(), null, "following", new FeedPageTask.OnFeedPageListener() {

                                            @Override
                                            public void onPage(Pair<Boolean, List<Entity>> result, int page, int total) {
                                                // The intro is only shown when the first page, of
                                                // size 3, holds exactly two entries; the partner is
                                                // the first ContactInfo whose username is not
                                                // "TheFutbolApp" and may still be null when passed
                                                // on.
                                                if (result.second != null && result.second.size() == 2) {
                                                    ContactInfo partner = null;
                                                    for (Entity entity : result.second) {
                                                        if (!(entity instanceof ContactInfo)) {
                                                            continue;
                                                        }

                                                        ContactInfo possiblePartner = ((ContactInfo) entity);
                                                        if (!possiblePartner.getUsername().equalsIgnoreCase("TheFutbolApp")) {
                                                            partner = possiblePartner;
                                                            break;
                                                        }
                                                    }

                                                    showContactIntro(partner, true);
                                                }
                                            }

                                            @Override
                                            public void onEmpty() {
                                                // The showcase flag is saved before it is checked,
                                                // so the check sees the value just written.
                                                AppPreferences.saveShowShowcase(true, R.id.TAB_HOME, getActivity());

                                                // Show the showcase tour if required
                                                if (AppPreferences.isShowcaseShown(R.id.TAB_HOME, getActivity())) {
                                                    scheduleShowcase(R.id.TAB_HOME);
                                                }
                                            }
                                        });

                                        // Requests page 1 on the thread pool executor, so it runs
                                        // alongside other AsyncTasks rather than queued behind
                                        // them.
                                        feedTask.setPageSize(3);
                                        feedTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 1);
                                    }
                                    else {
                                        AppPreferences.saveShowShowcase(true, R.id.TAB_HOME, getActivity());

                                        // Show the showcase tour if required
                                        if (AppPreferences.isShowcaseShown(R.id.TAB_HOME, getActivity())) {
                                            scheduleShowcase(R.id.TAB_HOME);
                                        }
                                    }
                                }
                            }
                        }
                    });
                    helperTask.start();
                }
            }
        }

        updateBadgeCounts();

        // See if we need to go to a certain screen.
        if (targetRoom != null) {
            if (targetRoom.getTeam() != null) {
                openTeamRoom(targetRoom);
            }
            else {
                AppPreferences.attachTeamToRoom(getActivity(), targetRoom);

                if (targetRoom.getTeam()!=null) {
                    openTeamRoom(targetRoom);
                }
                else {
                    // Copied into a final local so the anonymous listener can capture it.
                    final ContactInfo member = focusedMember;
                    GroupFetchTask groupTask = new GroupFetchTask(this, targetRoom.getId(), new GroupFetchTask.GroupListener() {
                        @Override
                        public void onGroupLoaded(Room forum) {
                            // A failed group fetch does nothing.
                            if (forum == null) {
                                return;
                            }

                            if (forum.getTeam() != null) {
                                openTeamRoom(forum);
                            }
                            else {
                                navigateTo(forum, member, false);
                            }
                        }
                    });
                    groupTask.setSilent(true);
                    groupTask.start();
                }
            }
        }
        else {
            // With no target room, navigation still runs with a null room and the focused member,
            // which may also be null.
            navigateTo(targetRoom, focusedMember, false);
        }

        // After registration the primary team is not selected here; otherwise it is selected 2000
        // ms later, skipped if the activity is gone by then.
        if (!fromRegister) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Activity is not available anymore so do nothing
                    if (getActivity() == null) {
                        return;
                    }

                    selectPrimaryTeam();
                }
            }, 2000);

            // The referral screen needs a name, a non-blank code and a logged-in user, and the
            // code must differ from the user's own upper code, so a user cannot refer themselves.
            if (refererName != null && refererCode != null && refererCode.trim().length() > 0 && meContact != null && !refererCode.equals(meContact.getUpperCode())) {
                Intent meTab = new Intent(ShareActivity.this, ActivityLinkConnectCode.class);
                meTab.putExtra("refererName", refererName);
                meTab.putExtra("refererCode", refererCode);
                startActivityForResult(meTab, 62);

            } else {
                // Set to true whenever the referral screen is not shown, whether or not a
                // notification was handled above.
                handlingNotification = true;
            }

        }

    }
}
