/*
 * Shows the post feed of one chat room, held in the group field, and lets the user post to it,
 * filter it and manage its notifications. setupViews reads the room from saved state or the launch
 * intent, picks a team logo for the background and ends in setupRecycler, which builds the list
 * and adapter and calls refresh(). refresh() redraws the filter bar, queues the group and role
 * services for the room's id, and reloads the adapter with the filter name stored under TAG. While
 * resumed, a handler loop asks the adapter for newer posts, and local broadcasts registered in
 * onStart add pending drafts, replace the room, or close the screen. Screens started for a result
 * come back through onActivityResult by request code, and the back, home and room-change exits end
 * in finishWithResult.
 */
package cy.axiasoft.android.football.pandahaus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import cy.axiasoft.android.core.cam.CameraActivity;
import cy.axiasoft.android.core.cam.util.SharedPrefs;
import cy.axiasoft.android.football.pandahaus.adapter.DiscussionAdapter;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.ConversationDividerDecoration;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.RoomDetailsAdapter;
import cy.axiasoft.android.football.pandahaus.listeners.FragmentOpenListener;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.LinkListener;
import cy.axiasoft.android.football.pandahaus.listeners.RecyclerHost;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.AttachedFile;
import cy.axiasoft.android.football.pandahaus.model.PostDraft;
import cy.axiasoft.android.football.pandahaus.options.PopupOptions;
import cy.axiasoft.android.football.pandahaus.options.QuickAction;
import cy.axiasoft.android.football.pandahaus.permission.CompositePermissionListener;
import cy.axiasoft.android.football.pandahaus.tasks.ApiClientHolder;
import cy.axiasoft.android.football.pandahaus.tasks.CountRefreshTask;
import cy.axiasoft.android.football.pandahaus.tasks.GroupFetchTask;
import cy.axiasoft.android.football.pandahaus.tasks.MessageFeedTask;
import cy.axiasoft.android.football.pandahaus.tasks.MuteNotificationsTask;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadLoadTask;
import cy.axiasoft.android.football.pandahaus.tasks2.TeamLoadTask2;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.SharePreferences;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.service.GetGroupRoleService;
import cy.axiasoft.android.football.pandahaus.service.GetGroupService;
import cy.axiasoft.android.football.pandahaus.service.PostService;
import cy.axiasoft.android.football.pandahaus.swipy.SwipeDirection;
import cy.axiasoft.android.football.pandahaus.swipy.SwipyRefreshLayout;
import cy.axiasoft.android.football.pandahaus.view.BottomSheetListFragment;
import cy.axiasoft.android.football.pandahaus.view.FastScrollLinearLayoutManager;
import cy.axiasoft.android.football.pandahaus.view.SearchFilterDialogFragment;
import cy.axiasoft.android.r360.core.Session;
import cy.axiasoft.android.r360.core.graphics.ColorUtils;
import cy.axiasoft.android.r360.core.graphics.Logger;
import cy.axiasoft.android.r360.core.model.ArchiveState;
import cy.axiasoft.android.r360.core.model.BaseTeam;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.LinkPreview;
import cy.axiasoft.android.r360.core.model.MediaClip;
import cy.axiasoft.android.r360.core.model.MemberRole;
import cy.axiasoft.android.r360.core.model.Notification3;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;


import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity acts as its own click listener for the clear-filter button, as the swipe layout's
 * refresh listener, and as the recycler host and load, link and fragment listener handed to the
 * adapter and other components.
 */
public class ConversationActivityFansChat extends OutsideActivity implements View.OnClickListener, SwipyRefreshLayout.OnRefreshListener, FragmentOpenListener,
        LoadListener, RecyclerHost, LinkListener {

    /**
     * Besides tagging logs, TAG is the shared-preference key for the search filter and the forum
     * sort mode, the screen name, and the key passed to the search dialog, so all of them must
     * stay in step.
     */
    public static final String TAG = ConversationActivityFansChat.class.getSimpleName();

    @BindView(R.id.conversationListView)
    RecyclerView conversationListView;

    @BindView(R.id.id_conversation_filter)
    TextView id_conversation_filter;

    @BindView(R.id.id_conversation_filter_wrapper)
    View id_conversation_filter_wrapper;

    @BindView(R.id.id_conversation_clear_filter)
    Button id_conversation_clear_filter;

    /**
     * Created only in setupRecycler, which is why the receivers, the poller and the result
     * handlers check it for null before use.
     */
    DiscussionAdapter conversationAdapter;

    @BindView(R.id.swipyrefreshlayout_conversation)
    SwipyRefreshLayout swipyrefreshlayout_conversation;

    @BindView(R.id.fab_post)
    FloatingActionButton fab_post;

    @BindView(R.id.bg_image)
    ImageView bgImage;

    /**
     * The room being shown. It is restored from saved state or the intent, and replaced by
     * groupUpdateReceiver, reloadGroup and onNewIntent; when null, the search and notification
     * menu items are hidden.
     */
    private Room group;

    /**
     * Built in setupRecycler and handed out through getLayoutManager to RecyclerHost callers.
     */
    FastScrollLinearLayoutManager layoutManager;

    /**
     * With no room loaded this returns null, so the feed counts as unfiltered; otherwise it
     * returns whatever was last stored under TAG, which setupViews clears on each start.
     */
    private String getFilterName() {
        if (group == null)
            return null;

        return SharePreferences.getPref(getActivity(), ConversationActivityFansChat.TAG);
    }

    /**
     * Listens for the POST_REQUEST_UPDATES action, the same string onActivityResult passes to
     * PostService as its intentFilter extra, and hands each PostDraft it carries to the adapter.
     */
    public BroadcastReceiver postUpdateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Broadcasts that arrive once getActivity() returns null are dropped.
            if (getActivity() == null)
                return;

            if (intent.getExtras() != null) {
                String what = intent.getExtras().getString("what");

                if (intent.getExtras().containsKey("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_PENDING_ITEM")) {

                    PostDraft pendingItem = (PostDraft) intent.getSerializableExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_PENDING_ITEM");

                    // The draft takes its group name from the "what" extra before the adapter sees
                    // it.
                    pendingItem.setGroupName(what);
                    addPendingItem(pendingItem);

                }
            }
        }
    };


    /**
     * Private and only read, so it stays false: setupRecycler lays the list top to bottom, swipes
     * from TOP, and skips the scroll listener that re-shows the post button.
     */
    private boolean reverseLayout = false;

    /**
     * Returns the room's first member cast to FutbolBaseTeam, or null when there is no room or its
     * member list is null or empty. A first member of another type would make the cast throw
     * ClassCastException.
     */
    private FutbolBaseTeam getFirstTeam() {

        if (group != null && group.getMembers() != null && group.getMembers().size() > 0) {

            return (FutbolBaseTeam) (group.getMembers().get(0));

        }

        return null;
    }

    /**
     * Reads the room's getLastMessage() value and casts it to FutbolBaseTeam; both a missing room
     * and a null last message give null. openPostCamera and the background-logo choice treat a
     * non-null result as the room's own team.
     */
    private FutbolBaseTeam getGroupTeam() {

        if (group != null) {

            return (FutbolBaseTeam) group.getLastMessage();

        }

        return null;
    }

    /**
     * Registered in onStart for the group-update action. It swaps in the received Room only when
     * its id equals the current room's id, then rebuilds the menu.
     */
    public BroadcastReceiver groupUpdateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (getActivity() == null) {
                return;
            }
            // A missing or non-Room extra leaves robj null or fails the cast; the null case is
            // rejected just below.
            Room robj = (Room) intent.getSerializableExtra("cy.axiasoft.android.football.pandahaus.service.GetGroupService.GROUP");

            if (getActivity() == null || group == null || robj == null || (!robj.getId().equals(group.getId()))) {
                // stale, hence discard
                return;
            }

            group = robj;

            // Rebuilding the menu makes onPrepareOptionsMenu re-read the new room's muted flag,
            // member list and the user's admin role.
            invalidateOptionsMenu();

        }

    };


    /**
     * Stops onStart from registering the three receivers twice. onStop leaves them in place, so
     * they stay registered from the first successful onStart until onDestroy clears this flag.
     */
    private boolean receiversRegistered = false;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread, so polling runs on the UI thread.
     */
    private Handler refreshHandler = new Handler();

    // Polls for newer posts every 31 seconds while scheduled.
    private Runnable refreshRunnable = new Runnable() {

        @Override
        public void run() {

            if (conversationAdapter != null) {
                conversationAdapter.loadNewerPosts();
            }

            // The runnable posts itself again, so the loop keeps going until
            // scheduleRefresh(false) removes it.
            refreshHandler.postDelayed(this, 31 * 1000);
        }

    };


    /**
     * Starting removes any pending run first, so repeated onResume calls never stack two loops.
     * Example: resume at 0 s gives loads at 1 s, 32 s, 63 s and so on until onPause cancels them.
     */
    private void scheduleRefresh(boolean schedule) {

        if (schedule) {

            if (refreshHandler != null) {

                refreshHandler.removeCallbacks(refreshRunnable);
                refreshHandler.postDelayed(refreshRunnable, 1 * 1000);

            }

        } else {

            if (refreshHandler != null) {
                refreshHandler.removeCallbacks(refreshRunnable);
            }
        }
    }

    /**
     * Handles two broadcast kinds: a notification event, which either refreshes this feed or is
     * passed on to another receiver, and a leave-or-delete event, which closes the screen when it
     * names this room.
     */
    private BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getActivity() == null) {
                return;
            }

            if (intent.hasExtra("NOTIFICATION_EVENT")) {

                Notification3 event = (Notification3) intent.getExtras().getSerializable("NOTIFICATION_EVENT");

                // The event counts as this room's when its author's id equals the room's id; then
                // newer posts are fetched at once instead of waiting up to 31 seconds for the
                // poller.
                if (group != null && event != null
                        && event.getAuthor() != null
                        && group.getId().equals(event.getAuthor().getId())) {

                    // immediately notify
                    if (conversationAdapter != null) {
                        conversationAdapter.loadNewerPosts();
                    }

                } else if (event != null) {

                    // Events for other rooms are re-sent as a global broadcast; setPackage limits
                    // delivery to receivers inside this app.
                    Intent gIntent = new Intent();
                    gIntent.setPackage(getPackageName());
                    gIntent.setAction("cy.axiasoft.android.football.pandahaus.service.NotifyServiceAction_RSuiteActivity");
                    gIntent.putExtra("WHICH", "NotifyServiceAction_RSUITE_WHICH_ACTION_NOTIFY_EVENT");
                    gIntent.putExtra("NOTIFICATION_EVENT", event);

                    getApplicationContext().sendBroadcast(gIntent);

                }

            } else if (intent.hasExtra("CLOUD_LEAVE_DELETE_EVENT")) {

                // hasExtra was checked just above, so getLong reads the stored id rather than its
                // default of 0.
                Long groupId = (Long) intent.getExtras().getLong("CLOUD_LEAVE_DELETE_EVENT");

                if (group != null && group.getId() != null && group.getId().equals(groupId)) {

                    // Closing this way reports RESULT_CANCELED and calls finish() directly, so the
                    // count refresh in finishWithResult does not run.
                    ConversationActivityFansChat.this.setResult(RESULT_CANCELED);
                    finish();

                }

            }
        }
    };


    /**
     * Public entry for drafts from postUpdateReceiver; it does nothing before the adapter exists.
     */
    public void addPendingItem(PostDraft pendingItem) {

        if (conversationAdapter == null) {
            return;
        }
        conversationAdapter.onPostUpdated(pendingItem);

    }


    /**
     * The parameter shadows the field. A silent GroupFetchTask loads the room by id; on success it
     * replaces the field, resets the title and rebuilds the menu, while a null result leaves the
     * current room unchanged.
     */
    private void reloadGroup(Room group) {

        if (group == null || group.getId() == null) {
            return;
        }

        GroupFetchTask task = new GroupFetchTask(getActivity(), group.getId(), new GroupFetchTask.GroupListener() {
            @Override
            public void onGroupLoaded(Room loadedGroup) {
                if (loadedGroup != null) {
                    ConversationActivityFansChat.this.group = loadedGroup;
                    updateTitle();
                    invalidateOptionsMenu();
                }
            }
        });
        task.setSilent(true);
        task.start();
    }


    /**
     * The team is captured now, but group is read only when the runnable fires 400 ms later. A
     * room swapped in during that gap supplies the display name, and a first team's name, if any,
     * replaces it.
     */
    private void updateTitle() {

        final FutbolBaseTeam team = getFirstTeam();

        if (group != null) {

            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    String title = group.getDisplayName();
                    if (team != null) {
                        title = team.getName();
                    }

                    setToolbarTitle(title, false);


                }
            }, 400);

        }

    }


    /**
     * The bar shows only while a filter is stored under TAG. Its text is the filter_title string
     * with {filter} replaced by the name; a stored filter "goal" makes the template read with
     * "goal" in that spot.
     */
    private void updateFilterBar() {

        if (!SharePreferences.hasPref(getActivity(), ConversationActivityFansChat.TAG)) {
            id_conversation_filter_wrapper.setVisibility(View.GONE);
        } else {

            String filter = getFilterName();
            String filterTitle = getResources().getString(R.string.filter_title);
            id_conversation_filter.setText(filterTitle.replace("{filter}", filter));
            id_conversation_filter_wrapper.setVisibility(View.VISIBLE);

        }

    }


    /**
     * Every reload path, such as swipe, filter change, result codes and onNewIntent, goes through
     * here.
     */
    @Override
    public void refresh() {
        refreshContent();
    }

    /**
     * Steps run in a fixed order: filter bar, current user, server requests for the room and the
     * user's role, adapter reload with the current filter, then the delayed title.
     */
    private void refreshContent() {

        updateFilterBar();
        AppPreferences.getCurrentUserFromContext(getApplicationContext());

        if (group != null) {

            // A room with no archive state is treated as NOT_ARCHIVED from here on.
            if (group.getArchiveState() == null)
                group.setArchiveState(ArchiveState.NOT_ARCHIVED);

            // Both services are queued with only the room id, and this method does not wait for
            // them.
            Intent groupServiceIntent = new Intent(getActivity(), GetGroupService.class);
            groupServiceIntent.putExtra("cy.axiasoft.android.football.pandahaus.service.GetGroupService.GROUP_ID", group.getId());
            GetGroupService.enqueue(getActivity(), groupServiceIntent);

            Intent groupRoleServiceIntent = new Intent(getActivity(), GetGroupRoleService.class);
            groupRoleServiceIntent.putExtra(GetGroupRoleService.groupIdExtra, group.getId());
            GetGroupRoleService.enqueue(getActivity(), groupRoleServiceIntent);

        }

        // A failing adapter reload is logged as a warning, so the title update below still runs.
        try {

            conversationAdapter.refresh(getFilterName());

        } catch (Exception e) {
            Logger.logWarning(TAG, "error", e);
        }

        updateTitle();

    }

    /**
     * Hands back the manager built in setupRecycler; it is null before that runs.
     */
    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return layoutManager;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return conversationListView;
    }

    /**
     * On resume the list and adapter are registered with Toro; on pause the list is paused there,
     * so players in the feed follow the activity's foreground state.
     */
    private void toggleListScroll(boolean enable) {

        if (enable) {

            if (conversationListView != null && conversationAdapter != null) {

                cy.axiasoft.android.n.player.toro.im.ene.toro.Toro.register(conversationListView, conversationAdapter);

            }

        } else {

            if (conversationListView != null) {

                cy.axiasoft.android.n.player.toro.im.ene.toro.Toro.pause(conversationListView);

            }

        }

    }

    /**
     * The stored filter is rewritten and the feed reloaded unless the stored name and filter are
     * the same object, for example both null. The clear-filter button calls this with null.
     */
    public void applySearch(String filter, Object data, int index) {

        if (getFilterName() != filter) {

            SharePreferences.setPref(getActivity(), ConversationActivityFansChat.TAG, filter);

            refresh();

        }

    }

    /**
     * Messages passed here are dropped.
     */
    @Override
    public void showMessage(String msg) {

    }

    @Override
    public String getScreenName() {
        return TAG;
    }

    /**
     * The spinner is hidden at once; onPageChanged can show it again for the reload that follows.
     */
    @Override
    public void onRefresh(SwipeDirection direction) {
        swipyrefreshlayout_conversation.setRefreshing(false);
        refresh();
    }

    /**
     * Builds the screen: inflate and bind views, reset the filter, style the post button, find the
     * room, load the first team, choose the background logo, and only then build the list, since
     * setupRecycler needs both the views and the room.
     */
    @Override
    protected void setupViews(Bundle savedInstanceState) {
        super.setupViews(savedInstanceState);

        // The default result is RESULT_CANCELED; only the back and home paths switch it to
        // RESULT_OK.
        setResult(RESULT_CANCELED, getIntent());
        setContentView(R.layout.activity_conversation_fans_chat);

        // Binding has to follow setContentView, because the bound views exist only in the inflated
        // layout.
        ButterKnife.bind(this);
        getWindow().setBackgroundDrawable(null);

        // Each opening starts unfiltered, because getFilterName and updateFilterBar read this key.
        SharePreferences.clearPref(getActivity(), ConversationActivityFansChat.TAG);

        fab_post.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Tapping the post button opens the camera screen on page 2 through the
                // initialPage extra.
                openPostCamera(2);
            }
        });

        // The button tint comes from the selected team's colour, and its icon tint follows that
        // colour's darkness.
        int defaulColor = AppPreferences.getUnsetColor(AppPreferences.getSelectedTeam(getActivity()), 0, getActivity());

        fab_post.setBackgroundTintList(ColorStateList.valueOf(defaulColor));

        // Both icon tints use alpha 0xaa (170 of 255, about 67% opacity). The colour is chosen by
        // whether the team colour counts as dark.
        if (ColorUtils.isDarkColor(defaulColor)) {
            ColorUtils.tintDrawable(fab_post.getDrawable(), 0xaaffffff);
        } else {
            ColorUtils.tintDrawable(fab_post.getDrawable(), 0xaa000000);
        }

        swipyrefreshlayout_conversation.setOnRefreshListener(this);

        // Saved state wins over the launch intent, so after recreation the room last saved in
        // onSaveInstanceState is used.
        if (savedInstanceState != null) {

            group = (Room) (savedInstanceState.getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP"));

        } else if (getIntent() != null && getIntent().getExtras() != null) {

            group = ((Room) (getIntent().getExtras().getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP")));
        }

        // The HOT sort order is stored under TAG on every setup.
        AppPreferences.saveForumSortModeForKey(getActivity(), ConversationActivityFansChat.TAG, MessageFeedTask.SortOrder.HOT);

        final FutbolBaseTeam team = getFirstTeam();

        if (team != null) {

            // The reload refreshes the first team in the room's member list. The callback swaps
            // the loaded team into the position found by indexOf, which depends on the team's
            // equals method.
            TeamLoadTask2 teamLoadTask = new TeamLoadTask2(getActivity(),true, team.getId(), new TeamLoadTask2.TeamCallback() {
                @Override
                public void onTeamLoaded(FutbolBaseTeam team) {


                    if (group != null && team != null && getActivity() != null) {

                        List<BaseTeam> teamList = group.getMembers();

                        teamList.set(teamList.indexOf(team), team);
                        group.setMembers(teamList);

                    }


                }
            });

            teamLoadTask.setSilent(true);
            teamLoadTask.start();

        }

        // A logo is considered when the room has a first team or is recorded as a team chat room.
        // The first team wins, getGroupTeam() is the fallback, and with neither the image is
        // hidden; a team chat room with no members but a team last message shows that team's logo.
        if (team != null || (group != null && AppPreferences.isTeamChatRoom(getActivity(), group.getId()))) {

            AppPreferences.attachTeamToRoom(getActivity(), group);

            if (getGroupTeam() == null && team == null) {

                bgImage.setVisibility(View.GONE);

            } else {

                FutbolBaseTeam displayTeam = team;

                if (displayTeam == null) {
                    displayTeam = getGroupTeam();
                }

                if (displayTeam != null) {

                    AppUtils.loadTeamLogo(getActivity(), displayTeam, bgImage, false);

                    bgImage.setVisibility(View.VISIBLE);

                } else {

                    bgImage.setVisibility(View.GONE);

                }

            }

        } else {

            bgImage.setVisibility(View.GONE);

        }


        id_conversation_clear_filter.setOnClickListener(this);

        // Runs last, after group is known, because the adapter is built with it.
        setupRecycler(savedInstanceState);
    }



    /**
     * Wires the list: layout manager, swipe direction, dividers and adapter, then the first load.
     */
    protected void setupRecycler(Bundle savedInstanceState) {

        layoutManager = new FastScrollLinearLayoutManager(getApplicationContext());
        layoutManager.setReverseLayout(reverseLayout);
        // The fast-scroll manager keeps a reference to the list it is attached to.
        layoutManager.setRecyclerView(conversationListView);
        conversationListView.setLayoutManager(layoutManager);

        if (reverseLayout) {
            swipyrefreshlayout_conversation.setDirection(SwipeDirection.BOTTOM);
        } else {
            swipyrefreshlayout_conversation.setDirection(SwipeDirection.TOP);
        }

        // Dividers use the custom_dim_5dp resource between items and custom_dim_1dp after the last
        // item.
        ConversationDividerDecoration dividerItemDecoration = new ConversationDividerDecoration(getApplicationContext(), R.dimen.custom_dim_5dp, 0);
        dividerItemDecoration.setHeightRes(getApplicationContext(), R.dimen.custom_dim_5dp);
        dividerItemDecoration.setLastItemHeightRes(getApplicationContext(), R.dimen.custom_dim_1dp);
        conversationListView.addItemDecoration(dividerItemDecoration);

        updateFilterBar();

        // The adapter gets the room as it stands now; this method passes group only at
        // construction.
        conversationAdapter = new DiscussionAdapter(getActivity(), group, this);
        conversationListView.setAdapter(conversationAdapter);

        // The post button appears one second after setup.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                fab_post.show();
            }
        }, 1000);

        if(reverseLayout) {

            // Only in reversed layout: whenever scrolling stops with item 0 visible, the post
            // button is shown again after one second.
            conversationListView.addOnScrollListener(new RecyclerView.OnScrollListener() {


                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                    super.onScrollStateChanged(recyclerView, newState);

                    boolean idle = (newState == RecyclerView.SCROLL_STATE_IDLE);

                    if (idle) {

                        if (layoutManager.findFirstVisibleItemPosition() == 0) {

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    fab_post.show();
                                }
                            }, 1000);

                        }

                    }

                }
            });

        }


        // The first load of the feed starts here.
        refresh();
    }

    /**
     * Shows or hides the swipe spinner after delay milliseconds, posted on a new main-thread
     * handler.
     */
    @Override
    public void onPageChanged(final boolean refreshing, int delay) {

        if (swipyrefreshlayout_conversation != null) {

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    swipyrefreshlayout_conversation.setRefreshing(refreshing);
                }
            }, delay);

        }

    }

    /**
     * Nothing happens until every media permission is granted. Then CameraActivity is started with
     * the server host, port, scheme and session cookie, the posting flags, a header naming the
     * room or team, and the room id, using request 46, whose result is handled in
     * onActivityResult.
     */
    public void openPostCamera(int startTab) {

        requestMediaPermissions(new CompositePermissionListener.GrantedListener() {
            @Override
            public void onAllGranted() {

                Session session = ApiClientHolder.getClient(getActivity());
                Intent i = new Intent(getActivity(), CameraActivity.class);
                i.putExtra("folderName", "futbolApp");
                i.putExtra("host", ApiClientHolder.getHost());
                i.putExtra("port", ApiClientHolder.getPort());
                i.putExtra("scheme", ApiClientHolder.getScheme());
                i.putExtra("cookie", session.getCookie());
                i.putExtra("initialPage", startTab);

                AppPreferences.getCurrentUserFromContext(getActivity());
                // All four repost options are switched off for posts from this screen.
                i.putExtra("showPostInPitches", false);
                i.putExtra("showPostInPromo", false);
                i.putExtra("showPostInHaus", false);
                i.putExtra("showPostInForum", false);

                i.putExtra("titleNotMandatoryWhenLinkPresent", true);
                i.putExtra("hideImageHolder", true);
                i.putExtra("mandatoryTopic", false );
                i.putExtra("titleNotMandatoryWhenLinkPresent", true);

                // The stored mentions list is reset to an empty string before each new post.
                SharedPrefs.putString("mentionsJSONArray", "", "cy.axiasoft.android.core.cam.util.Prefs", getApplicationContext());

                i.putExtra("showPostInForumText", getResources().getString(R.string.repost_in_forum_title));
                i.putExtra("showPostInForumDescr", getResources().getString(R.string.repost_in_forum_desc));
                i.putExtra("checkPostInForum", true);
                i.putExtra("isForForum", true);
                i.putExtra("isForCompanyHaus", true);
                i.putExtra("checkPostInHaus", false);

                // With a room team the header uses the fans text, or the forum text if the room is
                // the team's main forum. With none it falls back to the private team chat text and
                // the first team.
                FutbolBaseTeam team = getGroupTeam();

                String postHereText = getResources().getString(R.string.post_for_fans);

                if (team == null) {
                    postHereText = getResources().getString(R.string.post_for_private_team_chat);
                    team = getFirstTeam();
                } else {

                    if (group != null) {

                        if (AppPreferences.isTeamMainForum(getActivity(), group.getId())) {

                            postHereText = getResources().getString(R.string.post_in_name_forum);

                        }

                    }

                }

                if (team != null) {

                    // {name} in the chosen text is replaced by the team's name.
                    i.putExtra("titleString", postHereText.replace("{name}",team.getName()));

                    // Logo order: uploaded logo file, then logo preview, then the external team
                    // image URL.
                    if (team.getLogoFile() != null) {
                        i.putExtra("titleImageUrl", team.getLogoFile().getDownloadUrl());
                    } else if (team.getLogoPrev() != null) {
                        i.putExtra("titleImageUrl", team.getLogoPrev());
                    } else if (team.getFutbolTeam() != null && team.getFutbolTeam().getExternalImageUrl() != null) {
                        i.putExtra("titleImageExtUrl", team.getFutbolTeam().getExternalImageUrl());
                    }

                } else {

                    // With no team at all the header is just the room's name.
                    i.putExtra("titleString", group.getName());

                }
                
                // The room id goes out as forumGroupId and comes back in the camera result, where
                // case 46 forwards it to PostService when it is above zero.
                i.putExtra("forumGroupId", group.getId());

                i.putExtra("textTitleString", getResources().getString(R.string.share_to));
                // Image extras that were not set get an empty string, so the camera screen always
                // finds both keys.
                if (!i.hasExtra("titleImageUrl"))
                    i.putExtra("titleImageUrl", "");
                if (!i.hasExtra("titleImageExtUrl"))
                    i.putExtra("titleImageExtUrl", "");
                i.putExtra("titleImageDrawable", -1);

                try {

                    i.putExtra("editTextTitleHintOptional", getResources().getString(R.string.an_interesting_title_optional));
                    i.putExtra("editTextTitleHintMandatory", getResources().getString(R.string.an_interesting_title));

                    i.putExtra("editTextHintText", getResources().getString(R.string.write_something_or_post_a_link));
                    startActivityForResult(i, 46);

                } catch (Exception e) {
                    // Failures while starting the camera screen are only printed.
                    e.printStackTrace();
                }

            }
        });

    }


    /**
     * Delegates to onKeyDown with a synthetic BACK press. If that reports the key unhandled, the
     * same result-and-finish steps run here.
     */
    public boolean handleBackKey() {

        boolean result = onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        if (!result) {

            if (getIntent() != null) {

                // A highlighted room is put back into the result intent so the caller gets its
                // current state; otherwise the intent goes back as it arrived, still with
                // RESULT_OK.
                if (group != null && group.isHighlighted()) {
                    getIntent().putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", group);
                    setResult(RESULT_OK, getIntent());
                } else {
                    setResult(RESULT_OK, getIntent());
                }
                finishWithResult();
            } else {
                finishWithResult();
            }

        }

        return result;
    }

    /**
     * Any result other than RESULT_OK is ignored without calling super. Every handled request code
     * returns early, so only other codes reach super.onActivityResult.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {

            // Request 46 is the camera screen. Its extras are copied into a PostService request,
            // with defaults for missing keys: empty text and title, no media, an empty group list,
            // and forumGroupId 0, which is not forwarded.
            case 46:
                if (intent != null && intent.getExtras() != null) {

                    ArrayList<Long> groupIds = new ArrayList<>();
                    boolean doPostInForum = false;
                    if (intent.getExtras().containsKey("doPostInForum"))
                        doPostInForum = intent.getBooleanExtra("doPostInForum", false);
                    if (intent.getExtras().containsKey("groupIds"))
                        groupIds = (ArrayList) intent.getSerializableExtra("groupIds");
                    MediaClip selectedItem = null;
                    boolean doPostInHAUS = false;
                    // The HAUS, promo, pitches and benefactors flags go to the service as false on
                    // every post.
                    boolean doPostInPromo = false;
                    boolean doPostInPitches = false;
                    boolean doPostInBenefactors = false;
                    String text = "";
                    String title = "";
                    if (intent.getExtras().containsKey("text"))
                        text = intent.getStringExtra("text");
                    if (intent.getExtras().containsKey("title"))
                        title = intent.getStringExtra("title");
                    if (intent.getExtras().containsKey("selectedItem"))
                        selectedItem = (MediaClip) intent.getSerializableExtra("selectedItem");
                    Long forumGroupId = 0l;
                    if (intent.getExtras().containsKey("forumGroupId"))
                        forumGroupId = intent.getLongExtra("forumGroupId", 0l);


                    Intent i = new Intent(getActivity(), PostService.class);
                    // Progress goes out on the action postUpdateReceiver listens for, so drafts
                    // can appear in the feed.
                    i.putExtra("intentFilter", "cy.axiasoft.android.football.pandahaus.service.POST_REQUEST_UPDATES");
                    i.putExtra("text", text);
                    i.putExtra("title", title);
                    i.putExtra("doPostInForum", doPostInForum);
                    i.putExtra("doPostInHAUS", doPostInHAUS);
                    i.putExtra("doPostInPromo", doPostInPromo);
                    i.putExtra("doPostInPitches", doPostInPitches);
                    i.putExtra("doPostInBenefactors", doPostInBenefactors);

                    if (intent.getExtras().containsKey("cloudLink"))
                        i.putExtra("cloudLink",(LinkPreview) intent.getSerializableExtra("cloudLink"));

                    if (forumGroupId > 0)
                        i.putExtra("forumGroupId", forumGroupId);

                    i.putExtra("doPostInGroups", groupIds);
                    if (selectedItem != null) {
                        i.putExtra("selectedItem", selectedItem);
                    }
                    i.putExtra("getWithMostRecent", true);
                    i.putExtra("getWithMostRecentWithoutLikes", true);
                    PostService.submitPost(getActivity(), i);



                }

                return;

            // Requests 47, from onItemClicked, and 83 bring back an edited thread. A positive
            // thread id reloads just that thread, with likes left out for 83; an id of 0 reloads
            // the whole feed, and a full thread object updates its row directly.
            case 47:
            case 83:

                if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("cy.axiasoft.android.r360.management.model.CloudThreadId")) {
                    final Long threadId = (Long) intent.getLongExtra("cy.axiasoft.android.r360.management.model.CloudThreadId", 0l);
                    if (threadId > 0) {
                        ThreadLoadTask task = new ThreadLoadTask(getActivity(), true, threadId, null, null, new ThreadLoadTask.ThreadLoadListener() {
                            @Override
                            public void onThreadLoaded(Post2 updatedItem, Room room) {

                                if (getActivity() != null && updatedItem != null) {
                                    if (conversationAdapter != null) {
                                        conversationAdapter.updateItem(updatedItem);
                                    }
                                }
                            }
                        });
                        if (requestCode == 83)
                            task.setWithoutLikes(true);
                        else
                            task.setWithoutLikes(false);
                        task.setQuiet(true);
                        task.start();
                    } else {
                        refresh();
                    }
                } else if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD")) {
                    Post2 cloudThread = (Post2) intent.getSerializableExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD");
                    if (conversationAdapter != null) {
                        conversationAdapter.updateItem(cloudThread);
                    }
                }


                return;

            // Request 15 checks the explicit refresh flag first; if the flag is present but false
            // nothing happens. Otherwise it follows the thread-id and thread-object paths of 47,
            // always without likes.
            case 15:

                if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("EXTRA_REQUEST_REFRESH")) {

                    if (intent.getBooleanExtra("EXTRA_REQUEST_REFRESH", false)) {
                        refresh();
                    }

                } else if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("cy.axiasoft.android.r360.management.model.CloudThreadId")) {
                    final Long threadId = (Long) intent.getLongExtra("cy.axiasoft.android.r360.management.model.CloudThreadId", 0l);
                    if (threadId > 0) {
                        ThreadLoadTask task = new ThreadLoadTask(getActivity(), true, threadId, null, null, new ThreadLoadTask.ThreadLoadListener() {
                            @Override
                            public void onThreadLoaded(Post2 updatedItem, Room room) {
                                if (getActivity() != null && updatedItem != null) {
                                    if (conversationAdapter != null) {
                                        conversationAdapter.updateItem(updatedItem);
                                    }
                                }
                            }
                        });
                        task.setWithoutLikes(true);
                        task.setQuiet(true);
                        task.start();
                    } else {
                        refresh();
                    }
                } else if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD")) {
                    Post2 cloudThread = (Post2) intent.getSerializableExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD");
                    if (conversationAdapter != null) {
                        conversationAdapter.updateItem(cloudThread);
                    }
                }

                return;

            // Request 54 always reloads the whole feed.
            case 54:
                refresh();
                return;

            // Request 37 is the room details screen, opened from the info item and the details
            // option; the room is fetched again, since its details may have changed.
            case 37:


                reloadGroup(group);

                return;

            // Request 49 is the invite screen. Thread results are handled as in 15, and any other
            // result reloads the room after a one-second delay.
            case 49:

                if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("cy.axiasoft.android.r360.management.model.CloudThreadId")) {
                    final Long threadId = (Long) intent.getLongExtra("cy.axiasoft.android.r360.management.model.CloudThreadId", 0l);
                    if (threadId > 0) {
                        ThreadLoadTask task = new ThreadLoadTask(getActivity(), true, threadId, null, null, new ThreadLoadTask.ThreadLoadListener() {
                            @Override
                            public void onThreadLoaded(Post2 updatedItem, Room room) {
                                if (getActivity() != null && updatedItem != null) {
                                    if (conversationAdapter != null) {
                                        conversationAdapter.updateItem(updatedItem);
                                    }
                                }
                            }
                        });
                        task.setWithoutLikes(true);
                        task.setQuiet(true);
                        task.start();
                    } else {
                        refresh();
                    }
                } else if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD")) {
                    Post2 cloudThread = (Post2) intent.getSerializableExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD");
                    if (conversationAdapter != null) {
                        conversationAdapter.updateItem(cloudThread);
                    }
                } else {

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            reloadGroup(group);
                        }
                    }, 1000);
                }
                return;
            case 50:
                if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD")) {
                    Post2 cloudThread = (Post2) intent.getSerializableExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD");

                    intent.getBooleanExtra("isReply", false);
                }
                return;

        }

        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * System back goes through handleBackKey, so super.onBackPressed is not called.
     */
    @Override
    public void onBackPressed() {
        handleBackKey();
    }

    /**
     * Only the clear-filter button is handled; it stores a null filter and reloads.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_conversation_clear_filter:
                applySearch(null, null, -1);
                break;

        }

    }

    /**
     * Sets the toolbar back arrow and, after recreation, takes the room from the saved bundle.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setToolbarBackButton(R.drawable.ic_arrow_back_white_24dp, R.string.back_cap, true);

        if (savedInstanceState != null) {
            group = (Room) savedInstanceState.getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
        }

    }

    /**
     * Inflates the menu with every item hidden except search, which shows only when a room is
     * loaded. onPrepareOptionsMenu then sets the final visibility and icons.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getInflater().inflate(R.menu.conversation_menu, menu);
        MenuItem item = menu.findItem(R.id.MenuItemSearch);
        MenuItem moreItem = menu.findItem(R.id.MainMenuItemNotifications);

        MenuItem starred = menu.findItem(R.id.MenuItemStarred);
        MenuItem infoItem = menu.findItem(R.id.MenuItemInfo);
        MenuItem addItem = menu.findItem(R.id.MenuItemAdd);
        MenuItem deleteItem = menu.findItem(R.id.MenuItemMore);

        moreItem.setVisible(false);
        starred.setVisible(false);
        infoItem.setVisible(false);
        addItem.setVisible(false);
        deleteItem.setVisible(false);

        if (group == null) {
            item.setVisible(false);
        } else {
            item.setVisible(true);
        }

        return true;
    }

    /**
     * All three receivers are removed in one try block, and the flag is reset in finally whatever
     * happens.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(postUpdateReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(notificationReceiver);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(groupUpdateReceiver);
        } catch (Exception e) {
            Logger.logWarning(TAG, "ERROR", e);
        } finally {
            receiversRegistered = false;
        }

    }

    /**
     * BACK is always consumed: it sets RESULT_OK, adding the room when highlighted, and finishes
     * through finishWithResult. Other keys go to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        switch (keyCode) {

            case KeyEvent.KEYCODE_BACK:

                if (getIntent() != null) {

                    if (group != null && group.isHighlighted()) {
                        getIntent().putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", group);
                        setResult(RESULT_OK, getIntent());
                    } else {
                        setResult(RESULT_OK, getIntent());
                    }
                    finishWithResult();
                } else {
                    finishWithResult();
                }

                return true;

            default:

                return super.onKeyDown(keyCode, event);

        }

    }

    /**
     * A new intent for the same room, or with no room on either side, adopts the sent room and
     * reloads. A different room closes this screen: showing room 7, an intent for 7 refreshes,
     * while one for 9 finishes.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

        // getExtras() is dereferenced without a check, so the new intent is expected to carry
        // extras.
        Entity sentGroup = (Entity) ((Room) getIntent().getExtras().getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP"));

        boolean same = (group == null && sentGroup == null) || (group != null && sentGroup != null && group.getId().equals(sentGroup.getId()));
        if (same) {

            group = ((Room) getIntent().getExtras().getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP"));
            refresh();

        } else {

            finishWithResult();

        }

    }

    /**
     * Home mirrors the back key. Search, notifications and more return false with no room; every
     * other path returns true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {

            case android.R.id.home:

                if (getIntent() != null) {

                    if (group != null && group.isHighlighted()) {
                        getIntent().putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", group);
                        setResult(RESULT_OK, getIntent());
                    } else {
                        setResult(RESULT_OK, getIntent());
                    }
                    finishWithResult();
                } else {
                    finishWithResult();
                }

                break;
            case R.id.MenuItemSearch:
                if (group == null)
                    return false;

                // The search dialog is created with TAG, the same key under which the filter is
                // stored.
                SearchFilterDialogFragment dialog = SearchFilterDialogFragment.newInstance(R.string.search_filter_title, TAG);
                dialog.setHideFullTextToggle(true);
                dialog.showDialog(getSupportFragmentManager());

                break;

            // The room's featured flag tracks muted notifications: featured means muted, and the
            // toggle sends the opposite state.
            case R.id.MainMenuItemNotifications:

                if (group == null)
                    return false;

                // The flag is flipped and the menu rebuilt before the task finishes, so the bell
                // icon changes at once; onComplete sets the same value again and shows the toast.
                if (group.isFeatured()) {

                    group.setFeatured(false);

                    List<Long> groupIds = new ArrayList<Long>();
                    groupIds.add(group.getId());
                    invalidateOptionsMenu();

                    MuteNotificationsTask task = new MuteNotificationsTask(getActivity(), AppPreferences.getCurrentUserFromContext(getActivity()),
                            false, groupIds,
                            new MuteNotificationsTask.MuteListener() {

                                @Override
                                public void onComplete() {

                                    group.setFeatured(false);

                                    ToastUtil.showShortResource(getActivity(), R.string.notifications_ummuted);

                                }
                            });
                    task.setSilent(false);
                    task.start();

                } else {

                    group.setFeatured(true);

                    List<Long> groupIds = new ArrayList<Long>();
                    groupIds.add(group.getId());
                    invalidateOptionsMenu();

                    MuteNotificationsTask task = new MuteNotificationsTask(getActivity(), AppPreferences.getCurrentUserFromContext(getActivity()),
                            true, groupIds,
                            new MuteNotificationsTask.MuteListener() {

                                @Override
                                public void onComplete() {

                                    group.setFeatured(true);

                                    ToastUtil.showShortResource(getActivity(), R.string.notifications_muted);

                                }
                            });
                    task.setSilent(false);
                    task.start();

                }

                break;

            case R.id.MenuItemInfo:

                // The details screen returns under request 37, which reloads the room.
                Intent detailsIntent = new Intent(this, SpaceDetailsActivity.class);
                detailsIntent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", group);
                detailsIntent.putExtra("EXTRA_DETAILS_TAB", RoomDetailsAdapter.TAB_DETAILS);
                startActivityForResult(detailsIntent, 37);
                overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);

                break;

            case R.id.MenuItemMore:

                if (group == null)
                    return false;

                // The sheet offers invite, which opens the member invite screen with request 49
                // after hiding the keyboard, and details, which matches the info item.
                BottomSheetListFragment sheet = PopupOptions.teamGroupOptions(getActivity());
                sheet.setListener(new BottomSheetListFragment.OnOptionSelectedListener() {

                    @Override
                    public void onOptionSelected(String action, QuickAction option) {

                        if ("invite".equals(action)) {

                            View v = getCurrentFocus();
                            if (v != null)
                                hideKeyboard(v);

                            Intent addIntent = new Intent(ConversationActivityFansChat.this, InviteGroupMembersActivity.class);
                            addIntent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", group);
                            startActivityForResult(addIntent, 49);

                        } else if ("details".equals(action)) {

                            Intent detailsIntent = new Intent(ConversationActivityFansChat.this, SpaceDetailsActivity.class);
                            detailsIntent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", group);
                            detailsIntent.putExtra("EXTRA_DETAILS_TAB", RoomDetailsAdapter.TAB_DETAILS);
                            startActivityForResult(detailsIntent, 37);
                            overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);

                        }

                    }

                });

                sheet.showSheet(getSupportFragmentManager());

                break;

            default:
                break;

        }

        return true;
    }


    /**
     * Polling and players stop before super.onPause.
     */
    @Override
    public void onPause() {
        scheduleRefresh(false);
        toggleListScroll(false);
        super.onPause();
    }

    /**
     * Sets final visibility: notifications whenever a room exists, with a muted or unmuted bell;
     * more when the room has a member list; info only for an admin role.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.MenuItemSearch);

        MenuItem moreItem = menu.findItem(R.id.MainMenuItemNotifications);
        MenuItem infoItem = menu.findItem(R.id.MenuItemInfo);
        MenuItem deleteItem = menu.findItem(R.id.MenuItemMore);

        if (group == null) {
            item.setVisible(false);
            moreItem.setVisible(false);
        } else {
            moreItem.setVisible(true);

            if (group.isFeatured()) { // notifications
                moreItem.setIcon(R.drawable.ic_v_bell_slash_o);
                // mutate() gives this item its own drawable state, so the alpha applies only here.
                // 70 and 80 are out of 255.
                moreItem.getIcon().mutate().setAlpha(70);
            } else {
                moreItem.setIcon(R.drawable.ic_v_bell_o);
                moreItem.getIcon().mutate().setAlpha(80);
            }
        }

        infoItem.setVisible(false);

        if (group != null && group.getMembers() != null)
            deleteItem.setVisible(true);
        else
            deleteItem.setVisible(false);

        if (group != null) {
            MemberRole mr = AppPreferences.getRoleForUser(AppPreferences.getCurrentUserFromContext(getActivity()), group.getId());
            if (mr != null && mr.isAdmin()) {
                infoItem.setVisible(true);
            }
        }

        super.onPrepareOptionsMenu(menu);

        return true;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * After recreation the room is read once more from the bundle.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if (savedInstanceState != null) {
            group = (Room) savedInstanceState.getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
        }
    }

    /**
     * Polling restarts with its first load one second after resume.
     */
    @Override
    public void onResume() {
        super.onResume();

        scheduleRefresh(true);
        toggleListScroll(true);

    }

    /**
     * The room is saved under the same key the launch intent uses, so every restore path reads one
     * key.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", group);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Each start stores empty active-group data. The three receivers are registered only once, and
     * the flag is set only after all three registrations pass, so a failure is retried on the next
     * onStart.
     */
    @Override
    protected void onStart() {
        super.onStart();

        AppPreferences.saveActiveGroupData("", getApplicationContext());

        if (!receiversRegistered) {
            try {

                IntentFilter intentFilter = new IntentFilter("cy.axiasoft.android.football.pandahaus.service.NotifyServiceAction_ConversationActivity");
                LocalBroadcastManager.getInstance(this).registerReceiver(notificationReceiver, intentFilter);

                IntentFilter postUpdateFilter = new IntentFilter("cy.axiasoft.android.football.pandahaus.service.POST_REQUEST_UPDATES");
                postUpdateFilter.addCategory(Intent.CATEGORY_DEFAULT);
                LocalBroadcastManager.getInstance(this).registerReceiver(postUpdateReceiver, postUpdateFilter);

                // This receiver is registered with getActivity() as the context, while the other
                // two use this.
                IntentFilter filterGUp = new IntentFilter("cy.axiasoft.android.football.pandahaus.GetGroupService.GROUP_UPDATE");
                LocalBroadcastManager.getInstance(getActivity()).registerReceiver(groupUpdateReceiver, filterGUp);


                receiversRegistered = true;

            } catch (Exception e) {
                Logger.logWarning(TAG, "ERROR", e);
            }

        }

    }

    @Override
    protected void onStop() {

        super.onStop();
    }


    /**
     * Opens the thread's comments with request 47, whose result reloads that thread in the feed.
     */
    @Override
    public void onItemClicked(Post2 item, int pos) {

        AppUtils.startThreadComments(getActivity(), item, true, false, 47);

    }

    @Override
    protected void onTitleClicked() {

    }

    @Override
    public void onLoaded() {

    }

    @Override
    public void setSubtitle(String overrideTitle) {

    }

    /**
     * Every exit path starts a CountRefreshTask just before finishing, except the leave-or-delete
     * broadcast.
     */
    void finishWithResult() {
        CountRefreshTask countRefreshTask = new CountRefreshTask(getActivity(), null);
        countRefreshTask.execute();
        finish();
    }

    @Override
    public void onFragmentOpened(Class fragment, int position) {
        // Noop.
    }

    @Override
    public void onResult(String key, String value) {

    }

    /**
     * Only a non-null file that exists on disk is turned into a file Uri and opened as an
     * attachment, with the conversation flag passed through.
     */
    public void onFileReceived(File file, boolean conversation) {
        if (file != null) {
            if (file.exists()) {
                Uri uri = Uri.fromFile(file);
                if (uri != null) {
                    openAttachment(AttachedFile.fromUri(this.getApplicationContext(), uri), conversation);
                }
            }
        }
    }
}
