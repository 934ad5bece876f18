/*
 * Shows a team's forum feed as a swipe-refreshable post list driven by NFTsForumPostsAdapter, and
 * lets the user edit a post through the camera screen. The main path is: a refresh flag is marked,
 * showEmptyState calls setLoading, and after 200 ms setLoading either reloads the adapter source
 * (flag marked) or only updates the filter banners (flag clear). reloadList then clears the flag
 * again. State is shared through RefreshFlags keys and the "filterHomeTag" entry of
 * AppPreferences.getBundleU(), so the flag must be set before showEmptyState for a reload to
 * happen. Once refresh() has started it, a self-rescheduling poll asks the adapter for newer posts
 * every 31 seconds.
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

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import cy.axiasoft.android.core.cam.CameraActivity;
import cy.axiasoft.android.core.cam.util.SharedPrefs;
import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.NFTsForumPostsAdapter;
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
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.prefs.PrefsStore;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.view.AbstractSerializableFragment;
import cy.axiasoft.android.football.pandahaus.view.FastScrollLinearLayoutManager;
import cy.axiasoft.android.r360.core.Session;
import cy.axiasoft.android.r360.core.model.ArchiveState;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.MemberRole;
import cy.axiasoft.android.r360.core.model.LinkPreview;
import cy.axiasoft.android.r360.core.model.MediaClip;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.graphics.ColorUtils;
import cy.axiasoft.android.r360.core.graphics.Logger;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.view.R360Application;


import java.util.List;

/**
 * In onCreateView the fragment registers itself as the adapter's delegate, scroll listener and
 * action listener. The adapter calls back through the ThreadActionHolder, LinkListener and
 * PositionListener methods below, for example onPositionChanged for the new-posts count and
 * onItemClicked to edit a post.
 */
public class NftForumFragment extends AbstractSerializableFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, LinkListener, PositionListener, ThreadActionHolder {

    public static final String TAG = NftForumFragment.class.getSimpleName();
    /**
     * Created in onCreateView and null before it. Most callbacks check for null, but setItems and
     * showSearchResults call it directly, so they need the view to exist.
     */
    NFTsForumPostsAdapter adapter;

    private SwipeRefreshLayout swipeRefreshLayout;

    private View filterWrapper;
    private TextView filterText;
    private Button clearFilterButton;

    private View tagFilterWrapper;
    private TextView tagFilterText;
    private Button clearTagFilterButton;

    private RecyclerView listView;
    private View newMessagesWrapper;
    private View newMessagesView;
    private TextView newMessagesText;
    private ImageView newMessagesIcon;


    private FloatingActionButton postButton;

    boolean showFabOnLoad = false;

    @Override
    public void pinUnpinThread(SourceHolder sourceHolder) {
        if (adapter != null) {
            adapter.pinUnpinThread(sourceHolder);
        }
    }

    /**
     * Rebuilds the adapter source. The room is normalised, given the current user's role and
     * written back into the arguments. The adapter then gets the team, that room, the search
     * query, the tag filter and the stored haus filter mode. Finally the new-posts banner is
     * hidden, the refresh flag is cleared and the colours are reapplied. Nothing happens until
     * onCreateView has set listView.
     */
    private void reloadList() {
        if (listView != null) {
            updateFilterViews();
            Room threadInfo = getThreadInfo();
            if (threadInfo != null) {
                // A room with no archive state is treated as NOT_ARCHIVED before the adapter sees
                // it.
                if (threadInfo.getArchiveState() == null) {
                    threadInfo.setArchiveState(ArchiveState.NOT_ARCHIVED);
                }
                final Contact user = AppPreferences.getCurrentUserFromContext(getHostActivity());
                // The role is applied only when a current user is known; otherwise the room keeps
                // whatever role data it already carries.
                if (user != null) {
                    MemberRole role = AppPreferences.getRoleForUser(user, threadInfo.getId());
                    threadInfo.applyRole(user, role);
                }
                Bundle args = getArguments();
                // Storing the room under EXTRA_GROUP makes getThreadInfo return this adjusted
                // object from now on, rather than the team's fallback room. This relies on the
                // arguments Bundle that newInstance sets.
                args.putSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", threadInfo);
                // getThreadInfo prefers a non-null EXTRA_GROUP, so this re-read returns the room
                // just stored.
                threadInfo = getThreadInfo();
            }
            try {
                Logger.logInfo(getClass().getSimpleName(), "doUpdate... reset");
                // If setForumSource throws, the flag-clearing below is skipped. The flag stays
                // marked, so the next setLoading tries the reload again.
                adapter.setForumSource(team, threadInfo, getSearchQuery(), getHomeTagFilter(), AppPreferences.getHausFilterMode(getHostActivity()));
                newMessagesWrapper.setVisibility(View.GONE);
                // Clearing the flag makes isEditing return false, so later setLoading calls only
                // refresh the banners until something marks the flag again.
                setRefreshFlag(getFilterType(), false);
                onDominantColorChanged();
                // The no-argument Handler posts to the looper of the calling thread; the 200 ms
                // delay lets the new source settle before the FAB may be shown.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (showFabOnLoad && postButton != null) {
                            postButton.show();
                        }
                    }
                }, 200);
            } catch (Exception e) {
                Logger.logWarning(TAG, "error", e);
            }
        }
        else{
            Logger.logInfo(getClass().getSimpleName(), "doUpdate... intranetListView == null");
        }
    }

    /**
     * Always null here, so updateFilterViews always hides the person-filter banner.
     */
    private String getPersonFilter() {
        return null;
    }

    /**
     * The tag is read only for filter types 1 and 12. getFilterType returns 1 in this class, so
     * the stored "filterHomeTag" value (possibly null) is always used.
     */
    private String getHomeTagFilter() {
        if (getFilterType() == 1 || getFilterType() == 12) {
            return AppPreferences.getBundleU().getString("filterHomeTag");
        }
        return null;
    }

    /**
     * A null query means setForumSource is never given a search string from this fragment.
     */
    private String getSearchQuery() {
        return null;
    }

    /**
     * Besides packing the team into the arguments, this changes app-wide state. It resets the haus
     * filter mode to MIXED_BEST_AND_FANS and marks the forum refresh flag, so the first setLoading
     * after onResume goes through reloadList.
     */
    public static NftForumFragment newInstance(FutbolBaseTeam team) {

        NftForumFragment fragment = new NftForumFragment();

        Bundle args = new Bundle();
        args.putSerializable("cy.axiasoft.android.r360.core.model.EXTRA_TEAM", team);
        fragment.setArguments(args);
        
        AppPreferences.saveHausFilterMode(R360Application.getAppContext(), PostAudience.MIXED_BEST_AND_FANS);
        RefreshFlags.setRefreshState(R360Application.getAppContext(), true, "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_NFTS_FORUM");
        return fragment;
    }

    /**
     * Fills the "{filter}" placeholder of each banner title. A null filter replaces it with an
     * empty string and hides the banner; a tag such as "derby" is put in its place and the banner
     * is shown. Nothing changes until the views exist and a host activity is attached.
     */
    private void updateFilterViews() {

        if (filterWrapper != null && getHostActivity() != null) {
            String personFilter = getPersonFilter();

            String filterTitle = getHostActivity().getResources().getString(R.string.filter_title);

            if (personFilter == null) {
                filterText.setText(filterTitle.replace("{filter}", ""));
                filterWrapper.setVisibility(View.GONE);
            } else {
                filterText.setText(filterTitle.replace("{filter}", personFilter));
                filterWrapper.setVisibility(View.VISIBLE);
            }

            String tagFilter = getHomeTagFilter();

            String tagFilterTitle = getHostActivity().getResources().getString(R.string.tag_filter_title);

            if (tagFilter == null) {
                tagFilterText.setText(tagFilterTitle.replace("{filter}", ""));
                tagFilterWrapper.setVisibility(View.GONE);
            } else {
                tagFilterText.setText(tagFilterTitle.replace("{filter}", tagFilter));
                tagFilterWrapper.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * The list is attached while visible and detached when hidden, matching onResume and onHiddenChanged.
     */
    @Override
    public void setMenuVisibility(boolean isVisibleToUser) {
        super.setMenuVisibility(isVisibleToUser);

        if (isVisibleToUser) {
            if (listView != null) {
                cy.axiasoft.android.n.player.toro.im.ene.toro.Toro.register(listView, adapter);
            }

            if (adapter != null) {
                adapter.setStickyHeader(false);
            }
        } else {
            if (listView != null) {
                cy.axiasoft.android.n.player.toro.im.ene.toro.Toro.pause(listView);
            }
        }
    }

    @Override
    public void onPause() {
        // The poll is cancelled before super.onPause() so that no check fires while the fragment is
        // winding down.
        if (handler != null) {
            handler.removeCallbacks(refreshRunnable);
        }
        super.onPause();
        if (listView != null) {
            cy.axiasoft.android.n.player.toro.im.ene.toro.Toro.pause(listView);
        }
    }

    @Override
    public void onResume() {
        // Re-registering on every resume pairs with the Toro.pause call in onPause.
        super.onResume();

        if (listView != null) {
            cy.axiasoft.android.n.player.toro.im.ene.toro.Toro.register(listView, adapter);
        }

        // Posting to the main looper defers the load until the current resume pass has finished.
        // The visibility check is then made at the time the post runs, not when it was queued.
        Handler handler1 = new Handler(Looper.getMainLooper());
        handler1.post(new Runnable() {
            @Override
            public void run() {
                if (isInteractive() && isAdded() && !isHidden()) {
                    showEmptyState();
                    // refresh() starts the 31-second poll that onPause cancels, so polling runs
                    // only between resume and pause.
                    refresh();
                }
            }
        });

        if (adapter != null) {
            adapter.setStickyHeader(false);
        }
    }

    /**
     * Set from saved state or the arguments in onCreate, and re-read from saved state in
     * onActivityCreated. getThreadInfo (on its fallback path) and getThreadId dereference it
     * without a null check.
     */
    FutbolBaseTeam team = null;

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null && savedInstanceState.containsKey("cy.axiasoft.android.r360.core.model.EXTRA_TEAM")) {
            team = (FutbolBaseTeam) savedInstanceState.getSerializable("cy.axiasoft.android.r360.core.model.EXTRA_TEAM");
        }
    }

    /**
     * Saved state takes precedence. The arguments from getArguments() are read only when there is no saved
     * state.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("cy.axiasoft.android.r360.core.model.EXTRA_TEAM")) {
                team = (FutbolBaseTeam) savedInstanceState.getSerializable("cy.axiasoft.android.r360.core.model.EXTRA_TEAM");
            }
        } else if (getArguments() != null && getArguments().containsKey("cy.axiasoft.android.r360.core.model.EXTRA_TEAM")) {
            team = (FutbolBaseTeam) getArguments().getSerializable("cy.axiasoft.android.r360.core.model.EXTRA_TEAM");
        }

        // With no team or no official room, no role request is queued. reloadList then finds no
        // stored role for the user.
        if (team != null && team.getNFTsOfficialRoom() != null) {
            // request the current user's role in the team's official room
            Long id = team.getNFTsOfficialRoom().getId();
            Intent intent = new Intent(getHostActivity(), GetGroupRoleService.class);
            intent.putExtra(GetGroupRoleService.groupIdExtra, id);
            GetGroupRoleService.enqueue(getHostActivity(), intent);
        }
    }

    /**
     * Handles results coming back to this fragment. The request code decides whether the list is
     * flagged for reload or an edited post is sent to PostService.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    
        Log.d("AbstractInsideActivity", "onActivityResult: requestCode="+requestCode+", resultCode = "+resultCode+"\ndata="+data);

        // Any result other than RESULT_OK returns here, including unknown request codes, so super
        // never sees cancelled results.
        switch (resultCode) {
            case Activity.RESULT_OK:
                break;
            default:
                return;
        }

        switch (requestCode) {
            // For request 15 a reload is flagged only when the result carries
            // EXTRA_REQUEST_REFRESH set to true.
            case 15:
                if (data != null) {
                    if (data.getExtras() != null) {
                        if (data.getExtras().containsKey("EXTRA_REQUEST_REFRESH")) {
                            if (data.getBooleanExtra("EXTRA_REQUEST_REFRESH", false)) {
                                setRefreshFlag(getFilterType(), true);
                                showEmptyState();
                            }
                        }
                    }
                }
                break;

            // Requests 19 and 37 always flag a reload and trigger setLoading.
            case 19:
                setRefreshFlag(getFilterType(), true);
                showEmptyState();
                break;
            case 37:
                setRefreshFlag(getFilterType(), true);
                showEmptyState();
                break;
            // Request 46 is the edit screen started by editPost; its result is turned into a
            // PostService submission.
            case 46:

                if (data != null && data.getExtras() != null) {
                    String json = null;
                    if (data.getExtras().containsKey("editThreadJson")) {
                        json = data.getStringExtra("editThreadJson");
                    }

                    // A missing or blank payload, such as "   " (trimmed length 0), submits
                    // nothing.
                    if (json != null && json.trim().length() > 0) {

                        // Absent text or title extras become empty strings, so PostService always
                        // receives both keys.
                        String text = "";
                        if (data.getExtras().containsKey("text")) {
                            text = data.getStringExtra("text");
                        }

                        String title = "";
                        if (data.getExtras().containsKey("title")) {
                            title = data.getStringExtra("title");
                        }

                        MediaClip mediaClip = null;
                        if (data.getExtras().containsKey("selectedItem")) {
                            mediaClip = (MediaClip) data.getSerializableExtra("selectedItem");
                        }

                        final Intent task = new Intent(getHostActivity(), PostService.class);
                        task.putExtra("text", text);
                        task.putExtra("title", title);
                        task.putExtra("editThreadJson", json);
                        // The link preview and media clip are copied only when present, so the
                        // service sees their keys only in that case.
                        if (data.getExtras().containsKey("cloudLink")) {
                            final LinkPreview link = (LinkPreview) data.getSerializableExtra("cloudLink");
                            task.putExtra("cloudLink", link);
                        }
                        if (mediaClip != null) {
                            task.putExtra("selectedItem", mediaClip);
                        }
                        PostService.submitPost(getHostActivity(), task);
                    }
                }
                break;
            // Only RESULT_OK results with request codes not handled above reach the superclass.
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The team is written only when non-null, under the same key that onActivityCreated and onCreate read back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (team != null) {
            outState.putSerializable("cy.axiasoft.android.r360.core.model.EXTRA_TEAM", team);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void refreshThread() {
        if (adapter != null) {
            adapter.refreshThread();
        }
    }

    /**
     * A single Handler shared by refresh() and onPause. It is bound to the looper of the thread
     * that constructs the fragment.
     */
    private Handler handler = new Handler();
    /**
     * Polls for new posts every 31 seconds. Each run schedules the next one only while isAdded() holds
     * and a host activity exists, so the chain stops by itself and needs refresh() to start again.
     * While paused, a run skips the check but still reschedules.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (isAdded() && getHostActivity() != null) {

                // The host activity's paused-updates switch suppresses only the network check; the
                // chain below keeps running.
                if ((isInteractive() && isAdded()) && !getHostActivity().isUpdatesPaused()) {
                    final NFTsForumPostsAdapter adapter1 = adapter;
                    if (adapter1 != null) {
                        adapter1.loadMoreFromServer();
                    }
                }

                // 31000 ms gives a check roughly every 31 seconds while the fragment stays added.
                handler.postDelayed(this, 31000);
            }
        }
    };

    /**
     * Work runs 200 ms later and only when isInteractive() and isAdded() hold and isHidden() does not.
     * clearLoadingFlag() is in finally, so it runs on every early return and on exceptions.
     */
    @Override
    public void setLoading(final boolean isScrollUp) {

        // This local handler shadows the field, so onPause's removeCallbacks does not cancel this
        // delayed run.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    boolean isVisible = (isInteractive() && isAdded() && !isHidden());
                    if (isVisible) {

                        getFilterType();

                        // When the refresh flag is clear, only the banners are updated, and the
                        // list jumps to the top if asked. When the flag is marked, for example
                        // after onRefresh sets it for type 1, the code falls through to
                        // reloadList, which clears it.
                        if (!isEditing()) {

                            updateFilterViews();

                            if (isScrollUp) {
                                if (listView != null) {
                                    // The cast relies on the FastScrollLinearLayoutManager
                                    // installed in onCreateView.
                                    final FastScrollLinearLayoutManager linearLayoutManager = (FastScrollLinearLayoutManager) listView.getLayoutManager();
                                    linearLayoutManager.jumpToTop();
                                }
                            }
                            return;
                        }

                        Room threadInfo = getThreadInfo();
                        // With no room available the reload is skipped and the flag stays marked
                        // for a later attempt.
                        if (threadInfo == null) {
                            return;
                        }

                        reloadList();
                    }
                } finally {
                    onLoaded();
                }
            }
        }, 200);
    }

    /**
     * Maps a filter type to refresh-flag keys. 1 is the forum key, 4 rooms, 12 penthaus and 11
     * portfolio. Any other value, such as the -1 used by showMessage and the tag-clear button,
     * marks the forum and rooms keys together.
     */
    public void setRefreshFlag(int loader, boolean isRequestRefresh) {
        if (loader == 1) {
            RefreshFlags.setRefreshState(getHostActivity(), isRequestRefresh, "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_NFTS_FORUM");
        } else if(loader == 4){
            RefreshFlags.setRefreshState(getHostActivity(), isRequestRefresh, "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_ROOMS");
        } else if(loader == 12){
            RefreshFlags.setRefreshState(getHostActivity(), isRequestRefresh, "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_PENTHAUS");
        } else if(loader == 11){
            RefreshFlags.setRefreshState(getHostActivity(), isRequestRefresh, "REFRESH_PORTFOLIO");
        } else {
            RefreshFlags.setRefreshState(getHostActivity(), isRequestRefresh, "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_NFTS_FORUM", "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_ROOMS");
        }
    }

    /**
     * Prefers the room stored under EXTRA_GROUP by reloadList. Otherwise it returns the team's
     * official room, which needs team to be set.
     */
    @Override
    public Room getThreadInfo() {
        if (getArguments() != null) {
            if (getArguments().containsKey("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP")) {
                final Room group = (Room) getArguments().getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
                if (group != null) {
                    return group;
                }
            }
        }
        return team.getNFTsOfficialRoom();
    }

    /**
     * Returns the id of the team's room for the current app language. Both team and that room are
     * dereferenced without checks.
     */
    @Override
    public Long getThreadId() {
        return team.getAdsRoom(R360Application.getLanguage()).getId();

    }

    /**
     * Forwards a pending post to the adapter if the draft matches the team's official room or the
     * hub group. Failing both, it must match the current room. Example: a draft for the hub group
     * sets show to false, skips the room check and is forwarded. A draft for an unrelated room
     * returns early.
     */
    @Override
    public void showContact(PostDraft contactributor) {

        if (adapter == null) {
            return;
        }

        boolean show = true;
        if (team != null && team.getNFTsOfficialRoom() != null) {
            final Entity teamEntity = team.getNFTsOfficialRoom();

            final Entity hubRoom = AppPreferences.getHubGroup(getHostActivity());

            if ((teamEntity != null && contactributor.matchesId(teamEntity.getId()))
                    || (hubRoom != null && contactributor.matchesId(hubRoom.getId()))) {
                show = false;
            }
        }

        if (show) {

            final Room threadInfo = getThreadInfo();
            if (threadInfo == null || !contactributor.matchesId(threadInfo.getId())) {
                return;
            }
        }

        contactributor.setGroupName(contactributor.getGroupName());
        adapter.updatePendingPost(contactributor);
    }

    @Override
    public AbstractActivity get() {
        return getHostActivity();
    }

    /**
     * Checks the fragment first, then the adapter. For instance castTo(PositionListener.class)
     * yields this fragment, and a type neither implements yields null.
     */
    @Override
    public <E> E castTo(Class<E> adapterType) {
        if (adapterType.isAssignableFrom(getClass())) {
            return (E) this;
        }

        if (adapter != null) {
            if (adapterType.isAssignableFrom(adapter.getClass())) {
                return (E) adapter;
            }
        }

        return null;
    }

    /**
     * Reports whether the refresh flag for the current filter type is marked; types other than 1,
     * 4, 11 and 12 report false. setLoading reloads only when this is true.
     */
    @Override
    public boolean isEditing() {

        if (getFilterType() == 1) {
            return RefreshFlags.isRefreshMarked(getHostActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_NFTS_FORUM");
        } else if (getFilterType() == 4) {
            return RefreshFlags.isRefreshMarked(getHostActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_ROOMS");
        } else if (getFilterType() == 12) {//Penthaus
            return RefreshFlags.isRefreshMarked(getHostActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_PENTHAUS");
        } else if (getFilterType() == 11) {
            return RefreshFlags.isRefreshMarked(getHostActivity(), "REFRESH_PORTFOLIO");
        }
        return false;
    }

    /**
     * Removes each Post2 in the list from the adapter; other entity types are skipped and a null
     * list does nothing.
     */
    @Override
    public void setItems(final List<Entity> results) {
        if (results != null) {

            for (Entity entity : results) {
                if (entity instanceof Post2) {
                    final Post2 post = (Post2) entity;
                    adapter.removeItemFor(post);
                }
            }
        }
    }

    /**
     * Asks the adapter to redraw each Post2 in the list; other entity types are skipped and a null
     * list does nothing.
     */
    @Override
    public void showSearchResults(final List<Entity> results) {
        if (results != null) {

            for (Entity entity : results) {
                if (entity instanceof Post2) {
                    final Post2 post = (Post2) entity;
                    adapter.markItemChanged(post);
                }
            }
        }
    }

    /**
     * The constant 1 selects the forum key in setRefreshFlag and isEditing, and enables the tag
     * filter in getHomeTagFilter.
     */
    public int getFilterType() {
        return 1;
    }

    @Override
    public void setSortOrder(int sort) {

    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void clearThread() {
    }

    /**
     * Passes false, so this load never scrolls the list to the top.
     */
    @Override
    public void showEmptyState() {
        setLoading(false);
    }

    /**
     * Treats the message as a tag filter. Both forum and rooms flags are marked through the -1
     * branch and the tag is stored for getHomeTagFilter. For example "derby" then appears in the
     * tag banner and is passed to setForumSource on reload.
     */
    @Override
    public void showMessage(String message) {
        setRefreshFlag(-1, true);
        AppPreferences.getBundleU().putString("filterHomeTag", message);
        showEmptyState();
    }

    @Override
    public void openThread() {
        if (adapter != null) {
            adapter.openThread();
        }
    }


    /**
     * Recolours the FAB and the new-posts badge on the next looper pass. It does nothing while no
     * host activity is attached.
     */
    @Override
    protected void onDominantColorChanged() {
        if (getHostActivity()==null){
            return;
        }
        new Handler().post(new Runnable() {
            @Override
            public void run() {

                if (adapter != null) {
                    adapter.refreshSuperlikeItem();
                }

                // Starts from the team's dominant colour; the default team is forced to the darker
                // default green.
                int color = AppPreferences.getTeamDominantColor(team, getHostActivity());

                if (team != null && AppPreferences.isDefaultTeam(team.getId())) {
                    color = ContextCompat.getColor(getHostActivity(), R.color.default_green_even_darker_color);
                }

                // A colour of 0 falls to the else branch: default green background with a white
                // icon. Any other colour gets a white icon when dark and a black one when light.
                if (postButton != null && color != 0) {
                    postButton.setBackgroundTintList(ColorStateList.valueOf(color));

                    if (ColorUtils.isDarkColor(color)) {
                        ColorUtils.tintDrawable(postButton.getDrawable(), Color.WHITE);

                    } else {
                        ColorUtils.tintDrawable(postButton.getDrawable(), Color.BLACK);
                    }
                } else if (postButton != null) {
                    postButton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getContext(), R.color.default_green_color)));
                    ColorUtils.tintDrawable(postButton.getDrawable(), Color.WHITE);
                }


                if(newMessagesView != null){
                    // The badge background comes from the team, not from the colour picked above.
                    newMessagesView.setBackground(AppUtils.getTeamBadgeDrawable(getHostActivity(),team));
                    if(ColorUtils.isDarkColor(Color.WHITE)){
                        newMessagesText.setTextColor(Color.WHITE);
                        newMessagesIcon.setImageResource(R.drawable.ic_arrow_upward_white_24dp);
                    }else{
                        newMessagesText.setTextColor(Color.BLACK);
                        newMessagesIcon.setImageResource(R.drawable.ic_arrow_upward_black_24dp);
                    }
                }
            }
        });
    }

    /**
     * Only marks the flag when the adapter is in its warning state. No load starts here; the next
     * setLoading performs the reload.
     */
    @Override
    public void onNetworkReceived() {
        if (adapter != null) {
            if (adapter.isWarnState()) {
                setRefreshFlag(getFilterType(), true);
            }
        }
    }

    /**
     * Mirrors setMenuVisibility: attached while shown, detached while hidden.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (listView != null) {
                cy.axiasoft.android.n.player.toro.im.ene.toro.Toro.register(listView, adapter);
            }

            if (adapter != null) {
                adapter.setStickyHeader(false);
            }
        } else {
            if (listView != null) {
                cy.axiasoft.android.n.player.toro.im.ene.toro.Toro.pause(listView);
            }
        }
    }

    /**
     * Builds the list and its adapter. The layout manager is tied to the RecyclerView before the
     * adapter is created, and the adapter is fed the list, layout manager and swipe layout. All
     * listeners are set before setAdapter, so the adapter never runs without its delegate.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_nft_forum, container, false);

        final FastScrollLinearLayoutManager layoutManager = new FastScrollLinearLayoutManager(getActivity());

        postButton = rootView.findViewById(R.id.fab_post);
        // The FAB starts hidden; reloadList can show it only when showFabOnLoad is true.
        postButton.setVisibility(View.GONE);

        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.default_green_color);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setNestedScrollingEnabled(true);

        listView = rootView.findViewById(R.id.id_conversation_list_view);

        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        listView.setItemAnimator(itemAnimator);

        layoutManager.setRecyclerView(listView);
        // Zero spacing on all four sides.
        listView.addItemDecoration(new SpacingItemDecoration2(0, 0, 0, 0));
        listView.setLayoutManager(layoutManager);

        // The current user may be null here; the adapter receives whatever AppPreferences returns.
        adapter = new NFTsForumPostsAdapter(getHostActivity(), AppPreferences.getCurrentUserFromContext(getHostActivity()), listView, layoutManager, swipeRefreshLayout);

        adapter.setDelegate(this);

        adapter.setScrollListener(this);

        // Registration failures are printed and ignored; onDestroy unregisters the same adapter.
        try {
            ActivityStatus.tracker.register(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        adapter.setActionListener(this);

        listView.setAdapter(adapter);

        filterWrapper = rootView.findViewById(R.id.id_conversation_filter_wrapper);
        filterText = rootView.findViewById(R.id.id_conversation_filter);
        clearFilterButton = rootView.findViewById(R.id.id_conversation_clear_filter);
        clearFilterButton.setOnClickListener(this);

        tagFilterWrapper = rootView.findViewById(R.id.id_tag_filter_wrapper);
        tagFilterText = rootView.findViewById(R.id.id_tag_filter);
        clearTagFilterButton = rootView.findViewById(R.id.id_tag_clear_filter);
        clearTagFilterButton.setOnClickListener(this);

        newMessagesWrapper = rootView.findViewById(R.id.new_messages_wrapper);
        newMessagesView = rootView.findViewById(R.id.new_messages);
        newMessagesText = rootView.findViewById(R.id.tv_new_messeges);
        newMessagesIcon = rootView.findViewById(R.id.iv_new_messeges);
        // Only the inner badge is clickable; onPositionChanged toggles the outer wrapper's
        // visibility.
        newMessagesView.setOnClickListener(this);
        newMessagesWrapper.setVisibility(View.GONE);

        // Deferred 200 ms so the banners and colours are applied after the view has been attached.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                updateFilterViews();
                onDominantColorChanged();
            }
        },200);

        return rootView;
    }

    @Override
    public boolean canPin(Post post) {
        return false;
    }

    /**
     * The conversation-filter clear button hands control to the listener with MenuTab.HOME and -1.
     * The tag clear button marks both flags, drops the stored tag and reloads. Tapping the
     * new-posts badge reloads through hideProgress.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_conversation_clear_filter) {
            getListener().onValueChanged(null, MenuTab.HOME, -1);
        } else if (v.getId() == R.id.id_conversation_person_clear_filter) {
            AppPreferences.getBundleU().putString("filterPersonConversation_" + getThreadInfo().getId(), null);
            showEmptyState();
        } else if (v.getId() == R.id.id_tag_clear_filter) {
            setRefreshFlag(-1, true);
            AppPreferences.getBundleU().putString("filterHomeTag", null);
            showEmptyState();
        } else if (v.getId() == R.id.new_messages) {
            hideProgress();
        }
    }

    /**
     * Marks the current flag and reloads; the new-posts badge uses this to pull the pending posts
     * in.
     */
    @Override
    public void hideProgress() {
        setRefreshFlag(getFilterType(), true);
        showEmptyState();
    }

    /**
     * The spinner is stopped after 100 ms whether or not the data has arrived. The actual reload
     * follows about 200 ms later through showEmptyState.
     */
    @Override
    public void onRefresh() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        }, 100);
        setRefreshFlag(getFilterType(), true);
        showEmptyState();

    }

    /**
     * Removing first keeps one poll chain. Calling refresh twice in a row leaves a single run
     * pending after 1000 ms, not two.
     */
    @Override
    public void refresh() {

        if (handler != null) {
            handler.removeCallbacks(refreshRunnable);
        }
        handler.postDelayed(refreshRunnable, 1000);

        if (adapter != null) {
            adapter.openThread();
        }
    }

    /**
     * Unregisters the adapter registered in onCreateView; if no view was created the adapter is
     * null and nothing is unregistered.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (adapter != null) {
            try {
                ActivityStatus.tracker.unregister(adapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Once media permissions are granted, opens CameraActivity in edit mode. The intent carries
     * the API host, port, scheme, session cookie and the post's JSON. The edited result returns as
     * request code 46 in onActivityResult, which forwards it to PostService.
     */
    public void editPost(Post2 post2) {
        AbstractActivity activity = getHostActivity();
        activity.requestMediaPermissions(new CompositePermissionListener.GrantedListener() {
            @Override
            public void onAllGranted() {
                final Session session = ApiClientHolder.getClient(getHostActivity());
                Intent intent = new Intent(getHostActivity(), CameraActivity.class);
                intent.putExtra("folderName", "futbolApp");
                intent.putExtra("host", ApiClientHolder.getHost());
                intent.putExtra("port", ApiClientHolder.getPort());
                intent.putExtra("scheme", ApiClientHolder.getScheme());
                intent.putExtra("cookie", session.getCookie());
                intent.putExtra("titleNotMandatoryWhenLinkPresent", true);
                Contact currentUser = AppPreferences.getCurrentUserFromContext(getHostActivity());
                intent.putExtra("showPostInPromo", false);
                intent.putExtra("showPostInPitches", false);
                if (currentUser != null) {
                    // Mentions are copied from the current user's prefs into the camera module's
                    // prefs. If there is no user or no stored value, an empty string is written,
                    // so stale mentions from an earlier session are overwritten.
                    String mentions = PrefsStore.getStringWithContext("KEY_MENTIONS", "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_" + currentUser.getNickname2(), getHostActivity());
                    SharedPrefs.putString("mentionsJSONArray", mentions != null ? mentions : "", "cy.axiasoft.android.core.cam.util.Prefs", getHostActivity());
                } else {
                    SharedPrefs.putString("mentionsJSONArray", "", "cy.axiasoft.android.core.cam.util.Prefs", getHostActivity());
                }
                intent.putExtra("showPostInForum", false);
                intent.putExtra("initialPage", 2);
                intent.putExtra("getWithMostRecent", true);
                intent.putExtra("getWithMostRecentWithoutLikes", true);
                intent.putExtra("editThreadJson", post2.getJsonString());
                // A failure to start the activity is printed and otherwise ignored, so no result
                // arrives.
                try {
                    startActivityForResult(intent, 46);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void bindData(Post post, int position) {

    }

    @Override
    public int getPinnedCount() {
        return 0;
    }

    /**
     * Any item click opens the editor for that post.
     */
    @Override
    public void onItemClicked(Post2 post, int position) {
        editPost(post);
    }

    /**
     * Uses the subtitle as an account lookup. A found contact opens its details; a search error or
     * a null contact shows the same "could not find account" toast.
     */
    @Override
    public void setSubtitle(String subtitle) {
        new AccountSearchTask(getHostActivity(), false, subtitle, new AccountSearchTask.AccountSearchListener() {
            @Override
            public void onTabReselected(int connectionTask) {

            }

            @Override
            public void onTabSelected(int connectionTask) {

            }

            @Override
            public void onSearchError() {
                ToastUtil.showShortResource(getHostActivity(), R.string.could_not_find_account);
            }

            @Override
            public void onAccountFound(Contact contact, String s) {
                if (contact != null) {

                    AppUtils.openContactDetails(getHostActivity(), contact, null);
                } else {
                    ToastUtil.showShortResource(getHostActivity(), R.string.could_not_find_account);
                }
            }
        }).start();
    }

    /**
     * Ignored unless isAdded() holds. Zero or a negative position hides the banner. Counts above 50 are
     * capped: 50 shows "50", 51 shows "50+".
     */
    @Override
    public void onPositionChanged(int position) {

        if (!isAdded()) {
            return;
        }

        if (position <= 0) {
            newMessagesWrapper.setVisibility(View.GONE);
        } else {
            String count = "" + position;
            if (position > 50) {
                count = "50+";
            }

            // The "{count}" placeholder receives the number or "50+"; for position 7 it becomes
            // "7".
            newMessagesText.setText(getResources().getString(R.string.count_new).replace("{count}", count));
            newMessagesWrapper.setVisibility(View.VISIBLE);
        }
    }
}
