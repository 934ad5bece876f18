/*
 * Shows a room's posts in a RecyclerView backed by HausPostsAdapter, with a floating button that
 * opens the camera, swipe-to-refresh, tag and person filter banners and a badge counting new
 * items. Reloads go through setLoading, which after 200 ms checks the per-section refresh flag in
 * RefreshFlags. When that flag is marked it calls doUpdate to rebuild the adapter for the stored
 * room; otherwise it only refreshes the banners and may jump to the top. Callers such as
 * onRefresh, showMessage, hideProgress and onActivityResult mark the flag before calling reload,
 * so the next pass rebuilds. The room and section live in the fragment arguments and the saved
 * state, and a self-rescheduling runnable polls the adapter while the fragment is added.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import cy.axiasoft.android.core.cam.CameraActivity;
import cy.axiasoft.android.core.cam.util.SharedPrefs;
import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.ConversationActivityFeed;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.HausPostsAdapter;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.SpacingItemDecoration2;
import cy.axiasoft.android.football.pandahaus.event.SourceHolder;
import cy.axiasoft.android.football.pandahaus.holder.ThreadActionHolder;
import cy.axiasoft.android.football.pandahaus.listeners.ActivityStatus;
import cy.axiasoft.android.football.pandahaus.listeners.LinkListener;
import cy.axiasoft.android.football.pandahaus.listeners.PositionListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.MenuTab;
import cy.axiasoft.android.football.pandahaus.model.PostAudience;
import cy.axiasoft.android.football.pandahaus.model.PostDraft;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.permission.CompositePermissionListener;
import cy.axiasoft.android.football.pandahaus.service.GetGroupRoleService;
import cy.axiasoft.android.football.pandahaus.service.PostService;
import cy.axiasoft.android.football.pandahaus.tasks.AccountSearchTask;
import cy.axiasoft.android.football.pandahaus.tasks.ApiClientHolder;
import cy.axiasoft.android.football.pandahaus.tasks.HubEnsureTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.prefs.PrefsStore;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.view.AbstractSerializableFragment;
import cy.axiasoft.android.football.pandahaus.view.FastScrollLinearLayoutManager;
import cy.axiasoft.android.r360.core.Session;
import cy.axiasoft.android.r360.core.graphics.ColorUtils;
import cy.axiasoft.android.r360.core.graphics.Logger;
import cy.axiasoft.android.r360.core.model.ArchiveState;
import cy.axiasoft.android.r360.core.model.BaseTeam;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.LinkPreview;
import cy.axiasoft.android.r360.core.model.MediaClip;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.view.R360Application;

import java.util.List;

public class HausFeedFragment extends AbstractSerializableFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, LinkListener, PositionListener, ThreadActionHolder {

    public static final String TAG = HausFeedFragment.class.getSimpleName();
    /**
     * Request codes checked in onActivityResult; in this class only REQUEST_UPDATE_STATUS is
     * passed to startActivityForResult, from openCamera.
     */
    private static final int REQUEST_LEAVE_PENTHAUS = 15;
    private static final int REQUEST_PENTHAUS_SETTINGS = 19;
    private static final int REQUEST_PENTHAUS_INVITE = 37;
    private static final int REQUEST_UPDATE_STATUS = 46;
    /**
     * Read by the delayed task in doUpdate. Within this class it stays true, so the button is
     * shown 200 ms after each rebuild.
     */
    boolean shouldShowFab = true;
    /**
     * Created in onCreateView, so most callers null-check it because they can run before the view
     * exists.
     */
    HausPostsAdapter postsAdapter;
    private TextView filterText;
    private Button clearFilterButton;
    private View filterWrapper;

    private TextView tagFilterText;
    private Button clearTagFilterButton;
    private View tagFilterWrapper;
    /**
     * Constructed without a Looper, so it binds to the looper of the thread that creates the
     * fragment. It carries only refreshRunnable, which refresh() and onPause remove before any
     * re-post.
     */
    private Handler refreshHandler = new Handler();
    private RecyclerView listView;
    private SwipeRefreshLayout swipeRefresh;
    private FloatingActionButton postFab;
    /**
     * Room whose feed is shown; restored in onCreate or onActivityCreated and possibly replaced by
     * getThreadInfo in the moments view.
     */
    private Room group;
    private View newMessagesWrapper;
    private View newMessagesView;
    private TextView newMessagesText;
    private ImageView newMessagesIcon;
    /**
     * Section code copied from arguments or saved state; getSection overwrites it from the
     * arguments on each call.
     */
    private int section;

    /**
     * Besides storing the room and section, this persists MIXED_BEST_AND_FANS as the audience mode
     * at creation time, so a new feed starts from that mode whatever was chosen before.
     * newMomentsInstance does not touch the mode.
     */
    public static HausFeedFragment newInstance(Room room, int section) {
        HausFeedFragment f = new HausFeedFragment();

        Bundle args = new Bundle();
        args.putSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", room);
        args.putInt("section", section);
        // reset the filter
        AppPreferences.saveHausFilterMode(R360Application.getAppContext(), PostAudience.MIXED_BEST_AND_FANS);
        f.setArguments(args);

        return f;
    }

    /**
     * Only the presence of the "moments" key matters: it makes isMomentsView true, which switches
     * doUpdate to loadHaus and makes getThreadInfo re-read the room from the arguments.
     */
    public static HausFeedFragment newMomentsInstance(Room room, int section) {
        HausFeedFragment f = new HausFeedFragment();

        Bundle args = new Bundle();
        args.putSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", room);
        args.putInt("section", section);
        args.putBoolean("moments", true);
        f.setArguments(args);

        return f;
    }

    /**
     * Rebuilds the feed. It does nothing before onCreateView has set listView. For a non-null room
     * it fills in a missing archive state, applies the current user's role and writes the room
     * back into the arguments. It then loads the adapter, hides the new-items badge, clears this
     * section's refresh flag and re-tints the button. Any exception from these steps is logged and
     * swallowed, so a failed load leaves the flag as it was.
     */
    private void doUpdate() {
        if (listView == null) {
            Logger.logInfo(getClass().getSimpleName(), "doUpdate... intranetListView == null");
            return;
        }
        updateFilterLabels();
        Room room = getThreadInfo();
        if (room != null) {
            // Rooms without an archive state are given NOT_ARCHIVED so later code never sees null
            // here.
            if (room.getArchiveState() == null) {
                room.setArchiveState(ArchiveState.NOT_ARCHIVED);
            }
            Contact contact = AppPreferences.getCurrentUserFromContext(getHostActivity());
            if (contact != null) {
                // The role is looked up per user and per room id, so one user can hold different
                // roles in different rooms.
                room.applyRole(contact,
                        AppPreferences.getRoleForUser(contact, room.getId()));
            }
            // Putting the updated room back into the arguments lets the following getThreadInfo
            // call read it in the moments view, and keeps it in the arguments for later reads.
            getArguments().putSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", room);
            room = getThreadInfo();
        }
        try {
            Logger.logInfo(getClass().getSimpleName(), "doUpdate... reset");
            // The moments view loads without an audience mode; the other views pass the persisted
            // mode that newInstance resets.
            if (isMomentsView()) {
                postsAdapter.loadHaus(room, getSearchQuery(), getTagFilter());
            } else {
                postsAdapter.reloadFeed(room, getSearchQuery(), getTagFilter(), AppPreferences.getHausFilterMode(getHostActivity()));
            }
            newMessagesWrapper.setVisibility(View.GONE);
            // Clearing the flag makes isEditing false for this section, so later setLoading passes
            // only refresh labels until something marks the flag again.
            setRefreshFlag(getSection(), false);
            onDominantColorChanged();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (shouldShowFab && postFab != null) {
                        postFab.show();
                    }
                }
            }, 200L);
        } catch (Exception e) {
            Logger.logWarning(TAG, "error", e);
        }
    }

    /**
     * Returns null, so both adapter loads in doUpdate receive a null search query.
     */
    private String getSearchQuery() {
        return null;
    }

    /**
     * Only sections 1 and 12 read the shared "filterHomeTag" value. For any other section, for
     * example 4, the result is null, which hides the tag banner and passes no tag to the adapter.
     */
    private String getTagFilter() {
        return (getSection() == 1 || getSection() == 12) ?
                AppPreferences.getBundleU().getString("filterHomeTag") : null;
    }

    /**
     * Returns null, so updateFilterLabels takes the hidden path for the person banner.
     */
    private String getPersonFilter() {
        return null;
    }

    /**
     * Returns early before the view is inflated or while detached. For each filter it replaces the
     * "{filter}" placeholder in the string resource with the filter value, or with an empty string
     * when the value is null, and shows the banner only in the non-null case. For example, a tag
     * "derby" yields the tag title with "derby" in place of the placeholder and a visible banner.
     */
    private void updateFilterLabels() {

        if (filterWrapper == null || getHostActivity() == null)
            return;

        String personFilter = getPersonFilter();
        String filterTitle = getHostActivity().getResources().getString(R.string.filter_title);
        if (personFilter == null) {

            filterText.setText(filterTitle.replace("{filter}", ""));
            filterWrapper.setVisibility(View.GONE);

        } else {

            filterText.setText(filterTitle.replace("{filter}", personFilter));
            filterWrapper.setVisibility(View.VISIBLE);
        }

        String tagFilter = getTagFilter();
        String tagFilterTitle = getHostActivity().getResources().getString(R.string.tag_filter_title);
        if (tagFilter == null) {

            tagFilterText.setText(tagFilterTitle.replace("{filter}", ""));
            tagFilterWrapper.setVisibility(View.GONE);

        } else {

            tagFilterText.setText(tagFilterTitle.replace("{filter}", tagFilter));
            tagFilterWrapper.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setMenuVisibility(boolean isVisibleToUser) {
        // Pausing and registering check listView because the menu visibility can change before
        // onCreateView has run.
        super.setMenuVisibility(isVisibleToUser);
        // The visible and hidden paths here match those in onHiddenChanged.
        if (isVisibleToUser) {
            // Becoming visible registers the list and adapter with Toro and turns off pinned
            // display in the adapter.
            animateFabVisibility(true, 100);
            if (listView != null)
                cy.axiasoft.android.n.player.toro.im.ene.toro.Toro.register(listView, postsAdapter);
            if (postsAdapter != null) postsAdapter.setShowPinned(false);
        } else {
            animateFabVisibility(false, 600);
            if (listView != null)
                cy.axiasoft.android.n.player.toro.im.ene.toro.Toro.pause(listView);
        }
    }

    private void animateFabVisibility(boolean show, int delay) {
    }

    @Override
    public void onHiddenChanged(boolean isHidden) {
        super.onHiddenChanged(isHidden);
        if (!isHidden) {
            animateFabVisibility(true, 100);
            if (listView != null)
                cy.axiasoft.android.n.player.toro.im.ene.toro.Toro.register(listView, postsAdapter);
            if (postsAdapter != null) postsAdapter.setShowPinned(false);
        } else {
            animateFabVisibility(false, 600);
            if (listView != null) cy.axiasoft.android.n.player.toro.im.ene.toro.Toro.pause(listView);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Tests only that the "forMixedView" key exists, not its value.
     */
    public boolean isMixedView() {
        return getArguments() != null && getArguments().containsKey("forMixedView");
    }


    /**
     * Tests only that the "moments" key exists; newMomentsInstance sets it.
     */
    public boolean isMomentsView() {
        return getArguments() != null && getArguments().containsKey("moments");
    }

    /**
     * The scrollTop argument is only used on the path where the section's flag is not marked.
     * reload always passes false.
     */
    @Override
    public void setLoading(final boolean scrollTop) {
        // Work runs 200 ms later on the calling thread's looper and is skipped unless the fragment
        // is then interactive, added and not hidden.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!(isInteractive() &&
                            isAdded() &&
                            !isHidden())) {
                        return;
                    }
                    int section = getSection();
                    boolean update = true;
                    // isEditing reads this section's refresh flag; a marked flag means the feed
                    // must be rebuilt.
                    if (isEditing()) {
                        // With no room stored, the plain doUpdate below is suppressed. Section 12
                        // then does nothing, while every other section falls back to the hub
                        // group.
                        if (getThreadInfo() == null) {
                            update = false;
                            // no group saved for this tab
                            if (section != 12) {
                                if (AppPreferences.getHubGroup(getHostActivity()) != null) {
                                    // doUpdate runs here with a null room, which skips the archive
                                    // and role steps and passes null to the adapter.
                                    doUpdate();
                                } else {
                                    // On success the room goes into the arguments under the group
                                    // key before doUpdate runs. A null room only shows a toast,
                                    // and the flag stays marked, so a later pass tries again.
                                    new HubEnsureTask(getHostActivity(), new HubEnsureTask.HubListener() {
                                        @Override
                                        public void onHubReady(Room room) {
                                            if (room != null) {
                                                getArguments().putSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", room);
                                                doUpdate();
                                            } else {
                                                ToastUtil.showShortResource(getHostActivity(), R.string.intranet_getting_inytranet_group_fail);
                                            }
                                        }
                                    }).start();
                                }
                            }
                        }
                        if (update) {
                            doUpdate();
                        }
                    } else {
                        // change filter labels
                        updateFilterLabels();
                        if (scrollTop && listView != null) {
                            // The cast depends on onCreateView installing a
                            // FastScrollLinearLayoutManager on the list.
                            FastScrollLinearLayoutManager layoutManager = (FastScrollLinearLayoutManager) listView.getLayoutManager();
                            layoutManager.jumpToTop();
                        }
                    }
                } finally {
                    // Because this is in finally, the listener is notified on every delayed pass,
                    // including the early return and the case where doUpdate waits for the
                    // HubEnsureTask callback.
                    notifyListener();
                }
            }
        }, 200L);
    }

    @Override
    public void openThread() {
        if (postsAdapter != null)
            postsAdapter.openThread();
    }

    /**
     * Registers the list with Toro at once, then posts reload and refresh to the main looper, so
     * they run after the current lifecycle callback. They only run if the fragment is then
     * interactive, added and not hidden. refresh also restarts the polling loop that onPause
     * cancels.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isResumed()) animateFabVisibility(true, 50);
        if (listView != null)
            cy.axiasoft.android.n.player.toro.im.ene.toro.Toro.register(listView, postsAdapter);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (isInteractive()) {
                    if (isAdded() && !isHidden()) {
                        reload();
                        refresh();
                    }
                }
            }
        });


        if (postsAdapter != null)
            postsAdapter.setShowPinned(false);
    }

    /**
     * The pending poll is removed before super.onPause, so no poll fires while paused; onResume
     * restarts it through refresh.
     */
    @Override
    public void onPause() {
        if (refreshHandler != null)
            refreshHandler.removeCallbacks(refreshRunnable);
        super.onPause();
        animateFabVisibility(false, 600);
        if (listView != null)
            cy.axiasoft.android.n.player.toro.im.ene.toro.Toro.pause(listView);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Group and section are saved here and read back by both onCreate and onActivityCreated.
        outState.putSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", group);
        outState.putInt("section", section);
        super.onSaveInstanceState(outState);
    }

    /**
     * Returns this fragment when the requested type is one of its supertypes, otherwise the
     * adapter when compatible, otherwise null. For example, castTo(HausPostsAdapter.class) returns
     * the adapter and castTo(String.class) returns null. The unchecked casts depend on the
     * isAssignableFrom checks.
     */
    @Override
    public <E> E castTo(Class<E> clazz) {
        if (clazz.isAssignableFrom(getClass()))
            return (E) this;
        if (postsAdapter != null && clazz.isAssignableFrom(postsAdapter.getClass()))
            return (E) postsAdapter;
        return null;
    }

    /**
     * Only Post2 entries are handed to replacePost; other entity types are skipped and a null list
     * does nothing.
     */
    @Override
    public void setItems(List<Entity> entityList) {
        if (entityList != null) {
            for (Entity e : entityList) {
                if (e instanceof Post2)
                    postsAdapter.replacePost((Post2) e);
            }
        }
    }

    /**
     * Same filtering as setItems, but each Post2 goes to addPost in list order.
     */
    public void addItems(List<Entity> entityList) {
        if (entityList != null) {
            for (Entity e : entityList) {
                if (e instanceof Post2)
                    postsAdapter.addPost((Post2) e);
            }
        }
    }

    @Override
    public void setSortOrder(int sort) {
    }

    /**
     * Stores output as the shared tag filter, marks refresh flags and reloads. A code of -1 falls
     * into the last branch of setRefreshFlag and marks both the home haus and home rooms keys.
     * Section 12 also marks its own key, so isEditing for section 12 turns true and the next pass
     * rebuilds with the new tag.
     */
    @Override
    public void showMessage(String output) {
        setRefreshFlag(-1, true);
        if (getSection() == 12) setRefreshFlag(12, true);
        AppPreferences.getBundleU().putString("filterHomeTag", output);
        reload();
    }

    /**
     * Marks this section's flag and reloads, forcing a full doUpdate; the new-items badge click
     * also lands here.
     */
    @Override
    public void hideProgress() {
        setRefreshFlag(getSection(), true);
        reload();
    }

    public void reload() {
        setLoading(false);
    }

    /**
     * Routes a pending draft to the adapter only when it belongs to this feed. In
     * MIXED_BEST_AND_FANS mode, a draft whose id matches the selected team's forum, chat room or
     * hub group for the current language counts as a match. These are only checked when a forum
     * exists. Drafts that fail that test must match the current room's id, or they are ignored.
     */
    @Override
    public void showContact(PostDraft message) {
        if (postsAdapter == null) {
            return;
        }
        boolean match = false;
        PostAudience filter = AppPreferences.getHausFilterMode(getHostActivity());

        if (PostAudience.MIXED_BEST_AND_FANS.equals(filter)) {
            BaseTeam baseTeam = AppPreferences.getSelectedTeam(getHostActivity());
            if (baseTeam != null && baseTeam.getForum(cy.axiasoft.android.r360.core.view.R360Application.getLanguage()) != null) {
                Entity forumGroup = baseTeam.getForum(cy.axiasoft.android.r360.core.view.R360Application.getLanguage());
                Entity chatGroup = baseTeam.getChatRoom(cy.axiasoft.android.r360.core.view.R360Application.getLanguage());
                Entity hubGroup = AppPreferences.getHubGroup(getHostActivity());
                match = (forumGroup != null && message.matchesId(forumGroup.getId())) ||
                        (chatGroup != null && message.matchesId(chatGroup.getId())) ||
                        (hubGroup != null && message.matchesId(hubGroup.getId()));
            }
        }
        if (!match) {
            if (getThreadInfo() == null || !message.matchesId(getThreadInfo().getId())) {
                return;
            }
        }
        message.setGroupName(message.getGroupName());
        postsAdapter.updatePendingPost(message);
    }

    /**
     * Saved state wins over arguments for the room and section. If the selected team has a forum
     * for the current language, GetGroupRoleService is queued with that forum's id.
     */
    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        if (state != null) {
            group = (Room) state.getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
            section = state.getInt("section");
        } else if (getArguments() != null) {
            group = (Room) getArguments().getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
            section = getArguments().getInt("section");
        }
        BaseTeam baseTeam = AppPreferences.getSelectedTeam(getHostActivity());
        if (baseTeam != null && baseTeam.getForum(R360Application.getLanguage()) != null) {
            Long forumId = baseTeam.getForum(R360Application.getLanguage()).getId();
            Intent roleIntent = new Intent(getHostActivity(), GetGroupRoleService.class);
            roleIntent.putExtra(GetGroupRoleService.groupIdExtra, forumId);
            GetGroupRoleService.enqueue(getHostActivity(), roleIntent);
        }
    }

    /**
     * Builds the list, adapter, filter banners and badge. The button click and long click both
     * call launchCamera on the host, so the host activity must be a ConversationActivityFeed or
     * the cast throws. Swipe, filter-clear and badge clicks come back to this fragment's onRefresh
     * and onClick.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_haus, group, false);

        FastScrollLinearLayoutManager layoutManager = new FastScrollLinearLayoutManager(getActivity());

        postFab = (FloatingActionButton) v.findViewById(R.id.fab_post);
        if (isMixedView()) {
            postFab.setImageResource(R.drawable.ic_v_nft_black);
        } else {
            postFab.setImageResource(R.drawable.ic_v_nft_black);
        }

        postFab.setVisibility(View.VISIBLE);
        postFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ConversationActivityFeed) getHostActivity()).launchCamera();
            }
        });
        postFab.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                ((ConversationActivityFeed) getHostActivity()).launchCamera();

                return true;
            }
        });

        swipeRefresh = (SwipeRefreshLayout) v.findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setColorSchemeResources(R.color.default_green_color);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setNestedScrollingEnabled(true);

        listView = (RecyclerView) v.findViewById(R.id.id_conversation_list_view);
        listView.setItemAnimator(new DefaultItemAnimator());
        layoutManager.setRecyclerView(listView);
        SpacingItemDecoration2 itemDecoration = new SpacingItemDecoration2(0, 0, 0, 0);
        listView.addItemDecoration(itemDecoration);
        listView.setLayoutManager(layoutManager);

        // The adapter receives the list, layout manager and swipe layout, together with the
        // current user read at view creation.
        postsAdapter = new HausPostsAdapter(getHostActivity(), AppPreferences.getCurrentUserFromContext(getHostActivity()), listView, layoutManager, swipeRefresh);
        postsAdapter.setLinkListener(this);
        postsAdapter.setPositionListener(this);
        // A failure to register with the tracker is only printed, and the view is still returned.
        // onDestroy unregisters the same adapter.
        try {
            ActivityStatus.tracker.register(postsAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sets this fragment as the adapter's parent holder before the list gets its adapter.
        postsAdapter.setParentHolder(this);
        listView.setAdapter(postsAdapter);

        filterWrapper = v.findViewById(R.id.id_conversation_filter_wrapper);
        filterText = (TextView) v.findViewById(R.id.id_conversation_filter);
        clearFilterButton = (Button) v.findViewById(R.id.id_conversation_clear_filter);
        clearFilterButton.setOnClickListener(this);

        tagFilterWrapper = v.findViewById(R.id.id_tag_filter_wrapper);
        tagFilterText = (TextView) v.findViewById(R.id.id_tag_filter);
        clearTagFilterButton = (Button) v.findViewById(R.id.id_tag_clear_filter);
        clearTagFilterButton.setOnClickListener(this);

        newMessagesWrapper = v.findViewById(R.id.new_messages_wrapper);
        newMessagesView = v.findViewById(R.id.new_messages);
        newMessagesText = (TextView) v.findViewById(R.id.tv_new_messeges);
        newMessagesIcon = (ImageView) v.findViewById(R.id.iv_new_messeges);
        newMessagesView.setOnClickListener(this);
        // The badge starts hidden; onPositionChanged shows it once the adapter reports a positive
        // count.
        newMessagesWrapper.setVisibility(View.GONE);

        // Labels and colours are applied 200 ms later, reading the filter preferences and team
        // colour at that moment.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                updateFilterLabels();
                onDominantColorChanged();
            }
        }, 200L);

        return v;
    }

    /**
     * Returns while detached. Otherwise it posts the work, which refreshes comment counts and then
     * re-tints the button and the badge from the selected team's dominant colour.
     */
    @Override
    protected void onDominantColorChanged() {
        if (getHostActivity() == null)
            return;
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (postsAdapter != null) {
                    postsAdapter.refreshCommentCount();
                }
                FutbolBaseTeam team = AppPreferences.getSelectedTeam(getHostActivity());
                int dominantColor = AppPreferences.getTeamDominantColor(team, getHostActivity());

                // A dominant colour of 0 is treated as "no team colour", which falls back to the
                // default green tint with a white icon. Dark team colours get the white icon
                // drawable.
                if (postFab != null && dominantColor != 0) {
                    postFab.setBackgroundTintList(ColorStateList.valueOf(dominantColor));
                    if (ColorUtils.isDarkColor(dominantColor)) {
                        postFab.setImageResource(R.drawable.ic_v_nft_white);
                    } else {
                        postFab.setImageResource(R.drawable.ic_v_nft_black);
                    }
                } else if (postFab != null) {
                    postFab.setBackgroundTintList(ColorStateList.valueOf(androidx.core.content.ContextCompat.getColor(getContext(), R.color.default_green_color)));
                    ColorUtils.tintDrawable(postFab.getDrawable(), Color.WHITE);
                }
                if (newMessagesView != null) {
                    // The badge background comes from the team badge drawable, using the same team
                    // read above.
                    newMessagesView.setBackground(AppUtils.getTeamBadgeDrawable(getHostActivity(), team));
                    if (ColorUtils.isDarkColor(Color.WHITE)) {
                        newMessagesText.setTextColor(Color.WHITE);
                        newMessagesIcon.setImageResource(R.drawable.ic_new_messages);
                    } else {
                        newMessagesText.setTextColor(Color.BLACK);
                        newMessagesIcon.setImageResource(R.drawable.ic_invert_selection);
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistration failures are printed and ignored, as registration failures are in
        // onCreateView.
        if (postsAdapter != null) {
            try {
                ActivityStatus.tracker.unregister(postsAdapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * On restore, the saved room is also copied into the arguments so getThreadInfo, which
     * re-reads them in the moments view, sees it. The moments view then calls the visible paths of
     * setMenuVisibility and onHiddenChanged, which register the list with Toro.
     */
    @Override
    public void onActivityCreated(Bundle state) {
        super.onActivityCreated(state);

        if (state != null) {
            group = (Room) state.getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
            getArguments().putSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", group);
            section = state.getInt("section");
        }
        if (isMomentsView()) {
            setMenuVisibility(true);
            onHiddenChanged(false);
        }
    }

    /**
     * Removing before posting keeps at most one pending poll, however often refresh is called.
     * Called at t=0, the first poll runs at 1 s and then every 31 s, at 32 s, 63 s and so on.
     */
    @Override
    public void refresh() {
        if (refreshHandler != null) {
            refreshHandler.removeCallbacks(refreshRunnable);
        }
        refreshHandler.postDelayed(refreshRunnable, 1000);
        if (postsAdapter != null)
            postsAdapter.openThread();
    }

    /**
     * The spinner is hidden after 100 ms whatever the load does; marking the flag makes the
     * following reload rebuild through doUpdate.
     */
    @Override
    public void onRefresh() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(false);
            }
        }, 100);
        setRefreshFlag(getSection(), true);
        reload();
    }

    /**
     * Maps a section code to its refresh key: 1, 4, 12 and 11 each set one key. Any other code,
     * such as -1 or 0, sets both the home haus and home rooms keys. For example, setRefreshFlag(4,
     * true) marks only the rooms key.
     */
    public void setRefreshFlag(int s, boolean ref) {
        if (s == 1) {
            RefreshFlags.setRefreshState(getHostActivity(), ref, "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_HAUS");
        } else if (s == 4) {
            RefreshFlags.setRefreshState(getHostActivity(), ref, "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_ROOMS");
        } else if (s == 12) {
            RefreshFlags.setRefreshState(getHostActivity(), ref, "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_PENTHAUS");
        } else if (s == 11) {
            RefreshFlags.setRefreshState(getHostActivity(), ref, "REFRESH_PORTFOLIO");
        } else {
            RefreshFlags.setRefreshState(getHostActivity(), ref, "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_HAUS", "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_ROOMS");
        }

    }

    /**
     * Arguments take precedence over the saved field. Reading them also overwrites the field, so a
     * value restored in onCreate or onActivityCreated is replaced whenever arguments carry a section.
     */
    public int getSection() {
        if (getArguments() != null && getArguments().containsKey("section")) {
            section = getArguments().getInt("section");
        }
        return section;
    }

    /**
     * Mirrors setRefreshFlag for 1, 4, 12 and 11. Every other section returns false, so for those
     * sections setLoading never reaches doUpdate and only refreshes labels.
     */
    @Override
    public boolean isEditing() {
        if (getSection() == 1) {
            return RefreshFlags.isRefreshMarked(getHostActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_HAUS");
        } else if (getSection() == 4) {
            return RefreshFlags.isRefreshMarked(getHostActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_ROOMS");
        } else if (getSection() == 12) {
            return RefreshFlags.isRefreshMarked(getHostActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_PENTHAUS");
        } else if (getSection() == 11) {
            return RefreshFlags.isRefreshMarked(getHostActivity(), "REFRESH_PORTFOLIO");
        } else {
            return false;
        }
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void refreshThread() {
        if (postsAdapter != null) postsAdapter.refreshThread();
    }

    @Override
    public void clearThread() {
    }

    @Override
    public Long getThreadId() {
        return null;
    }

    @Override
    public Room getThreadInfo() {
        // The moments view always reloads the room from the arguments. Other views return the
        // field set in onCreate or onActivityCreated.
        if (isMomentsView() && getArguments() != null && getArguments().containsKey("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP")) {
            group = (Room) getArguments().getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
        }
        return group;
    }

    /**
     * A post click goes to openCamera with the clicked post.
     */
    @Override
    public void onItemClicked(Post2 message, int startPos) {
        openCamera(message);
    }

    /**
     * Runs only after every requested media permission is granted. The intent carries the API
     * host, port, scheme and session cookie, plus the post's JSON as editThreadJson, which
     * onActivityResult reads back under REQUEST_UPDATE_STATUS.
     */
    public void openCamera(Post2 post) {
        getHostActivity().requestMediaPermissions(new CompositePermissionListener.GrantedListener() {
            @Override
            public void onAllGranted() {
                final Session client = ApiClientHolder.getClient(getHostActivity());
                Intent cameraIntent = new Intent(getHostActivity(), CameraActivity.class);
                cameraIntent.putExtra("folderName", "futbolApp");
                cameraIntent.putExtra("host", ApiClientHolder.getHost());
                cameraIntent.putExtra("port", ApiClientHolder.getPort());
                cameraIntent.putExtra("scheme", ApiClientHolder.getScheme());
                cameraIntent.putExtra("cookie", client.getCookie());
                cameraIntent.putExtra("titleNotMandatoryWhenLinkPresent", true);
               Contact user = AppPreferences.getCurrentUserFromContext(getHostActivity());
                cameraIntent.putExtra("showPostInPromo", false);
                cameraIntent.putExtra("showPostInPitches", false);
                if (user != null) {
                    // The current user's mentions list is copied into the camera's preferences. A
                    // missing list or a missing user writes an empty string, so each launch
                    // overwrites whatever was stored before.
                    String mentionsJSON = PrefsStore.getStringWithContext("KEY_MENTIONS",
                            "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_" + user.getNickname2(), getHostActivity());
                    SharedPrefs.putString("mentionsJSONArray", mentionsJSON != null ? mentionsJSON : "",
                            "cy.axiasoft.android.core.cam.util.Prefs", getHostActivity());
                } else {
                    SharedPrefs.putString("mentionsJSONArray", "",
                            "cy.axiasoft.android.core.cam.util.Prefs", getHostActivity());
                }
                cameraIntent.putExtra("showPostInForum", false);
                cameraIntent.putExtra("initialPage", 2);
                cameraIntent.putExtra("getWithMostRecent", true);
                cameraIntent.putExtra("getWithMostRecentWithoutLikes", true);
                cameraIntent.putExtra("editThreadJson", post.getJsonString());
                try {
                    // A failure to start the camera is printed and the call returns without a
                    // result.
                    startActivityForResult(cameraIntent, REQUEST_UPDATE_STATUS);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void bindData(Post It, int position) {

    }


    /*
    ON ACTIVITY RESULT
     */


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Log.d("AbstractInsideActivity", "onActivityResult: requestCode=" + requestCode + ", resultCode = " + resultCode + "\ndata=" + intent);
        // Results other than RESULT_OK are dropped entirely, including the super call, which only
        // unknown request codes with RESULT_OK reach.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    // A reload is forced only when the result carries EXTRA_REQUEST_REFRESH set to
                    // true; a missing key or false changes nothing.
                    case REQUEST_LEAVE_PENTHAUS:
                        if (intent != null && intent.getExtras() != null) {
                            final Bundle bundle = intent.getExtras();
                            if ((bundle != null) && bundle.containsKey("EXTRA_REQUEST_REFRESH")) {
                                boolean needUpdate = bundle.getBoolean("EXTRA_REQUEST_REFRESH", false);
                                if (needUpdate) {
                                    setRefreshFlag(getSection(), true);
                                    reload();
                                }
                            }
                        }
                        break;
                    // Invite and settings results both mark this section's flag and reload
                    // unconditionally.
                    case REQUEST_PENTHAUS_INVITE:
                        setRefreshFlag(getSection(), true);
                        reload();
                        break;
                    case REQUEST_PENTHAUS_SETTINGS:
                        setRefreshFlag(getSection(), true);
                        reload();
                        break;
                    case REQUEST_UPDATE_STATUS:
                        if (intent != null && intent.getExtras() != null) {
                            String editThreadJson = null;
                            if (intent.getExtras().containsKey("editThreadJson"))
                                editThreadJson = intent.getStringExtra("editThreadJson");
                            // A blank editThreadJson, for example "   ", trims to length 0 and
                            // nothing is submitted.
                            if ((editThreadJson != null) && editThreadJson.trim().length() > 0) {
                                // Text and title default to empty strings when the result lacks
                                // those keys.
                                String text = "";
                                if (intent.getExtras().containsKey("text")) {
                                    text = intent.getStringExtra("text");
                                }
                                String title = "";
                                if (intent.getExtras().containsKey("title")) {
                                    title = intent.getStringExtra("title");
                                }
                                MediaClip selectedItem = null;
                                if (intent.getExtras().containsKey("selectedItem")) {
                                    selectedItem = (MediaClip) intent.getSerializableExtra("selectedItem");
                                }
                                Intent postIntent = new Intent(getHostActivity(), PostService.class);
                                postIntent.putExtra("text", text);
                                postIntent.putExtra("title", title);
                                postIntent.putExtra("editThreadJson", editThreadJson);
                                // The cloud link and selected media are forwarded only when the
                                // result provides them.
                                if (intent.getExtras().containsKey("cloudLink")) {
                                    postIntent.putExtra("cloudLink", (LinkPreview) intent.getSerializableExtra("cloudLink"));
                                }
                                if (selectedItem != null) {
                                    postIntent.putExtra("selectedItem", selectedItem);
                                }
                                PostService.submitPost(getHostActivity(), postIntent);
                            }

                        }
                        break;
                    default:
                        super.onActivityResult(requestCode, resultCode, intent);
                }
                break;
            default:
        }
    }

    /**
     * Looks up an account by the given nickname and opens its contact details. A null account or a
     * search error shows the same toast, and the tab callbacks do nothing.
     */
    @Override
    public void setSubtitle(String nickname) {

        new AccountSearchTask(getHostActivity(), false, nickname, new AccountSearchTask.AccountSearchListener() {
            @Override
            public void onTabSelected(int errCode) {
            }

            @Override
            public void onTabReselected(int count) {
            }

            @Override
            public void onSearchError() {
                ToastUtil.showShortResource(getHostActivity(), R.string.could_not_find_account);
            }

            @Override
            public void onAccountFound(Contact account, String searchQuery) {
                if (account != null) {
                    AppUtils.openContactDetails(getHostActivity(), account, null);
                } else {
                    ToastUtil.showShortResource(getHostActivity(), R.string.could_not_find_account);
                }
            }

        }).start();
    }

    @Override
    public void pinUnpinThread(SourceHolder source) {
        if (postsAdapter != null)
            postsAdapter.pinUnpinThread(source);
    }

    /**
     * Only marks this section's flag when the adapter is in its warn state; the rebuild waits for
     * the next setLoading pass.
     */
    @Override
    public void onNetworkReceived() {
        if (postsAdapter != null && postsAdapter.isWarnState())
            setRefreshFlag(getSection(), true);
    }

    @Override
    public int getPinnedCount() {
        return 0;
    }

    @Override
    public boolean canPin(Post needle) {
        return false;
    }

    @Override
    public AbstractActivity get() {
        return getHostActivity();
    }

    /**
     * Shows the count of new items in the badge, capped in the text: 7 shows "7" and 120 shows
     * "50+". Zero or negative hides it. The isAdded check comes first because getResources needs
     * an attached fragment.
     */
    @Override
    public void onPositionChanged(int position) {
        if (!isAdded())
            return;
        if (position <= 0) {
            newMessagesWrapper.setVisibility(View.GONE);
        } else {
            String positionStr = position > 50 ? "50+" : "" + position;
            newMessagesText.setText(getResources().getString(R.string.count_new).replace("{count}", positionStr));
            newMessagesWrapper.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Clears the open group filter by sending null with MenuTab.HOME and -1 to the
            // listener.
            case R.id.id_conversation_clear_filter:
                // clear open group filter
                getListener().onValueChanged(null, MenuTab.HOME, -1);
                break;
            // The person filter key includes the room id, so this needs a non-null room. No flag
            // is marked, so the reload only refreshes labels unless a flag was already set.
            case R.id.id_conversation_person_clear_filter:
                // clear person filter
                AppPreferences.getBundleU().putString("filterPersonConversation_" + getThreadInfo().getId(), null);
                reload();
                break;
            // Same steps as showMessage with a null tag, so the rebuilt feed drops the tag filter.
            case R.id.id_tag_clear_filter:
                // clear tag filter
                setRefreshFlag(-1, true);
                if (getSection() == 12) setRefreshFlag(12, true);
                AppPreferences.getBundleU().putString("filterHomeTag", null);
                reload();
                break;
            // hideProgress forces a rebuild, and doUpdate hides the badge again.
            case R.id.new_messages:
                hideProgress();
                break;
        }
    }

    /**
     * Polling task started by refresh: each tick asks the adapter to load more if needed, then
     * schedules the next tick while the fragment stays added.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (isAdded() && getHostActivity() != null) {
                // do not keep refreshing when searching
                if (isInteractive() && isAdded() && !getHostActivity().isSearchEnabled()) {
                    if (postsAdapter != null)
                        postsAdapter.loadMoreIfNeeded();
                }
                // The poll re-posts itself every 31000 ms for as long as isAdded() holds and a host
                // activity exists. When either check fails it stops without re-posting, and only
                // refresh() or onPause() restart or cancel it. While search is enabled the loop keeps
                // ticking but skips loading.
                refreshHandler.postDelayed(this, 31000);
            }
        }
    };

}
