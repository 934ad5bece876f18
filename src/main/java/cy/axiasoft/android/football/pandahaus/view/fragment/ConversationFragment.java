/*
 * Shows the post feed of one Room in a RecyclerView through HausPostsAdapter, optionally narrowed
 * to a player id, and shows a post button only when the current user's owner id matches the group
 * id. The group, section and player id live in the fragment arguments; each getter reads the
 * arguments first and caches the value in a field, and these fields are saved and restored through
 * the instance state. Reloads run through shared refresh flags. refreshSection marks a key for the
 * section, showEmptyState calls setLoading, and setLoading either just repaints or, when the key
 * is marked, calls doUpdate, which rebuilds the feed and clears the key. Posting and editing go
 * out to CameraActivity and picker activities, and their results come back in onActivityResult by
 * request code, mostly ending in a PostService submission or another reload. Toro playback in the
 * list pauses and resumes with the fragment's visibility.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import android.graphics.Color;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.cocosw.bottomsheet.BottomSheet;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import cy.axiasoft.android.core.cam.CameraActivity;
import cy.axiasoft.android.core.cam.util.SharedPrefs;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.SelectFileFromLibraryActivity;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.HausPostsAdapter;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.QuickActionItemAnimator;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.SpacingItemDecoration2;
import cy.axiasoft.android.football.pandahaus.listeners.ActivityStatus;
import cy.axiasoft.android.football.pandahaus.listeners.LinkListener;
import cy.axiasoft.android.football.pandahaus.listeners.PositionListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.MenuTab;
import cy.axiasoft.android.football.pandahaus.model.PostEvent;
import cy.axiasoft.android.football.pandahaus.permission.CompositePermissionListener;
import cy.axiasoft.android.football.pandahaus.service.PostService;
import cy.axiasoft.android.football.pandahaus.tasks.AccountSearchTask;
import cy.axiasoft.android.football.pandahaus.tasks.ApiClientHolder;
import cy.axiasoft.android.football.pandahaus.tasks.FileShareTask;
import cy.axiasoft.android.football.pandahaus.tasks.HubEnsureTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.FileTypes;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.util.prefs.PrefsStore;
import cy.axiasoft.android.football.pandahaus.view.AbstractSerializableFragment;
import cy.axiasoft.android.football.pandahaus.view.FastScrollLinearLayoutManager;
import cy.axiasoft.android.r360.core.Session;
import cy.axiasoft.android.r360.core.graphics.ColorUtils;
import cy.axiasoft.android.r360.core.graphics.Logger;
import cy.axiasoft.android.r360.core.model.ArchiveState;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.LinkPreview;
import cy.axiasoft.android.r360.core.model.MediaClip;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own refresh, click, link and position listener, so the swipe layout, the filter
 * buttons, the new-messages pill and the adapter all call back into this instance.
 */
public class ConversationFragment extends AbstractSerializableFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, LinkListener, PositionListener {
    public static final String TAG = ConversationFragment.class.getSimpleName();
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Cached copy of the group argument. getCurrentGroup refreshes it from the arguments when the
     * key is present, and onSaveInstanceState writes it out.
     */
    private Room group;
    /**
     * Cached player id, refreshed from the arguments by getPlayerId. It stays null while no player
     * id has been read.
     */
    private Long playerId;
    /**
     * Section number from newInstance. Sections 1, 4, 11 and 12 each map to their own refresh key
     * in refreshSection and isEditing; any other value uses the shared home keys in refreshSection
     * and is never pending in isEditing.
     */
    private int section;
    private View filterWrapper;
    private TextView filterText;
    private Button clearFilterButton;
    private View tagFilterWrapper;
    private TextView tagFilterText;
    private Button tagClearFilterButton;
    private RecyclerView listView;
    /**
     * Created in onCreateView, registered with ActivityStatus there, and unregistered in
     * onDestroy.
     */
    HausPostsAdapter adapter;
    /**
     * Wrapper of the new-messages pill. onPositionChanged shows it with a count, and doUpdate and
     * onCreateView hide it.
     */
    private View newMessagesWrapper;
    private View newMessagesView;
    private TextView newMessagesText;
    private ImageView newMessagesIcon;
    /**
     * Post button. It is hidden at creation, and doUpdate shows it only for the group's owner.
     */
    private FloatingActionButton postFab;

    /**
     * Rebuilds the feed for the current group. Before the group goes to the adapter, a missing
     * archive state defaults to NOT_ARCHIVED and the current user's role is applied. The group is
     * then written back into the arguments so later getCurrentGroup calls see the same adjusted
     * object. refreshSection(section, false) clears the flag that made setLoading call this
     * method, so the next setLoading only repaints.
     */
    private void doUpdate() {
        // The list only exists after onCreateView, so an earlier call has nothing to update.
        if (listView == null) {
            Logger.logInfo(getClass().getSimpleName(), "doUpdate... intranetListView == null");
            return;
        }
        updateFilterViews();
        Room currentGroup = getCurrentGroup();
        if (currentGroup != null) {
            if (currentGroup.getArchiveState() == null) {
                currentGroup.setArchiveState(ArchiveState.NOT_ARCHIVED);
            }
            // The role is looked up for this user and this group id. With no signed-in user, the
            // group keeps its current role.
            Contact contact = AppPreferences.getCurrentUserFromContext(getHostActivity());
            if (contact != null) {
                currentGroup.applyRole(contact, AppPreferences.getRoleForUser(contact, currentGroup.getId()));
            }
            getArguments().putSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", currentGroup);
            currentGroup = getCurrentGroup();
        }
        try {
            Logger.logInfo(getClass().getSimpleName(), "doUpdate... reset");
            // Any exception from here on is logged and swallowed. If it happens before
            // refreshSection runs, the section's refresh flag stays marked.
            adapter.showPlayerFeed(currentGroup, getPlayerId());
            newMessagesWrapper.setVisibility(View.GONE);
            refreshSection(getSection(), false);
            onDominantColorChanged();
            Member member = AppPreferences.getCurrentUserFromContext(getHostActivity());
            // For example, owner id 7 and group id 7 show the button; a null owner id or a null
            // group hides it.
            if (member != null && member.getOwnerId() != null && currentGroup != null && member.getOwnerId().equals(currentGroup.getId())) {
                postFab.setVisibility(View.VISIBLE);
                // The view is made visible first, and the animated show() runs 200 ms later
                // through a Handler on the calling thread's looper.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (ConversationFragment.this.postFab != null) {
                            ConversationFragment.this.postFab.show();
                        }
                    }
                }, 200L);
            } else {
                postFab.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Logger.logWarning(ConversationFragment.TAG, "error", e);
        }
    }

    /**
     * The arguments win over the cached field. If the key is absent, the last cached value is
     * returned, possibly null; newInstance leaves the key out for a null player id.
     */
    private Long getPlayerId() {
        if (getArguments() != null && getArguments().containsKey("cy.axiasoft.android.r360.core.model.EXTRA_PLAYER_ID")) {
            playerId = getArguments().getLong("cy.axiasoft.android.r360.core.model.EXTRA_PLAYER_ID");
        }
        return playerId;
    }

    /**
     * Tag filters apply only to sections 1 and 12, and other sections get null, so their tag row
     * stays hidden. The tag is read under filterHomeTag from the bundle returned by
     * AppPreferences.getBundleU, where showMessage and the tag clear button write it.
     */
    private String getTagFilter() {
        if (getSection() != 1 && getSection() != 12) {
            return null;
        }
        return AppPreferences.getBundleU().getString("filterHomeTag");
    }

    /**
     * Sets or clears the refresh flag for a section through RefreshFlags. Sections 1, 4, 12 and 11
     * each have one key. Any other value, such as the -1 used by showMessage and the tag clear
     * button, sets all three home keys at once but not the portfolio key. isEditing reads the same
     * keys back, so a section marked true here makes the next setLoading call doUpdate.
     */
    private void refreshSection(int section, boolean refresh) {
        if (section == 1) {
            RefreshFlags.setRefreshState(getHostActivity(), refresh, "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_HAUS");
        } else if (section == 4) {
            RefreshFlags.setRefreshState(getHostActivity(), refresh, "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_ROOMS");
        } else if (section == 12) {
            RefreshFlags.setRefreshState(getHostActivity(), refresh, "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_PENTHAUS");
        } else if (section == 11) {
            RefreshFlags.setRefreshState(getHostActivity(), refresh, "REFRESH_PORTFOLIO");
        } else {
            RefreshFlags.setRefreshState(getHostActivity(), refresh, "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_HAUS", "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_PENTHAUS", "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_ROOMS");
        }
    }

    /**
     * Puts the group, section and optional player id into the arguments, which every getter reads
     * first. With a null player id the key is left out, so getPlayerId falls back to its field.
     */
    public static ConversationFragment newInstance(Room group, Long playerId, int section) {
        ConversationFragment fragment = new ConversationFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", group);
        bundle.putInt("section", section);
        if (playerId != null) {
            bundle.putLong("cy.axiasoft.android.r360.core.model.EXTRA_PLAYER_ID", playerId);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Returns early until onCreateView has found the views. Each filter row shows its title string
     * with the {filter} placeholder replaced. A null filter empties the placeholder and hides the
     * row.
     */
    private void updateFilterViews() {
        if (filterWrapper == null) {
            return;
        }
        String personFilter = getPersonFilter();
        String filterTitle = getHostActivity().getResources().getString(R.string.filter_title);
        if (personFilter == null) {
            filterText.setText(filterTitle.replace("{filter}", ""));
            filterWrapper.setVisibility(View.GONE);
        } else {
            filterText.setText(filterTitle.replace("{filter}", personFilter));
            filterWrapper.setVisibility(View.VISIBLE);
        }
        // For example, section 1 with filterHomeTag set to goals shows the tag row with goals in
        // the title, while section 4 always hides the row.
        String tagFilter = getTagFilter();
        String tagFilterTitle = getHostActivity().getResources().getString(R.string.tag_filter_title);
        if (tagFilter == null) {
            tagFilterText.setText(tagFilterTitle.replace("{filter}", ""));
            tagFilterWrapper.setVisibility(View.GONE);
            return;
        }
        tagFilterText.setText(tagFilterTitle.replace("{filter}", tagFilter));
        tagFilterWrapper.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Called as the fragment's page becomes visible or not. Toro playback in the list resumes for
     * the visible page and pauses otherwise, and both branches do nothing while the list is null.
     */
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        if (menuVisible) {
            RecyclerView recyclerView = listView;
            if (recyclerView != null) {
                cy.axiasoft.android.n.player.toro.im.ene.toro.Toro.resume(recyclerView);
                return;
            }
            return;
        }
        RecyclerView recyclerView2 = listView;
        if (recyclerView2 != null) {
            cy.axiasoft.android.n.player.toro.im.ene.toro.Toro.pause(recyclerView2);
        }
    }

    /**
     * Pauses Toro playback whenever the fragment leaves the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        RecyclerView recyclerView = listView;
        if (recyclerView != null) {
            cy.axiasoft.android.n.player.toro.im.ene.toro.Toro.pause(recyclerView);
        }
    }

    /**
     * After playback resumes, refresh clears the adapter's thread. showEmptyState then runs
     * setLoading, which reloads if the section's refresh flag is marked and only repaints
     * otherwise.
     */
    @Override
    public void onResume() {
        super.onResume();
        RecyclerView recyclerView = listView;
        if (recyclerView != null) {
            cy.axiasoft.android.n.player.toro.im.ene.toro.Toro.resume(recyclerView);
        }
        refresh();
        showEmptyState();
    }

    /**
     * Saves the cached fields rather than the arguments. The fields are current because
     * getCurrentGroup, getSection and getPlayerId copy the arguments into them on every read. A
     * null player id is left out of the bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle bundle) {
        bundle.putSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", group);
        bundle.putInt("section", section);
        Long currentPlayerId = playerId;
        if (currentPlayerId != null) {
            bundle.putLong("cy.axiasoft.android.r360.core.model.EXTRA_PLAYER_ID", currentPlayerId);
        }
        super.onSaveInstanceState(bundle);
    }

    /**
     * Chooses between a repaint and a reload. With no pending refresh for the section, it recolors
     * the pill, updates the filter rows, redraws the adapter and optionally jumps to the top. With
     * a pending refresh, it reloads through doUpdate, first resolving the hub group if there is no
     * group. notifyListener runs in the finally block on every path, even if one throws.
     */
    @Override
    public void setLoading(boolean scrollToTop) {
        int section;
        boolean shouldUpdate = false;
        try {
            section = getSection();
            if (!isEditing()) {
                onDominantColorChanged();
                updateFilterViews();
                HausPostsAdapter intranetPostsAdapter = adapter;
                if (intranetPostsAdapter != null) {
                    intranetPostsAdapter.notifyDataSetChanged();
                }
                // jumpToTop relies on the FastScrollLinearLayoutManager set in onCreateView.
                if (scrollToTop && listView != null) {
                    ((FastScrollLinearLayoutManager) listView.getLayoutManager()).jumpToTop();
                }
            } else {
                Room currentGroup = getCurrentGroup();
                // With no group, section 12 does nothing. Other sections reload at once if
                // AppPreferences already has a hub group; otherwise they start HubEnsureTask and
                // reload only from its callback.
                if (currentGroup == null) {
                    if (section != 12) {
                        if (AppPreferences.getHubGroup(getHostActivity()) != null) {
                            shouldUpdate = true;
                        } else {
                            // The callback stores the returned group in the arguments before
                            // calling doUpdate, so getCurrentGroup then finds it. A null group
                            // only shows a failure toast, and the refresh flag stays marked.
                            new HubEnsureTask(getHostActivity(), new HubEnsureTask.HubListener() {
                                @Override
                                public void onHubReady(Room group) {
                                    if (group != null) {
                                        ConversationFragment.this.getArguments().putSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", group);
                                        ConversationFragment.this.doUpdate();
                                        return;
                                    }
                                    ToastUtil.showShortResource(ConversationFragment.this.getHostActivity(), R.string.intranet_getting_inytranet_group_fail);
                                }
                            }).start();
                            shouldUpdate = false;
                        }
                    }
                } else {
                    shouldUpdate = true;
                }
                if (shouldUpdate) {
                    doUpdate();
                }
            }
        } finally {
            notifyListener();
        }
    }

    /**
     * Reads the arguments first, then the cached field. A group key holding null also yields null,
     * which is the case when onActivityCreated restores a null group.
     */
    public Room getCurrentGroup() {
        if (getArguments() != null && getArguments().containsKey("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP")) {
            group = (Room) getArguments().getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
        }
        return group;
    }

    public void onPostChanged(PostEvent event) {
        if (adapter == null) {
            return;
        }
        // Events for other groups, or any event while there is no group, are dropped. Each event
        // is applied before the adapter gets it.
        Room currentGroup = getCurrentGroup();
        if (currentGroup == null || !event.isForGroup(currentGroup.getId())) {
            return;
        }
        event.apply();
        adapter.replacePost(event.getPost());
    }

    /**
     * The spinner turns off 100 ms later, however the reload goes. Marking the flag and then
     * calling showEmptyState makes setLoading run doUpdate.
     */
    @Override
    public void onRefresh() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ConversationFragment.this.swipeRefreshLayout.setRefreshing(false);
            }
        }, 100L);
        refreshSection(getSection(), true);
        showEmptyState();
    }

    /**
     * Always goes through setLoading without scrolling, so callers get a repaint or a reload
     * depending on the refresh flag.
     */
    @Override
    public void showEmptyState() {
        setLoading(false);
    }

    /**
     * Reports whether the section's refresh flag is marked, using the same keys as refreshSection.
     * Every other section returns false, so setLoading only repaints them.
     */
    @Override
    public boolean isEditing() {
        if (getSection() == 1) {
            return RefreshFlags.isRefreshMarked(getHostActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_HAUS");
        }
        if (getSection() == 4) {
            return RefreshFlags.isRefreshMarked(getHostActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_ROOMS");
        }
        if (getSection() == 12) {
            return RefreshFlags.isRefreshMarked(getHostActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_PENTHAUS");
        }
        if (getSection() == 11) {
            return RefreshFlags.isRefreshMarked(getHostActivity(), "REFRESH_PORTFOLIO");
        }
        return false;
    }

    /**
     * Replaces posts the adapter already holds with the updated Post2 entities. Other entity types
     * are skipped, and a null list does nothing.
     */
    public void onThreadsUpdated(List<Entity> list) {
        if (list != null) {
            for (Entity entity : list) {
                if (entity instanceof Post2) {
                    adapter.replacePost((Post2) entity);
                }
            }
        }
    }

    /**
     * Marks all three home keys, stores the tag as the home tag filter, then reloads. The tag row
     * shows the tag only in sections 1 and 12.
     */
    public void showMessage(String tag) {
        refreshSection(-1, true);
        AppPreferences.getBundleU().putString("filterHomeTag", tag);
        showEmptyState();
    }

    /**
     * Posted to a Handler so it runs after the current message on that looper. It also asks the
     * adapter to refresh comment counts. A team color of 0 skips the pill restyle entirely.
     */
    @Override
    protected void onDominantColorChanged() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                HausPostsAdapter postsAdapter = ConversationFragment.this.adapter;
                if (postsAdapter != null) {
                    postsAdapter.refreshCommentCount();
                }
                FutbolBaseTeam team = AppPreferences.getSelectedTeam(ConversationFragment.this.getHostActivity());
                int color = AppPreferences.getTeamDominantColor(team, ConversationFragment.this.getHostActivity());
                if (ConversationFragment.this.newMessagesView != null && color != 0) {
                    ConversationFragment.this.newMessagesView.setBackground(AppUtils.getTeamButtonDrawable(ConversationFragment.this.getHostActivity(), team));
                    // pick contrasting text and icon for the team color
                    if (ColorUtils.isDarkColor(color)) {
                        ConversationFragment.this.newMessagesText.setTextColor(Color.WHITE);
                        ConversationFragment.this.newMessagesIcon.setImageResource(R.drawable.ic_new_messages);
                    } else {
                        ConversationFragment.this.newMessagesText.setTextColor(Color.BLACK);
                        ConversationFragment.this.newMessagesIcon.setImageResource(R.drawable.ic_invert_selection);
                    }
                }
            }
        });
    }

    /**
     * Marks the section for reload when the adapter reports its warn state. Nothing reloads until
     * the next setLoading, for example from onResume or showEmptyState.
     */
    public void checkPendingRefresh() {
        HausPostsAdapter postsAdapter = adapter;
        if (postsAdapter != null && postsAdapter.isWarnState()) {
            refreshSection(getSection(), true);
        }
    }

    /**
     * Nothing changes unless isAdded() is true. Zero or a negative count hides the pill, and counts
     * above 50 show as "50+", so 51 gives "50+" and 7 gives "7".
     */
    @Override
    public void onPositionChanged(int count) {
        if (!isAdded()) {
            return;
        }
        if (count <= 0) {
            newMessagesWrapper.setVisibility(View.GONE);
            return;
        }
        String countText = "" + count;
        if (count > 50) {
            countText = "50+";
        }
        newMessagesText.setText(getResources().getString(R.string.count_new).replace("{count}", countText));
        newMessagesWrapper.setVisibility(View.VISIBLE);
    }

    /**
     * Copies the saved group and player id back into the arguments, because the getters read the
     * arguments first and would otherwise return the values set at creation. The section is
     * restored only into the field, and getSection still prefers the argument.
     */
    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        if (bundle != null) {
            group = (Room) bundle.getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
            getArguments().putSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", group);
            section = bundle.getInt("section");
            playerId = bundle.getLong("cy.axiasoft.android.r360.core.model.EXTRA_PLAYER_ID");
            getArguments().putLong("cy.axiasoft.android.r360.core.model.EXTRA_PLAYER_ID", playerId);
        }
    }

    /**
     * Dispatches on request code. Any result other than RESULT_OK is dropped before the dispatch,
     * even for codes that would go to the superclass. Codes not listed here, such as the 3 used by
     * the device file picker, go to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Log.d("AbstractInsideActivity", "onActivityResult: requestCode=" + requestCode + ", resultCode = " + resultCode + "\ndata=" + intent);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Code 15 reloads only when the result carries EXTRA_REQUEST_REFRESH set to true.
        if (requestCode == 15) {
            if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("EXTRA_REQUEST_REFRESH") && intent.getBooleanExtra("EXTRA_REQUEST_REFRESH", false)) {
                refreshSection(getSection(), true);
                showEmptyState();
            }
        } else if (requestCode == 37) {
            refreshSection(getSection(), true);
            showEmptyState();
        } else if (requestCode == 49) {
            if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD")) {
                Post2 thread = (Post2) intent.getSerializableExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD");
                List<Entity> list = new ArrayList<>();
                list.add(thread);
                onThreadsAdded(list);
            }
        } else if (requestCode == 52) {
            if (intent != null && intent.getExtras() != null) {
                String editThreadJson;
                if (intent.getExtras().containsKey("editThreadJson")) {
                    editThreadJson = intent.getStringExtra("editThreadJson");
                } else {
                    editThreadJson = null;
                }
                if (editThreadJson == null || editThreadJson.trim().length() <= 0) {
                    return;
                }
                String text = intent.getExtras().containsKey("text") ? intent.getStringExtra("text") : "";
                String title = "";
                if (intent.getExtras().containsKey("title")) {
                    title = intent.getStringExtra("title");
                }
                MediaClip selectedItem = null;
                if (intent.getExtras().containsKey("selectedItem")) {
                    selectedItem = (MediaClip) intent.getSerializableExtra("selectedItem");
                }
                Intent serviceIntent = new Intent(getHostActivity(), PostService.class);
                serviceIntent.putExtra("text", text);
                serviceIntent.putExtra("title", title);
                serviceIntent.putExtra("editThreadJson", editThreadJson);
                if (intent.getExtras().containsKey("cloudLink")) {
                    serviceIntent.putExtra("cloudLink", (LinkPreview) intent.getSerializableExtra("cloudLink"));
                }
                if (selectedItem != null) {
                    serviceIntent.putExtra("selectedItem", selectedItem);
                }
                PostService.submitPost(getHostActivity(), serviceIntent);
            }
        } else if (requestCode == 54 || requestCode == 62) {
            reload();
        } else if (requestCode == 18) {
            if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("cy.axiasoft.android.r360.core.model.AssociatedFile.list")) {
                ArrayList files = (ArrayList) intent.getSerializableExtra("cy.axiasoft.android.r360.core.model.AssociatedFile.list");
                if (files != null && files.size() > 0) {
                    MediaFile file = (MediaFile) files.get(0);
                    // A fresh Room carrying only the id of the cached group field is what
                    // FileShareTask receives.
                    Room targetGroup = new Room();
                    targetGroup.setId(group.getId());
                    List<MediaFile> list = new ArrayList<>();
                    list.add(file);
                    new FileShareTask(getHostActivity(), targetGroup, list, new FileShareTask.FileShareListener() {
                        @Override
                        public void onFilesPosted(List<MediaFile> sharedFiles, Room room, boolean success) {
                            if (success) {
                                ConversationFragment.this.reload();
                            }
                        }
                    }).start();
                }
            }
        } else if (requestCode == 19) {
            refreshSection(getSection(), true);
            showEmptyState();
        } else if (requestCode == 46) {
            if (intent != null && intent.getExtras() != null) {
                ArrayList groupIds = new ArrayList<>();
                groupIds.add(group.getId());
                String text = intent.getExtras().containsKey("text") ? intent.getStringExtra("text") : "";
                String title = "";
                if (intent.getExtras().containsKey("title")) {
                    title = intent.getStringExtra("title");
                }
                MediaClip selectedItem = null;
                if (intent.getExtras().containsKey("selectedItem")) {
                    selectedItem = (MediaClip) intent.getSerializableExtra("selectedItem");
                }
                Intent serviceIntent = new Intent(getHostActivity(), PostService.class);
                serviceIntent.putExtra("text", text);
                serviceIntent.putExtra("title", title);
                serviceIntent.putExtra("doPostInForum", false);
                serviceIntent.putExtra("doPostInHAUS", false);
                serviceIntent.putExtra("doPostInPromo", false);
                serviceIntent.putExtra("doPostInPitches", false);
                serviceIntent.putExtra("doPostInBenefactors", false);
                if (intent.getExtras().containsKey("cloudLink")) {
                    serviceIntent.putExtra("cloudLink", (LinkPreview) intent.getSerializableExtra("cloudLink"));
                }
                serviceIntent.putExtra("doPostInGroups", groupIds);
                if (selectedItem != null) {
                    serviceIntent.putExtra("selectedItem", selectedItem);
                }
                PostService.submitPost(getHostActivity(), serviceIntent);
            }
        } else if (requestCode == 47) {
            if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD")) {
                Post2 thread = (Post2) intent.getSerializableExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD");
                List<Entity> list = new ArrayList<>();
                list.add(thread);
                onThreadsAdded(list);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Looks the name up as an account and opens its contact details. A search error and a null
     * contact both show the same toast, and the tab callbacks do nothing.
     */
    public void setSubtitle(String name) {
        new AccountSearchTask(getHostActivity(), false, name, new AccountSearchTask.AccountSearchListener() {
            @Override
            public void onSearchError() {
                ToastUtil.showShortResource(ConversationFragment.this.getHostActivity(), R.string.could_not_find_account);
            }

            @Override
            public void onAccountFound(Contact contact, String query) {
                if (contact != null) {
                    AppUtils.openContactDetails(ConversationFragment.this.getHostActivity(), contact, null);
                } else {
                    ToastUtil.showShortResource(ConversationFragment.this.getHostActivity(), R.string.could_not_find_account);
                }
            }

            @Override
            public void onTabReselected(int progress) {}

            @Override
            public void onTabSelected(int code) {}
        }).start();
    }

    /**
     * The clear button sends the host back to the home tab. The person clear button removes the
     * filter stored under this group's id and runs showEmptyState. The tag clear button marks all
     * three home keys, removes the tag and reloads. The new-messages pill reloads the section.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.id_conversation_clear_filter) {
            getHostActivity().onValueChanged(null, MenuTab.HOME, -1);
        } else if (view.getId() == R.id.id_conversation_person_clear_filter) {
            AppPreferences.getBundleU().putString("filterPersonConversation_" + getCurrentGroup().getId(), null);
            showEmptyState();
        } else if (view.getId() == R.id.id_tag_clear_filter) {
            refreshSection(-1, true);
            AppPreferences.getBundleU().putString("filterHomeTag", null);
            showEmptyState();
        } else if (view.getId() == R.id.new_messages) {
            reload();
        }
    }

    /**
     * Saved state wins over the arguments. As in onActivityCreated, a missing player id becomes 0 here, not null.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (bundle != null) {
            group = (Room) bundle.getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
            section = bundle.getInt("section");
            playerId = bundle.getLong("cy.axiasoft.android.r360.core.model.EXTRA_PLAYER_ID");
        } else if (getArguments() != null) {
            group = (Room) getArguments().getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
            section = getArguments().getInt("section");
            playerId = getArguments().getLong("cy.axiasoft.android.r360.core.model.EXTRA_PLAYER_ID");
        }
    }

    /**
     * Maps a bottom sheet menu id to an action. device_file opens a document picker whose result
     * comes back with code 3. gallery_file and take_picture open the camera on its gallery or
     * capture page. library_file opens the library picker for playable extensions with code 18.
     * Unknown ids do nothing.
     */
    void onUploadOptionSelected(int itemId) {
        switch (itemId) {
            case R.id.device_file:
                {
                    int sdkInt = Build.VERSION.SDK_INT;
                    // older devices fall back to GET_CONTENT
                    if (sdkInt < Build.VERSION_CODES.KITKAT) {
                        Intent intent = new Intent();
                        intent.setType("*/*");
                        intent.setAction("android.intent.action.GET_CONTENT");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        if (sdkInt >= Build.VERSION_CODES.KITKAT) {
                            intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                        }
                        startActivityForResult(Intent.createChooser(intent, null), 3);
                        break;
                    }
                    // The persistable grant flag lets the receiver later take a lasting grant on
                    // the chosen URI with takePersistableUriPermission.
                    Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT");
                    intent.addCategory("android.intent.category.OPENABLE");
                    intent.setType("*/*");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
                    startActivityForResult(Intent.createChooser(intent, null), 3);
                    break;
                }
            case R.id.gallery_file:
                openCamera(false, null);
                break;
            case R.id.library_file:
                {
                    Intent intent = new Intent(getHostActivity().getBaseContext(), SelectFileFromLibraryActivity.class);
                    intent.putExtra("cy.axiasoft.android.r360.core.model.AssociatedFile.extensions.list", FileTypes.getPlayableExtensions());
                    startActivityForResult(intent, 18);
                    break;
                }
            case R.id.take_picture:
                openCamera(true, null);
                break;
            default:
                break;
        }
    }

    /**
     * Marks the section for refresh and runs showEmptyState, so setLoading goes through doUpdate.
     */
    public void reload() {
        refreshSection(getSection(), true);
        showEmptyState();
    }

    /**
     * Adds each Post2 to the adapter in list order. Other entity types are skipped, and a null
     * list does nothing.
     */
    public void onThreadsAdded(List<Entity> list) {
        if (list != null) {
            for (Entity entity : list) {
                if (entity instanceof Post2) {
                    adapter.addPost((Post2) entity);
                }
            }
        }
    }

    /**
     * The layout manager is given the RecyclerView before it is set on it, and both exist before
     * the adapter, which takes them in its constructor. The adapter is registered with
     * ActivityStatus here and unregistered in onDestroy.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = inflater.inflate(R.layout.fragment_portfolio, container, false);
        FastScrollLinearLayoutManager manager = new FastScrollLinearLayoutManager(getActivity());
        (postFab = (FloatingActionButton) view.findViewById(R.id.fab_post)).setVisibility(View.GONE);
        postFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View fabView) {
                // The sheet's listener passes which straight to onUploadOptionSelected, whose
                // switch matches it against menu item ids.
                BottomSheet sheet = new BottomSheet.Builder(ConversationFragment.this.getHostActivity())
                        .sheet(R.menu.conversation_upload_menu)
                        .listener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ConversationFragment.this.onUploadOptionSelected(which);
                    }
                }).build();
                // With these two hidden, the device file and library options cannot be picked from
                // this sheet.
                sheet.getMenu().findItem(R.id.device_file).setVisible(false);
                sheet.getMenu().findItem(R.id.library_file).setVisible(false);
                sheet.show();
            }
        });
        (swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout)).setColorSchemeResources(R.color.default_green_color);
        // Pulling to refresh calls onRefresh on this fragment.
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setNestedScrollingEnabled(true);
        listView = (RecyclerView) view.findViewById(R.id.id_conversation_list_view);
        QuickActionItemAnimator itemAnimator = new QuickActionItemAnimator();
        // With change animations off and zero change and move durations, replaced posts update in
        // place without animating.
        itemAnimator.setSupportsChangeAnimations(false);
        itemAnimator.setChangeDuration(0L);
        itemAnimator.setMoveDuration(0L);
        listView.setItemAnimator(itemAnimator);
        manager.setRecyclerView(listView);
        SpacingItemDecoration2 decoration = new SpacingItemDecoration2(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.custom_dim_30dp));
        listView.addItemDecoration(decoration);
        listView.setLayoutManager(manager);
        (adapter = new HausPostsAdapter(getHostActivity(), AppPreferences.getCurrentUserFromContext(getHostActivity()), listView, manager, swipeRefreshLayout)).setEmbedded(true);
        adapter.setLinkListener(this);
        try {
            // A failed registration is printed, and the view is still built and returned.
            ActivityStatus.tracker.register(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        adapter.setPositionListener(this);
        listView.setAdapter(adapter);
        filterWrapper = view.findViewById(R.id.id_conversation_filter_wrapper);
        filterText = (TextView) view.findViewById(R.id.id_conversation_filter);
        (clearFilterButton = (Button) view.findViewById(R.id.id_conversation_clear_filter)).setOnClickListener(this);
        tagFilterWrapper = view.findViewById(R.id.id_tag_filter_wrapper);
        tagFilterText = (TextView) view.findViewById(R.id.id_tag_filter);
        (tagClearFilterButton = (Button) view.findViewById(R.id.id_tag_clear_filter)).setOnClickListener(this);
        // Needs the filter views found just above, since updateFilterViews returns early while
        // filterWrapper is null.
        updateFilterViews();
        newMessagesWrapper = view.findViewById(R.id.new_messages_wrapper);
        newMessagesView = view.findViewById(R.id.new_messages);
        newMessagesText = (TextView) view.findViewById(R.id.tv_new_messeges);
        newMessagesIcon = (ImageView) view.findViewById(R.id.iv_new_messeges);
        newMessagesView.setOnClickListener(this);
        // The pill stays hidden until onPositionChanged reports a positive count.
        newMessagesWrapper.setVisibility(View.GONE);
        // Styles the pill now that its views exist.
        onDominantColorChanged();
        return view;
    }

    /**
     * Runs only after the host grants media permissions. CameraActivity receives the API host,
     * port, scheme and session cookie, opens on page 2 with the thread's JSON, and returns with
     * request code 52. The user's stored mentions are first copied into the camera's own
     * preferences; the value is an empty string when there is no user or no stored value. A failed
     * start is printed and ignored.
     */
    public void editThread(final Post2 thread) {
        getHostActivity().requestMediaPermissions(new CompositePermissionListener.GrantedListener() {
            @Override
            public void onAllGranted() {
                Session session = ApiClientHolder.getClient(ConversationFragment.this.getHostActivity());
                Intent intent = new Intent(ConversationFragment.this.getHostActivity(), CameraActivity.class);
                intent.putExtra("folderName", "futbolApp");
                intent.putExtra("host", ApiClientHolder.getHost());
                intent.putExtra("port", ApiClientHolder.getPort());
                intent.putExtra("scheme", ApiClientHolder.getScheme());
                intent.putExtra("cookie", session.getCookie());
                intent.putExtra("titleNotMandatoryWhenLinkPresent", true);
                Contact contact = AppPreferences.getCurrentUserFromContext(ConversationFragment.this.getHostActivity());
                intent.putExtra("showPostInPromo", false);
                intent.putExtra("showPostInPitches", false);
                if (contact != null) {
                    String mentions = PrefsStore.getStringWithContext("KEY_MENTIONS", "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_" + contact.getNickname2(), ConversationFragment.this.getHostActivity());
                    SharedPrefs.putString("mentionsJSONArray", mentions != null ? mentions : "", "cy.axiasoft.android.core.cam.util.Prefs", ConversationFragment.this.getHostActivity());
                } else {
                    SharedPrefs.putString("mentionsJSONArray", "", "cy.axiasoft.android.core.cam.util.Prefs", ConversationFragment.this.getHostActivity());
                }
                intent.putExtra("showPostInForum", false);
                intent.putExtra("initialPage", 2);
                intent.putExtra("editThreadJson", thread.getJsonString());
                try {
                    ConversationFragment.this.startActivityForResult(intent, 52);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Unregisters the adapter registered in onCreateView, and any failure is printed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        HausPostsAdapter postsAdapter = adapter;
        if (postsAdapter != null) {
            try {
                ActivityStatus.tracker.unregister(postsAdapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs after media permissions are granted and returns with request code 46. The start page is
     * chosen in order: a gallery item opens page 2 with that item, otherwise takePicture true
     * opens page 1 and false opens page 0. Forum and haus posting options are off, and media is
     * mandatory.
     */
    public void openCamera(final boolean takePicture, final MediaClip galleryItem) {
        getHostActivity().requestMediaPermissions(new CompositePermissionListener.GrantedListener() {
            @Override
            public void onAllGranted() {
                Session session = ApiClientHolder.getClient(ConversationFragment.this.getHostActivity());
                Intent intent = new Intent(ConversationFragment.this.getHostActivity(), CameraActivity.class);
                intent.putExtra("folderName", "futbolApp");
                intent.putExtra("host", ApiClientHolder.getHost());
                intent.putExtra("port", ApiClientHolder.getPort());
                intent.putExtra("scheme", ApiClientHolder.getScheme());
                intent.putExtra("cookie", session.getCookie());
                intent.putExtra("showPostInForumText", ConversationFragment.this.getResources().getString(R.string.repost_in_forum_title));
                intent.putExtra("showPostInForumDescr", ConversationFragment.this.getResources().getString(R.string.repost_in_forum_desc));
                intent.putExtra("forProfile", false);
                intent.putExtra("mentionsJSONArray", "");
                intent.putExtra("checkPostInForum", false);
                intent.putExtra("isForForum", false);
                intent.putExtra("showPostInForum", false);
                intent.putExtra("showPostInHaus", false);
                intent.putExtra("titleString", ConversationFragment.this.getResources().getString(R.string.post_in_player_highlights));
                intent.putExtra("mandatoryMedia", true);
                MediaClip item = galleryItem;
                if (item != null) {
                    intent.putExtra("galleryItem", item);
                    intent.putExtra("initialPage", 2);
                } else if (takePicture) {
                    intent.putExtra("initialPage", 1);
                } else {
                    intent.putExtra("initialPage", 0);
                }
                ConversationFragment.this.startActivityForResult(intent, 46);
            }
        });
    }

    /**
     * Clears the adapter's thread without reloading; onResume follows it with showEmptyState.
     */
    @Override
    public void refresh() {
        HausPostsAdapter postsAdapter = adapter;
        if (postsAdapter != null) {
            postsAdapter.clearThread();
        }
    }

    /**
     * Reads the arguments first, then the cached field. It gives 0 when neither holds a section,
     * and 0 sets the shared home keys in refreshSection and is never pending in isEditing.
     */
    public int getSection() {
        if (getArguments() != null && getArguments().containsKey("section")) {
            section = getArguments().getInt("section");
        }
        return section;
    }

    /**
     * A tapped post opens the editor through editThread.
     */
    public void onItemClicked(Post2 thread, int position) {
        editThread(thread);
    }

    /**
     * Pauses Toro playback while hidden and resumes it when shown again, as setMenuVisibility does
     * for page changes.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            RecyclerView recyclerView = listView;
            if (recyclerView != null) {
                cy.axiasoft.android.n.player.toro.im.ene.toro.Toro.resume(recyclerView);
            }
        } else {
            RecyclerView recyclerView = listView;
            if (recyclerView != null) {
                cy.axiasoft.android.n.player.toro.im.ene.toro.Toro.pause(recyclerView);
            }
        }
    }

    /**
     * Returns null, so updateFilterViews keeps the person filter row hidden.
     */
    private String getPersonFilter() {
        return null;
    }

    /**
     * Reports that this fragment offers no filtering.
     */
    public boolean isFilterable() {
        return false;
    }
}
