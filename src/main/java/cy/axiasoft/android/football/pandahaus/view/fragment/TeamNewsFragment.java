/*
 * Shows a team's news feed as a pull-to-refresh list of forum posts, headed either by a strip of
 * selectable league teams or by an auto-cycling banner slider filled from the team's ads room. The
 * factory methods cache the team under "team_<id>" and put its id, news room and display flags
 * into the arguments. onCreate reads these back, from saved state when there is one; onCreateView
 * builds the list and banner views, and onResume posts a refresh. refresh() goes through
 * refreshCurrentFragment, which resets the adapter only when the room's flag in RefreshFlags is
 * set, so callers that need new content call markRoomRefresh(true) first. Taps arrive as Otto bus
 * events and open threads, media, videos or league screens, or change the sort mode, while banner
 * views and clicks are sent to AdReporter.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import android.graphics.Color;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import cy.axiasoft.android.core.cam.CameraActivity;
import cy.axiasoft.android.core.cam.util.SharedPrefs;
import cy.axiasoft.android.core.cam.util.SpaceItemDecoration;
import cy.axiasoft.android.football.pandahaus.ForumThreadActivity;
import cy.axiasoft.android.football.pandahaus.LeagueDetailsActivity;
import cy.axiasoft.android.football.pandahaus.LeagueNewsActivity;
import cy.axiasoft.android.football.pandahaus.MatchDetailsActivity;
import cy.axiasoft.android.football.pandahaus.PreviewFileActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.YouTubePlayerActivity;
import cy.axiasoft.android.football.pandahaus.adapter.SquareTeamAdapter;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.QuickActionItemAnimator;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.SpacingItemDecoration2;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.TeamForumPostsAdapter;
import cy.axiasoft.android.football.pandahaus.adreport.AdEventType;
import cy.axiasoft.android.football.pandahaus.adreport.AdPlacement;
import cy.axiasoft.android.football.pandahaus.adreport.AdReport;
import cy.axiasoft.android.football.pandahaus.adreport.AdReporter;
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
import cy.axiasoft.android.football.pandahaus.tasks.LeagueTeamsTask;
import cy.axiasoft.android.football.pandahaus.tasks.LoadAdsTask;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadViewTask;
import cy.axiasoft.android.football.pandahaus.tasks2.MatchTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.util.RoomPermissions;
import cy.axiasoft.android.football.pandahaus.util.prefs.PrefsStore;
import cy.axiasoft.android.football.pandahaus.view.AbstractSerializableFragment;
import cy.axiasoft.android.football.pandahaus.view.FastScrollGridLayoutManager;
import cy.axiasoft.android.football.pandahaus.view.FastScrollLinearLayoutManager;
import cy.axiasoft.android.football.pandahaus.view.SearchFilterDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.TextSliderView;
import cy.axiasoft.android.r360.core.Session;
import cy.axiasoft.android.r360.core.graphics.ColorUtils;
import cy.axiasoft.android.r360.core.graphics.Logger;
import cy.axiasoft.android.r360.core.model.ArchiveState;
import cy.axiasoft.android.r360.core.model.BaseTeam;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.LinkPreview;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.MediaFile2;
import cy.axiasoft.android.r360.core.model.MemberRole;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.model.futbol.FutbolLeague;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;
import cy.axiasoft.android.r360.core.view.R360Application;
import cy.axiasoft.android.r360.coreimageslider.SliderLayout;
import cy.axiasoft.android.r360.coreimageslider.Tricks.ViewPagerEx;
import cy.axiasoft.android.r360.coreimageslider.sliders.SliderItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Serves as its own swipe-refresh, click, link and position listener, and hands its list and
 * layout manager out through getRecyclerView and getLayoutManager.
 */
public class TeamNewsFragment extends AbstractSerializableFragment implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, LinkListener, PositionListener, RecyclerHost {
    /**
     * Also the title that SourcedItem events must carry for openThread to act, and the prefix of
     * busReference.
     */
    public final static String TAG = TeamNewsFragment.class.getSimpleName();
    /**
     * Created in onCreateView, so methods that can run before the view exists check it for null
     * first.
     */
    TeamForumPostsAdapter forumAdapter;
    /**
     * Filled from the arguments or saved state in onCreate; getTeam uses it as the lookup id and
     * in the "team_" cache key.
     */
    Long teamId;
    /**
     * The room whose posts are listed; getGroup fills it lazily from the arguments, but
     * markRoomRefresh, isEditing and openForumThread read it directly and need it set.
     */
    Room newsGroup;
    SliderLayout bannerSlider;
    View slidingImagesWrapper;
    View teamsWrapper;
    RecyclerView teamsRecycler;
    View errorView;
    /**
     * Resolved lazily by getTeam and replaced by selectTeam when a team in the header strip is
     * picked.
     */
    FutbolBaseTeam team;
    ViewGroup bannerWrapper;
    ViewGroup adContainer;
    View combineBannersWrapper;
    CardView combineTeamBannersCard;
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    private FastScrollLinearLayoutManager layoutManager;
    private View filterWrapper;
    private TextView filterText;
    private Button clearFilterButton;
    private SpaceItemDecoration itemDecoration;
    private SpacingItemDecoration2 spacingDecoration;
    private View newMessagesWrapper;
    private View newMessagesButton;
    private TextView newMessagesText;
    private ImageView newMessagesIcon;
    private LeagueTeamsTask teamsTask;
    /**
     * Set to TAG plus a nanosecond time stamp for a new instance, restored from saved state
     * otherwise, and passed to the adapter; itemClickData ignores events whose caption differs
     * from it.
     */
    private String busReference;
    private final int pageLimit;
    /**
     * Emptied each time showBanners rebuilds the slider.
     */
    private final List<Integer> bannerIds;
    private final boolean hasPendingRefresh;
    /**
     * Built in the constructor, so its callbacks run on the looper of the thread that constructs
     * the fragment.
     */
    private final Handler handler;
    public SquareTeamAdapter teamsAdapter;
    /**
     * Once posted, it reloads the first page of posts and posts itself again 31 seconds later for
     * as long as the fragment is added, interactive and the host is in the foreground; onPause
     * removes it from the handler.
     */
    private final Runnable refreshRunnable;
    /**
     * Post wrappers around the teams shown in the header strip; onDestroy sets it to null, and the
     * team loader's callback returns early when it finds null.
     */
    List<Post> teams;
    boolean loaded;
    /**
     * Maps each banner key to its image URL; showBanners compares it with the newly built map to
     * decide whether the slider must be rebuilt.
     */
    private androidx.collection.ArrayMap<String, String> bannerLinks;
    /**
     * Maps each banner key to its click link, "" when the banner post has no link.
     */
    private androidx.collection.ArrayMap<String, String> bannerTitles;
    private boolean showTeamsHeader;
    private boolean showLeagueDetails;
    private boolean showTeamDetails;
    private boolean isForMainDisplay;
    private boolean forActivity;
    /**
     * Sends an ad VIEW report each time the slider settles on a new page.
     */
    final ViewPagerEx.SimpleOnPageChangeListener pageChangeListener;
    private boolean forGroup;

    /**
     * Sets all defaults; the state that matters is read later from arguments or saved state in
     * onCreate.
     */
    public TeamNewsFragment() {
        pageLimit = 3;
        bannerIds = new ArrayList<>();
        hasPendingRefresh = false;
        handler = new Handler();
        teamsAdapter = null;
        refreshRunnable = new Runnable() {
            @Override
            public void run() {
                // The runnable can fire after the fragment is detached, so it stops without
                // rescheduling when it is not added or has no host.
                if (!TeamNewsFragment.this.isAdded() || TeamNewsFragment.this.getHostActivity() == null) {
                    return;
                }
                if (TeamNewsFragment.this.isInteractive()) {
                    // A backgrounded host ends the chain, since the repost below is skipped.
                    if (TeamNewsFragment.this.isAdded() && !TeamNewsFragment.this.getHostActivity().isInBackground()) {
                        if (TeamNewsFragment.this.forumAdapter != null) {
                            TeamNewsFragment.this.forumAdapter.loadInitialPosts();
                        }

                        // checks again for new posts in 31 seconds
                        TeamNewsFragment.this.handler.postDelayed(this, 31000L);
                    }
                }

            }
        };
        // Starts empty, so the first loadTeams call fetches the teams from the server.
        teams = new ArrayList<>();
        loaded = false;
        bannerLinks = new androidx.collection.ArrayMap<>();
        bannerTitles = new androidx.collection.ArrayMap<>();
        showTeamsHeader = false;
        showLeagueDetails = false;
        showTeamDetails = false;
        isForMainDisplay = false;
        forActivity = false;
        pageChangeListener = new ViewPagerEx.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Reads the slide that is now shown; a null slide sends no report.
                SliderItem slider = bannerSlider.getCurrentSlider();
                if (slider != null) {
                    // Reports only while the banner is actually visible to the user.
                    if (isInteractive() && isAdded() && !isHidden()) {
                        AdReport report = new AdReport(getHostActivity());
                        report.setItemId(slider.getItemId());
                        report.setRequestId(slider.getRequestId());
                        report.setType(AdEventType.VIEW);
                        report.setPlacement(AdPlacement.TEAM_NEWS_BANNER);
                        // Falls back to the user's selected team; with neither, the report goes
                        // out without team data.
                        FutbolBaseTeam team = getTeam();
                        if (team == null) {
                            team = AppPreferences.getSelectedTeam(getHostActivity());
                        }

                        if (team != null) {
                            // The team's external id and, when present, its first external league
                            // id are attached to the report.
                            report.addTimestamp(team.getExternalId());
                            if (team.getExternalLeagueIds() != null && team.getExternalLeagueIds().size() > 0) {
                                report.setDuration(team.getExternalLeagueIds().get(0));
                            }
                        }

                        AdReporter.report(report);
                    }
                }
            }
        };
        forGroup = false;
    }

    /**
     * The team must be non-null, as its id is read at once; the object itself is kept in the
     * application cache so that getTeam can find it without serializing it.
     */
    public static TeamNewsFragment newInstance(FutbolBaseTeam team, Room group, boolean addShowTeamsHeader, boolean addShowLeagueDetails, boolean addShowteamDetails) {
        TeamNewsFragment fragment = new TeamNewsFragment();
        Bundle args = new Bundle();
        R360Application.putCached("team_" + team.getId(), team);
        args.putLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", team.getId());
        args.putSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", group);
        args.putBoolean("showTeamsHeader", addShowTeamsHeader);
        args.putBoolean("addShowLeagueDetails", addShowLeagueDetails);
        args.putBoolean("addShowteamDetails", addShowteamDetails);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same as newInstance but also sets forGroup, which makes refreshContent pass false for league
     * details, team details and main display, and turns on the adapter's group header.
     */
    public static TeamNewsFragment newGroupInstance(FutbolBaseTeam team, Room group, boolean addShowTeamsHeader, boolean addShowLeagueDetails, boolean addShowteamDetails) {
        TeamNewsFragment fragment = new TeamNewsFragment();
        Bundle args = new Bundle();
        R360Application.putCached("team_" + team.getId(), team);
        args.putLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", team.getId());
        args.putSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", group);
        args.putBoolean("showTeamsHeader", addShowTeamsHeader);
        args.putBoolean("addShowLeagueDetails", addShowLeagueDetails);
        args.putBoolean("addShowteamDetails", addShowteamDetails);
        args.putBoolean("forGroup", true);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sets isForMainDisplay and stores forActivity, which is handed to the adapter and decides
     * whether the world-news action joins the room or opens it as a conversation.
     */
    public static TeamNewsFragment newMainInstance(FutbolBaseTeam team, Room group, boolean forActivity, boolean addShowTeamsHeader, boolean addShowLeagueDetails, boolean addShowteamDetails) {
        TeamNewsFragment fragment = new TeamNewsFragment();
        Bundle args = new Bundle();
        R360Application.putCached("team_" + team.getId(), team);
        args.putLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", team.getId());
        args.putSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", group);
        args.putBoolean("showTeamsHeader", addShowTeamsHeader);
        args.putBoolean("addShowLeagueDetails", addShowLeagueDetails);
        args.putBoolean("addShowteamDetails", addShowteamDetails);
        args.putBoolean("isForMainDisplay", true);
        args.putBoolean("forActivity", forActivity);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Finds the ads room for the current language, first on getTeam's result, then on the selected
     * team. With no room on either, it loads nothing and leaves the banner views as they are.
     */
    private void loadBanners() {
        BaseTeam team = this.getTeam();
        Long roomId = null;
        if (team != null && team.getAdsRoom(R360Application.getLanguage()) != null) {
            roomId = team.getAdsRoom(R360Application.getLanguage()).getId();
        }

        if (roomId == null) {
            team = AppPreferences.getSelectedTeam(this.getHostActivity());
            if (team != null && team.getAdsRoom(R360Application.getLanguage()) != null) {
                roomId = team.getAdsRoom(R360Application.getLanguage()).getId();
            }
        }

        if (roomId != null) {
            // The same tag string is used as the slide placement in showBanners, so tablet and
            // phone banners stay apart.
            String[] tags = ActivityStatus.isTablet() ? new String[]{"banner_active_100"} : new String[]{"banner_active"};
            (new LoadAdsTask(this.getHostActivity(), roomId, tags, new LoadAdsTask.OnAdsLoadedListener() {
                @Override
                public void onAdsLoaded(List<Post2> result) {
                    // The load finishes asynchronously, so a result that arrives after detach is
                    // dropped before any view is touched.
                    if (!isAdded()) {
                        return;
                    }

                    if (result != null && result.size() > 0) {
                        showBanners(result);
                        slidingImagesWrapper.setVisibility(View.VISIBLE);
                    } else {
                        bannerLinks.clear();
                        bannerTitles.clear();
                        bannerSlider.removeAllSliders();
                        bannerSlider.removeOnPageChangeListener(pageChangeListener);
                        slidingImagesWrapper.setVisibility(View.GONE);
                        combineBannersWrapper.setVisibility(View.GONE);
                    }

                }
            })).start();
        }

    }

    /**
     * The first call builds the horizontal team grid and its adapter; later calls only pass the
     * new list and redraw it. The list is stored in teams, which selectTeam walks when a team is
     * picked.
     */
    private void showTeams(List<Post> allTeams, boolean skipFuture) {
        this.teams = allTeams;
        if (teamsAdapter == null) {
            // The error view covers the strip while the grid is built and is hidden again once the
            // adapter holds data.
            errorView.setVisibility(View.VISIBLE);
            teamsRecycler.setVisibility(View.INVISIBLE);
            teamsRecycler.setHasFixedSize(true);
            // Spacing is added only on this first pass, so repeat calls do not stack decorations.
            final SpacingItemDecoration2 spacingItemDecoration2 = new SpacingItemDecoration2(getHostActivity().getResources().getDimensionPixelSize(R.dimen.custom_dim_3dp));
            teamsRecycler.addItemDecoration(spacingItemDecoration2);

            FastScrollGridLayoutManager gridlayoutManager = new FastScrollGridLayoutManager(getHostActivity(), 1, 0, false);
            gridlayoutManager.setRecyclerView(teamsRecycler);
            teamsRecycler.setLayoutManager(gridlayoutManager);
            // Picks a team only when the reported item is a Post whose source is a FutbolBaseTeam;
            // other events are ignored.
            OnItemRangeListener listener = new OnItemRangeListener() {
                @Override
                public void onItemRangeChanged(Object event, int positionStart, int itemCount) {
                    if (event != null && event instanceof Post) {
                        Post post = (Post) event;
                        if (post.getSource() != null && post.getSource() instanceof FutbolBaseTeam) {
                            FutbolBaseTeam team = (FutbolBaseTeam) post.getSource();
                            selectTeam(team);
                        }
                    }
                }
            };
            teamsAdapter = new SquareTeamAdapter(getHostActivity(), listener);
            teamsRecycler.setAdapter(teamsAdapter);
            teamsAdapter.updateTeams(allTeams, skipFuture);
            errorView.setVisibility(View.INVISIBLE);
            teamsRecycler.setVisibility(View.VISIBLE);
        } else {
            errorView.setVisibility(View.INVISIBLE);
            teamsRecycler.setVisibility(View.VISIBLE);
            teamsAdapter.updateTeams(allTeams, skipFuture);
            teamsAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Builds key-to-image, key-to-id and key-to-link maps from the posts, then rebuilds the slider
     * only if the image or link map differs from the current one. Each post's key is its id as a
     * string or, when set, its trimmed banner key. Posts without a type 3 attachment or whose file
     * has no playback source add nothing. With posts id 5 (banner key " promo ") and id 6 (no
     * key), the keys are "promo" and "6"; two posts sharing a key leave only the later one.
     */
    private void showBanners(List<Post2> posts) {
        androidx.collection.ArrayMap<String, String> notifiers = new androidx.collection.ArrayMap<>();
        androidx.collection.SimpleArrayMap<String, Long> notificationIds = new androidx.collection.ArrayMap<>();
        androidx.collection.ArrayMap<String, String> notificationLinks = new androidx.collection.ArrayMap<>();
        Iterator postIterator = posts.iterator();

        while (true) {
            Post2 item;
            MediaFile file;
            String k;
            do {
                if (!postIterator.hasNext()) {
                    // Reached once the iterator is exhausted; identical maps mean the same
                    // banners, so the running slider is left untouched.
                    if (!this.bannerLinks.equals(notifiers) || !this.bannerTitles.equals(notificationLinks)) {
                        this.bannerLinks = notifiers;
                        this.bannerTitles = notificationLinks;
                        // The page listener is removed before the slides are cleared, so the
                        // rebuild itself sends no view reports.
                        this.slidingImagesWrapper.setVisibility(View.INVISIBLE);
                        this.bannerSlider.removeAllSliders();
                        this.bannerSlider.removeOnPageChangeListener(this.pageChangeListener);
                        this.bannerIds.clear();
                        String visibilityPreference = ActivityStatus.isTablet() ? "banner_active_100" : "banner_active";
                        Iterator keyIterator = notifiers.keySet().iterator();

                        while (true) {
                            while (keyIterator.hasNext()) {
                                k = (String) keyIterator.next();
                                final TextSliderView slider = new TextSliderView(this.getHostActivity());
                                // Each slide carries the post id, its key and the image URL, and
                                // fits the image into the slot.
                                slider.placement(visibilityPreference).itemId(notificationIds.get(k)).setKey(k).image(notifiers.get(k)).setScaleType(SliderItem.ScaleType.Fit);
                                slider.bundle(new Bundle());
                                // The key is also stored under "extra" in the slide's bundle.
                                slider.getBundle().putString("extra", k);
                                this.bannerSlider.addSlider(slider);
                                slider.setOnSliderClickListener(new SliderItem.OnSliderClickListener() {
                                    @Override
                                    public void onSliderClick(SliderItem slider) {
                                        if (slider != null) {
                                            String link = notificationLinks.get(slider.getKey());
                                            // Clicks open the link in a custom tab and report an
                                            // ad CLICK; banners stored with "" do nothing on
                                            // click.
                                            if (link != null && link.length() > 0) {
                                                HashMap<String, Object> params = new HashMap<>();
                                                params.put("link", link);
                                                AppUtils.openUrlInCustomTab(getHostActivity(), link);
                                                AdReport report = new AdReport(getHostActivity());
                                                report.setItemId(slider.getItemId());
                                                report.setRequestId(slider.getRequestId());
                                                report.setType(AdEventType.CLICK);
                                                report.setPlacement(AdPlacement.TEAM_NEWS_BANNER);
                                                FutbolBaseTeam team = getTeam();
                                                if (team == null) {
                                                    team = AppPreferences.getSelectedTeam(getHostActivity());
                                                }

                                                if (team != null) {
                                                    report.addTimestamp(team.getExternalId());
                                                    if (team.getExternalLeagueIds() != null && team.getExternalLeagueIds().size() > 0) {
                                                        report.setDuration(team.getExternalLeagueIds().get(0));
                                                    }
                                                }

                                                AdReporter.report(report);
                                            }
                                        }

                                    }
                                });
                            }

                            // Attached only after all slides exist, so views are reported for the
                            // final set.
                            this.bannerSlider.addOnPageChangeListener(this.pageChangeListener);
                            this.combineBannersWrapper.setVisibility(View.VISIBLE);
                            this.slidingImagesWrapper.setVisibility(View.VISIBLE);
                            return;
                        }
                    }
                    // Unchanged banners end here without touching the views.
                    return;
                }

                item = (Post2) postIterator.next();
                // The key starts as the post id and is replaced by the banner key when one is set.
                k = "" + item.getId();
                if (item.getBannerKey() != null) {
                    k = item.getBannerKey().trim();
                }

                file = null;
                if (item.getAttachments() != null) {
                    Iterator video = item.getAttachments().iterator();

                    while (video.hasNext()) {
                        MediaFile mediaFile = (MediaFile) video.next();
                        // the first file of type 3 is used as the banner image
                        if (mediaFile.getMediaType() == 3 && file == null) {
                            file = mediaFile;
                        }
                    }
                }
            } while (file == null);

            MediaFile2 video1 = file.getPlaybackSource();
            if (video1 != null) {
                // The file's URL is turned into a full URI by the API client before it is used as
                // the slide image.
                notifiers.put(k, ApiClientHolder.getClient(this.getHostActivity()).buildUri(video1.getUrl(), null).toString());
                notificationIds.put(k, item.getId());
                if (item.getLinks() != null && item.getLinks().size() > 0) {
                    // Only the first link of the post becomes the click target.
                    notificationLinks.put(k, (item.getLinks().get(0)).getUrl());
                } else {
                    notificationLinks.put(k, "");
                }
            }
        }
    }

    /**
     * Before the view is built filterWrapper is null and the method does nothing. Otherwise it
     * fills the "{filter}" placeholder of the title with the active tag, or with nothing, and
     * shows the bar only when a tag exists.
     */
    private void updateFilterLabel() {
        if (isAdded() && this.getHostActivity() != null) {
            if (this.filterWrapper == null) {
                return;
            }

            String filterTag = this.getFilterTag();
            String filterTitle = this.getHostActivity().getResources().getString(R.string.filter_title);
            if (filterTag == null) {
                this.filterText.setText(filterTitle.replace("{filter}", ""));
                this.filterWrapper.setVisibility(View.GONE);
            } else {
                this.filterText.setText(filterTitle.replace("{filter}", filterTag));
                this.filterWrapper.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Stores view mode 2 for the room, then puts the same linear layout manager back and redraws,
     * so decorations are measured again.
     */
    private void toggleViewMode() {
        if (forumAdapter != null && layoutManager != null) {
            AppPreferences.saveForumViewModeForRoom(this.getGroup(), 2, this.getHostActivity());
            this.recyclerView.invalidateItemDecorations();
            this.recyclerView.setLayoutManager(this.layoutManager);
            this.forumAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Acts only when the mode differs from the one stored for the room and the adapter exists. For
     * example, stored 1 and Watched tapped gives mode 3, which is saved, after which the room is
     * marked and refreshed so refreshCurrentFragment resets the adapter.
     */
    private void setNewsMode(int mode) {
        if (AppPreferences.getForumSortMode(this.getHostActivity(), this.getGroup()) != mode && this.forumAdapter != null) {
            AppPreferences.saveForumSortModeForRoom(this.getGroup(), mode, this.getHostActivity());
            this.forumAdapter.notifyDataSetChanged();
            this.markRoomRefresh(true);
            this.refresh();
        }

    }

    /**
     * Marks the matching team in the strip as selected and all others as not, then shows that
     * team's news room. Every item's source is cast to FutbolBaseTeam, which holds for the items
     * built in loadTeams.
     */
    private void selectTeam(FutbolBaseTeam team) {
        if (teams != null) {
            Iterator teamIterator = teams.iterator();

            while (teamIterator.hasNext()) {
                Post souceItem = (Post) teamIterator.next();
                FutbolBaseTeam teamIte = (FutbolBaseTeam) souceItem.getSource();
                if (team.getId().equals(teamIte.getId())) {
                    souceItem.setSelected(true);
                } else {
                    souceItem.setSelected(false);
                }
            }

            if (teamsAdapter != null) {
                teamsAdapter.notifyDataSetChanged();
            }

            this.team = team;
            Room room = team.getNewsRoom(R360Application.getLanguage());
            // A team without a news room in the current language gets a room built with the promo
            // room id and the league news title.
            if (room == null) {
                room = new Room();
                room.setId(RoomPermissions.promoRoomId);
                room.setName(getResources().getString(R.string.league_news_));
            }

            this.newsGroup = room;
            // Keeps the arguments in step with newsGroup so getGroup and a recreated fragment see
            // the new room.
            getArguments().putSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", room);
            // Marking the room first is what makes the following refresh reset the adapter.
            forceRefresh();
        }

    }

    /**
     * Does nothing before the view exists. Otherwise it prepares the room (archive state, the
     * user's role), resets the adapter for the team, room and filter, and then loads either the
     * team strip or the banners.
     */
    private void refreshContent() {
        if (recyclerView == null) {
            return;
        }
        this.updateFilterLabel();
        Contact user = AppPreferences.getCurrentUserFromContext(this.getHostActivity());
        Room group = this.getGroup();
        if (group != null) {
            // A room without an archive state is treated as not archived.
            if (group.getArchiveState() == null) {
                group.setArchiveState(ArchiveState.NOT_ARCHIVED);
            }

            if (user != null) {
                // The user's stored role for this room is applied so the adapter sees the right
                // permissions.
                group.applyRole(user, AppPreferences.getRoleForUser(user, group.getId()));
            }

            getArguments().putSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", group);
        }

        try {
            // Group instances turn off league details, team details and main display whatever was
            // passed in; both getTeam's result and the team field go to the adapter.
            if (forGroup) {
                forumAdapter.resetForTeamWithSettings(this.getTeam(), team, group, getFilterTag(), false, false, false);
            } else {
                forumAdapter.resetForTeamWithSettings(getTeam(), team, group, getFilterTag(), showLeagueDetails, showTeamDetails, isForMainDisplay);
            }
            newMessagesWrapper.setVisibility(View.GONE);
            forumAdapter.setListener(this);
            // Clears the room's flag so later refresh calls do not reset the adapter again until
            // someone marks it.
            markRoomRefresh(false);
            // With the team strip shown the banner wrapper is hidden, so the two headers never
            // appear together.
            if (showTeamsHeader) {
                combineBannersWrapper.setVisibility(View.GONE);
                teamsWrapper.setVisibility(View.VISIBLE);
                loadTeams();
            } else {
                teamsWrapper.setVisibility(View.GONE);
                loadBanners();
            }
            if (getHostActivity() != null) {
                getHostActivity().invalidateOptionsMenu();
            }
        } catch (Exception e) {
            Logger.logWarning(TeamNewsFragment.TAG, "error", e);
        }

    }

    /**
     * Reads the shared bundle in AppPreferences under this class's simple name; null means no
     * filter.
     */
    private String getFilterTag() {
        return AppPreferences.getBundleU().getString(TeamNewsFragment.class.getSimpleName());
    }

    /**
     * Tries the team field, then the stored teams by teamId, then the "team_" cache entry, and
     * last builds a placeholder. The placeholder needs a selected team, as it reads its league and
     * ads room.
     */
    private FutbolBaseTeam getTeam() {
        if (team == null) {
            team = AppPreferences.findTeamById(this.getHostActivity(), this.teamId);
        }

        if (team == null) {
            team = R360Application.getCached("team_" + this.teamId, FutbolBaseTeam.class);
        }

        if (team == null) {
            // placeholder team that stands for "all teams" of the selected league
            FutbolBaseTeam selectedTeam = AppPreferences.getSelectedTeam(this.getHostActivity());
            team = new FutbolBaseTeam();
            team.setId(-100L);
            team.setName(getResources().getString(R.string.all));
            // The copied league id and ads room let loadTeams and loadBanners work for the
            // placeholder exactly as for the selected team.
            team.setExternalLeagueId(selectedTeam.getExternalLeagueId());
            team.setAdsRoom(selectedTeam.getAdsRoom(R360Application.getLanguage()));
        }

        return team;
    }

    /**
     * The flag key ends with the room id, which is the same key isEditing reads; newsGroup must be
     * set or this throws.
     */
    public void markRoomRefresh(boolean needsRefresh) {
        RefreshFlags.setRefreshState(this.getHostActivity(), needsRefresh, "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_ROOM_ID_" + this.newsGroup.getId());
    }

    /**
     * The search item opens the filter dialog in the child fragment manager; every item still goes
     * on to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.MenuItemSearch) {
            SearchFilterDialogFragment dialogFragment = SearchFilterDialogFragment.newInstance(R.string.search_filter_title, TeamNewsFragment.class);
            dialogFragment.setHideFullTextToggle(true);
            dialogFragment.showDialog(getChildFragmentManager());
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setMenuVisibility(boolean isVisibleToUser) {
        super.setMenuVisibility(isVisibleToUser);
    }

    /**
     * Switches the fragment to another team and room. A null team falls back to the selected team,
     * which must then exist. The arguments are rewritten so a recreated fragment gets the new
     * setup, and the two flags that are not parameters are read back from the arguments.
     */
    public void setTeam(FutbolBaseTeam team, Room group, boolean showTeamsHeader, boolean showLeagueDetails, boolean showTeamDetails) {
        if (forumAdapter != null) {
            forumAdapter.refresh();
        }
        this.team = team;
        if (team == null) {
            this.team = AppPreferences.getSelectedTeam(this.getHostActivity());
        }
        R360Application.putCached("team_" + this.team.getId(), this.team);
        this.getArguments().putLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", this.team.getId());
        this.getArguments().putSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", group);
        this.getArguments().putBoolean("showTeamsHeader", showTeamsHeader);
        this.getArguments().putBoolean("addShowLeagueDetails", showLeagueDetails);
        this.getArguments().putBoolean("addShowteamDetails", showTeamDetails);
        this.teamId = this.team.getId();
        this.newsGroup = group;
        this.showTeamsHeader = showTeamsHeader;
        this.showLeagueDetails = showLeagueDetails;
        this.showTeamDetails = showTeamDetails;
        this.isForMainDisplay = getArguments().getBoolean("isForMainDisplay");
        this.forActivity = getArguments().getBoolean("forActivity");
    }

    /**
     * Stops the 31-second reload chain and the banner rotation while the fragment is not in front.
     */
    @Override
    public void onPause() {
        if (handler != null) {
            handler.removeCallbacks(refreshRunnable);
        }

        if (bannerSlider != null) {
            bannerSlider.stopAutoCycle();
        }

        super.onPause();
    }

    /**
     * Reuses the loaded teams when there are any; otherwise shows the error view, cancels a
     * running load and starts a new one for the league of getTeam's result.
     */
    public void loadTeams() {
        if (teams != null && teams.size() > 0) {
            showTeams(teams, false);
        } else {
            errorView.setVisibility(View.VISIBLE);
            teamsRecycler.setVisibility(View.INVISIBLE);
            if (teamsTask != null) {
                teamsTask.cancel(true);
            }

            teamsTask = new LeagueTeamsTask(getHostActivity(), null, null, new LeagueTeamsTask.TeamsListener() {
                @Override
                public void onFailure() {
                    // A failed load hides the whole strip; the list below still works.
                    teamsWrapper.setVisibility(View.GONE);
                }

                @Override
                public void onLoaded(Pair<Boolean, List<FutbolBaseTeam>> results, int arrow) {
                    // Results that come after detach or onDestroy are dropped.
                    if (!isAdded() || teams == null) {
                        return;
                    }
                    teamsWrapper.setVisibility(View.VISIBLE);
                    FutbolBaseTeam selectedTeam = AppPreferences.getSelectedTeam(getHostActivity());
                    // The first item is an "all" entry with id -100 carrying the selected team's
                    // league and ads room; it starts as the selected item.
                    FutbolBaseTeam allTeam = new FutbolBaseTeam();
                    allTeam.setId(-100L);
                    allTeam.setName(getResources().getString(R.string.all));
                    allTeam.setExternalLeagueId(selectedTeam.getExternalLeagueId());
                    allTeam.setAdsRoom(selectedTeam.getAdsRoom(R360Application.getLanguage()));
                    Post allItem = new Post(allTeam);
                    allItem.setSelected(true);
                    teams.add(allItem);

                    // Teams are added from the end of the result backwards, so results [A, B, C]
                    // give the strip [All, C, B, A].
                    for (int i = results.second.size() - 1; i >= 0; --i) {
                        Entity entity = results.second.get(i);
                        if (entity instanceof FutbolBaseTeam) {
                            FutbolBaseTeam e = (FutbolBaseTeam) entity;
                            Post item = new Post();
                            item.setSource(e);
                            item.setId(e.getId());
                            teams.add(item);
                        }
                    }

                    // Passes true for skipFuture here, while a reuse of cached teams passes false.
                    showTeams(teams, true);
                }
            });
            FutbolBaseTeam team = this.getTeam();
            FutbolLeague league = new FutbolLeague();
            league.setId(team.getExternalLeagueId());
            teamsTask.setLeague(league);
            // Runs on the shared thread pool so several tasks can run side by side.
            teamsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[]{1});
        }
    }

    /**
     * The adapter first applies pending changes; the refresh is posted to the main looper so it
     * runs after onResume returns and only if the fragment is still shown, and banner rotation
     * restarts with it.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (this.forumAdapter != null) {
            this.forumAdapter.refreshPending();
        }

        (new Handler(Looper.getMainLooper())).post(new Runnable() {
            @Override
            public void run() {
                if (isInteractive()) {
                    if (isAdded() && !isHidden()) {
                        refresh();
                        if (bannerSlider != null) {
                            bannerSlider.startAutoCycle();
                        }

                    }
                }
            }
        });
    }

    /**
     * Opens the camera screen to edit the given post, once media permissions are granted. The
     * server host, port, scheme and session cookie are passed so the camera screen can post on its
     * own. Request code 52 is not handled in onActivityResult, so its result goes to the
     * superclass.
     */
    public void startCameraPost(Post2 value) {
        getHostActivity().requestMediaPermissions(new CompositePermissionListener.GrantedListener() {
            @Override
            public void onAllGranted() {
                Session session = ApiClientHolder.getClient(getHostActivity());
                Intent intent = new Intent(getHostActivity(), CameraActivity.class);
                intent.putExtra("folderName", "futbolApp");
                intent.putExtra("host", ApiClientHolder.getHost());
                intent.putExtra("port", ApiClientHolder.getPort());
                intent.putExtra("scheme", ApiClientHolder.getScheme());
                intent.putExtra("cookie", session.getCookie());
                intent.putExtra("titleNotMandatoryWhenLinkPresent", true);
                Post2 valueI = value;
                Contact user = AppPreferences.getCurrentUserFromContext(getHostActivity());

                intent.putExtra("showPostInPromo", false);
                intent.putExtra("showPostInPitches", false);
                if (user != null) {
                    // Mentions are stored per user nickname; a missing entry becomes "" so the
                    // camera never reads stale mentions from another user.
                    String jsonString = PrefsStore.getStringWithContext("KEY_MENTIONS", "cy.axiasoft.android.football.pandahaus" + ".ShareActivity.Prefs_User_" + user.getNickname2(), getHostActivity());
                    if (jsonString == null) {
                        jsonString = "";
                    }

                    // The camera module reads the mentions from its own prefs file, so they are
                    // copied there before launch.
                    SharedPrefs.putString("mentionsJSONArray", jsonString, "cy.axiasoft.android.core.cam.util.Prefs", getHostActivity());
                } else {
                    SharedPrefs.putString("mentionsJSONArray", "", "cy.axiasoft.android.core.cam.util.Prefs", getHostActivity());
                }
                intent.putExtra("showPostInForum", false);
                intent.putExtra("initialPage", 2);
                // The post's JSON is what the camera screen edits.
                intent.putExtra("editThreadJson", valueI.getJsonString());

                try {
                    // A failed launch is printed and otherwise ignored.
                    startActivityForResult(intent, 52);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * teamId is unboxed by putLong, so it must be set before state is saved. The keys must match
     * onCreate and onActivityCreated.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", teamId);
        outState.putSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", newsGroup);
        outState.putBoolean("showTeamsHeader", showTeamsHeader);
        outState.putBoolean("addShowLeagueDetails", showLeagueDetails);
        outState.putBoolean("addShowteamDetails", showTeamDetails);
        outState.putBoolean("isForMainDisplay", isForMainDisplay);
        outState.putBoolean("forActivity", forActivity);
        // Saving busReference lets a restored fragment keep answering the events its adapter
        // sends.
        outState.putString("busReference", busReference);
        outState.putBoolean("forGroup", forGroup);
        super.onSaveInstanceState(outState);
    }

    /**
     * Runs 200 ms later. When the room is marked for refresh it resets the adapter, fully through
     * refreshContent when there is a room; otherwise it only updates the filter bar and, when
     * whenChanged is true, scrolls to the top. The finally block calls notifyListener on every
     * run, even when the fragment is hidden or a step throws.
     */
    public void refreshCurrentFragment(final boolean whenChanged) {
        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (isInteractive() && isAdded() && !isHidden()) {
                        if (isEditing()) {
                            if (getGroup() == null) {
                                if (TeamNewsFragment.this.forumAdapter != null) {
                                    // Without a room the adapter is reset for the team only and
                                    // the flag is cleared here, since refreshContent is skipped.
                                    TeamNewsFragment.this.forumAdapter.resetForTeam(TeamNewsFragment.this.team, null, null, null);
                                    markRoomRefresh(false);
                                    getHostActivity().invalidateOptionsMenu();
                                }

                            } else {
                                // The adapter is set to read-only before the content is rebuilt.
                                forumAdapter.setTopMatch(MemberRole.READ_ONLY);
                                refreshContent();
                            }
                        } else {
                            updateFilterLabel();
                            if (whenChanged) {
                                // refresh passes false, so only other callers of this method
                                // scroll the list to the top.
                                layoutManager.jumpToTop();
                            }
                        }
                    }
                } finally {
                    notifyListener();
                }
            }
        }, 200L);
    }

    /**
     * Reads the room from the arguments only on the first call while newsGroup is null; the result
     * can still be null.
     */
    public Room getGroup() {
        if (newsGroup == null) {
            newsGroup = (Room) getArguments().getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
        }

        return newsGroup;
    }

    /**
     * The banner auto-cycle stops here. The posted runnable in onResume restarts it.
     */
    @Override
    public void onStop() {
        if (bannerSlider != null) {
            bannerSlider.stopAutoCycle();
        }

        super.onStop();
    }

    /**
     * The swipe spinner is hidden after 100 ms; marking the room makes the refresh reload the
     * adapter instead of only updating the label.
     */
    @Override
    public void onRefresh() {
        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(false);
            }
        }, 100L);
        markRoomRefresh(true);
        refresh();
    }

    private void resetBannerState() {
    }

    public void onPostDraftChanged(PostDraft draft) {
    }

    @Override
    public void refresh() {
        refreshCurrentFragment(false);
    }

    public void setSubtitle(String value) {
    }

    /**
     * Reports whether the room's refresh flag is set, the same flag that markRoomRefresh writes.
     */
    @Override
    public boolean isEditing() {
        return RefreshFlags.isRefreshMarked(getHostActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_ROOM_ID_" + newsGroup.getId());
    }

    /**
     * Removes only Post2 items from the adapter and ignores any other entity; the adapter must
     * already exist.
     */
    public void onItemsRemoved(List<Entity> items) {
        if (items != null) {
            Iterator itemIterator = items.iterator();

            while (itemIterator.hasNext()) {
                Entity item = (Entity) itemIterator.next();
                if (item instanceof Post2) {
                    this.forumAdapter.removeItem((Post2) item);
                }
            }
        }

    }

    /**
     * Stores the message under "filterHomeTag" in the shared bundle, then marks the room and
     * refreshes.
     */
    @Override
    public void showMessage(String message) {
        markRoomRefresh(true);
        AppPreferences.getBundleU().putString("filterHomeTag", message);
        refresh();
    }

    /**
     * Posted so that styling runs after the current work on the handler's thread. The new-messages
     * button takes the selected team's button drawable; a dark team color gets white text and the
     * normal icon, a light one black text and the other icon, and a result of 0 leaves the button
     * as it is.
     */
    @Override
    protected void onDominantColorChanged() {
        (new Handler()).post(new Runnable() {
            @Override
            public void run() {
                if (forumAdapter != null) {
                    forumAdapter.updateItemStates();
                }
                FutbolBaseTeam defaulTeam = AppPreferences.getSelectedTeam(getHostActivity());
                int dominantColor = AppPreferences.getUnsetColor(defaulTeam, 0, getHostActivity());
                if (newMessagesButton != null && dominantColor != 0) {
                    newMessagesButton.setBackground(AppUtils.getTeamButtonDrawable(getHostActivity(), defaulTeam));
                    if (ColorUtils.isDarkColor(dominantColor)) {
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

    public void startRefreshTimer() {
    }

    /**
     * Only marks the room when the adapter is in its warning state; the reload happens on the next
     * refresh.
     */
    @Override
    public void onNetworkReceived() {
        if (forumAdapter != null && forumAdapter.isStateWarn()) {
            markRoomRefresh(true);
        }
    }

    /**
     * Never consumes the back press.
     */
    public boolean handleBack() {
        return false;
    }

    /**
     * Shows how many new posts are above; zero or less hides the badge, and counts are capped in
     * the text, so 7 reads "7" and 73 reads "50+".
     */
    @Override
    public void onPositionChanged(int position) {
        if (isAdded()) {
            if (position <= 0) {
                newMessagesWrapper.setVisibility(View.GONE);
            } else {
                String countText = position > 50 ? "50+" : "" + position;
                newMessagesText.setText(getResources().getString(R.string.count_new).replace("{count}", countText));
                newMessagesWrapper.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Acts only on events whose caption equals this instance's busReference and, when the event
     * names a room, only when it is this room. Expanded models are header actions chosen by view
     * id, and an index of 0 or less starts a new post. Other models are dispatched on the type of
     * their source.
     */
    @com.squareup.otto.Subscribe
    public void itemClickData(IndexedCaption event) {
        if (event.caption.equals(this.busReference)) {
            Entity group = this.getGroup();
            FutbolBaseTeam team = this.getTeam();
            if (team != null && group != null) {
                // An event without a room applies to every fragment whose caption matches.
                if (event.extra == null || group.getId().equals(event.extra.getId())) {
                    if (event.model.isExpanded()) {
                        if (event.index > 0) {
                            if (event.index == R.id.add_image) {
                                getHostActivity().startNewPost();
                            } else if (event.index == R.id.view_mode) {
                                toggleViewMode();
                            } else if (event.index != R.id.toggleButtonNews && event.index != R.id.toggleButtonNewsWrapper) {
                                if (event.index != R.id.toggleButtonCenter && event.index != R.id.toggleButtonCenterWrapper) {
                                    if (event.index != R.id.toggleButtonWatched && event.index != R.id.toggleButtonWatchedWrapper) {
                                        if (event.index != R.id.refresh_image) {
                                            if (event.index == R.id.toggleButtonLeague) {
                                                // The team is cached again under its id so
                                                // LeagueNewsActivity can read it; request code 60 is
                                                // not handled here and goes to the superclass.
                                                Intent intent = new Intent(getHostActivity(), LeagueNewsActivity.class);
                                                intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", team.getId());
                                                R360Application.putCached("team_" + team.getId(), team);
                                                this.startActivityForResult(intent, 60);
                                            } else if (event.index == R.id.toggleButtonWorld) {
                                                Room room = new Room();
                                                room.setId(RoomPermissions.worldwideNewsRoomId);
                                                AppUtils.joinRoom(this.getHostActivity(), room);
                                            } else if (event.index == R.id.id_table) {
                                                // Table and schedule open the league details of the
                                                // selected team's league on pages 0 and 1; without a
                                                // selected team nothing opens.
                                                FutbolBaseTeam selectedTeam = AppPreferences.getSelectedTeam(this.getContext());
                                                if (selectedTeam == null) {
                                                    return;
                                                }

                                                Intent intent = new Intent(this.getHostActivity(), LeagueDetailsActivity.class);
                                                intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_LEAGUE_ID", selectedTeam.getExternalLeagueId());
                                                intent.putExtra("currentItem", 0);
                                                this.getHostActivity().startActivityForResult(intent, 60);
                                            } else if (event.index == R.id.id_schedule) {
                                                FutbolBaseTeam selectedTeam = AppPreferences.getSelectedTeam(this.getContext());
                                                if (selectedTeam == null) {
                                                    return;
                                                }

                                                Intent intent = new Intent(this.getHostActivity(), LeagueDetailsActivity.class);
                                                intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_LEAGUE_ID", selectedTeam.getExternalLeagueId());
                                                intent.putExtra("currentItem", 1);
                                                this.getHostActivity().startActivityForResult(intent, 60);
                                            } else if (event.index == R.id.id_world_news) {
                                                // From an activity the world-news room is joined;
                                                // otherwise it is opened as a conversation.
                                                if (this.forActivity) {
                                                    Room room = new Room();
                                                    room.setId(RoomPermissions.worldwideNewsRoomId);
                                                    AppUtils.joinRoom(this.getHostActivity(), room);
                                                } else {
                                                    Room room = new Room();
                                                    room.setId(RoomPermissions.worldwideNewsRoomId);
                                                    AppUtils.openConversation(this.getHostActivity(), room, null);
                                                }
                                            }
                                        } else {
                                            this.forceRefresh();
                                        }
                                    } else {
                                        this.setNewsMode(3);
                                    }
                                } else {
                                    this.setNewsMode(2);
                                }
                            } else {
                                this.setNewsMode(1);
                            }
                        } else {
                            this.getHostActivity().startNewPost();
                        }
                    } else if (event.model.getSource() != null && event.model.getSource() instanceof Post2) {
                        Post2 e = (Post2) event.model.getSource();
                        // A positive work item id takes precedence over the post id as the thread
                        // to open.
                        Long useId = e.getId();
                        if (e.getWorkItemId() > 0L) {
                            useId = e.getWorkItemId();
                        }

                        this.openForumThread(e, useId);
                    } else if (event.model.getSource() != null && event.model.getSource() instanceof MediaFile) {
                        MediaFile file = (MediaFile) event.model.getSource();
                        // Every media type opens PreviewFileActivity, with the file passed in the
                        // intent.
                        Class<?> cls = PreviewFileActivity.class;
                        if (file.getMediaType() == 2 || file.getMediaType() == 1) {
                            cls = PreviewFileActivity.class;
                        }

                        Intent intent = new Intent(getHostActivity(), cls);
                        intent.putExtra("cy.axiasoft.android.r360.core.model.AssociatedFile", file);
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        getHostActivity().startActivity(intent);
                    } else if (event.model instanceof YouTubeItem) {
                        String packName = getHostActivity().getPackageName();
                        // The player is addressed by an explicit component made from the package
                        // name and the player activity's simple name.
                        String classAct = packName + "." + YouTubePlayerActivity.class.getSimpleName();
                        String youTubeToken = ((YouTubeItem) event.model).getVideoId();
                        Intent playerIntent = new Intent();
                        playerIntent.setPackage(packName);
                        playerIntent.putExtra("youtubeToken", youTubeToken);
                        playerIntent.setComponent(new ComponentName(packName, classAct));
                        getHostActivity().startActivity(playerIntent);
                        getHostActivity().overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
                    }

                }
            }
        }
    }

    /**
     * Does nothing for rooms with a negative id. A view is recorded in the background first. A
     * match thread whose match has a preferred team match id opens the match screen once the match
     * is loaded, caching the loaded match or, on failure, the one from the post. Other threads get
     * their view count raised locally and open in ForumThreadActivity.
     */
    public void openForumThread(final Post2 source, long id) {
        if (newsGroup.getId() >= 0L) {
            (new ThreadViewTask(getHostActivity(), source)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            Intent sourcedItem;
            if (source.isMatchThread()) {
                final FutbolMatch match = source.getAttachment(FutbolMatch.class);
                if (AppUtils.getPreferredTeamMatchId(getHostActivity(), match) != null) {
                    (new MatchTask(getHostActivity(), match.getId(), false, new MatchTask.MatchCallback() {
                        @Override
                        public void onMatchLoaded(FutbolMatch result) {
                            if (result != null) {
                                R360Application.putCached("match_" + match.getId(), result);
                            } else {
                                R360Application.putCached("match_" + match.getId(), match);
                            }

                            Intent intent = new Intent(getHostActivity(), MatchDetailsActivity.class);
                            intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_MATCH_ID", match.getId());
                            intent.putExtra("currentItem", 1);
                            getHostActivity().startActivityForResult(intent, 61);
                        }
                    })).start();
                    return;
                }
            }

            source.setViewCount(source.getViewCount() + 1);
            this.forumAdapter.notifyDataSetChanged();
            sourcedItem = new Intent(this.getHostActivity(), ForumThreadActivity.class);
            Long groupId = source.getGroupId();
            if (groupId == null) {
                groupId = this.newsGroup.getId();
            }

            Room group = this.newsGroup;
            // The room extra is newsGroup in both branches, whatever groupId the post carries.
            sourcedItem.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", group.getId().equals(groupId) ? this.newsGroup : group);
            // The thread id is sent only when positive.
            if (id > 0L) {
                sourcedItem.putExtra("cy.axiasoft.android.r360.management.model.CloudThreadId", id);
            }

            // With a parent fragment the thread is started from there, so request code 15 comes
            // back to the parent rather than to this onActivityResult.
            if (this.getParentFragment() != null) {
                this.getParentFragment().startActivityForResult(sourcedItem, 15);
            } else {
                this.startActivityForResult(sourcedItem, 15);
            }

        }
    }

    /**
     * Restores the same keys onSaveInstanceState writes and puts the room back into the arguments,
     * so getGroup sees it too.
     */
    @Override
    public void onActivityCreated(Bundle b) {
        super.onActivityCreated(b);
        if (b != null) {
            this.teamId = b.getLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID");
            this.newsGroup = (Room) b.getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
            this.getArguments().putSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", this.newsGroup);
            this.showTeamsHeader = b.getBoolean("showTeamsHeader");
            this.showLeagueDetails = b.getBoolean("addShowLeagueDetails");
            this.showTeamDetails = b.getBoolean("addShowteamDetails");
            this.isForMainDisplay = b.getBoolean("isForMainDisplay");
            this.forActivity = b.getBoolean("forActivity");
            this.busReference = b.getString("busReference");
            this.forGroup = b.getBoolean("forGroup");
        }

    }

    /**
     * Only RESULT_OK results are handled; others are logged and dropped without reaching the
     * superclass. Code 15 replaces the returned thread in the list or reloads when asked; codes 19
     * and 37 always reload; other OK codes go to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("AbstractInsideActivity", "onActivityResult: requestCode=" + requestCode + ", resultCode = " + resultCode + "\ndata=" + data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 15:
                    if (data != null && data.getExtras() != null) {
                        if (data.getExtras().containsKey("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD")) {
                            Post2 message = (Post2) data.getExtras().getSerializable("cy.axiasoft.android.football.pandahaus" +
                                    ".ShareActivity.EXTRA_CLOUD_THREAD");
                            if (forumAdapter != null) {
                                forumAdapter.replaceThread(message);
                            }
                        } else if (data.getExtras().containsKey("EXTRA_REQUEST_REFRESH") && data.getBooleanExtra
                                ("EXTRA_REQUEST_REFRESH", false)) {
                            markRoomRefresh(true);
                            refresh();
                        }
                    }
                    return;
                case 19:
                    markRoomRefresh(true);
                    refresh();
                    return;
                case 37: {
                    markRoomRefresh(true);
                    refresh();
                    return;
                }
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Each Post2 replaces its old copy in the adapter; other entities are ignored.
     */
    public void onItemsReplaced(List<Entity> items) {
        if (items != null) {
            Iterator itemIterator = items.iterator();

            while (itemIterator.hasNext()) {
                Entity item = (Entity) itemIterator.next();
                if (item instanceof Post2) {
                    this.forumAdapter.replaceThread((Post2) item);
                }
            }
        }

    }

    /**
     * The spinner follows the loading state after a delay of count milliseconds.
     */
    @Override
    public void onPageChanged(boolean loading, int count) {
        if (swipeRefresh != null) {
            (new Handler()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeRefresh.setRefreshing(loading);
                }
            }, count);
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return layoutManager;
    }

    /**
     * Builds the post list with its layout manager, decoration and adapter, the filter bar, the
     * banner slider, the team strip and the new-messages button. The adapter takes busReference
     * and forActivity, so onCreate must have run first. Banner rotation starts at once with a 7000
     * ms duration.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_recycler_team_forum, null, false);
        final FloatingActionButton fabPostType = (FloatingActionButton) rootView.findViewById(R.id.fab_post);
        fabPostType.setVisibility(View.GONE);

        layoutManager = new FastScrollLinearLayoutManager(this.getActivity());
        layoutManager.setScrollMultiplier(12);
        swipeRefresh = rootView.findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setColorSchemeResources(R.color.default_green_color);
        swipeRefresh.setOnRefreshListener(this);
        recyclerView = rootView.findViewById(R.id.id_conversation_list_view);
        QuickActionItemAnimator animator = new QuickActionItemAnimator();
        animator.setSupportsChangeAnimations(false);
        animator.setChangeDuration(0L);
        animator.setMoveDuration(0L);
        layoutManager.setRecyclerView(recyclerView);
        itemDecoration = new SpaceItemDecoration(this.getActivity(), R.dimen.custom_dim_2dp);
        spacingDecoration = new SpacingItemDecoration2(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.custom_dim_1dp));
        recyclerView.addItemDecoration(spacingDecoration);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter reports link taps and scroll position back to this fragment as its listener.
        forumAdapter = new TeamForumPostsAdapter(getHostActivity(), this, busReference, forActivity);

        forumAdapter.setGroupHeader(forGroup);
        forumAdapter.setListener((LinkListener) this);
        try {
            // This registration is paired with the unregister in onDestroy. A failure is printed and does
            // not stop the view from being built.
            ActivityStatus.tracker.register(forumAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

        recyclerView.setAdapter(forumAdapter);
        filterWrapper = rootView.findViewById(R.id.id_conversation_filter_wrapper);
        filterText = rootView.findViewById(R.id.id_conversation_filter);
        clearFilterButton = rootView.findViewById(R.id.id_conversation_clear_filter);
        clearFilterButton.setOnClickListener(this);
        bannerSlider = rootView.findViewById(R.id.slider);
        this.bannerSlider.setPresetTransformer(SliderLayout.Transformer.Accordion);
        this.bannerSlider.setDuration(7000L);
        this.bannerSlider.startAutoCycle();
        combineBannersWrapper = rootView.findViewById(R.id.combine_banners_wrapper);
        this.combineTeamBannersCard = rootView.findViewById(R.id.combine_team_banners_wrapper);
        slidingImagesWrapper = rootView.findViewById(R.id.sliding_images_wrapper);
        if (!ActivityStatus.isTablet()) {
            // The wrapper's parent must be a FrameLayout for this cast; on phones the banner is
            // fixed at the 50dp dimension and keeps its width.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) combineBannersWrapper.getLayoutParams();
            layoutParams = new FrameLayout.LayoutParams(layoutParams.width, getResources().getDimensionPixelSize(R.dimen.custom_dim_50dp));
            combineBannersWrapper.setLayoutParams(layoutParams);
        }

        // Before Lollipop the banner card is made flat, with no elevation, padding or corner
        // radius.
        if (!AppUtils.isLollipopOrLater()) {
            combineTeamBannersCard.setPreventCornerOverlap(false);
            combineTeamBannersCard.setContentPadding(0, 0, 0, 0);
            combineTeamBannersCard.setUseCompatPadding(true);
            androidx.core.view.ViewCompat.setElevation(combineTeamBannersCard, 0.0F);
            combineTeamBannersCard.setMaxCardElevation(0.0F);
            combineTeamBannersCard.setCardElevation(0.0F);
            combineTeamBannersCard.setRadius(0.0F);
        }

        teamsWrapper = rootView.findViewById(R.id.teams_wrapper);
        teamsRecycler = rootView.findViewById(R.id.teams_recycler);
        errorView = rootView.findViewById(R.id.error);
        newMessagesWrapper = rootView.findViewById(R.id.new_messages_wrapper);
        newMessagesButton = rootView.findViewById(R.id.new_messages);
        newMessagesText = rootView.findViewById(R.id.tv_new_messeges);
        newMessagesIcon = rootView.findViewById(R.id.iv_new_messeges);
        // Tapping the badge forces a full reload of the posts.
        newMessagesButton.setOnClickListener(this);
        newMessagesWrapper.setVisibility(View.GONE);
        updateFilterLabel();
        // Styles the new-messages button for the current team color on first build.
        onDominantColorChanged();
        bannerWrapper = rootView.findViewById(R.id.banner_wrapper);
        adContainer = (ViewGroup) rootView.findViewById(R.id.ad_container);
        resetBannerState();
        return rootView;
    }

    /**
     * Clearing teams first makes a team load still running drop its result. The adapter is then
     * unregistered from the tracker it joined in onCreateView and refreshed; an unregister failure
     * is only printed.
     */
    @Override
    public void onDestroy() {
        teams = null;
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

    /**
     * A tapped post is opened in the camera screen for editing.
     */
    @Override
    public void onItemClicked(Post2 item, int position) {
        startCameraPost(item);
    }

    /**
     * Marks the room so that the refresh reloads the posts, not only the filter label.
     */
    public void forceRefresh() {
        markRoomRefresh(true);
        refresh();
    }

    @Override
    public void onHiddenChanged(boolean visible) {
        super.onHiddenChanged(visible);
    }

    /**
     * The clear-filter button asks the listener to clear this class's value; the person filter
     * button clears the filter stored for this room and refreshes; the badge forces a reload.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.id_conversation_clear_filter) {
            this.getListener().onValueChanged(null, TeamNewsFragment.class, -1);
        } else if (view.getId() == R.id.id_conversation_person_clear_filter) {
            AppPreferences.getBundleU().putString("filterPersonConversation_" + this.getGroup().getId(), (String)
                    null);
            this.refresh();
        } else if (view.getId() == R.id.new_messages) {
            this.forceRefresh();
        }

    }

    /**
     * Acts only on events titled with TAG, which every instance shares, and skips rooms with a
     * negative id or events naming another room. A YouTube model opens the player, an attachment
     * block previews media types 2 and 3 only, and with no model the thread opens unless the event
     * is marked visible.
     */
    @com.squareup.otto.Subscribe
    public void openThread(SourcedItem event) {
        if (event.title.equals(TAG) && event.source != null) {
            if (this.newsGroup.getId() < 0L) {
                return;
            }

            if (event.extra != null && this.newsGroup != null && !this.newsGroup.getId().equals(event.extra.getId())) {
                return;
            }

            if (event.model != null) {
                if (event.model instanceof YouTubeItem) {
                    YouTubeItem youTubeItem = (YouTubeItem) event.model;
                    String packageName = this.getHostActivity().getPackageName();
                    String youTubePlayerActivity = packageName + "." + YouTubePlayerActivity.class
                            .getSimpleName();

                    Intent playerIntent = new Intent();
                    playerIntent.setPackage(packageName);
                    playerIntent.putExtra("youtubeToken", youTubeItem.getVideoId());
                    playerIntent.setComponent(new ComponentName(packageName, youTubePlayerActivity));
                    getHostActivity().startActivity(playerIntent);
                    getHostActivity().overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
                } else if (event.model instanceof AttachmentBlock) {
                    MediaFile mediaFile = (MediaFile) event.model.getSource();
                    Intent targetIntent;
                    if (mediaFile.getMediaType() == 2) {
                        targetIntent = new Intent(getHostActivity(), PreviewFileActivity.class);
                        targetIntent.putExtra("cy.axiasoft.android.r360.core.model.AssociatedFile", mediaFile);
                        targetIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        getHostActivity().startActivity(targetIntent);
                    } else if (mediaFile.getMediaType() == 3) {
                        targetIntent = new Intent(getHostActivity(), PreviewFileActivity.class);
                        targetIntent.putExtra("cy.axiasoft.android.r360.core.model.AssociatedFile", mediaFile);
                        targetIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        getHostActivity().startActivity(targetIntent);
                    }
                }
            } else if (!event.visible) {
                this.openForumThread(event.source, event.source.getId());
            }

        }
    }

    /**
     * Options menu items are turned off. Saved state wins over the arguments; with neither, all
     * fields keep their constructor defaults and busReference stays null.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(false);
        if (savedInstanceState != null) {
            this.teamId = savedInstanceState.getLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID");
            this.newsGroup = (Room) savedInstanceState.getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
            this.showTeamsHeader = savedInstanceState.getBoolean("showTeamsHeader");
            this.showLeagueDetails = savedInstanceState.getBoolean("addShowLeagueDetails");
            this.showTeamDetails = savedInstanceState.getBoolean("addShowteamDetails");
            this.isForMainDisplay = savedInstanceState.getBoolean("isForMainDisplay");
            this.forActivity = savedInstanceState.getBoolean("forActivity");
            this.busReference = savedInstanceState.getString("busReference");
            this.forGroup = savedInstanceState.getBoolean("forGroup");
        } else if (this.getArguments() != null) {
            this.teamId = this.getArguments().getLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID");
            this.newsGroup = (Room) this.getArguments().getSerializable("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP");
            this.showTeamsHeader = this.getArguments().getBoolean("showTeamsHeader");
            this.showLeagueDetails = this.getArguments().getBoolean("addShowLeagueDetails");
            this.showTeamDetails = this.getArguments().getBoolean("addShowteamDetails");
            this.isForMainDisplay = this.getArguments().getBoolean("isForMainDisplay");
            this.forActivity = this.getArguments().getBoolean("forActivity");
            this.forGroup = this.getArguments().getBoolean("forGroup");
            // A new time stamp is taken only for a fresh instance, so each fragment gets its own
            // reference and ignores events meant for others.
            this.busReference = TAG + "_" + System.nanoTime();
        }

    }
}
