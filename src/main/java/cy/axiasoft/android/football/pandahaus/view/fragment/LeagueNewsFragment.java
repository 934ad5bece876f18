/*
 * Shows a horizontal strip of league tiles above a feed of forum posts for the selected league.
 * The league comes from the arguments, the saved state or the process cache, and LeaguesLoadTask
 * fills the strip, where scrolling a tile into range selects it. The feed is configured through
 * TeamForumPostsAdapter with a synthetic team and room whose id is the negated league id. Reload
 * requests set a per-league refresh flag and call showEmptyState, which runs a loading pass 200 ms
 * later, and only while the fragment is shown. Otto bus events filtered by busReference or TAG
 * turn taps into navigation, and refreshRunnable polls the feed while it reschedules itself.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cy.axiasoft.android.core.cam.CameraActivity;
import cy.axiasoft.android.core.cam.util.SharedPrefs;
import cy.axiasoft.android.core.cam.util.SpaceItemDecoration;
import cy.axiasoft.android.football.pandahaus.LeagueDetailsActivity;
import cy.axiasoft.android.football.pandahaus.MatchDetailsActivity;
import cy.axiasoft.android.football.pandahaus.PreviewFileActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.YouTubePlayerActivity;
import cy.axiasoft.android.football.pandahaus.adapter.SquareLeaguesAdapter;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.QuickActionItemAnimator;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.SpacingItemDecoration2;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.TeamForumPostsAdapter;
import cy.axiasoft.android.football.pandahaus.event.IndexedCaption;
import cy.axiasoft.android.football.pandahaus.event.SourcedItem;
import cy.axiasoft.android.football.pandahaus.listeners.ActivityStatus;
import cy.axiasoft.android.football.pandahaus.listeners.LinkListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemRangeListener;
import cy.axiasoft.android.football.pandahaus.listeners.PositionListener;
import cy.axiasoft.android.football.pandahaus.listeners.RecyclerHost;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.PostDraft;
import cy.axiasoft.android.football.pandahaus.model.items.AttachmentBlock;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.model.items.YouTubeItem;
import cy.axiasoft.android.football.pandahaus.permission.CompositePermissionListener;
import cy.axiasoft.android.football.pandahaus.tasks.ApiClientHolder;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadViewTask;
import cy.axiasoft.android.football.pandahaus.tasks2.LeaguesLoadTask;
import cy.axiasoft.android.football.pandahaus.tasks2.MatchTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.util.RoomPermissions;
import cy.axiasoft.android.football.pandahaus.util.prefs.PrefsStore;
import cy.axiasoft.android.football.pandahaus.view.AbstractSerializableFragment;
import cy.axiasoft.android.football.pandahaus.view.FastScrollGridLayoutManager;
import cy.axiasoft.android.football.pandahaus.view.SearchFilterDialogFragment;
import cy.axiasoft.android.r360.core.Session;
import cy.axiasoft.android.r360.core.graphics.Logger;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.MemberRole;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.model.futbol.FutbolLeague;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;
import cy.axiasoft.android.r360.core.view.R360Application;

import java.util.ArrayList;
import java.util.List;

/**
 * Besides being a fragment, it acts as the swipe-refresh and click listener, the adapter's link
 * and position callback, and the RecyclerHost that the adapter uses to reach its recycler and
 * layout manager.
 */
public class LeagueNewsFragment extends AbstractSerializableFragment
        implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, LinkListener, PositionListener, RecyclerHost {

    /**
     * Used as the silent-refresh preference key, as the title openThread matches bus events
     * against, and as the log tag.
     */
    public static final String TAG = LeagueNewsFragment.class.getSimpleName();
    /**
     * League tiles, each a Post whose source is a FutbolLeague. loadLeagues fills it and
     * showLeagues replaces it, and onDestroy sets it to null.
     */
    List<Post> leagueItems = new ArrayList<>();
    /**
     * Mirrors the last setMenuVisibility value. Every deferred action checks it together with
     * isHidden, isAdded() and isHidden().
     */
    boolean isUserVisible;
    /**
     * Mirrors the last onHiddenChanged value.
     */
    boolean isHidden;
    TeamForumPostsAdapter forumAdapter;
    /**
     * Boxed so "not known yet" can be null. It is set from the arguments, saved state, setLeague,
     * selectLeague or the first loaded league, and it forms the "league_" cache key.
     */
    Long leagueId;
    RecyclerView teamsRecycler;
    View errorView;
    TextView errorText;
    /**
     * Filled lazily from the process cache by getLeague and replaced whenever a league is
     * selected.
     */
    FutbolLeague league;
    CardView combineBannersCard;
    /**
     * The current leagues request. loadLeagues cancels any previous one before starting a new one,
     * and onDestroy cancels it.
     */
    LeaguesLoadTask leaguesTask;
    /**
     * Polls the feed in the background while the fragment stays on screen.
     */
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // When silent refresh is off for this fragment, it returns without rescheduling, which
            // also ends the chain.
            if (!AppPreferences.isSilentRefresh(TAG, getHostActivity())) {
                return;
            }
            // Reschedules itself every 31 s, but only while the fragment is shown and visible and
            // the isAdded()/isHidden() checks hold. Once any of these fails the chain stops. setMenuVisibility, onPause and
            // onHiddenChanged also remove it.
            if (!isHidden && isUserVisible && isAdded() && !isHidden()) {
                if (forumAdapter != null) {
                    // Reloads the first page of posts for the current feed settings.
                    forumAdapter.loadInitialPosts();
                }
                refreshHandler.postDelayed(this, 31000L);
            }
        }
    };
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView newsRecycler;
    private FastScrollGridLayoutManager layoutManager;
    private View filterWrapper;
    private TextView filterText;
    private Button clearFilterButton;
    private SpaceItemDecoration itemDecoration;
    private SpacingItemDecoration2 spacingDecoration;
    /**
     * Generated as TAG plus "_" plus System.nanoTime() in onCreate and kept across recreation. It
     * is handed to forumAdapter, so itemClickData can ignore IndexedCaption events that carry
     * another instance's reference.
     */
    private String busReference;
    /**
     * Column count for the grid mode that resetLayout switches to.
     */
    private final int spanCount = 3;
    private final boolean isCompact = false;
    /**
     * The no-argument constructor binds the handler to the looper of the thread that constructs
     * the fragment.
     */
    private final Handler refreshHandler = new Handler();
    /**
     * Null until the first showLeagues call, which uses that null to decide whether to build the
     * strip.
     */
    public SquareLeaguesAdapter leaguesAdapter = null;

    /**
     * Switches the feed to a grid of spanCount columns and stores view mode 2 with a null room.
     * Both decorations are removed before itemDecoration is added again, so repeated taps never
     * stack it, and spacingDecoration from onCreateView is dropped. It does nothing before
     * onCreateView has created the adapter and layout manager.
     */
    private void resetLayout() {
        if (forumAdapter != null && layoutManager != null) {
            AppPreferences.saveForumViewModeForRoom(null, 2, getHostActivity());
            layoutManager.setSpanCount(spanCount);
            newsRecycler.removeItemDecoration(spacingDecoration);
            newsRecycler.removeItemDecoration(itemDecoration);
            newsRecycler.addItemDecoration(itemDecoration);
            newsRecycler.invalidateItemDecorations();
            newsRecycler.setLayoutManager(layoutManager);
            forumAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sort modes are stored per room, and the room id is the negated league id, so league 42 uses
     * room -42. Only a real change, with the adapter present, persists the mode, marks a reload
     * pending and schedules a loading pass. Choosing the current mode again is a no-op.
     * itemClickData passes 1, 2 or 3.
     */
    private void setContentType(int contentModeId) {
        Entity entity = getLeague();
        if (entity == null) {
            return;
        }

        Room room = new Room();
        room.setId(-entity.getId());

        if (AppPreferences.getForumSortMode(getHostActivity(), room) != contentModeId && forumAdapter != null) {
            AppPreferences.saveForumSortModeForRoom(room, contentModeId, getHostActivity());
            forumAdapter.notifyDataSetChanged();
            setRefreshPending(true);
            showEmptyState();
        }
    }

    /**
     * When leagueId is null the cache key becomes "league_null". Only a non-null cache hit is
     * kept, so a miss is retried on every call.
     */
    private FutbolLeague getLeague() {
        if (league == null) {
            league = R360Application.getCached("league_" + leagueId, FutbolLeague.class);
        }

        return league;
    }

    /**
     * The league must not be null, because its id is read unguarded. The adapter is refreshed
     * before the switch, and the league is cached under its id so that getLeague finds it after
     * the fragment is recreated.
     */
    public void setLeague(FutbolLeague league) {
        if (forumAdapter != null) {
            forumAdapter.refresh();
        }
        this.leagueId = league.getId();
        this.league = league;
        R360Application.putCached("league_" + this.league.getId(), this.league);
    }

    /**
     * Builds an ordered list of league ids with no repeats: the selected team's league first, then
     * each favourite team's league, then the fixed fallback ids. The order matters because
     * loadLeagues shows tiles in this order and selects the first one when no league is known. For
     * example, selected team league 7 and favourites with leagues 7 and 9 give 7, 9, then the
     * fallbacks that are not already present.
     */
    private List<Long> collectLeagueIds() {
        List<Long> output = new ArrayList<>();

        if (AppPreferences.getSelectedTeam(getHostActivity()) != null) {
            output.add(AppPreferences.getSelectedTeam(getHostActivity()).getExternalLeagueId());
        }

        List<FutbolBaseTeam> favoriteTeams = AppPreferences.getMyTeamsForContext(getHostActivity());

        if (favoriteTeams != null) {
            for (FutbolBaseTeam team : favoriteTeams) {
                // indexOf compares Long values with equals, so boxed ids match by value.
                if (output.indexOf(team.getExternalLeagueId()) < 0)
                    output.add(team.getExternalLeagueId());
            }
        }

        // Fallback leagues are appended after the user's own leagues, and any id already present
        // is skipped.
        List<Long> defaultLeagues = new ArrayList<>();
        defaultLeagues.add(1056L);
        defaultLeagues.add(1005L);
        defaultLeagues.add(1007L);
        defaultLeagues.add(1204L);
        defaultLeagues.add(1229L);
        defaultLeagues.add(1399L);
        defaultLeagues.add(1221L);
        defaultLeagues.add(1141L);
        defaultLeagues.add(1457L);
        defaultLeagues.add(1440L);
        defaultLeagues.add(1179L);

        for (Long leagueToLoad : defaultLeagues) {
            if (output.indexOf(leagueToLoad) < 0)
                output.add(leagueToLoad);
        }

        return output;
    }

    /**
     * Rebuilds the feed for the current league. It returns before onCreateView has run. With no
     * league yet it only starts loadLeagues, whose callback picks a league, and the feed waits for
     * a later pass. Any exception is logged and swallowed, so a failed pass leaves the previous
     * feed in place.
     */
    private void loadLeagueFeed() {
        if (newsRecycler == null) {
            return;
        }
        updateFilterLabel();
        Contact user2 = AppPreferences.getCurrentUserFromContext(getHostActivity());

        try {

            FutbolLeague league = getLeague();

            if (league == null) {
                loadLeagues();
                return;
            }


            /*
             * Render team posts.
             * To do so we must create a team that matches the league
             * with the target room's ID's negative equivalent
             * */
            FutbolBaseTeam leagueOverride = new FutbolBaseTeam();
            // The ads room is copied from the selected team, in the current app language, only
            // when a team is selected.
            if (AppPreferences.getSelectedTeam(getHostActivity()) != null)
                leagueOverride.setAdsRoom(AppPreferences.getSelectedTeam(getHostActivity()).getAdsRoom(R360Application.getLanguage()));
            // For league 42 the synthetic team has external league 42 and id -42, and the room
            // also has id -42. This matches the key setContentType uses for the sort mode.
            leagueOverride.setExternalLeagueId(league.getId());
            leagueOverride.setId(-league.getId());

            Room associatedRoom = new Room();
            associatedRoom.setId(-league.getId());

            // The current hashtag filter from getHomeTagFilter is passed here, so a filter set by
            // showMessage applies to the rebuilt feed.
            forumAdapter.resetForTeamWithSettings(leagueOverride, null, associatedRoom,
                    getHomeTagFilter(), false
                    , false, true);

            forumAdapter.setListener(this);
            // Clearing the flag after the reset means the following loading passes only update the
            // filter label until something marks a reload pending again.
            setRefreshPending(false);
            // The strip is reloaded on every feed rebuild, so the tile marked as selected follows
            // the current league.
            loadLeagues();
            if (getHostActivity() != null) {
                getHostActivity().invalidateOptionsMenu();
            }
        } catch (Exception ex) {
            Logger.logWarning(TAG, "error", ex);
        }
    }

    /**
     * Marks only the tile whose league id equals the chosen one. Every tile source is cast to
     * FutbolLeague, so leagueItems must hold only league-backed posts. It then stores and caches
     * the league, and hideProgress marks a reload pending, so about 200 ms later the feed is
     * rebuilt for that league. A null league is ignored.
     */
    private void selectLeague(FutbolLeague selectedLeague) {
        if (selectedLeague != null) {
            for (Post item : leagueItems) {

                FutbolLeague league = (FutbolLeague) item.getSource();
                if (selectedLeague.getId().equals(league.getId())) {
                    item.setSelected(true);
                } else {
                    item.setSelected(false);
                }
            }

            if (leaguesAdapter != null) {
                leaguesAdapter.notifyDataSetChanged();
            }

            leagueId = selectedLeague.getId();
            league = selectedLeague;
            R360Application.putCached("league_" + league.getId(), league);
            hideProgress();
        }
    }

    /**
     * The filter is kept in a process-wide bundle under the class's simple name, so every instance
     * of this fragment sees the same filter. Null means no filter.
     */
    private String getHomeTagFilter() {
        return AppPreferences.getBundleU().getString(LeagueNewsFragment.class.getSimpleName());
    }

    /**
     * On the first call it builds the strip as a one-row horizontal grid with 3dp spacing and a
     * range listener, keeping the error view up until the adapter has its items. Later calls only
     * swap the items and redraw. In both cases the strip becomes visible and the error view is
     * hidden.
     */
    private void showLeagues(List<Post> leagues, boolean isInitialLoad) {
        leagueItems = leagues;

        if (leaguesAdapter == null) {
            errorView.setVisibility(View.VISIBLE);
            teamsRecycler.setVisibility(View.INVISIBLE);
            teamsRecycler.setHasFixedSize(true);

            SpacingItemDecoration2 itemDecoration = new SpacingItemDecoration2(
                    getHostActivity().getResources().getDimensionPixelSize(R.dimen.custom_dim_3dp));

            teamsRecycler.addItemDecoration(itemDecoration);
            FastScrollGridLayoutManager layoutManager = new FastScrollGridLayoutManager(
                    getHostActivity(),
                    1,
                    RecyclerView.HORIZONTAL,
                    false
            );
            layoutManager.setRecyclerView(teamsRecycler);
            teamsRecycler.setLayoutManager(layoutManager);
            // Fires when a tile enters range. Its league is selected only when the item is a Post
            // backed by a FutbolLeague, so other items are ignored.
            OnItemRangeListener rangeListener = new OnItemRangeListener() {
                @Override
                public void onItemRangeChanged(Object item, int absolutePosition, int relativePosition) {
                    if (item != null && item instanceof Post) {
                        Post post = (Post) item;
                        if (post.getSource() != null && post.getSource() instanceof FutbolLeague) {
                            FutbolLeague leagueItem = (FutbolLeague) post.getSource();
                            selectLeague(leagueItem);
                        }
                    }
                }
            };
            leaguesAdapter = new SquareLeaguesAdapter(getHostActivity(), rangeListener);
            teamsRecycler.setAdapter(leaguesAdapter);
            leaguesAdapter.setItems(leagues, isInitialLoad);
            errorView.setVisibility(View.INVISIBLE);
            teamsRecycler.setVisibility(View.VISIBLE);
        } else {
            errorView.setVisibility(View.INVISIBLE);
            teamsRecycler.setVisibility(View.VISIBLE);
            leaguesAdapter.setItems(leagues, isInitialLoad);
            leaguesAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Fills the "{filter}" placeholder in the title string. For example, filter "derby" puts
     * "derby" in the placeholder and shows the bar, and no filter empties the placeholder and
     * hides the bar. It returns early before onCreateView or once the fragment is detached.
     */
    private void updateFilterLabel() {
        if (!isAdded() || getHostActivity() == null || filterWrapper == null) {
            return;
        }

        String filterTag = getHomeTagFilter();
        String filterPattern = getHostActivity().getResources().getString(R.string.filter_title);

        if (filterTag == null) {
            filterText.setText(filterPattern.replace("{filter}", ""));
            filterWrapper.setVisibility(View.GONE);
        } else {
            filterText.setText(filterPattern.replace("{filter}", filterTag));
            filterWrapper.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The intent is only built after the user grants every media permission. It carries the server
     * host, port and scheme, the session cookie and the thread's JSON for editing. Request code 52
     * is not matched in onActivityResult, so its result goes to the superclass. parentThread must
     * not be null, because its JSON is read unguarded.
     */
    public void openCamera(final Post2 parentThread) {
        getHostActivity().requestMediaPermissions(new CompositePermissionListener.GrantedListener() {
            @Override
            public void onAllGranted() {
                Session session = ApiClientHolder.getClient(getHostActivity());

                Intent cameraIntent = new Intent(getHostActivity(), CameraActivity.class);

                cameraIntent.putExtra("folderName", "futbolApp");
                cameraIntent.putExtra("host", ApiClientHolder.getHost());
                cameraIntent.putExtra("port", ApiClientHolder.getPort());
                cameraIntent.putExtra("scheme", ApiClientHolder.getScheme());
                cameraIntent.putExtra("cookie", session.getCookie());
                cameraIntent.putExtra("titleNotMandatoryWhenLinkPresent", true);

                Contact user = AppPreferences.getCurrentUserFromContext(getHostActivity());

                cameraIntent.putExtra("showPostInPromo", false);
                cameraIntent.putExtra("showPostInPitches", false);

                // Copies the user's stored mentions, kept under a preference name that ends in the
                // nickname, into the camera module's preferences. An empty string is written when
                // there is no user or nothing stored, so mentions from an earlier user do not
                // carry over.
                if (user != null) {
                    /*Grab mentions so far*/
                    String jsonKey = "KEY_MENTIONS";
                    String prefString = "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_" + user.getNickname2();
                    String mentionsList = PrefsStore.getStringWithContext(jsonKey, prefString, getHostActivity());

                    /*We save it*/
                    SharedPrefs.putString("mentionsJSONArray",
                            mentionsList != null ? mentionsList : "",
                            "cy.axiasoft.android.core.cam.util.Prefs", getHostActivity());
                } else {
                    SharedPrefs.putString("mentionsJSONArray",
                            "",
                            "cy.axiasoft.android.core.cam.util.Prefs", getHostActivity());
                }

                cameraIntent.putExtra("showPostInForum", false);
                cameraIntent.putExtra("initialPage", 2);
                cameraIntent.putExtra("editThreadJson", parentThread.getJsonString());

                // Any launch failure is printed and swallowed, so the tap just does nothing.
                try {
                    startActivityForResult(cameraIntent, 52);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * The search item opens the hashtag filter dialog for this class with its full-text toggle
     * hidden. Every item, including search, then goes on to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.MenuItemSearch) {
            SearchFilterDialogFragment searchVsFilter = SearchFilterDialogFragment.newInstance(R.string.search_filter_title, LeagueNewsFragment.class);
            searchVsFilter.setHideFullTextToggle(true);
            searchVsFilter.showDialog(getChildFragmentManager());
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Visibility reported through the menu feeds isUserVisible. Becoming invisible cancels the
     * poll, but becoming visible does not restart it.
     */
    @Override
    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);
        isUserVisible = visible;
        if (!visible && refreshHandler != null) {
            refreshHandler.removeCallbacks(refreshRunnable);
        }
    }

    /**
     * The pending poll is cancelled so it cannot fire while the fragment is paused.
     */
    @Override
    public void onPause() {
        if (refreshHandler != null) {
            refreshHandler.removeCallbacks(refreshRunnable);
        }
        super.onPause();
    }

    /**
     * The adapter applies any pending refresh first. The visibility check is posted to the main
     * looper so it runs after the current message, which lets visibility changes delivered in the
     * same pass be seen first.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (forumAdapter != null) {
            forumAdapter.refreshPending();
        }

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!isHidden && isUserVisible && isAdded() && !isHidden()) {
                    showEmptyState();
                }
            }
        });
    }

    /**
     * The league id is saved only when known. busReference is saved so that bus events from the
     * recreated adapter still match this fragment.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (leagueId != null) {
            outState.putLong("cy.axiasoft.android.r360.core.model.EXTRA_LEAGUE_ID", leagueId);
        }
        outState.putString("busReference", busReference);
        super.onSaveInstanceState(outState);
    }

    /**
     * The 200 ms delay lets several quick reload requests run after view and visibility changes
     * have settled. showEmptyState passes false, so in that case the feed is not scrolled to the
     * top.
     */
    public void setLoading(final boolean clearFilter) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // The whole pass is skipped unless the fragment is shown, visible to the user
                    // and the isAdded()/isHidden() checks hold. The finally block still notifies the listener
                    // in every case, even when the pass throws.
                    if (!isHidden && isUserVisible && isAdded() && !isHidden()) {
                        // With no pending reload flag, only the filter label is updated. With one,
                        // or with no league known yet, the featured match is reset and the feed is
                        // rebuilt.
                        if (getLeague() != null && !isEditing()) {
                            updateFilterLabel();

                            if (clearFilter) {
                                layoutManager.jumpToTop();
                            }
                        } else {
                            forumAdapter.setFeaturedMatch(MemberRole.READ_ONLY);
                            loadLeagueFeed();
                        }
                    }
                } finally {
                    notifyListener();
                }
            }
        }, 200);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * The spinner is dismissed after 100 ms whatever the load does. The reload itself comes from
     * marking the league dirty and scheduling a loading pass.
     */
    @Override
    public void onRefresh() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(false);
            }
        }, 100);

        setRefreshPending(true);
        showEmptyState();
    }

    /**
     * Schedules the deferred loading pass. The reload requests in this class go through here.
     */
    @Override
    public void showEmptyState() {
        setLoading(false);
    }

    /**
     * Always reports the host as non-empty.
     */
    @Override
    public boolean isEmpty() {
        return false;
    }

    /**
     * Reads the same per-league flag that setRefreshPending writes, for example the key ending in
     * "_42" for league 42. True means a feed rebuild is pending. It needs a league, which
     * setLoading checks first.
     */
    @Override
    public boolean isEditing() {
        return RefreshFlags.isRefreshMarked(getHostActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_ROOM_ID_" + getLeague().getId());
    }

    /**
     * Removes every Post2 in the list from the feed and skips other entities. A null list is a
     * no-op.
     */
    @Override
    public void setItems(List<Entity> items) {
        if (items != null) {
            for (Entity item : items) {
                if (item instanceof Post2) {
                    forumAdapter.removeItem((Post2) item);
                }
            }
        }
    }

    @Override
    public void setSubtitle(String title) {

    }

    /**
     * Stores the hashtag as the filter shared by all instances, marks a reload pending and
     * schedules a pass, so the feed is rebuilt with the new filter. Passing null clears the
     * filter.
     */
    @Override
    public void showMessage(String hashTag) {
        setRefreshPending(true);
        AppPreferences.getBundleU().putString(LeagueNewsFragment.class.getSimpleName(), hashTag);
        showEmptyState();
    }

    /**
     * Null until onCreateView has run.
     */
    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return layoutManager;
    }

    /**
     * Posted so that the item states are refreshed after the current main-thread message.
     * onCreateView also calls it once when the view is built.
     */
    @Override
    protected void onDominantColorChanged() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (forumAdapter != null) {
                    forumAdapter.updateItemStates();
                }
            }
        });
    }

    /**
     * A reload is only marked pending when the adapter is in its warning state. Nothing is
     * scheduled here, so the next loading pass does the rebuild.
     */
    @Override
    public void onNetworkReceived() {
        if (forumAdapter != null && forumAdapter.isStateWarn()) {
            setRefreshPending(true);
        }
    }

    /**
     * Handles taps from this instance's adapter. For an expanded model, a positive index is the
     * view id of a header action and any other index opens a new post. Otherwise, the model's
     * source chooses whether a thread, a file or a video is opened.
     */
    @com.squareup.otto.Subscribe
    public void itemClickData(IndexedCaption indexedCaptionClickData) {
        if (!indexedCaptionClickData.caption.equals(busReference)) {
            return;
        }

        // The league is refreshed from the cache first, and nothing happens until one is known.
        league = getLeague();

        if (league == null) {
            return;
        }

        if (indexedCaptionClickData.model.isExpanded()) {
            if (indexedCaptionClickData.index > 0) {
                if (indexedCaptionClickData.index == R.id.refresh_image) {
                    // Marks the feed dirty and reloads it.
                    hideProgress();
                } else if (indexedCaptionClickData.index == R.id.add_image) {
                    getHostActivity().openNewPost();
                } else if (indexedCaptionClickData.index == R.id.view_mode) {
                    resetLayout();
                } else if (indexedCaptionClickData.index == R.id.toggleButtonNews
                        || indexedCaptionClickData.index == R.id.toggleButtonNewsWrapper) {
                    // Each toggle pair sets a sort mode: news 1, centre 2, watched 3.
                    setContentType(1);
                } else if (indexedCaptionClickData.index == R.id.toggleButtonCenter
                        || indexedCaptionClickData.index == R.id.toggleButtonCenterWrapper) {
                    setContentType(2);
                } else if (indexedCaptionClickData.index == R.id.toggleButtonWatched
                        || indexedCaptionClickData.index == R.id.toggleButtonWatchedWrapper) {
                    setContentType(3);
                } else if (indexedCaptionClickData.index == R.id.toggleButtonLeague) {

                } else if (indexedCaptionClickData.index == R.id.toggleButtonWorld) {
                    // Joins the room with the worldwide news room id. The world-news item below
                    // opens the same room as a conversation instead.
                    Room worldRoom = new Room();
                    worldRoom.setId(RoomPermissions.worldwideNewsRoomId);
                    AppUtils.joinRoom(getHostActivity(), worldRoom);
                } else if (indexedCaptionClickData.index == R.id.id_table) {
                    FutbolLeague entity = getLeague();

                    if (entity == null) {
                        return;
                    }

                    // The table opens the league details on page 0 and the schedule on page 1.
                    // Both are started from the host activity with request code 60.
                    Intent intent = new Intent(getHostActivity(), LeagueDetailsActivity.class);
                    intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_LEAGUE_ID", entity.getId());
                    intent.putExtra("currentItem", 0);
                    getHostActivity().startActivityForResult(intent, 60);
                } else if (indexedCaptionClickData.index == R.id.id_schedule) {
                    FutbolLeague entity = getLeague();

                    if (entity == null) {
                        return;
                    }

                    Intent intent = new Intent(getHostActivity(), LeagueDetailsActivity.class);
                    intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_LEAGUE_ID", entity.getId());
                    intent.putExtra("currentItem", 1);
                    getHostActivity().startActivityForResult(intent, 60);
                } else if (indexedCaptionClickData.index == R.id.id_world_news) {
                    Room worldRoom = new Room();
                    worldRoom.setId(RoomPermissions.worldwideNewsRoomId);
                    AppUtils.openConversation(getHostActivity(), worldRoom, null);
                }
            } else {
                getHostActivity().openNewPost();
            }
        } else {
            if (indexedCaptionClickData.model.getSource() != null && indexedCaptionClickData.model.getSource() instanceof Post2) {
                Post2 thread = (Post2) indexedCaptionClickData.model.getSource();

                // A reply opens under its parent. For example, a thread 25 whose parent is 10
                // yields 10, while a top-level thread keeps its own id.
                Long selectedTeamId = thread.getId();

                if (thread.getParentId() > 0) {
                    selectedTeamId = thread.getParentId();
                }

                openThreadDetails(thread, selectedTeamId);

            } else if (indexedCaptionClickData.model.getSource() != null && indexedCaptionClickData.model.getSource() instanceof MediaFile) {
                MediaFile file = (MediaFile) indexedCaptionClickData.model.getSource();
                // The file is shown in PreviewFileActivity, and the reorder flag brings an
                // existing instance to the front instead of stacking another one.
                Intent handlerIntent = new Intent(getHostActivity(), PreviewFileActivity.class);

                if (file.getMediaType() == 2 || file.getMediaType() == 1) {
                    handlerIntent = new Intent(getHostActivity(), PreviewFileActivity.class);
                }

                handlerIntent.putExtra("cy.axiasoft.android.r360.core.model.AssociatedFile", file);
                handlerIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                getHostActivity().startActivity(handlerIntent);
            } else if (indexedCaptionClickData.model instanceof YouTubeItem) {
                // The component name is the application package name plus "." plus the simple
                // class name, so it only resolves when the player activity sits directly in that
                // package.
                String getPackageName = getHostActivity().getPackageName();
                String className = getPackageName + "." + YouTubePlayerActivity.class.getSimpleName();
                String videoId = ((YouTubeItem) indexedCaptionClickData.model).getVideoId();
                Intent playYtubeVideo = new Intent();
                playYtubeVideo.setPackage(getPackageName);
                playYtubeVideo.putExtra("youtubeToken", videoId);
                playYtubeVideo.setComponent(new ComponentName(getPackageName, className));
                getHostActivity().startActivity(playYtubeVideo);
                // Slide-in transition for the player.
                getHostActivity().overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
            }
        }
    }

    /**
     * Always starts ThreadViewTask on the shared thread pool. A match thread that has a
     * preferred-team match id also loads the match, caches either the loaded match or the attached
     * one under "match_" plus its id, and then opens MatchDetailsActivity on page 1 with request
     * code 61.
     */
    public void openThreadDetails(Post2 post, long selectedThreadId) {
        ThreadViewTask threadView = new ThreadViewTask(getHostActivity(), post);
        threadView.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        if (post.isMatchThread()) {
            final FutbolMatch futbolMatch = post.getAttachment(FutbolMatch.class);
            if (AppUtils.getPreferredTeamMatchId(getHostActivity(), futbolMatch) != null) {
                MatchTask task = new MatchTask(getHostActivity(), futbolMatch.getId(), false, new MatchTask.MatchCallback() {
                    @Override
                    public void onMatchLoaded(FutbolMatch match) {
                        if (match != null) {
                            R360Application.putCached("match_" + futbolMatch.getId(), match);
                        } else {
                            R360Application.putCached("match_" + futbolMatch.getId(), futbolMatch);
                        }
                        Intent intent = new Intent(getHostActivity(), MatchDetailsActivity.class);
                        intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_MATCH_ID", futbolMatch.getId());
                        intent.putExtra("currentItem", 1);
                        getHostActivity().startActivityForResult(intent, 61);
                    }
                });
                task.start();
            }
        }
    }


    /**
     * Reads the same keys as onCreate again. Bundle.getLong returns 0 for a missing key, so a
     * league id that was never saved comes back as 0 rather than null.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            leagueId = savedInstanceState.getLong("cy.axiasoft.android.r360.core.model.EXTRA_LEAGUE_ID");
            busReference = savedInstanceState.getString("busReference");
        }
    }

    /**
     * Only RESULT_OK results are handled. Request 15 either replaces the edited thread in place or
     * reloads when asked. Requests 19 and 37 always reload. All other codes go to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("AbstractInsideActivity", "onActivityResult: requestCode=" + requestCode + ", resultCode = " + resultCode + "\ndata=" + data);

        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 15:
                if (data != null && data.getExtras() != null) {

                    if (data.getExtras().containsKey("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD")) {
                        Post2 thread = (Post2) data.getExtras().getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD");
                        if (forumAdapter != null) {
                            forumAdapter.replaceThread(thread);
                        }
                    } else if (data.getExtras().containsKey("EXTRA_REQUEST_REFRESH") && data.getBooleanExtra("EXTRA_REQUEST_REFRESH", false)) {
                        setRefreshPending(true);
                        showEmptyState();
                    }
                }
                break;
            case 19:
                setRefreshPending(true);
                showEmptyState();
                break;
            case 37:
                setRefreshPending(true);
                showEmptyState();
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onPageChanged(final boolean animate, int duration) {
        if (swipeRefresh != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeRefresh.setRefreshing(animate);
                }
            }, duration);
        }
    }

    /**
     * Marks the feed dirty and schedules a loading pass rather than hiding anything directly.
     */
    @Override
    public void hideProgress() {
        setRefreshPending(true);
        showEmptyState();
    }


    @Override
    public RecyclerView getRecyclerView() {
        return newsRecycler;
    }

    /**
     * Replaces each matching Post2 in the feed with the given copy and ignores other entities.
     */
    @Override
    public void showSearchResults(List<Entity> items) {
        if (items != null) {
            for (Entity item : items) {
                if (item instanceof Post2) {
                    forumAdapter.replaceThread((Post2) item);
                }
            }
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * The layout is inflated without a parent, so the root view's layout_ attributes are not
     * applied. The feed starts as a single column, and resetLayout later switches it to the grid.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //View containing the fragment
        View rootView = inflater.inflate(R.layout.fragment_league_news, null, false);
        layoutManager = new FastScrollGridLayoutManager(getHostActivity(), 1);
        layoutManager.setScrollMultiplier(12);
        swipeRefresh = rootView.findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setColorSchemeResources(R.color.default_green_color);

        swipeRefresh.setOnRefreshListener(this);//We assign the listener
        newsRecycler = rootView.findViewById(R.id.id_conversation_list_view);
        QuickActionItemAnimator animatorCurrent = new QuickActionItemAnimator();

        animatorCurrent.setSupportsChangeAnimations(false);
        animatorCurrent.setChangeDuration(0);
        animatorCurrent.setMoveDuration(0);

        layoutManager.setRecyclerView(newsRecycler);

        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // When getSpanCount() is above 1, view types 4 to 7 take one span and every other type takes
                // getSpanCount() spans. Otherwise every item takes getSpanCount() spans.
                if (layoutManager.getSpanCount() > 1) {
                    // forumAdapter is assigned further down in this method. The lookup only runs
                    // during layout, after the adapter has been set. With 3 spans, three
                    // single-column items share a row and the next one wraps.
                    int viewType = forumAdapter.getItemViewType(position);
                    // These view types take a single column in the grid
                    if (viewType == 5
                            || viewType == 4
                            || viewType == 7
                            || viewType == 6) {
                        return 1;
                    } else {
                        return layoutManager.getSpanCount();
                    }
                } else {
                    return layoutManager.getSpanCount();
                }
            }
        });

        // Created here but only attached when resetLayout switches to grid mode.
        itemDecoration = new SpaceItemDecoration(getActivity(),
                R.dimen.custom_dim_2dp);


        // Attached now for the list mode, and resetLayout removes it when it switches to the grid.
        spacingDecoration = new SpacingItemDecoration2(0, 0, 0,
                getResources().getDimensionPixelSize(R.dimen.custom_dim_1dp));

        newsRecycler.addItemDecoration(spacingDecoration);
        newsRecycler.setLayoutManager(layoutManager);
        // The adapter receives busReference, which onCreate must already have set, so the click
        // events it posts can be matched by itemClickData.
        forumAdapter = new TeamForumPostsAdapter(getHostActivity(), this, busReference, false);
        forumAdapter.setGroupHeader(false);

        forumAdapter.setPostListener(this);
        try {
            // Registration failures are printed and ignored. onDestroy unregisters the adapter.
            ActivityStatus.tracker.register(forumAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        newsRecycler.setAdapter(forumAdapter);//We bind the adapter to the recycler

        filterWrapper = rootView.findViewById(R.id.id_conversation_filter_wrapper);
        filterText = rootView.findViewById(R.id.id_conversation_filter);
        clearFilterButton = rootView.findViewById(R.id.id_conversation_clear_filter);
        clearFilterButton.setOnClickListener(this);

        combineBannersCard = rootView.findViewById(R.id.combine_team_banners_wrapper);

        // Before Lollipop the card is flattened, with no elevation, radius or padding.
        if (!AppUtils.isLollipopOrLater()) {
            combineBannersCard.setPreventCornerOverlap(false);
            combineBannersCard.setContentPadding(0, 0, 0, 0);
            combineBannersCard.setUseCompatPadding(true);
            androidx.core.view.ViewCompat.setElevation(combineBannersCard, 0.0F);
            combineBannersCard.setMaxCardElevation(0);
            combineBannersCard.setCardElevation(0);
            combineBannersCard.setRadius(0);
        }

        teamsRecycler = rootView.findViewById(R.id.teams_recycler);
        errorView = rootView.findViewById(R.id.error);
        errorText = rootView.findViewById(R.id.id_error_text);
        // The loading text is shown until showLeagues reveals the strip.
        errorText.setText(R.string.loading_leagues);

        updateFilterLabel();
        onDominantColorChanged();
        return rootView;
    }

    /**
     * Clearing the hashtag filter goes through the host listener with a null value and -1.
     * Clearing the person filter removes a per-league bundle entry and reloads. The new-messages
     * view triggers a full reload.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_conversation_clear_filter) {
            getListener().onValueChanged(null, LeagueNewsFragment.class, -1);
        } else if (v.getId() == R.id.id_conversation_person_clear_filter) {
            AppPreferences.getBundleU().putString("filterPersonConversation_" + getLeague().getId(), null);
            showEmptyState();
        } else if (v.getId() == R.id.new_messages) {
            hideProgress();
        }
    }

    /**
     * Matches on TAG, which every instance of this fragment shares, unlike busReference. An event
     * with no thread is ignored. With no model and visible set to false, the thread opens
     * directly. A YouTube item starts the player. An attachment of media type 2 or 3 opens a
     * preview, and other types do nothing.
     */
    @com.squareup.otto.Subscribe
    public void openThread(SourcedItem sourceItem) {
        if (sourceItem.title.equals(TAG)) {
            Post2 sourceThread = sourceItem.source;
            if (sourceThread == null) {
                return;
            }

            Post postItem = sourceItem.model;

            if (postItem == null && !sourceItem.visible) {
                openThreadDetails(sourceThread, sourceThread.getId());
            } else {
                if (postItem instanceof YouTubeItem) {
                    YouTubeItem youTubeItem = (YouTubeItem) postItem;
                    String getPackageName = getHostActivity().getPackageName();
                    String className = getPackageName + "." + YouTubePlayerActivity.class.getSimpleName();
                    String videoId = youTubeItem.getVideoId();

                    Intent playYtubeVideo = new Intent();
                    playYtubeVideo.setPackage(getPackageName);
                    playYtubeVideo.putExtra("youtubeToken", videoId);
                    playYtubeVideo.setComponent(new ComponentName(getPackageName, className));
                    getHostActivity().startActivity(playYtubeVideo);
                    getHostActivity().overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
                } else if (postItem instanceof AttachmentBlock) {
                    MediaFile file = (MediaFile) postItem.getSource();

                    if (file.getMediaType() == 2) {
                        Intent handlerIntent = new Intent(getHostActivity(), PreviewFileActivity.class);
                        handlerIntent.putExtra("cy.axiasoft.android.r360.core.model.AssociatedFile", file);
                        handlerIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        getHostActivity().startActivity(handlerIntent);
                    } else if (file.getMediaType() == 3) {
                        Intent handlerIntent = new Intent(getHostActivity(), PreviewFileActivity.class);
                        handlerIntent.putExtra("cy.axiasoft.android.r360.core.model.AssociatedFile", file);
                        handlerIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        getHostActivity().startActivity(handlerIntent);
                    }
                }
            }
        }
    }

    /**
     * The options menu is disabled. busReference is only generated when arguments exist, so
     * without them or saved state it stays null and itemClickData drops every IndexedCaption
     * event.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);

        if (savedInstanceState != null) {
            leagueId = savedInstanceState.getLong("cy.axiasoft.android.r360.core.model.EXTRA_LEAGUE_ID");
            busReference = savedInstanceState.getString("busReference");
        } else {
            if (getArguments() != null) {
                leagueId = getArguments().getLong("cy.axiasoft.android.r360.core.model.EXTRA_LEAGUE_ID");
                busReference = TAG + "_" + System.nanoTime();
            }
        }
    }


    /**
     * The leagues task is cancelled first so its callback does not run after teardown. The adapter
     * is then unregistered and refreshed.
     */
    @Override
    public void onDestroy() {
        if (leaguesTask != null) {
            leaguesTask.cancel(true);
        }
        leagueItems = null;
        super.onDestroy();
        if (forumAdapter != null) {
            try {
                ActivityStatus.tracker.unregister(forumAdapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
            forumAdapter.refresh();
        }
    }

    @Override
    public void showContact(PostDraft cachedItem) {

    }

    /**
     * Stores the dirty state under a key ending in the league id, so each league has its own flag.
     * It needs a league, because getLeague() is dereferenced.
     */
    public void setRefreshPending(boolean dirty) {
        RefreshFlags.setRefreshState(getHostActivity(), dirty, "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_ROOM_ID_" + getLeague().getId());
    }

    /**
     * Shows the loading view while the strip is empty and replaces any running request. The
     * callback only acts on a non-empty international list, and the other two lists are not read.
     */
    public void loadLeagues() {
        if (leagueItems == null || leagueItems.size() <= 0) {
            errorView.setVisibility(View.VISIBLE);
            teamsRecycler.setVisibility(View.INVISIBLE);
        }


        if (leaguesTask != null) {
            leaguesTask.cancel(true);
        }

        leaguesTask = new LeaguesLoadTask(getHostActivity(), false, new LeaguesLoadTask.LeaguesCallback() {
            @Override
            public void onLeaguesLoaded(List<FutbolLeague> internationalLeagues, List<FutbolLeague> subNationalLeagues, List<FutbolLeague> nationalLeagues) {
                if (internationalLeagues != null && internationalLeagues.size() > 0) {
                    Entity selectedLeague = getLeague();
                    List<Long> leagueIdsToLoad = collectLeagueIds();

                    // Each collected id is looked up with a FutbolLeague that holds only that id.
                    // When it is not found, that bare league becomes the tile. For example, with
                    // no current league and ids 7 and 9, league 7 is selected and cached and
                    // league 9 follows it unselected.
                    for (Long leagueId : leagueIdsToLoad) {
                        FutbolLeague all = new FutbolLeague();
                        all.setId(leagueId);
                        int indexOfLeague = internationalLeagues.indexOf(all);
                        if (indexOfLeague >= 0) {
                            all = internationalLeagues.get(indexOfLeague);
                        }

                        if (selectedLeague == null) {
                            LeagueNewsFragment.this.leagueId = all.getId();
                            league = all;
                            R360Application.putCached("league_" + all.getId(), all);
                            selectedLeague = all;
                        }

                        Post item = new Post(all);

                        if (selectedLeague.getId().equals(item.getId())) {
                            item.setSelected(true);
                        } else {
                            item.setSelected(false);
                        }
                        // A tile already in the list is replaced in place and a new one is
                        // appended, so repeated loads keep the tile order and add no duplicates.
                        int indexOfItem = leagueItems.indexOf(item);
                        if (indexOfItem >= 0) {
                            leagueItems.set(indexOfItem, item);
                        } else {
                            leagueItems.add(item);
                        }
                    }

                    showLeagues(leagueItems, true);
                }
            }
        });

        leaguesTask.setDismissOnDone(true);
        leaguesTask.start();
    }

    /**
     * Opens the camera to edit the tapped post. The index is not used.
     */
    @Override
    public void onItemClicked(Post2 post2, int index) {
        openCamera(post2);
    }

    @Override
    public void onPositionChanged(int position) {

    }

    /**
     * Hiding cancels the poll. Showing again neither restarts it nor reloads the feed.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isHidden = hidden;
        if (hidden && refreshHandler != null) {
            refreshHandler.removeCallbacks(refreshRunnable);
        }
    }

    @Override
    public void refresh() {

    }
}
