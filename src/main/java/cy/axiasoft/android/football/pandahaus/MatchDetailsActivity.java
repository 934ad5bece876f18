/*
 * Shows one football match: a header with both teams, the score or kick-off time, a status label
 * and a progress arc, plus a tabbed pager of match pages and buttons that step to the previous or
 * next match of a loaded list. The current match lives in the R360Application cache under "match_"
 * plus matchId, and most methods re-read it from there instead of keeping their own copy;
 * bindMatch writes it and onMatchUpdated replaces it when a MATCH_UPDATE local broadcast brings a
 * copy with the same id. setupViews reads the match id from the saved bundle or launch intent and
 * hands the cached match to loadMatch, which binds the header and builds the pager. onResume
 * registers three local broadcast receivers and starts a self-repeating refresh, and onPause
 * undoes both. The hasManageRole flag decides whether the start-match, change-score and
 * add-highlight controls appear, and onActivityResult routes the results of child screens by
 * request code.
 */
package cy.axiasoft.android.football.pandahaus;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cocosw.bottomsheet.BottomSheet;
import com.google.android.gms.ads.AdView;
import com.google.android.material.snackbar.Snackbar;

import cy.axiasoft.android.football.pandahaus.adapter.MatchDetailsPagerAdapter;
import cy.axiasoft.android.football.pandahaus.adapter.PeopleListAdapter;
import cy.axiasoft.android.football.pandahaus.listeners.MatchFilter;
import cy.axiasoft.android.football.pandahaus.listeners.OnPageSelectedListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.AttachedFile;
import cy.axiasoft.android.football.pandahaus.model.PostDraft;
import cy.axiasoft.android.football.pandahaus.options.ActionMenus;
import cy.axiasoft.android.football.pandahaus.options.QuickAction;
import cy.axiasoft.android.football.pandahaus.permission.CompositePermissionListener;
import cy.axiasoft.android.football.pandahaus.points.ArcProgress;
import cy.axiasoft.android.football.pandahaus.service.GetFutbolMatchService;
import cy.axiasoft.android.football.pandahaus.service.GetTeamMatchesByPeriodService;
import cy.axiasoft.android.football.pandahaus.service.GetUserRoleService;
import cy.axiasoft.android.football.pandahaus.service.PostService;
import cy.axiasoft.android.football.pandahaus.tasks.MatchNotifyTask;
import cy.axiasoft.android.football.pandahaus.tasks.MatchRoomTask;
import cy.axiasoft.android.football.pandahaus.tasks.PostTask;
import cy.axiasoft.android.football.pandahaus.tasks.UploadTask;
import cy.axiasoft.android.football.pandahaus.tasks2.ScorerPredictionTask;
import cy.axiasoft.android.football.pandahaus.tasks2.TeamLoadTask;
import cy.axiasoft.android.football.pandahaus.tasks2.TeamLoadTask2;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.DateText;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.util.RoomPermissions;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.view.ChangeScoreDialog;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.ListingView;
import cy.axiasoft.android.football.pandahaus.view.MatchStartEventDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.QuickOptionsDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.fragment.CloudThreadFragment;
import cy.axiasoft.android.football.pandahaus.view.fragment.MatchDetailsOverviewFragment;
import cy.axiasoft.android.football.pandahaus.view.tab.SlidingTabLayout;
import cy.axiasoft.android.r360.core.graphics.ColorUtils;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.LinkPreview;
import cy.axiasoft.android.r360.core.model.MediaClip;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.MemberRole;
import cy.axiasoft.android.r360.core.model.Notification3;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatchVideoHighlight;
import cy.axiasoft.android.r360.core.model.futbol.FutbolPlayer;
import cy.axiasoft.android.r360.core.model.futbol.FutbolTeam;
import cy.axiasoft.android.r360.core.view.R360Application;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the swipe-to-refresh target, as the page-selection callback of its pages, and as a
 * MatchFilter that reports true only for the currently shown match when the user may manage it.
 */
public class MatchDetailsActivity extends OutsideActivity implements OnPageSelectedListener,
        SwipeRefreshLayout.OnRefreshListener, MatchFilter {
    public static final String TAG = MatchDetailsActivity.class.getSimpleName();
    /**
     * Reassigned from the menu in onCreateOptionsMenu, onPrepareOptionsMenu and
     * onOptionsItemSelected; it stays null until the menu has been built, so every use checks it
     * first.
     */
    MenuItem notificationsMenuItem;
    private AdView adView;
    /**
     * Key of the cached match: every lookup builds "match_" plus this value, so a null id produces
     * the key "match_null" and the lookup finds nothing unless something was cached under it.
     */
    Long matchId;
    /**
     * Recreated on every setupPager call; a null value means the pager has not been set up yet,
     * and several methods return early in that case.
     */
    private MatchDetailsPagerAdapter overviewAdapter;
    @BindView(R.id.ad_view_container)
    FrameLayout ad_view_container;
    @BindView(R.id.add_highlights)
    View add_highlights;
    @BindView(R.id.add_video_highlights_wrapper)
    View add_video_highlights_wrapper;
    @BindView(R.id.away_team_image)
    ImageView away_team_image;
    @BindView(R.id.away_team_name)
    TextView away_team_name;
    @BindView(R.id.cancel_upload)
    View cancel_upload;
    @BindView(R.id.change_score_wrapper)
    View change_score_wrapper;
    @BindView(R.id.discuss_match)
    TextView discuss_match;
    @BindView(R.id.discuss_match_wrapper)
    View discuss_match_wrapper;
    @BindView(R.id.highlight_text)
    TextView highlight_text;
    @BindView(R.id.home_team_image)
    ImageView home_team_image;
    @BindView(R.id.home_team_name)
    TextView home_team_name;
    @BindView(R.id.loading_next_match)
    View loading_next_match;
    @BindView(R.id.match_overview_pager)
    ViewPager match_overview_pager;
    @BindView(R.id.match_overview_sliding_tabs)
    SlidingTabLayout match_overview_sliding_tabs;
    @BindView(R.id.match_progress)
    ArcProgress match_progress;
    @BindView(R.id.match_score)
    TextView match_score;
    @BindView(R.id.match_status)
    TextView match_status;
    @BindView(R.id.match_wrapper)
    View match_wrapper;
    @BindView(R.id.next_match)
    ImageView next_match;
    @BindView(R.id.next_match_wrapper)
    View next_match_wrapper;
    @BindView(R.id.prev_match)
    ImageView prev_match;
    @BindView(R.id.prev_match_wrapper)
    View prev_match_wrapper;
    @BindView(R.id.start_the_match_wrapper)
    View start_the_match_wrapper;
    @BindView(R.id.uploading_highlights)
    View uploading_highlights;
    @BindView(R.id.uploading_progress)
    ProgressBar uploading_progress;
    @BindView(R.id.video_highlights_text)
    TextView video_highlights_text;
    @BindView(R.id.video_icon)
    View video_icon;
    /**
     * Used as the pager's offscreen page limit and as the bound of the refresh-flag loops, which
     * run tabCount + 1 times, so with 6 they mark tabs 0 through 6.
     */
    public int tabCount = 6;
    /**
     * Team whose match list feeds prev/next navigation; it is set from
     * AppUtils.getPreferredTeamMatchId and forced to null when that id is null, zero or negative.
     */
    Long teamId = null;
    /**
     * Ordered list used for prev/next navigation; matches are located in it with indexOf, so
     * lookups rely on FutbolMatch equality rather than identity. Null until teamMatchesReceiver
     * fills it, and null hides both arrows.
     */
    List<FutbolMatch> matches = null;
    /**
     * When set, the match list comes from the live-section cache keys instead of the team list,
     * and reaching the end of the list may request another page for this section.
     */
    String liveScoreSection = null;
    String uploadingLabel = "";
    /**
     * Start page of the pager, read from the saved bundle or the launch intent; setupPager uses it
     * only on the first build, after that the pager's own current page is kept.
     */
    int currentItem = 0;
    boolean hasManageRole = false;
    /**
     * Runs the delayed full load after a prev/next tap; clearing all its callbacks before posting
     * means rapid taps load only the last chosen match.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Non-null while a highlight upload is under way; setUploading(false) clears it, and
     * confirmLeave asks before leaving while it is set.
     */
    UploadTask highlightUploadTask = null;
    /**
     * Guards against registering the receivers twice; onResume sets it after registering and
     * onPause clears it after unregistering.
     */
    private boolean receiversRegistered = false;
    /**
     * Allows only one next-page request per page; appendMatches resets it when the page arrives.
     */
    boolean nextPageRequested = false;
    /**
     * Handles the TEAM_MATCHES_UPDATE broadcast by rereading the full match list from the cache
     * and replacing the navigation list.
     */
    public BroadcastReceiver teamMatchesReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (MatchDetailsActivity.this.getActiveActivity() == null) {
                return;
            }
            MatchDetailsActivity matchDetailsActivity = MatchDetailsActivity.this;
            // Cleared first, so when neither a team nor a live section is set the list ends up
            // null and setMatches hides both arrows.
            matchDetailsActivity.matches = null;
            // Team mode applies only without a live section; with a live section the section's
            // cache key wins even when a team id is also set.
            if (matchDetailsActivity.teamId != null && matchDetailsActivity.liveScoreSection == null) {
                matchDetailsActivity.matches = (ArrayList) R360Application.getCached("team_matches_" + MatchDetailsActivity.this.teamId, List.class);
            } else if (matchDetailsActivity.liveScoreSection != null) {
                matchDetailsActivity.matches = (ArrayList) R360Application.getCached("team_matches_LIVE_SECTION_" + MatchDetailsActivity.this.liveScoreSection, List.class);
            }
            matchDetailsActivity.setMatches(matchDetailsActivity.matches);
        }
    };
    /**
     * Handles NEXT_PAGE_LOADED by appending the extra matches of the live section to the
     * navigation list.
     */
    public BroadcastReceiver nextPageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (MatchDetailsActivity.this.getActiveActivity() == null) {
                return;
            }
            if (intent == null || intent.getExtras() == null || !intent.hasExtra("pagerPos")) {
                return;
            }
            String pagerPos = intent.getStringExtra("pagerPos");
            // Broadcasts for other sections are ignored, so another screen paging a different
            // section does not add matches here.
            if (pagerPos != null && pagerPos.equals(MatchDetailsActivity.this.liveScoreSection)) {
                ArrayList cachedMatches = (ArrayList) R360Application.getCached("team_matches_UPDATE_" + MatchDetailsActivity.this.liveScoreSection, List.class);
                MatchDetailsActivity.this.appendMatches(cachedMatches);
            }
        }
    };
    /**
     * Read from the launch intent's "getNew" extra; requestMatchUpdate consumes it once and then
     * re-broadcasts the cached match instead of starting a fetch.
     */
    private boolean fetchNewMatch = false;
    /**
     * Kept so a newer role lookup can cancel the previous one before starting.
     */
    private MatchRoomTask roleTask = null;
    /**
     * Applies MATCH_UPDATE broadcasts that carry the match currently shown; copies of other
     * matches are dropped by the id check.
     */
    public BroadcastReceiver matchUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (MatchDetailsActivity.this.getActiveActivity() == null) {
                return;
            }
            FutbolMatch futbolMatch = (FutbolMatch) intent.getSerializableExtra("cy.axiasoft.android.football.pandahaus.service.GetFutbolMatchService.MATCH");
            // The id must equal matchId, so after prev/next moves to another match, late updates
            // for the old one are ignored.
            if (futbolMatch == null || !futbolMatch.getId().equals(MatchDetailsActivity.this.matchId)) {
                return;
            }
            MatchDetailsActivity.this.onMatchUpdated(futbolMatch);
        }
    };
    private Handler refreshHandler = new Handler(Looper.getMainLooper());
    /**
     * Self-repeating refresh: each run asks for a non-forced update and posts itself again 21000
     * ms later; once the activity is no longer active it returns without reposting, which ends the
     * chain.
     */
    private Runnable periodicRefresh = new Runnable() {
        @Override
        public void run() {
            if (MatchDetailsActivity.this.getActiveActivity() == null) {
                return;
            }
            MatchDetailsActivity.this.requestMatchUpdate(false, "MDAct EXEC SILENT");
            MatchDetailsActivity.this.refreshHandler.postDelayed(this, 21000L);
        }
    };

    public boolean isActionBarVisible() {
        return true;
    }

    @Override
    public String getScreenName() {
        return TAG;
    }

    /**
     * Replaces the pager adapter with one built for this match and team, so the pages are rebuilt
     * for each loaded match. The tab strip is wired to the pager and sized only on the first call,
     * when no adapter existed before.
     */
    private void setupPager(FutbolMatch futbolMatch, Long matchTeamId, int position) {
        boolean firstSetup = this.overviewAdapter == null;
        MatchDetailsPagerAdapter matchDetailsPagerAdapter = new MatchDetailsPagerAdapter(getActiveActivity(), getSupportFragmentManager(), futbolMatch, matchTeamId);
        this.overviewAdapter = matchDetailsPagerAdapter;
        this.match_overview_pager.setAdapter(matchDetailsPagerAdapter);
        if (firstSetup) {
            this.match_overview_sliding_tabs.setSetEqualWeight(false);
            this.match_overview_sliding_tabs.setViewPager(this.match_overview_pager);
            this.match_overview_sliding_tabs.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removing the listener inside its own callback makes the width calculation
                    // run once, after the strip has its first measured width.
                    MatchDetailsActivity.this.match_overview_sliding_tabs.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int width = MatchDetailsActivity.this.match_overview_sliding_tabs.getWidth();
                    // Tab widths come from the strip width: for a 1080-pixel strip the call
                    // receives 291 (1080 / 3.7, truncated) and 360 (1080 / 3).
                    MatchDetailsActivity.this.match_overview_sliding_tabs.applyTabWidth((int) (width / 3.7d), width / 3, false);
                }
            });
        }
        // The page is selected before the forced update and tab refresh, so refreshCurrentTab
        // works on the page that will be visible.
        this.match_overview_pager.setCurrentItem(position);
        requestMatchUpdate(true, "MDAct ADD FRAGMENTS");
        refreshCurrentTab();
    }

    /**
     * Shows both arrows only when a non-empty list is loaded and the cached match is found in it.
     * At the first index the previous arrow is dimmed to half alpha and disabled, and at the last
     * index the same happens to the next arrow; for a list of 3 at index 2, previous is enabled
     * and next is disabled.
     */
    private void updatePrevNextButtons() {
        List<FutbolMatch> list = this.matches;
        if (list != null && list.size() > 0) {
            // The shown match is looked up through the cache rather than passed in, so it reflects
            // whatever bindMatch last stored.
            FutbolMatch futbolMatch = R360Application.getCached("match_" + this.matchId, FutbolMatch.class);
            if (futbolMatch == null) {
                this.prev_match_wrapper.setVisibility(View.INVISIBLE);
                this.next_match_wrapper.setVisibility(View.INVISIBLE);
                return;
            }
            // A match missing from the list, for example one opened from elsewhere, hides both
            // arrows instead of showing a position.
            int indexOf = this.matches.indexOf(futbolMatch);
            if (indexOf < 0) {
                this.prev_match_wrapper.setVisibility(View.INVISIBLE);
                this.next_match_wrapper.setVisibility(View.INVISIBLE);
                return;
            }
            this.prev_match_wrapper.setVisibility(View.VISIBLE);
            this.next_match_wrapper.setVisibility(View.VISIBLE);
            if (indexOf <= 0) {
                this.prev_match.setAlpha(0.5f);
                this.prev_match_wrapper.setEnabled(false);
            } else {
                this.prev_match.setAlpha(1.0f);
                this.prev_match_wrapper.setEnabled(true);
            }
            if (indexOf >= this.matches.size() - 1) {
                this.next_match.setAlpha(0.5f);
                this.next_match_wrapper.setEnabled(false);
                return;
            } else {
                this.next_match.setAlpha(1.0f);
                this.next_match_wrapper.setEnabled(true);
                return;
            }
        }
        this.prev_match_wrapper.setVisibility(View.INVISIBLE);
        this.next_match_wrapper.setVisibility(View.INVISIBLE);
    }

    /**
     * The change-score row is visible only when a match is present and the user has the manage
     * role.
     */
    private void updateChangeScoreVisibility(FutbolMatch futbolMatch) {
        if (futbolMatch == null) {
            this.change_score_wrapper.setVisibility(View.GONE);
            return;
        }
        if (this.hasManageRole) {
            this.change_score_wrapper.setVisibility(View.VISIBLE);
        } else {
            this.change_score_wrapper.setVisibility(View.GONE);
        }
    }

    /**
     * Pushes the match into page 0 when that page is the overview fragment. instantiateItem
     * returns the page already held by the adapter or creates it, and any exception from the pager
     * is swallowed so the header update still completes.
     */
    private void refreshFirstFragment(FutbolMatch futbolMatch, boolean canManage) {
        MatchDetailsPagerAdapter matchDetailsPagerAdapter = this.overviewAdapter;
        if (matchDetailsPagerAdapter != null) {
            ViewPager viewPager = this.match_overview_pager;
            if (viewPager != null) {
                try {
                    Fragment pagerFragment = getPagerFragment(matchDetailsPagerAdapter, viewPager, 0);
                    if (pagerFragment != null && (pagerFragment instanceof MatchDetailsOverviewFragment)) {
                        ((MatchDetailsOverviewFragment) pagerFragment).bindMatch(futbolMatch);
                    }
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Shows the stored quick event of this match once, as a snackbar with a custom goal layout,
     * and then removes the stored event so the next unchanged update does not show it again.
     * Nothing happens before the pager exists or when no event is stored.
     */
    private void showLastMatchSnackbar() {
        ViewPager viewPager = this.match_overview_pager;
        if (viewPager == null) {
            return;
        }
        if (this.overviewAdapter == null) {
            return;
        }
        Notification3 fastNotification = AppPreferences.getFastNotification(getActiveActivity(), this.matchId, 1L);
        if (fastNotification != null) {
            Snackbar snackbar = Snackbar.make(viewPager, "", Snackbar.LENGTH_LONG);
            snackbar.setDuration(5000);
            Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbar.getView();
            TextView snackbarText = (TextView) snackbarLayout.findViewById(R.id.snackbar_text);
            if (snackbarText != null) {
                // The standard snackbar text is hidden so only the inflated event layout is seen.
                snackbarText.setVisibility(View.INVISIBLE);
            }
            View lastEventView = getLayoutInflater().inflate(R.layout.last_match_event, null);
            // The substitution and goal rows come from the same inflated layout;
            // bindLastMatchEvent hides the substitution row and fills the goal row.
            bindLastMatchEvent(fastNotification, lastEventView.findViewById(R.id.match_substitution_item_wrapper), lastEventView.findViewById(R.id.match_goal_item_wrapper));
            // Inserted at index 0 so the event layout sits before the snackbar's own children.
            snackbarLayout.addView(lastEventView, 0);
            snackbarLayout.setBackgroundColor(16777215);
            snackbar.show();
            AppPreferences.removeFastNotification(getActiveActivity(), this.matchId);
        }
    }

    /**
     * The start-match row appears only for a match without a start event, when no local start flag
     * is recorded for it and the user manages it. Once the match has a start event the local flag
     * is cleared, since it is no longer needed.
     */
    private void updateStartMatchVisibility(FutbolMatch futbolMatch) {
        if (futbolMatch == null) {
            this.start_the_match_wrapper.setVisibility(View.GONE);
            return;
        }
        if (!futbolMatch.hasMatchStartEvent()) {
            // A start sent from this device is recorded locally, which hides the row before the
            // server copy reports the start event.
            if (AppPreferences.isFastNotifMatchStart(getActiveActivity(), futbolMatch.getId())) {
                this.start_the_match_wrapper.setVisibility(View.GONE);
                return;
            } else if (this.hasManageRole) {
                this.start_the_match_wrapper.setVisibility(View.VISIBLE);
                return;
            } else {
                this.start_the_match_wrapper.setVisibility(View.GONE);
                return;
            }
        }
        this.start_the_match_wrapper.setVisibility(View.GONE);
        AppPreferences.clearFastNotifMatchStart(getActiveActivity(), futbolMatch.getId());
    }

    /**
     * Resolves the manage role, then refreshes the role-dependent rows and the overview page. Once
     * hasManageRole is true it is not checked again, so later matches reuse it. An admin
     * notification provider gets it at once; any other notification provider triggers an
     * asynchronous room lookup, and the refresh then happens in its callback instead of here.
     */
    private void loadManagerRoleAndRefresh(final FutbolMatch futbolMatch) {
        boolean refreshNow = true;
        if (!this.hasManageRole) {
            Member member = AppPreferences.getCurrentUserFromContext(getActiveActivity());
            if (member != null && member.isNotificationProvider()) {
                if (member.isNotificationProviderAdmin()) {
                    this.hasManageRole = true;
                } else {
                    // A lookup still running for an earlier match is cancelled so its result
                    // cannot overwrite the role for the current one.
                    MatchRoomTask matchRoomTask = this.roleTask;
                    if (matchRoomTask != null) {
                        matchRoomTask.cancel(true);
                    }
                    // The views are refreshed once the member's role in the match room is known
                    MatchRoomTask newTask = new MatchRoomTask(getActiveActivity(), futbolMatch, new MatchRoomTask.MatchRoomListener() {
                        @Override
                        public void onBestRoomFound(MemberRole memberRole) {
                            // Manager or any higher role level grants the role; a null role means
                            // none was found and clears the flag.
                            MatchDetailsActivity.this.hasManageRole = memberRole != null && memberRole.getLevel() >= MemberRole.MANAGER.getLevel();
                            MatchDetailsActivity.this.updateStartMatchVisibility(futbolMatch);
                            MatchDetailsActivity.this.updateAddHighlightsVisibility(futbolMatch);
                            MatchDetailsActivity.this.updateChangeScoreVisibility(futbolMatch);
                            MatchDetailsActivity matchDetailsActivity = MatchDetailsActivity.this;
                            matchDetailsActivity.refreshFirstFragment(futbolMatch, matchDetailsActivity.hasManageRole);
                        }
                    });
                    this.roleTask = newTask;
                    newTask.start();
                    // Skips the immediate refresh below, because the callback refreshes the rows
                    // after the role is known.
                    refreshNow = false;
                }
            }
        }
        if (refreshNow) {
            updateStartMatchVisibility(futbolMatch);
            updateAddHighlightsVisibility(futbolMatch);
            updateChangeScoreVisibility(futbolMatch);
            refreshFirstFragment(futbolMatch, this.hasManageRole);
        }
    }

    /**
     * The add-highlights row follows the same rule as the change-score row: visible only for a
     * present match and a managing user.
     */
    private void updateAddHighlightsVisibility(FutbolMatch futbolMatch) {
        if (futbolMatch == null) {
            this.add_video_highlights_wrapper.setVisibility(View.GONE);
            return;
        }
        if (this.hasManageRole) {
            this.add_video_highlights_wrapper.setVisibility(View.VISIBLE);
        } else {
            this.add_video_highlights_wrapper.setVisibility(View.GONE);
        }
    }

    /**
     * Hands the uploaded file and the cached match to FileCommentRunnable on the main thread; when
     * the match is no longer cached the file is dropped.
     */
    private void postHighlightToFragment(MediaFile mediaFile) {
        FutbolMatch futbolMatch = R360Application.getCached("match_" + this.matchId, FutbolMatch.class);
        if (futbolMatch != null) {
            new Handler(Looper.getMainLooper()).post(new FileCommentRunnable(this, futbolMatch, mediaFile));
        }
    }

    /**
     * Fills the goal row of the last-event layout: the left side shows the name from the event's
     * picture and the right side the name from its thumbnail, both with placeholder logos and
     * without minutes. Only the side matching the event is shown; when the event is neither local
     * nor visitor both wrappers keep the visibility of the layout.
     */
    private void bindLastMatchEvent(Notification3 event, View substitutionView, View goalView) {
        substitutionView.setVisibility(View.GONE);
        goalView.setVisibility(View.VISIBLE);
        View leftWrapper = goalView.findViewById(R.id.left_wrapper);
        View rightWrapper = goalView.findViewById(R.id.right_wrapper);
        TextView minuteLeft = (TextView) goalView.findViewById(R.id.minute_left);
        TextView minuteRight = (TextView) goalView.findViewById(R.id.minute_right);
        minuteLeft.setVisibility(View.GONE);
        minuteRight.setVisibility(View.GONE);
        ((TextView) goalView.findViewById(R.id.player_left)).setText(event.getPicture().getName());
        ((TextView) goalView.findViewById(R.id.goals_left)).setText(R.string.goal_exl);
        ImageView imageLeft = (ImageView) goalView.findViewById(R.id.image_left);
        ((TextView) goalView.findViewById(R.id.player_right)).setText(event.getThumbnail().getName());
        ((TextView) goalView.findViewById(R.id.goals_right)).setText(R.string.goal_exl);
        ImageView imageRight = (ImageView) goalView.findViewById(R.id.image_right);
        imageLeft.setImageResource(R.drawable.team_logo_placeholder);
        imageRight.setImageResource(R.drawable.team_logo_placeholder);
        if (event.isLocal()) {
            leftWrapper.setVisibility(View.VISIBLE);
            rightWrapper.setVisibility(View.GONE);
        } else if (event.isVisitor()) {
            rightWrapper.setVisibility(View.VISIBLE);
            leftWrapper.setVisibility(View.GONE);
        }
    }

    /**
     * Leaves the screen with RESULT_OK and the current match id, so the caller learns which match
     * was shown last. With a pending upload it first asks for confirmation, and confirming cancels
     * the upload before finishing; cancelling the dialog keeps the user here.
     */
    private void confirmLeave() {
        if (this.highlightUploadTask != null) {
            ConfirmDeleteDialogFragment leaveDialog = ConfirmDeleteDialogFragment.newInstance(R.string.there_is_a_pending_upload, R.string.leaving_this_view_will_cancel_the_upload, R.string.button_leave, R.string.button_cancel);
            leaveDialog.setListener(new ConfirmDeleteDialogFragment.ConfirmDeleteListener() {
                @Override
                public void onConfirm() {
                    UploadTask pendingTask = MatchDetailsActivity.this.highlightUploadTask;
                    if (pendingTask != null) {
                        pendingTask.cancelUpload();
                    }
                    Intent intent = new Intent();
                    MatchDetailsActivity.this.setResult(RESULT_OK, intent);
                    if (MatchDetailsActivity.this.matchId != null) {
                        intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_MATCH_ID", MatchDetailsActivity.this.matchId);
                    }
                    MatchDetailsActivity matchDetailsActivity = MatchDetailsActivity.this;
                    matchDetailsActivity.hideKeyboard(matchDetailsActivity.getCurrentFocus());
                    MatchDetailsActivity.this.finish();
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onSecondaryConfirm() {
                }
            });
            leaveDialog.showDialog(getSupportFragmentManager());
            // Returning here defers leaving to the dialog, so the screen stays open until the user
            // confirms.
            return;
        }
        Intent intent = new Intent();
        Long currentMatchId = this.matchId;
        if (currentMatchId != null) {
            intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_MATCH_ID", currentMatchId);
        }
        setResult(RESULT_OK, intent);
        hideKeyboard(getCurrentFocus());
        finish();
    }

    /**
     * Returns the fragment the adapter holds for a position, creating it when needed, or null when
     * the adapter or pager is missing or the page is not a Fragment.
     */
    private Fragment getPagerFragment(androidx.fragment.app.FragmentStatePagerAdapter adapter, ViewPager viewPager, int position) {
        if (adapter != null && viewPager != null) {
            Object page = adapter.instantiateItem(viewPager, position);
            if (page != null && (page instanceof Fragment)) {
                return (Fragment) page;
            }
        }
        return null;
    }

    /**
     * Scans every page in order and returns the first whose class equals the given type exactly,
     * so subclasses do not match; null when none does or before the pager exists.
     */
    private <E> E findFragmentOfType(androidx.fragment.app.FragmentStatePagerAdapter adapter, ViewPager viewPager, Class<E> type) {
        if (adapter != null && viewPager != null) {
            for (int position = 0; position < adapter.getCount(); position++) {
                Object item = adapter.instantiateItem(viewPager, position);
                if (item != null && item.getClass().equals(type)) {
                    return (E) item;
                }
            }
        }
        return null;
    }

    /**
     * Makes the given match current: stores its id, caches it under "match_" plus that id, fills
     * the team header and the highlights button, and wires the team taps before updateMatchViews
     * draws the score and status. It runs both on full loads and right away on prev/next taps,
     * ahead of the delayed loadMatch.
     */
    void bindMatch(final FutbolMatch futbolMatch) {
        this.matchId = futbolMatch.getId();
        R360Application.putCached("match_" + futbolMatch.getId(), futbolMatch);
        final FutbolTeam homeTeam = futbolMatch.getHomeTeam();
        final FutbolTeam awayTeam = futbolMatch.getAwayTeam();
        // Rebuilds the menu so the notification bell reflects the newly bound match.
        invalidateOptionsMenu();
        View.OnClickListener highlightsClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With more than one highlight a chooser lists them; with exactly one the first is
                // opened directly.
                if (futbolMatch.getMatchVideoHighlights().getCount() > 1) {
                    ActionMenus.videoHighlightsMenu(MatchDetailsActivity.this.getApplicationContext(), futbolMatch.getMatchVideoHighlights(), new QuickOptionsDialogFragment.ItemClickListener() {
                        @Override
                        public void onItemClick(QuickAction quickAction) {
                            // Only choices that carry text and a video highlight open anything;
                            // other menu items are ignored.
                            if (quickAction.text != null && quickAction.getHighlight() != null && quickAction.getHighlight() instanceof FutbolMatchVideoHighlight) {
                                AppUtils.openVideoHighlight(MatchDetailsActivity.this.getActiveActivity(), (FutbolMatchVideoHighlight) quickAction.getHighlight());
                            }
                        }
                    }).showDialog(MatchDetailsActivity.this.getSupportFragmentManager());
                } else {
                    AppUtils.openVideoHighlight(MatchDetailsActivity.this.getActiveActivity(), futbolMatch.getMatchVideoHighlights().getFirstHighlight());
                }
            }
        };
        if (futbolMatch.hasVideoHighlights()) {
            this.discuss_match_wrapper.setVisibility(View.VISIBLE);
            this.discuss_match.setText(R.string.video_hightlights);
            this.video_icon.setVisibility(View.VISIBLE);
            this.discuss_match_wrapper.setOnClickListener(highlightsClickListener);
        } else {
            this.discuss_match_wrapper.setVisibility(View.GONE);
        }
        this.home_team_name.setText(homeTeam.getName());
        this.away_team_name.setText(awayTeam.getName());
        AppUtils.loadFutbolTeamLogo(getActiveActivity(), homeTeam, this.home_team_image, true);
        AppUtils.loadFutbolTeamLogo(getActiveActivity(), awayTeam, this.away_team_image, true);
        // Opens the details of the tapped team, loading its core team first when needed
        View.OnClickListener teamClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps on the home name or logo fall through to the branches at the end; the away
                // name or logo are handled here. When the team has a core id, that core team is
                // loaded directly; otherwise the football team is loaded first to find its core
                // team.
                if (view.getId() != R.id.home_team_name && view.getId() != R.id.home_team_image) {
                    if (view.getId() == R.id.away_team_name || view.getId() == R.id.away_team_image) {
                        if (awayTeam.getCoreTeamId() != null) {
                            new TeamLoadTask2(MatchDetailsActivity.this.getActiveActivity(), true, awayTeam.getCoreTeamId(), new TeamLoadTask2.TeamCallback() {
                                @Override
                                public void onTeamLoaded(FutbolBaseTeam futbolBaseTeam) {
                                    if (futbolBaseTeam == null) {
                                        return;
                                    }
                                    // The loaded core team is linked back to the match's team and
                                    // its id before caching, and it is cached under the same id
                                    // that is passed as the extra.
                                    futbolBaseTeam.setFutbolTeam(awayTeam);
                                    futbolBaseTeam.setExternalId(awayTeam.getId());
                                    R360Application.putCached("team_" + futbolBaseTeam.getAvailebleId(), futbolBaseTeam);
                                    Intent intent = new Intent(MatchDetailsActivity.this.getActiveActivity(), TeamDetailsActivity.class);
                                    intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", futbolBaseTeam.getAvailebleId());
                                    // Request code 59 is not among the codes onActivityResult
                                    // handles, so its result reaches the superclass.
                                    MatchDetailsActivity.this.startActivityForResult(intent, 59);
                                }
                            }).start();
                        } else {
                            TeamLoadTask teamLoadTask = new TeamLoadTask(MatchDetailsActivity.this.getActiveActivity(), awayTeam.getId(), new TeamLoadTask.TeamCallback() {
                                @Override
                                public void onTeamLoaded(final FutbolTeam loadedTeam) {
                                    if (loadedTeam != null) {
                                        FutbolBaseTeam coreTeam = loadedTeam.getCoreTeam();
                                        // A team without a core team gets a new empty one, so the
                                        // details screen can still open from the cached wrapper.
                                        if (coreTeam == null) {
                                            coreTeam = new FutbolBaseTeam();
                                        }
                                        coreTeam.setFutbolTeam(loadedTeam);
                                        coreTeam.setExternalId(loadedTeam.getId());
                                        if (coreTeam.getId() != null) {
                                            new TeamLoadTask2(MatchDetailsActivity.this.getActiveActivity(), true, coreTeam.getId(), new TeamLoadTask2.TeamCallback() {
                                                @Override
                                                public void onTeamLoaded(FutbolBaseTeam futbolBaseTeam) {
                                                    // This callback also checks that the activity is
                                                    // still active before caching and starting the next
                                                    // screen.
                                                    if (futbolBaseTeam != null && MatchDetailsActivity.this.getActiveActivity() != null) {
                                                        futbolBaseTeam.setFutbolTeam(loadedTeam);
                                                        futbolBaseTeam.setExternalId(loadedTeam.getId());
                                                        R360Application.putCached("team_" + futbolBaseTeam.getAvailebleId(), futbolBaseTeam);
                                                        Intent intent = new Intent(MatchDetailsActivity.this.getActiveActivity(), TeamDetailsActivity.class);
                                                        intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", futbolBaseTeam.getAvailebleId());
                                                        MatchDetailsActivity.this.startActivityForResult(intent, 59);
                                                    }
                                                }
                                            }).start();
                                        } else {
                                            R360Application.putCached("team_" + coreTeam.getAvailebleId(), coreTeam);
                                            Intent intent = new Intent(MatchDetailsActivity.this.getActiveActivity(), TeamDetailsActivity.class);
                                            intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", coreTeam.getAvailebleId());
                                            MatchDetailsActivity.this.startActivityForResult(intent, 59);
                                        }
                                    }
                                }
                            });
                            // A non-quiet load; the setting is passed to TeamLoadTask before
                            // start.
                            teamLoadTask.setQuiet(false);
                            teamLoadTask.start();
                        }
                    }
                } else if (homeTeam.getCoreTeamId() != null) {
                    new TeamLoadTask2(MatchDetailsActivity.this.getActiveActivity(), true, homeTeam.getCoreTeamId(), new TeamLoadTask2.TeamCallback() {
                        @Override
                        public void onTeamLoaded(FutbolBaseTeam futbolBaseTeam) {
                            if (futbolBaseTeam == null) {
                                return;
                            }
                            futbolBaseTeam.setFutbolTeam(homeTeam);
                            futbolBaseTeam.setExternalId(homeTeam.getId());
                            R360Application.putCached("team_" + futbolBaseTeam.getAvailebleId(), futbolBaseTeam);
                            Intent intent = new Intent(MatchDetailsActivity.this.getActiveActivity(), TeamDetailsActivity.class);
                            intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", futbolBaseTeam.getAvailebleId());
                            MatchDetailsActivity.this.startActivityForResult(intent, 59);
                        }
                    }).start();
                } else {
                    TeamLoadTask teamLoadTask = new TeamLoadTask(MatchDetailsActivity.this.getActiveActivity(), homeTeam.getId(), new TeamLoadTask.TeamCallback() {
                        @Override
                        public void onTeamLoaded(final FutbolTeam loadedTeam) {
                            if (loadedTeam != null) {
                                FutbolBaseTeam coreTeam = loadedTeam.getCoreTeam();
                                if (coreTeam == null) {
                                    coreTeam = new FutbolBaseTeam();
                                }
                                coreTeam.setFutbolTeam(loadedTeam);
                                coreTeam.setExternalId(loadedTeam.getId());
                                if (coreTeam.getId() != null) {
                                    new TeamLoadTask2(MatchDetailsActivity.this.getActiveActivity(), true, coreTeam.getId(), new TeamLoadTask2.TeamCallback() {
                                        @Override
                                        public void onTeamLoaded(FutbolBaseTeam futbolBaseTeam) {
                                            if (futbolBaseTeam == null) {
                                                return;
                                            }
                                            futbolBaseTeam.setFutbolTeam(loadedTeam);
                                            futbolBaseTeam.setExternalId(loadedTeam.getId());
                                            R360Application.putCached("team_" + futbolBaseTeam.getAvailebleId(), futbolBaseTeam);
                                            Intent intent = new Intent(MatchDetailsActivity.this.getActiveActivity(), TeamDetailsActivity.class);
                                            intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", futbolBaseTeam.getAvailebleId());
                                            MatchDetailsActivity.this.startActivityForResult(intent, 59);
                                        }
                                    }).start();
                                } else {
                                    R360Application.putCached("team_" + coreTeam.getAvailebleId(), coreTeam);
                                    Intent intent = new Intent(MatchDetailsActivity.this.getActiveActivity(), TeamDetailsActivity.class);
                                    intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", coreTeam.getAvailebleId());
                                    MatchDetailsActivity.this.startActivityForResult(intent, 59);
                                }
                            }
                        }
                    });
                    teamLoadTask.setQuiet(false);
                    teamLoadTask.start();
                }
            }
        };
        this.home_team_name.setOnClickListener(teamClickListener);
        this.home_team_image.setOnClickListener(teamClickListener);
        this.away_team_name.setOnClickListener(teamClickListener);
        this.away_team_image.setOnClickListener(teamClickListener);
        updateMatchViews(futbolMatch);
    }

    /**
     * Switches between the add-highlights button and the upload progress row. Turning uploading
     * off also forgets the upload task, so confirmLeave stops asking for confirmation.
     */
    private void setUploading(boolean uploading) {
        if (uploading) {
            this.add_highlights.setVisibility(View.GONE);
            this.uploading_highlights.setVisibility(View.VISIBLE);
            return;
        }
        this.uploading_highlights.setVisibility(View.GONE);
        this.add_highlights.setVisibility(View.VISIBLE);
        this.highlightUploadTask = null;
    }

    /**
     * The bell is shown only for matches that are scheduled or ongoing, and hidden otherwise or
     * when no match is cached. An explicit per-match setting decides whether it is on; without
     * one, the team-level setting counts, and only when the current user is enabled. Both icons
     * are drawn at alpha 80 of 255.
     */
    private void updateNotificationMenuIcon() {
        FutbolMatch futbolMatch = R360Application.getCached("match_" + this.matchId, FutbolMatch.class);
        if (futbolMatch == null) {
            MenuItem menuItem = this.notificationsMenuItem;
            if (menuItem != null) {
                menuItem.setVisible(false);
            }
            return;
        }
        if (futbolMatch.isScheduledForPlay() || futbolMatch.isOngoing()) {
            MenuItem notificationsItem = this.notificationsMenuItem;
            if (notificationsItem != null) {
                notificationsItem.setVisible(true);
                boolean enabled = false;
                if (futbolMatch.hasExplicitMatchNotification()) {
                    if (futbolMatch.getNotificationsEnabled()) {
                        enabled = true;
                    }
                } else if (AppPreferences.isCurrentUserEnabled(getActiveActivity())) {
                    // Team ids are turned into strings by concatenation, so a home id of 12 is
                    // passed as "12".
                    enabled = AppPreferences.isTeamNotificationActive(AppPreferences.getCurrentUserFromContext(getActiveActivity()), getActiveActivity(), "" + futbolMatch.getHomeTeam().getId(), "" + futbolMatch.getAwayTeam().getId());
                }
                if (enabled) {
                    this.notificationsMenuItem.setIcon(R.drawable.ic_v_bell_o);
                    // mutate gives this menu item its own drawable state, so the alpha change does
                    // not spread to other users of the same icon resource.
                    this.notificationsMenuItem.getIcon().mutate().setAlpha(80);
                    return;
                }
                this.notificationsMenuItem.setIcon(R.drawable.ic_v_bell_slash_o);
                this.notificationsMenuItem.getIcon().mutate().setAlpha(80);
            }
            return;
        }
        MenuItem notificationsItem = this.notificationsMenuItem;
        if (notificationsItem != null) {
            notificationsItem.setVisible(false);
        }
    }

    /**
     * At 100 or more the label switches to the processing message and the bar turns indeterminate;
     * below that it reads the upload label followed by the percent, so 42 gives the label, a space
     * and "42%".
     */
    private void setUploadProgress(int progress) {
        if (progress >= 100) {
            this.highlight_text.setText(getResources().getString(R.string.processing_message));
            this.uploading_progress.setIndeterminate(true);
        } else {
            this.highlight_text.setText(this.uploadingLabel + " " + progress + "%");
            this.uploading_progress.setIndeterminate(false);
        }
        this.uploading_progress.setProgress(progress);
    }

    /**
     * Opens the contact details of the member whose attachment was tapped; the adapter argument is
     * not used here.
     */
    public void onAttachmentClick(Member member, PeopleListAdapter peopleListAdapter) {
        AppUtils.openContactDetails(getActiveActivity(), member, null);
    }

    /**
     * Adds the matches of a newly loaded page to the end of the navigation list, skipping any
     * already present by equality, and keeps the existing order. Nothing happens when the activity
     * is inactive, the page is null or no list is loaded yet, and in those cases nextPageRequested
     * stays set.
     */
    public void appendMatches(List<FutbolMatch> list) {
        if (getActiveActivity() == null) {
            return;
        }
        if (list == null) {
            return;
        }
        List<FutbolMatch> loadedMatches = this.matches;
        if (loadedMatches == null) {
            return;
        }
        for (FutbolMatch futbolMatch : list) {
            if (!loadedMatches.contains(futbolMatch)) {
                loadedMatches.add(futbolMatch);
            }
        }
        // Clearing the flag lets the next tap on the last match request the following page.
        this.nextPageRequested = false;
        updatePrevNextButtons();
    }

    /**
     * Replaces the navigation list outright; a null list hides both arrows.
     */
    public void setMatches(List<FutbolMatch> list) {
        this.matches = list;
        updatePrevNextButtons();
    }

    /**
     * A swipe forces a fresh fetch even for matches that are not live.
     */
    @Override
    public void onRefresh() {
        requestMatchUpdate(true, "MDAct ON REFRESH");
    }

    /**
     * Acts on a choice from the upload bottom sheet by forwarding it to the discussion page.
     * Without a CloudThreadFragment among the pages the sheet is simply closed. Results of the
     * pickers return to that fragment, with request code 3 for a device file and 11 for a library
     * file.
     */
    void handleUploadMenuClick(int itemId) {
        final CloudThreadFragment cloudThreadFragment = findFragmentOfType(this.overviewAdapter, this.match_overview_pager, CloudThreadFragment.class);
        if (cloudThreadFragment == null) {
            dismissDialog(0);
            return;
        }
        switch (itemId) {
            case R.id.cancel_conversation_upload:
                dismissDialog(0);
                return;
            case R.id.device_file:
                // Picking a device file needs storage permission first; the chooser opens only
                // after all requested permissions are granted.
                requestStoragePermissions(new CompositePermissionListener.GrantedListener() {
                    @Override
                    public void onAllGranted() {
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, (Uri) null);
                        intent.setType("*/*");
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        cloudThreadFragment.startActivityForResult(Intent.createChooser(intent, null), 3);
                    }
                });
                return;
            case R.id.gallery_file:
                cloudThreadFragment.openCamera(false);
                return;
            case R.id.library_file:
                cloudThreadFragment.startActivityForResult(new Intent(getBaseContext(), SelectFileFromLibraryActivity.class), 11);
                return;
            case R.id.take_picture:
                cloudThreadFragment.openCamera(true);
                return;
            default:
                return;
        }
    }

    /**
     * Runs when a page has settled after scrolling, refreshing that page and rebuilding the menu.
     */
    public void onPageSelectedRefresh(int position) {
        refreshCurrentTab();
        getActiveActivity().invalidateOptionsMenu();
    }

    @Override
    public void onScreenRefresh() {
    }

    public void onFileSelected(File file, boolean selected) {
    }

    public void onItemEvent(String key, Object item, int position) {
    }

    /**
     * Reapplies the team theme and reloads the visible page when it is a ListingView. Nothing
     * happens before the pager and adapter exist, and exceptions from the page are swallowed.
     */
    public void refreshCurrentTab() {
        if (this.match_overview_pager == null) {
            return;
        }
        if (this.overviewAdapter == null) {
            return;
        }
        applyTheme();
        try {
            MatchDetailsPagerAdapter matchDetailsPagerAdapter = this.overviewAdapter;
            ViewPager viewPager = this.match_overview_pager;
            Fragment pagerFragment = getPagerFragment(matchDetailsPagerAdapter, viewPager, viewPager.getCurrentItem());
            if (pagerFragment != null && (pagerFragment instanceof ListingView)) {
                ((ListingView) pagerFragment).showEmptyState();
                // the discussion and lineup pages load under refresh(), the others under showEmptyState()
                ((ListingView) pagerFragment).refresh();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Removing the pending run before posting keeps a single refresh chain; onResume calls it with
     * 5000 ms, so the first periodic update comes 5 seconds after resuming and later ones every 21
     * seconds.
     */
    public void scheduleRefresh(long delayMillis) {
        Handler handler = this.refreshHandler;
        if (handler != null) {
            handler.removeCallbacks(this.periodicRefresh);
        }
        this.refreshHandler.postDelayed(this.periodicRefresh, delayMillis);
    }

    /**
     * Stops the periodic refresh; a run already in progress is not affected.
     */
    public void cancelRefreshTimer() {
        Handler handler = this.refreshHandler;
        if (handler != null) {
            handler.removeCallbacks(this.periodicRefresh);
        }
    }

    /**
     * Brings the cached match up to date. A forced call skips the live check; otherwise only
     * ongoing or scheduled matches go on to a fetch and the rest just re-broadcast their cached
     * copy. Before fetching, the discussion page at position 1 loads older replies. The fetch is
     * enqueued with GetFutbolMatchService and labelled with the source string, and the receiver
     * registered in onResume listens for MATCH_UPDATE broadcasts.
     */
    public void requestMatchUpdate(boolean force, String source) {
        if (getActiveActivity() == null) {
            return;
        }
        FutbolMatch futbolMatch = R360Application.getCached("match_" + this.matchId, FutbolMatch.class);
        if (futbolMatch == null) {
            return;
        }
        if (!force) {
            // Matches that are not live only re-broadcast the cached copy
            if (!futbolMatch.isPlayedOrOngoing() && !futbolMatch.isScheduledForPlay()) {
                Intent intent = new Intent();
                intent.setPackage(getPackageName());
                intent.setAction("cy.axiasoft.android.football.pandahaus.GetFutbolMatchService.MATCH_UPDATE");
                intent.putExtra("cy.axiasoft.android.football.pandahaus.service.GetFutbolMatchService.MATCH", futbolMatch);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                return;
            }
            // A finished match passes the check above because it is played, but it is neither
            // ongoing nor scheduled, so it stops here with a re-broadcast.
            if (!futbolMatch.isOngoing() && !futbolMatch.isScheduledForPlay()) {
                Intent intent = new Intent();
                intent.setPackage(getPackageName());
                intent.setAction("cy.axiasoft.android.football.pandahaus.GetFutbolMatchService.MATCH_UPDATE");
                intent.putExtra("cy.axiasoft.android.football.pandahaus.service.GetFutbolMatchService.MATCH", futbolMatch);
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
                return;
            }
        }
        Fragment pagerFragment = getPagerFragment(this.overviewAdapter, this.match_overview_pager, 1);
        if (pagerFragment != null && (pagerFragment instanceof CloudThreadFragment)) {
            ((CloudThreadFragment) pagerFragment).loadOlderReplies();
        }
        // The first update after a launch with "getNew" re-broadcasts the cached copy instead of
        // fetching, and the flag is cleared so later updates fetch normally.
        if (this.fetchNewMatch) {
            this.fetchNewMatch = false;
            Intent matchUpdateIntent = new Intent();
            matchUpdateIntent.setPackage(getPackageName());
            matchUpdateIntent.setAction("cy.axiasoft.android.football.pandahaus.GetFutbolMatchService.MATCH_UPDATE");
            matchUpdateIntent.putExtra("cy.axiasoft.android.football.pandahaus.service.GetFutbolMatchService.MATCH", futbolMatch);
            LocalBroadcastManager.getInstance(this).sendBroadcast(matchUpdateIntent);
            return;
        }
        Intent fetchIntent = new Intent(getActiveActivity(), GetFutbolMatchService.class);
        fetchIntent.putExtra("cy.axiasoft.android.football.pandahaus.service.GetFutbolMatchService.MATCH_ID", futbolMatch.getId());
        fetchIntent.putExtra("cy.axiasoft.android.football.pandahaus.service.GetFutbolMatchService.GET_NEW", true);
        fetchIntent.putExtra("cy.axiasoft.android.football.pandahaus.service.GetFutbolMatchService.FROM", source);
        GetFutbolMatchService.enqueue(getActiveActivity(), fetchIntent, futbolMatch.getId());
    }

    /**
     * Draws the header from the match state. Half-time sets the arc to 45 with "HT". A finished
     * match shows "Pen" or "FT" text. A live match shows the arc at the minute parsed from its
     * status. A scheduled match shows its time and relative day, a postponed one its time and the
     * postponed label, and any other state "---" in both places. The role lookup runs first, and
     * the highlights button is rebound to the given match at the end.
     */
    public void updateMatchViews(final FutbolMatch futbolMatch) {
        loadManagerRoleAndRefresh(futbolMatch);
        invalidateOptionsMenu();
        if (futbolMatch.isPlayedOrOngoing()) {
            String scoreText = futbolMatch.getScoreText();
            this.match_score.setText(scoreText);
            this.match_progress.setProgressOverride("");
            if (futbolMatch.isHalfTime()) {
                this.match_progress.setProgress(45);
                this.match_progress.setProgressOverride("HT");
                this.match_progress.setVisibility(View.VISIBLE);
                this.match_status.setVisibility(View.GONE);
                this.match_status.setText("HT");
            } else if (futbolMatch.isPlayed()) {
                if (futbolMatch.isFinishedInPenalties()) {
                    this.match_status.setText("Pen");
                } else {
                    this.match_status.setText("FT");
                }
                this.match_progress.setVisibility(View.GONE);
                this.match_status.setVisibility(View.VISIBLE);
            } else if (futbolMatch.isOngoing()) {
                // The minute comes from the status text with apostrophes removed: "67'" gives 67
                // and the arc shows 67, while "93'" gives 93 and is capped at 90.
                String minute = futbolMatch.getStatusStr().replace("'", "");
                try {
                    int intValue = Integer.valueOf(minute.trim());
                    if (intValue > 90) {
                        intValue = 90;
                    }
                    this.match_progress.setProgress(intValue);
                    this.match_status.setText(futbolMatch.getStatusStr());
                    this.match_progress.setVisibility(View.VISIBLE);
                    this.match_status.setVisibility(View.GONE);
                } catch (Exception ignored) {
                    this.match_status.setText(futbolMatch.getStatusStr());
                    this.match_progress.setVisibility(View.GONE);
                    this.match_status.setVisibility(View.VISIBLE);
                }
            } else {
                this.match_status.setText(futbolMatch.getStatusStr());
                this.match_progress.setVisibility(View.GONE);
                this.match_status.setVisibility(View.VISIBLE);
            }
        } else if (futbolMatch.isScheduledForPlay()) {
            this.match_progress.setVisibility(View.GONE);
            this.match_status.setVisibility(View.VISIBLE);
            // Placeholders are set first and then overwritten by whichever of time and date the
            // match has.
            this.match_score.setText("---");
            this.match_status.setText("---");
            // The score slot shows the time formatted from getDate, but only when getTime is
            // non-null.
            if (futbolMatch.getTime() != null) {
                this.match_score.setText(DateText.formatTime(getActiveActivity(), futbolMatch.getDate()));
            }
            if (futbolMatch.getDate() != null) {
                String relativeDay = DateText.formatRelativeDay(getActiveActivity(), futbolMatch.getDate());
                this.match_status.setText(relativeDay);
            }
        } else if (futbolMatch.isPostponed()) {
            this.match_progress.setVisibility(View.GONE);
            this.match_status.setVisibility(View.VISIBLE);
            if (futbolMatch.getTime() != null) {
                this.match_score.setText(DateText.formatTime(getActiveActivity(), futbolMatch.getDate()));
            } else {
                this.match_score.setText("---");
            }
            this.match_status.setText(getResources().getString(R.string.postponed_abbr));
        } else {
            this.match_progress.setVisibility(View.GONE);
            this.match_status.setVisibility(View.VISIBLE);
            this.match_score.setText("---");
            this.match_status.setText("---");
        }
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (futbolMatch.getMatchVideoHighlights().getCount() > 1) {
                    ActionMenus.videoHighlightsMenu(MatchDetailsActivity.this.getApplicationContext(), futbolMatch.getMatchVideoHighlights(), new QuickOptionsDialogFragment.ItemClickListener() {
                        @Override
                        public void onItemClick(QuickAction quickAction) {
                            if (quickAction.text != null && quickAction.getHighlight() != null && quickAction.getHighlight() instanceof FutbolMatchVideoHighlight) {
                                AppUtils.openVideoHighlight(MatchDetailsActivity.this.getActiveActivity(), (FutbolMatchVideoHighlight) quickAction.getHighlight());
                            }
                        }
                    }).showDialog(MatchDetailsActivity.this.getSupportFragmentManager());
                } else {
                    AppUtils.openVideoHighlight(MatchDetailsActivity.this.getActiveActivity(), futbolMatch.getMatchVideoHighlights().getFirstHighlight());
                }
            }
        };
        if (futbolMatch.hasVideoHighlights()) {
            this.discuss_match_wrapper.setVisibility(View.VISIBLE);
            this.discuss_match.setText(R.string.video_hightlights);
            this.video_icon.setVisibility(View.VISIBLE);
            this.discuss_match_wrapper.setOnClickListener(onClickListener);
            return;
        }
        this.discuss_match_wrapper.setVisibility(View.GONE);
    }

    /**
     * Fully loads a match: binds the header, marks the tab refresh flags, rebuilds the pager,
     * applies the theme and wires the action rows for this match. The finally block hides the
     * loading overlay and refreshes the arrows even when binding throws, so a failed load does not
     * leave the overlay over the screen.
     */
    public void loadMatch(final FutbolMatch futbolMatch) {
        try {
            bindMatch(futbolMatch);
            // With tabCount 6 the loop marks TAB_0 through TAB_6 and marks TAB_0 and TAB_2 again
            // on every pass.
            for (int tab = 0; tab < this.tabCount + 1; tab++) {
                RefreshFlags.markRefresh(getActiveActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_MATCH_DETAILS_TAB_" + tab);
                RefreshFlags.markRefresh(getActiveActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_MATCH_DETAILS_TAB_0");
                RefreshFlags.markRefresh(getActiveActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_MATCH_DETAILS_TAB_2");
            }
            // The first build opens at the saved or requested page; later builds keep the page the
            // user is on.
            if (this.overviewAdapter == null) {
                setupPager(futbolMatch, this.teamId, this.currentItem);
            } else {
                setupPager(futbolMatch, this.teamId, this.match_overview_pager.getCurrentItem());
            }
            applyTheme();
            if (futbolMatch.isPlayedOrOngoing()) {
                this.video_highlights_text.setText(R.string.add_video_highlights);
            } else {
                this.video_highlights_text.setText(R.string.add_video_highlights_preview);
            }
            this.change_score_wrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog gets the cached copy read at tap time, which may be newer than
                    // the match this listener was created with.
                    FutbolMatch cachedMatch = R360Application.getCached("match_" + String.valueOf(MatchDetailsActivity.this.matchId), FutbolMatch.class);
                    if (cachedMatch != null) {
                        ChangeScoreDialog changeScoreDialog = ChangeScoreDialog.newInstance(cachedMatch);
                        changeScoreDialog.setListener(new ChangeScoreDialog.OnScoreSavedListener() {
                            @Override
                            public void onScoreSaved(boolean changed) {
                                // Only a save that changed the score forces a refresh.
                                if (changed) {
                                    MatchDetailsActivity.this.onRefresh();
                                }
                            }
                        });
                        changeScoreDialog.showDialog(MatchDetailsActivity.this.getSupportFragmentManager());
                    }
                }
            });
            // The highlight options listener receives the match being loaded now and is replaced
            // on the next load.
            this.add_highlights.setOnClickListener(new HighlightOptionsClickListener(this, futbolMatch));
            this.cancel_upload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UploadTask uploadTask = MatchDetailsActivity.this.highlightUploadTask;
                    if (uploadTask != null) {
                        uploadTask.cancelUpload();
                    }
                }
            });
            this.start_the_match_wrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Unlike the change-score dialog, this dialog receives the match captured when
                    // loadMatch ran rather than the cached copy.
                    MatchStartEventDialogFragment startDialog = MatchStartEventDialogFragment.newInstance(futbolMatch);
                    startDialog.setListener(new MatchStartEventDialogFragment.OnEventSentListener() {
                        @Override
                        public void onEventSent(boolean started) {
                            if (started) {
                                MatchDetailsActivity.this.onRefresh();
                            }
                        }
                    });
                    startDialog.showDialog(MatchDetailsActivity.this.getSupportFragmentManager());
                }
            });
            updatePrevNextButtons();
        } finally {
            this.loading_next_match.setVisibility(View.GONE);
            updatePrevNextButtons();
        }
    }

    /**
     * Builds the screen: defaults the result to RESULT_CANCELED, binds the views, restores or
     * reads the match id, start page, role flag, live section and fetch flag, wires prev/next
     * navigation and tab styling, then loads the cached match. The saved bundle wins over the
     * launch intent, and "getNew" is read only from the intent.
     */
    protected void setupViews(Bundle bundle) {
        super.setupViews(bundle);
        setResult(RESULT_CANCELED, getIntent());
        setContentView(R.layout.activity_match_details);
        ButterKnife.bind(this);
        // The ad container stays hidden on this screen.
        this.ad_view_container.setVisibility(View.GONE);
        this.currentItem = 0;
        this.uploadingLabel = getResources().getString(R.string.uploading_highlight);
        setUploading(false);
        this.hasManageRole = false;
        this.liveScoreSection = null;
        // The empty listener makes the loading overlay clickable, so taps on it do not reach the
        // views below while a switch is pending.
        this.loading_next_match.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        this.loading_next_match.setVisibility(View.GONE);
        if (bundle != null) {
            // getLong returns 0 when the key is missing, so a missing id arrives as 0 and is
            // caught by the check below.
            this.matchId = bundle.getLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_MATCH_ID");
            this.currentItem = bundle.getInt("currentItem");
            this.hasManageRole = bundle.getBoolean("hasManageRole");
            this.liveScoreSection = bundle.getString("getLiveScoreMatchesSection");
        } else if (getIntent() != null && getIntent().getExtras() != null) {
            this.matchId = getIntent().getExtras().getLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_MATCH_ID");
            this.currentItem = getIntent().getExtras().getInt("currentItem");
            this.hasManageRole = getIntent().getExtras().getBoolean("hasManageRole");
            this.liveScoreSection = getIntent().getExtras().getString("getLiveScoreMatchesSection");
            this.fetchNewMatch = getIntent().getExtras().getBoolean("getNew", false);
        }
        Long currentMatchId = this.matchId;
        // A null or zero id leads to confirmLeave, but setup goes on to the cache lookup, which
        // stops it when no match is cached.
        if (currentMatchId == null || currentMatchId.longValue() == 0L) {
            confirmLeave();
        }
        final FutbolMatch futbolMatch = R360Application.getCached("match_" + this.matchId, FutbolMatch.class);
        // Without a cached match there is nothing to show, so the screen leaves and the rest of
        // the setup is skipped.
        if (futbolMatch == null) {
            confirmLeave();
            return;
        }
        Long followedTeamId = AppUtils.getPreferredTeamMatchId(getActiveActivity(), futbolMatch);
        this.teamId = followedTeamId;
        if (followedTeamId == null || followedTeamId <= 0L) {
            this.teamId = null;
        }
        // Moves to the next match of the list. The arrow is disabled at once against double taps,
        // and updatePrevNextButtons enables it again after the load. The header is bound
        // immediately, while the full load with the pager rebuild runs 500 ms later behind the
        // loading overlay; the team id is then recomputed for the new match.
        this.next_match_wrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MatchDetailsActivity.this.next_match_wrapper.setEnabled(false);
                FutbolMatch shownMatch = R360Application.getCached("match_" + String.valueOf(MatchDetailsActivity.this.matchId), FutbolMatch.class);
                List<FutbolMatch> list = MatchDetailsActivity.this.matches;
                if (list != null && shownMatch != null) {
                    // A shown match missing from the list gives indexOf -1, so nextIndex becomes 0
                    // and the first match of the list is chosen.
                    int nextIndex = list.indexOf(shownMatch) + 1;
                    if (nextIndex < MatchDetailsActivity.this.matches.size()) {
                        final FutbolMatch nextMatch = MatchDetailsActivity.this.matches.get(nextIndex);
                        MatchDetailsActivity.this.bindMatch(nextMatch);
                        MatchDetailsActivity.this.loading_next_match.setVisibility(View.VISIBLE);
                        MatchDetailsActivity.this.handler.removeCallbacksAndMessages(null);
                        MatchDetailsActivity.this.handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (MatchDetailsActivity.this.getActiveActivity() == null) {
                                    return;
                                }
                                MatchDetailsActivity matchDetailsActivity = MatchDetailsActivity.this;
                                matchDetailsActivity.teamId = AppUtils.getPreferredTeamMatchId(matchDetailsActivity.getActiveActivity(), nextMatch);
                                Long nextTeamId = MatchDetailsActivity.this.teamId;
                                if (nextTeamId == null || nextTeamId <= 0L) {
                                    MatchDetailsActivity.this.teamId = null;
                                }
                                MatchDetailsActivity.this.loadMatch(nextMatch);
                            }
                        }, 500L);
                        // Reaching the last loaded match asks the live section for its next page
                        if (nextIndex == MatchDetailsActivity.this.matches.size() - 1) {
                            MatchDetailsActivity matchDetailsActivity = MatchDetailsActivity.this;
                            // With 10 loaded matches, moving to index 9 asks for the next page,
                            // but only in a live section and only when no page request is already
                            // pending.
                            if (!matchDetailsActivity.nextPageRequested && matchDetailsActivity.liveScoreSection != null) {
                                matchDetailsActivity.nextPageRequested = true;
                                Intent intent = new Intent();
                                intent.setPackage(MatchDetailsActivity.this.getPackageName());
                                intent.setAction("cy.axiasoft.android.football.pandahaus.GetFutbolMatchService.NEXT_PAGE_LOAD_POS");
                                intent.putExtra("pagerPos", MatchDetailsActivity.this.liveScoreSection);
                                LocalBroadcastManager.getInstance(MatchDetailsActivity.this.getActiveActivity()).sendBroadcast(intent);
                            }
                        }
                    }
                }
            }
        });
        // Mirror of the next-match handler for the previous match; a shown match missing from the
        // list gives -2 and nothing is loaded, and no page is requested in this direction.
        this.prev_match_wrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MatchDetailsActivity.this.prev_match_wrapper.setEnabled(false);
                FutbolMatch shownMatch = R360Application.getCached("match_" + String.valueOf(MatchDetailsActivity.this.matchId), FutbolMatch.class);
                List<FutbolMatch> list = MatchDetailsActivity.this.matches;
                if (list != null && shownMatch != null) {
                    int previousIndex = list.indexOf(shownMatch) - 1;
                    if (previousIndex >= 0) {
                        final FutbolMatch previousMatch = MatchDetailsActivity.this.matches.get(previousIndex);
                        MatchDetailsActivity.this.bindMatch(previousMatch);
                        MatchDetailsActivity.this.loading_next_match.setVisibility(View.VISIBLE);
                        MatchDetailsActivity.this.handler.removeCallbacksAndMessages(null);
                        MatchDetailsActivity.this.handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (MatchDetailsActivity.this.getActiveActivity() == null) {
                                    return;
                                }
                                MatchDetailsActivity matchDetailsActivity = MatchDetailsActivity.this;
                                matchDetailsActivity.teamId = AppUtils.getPreferredTeamMatchId(matchDetailsActivity.getActiveActivity(), previousMatch);
                                Long previousTeamId = MatchDetailsActivity.this.teamId;
                                if (previousTeamId == null || previousTeamId <= 0L) {
                                    MatchDetailsActivity.this.teamId = null;
                                }
                                MatchDetailsActivity.this.loadMatch(previousMatch);
                            }
                        }, 500L);
                    }
                }
            }
        });
        // The team's match list is fetched only in team mode; live sections get their list through
        // the cache keys read by the receivers.
        if (this.teamId != null && this.liveScoreSection == null) {
            Intent intent = new Intent(getActiveActivity(), GetTeamMatchesByPeriodService.class);
            intent.putExtra("cy.axiasoft.android.football.pandahaus.service.GetTeamMatchesByPeriodService.TEAM_ID", this.teamId);
            GetTeamMatchesByPeriodService.enqueue(getActiveActivity(), intent);
        }
        this.match_overview_sliding_tabs.setTabStyle(R.layout.tab_strip_count_underline, R.id.tab_text, R.id.tab_count, R.id.tab_underline);
        this.match_overview_sliding_tabs.setIdleTextColor(-7960954);
        this.match_overview_sliding_tabs.setSelectedTextColors(Color.BLACK);
        this.match_overview_sliding_tabs.setBackgroundColor(Color.WHITE);
        this.match_overview_sliding_tabs.setSelectedIndicatorColors(16777215);
        this.match_overview_sliding_tabs.setOutlineAsSquareBg(true);
        this.match_overview_sliding_tabs.setDividerColors(16777215);
        this.match_overview_sliding_tabs.setDrawBottomLine(false);
        this.match_overview_sliding_tabs.setPaddingAll(10);
        this.match_overview_sliding_tabs.setSelectedIndicatorThicknessDIPS(0.0f);
        this.match_overview_sliding_tabs.setOutLineColor(16777215);
        loadMatch(futbolMatch);
        // Only onPageScrolled is used: a zero offset with zero pixels means the pager has settled
        // on a page, which then gets refreshed.
        this.match_overview_pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (positionOffset == 0.0f && positionOffsetPixels == 0) {
                    MatchDetailsActivity.this.onPageSelectedRefresh(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
            }
        });
        // The offscreen limit keeps up to tabCount pages on each side of the current one alive
        // instead of recreating them.
        this.match_overview_pager.setOffscreenPageLimit(this.tabCount);
        for (int tab = 0; tab < this.tabCount + 1; tab++) {
            RefreshFlags.markRefresh(getActiveActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_MATCH_DETAILS_TAB_" + tab);
            RefreshFlags.markRefresh(getActiveActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_MATCH_DETAILS_TAB_0");
            RefreshFlags.markRefresh(getActiveActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_MATCH_DETAILS_TAB_2");
        }
    }

    /**
     * When the data source reports that it is ready and changed, the team list is fetched again in
     * team mode and the cached match is reloaded in full.
     */
    protected void onDataStateChanged(boolean ready, boolean changed) {
        if (ready && changed) {
            if (this.teamId != null && this.liveScoreSection == null) {
                Intent intent = new Intent(getActiveActivity(), GetTeamMatchesByPeriodService.class);
                intent.putExtra("cy.axiasoft.android.football.pandahaus.service.GetTeamMatchesByPeriodService.TEAM_ID", this.teamId);
                GetTeamMatchesByPeriodService.enqueue(getActiveActivity(), intent);
            }
            FutbolMatch futbolMatch = R360Application.getCached("match_" + this.matchId, FutbolMatch.class);
            if (futbolMatch != null) {
                loadMatch(futbolMatch);
            }
        }
    }

    /**
     * The team theme is applied in a later main-thread run, while the discussion button's
     * background and text color are set right away from the selected team. The text color changes
     * only when the team's unset color is non-zero: white on a dark color, black on a light one.
     */
    public void applyTheme() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (MatchDetailsActivity.this.getActiveActivity() == null) {
                    return;
                }
                AppPreferences.applyTeamTheme(AppPreferences.getSelectedTeam(MatchDetailsActivity.this.getActiveActivity()), MatchDetailsActivity.this.getActiveActivity());
            }
        });
        if (this.discuss_match != null && this.discuss_match_wrapper != null) {
            FutbolBaseTeam selectedTeam = AppPreferences.getSelectedTeam(getActiveActivity());
            this.discuss_match_wrapper.setBackground(AppUtils.getTeamButtonDrawable(getActiveActivity(), selectedTeam));
            int unsetColor = AppPreferences.getUnsetColor(selectedTeam, 0, getActiveActivity());
            if (unsetColor != 0) {
                if (ColorUtils.isDarkColor(unsetColor)) {
                    this.discuss_match.setTextColor(Color.WHITE);
                } else {
                    this.discuss_match.setTextColor(Color.BLACK);
                }
            }
        }
    }

    /**
     * Dispatches the results of child screens; any result other than RESULT_OK is ignored,
     * including for codes that would otherwise go to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 8) {
            // A video picked for upload as a match highlight
            try {
                Uri data = intent.getData();
                // Only files that AttachedFile reports as uploadable are accepted; anything else
                // ends the handling silently.
                final AttachedFile attachedFile = AttachedFile.fromUri(getActiveActivity(), data);
                if (attachedFile == null || !attachedFile.isUploadable()) {
                    return;
                }
                // Starting a new highlight upload cancels the one still running.
                UploadTask previousTask = this.highlightUploadTask;
                if (previousTask != null) {
                    previousTask.cancelUpload();
                }
                UploadTask uploadTask = new UploadTask(getActiveActivity(), attachedFile, null, new UploadTask.UploadListener() {
                    @Override
                    public void onUploaded(final MediaFile mediaFile) {
                        if (MatchDetailsActivity.this.getActiveActivity() == null) {
                            return;
                        }
                        // The upload row is hidden whether the upload produced a file or not; a
                        // null file shows a failure toast.
                        MatchDetailsActivity.this.setUploading(false);
                        if (mediaFile != null) {
                            attachedFile.setRemoteFile(mediaFile);
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    MatchDetailsActivity.this.postHighlightToFragment(mediaFile);
                                }
                            });
                        } else {
                            ToastUtil.showShortResource(MatchDetailsActivity.this.getActiveActivity(), R.string.failed_to_add_video_highlight);
                        }
                    }

                    @Override
                    public void onProgress(final AttachedFile uploadingFile, int progress) {
                        if (MatchDetailsActivity.this.getActiveActivity() == null) {
                            return;
                        }
                        MatchDetailsActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Progress is read from the file rather than from the callback
                                // argument and clamped into 0 to 100, so -5 shows 0 and 130 shows
                                // 100.
                                int value = uploadingFile.getProgress();
                                if (value < 0) {
                                    value = 0;
                                }
                                MatchDetailsActivity.this.setUploadProgress(value > 100 ? 100 : value);
                            }
                        });
                    }
                }) {
                    // This cancel callback only resets the upload row, while the one without a
                    // result also shows the failure toast.
                    @Override
                    protected void onCancelled(Void result) {
                        super.onCancelled(result);
                        if (MatchDetailsActivity.this.getActiveActivity() == null) {
                            return;
                        }
                        MatchDetailsActivity.this.setUploading(false);
                    }

                    @Override
                    protected void onPreExecute() {
                        if (MatchDetailsActivity.this.getActiveActivity() == null) {
                            return;
                        }
                        // The progress is reset to 0 before the upload row appears, so a previous
                        // upload's percentage is not shown.
                        super.onPreExecute();
                        MatchDetailsActivity.this.setUploadProgress(0);
                        MatchDetailsActivity.this.setUploading(true);
                    }

                    @Override
                    protected void onCancelled() {
                        super.onCancelled();
                        if (MatchDetailsActivity.this.getActiveActivity() == null) {
                            return;
                        }
                        ToastUtil.showShortResource(MatchDetailsActivity.this.getActiveActivity(), R.string.failed_to_add_video_highlight);
                        MatchDetailsActivity.this.setUploading(false);
                    }
                };
                // The field is set before start, so the cancel button and confirmLeave see the
                // task as soon as it runs.
                this.highlightUploadTask = uploadTask;
                attachedFile.setTask(uploadTask);
                this.highlightUploadTask.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode != 18) {
            if (requestCode != 46) {
                if (requestCode != 50) {
                    if (requestCode != 52) {
                        if (requestCode != 68) {
                            super.onActivityResult(requestCode, resultCode, intent);
                        } else if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("cy.axiasoft.android.r360.core.model.EXTRA_ENTITY")) {
                            Entity entity = (Entity) intent.getSerializableExtra("cy.axiasoft.android.r360.core.model.EXTRA_ENTITY");
                            if (entity != null && (entity instanceof FutbolPlayer)) {
                                final FutbolPlayer futbolPlayer = (FutbolPlayer) entity;
                                ConfirmDeleteDialogFragment scorerDialog = ConfirmDeleteDialogFragment.newInstanceWithReplacements(R.string.next_scorer, R.string.next_scorer_desc, "{name}", futbolPlayer.getDisplayName(), R.string.button_ok, R.string.button_cancel);
                                scorerDialog.setListener(new ConfirmDeleteDialogFragment.ConfirmDeleteListener() {
                                    @Override
                                    public void onConfirm() {
                                        new ScorerPredictionTask(MatchDetailsActivity.this.getActiveActivity(), MatchDetailsActivity.this.matchId, futbolPlayer, new ScorerPredictionTask.PredictionCallback() {
                                            @Override
                                            public void onResult(boolean saved) {
                                                if (saved) {
                                                    // A saved prediction forces a match update so the
                                                    // pages show it.
                                                    MatchDetailsActivity.this.requestMatchUpdate(true, "MDAct SELECT SCORER");
                                                } else {
                                                    ToastUtil.showShortResource(MatchDetailsActivity.this.getActiveActivity(), R.string.failed_to_save_prediction);
                                                }
                                            }
                                        }).start();
                                    }

                                    @Override
                                    public void onCancel() {
                                    }

                                    @Override
                                    public void onSecondaryConfirm() {
                                    }
                                });
                                scorerDialog.showDialog(getSupportFragmentManager());
                            }
                        }
                    } else if (intent != null && intent.getExtras() != null) {
                        String threadJson = intent.getExtras().containsKey("editThreadJson") ? intent.getStringExtra("editThreadJson") : null;
                        if (threadJson == null || threadJson.trim().length() <= 0) {
                            return;
                        }
                        String text = intent.getExtras().containsKey("text") ? intent.getStringExtra("text") : "";
                        String title = intent.getExtras().containsKey("title") ? intent.getStringExtra("title") : "";
                        MediaClip mediaClip = intent.getExtras().containsKey("selectedItem") ? (MediaClip) intent.getSerializableExtra("selectedItem") : null;
                        try {
                            Post2 editedThread = CoreEntityFactory.parseBlogPost(new JSONObject(threadJson));
                            ArrayList<AttachedFile> attachments = new ArrayList<>();
                            // A clip with an owner is attached from that owner; otherwise its
                            // title is parsed as a URI, and a failure there drops the attachment
                            // but still posts the text.
                            if (mediaClip != null) {
                                if (mediaClip.getOwner() != null) {
                                    AttachedFile attachedFile = new AttachedFile(mediaClip.getOwner());
                                    attachedFile.setReady(mediaClip.isReady());
                                    attachments.add(attachedFile);
                                } else if (mediaClip.getTitle() != null) {
                                    try {
                                        Uri clipUri = Uri.parse(mediaClip.getTitle());
                                        AttachedFile clipFile = AttachedFile.fromUri(getApplicationContext(), clipUri);
                                        clipFile.setReady(mediaClip.isReady());
                                        attachments.add(clipFile);
                                    } catch (Exception ignored) {
                                    }
                                }
                            }
                            // The edit is posted to the room returned by
                            // RoomPermissions.findCoachesRoom, and a non-null room in the callback
                            // marks tabs 0 to 6 for refresh and reloads the visible one.
                            PostTask postTask = new PostTask(this, attachments, text, title, RoomPermissions.findCoachesRoom(), editedThread, null, false, true, new PostTask.OnPostListener() {
                                @Override
                                public void onPosted(Room room, PostDraft postDraft) {
                                    if (room != null) {
                                        MatchDetailsActivity matchDetailsActivity = MatchDetailsActivity.this;
                                        for (int tab = 0; tab < matchDetailsActivity.tabCount + 1; tab++) {
                                            RefreshFlags.markRefresh(matchDetailsActivity.getActiveActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_MATCH_DETAILS_TAB_" + tab);
                                        }
                                        matchDetailsActivity.refreshCurrentTab();
                                    }
                                }
                            });
                            postTask.setSilent(false);
                            postTask.start();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD")) {
                    Post2 thread = (Post2) intent.getSerializableExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD");
                    for (int tab = 0; tab < this.tabCount + 1; tab++) {
                        RefreshFlags.markRefresh(getActiveActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_MATCH_DETAILS_TAB_" + tab);
                    }
                    refreshCurrentTab();
                }
            } else if (intent != null && intent.getExtras() != null) {
                // Code 46 posts shared content through PostService. Missing flags default to
                // false, except doPostInHAUS, which defaults to true when absent.
                boolean postInForum = intent.getExtras().containsKey("doPostInForum") ? intent.getBooleanExtra("doPostInForum", false) : false;
                boolean postInHaus = intent.getExtras().containsKey("doPostInHAUS") ? intent.getBooleanExtra("doPostInHAUS", false) : true;
                boolean postInPromo = intent.getExtras().containsKey("doPostInPromo") ? intent.getBooleanExtra("doPostInPromo", false) : false;
                boolean postInPitches = intent.getExtras().containsKey("doPostInPitches") ? intent.getBooleanExtra("doPostInPitches", false) : false;
                boolean postInBenefactors = intent.getExtras().containsKey("doPostInBenefactors") ? intent.getBooleanExtra("doPostInBenefactors", false) : false;
                // The home tab and home section position 1 are stored in preferences before the
                // post is submitted.
                AppPreferences.saveActiveTab(R.id.TAB_HOME, getApplicationContext());
                AppPreferences.getBundleU().putInt("EXTRA_HOME_SECTION_POSITION", 1);
                String text = intent.getExtras().containsKey("text") ? intent.getStringExtra("text") : "";
                String title = intent.getExtras().containsKey("title") ? intent.getStringExtra("title") : "";
                MediaClip mediaClip = intent.getExtras().containsKey("selectedItem") ? (MediaClip) intent.getSerializableExtra("selectedItem") : null;
                Intent postIntent = new Intent(getActiveActivity(), PostService.class);
                postIntent.putExtra("text", text);
                postIntent.putExtra("title", title);
                postIntent.putExtra("doPostInForum", postInForum);
                postIntent.putExtra("doPostInHAUS", postInHaus);
                postIntent.putExtra("doPostInPromo", postInPromo);
                postIntent.putExtra("doPostInPitches", postInPitches);
                postIntent.putExtra("doPostInBenefactors", postInBenefactors);
                // The link preview and the clip are forwarded only when present, so PostService
                // receives only the extras that were given.
                if (intent.getExtras().containsKey("cloudLink")) {
                    postIntent.putExtra("cloudLink", (LinkPreview) intent.getSerializableExtra("cloudLink"));
                }
                if (mediaClip != null) {
                    postIntent.putExtra("selectedItem", mediaClip);
                }
                PostService.submitPost(getActiveActivity(), postIntent);
                ToastUtil.showShortResource(getActiveActivity(), R.string.posting_pitch);
            }
        } else if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("cy.axiasoft.android.r360.core.model.AssociatedFile.list")) {
            ArrayList fileList = (ArrayList) intent.getSerializableExtra("cy.axiasoft.android.r360.core.model.AssociatedFile.list");
            if (fileList != null && fileList.size() > 0) {
                MediaFile mediaFile = (MediaFile) fileList.get(0);
                FutbolMatch futbolMatch = R360Application.getCached("match_" + this.matchId, FutbolMatch.class);
                if (mediaFile != null && futbolMatch != null) {
                    new Handler(Looper.getMainLooper()).post(new ClubCommentRunnable(this, futbolMatch, mediaFile));
                }
            }
        }
    }

    /**
     * Back goes through confirmLeave, so a pending upload asks before the screen closes.
     */
    @Override
    public void onBackPressed() {
        confirmLeave();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setToolbarBackButton(R.drawable.ic_toolbar_back, R.string.back_cap, true);
        // The screen is marked inactive here and active in onResume.
        setScreenActive(false);
    }

    /**
     * Dialog 0 is the upload bottom sheet; handleUploadMenuClick compares the click's which value
     * against menu item ids.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == 0) {
            return new BottomSheet.Builder(this).sheet(R.menu.conversation_upload_menu_simple).listener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    MatchDetailsActivity.this.handleUploadMenuClick(which);
                }
            }).build();
        }
        return super.onCreateDialog(id);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The bell item is looked up and updated each time the menu is created.
        getInflater().inflate(R.menu.match_menu, menu);
        this.notificationsMenuItem = menu.findItem(R.id.MainMenuItemNotifications);
        updateNotificationMenuIcon();
        return true;
    }

    /**
     * Releases the ad view, if one exists, before the superclass teardown.
     */
    @Override
    public void onDestroy() {
        AdView adView = this.adView;
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Home leaves through confirmLeave; the bell toggles notifications for the cached match. Every
     * item returns true, so the superclass never sees the selection.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == android.R.id.home) {
            confirmLeave();
        } else if (itemId == R.id.MainMenuItemNotifications) {
            this.notificationsMenuItem = menuItem;
            final FutbolMatch futbolMatch = R360Application.getCached("match_" + this.matchId, FutbolMatch.class);
            if (futbolMatch != null) {
                // The current state is worked out as in updateNotificationMenuIcon, and the
                // request asks for the opposite.
                boolean enabled = false;
                if (futbolMatch.hasExplicitMatchNotification()) {
                    if (futbolMatch.getNotificationsEnabled()) {
                        enabled = true;
                    }
                } else if (AppPreferences.isCurrentUserEnabled(getActiveActivity())) {
                    enabled = AppPreferences.isTeamNotificationActive(AppPreferences.getCurrentUserFromContext(getActiveActivity()), getActiveActivity(), "" + futbolMatch.getHomeTeam().getId(), "" + futbolMatch.getAwayTeam().getId());
                }
                final boolean enable = !enabled;
                new MatchNotifyTask(getActiveActivity(), enable, futbolMatch, new MatchNotifyTask.OnResultListener() {
                    @Override
                    public void onResult(boolean success) {
                        if (success) {
                            futbolMatch.setNotificationsEnabled(enable);
                            List<FutbolMatch> list = MatchDetailsActivity.this.matches;
                            if (list != null) {
                                // The list may hold a different object equal to the cached match,
                                // so that entry is updated too, keeping navigation and the cache
                                // in agreement.
                                int indexOf = list.indexOf(futbolMatch);
                                if (indexOf >= 0) {
                                    MatchDetailsActivity.this.matches.get(indexOf).setNotificationsEnabled(enable);
                                }
                            }
                            R360Application.putCached("match_" + futbolMatch.getId(), futbolMatch);
                            MatchDetailsActivity.this.invalidateOptionsMenu();
                        } else if (MatchDetailsActivity.this.getActiveActivity() != null) {
                            ToastUtil.showShortResource(MatchDetailsActivity.this.getActiveActivity(), R.string.failed_to_change_notification_settings);
                        }
                    }
                }).start();
            }
        }
        return true;
    }

    /**
     * Stops the refresh chain and unregisters the receivers, each in its own try block so a
     * failure on one does not skip the others.
     */
    @Override
    public void onPause() {
        cancelRefreshTimer();
        if (this.receiversRegistered) {
            try {
                LocalBroadcastManager.getInstance(getActiveActivity()).unregisterReceiver(this.teamMatchesReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                this.receiversRegistered = false;
            }
            try {
                LocalBroadcastManager.getInstance(getActiveActivity()).unregisterReceiver(this.matchUpdateReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                this.receiversRegistered = false;
            }
            try {
                LocalBroadcastManager.getInstance(getActiveActivity()).unregisterReceiver(this.nextPageReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                this.receiversRegistered = false;
            }
        }
        AdView adView = this.adView;
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Taking the item again here keeps the field pointing at the current menu's item.
        this.notificationsMenuItem = menu.findItem(R.id.MainMenuItemNotifications);
        updateNotificationMenuIcon();
        return true;
    }

    /**
     * Reads back the same keys that onSaveInstanceState writes and setupViews reads.
     */
    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        if (bundle != null) {
            this.matchId = bundle.getLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_MATCH_ID");
            this.currentItem = bundle.getInt("currentItem");
            this.hasManageRole = bundle.getBoolean("hasManageRole");
            this.liveScoreSection = bundle.getString("getLiveScoreMatchesSection");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AdView adView = this.adView;
        if (adView != null) {
            adView.resume();
        }
        setScreenActive(true);
        // The first resume registers the receivers; later resumes with receivers still registered
        // request a non-forced update instead.
        if (!this.receiversRegistered) {
            IntentFilter intentFilter = new IntentFilter("cy.axiasoft.android.football.pandahaus.GetTeamMatchesByPeriodServiceservice.TEAM_MATCHES_UPDATE");
            LocalBroadcastManager.getInstance(getActiveActivity()).registerReceiver(this.teamMatchesReceiver, intentFilter);
            IntentFilter matchUpdateFilter = new IntentFilter("cy.axiasoft.android.football.pandahaus.GetFutbolMatchService.MATCH_UPDATE");
            LocalBroadcastManager.getInstance(getActiveActivity()).registerReceiver(this.matchUpdateReceiver, matchUpdateFilter);
            IntentFilter nextPageFilter = new IntentFilter("cy.axiasoft.android.football.pandahaus.GetFutbolMatchService.NEXT_PAGE_LOADED");
            LocalBroadcastManager.getInstance(getActiveActivity()).registerReceiver(this.nextPageReceiver, nextPageFilter);
            this.receiversRegistered = true;
        } else {
            requestMatchUpdate(false, "MDAct onResume");
        }
        scheduleRefresh(5000L);
        // The user role service is enqueued on every resume.
        GetUserRoleService.enqueue(this, new Intent(getActiveActivity(), GetUserRoleService.class));
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // Writes the keys that setupViews and onRestoreInstanceState read back.
        bundle.putLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_MATCH_ID", this.matchId);
        bundle.putInt("currentItem", this.currentItem);
        bundle.putBoolean("hasManageRole", this.hasManageRole);
        bundle.putString("getLiveScoreMatchesSection", this.liveScoreSection);
        super.onSaveInstanceState(bundle);
    }

    /**
     * Page changes asked for before the pager is set up are ignored.
     */
    @Override
    public void goToPage(int position) {
        if (this.overviewAdapter != null) {
            ViewPager viewPager = this.match_overview_pager;
            if (viewPager != null) {
                viewPager.setCurrentItem(position);
            }
        }
    }

    /**
     * Hides the progress indicator of the visible page when it is a ListingView; exceptions are
     * swallowed.
     */
    public void refreshFragmentData() {
        ViewPager viewPager = this.match_overview_pager;
        if (viewPager != null) {
            MatchDetailsPagerAdapter matchDetailsPagerAdapter = this.overviewAdapter;
            if (matchDetailsPagerAdapter != null) {
                try {
                    Fragment pagerFragment = getPagerFragment(matchDetailsPagerAdapter, viewPager, viewPager.getCurrentItem());
                    if (pagerFragment != null && (pagerFragment instanceof ListingView)) {
                        ((ListingView) pagerFragment).hideProgress();
                    }
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Applies a newer copy of the current match. The new copy is cached first, then compared with
     * the previously cached one: any change redraws the header, and event changes also call
     * onMatchEventChanged once the pager exists. An unchanged copy instead shows a stored quick
     * event, if one is present.
     */
    public void onMatchUpdated(FutbolMatch futbolMatch) {
        FutbolMatch cachedMatch = R360Application.getCached("match_" + this.matchId, FutbolMatch.class);
        if (cachedMatch == null) {
            return;
        }
        if (futbolMatch != null) {
            R360Application.putCached("match_" + this.matchId, futbolMatch);
            if (cachedMatch.hasChanges(futbolMatch)) {
                updateMatchViews(futbolMatch);
                if (this.overviewAdapter != null && this.match_overview_pager != null) {
                    try {
                        if (cachedMatch.hasEventChanges(futbolMatch)) {
                            onMatchEventChanged(futbolMatch);
                        }
                    } catch (Exception ignored) {
                    }
                }
            } else {
                showLastMatchSnackbar();
            }
        }
    }

    /**
     * True only for the match currently shown, compared by id, and only when the user has the
     * manage role.
     */
    @Override
    public boolean matches(FutbolMatch futbolMatch) {
        FutbolMatch cachedMatch = R360Application.getCached("match_" + this.matchId, FutbolMatch.class);
        if (cachedMatch != null && futbolMatch != null && cachedMatch.getId().equals(futbolMatch.getId())) {
            return this.hasManageRole;
        }
        return false;
    }

    /**
     * Called from onMatchUpdated only when the event lists of the old and new copy differ.
     */
    private void onMatchEventChanged(FutbolMatch futbolMatch) {
    }
}
