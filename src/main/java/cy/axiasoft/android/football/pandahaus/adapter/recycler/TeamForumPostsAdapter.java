/*
 * Lists a team forum's threads in a RecyclerView, mixed with synthetic rows that carry fixed
 * negative ids and with child rows inserted under an expanded thread. A reset method rebuilds the
 * leading rows and calls loadPosts. loadPosts queues promoted posts from a LoadAdsTask and starts
 * a page loader; the loader callbacks append rows, mix in queued promoted posts and set the footer
 * state. The scroll listener fetches further pages and reports promoted views. getItemViewType
 * maps each row to an int, and onCreateViewHolder maps that int to an inner holder. The holders
 * share adapter state, above all the per-thread CommentCounter map, and post click events on
 * ActivityStatus.tracker.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.adreport.AdEventType;
import cy.axiasoft.android.football.pandahaus.adreport.AdPlacement;
import cy.axiasoft.android.football.pandahaus.adreport.AdReport;
import cy.axiasoft.android.football.pandahaus.adreport.AdReporter;
import cy.axiasoft.android.football.pandahaus.holder.BaseHolder;
import cy.axiasoft.android.football.pandahaus.listeners.LinkListener;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.PositionListener;
import cy.axiasoft.android.football.pandahaus.listeners.RecyclerHost;
import cy.axiasoft.android.football.pandahaus.listeners.VisibilityListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.ListItemState;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.model.items.RankedItem;
import cy.axiasoft.android.football.pandahaus.tasks.LoadAdsTask;
import cy.axiasoft.android.football.pandahaus.tasks.MessageLoader;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadPageLoader3;
import cy.axiasoft.android.football.pandahaus.tasks2.BaseLoadTask;
import cy.axiasoft.android.football.pandahaus.util.BannerFlags;
import cy.axiasoft.android.football.pandahaus.util.InviteSharer;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Draft;
import cy.axiasoft.android.r360.core.model.LinkPreview;
import cy.axiasoft.android.r360.core.model.Location2;
import cy.axiasoft.android.r360.core.model.MemberRole;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.util.FormatUtils;
import cy.axiasoft.android.r360.core.util.LanguageList;
import cy.axiasoft.android.r360.core.view.R360Application;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import android.content.ComponentName;
import android.content.Intent;
import androidx.collection.LongSparseArray;
import cy.axiasoft.android.football.pandahaus.YouTubePlayerActivity;
import cy.axiasoft.android.football.pandahaus.tasks.BaseTask;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadMessagesTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.RoomPermissions;
import cy.axiasoft.android.r360.core.model.BaseTeam;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.football.pandahaus.ReportContentActivity;
import cy.axiasoft.android.football.pandahaus.event.EmptyHolder;
import cy.axiasoft.android.football.pandahaus.event.ModelHolder;
import cy.axiasoft.android.football.pandahaus.event.SourceHolder;
import cy.axiasoft.android.football.pandahaus.listeners.ActivityStatus;
import cy.axiasoft.android.football.pandahaus.model.PostDraft;
import cy.axiasoft.android.football.pandahaus.service.PostService;
import cy.axiasoft.android.football.pandahaus.tasks.CommentDislikeTask;
import cy.axiasoft.android.football.pandahaus.tasks.CommentLikeTask;
import cy.axiasoft.android.football.pandahaus.tasks.DeleteThreadTask;
import cy.axiasoft.android.football.pandahaus.tasks.LikeMessageTask;
import cy.axiasoft.android.football.pandahaus.tasks.MessageLikeTask;
import cy.axiasoft.android.football.pandahaus.tasks.RepostTask;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.r360.core.model.PointEntry;
import cy.axiasoft.android.r360.core.model.ScoreSheet;
import cy.axiasoft.android.football.pandahaus.holder.MediaHolder;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadPageLoader;
import cy.axiasoft.android.r360.core.model.BaseDiscussion;
import android.content.DialogInterface;
import com.cocosw.bottomsheet.BottomSheet;
import cy.axiasoft.android.football.pandahaus.event.LinkedHeader;
import android.net.Uri;
import android.text.Html;
import android.widget.ImageView;
import android.widget.ProgressBar;
import butterknife.BindView;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemActionListener;
import cy.axiasoft.android.football.pandahaus.model.AttachedFile;
import cy.axiasoft.android.football.pandahaus.model.items.AttachmentBlock;
import cy.axiasoft.android.football.pandahaus.model.items.BbcodeParser;
import cy.axiasoft.android.football.pandahaus.model.items.HtmlBlock;
import cy.axiasoft.android.football.pandahaus.model.items.ImageBlock;
import cy.axiasoft.android.football.pandahaus.model.items.LocalFileBlock;
import cy.axiasoft.android.football.pandahaus.model.items.YouTubeItem;
import cy.axiasoft.android.football.pandahaus.util.FileTypes;
import cy.axiasoft.android.football.pandahaus.util.HtmlImageGetter;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.MediaFile2;
import java.util.Timer;
import android.graphics.Color;
import cy.axiasoft.android.football.pandahaus.event.IndexedCaption;
import cy.axiasoft.android.football.pandahaus.event.UnitHolder;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;
import cy.axiasoft.android.r360.core.model.MediaClip;
import cy.axiasoft.android.r360.core.imaging.ImageOptions;
import cy.axiasoft.android.r360.core.imaging.ImageOptions2;
import com.github.aakira.expandablelayout.ExpandableLinearLayout;
import cy.axiasoft.android.football.pandahaus.ViewRepliesActivity;
import cy.axiasoft.android.football.pandahaus.util.DateText;
import java.util.Collections;
import cy.axiasoft.android.football.pandahaus.BaseActivity;
import cy.axiasoft.android.football.pandahaus.tasks.TranslateLinkTask;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadViewTask;
import java.util.TimerTask;
import cy.axiasoft.android.football.pandahaus.MatchDetailsActivity;
import cy.axiasoft.android.football.pandahaus.model.items.LinkBlock;
import cy.axiasoft.android.football.pandahaus.options.ActionMenus;
import cy.axiasoft.android.football.pandahaus.options.QuickAction;
import cy.axiasoft.android.football.pandahaus.points.ArcProgress;
import cy.axiasoft.android.football.pandahaus.view.QuickOptionsDialogFragment;
import cy.axiasoft.android.r360.core.graphics.ColorUtils;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatchVideoHighlight;
import cy.axiasoft.android.r360.core.model.futbol.FutbolTeam;
import cy.axiasoft.android.r360.core.model.futbol.PredictionData;
import cy.axiasoft.android.r360.core.model.futbol.ScorePredictionData;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import androidx.core.content.ContextCompat;
import cy.axiasoft.android.football.pandahaus.view.ConfirmDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.CountBadgeDrawable;
import cy.axiasoft.android.football.pandahaus.view.PulsingCircleDrawable;
import cy.axiasoft.android.football.pandahaus.view.TranslationLanguageDialogFragment;
import android.os.Bundle;
import android.widget.ToggleButton;
import androidx.collection.ArrayMap;
import cy.axiasoft.android.football.pandahaus.LeagueDetailsActivity;
import cy.axiasoft.android.football.pandahaus.TeamDetailsActivity;
import cy.axiasoft.android.football.pandahaus.tasks.ApiClientHolder;
import cy.axiasoft.android.football.pandahaus.util.prefs.PrefsStore;
import cy.axiasoft.android.football.pandahaus.view.TextSliderView;
import cy.axiasoft.android.r360.coreimageslider.SliderLayout;
import cy.axiasoft.android.r360.coreimageslider.sliders.SliderItem;
import cy.axiasoft.android.football.pandahaus.TeamManagementActivity;
import cy.axiasoft.android.football.pandahaus.util.DrawableImageGetter;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.MultiAutoCompleteTextView;
import cy.axiasoft.android.football.pandahaus.tasks.PostTask;
import cy.axiasoft.android.football.pandahaus.util.SpaceTokenizer;

/**
 * Adapter over the forum rows in items. Placeholder rows (header, loading, banner, prompt and so
 * on) are told apart from posts only by the negative ids declared below.
 *
 * Adapter for forum threads mixed with synthetic rows (header, team header, ads, divider, footer,
 * errors) that carry negative sentinel ids. It also receives the loader callbacks. Code that
 * mutates items does so while holding the lock on items.
 *
 * Adapter for a team forum's post list; it also receives load, message-status and thread-page
 * callbacks through the interfaces it implements.
 *
 * Feeds forum threads and their replies to a RecyclerView, and listens for load, message-status
 * and page events.
 *
 * Adapter for a team forum's post list. The negative ids below mark header, loading, cached,
 * banner, error and footer rows.
 *
 * Adapter for a team forum thread list. Rows are posts from the shared items list, plus header,
 * source and footer rows that are inserted under a thread when it is expanded.
 *
 * Adapter for a team forum's post list; it also receives load, message-status and page events
 * through the interfaces it implements.
 *
 * Adapter for a team forum's post list. It draws one of two header rows, and also listens for load
 * results, message status and thread page events.
 *
 * Adapter for a team forum's post list. It mixes post rows with header, slider, league/team link,
 * dismissable-tip and separator rows, and listens for loader and page callbacks.
 *
 * List adapter for a team forum's posts. It also acts as load, status and page listener for its
 * loaders. Besides posts it shows utility rows: a dismissable notice, links to other rooms, a
 * news-feed suggestion, post/management actions and a translation picker.
 */
public class TeamForumPostsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements LoadListener, MessageLoader.StatusListener, ThreadPageLoader3.PageListener {

    /**
     * Row with a fixed separator layout. Binding and the footer do nothing.
     * Static divider row inflated from forum_post_separator. All of its binding hooks do nothing.
     * Row with a fixed separator layout; it binds no data and ignores clicks.
     */
    public class SeparatorHolder extends MediaHolder<Post> {
        public SeparatorHolder(ViewGroup group) {
            super(group, R.layout.forum_post_separator);
        }

        @Override
        protected void onBind(Post item, int position, Contact user, Room forum) {}

        @Override
        protected void onItemClick(View view, Post item) {}

        @Override
        protected void prepareBinding() {

        }
    }

    /**
     * Besides naming the class, this string is the marker VHForumItemNew puts in LinkedHeader.url.
     * moreOptionsThread compares url with ==, so only this very String instance opens the options
     * sheet.
     */
    public static final String TAG = TeamForumPostsAdapter.class.getSimpleName();
    /**
     * Also a synthetic row id; it is used for the retry row.
     * Sentinel ids are compared with equals, so every sentinel must differ from the others and
     * from real thread ids.
     */
    public static final Long RETRY_ID = -1223L;
    /**
     * Loaded once when the class loads and shared by every adapter instance; language lookups
     * search this list.
     * Loaded once for the class and shared by every holder. The header looks up the saved
     * translation language in this list.
     * Shared by every adapter instance. Language lookups below use indexOf with a probe that
     * carries only the language code, so a match depends on how Location2 compares entries.
     */
    static final List<Location2> LANGUAGES = LanguageList.getLanguages();
    /**
     * The loading footer row. addLoadingItem creates it as a placeholder with id CachedThread,
     * which getItemViewType turns into view type 8 (ViewHolderLoading). showFooter appends it, and
     * ViewHolderLoading removes it once loadState is STATE_REMOVE. Every lookup passes this same
     * object to indexOf.
     */
    Post loadingItem;
    /**
     * The team that is the focus of this forum.
     */
    FutbolBaseTeam team;

    /**
     * Receives the edit menu action: when set, handleMenuAction calls onItemClicked(thread, 0) on
     * it.
     */
    private LinkListener listener;
    /**
     * Told onPositionChanged(0) each time mergePosts has worked through a non-empty result.
     */
    private PositionListener postListener;
    /**
     * loadTask is the running page loader, either a MessageLoader or a ThreadPageLoader3.
     * refreshTask is the extra page-1 loader that inserts new posts at the top. onPostsLoaded and
     * onLoadAborted set loadTask to null, and refreshTask's own callbacks do the same for it.
     * loadInitialPosts does nothing while either of them is non-null.
     */
    private AsyncTask<Integer, Void, Pair<Boolean, List<Post2>>> loadTask, refreshTask;
    /**
     * Loads the promoted posts of the forum.
     */
    private LoadAdsTask threadLoader;
    private AsyncTask<Integer, Void, Pair<Boolean, List<Post2>>> pageTask;
    /**
     * Cancelled by cancelTasks during drags and by cancelAndClearTasks. The vote and thread-view
     * callbacks set it back to null.
     */
    private BaseLoadTask adapterHelper;
    /**
     * Told onShow when an expanded post row is collapsed and onHide when a post row is expanded.
     */
    private VisibilityListener listener2;
    /**
     * Fallback team used when reporting clicks on promoted posts.
     */
    private FutbolBaseTeam forumTeam;

    /**
     * Placeholder ids. Lookups build a bare Post carrying only one of these ids and expect
     * items.indexOf to match the real row, so each id must stay unique. countRealPosts probes each
     * id, so a new placeholder id needs a probe there too.
     * Negative ids mark synthetic rows. They are found with indexOf on a probe Post carrying the
     * same id.
     * Fixed negative ids mark rows that are not posts.
     * Synthetic rows use fixed negative ids, one value per row kind.
     * Synthetic row ids are negative and kept distinct from one another.
     */
    // Ids of the synthetic (non-post) rows of the list
    // Ids reserved for synthetic list items
    final Long headerId = -100L;
    /**
     * An expanded row with this id must be a RankedItem. getItemViewType casts it and maps rank 1
     * or 2 to view types 1 or 2, which ViewHolderDismissable draws. removeLoadingItems removes
     * such a row and updateItemStates rebinds it.
     */
    final Long loadingId = -200L;
    /**
     * Id of loadingItem, the loading footer. countRealPosts finds that row through the loadingItem
     * object itself rather than through a probe.
     */
    final Long CachedThread = -300L;
    /**
     * Row drawn as view type 9 by ViewHolderSlidingImagesHeader, which builds its slides from
     * loadedPosts.
     */
    final Long BANNER_ID = -400L;
    /**
     * Id of the RankedItem that insertForumPrompt adds. It has the same value as ERROR_ID, so
     * getItemViewType gives that row view type 13.
     */
    final Long PROMPT_ID = -500L;
    /**
     * Added by resetForTeam right after the header when the forum is a team forum. It gets view
     * type 14 and is drawn by ViewHolderBackToMainForum.
     */
    final Long TEAM_HEADER_ID = -600L;
    /**
     * Row added by showEndOfList and drawn as view type 15 by ViewHolderSuggestSources.
     */
    final Long ERROR_ID2 = -800L;
    /**
     * View type 16, drawn by ViewHolderGoToTransfersForum.
     */
    final Long FOOTER_ID = -900L;
    /**
     * Added by resetForTeamWithSettings; view type 18, drawn by ViewHolderLeagueNews. When this
     * row is listed, setLoadingRow and insertForumPrompt insert their rows right after it.
     */
    final Long DIVIDER_ID = -1100L;
    /**
     * Added by both resets when a team is selected and headerStyle is not 12. It gets view type 21
     * and is drawn by ViewHolderTranslate.
     */
    final Long ADS_ID = -1200L;
    final String forumTitle = "125";
    /**
     * The forum key passed to the loading tasks.
     */
    final String forumKey = "247";
    /**
     * Source of the slides in ViewHolderSlidingImagesHeader. The resets clear it and the slider
     * reads it, each while holding its lock.
     */
    final List<Post2> loadedPosts = new ArrayList<>();

    /**
     * The list items in the adapter.
     */
    private final List<Post> items = new ArrayList<Post>();
    /**
     * The page number of the next items to be loaded in the adapter.
     */
    int page = 1;
    int hashKey = 0;
    /**
     * Team accent colour. 0 means no colour is known, and the holders recolour their views only
     * when it is non-zero. Set by the resets and recomputed by updateItemStates.
     */
    int accentColor = 0;
    /**
     * Set by setHeaderOffset and never below 0. While it is above 0, ViewHolderHeaderSimple2 tints
     * its chat icon with the accent and turns on the badge pulse.
     */
    int bottomPosition = 0;

    /**
     * The Room linked to this forum.
     * An alternative room, used for sort mode 1.
     */
    Room forum = null, alternateForum = null;
    /**
     * The id of the focal thread that this forum is linked to.
     */
    Long forumId = null;
    FutbolBaseTeam currentTeam = null;
    String pendingTitle = null;
    /**
     * Role of the current user in the forum, set through setTopMatch. The header holders and
     * ViewHolderPostInNews compare its level with MemberRole.ADVANCED_MEMBER and
     * MemberRole.MANAGER to decide whether the posting and management actions show.
     */
    MemberRole userRole = null;
    /**
     * Stored by setFeaturedMatch, which also redraws the whole list when the level changes.
     */
    MemberRole featuredMatch = null;
    /**
     * Queue of promoted posts. The LoadAdsTask started in loadPosts fills it through
     * addPromotedPosts, which skips posts already queued. pollPendingPost takes from its head
     * while holding its lock. It stays null until the first batch arrives, and the resets set it
     * back to null.
     */
    List<Post2> threads = null;

    /**
     * The selected adapter's items.
     */
    Set<Post> selectedItems = new HashSet<Post>();
    /**
     * First link previews of the threads appended so far. onPostsLoaded skips a new thread whose
     * first link is already here, so each link is listed once. Both resets clear it.
     */
    List<LinkPreview> attachments = new ArrayList<>();

    /**
     * Defines the view state of the list's footer bar.
     */
    private ListItemState loadState = ListItemState.STATE_LOADING;
    /**
     * True while the loader reports more pages. The scroll listener asks for the next page only
     * while this is true and loading is false.
     */
    private boolean hasMore = false;
    /**
     * Set when a page load is started.
     */
    private boolean loading = false;
    /**
     * Reply state per thread, keyed by thread id.
     * One CommentCounter per post id. It is created on the first bind and never replaced, so its
     * pager and expanded state outlive view recycling.
     * Per-thread reply counters keyed by thread id, shared by all reply holders.
     */
    private androidx.collection.LongSparseArray<CommentCounter> entries = new androidx.collection.LongSparseArray<>();
    /**
     * Written through setShowHeader: onLoadAborted sets it and onPostsLoaded clears it. loadPosts
     * passes it to setUseCache. When onPostsLoaded receives page 1 while it is still set, the
     * cached page is followed by a fresh loadInitialPosts.
     */
    private boolean firstPageLoaded = true;

    /**
     * Set by resetForTeamWithSettings. When true, holders take their button colours from the
     * selected team instead of forumTeam, and the headers skip the news-room posting row.
     */
    private boolean darkTheme = false;
    /**
     * True after resetForTeamWithSettings and false after resetForTeam. It picks
     * AdPlacement.TEAM_NEWS_ARTICLE or TEAM_MAIN_ARTICLE for every promoted-post report.
     */
    private boolean newsMode = false;

    /**
     * Registered by the constructor on the host's RecyclerView. It pauses side loads while the
     * user drags, reports promoted rows when scrolling stops, and requests the next page near the
     * end of the list.
     */
    private final RecyclerView.OnScrollListener scrollListener
            = new RecyclerView.OnScrollListener() {

        // How many rows before the end of the list the next page is requested; onScrolled
        // subtracts it from the item count.
        private final int prefetchDistance = 10;
        @Override
        public void onScrollStateChanged(RecyclerView view, int scrollState) {
            super.onScrollStateChanged(view, scrollState);
            // RecyclerView uses 1 for SCROLL_STATE_DRAGGING and 0 for SCROLL_STATE_IDLE. The
            // settling state, 2, matches neither branch and does nothing here.
            boolean scrolling = scrollState == 1;
            boolean idle = scrollState == 0;
            // Dragging cancels adapterHelper and loadTask2 but leaves loadTask2 set, so once idle,
            // resumeTasks can see it was cancelled and start it again.
            if (scrolling) {
                cancelTasks();
            }
            if (idle) {
                resumeTasks();
                if (layoutHost == null) {
                    return;
                }
                RecyclerView.LayoutManager layoutManager = layoutHost.getLayoutManager();
                // getChildCount counts the views attached to the RecyclerView, so the loop below
                // walks roughly the rows on screen, starting at the first visible position.
                int itemCount = layoutManager.getChildCount();
                int position = 0;
                // GridLayoutManager extends LinearLayoutManager, so grids take this first branch
                // as well.
                if (layoutManager instanceof LinearLayoutManager) {
                    position = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                } else if (layoutManager instanceof GridLayoutManager) {
                    position = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
                }

                // Report a view for every promoted post that is on screen
                for (int x = 0; x < itemCount; x++) {
                    // A null item means the walk has passed the end of the list, and the loop
                    // stops there.
                    Post item = getItem(x + position);
                    if (item == null) {
                        return;
                    }
                    // Only rows wrapping a Post2 that is flagged with BannerFlags.bannerKeys for
                    // forumId are reported; every other row is skipped.
                    if (item.getSource() == null || !(item.getSource() instanceof Post2)) {
                        continue;
                    }
                    Post2 post = (Post2) item.getSource();
                    if (!post.hasBookmark(BannerFlags.bannerKeys, forumId)) {
                        continue;
                    }

                    // Without an application context no report can be built, and the rest of this
                    // pass is abandoned.
                    Context ctx = R360Application.getAppContext();
                    if (ctx == null) return;
                    // Each idle state reports every flagged row still on screen, so the same post
                    // can be reported once per scroll stop.
                    AdReport report = new AdReport(ctx);
                    report.setItemId(post.getId());
                    report.setRequestId("promoted");
                    report.setType(AdEventType.VIEW);
                    if (newsMode) {
                        report.setPlacement(AdPlacement.TEAM_NEWS_ARTICLE);
                    } else {
                        report.setPlacement(AdPlacement.TEAM_MAIN_ARTICLE);
                    }

                    // A missing team, or one with a negative id, falls back to forumTeam for the
                    // report's team fields.
                    FutbolBaseTeam team2 = team;
                    if (team2 == null || team2.getId() < 0) {
                        team2 = forumTeam;
                    }

                    // The report takes the team's external id, then its external league id. When
                    // getExternalLeagueIds has entries, the first one replaces that league id.
                    if (team2 != null) {
                        report.addTimestamp(team2.getExternalId());
                        report.setDuration(team2.getExternalLeagueId());
                        if (team2.getExternalLeagueIds() != null && team2.getExternalLeagueIds().size() > 0) {
                            report.setDuration(team2.getExternalLeagueIds().get(0));
                        }
                    }

                    AdReporter.report(report);
                }
            }
        }

        // Starts the next page load when the last attached row comes within prefetchDistance of
        // the end. Example: with 50 rows the threshold is 40. With 8 attached rows starting at
        // position 31 the sum is 39, below the threshold, so nothing happens. Starting at position
        // 32 the sum is 40, which starts loadNextPage.
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (layoutHost == null) {
                return;
            }
            RecyclerView.LayoutManager layoutManager = layoutHost.getLayoutManager();
            int itemCount = layoutManager.getChildCount();
            int totalItemCount = getItemCount();
            int position = 0;
            if (layoutManager instanceof LinearLayoutManager) {
                position = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            } else if (layoutManager instanceof GridLayoutManager) {
                position = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
            }
            // loading stays true from loadNextPage until a loader callback clears it, so further
            // scroll events cannot queue the same page again.
            if (loading || !hasMore) {
                return;
            }
            totalItemCount -= prefetchDistance;
            if ((itemCount + position) < totalItemCount) {
                return;
            }
            // The load runs from a posted message after this scroll callback has returned.
            // RecyclerView rejects adapter change notifications made inside a scroll callback, and
            // loadPosts notifies through showFooter.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    loadNextPage();
                }
            });

        }
    };
    /**
     * When 12, view type 0 rows use ViewHolderHeaderSimple3 and the resets leave out the ADS_ID
     * row. It is -1 until setHeaderStyle is called.
     */
    private int headerStyle = -1;
    private boolean refreshQueued = false;
    /**
     * The constructor's hasMore argument. ViewHolderHeaderSimple2 shows the official label for a
     * followed team only when it is true.
     */
    private boolean hasMore2 = false;
    private boolean released = false;
    /**
     * A reference to pass to tasks for making callbacks. May point to null at some point in the lifecycle
     * of the task.
     * Held weakly, so the adapter does not keep the activity alive.
     * Held weakly, so the adapter does not keep the activity alive. bind dereferences it without a
     * null check.
     * The activity is held weakly so this adapter does not keep it alive; get() returns null once
     * it is collected, so binding and clicks expect a live activity.
     * Held weakly so the adapter does not keep the activity alive. Every get() here assumes the
     * activity still exists.
     * Held weakly so the adapter does not keep the activity alive; get() returns null once the
     * activity has been collected.
     * Held weakly so the adapter does not keep the activity alive; every use goes through get().
     * Held weakly so the adapter does not keep the activity alive. The holders call get() without
     * a check, so they expect the activity to still exist while rows are bound or clicked.
     * The activity is held weakly, so get() returns null once it has been collected.
     */
    final WeakReference<AbstractActivity> activityRef;
    /**
     * May be null; every use checks it before reaching the RecyclerView or its layout manager.
     */
    private RecyclerHost layoutHost;
    /**
     * Given by the constructor and used as the caption of every IndexedCaption event the holders
     * post.
     */
    private final String source;
    /**
     * The first-page merge task started by loadInitialPosts. cancelTasks cancels it during drags
     * without clearing it, and resumeTasks then starts it again. cancelAndClearTasks, its own
     * callbacks and the vote callbacks set it to null.
     */
    private AsyncTask<Integer, Void, Pair<Boolean, List<Post2>>> loadTask2;
    private RecyclerView.RecycledViewPool viewPool;
	String label;
	private boolean active;
    /**
     * Same value as PROMPT_ID, so it also matches the prompt row from insertForumPrompt. An
     * expanded row with this id gets view type 13 (ViewHolderForumPostDismissable), and
     * removeLoadingItems removes that row by this id.
     */
    final Long ERROR_ID = -500L;
    String searchQuery;
    String sortKey;
    /**
     * Set through setGroupHeader. When true, view type 0 rows use ViewHolderHeaderSimpleGroup,
     * whatever headerStyle says.
     */
    private boolean groupHeader;
    private OnItemActionListener itemListener;
    private boolean loadingInitial;
    String forumName;
    private LoadAdsTask loadAdsTask;
    private AsyncTask<Integer, Void, Pair<Boolean, List<Post2>>> threadsTask;
    // Reserved negative ids
    final Long firstReservedId = -100L;
    final Long secondReservedId = -300L;
    final Long thirdReservedId = -900L;
    Room room;
    Long currentId;
    FutbolBaseTeam selectedTeam;
    String roomName;
    MemberRole defaultRole;
    List<LinkPreview> links;
    private ListItemState listState;
    private String pageKey;
    Post headerItem;
    private PositionListener positionListener;
    private List<Post> postItems;
    int displayMode;
    String title;
    MemberRole alternateRole;
    String externalKey;
    private boolean onReceiver;

    /**
     * Holds the activity weakly, hooks the scroll listener to the host's RecyclerView when a host
     * is given, and creates the loading footer object. The list itself starts empty; rows appear
     * once a reset is called.
     */
    public TeamForumPostsAdapter(AbstractActivity activity, RecyclerHost host, String source, boolean hasMore) {
        super();
        this.hashKey = this.hashCode();

        this.activityRef = new WeakReference<AbstractActivity>(activity);
        this.layoutHost = host;
        this.source = source;
        this.hasMore2 = hasMore;

        if (host != null) {
            host.getRecyclerView().addOnScrollListener(scrollListener);
        }

        // addLoadingItem only creates the footer object; showFooter is what adds it to items.
        addLoadingItem();
    }

    /**
     * Cancels the LoadAdsTask that feeds the promoted-post queue. The reference is kept, and
     * loadPosts replaces it with a new task.
     */
    private void cancelPendingTask() {
        if (threadLoader != null) {
            threadLoader.cancel(true);
        }
    }

    /**
     * Keeps the row just below a thread, found by indexOfPost, in line with the thread. A shared
     * thread that has such a row gets that row's Draft replaced when isDifferentFrom reports a
     * change. A thread that is not shared loses the row and then goes through insertPostItem. A
     * shared thread without such a row gets a new row for its most recent comment, inserted at
     * indexOfItem when isExpanded accepts it. Callers already hold the items lock, and Java locks
     * are re-entrant.
     */
    private void updatePost(Post2 post) {
        synchronized (items) {
            Post h = new Post(post);
            // A fresh wrapper is enough here, because indexOfPost starts from items.indexOf of
            // this wrapper.
            int position = indexOfPost(h);
            if (position >= 0) {
                if (post.isSharedWithOthers()) {
                    Post reply = getItem(position);
                    // The row found here is read as a reply row whose source is a Draft.
                    Draft draft = (Draft) reply.getSource();
                    if (draft.isDifferentFrom(post.getMostRecentComment())) {
                        reply.setSource(post.getMostRecentComment());
                        notifyItemChanged(position);
                    }
                }
                else {
                    // The removal comes before insertPostItem, so the index that method computes
                    // sees the list without this row.
                    items.remove(position);
                    notifyItemRemoved(position);
                    insertPostItem(post);
                }
            }
            else {
                if (post.isSharedWithOthers()) {
                    Post p = new Post();
                    p.setSource(post.getMostRecentComment());
                    p.setId(post.getMostRecentComment().getId());
                    p.setParent(post);
                    // isExpanded checks selectedItems, so this asks whether the new reply wrapper
                    // itself counts as selected.
                    if (isExpanded(p)) {
                        // indexOfItem returns the slot below the thread, past its reply and child
                        // rows and before the row whose id is the thread id followed by 247.
                        position = indexOfItem(h);
                        if (position >= 0) {
                            if (post.isSharedWithOthers()) {
                                items.add(position, p);
                                notifyItemInserted(position);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Only cancels. The fields keep their references until the load callbacks set them to null.
     */
    private void cancelLoadTasks() {
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        if (refreshTask != null) {
            refreshTask.cancel(true);
        }
    }


    /**
     * Adds the dismissable prompt row for a team forum unless the current user has dismissed it.
     * The preference is read with a default of true from a per-user store named after the user's
     * nickname. The row goes after DIVIDER_ID, else after headerId, else at the top. No check is
     * made for an existing prompt row; removeLoadingItems removes it just before calling this.
     */
    private void insertForumPrompt() {
        Contact firstUser = AppPreferences.getCurrentUserFromContext(activityRef.get());
        if (forum == null || firstUser == null) {
            return;
        }

        if (!AppPreferences.isTeamForum(this.activityRef.get(), forum.getId())) {

            return;
        }

        // ViewHolderForumPostDismissable writes false under dismissableMessageKey(getKey() +
        // getRank()). The RankedItem built below has key TEAM_FORUM_POST_ and rank 1, so that
        // write lands on the same TEAM_FORUM_POST_1 key read here, and the prompt stays away from
        // then on.
        if (PrefsStore.getBooleanWithContext(InviteSharer.dismissableMessageKey("TEAM_FORUM_POST_1"), true, "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_" + firstUser.getNickname2(), this.activityRef.get())) {
            Post divider = new Post();
            divider.setId(DIVIDER_ID);
            int position = items.indexOf(divider);
            if (position < 0) {
                Post loaded = new Post();
                loaded.setId(headerId);
                position = items.indexOf(loaded);
                if (position < 0) {
                    position = 0;
                }
                else {
                    position++;
                }
            }
            else {
                position++;
            }
            // setExpanded(true) sends this row through the id checks in getItemViewType. There its
            // id shares the ERROR_ID value and yields view type 13.
            RankedItem header = new RankedItem("TEAM_FORUM_POST_", 1);
            header.setExpanded(true);
            header.setId(PROMPT_ID);
            items.add(position, header);
            this.notifyItemInserted(position);
        }
    }


    /**
     * Merges a fresh first page into the list without reloading it. Threads not yet listed are
     * gathered and inserted together below the pinned rows. A listed thread whose
     * remaining-comment count or total points changed has its row replaced, and when that row is
     * on screen its text views are patched in place. postListener is told position 0 at the end.
     */
    private void mergePosts(List<Post2> posts) {
        if (posts == null || posts.size() <= 0) {
            return;
        }
        final List<Post> toAppend = new ArrayList<Post>();
        Post2 post2 = null;

        int index = 0;
        int count = 0;
        int previousCount = 0;
        Long previousLikes = 0L, likesTotal = 0L;
        CommentCounter counter = null;
        boolean updated = false, likesUpdated = false;
        for (final Post2 post1 : posts) {
            Post post = new Post(post1);
            // items.indexOf on a new wrapper finds the listed row for the same thread.
            index = items.indexOf(post);
            if (index < 0) {
                toAppend.add(post);
            }
            else {
                updated = false;
                likesUpdated = false;
                // A throwaway counter computes the fresh count from this post. The stored counter
                // in entries still holds the old count, because cacheThread runs only further
                // down. Example: getReplyCount 5 and getLoadedCount 1 give 5 - 1 - 1 = 3, and a
                // stored count of 2 marks the row as updated.
                counter = new CommentCounter(post1);
                count = counter.getCount();
                if (count < 0) {
                    count = 0;
                }

                // A thread with no stored counter compares against 0, so any remaining comments
                // count as a change.
                counter = entries.get(post1.getId());
                if (counter != null) {
                    previousCount = counter.getCount();
                } else {
                    previousCount = 0;
                }
                if (previousCount != count) {
                    updated = true;
                }

                // The listed row is read as a Post2 wrapper so its old total points can be
                // compared.
                post2 = (Post2) items.get(index).getSource();
                previousLikes = post2.getTotalPoints();
                // Null points on either side count as 0, so null against 0 is no change.
                if (previousLikes == null) previousLikes = 0L;
                likesTotal = post1.getTotalPoints();
                if (likesTotal == null) likesTotal = 0L;

                if (!previousLikes.equals(likesTotal)) {
                    likesUpdated = true;
                }

                // Either change replaces the listed wrapper and refreshes the stored counter, even
                // when the row is off screen.
                if (updated || likesUpdated) {
                    items.set(index, post);
                    cacheThread(post1);
                    if (layoutHost != null) {
                        // findViewByPosition returns null for rows that are not laid out, and
                        // those rows rely on their next bind. Visible rows are patched directly
                        // without notifyItemChanged.
                        View view = layoutHost.getLayoutManager().findViewByPosition(index);
                        if (view != null) {
                            if (likesUpdated) {
                                View likes = view.findViewById(R.id.points_small);
                                View likesBanner = view.findViewById(R.id.arrows_wrapper);
                                if (likes != null && likes instanceof TextView) {
                                    // A single-character figure is padded with a space on each
                                    // side, so 7 is shown as " 7 ".
                                    String likesText = "" + FormatUtils.abbreviateNumber(likesTotal);
                                    if(likesText.length() == 1) {
                                        likesText = " " + likesText + " ";
                                    }

                                    this.loadImageInBackground((TextView)likes, likesBanner, likesText);
                                }
                            }
                            if (updated) {
                                View commentsTxt = view.findViewById(R.id.comments_count);
                                View commentsBanner = view.findViewById(R.id.comments_wrapper);
                                if (commentsTxt != null && commentsTxt instanceof TextView) {
                                    commentsTxt.setVisibility(View.VISIBLE);
                                    // One remaining comment uses the singular string. Any other
                                    // count, 0 included, uses count_more_comments with {count}
                                    // replaced.
                                    if (count == 1) {
                                        String one = this.activityRef.get().getResources().getString(R.string.one_more_comment);
                                        loadImageInBackground((TextView) commentsTxt, commentsBanner, one);
                                    }
                                    else {
                                        String more = this.activityRef.get().getResources().getString(R.string.count_more_comments).replace("{count}", "" + count);
                                        loadImageInBackground((TextView) commentsTxt, commentsBanner, more);
                                    }
                                    // replacePost swaps in the same Post2 again, keeps the listed
                                    // item's archived and display state, rebinds the row and marks
                                    // its counter, so the next fetchThreadReplies loads the
                                    // replies again.
                                    replacePost(post1);
                                }
                            }
                        }
                    }
                }
            }
        }

        if (toAppend.size() > 0) {
            // New threads go right below the leading synthetic and pinned rows.
            int position = firstUnloadedIndex();
            if (position < 0) {
                position = 0;
            }
            // The whole batch keeps its fetched order and is announced with one
            // notifyDataSetChanged.
            items.addAll(position, toAppend);
            this.notifyDataSetChanged();
        }

        if (this.postListener != null) {
            this.postListener.onPositionChanged(0);
        }
    }


    /**
     * True when no row has this id, searching with findById.
     */
    private boolean isMissingId(Long id) {
        Post existing = findById(id);
        return existing == null;
    }

    /**
     * Linear scan under the items lock that compares ids directly rather than going through
     * indexOf; a null id never matches.
     */
    private Post findById(Long id) {
        synchronized (items) {
            for (final Post post : items) {
                if (id != null && id.equals(post.getId())) {
                    return post;
                }
            }
            return null;
        }
    }

    /**
     * Finds the first row below a thread, stepping past rows whose id is the thread id followed by
     * 125. It returns that row's index only when the row has a source and its parent is the
     * thread. Example: thread 42 at 3, row 42125 at 4 and a reply with parent 42 at 5 give 5. If
     * index 5 held another thread the result would be -1, as it is when the list ends first.
     */
    private int indexOfPost(Post post) {
        int position = items.indexOf(post);
        Post post2;
        // When the thread is not listed, indexOf gives -1 and the scan starts at index 0.
        position++;
        do {
            if (position >= items.size()) {
                return -1;
            }

            post2 = this.getItem(position);
            if (!hasSuffix125(post2, post.getId())) {
                break;
            }
            position++;
        } while (true);

        // The parent comparison uses post.getSource(), so the wrapper passed in must carry its
        // Post2.
        if ((post2 != null) && (post2.getSource() != null)
                && (post2.getParent() != null)
                && post2.getParent().getId().equals(post.getSource().getId()))
        {
            return position;
        }

        return -1;
    }

    /**
     * Returns how many of the probed synthetic rows are present, as size minus countRealPosts,
     * clamped at 0. togglePinned inserts an unstarred thread at this index, which lands just past
     * those rows when they all lead the list.
     */
    private int postCount() {
        int count = items.size() - countRealPosts();
        if (count < 0) {
            count = 0;
        }

        return count;
    }

    // Number of leading items before the first post that is not pinned
    private int firstUnloadedIndex() {
        int position = 0;
        Post post = null;
        int size = items.size();
        for (int i = 0; i < size; i++) {
            post = items.get(i);
            // Rows that do not wrap a Post2 always count, wherever they are, until the first
            // unpinned thread. Example: header, ads row, pinned A and unpinned B give 3. A list
            // with no unpinned thread gives its full size.
            if ((post.getSource() == null) || !(post.getSource() instanceof Post2)) {
                position++;
                continue;
            }

            Post2 post2 = (Post2) post.getSource();
            if (!post2.isPinned()) {
                break;
            }

            position++;
        }

        return position;
    }

    private int indexOfItem(Post post) {
        int position = items.indexOf(post);
        Post item = null;

        position++;
        int base = position;
        for (;position < items.size(); position++) {
            item = this.getItem(position);
            if (item != null && item.getSource() != null && (item.getSource() instanceof Draft)) {
                base++;
                continue;
            }

            if ((item != null) && (item.getParent() != null)
                    && item.getParent().getId().equals(post.getSource().getId()))
            {
                if (hasSuffix247(item, post.getId())) {
                    break;
                }

                base++;
                continue;
            }
            else {
                break;
            }
        }

        return base;
    }


    private Post2 pollPendingPost() {
        if (threads == null) {
            return null;
        }
        synchronized (threads) {
            if (threads.size() > 0) {
                return threads.remove(0);
            }
            else {
                return null;
            }
        }
    }


    // Size of the list without the loading item and the placeholder items
    private int countRealPosts() {
        int count = items.size();
        if (count > 0) {
            if (items.indexOf(loadingItem) >= 0) {
                count--;
            }

            Post probe = new Post();
            probe.setId(headerId);
            if (items.indexOf(probe) >= 0) {
                count--;
            }

            probe = new Post();
            probe.setId(BANNER_ID);
            if (items.indexOf(probe) >= 0) {
                count--;
            }

            probe = new Post();
            probe.setId(loadingId);
            if (items.indexOf(probe) >= 0) {
                count--;
            }

            probe = new Post();
            probe.setId(PROMPT_ID);
            if (items.indexOf(probe) >= 0) {
                count--;
            }

            probe = new Post();
            probe.setId(TEAM_HEADER_ID);
            if (items.indexOf(probe) >= 0) {
                count--;
            }

            probe = new Post();
            probe.setId(FOOTER_ID);
            if (items.indexOf(probe) >= 0) {
                count--;
            }

            probe = new Post();
            probe.setId(ERROR_ID2);
            if (items.indexOf(probe) >= 0) {
                count--;
            }

            probe = new Post();
            probe.setId(RETRY_ID);
            if (items.indexOf(probe) >= 0) {
                count--;
            }

            probe = new Post();
            probe.setId(DIVIDER_ID);
            if (items.indexOf(probe) >= 0) {
                count--;
            }

            probe = new Post();
            probe.setId(ADS_ID);
            if (items.indexOf(probe) >= 0) {
                count--;
            }
        }
        return count;
    }

    private boolean hasSuffix247(Post post, Long cachedThread) {
        return post.getId() != null && post.getId().equals(Long.valueOf(cachedThread.toString() + "247"));
    }

    private boolean hasSuffix125(Post post, Long cachedThread) {
        return post.getId() != null && post.getId().equals(Long.valueOf(cachedThread.toString() + "125"));
    }

    private void loadNextPage() {
        loading = true;
        loadPosts(++page);
    }

    @SuppressWarnings("rawtypes")
    private ArrayList<Draft> fetchThreadReplies(final Post2 parent, boolean isRefresh, ThreadMessagesTask.OnThreadMessagesListener listener) {
        CommentCounter counter;
        if (entries.indexOfKey(parent.getId()) >= 0) {
            counter = entries.get(parent.getId());
        } else {
            counter = new CommentCounter(parent);
            entries.put(parent.getId(), counter);
        }
        if (!counter.visible && counter.getComments() != null) {
            return counter.getComments();
        }
        final CommentCounter captured = counter;
        ThreadMessagesTask task = new ThreadMessagesTask(activityRef.get(), parent, Integer.MAX_VALUE, new ThreadMessagesTask.OnThreadMessagesListener() {
            @Override
            public void onLoaded(Pair<Boolean, List<Draft>> posts, int start, int count) {
                if (captured != null) {
                    captured.setComments((ArrayList) posts.second);
                    captured.visible = false;
                }
                if (listener != null) {
                    listener.onLoaded(posts, start, count);
                }
            }

            @Override
            public void onFailure() {
                if (listener != null) {
                    listener.onFailure();
                }
            }
        });
        task.setSilent(isRefresh);
        task.setSortAscending(false);
        task.setExcludeOwn(true);
        task.setHideLikes(true);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[]{1});
        return null;
    }

    private void addPromotedPosts(List<Post2> threads) {
        if (this.threads == null) {
            this.threads = new ArrayList<>();
        }
        synchronized (this.threads) {
            if (threads != null && threads.size() > 0) {

                for (Post2 item : threads) {
                    if (!this.threads.contains(item)) {
                        this.threads.add(item);
                    }
                }
            }
        }
    }

    private void openLink(String url) {
        if (url == null) {
            return;
        }
        // YouTube links are not handled here.
        if (AppUtils.isYoutubeUrl(url)) {
            return;
        }
        AppUtils.setTitleText(activityRef.get(), url);
    }

    final void togglePinned(Post2 post2) {
        boolean wasFlagged = post2.isStarred();
        post2.setStarred(!post2.isStarred());
        final Post post = new Post();
        post.setSource(post2);
        post.setId(post2.getId());

        CommentCounter counter;
        if (entries.indexOfKey(post2.getId()) >= 0) {
            counter = entries.get(post2.getId());
        } else {
            counter = new CommentCounter(post2);
            entries.put(post2.getId(), counter);
        }

        if (isExpanded(post)) {
            selectedItems.remove(post);
            removeRepliesFor(post, null);
        }

        if (wasFlagged) {
            synchronized (items) {
                int pos = items.indexOf(post);
                items.remove(pos);
                notifyItemRemoved(pos);
            }
            synchronized (items) {
                int pos = firstUnloadedIndex();
                items.add(pos, post);
                notifyItemInserted(pos);
            }
        } else {
            synchronized (items) {
                int pos = items.indexOf(post);
                items.remove(pos);
                notifyItemRemoved(pos);
            }
            synchronized (items) {
                int pos = postCount();
                items.add(pos, post);
                notifyItemInserted(pos);
            }
        }
    }

    /**
     * Reports clicks on promoted posts and opens the link, YouTube links in the player.
     */
    private void openPostLink(Post2 post, String url) {
        if (url == null) {
            return;
        }
        if (post.hasBookmark(BannerFlags.bannerKeys, forumId)) {
            Context context = R360Application.getAppContext();
            if (context == null) {
                return;
            }
            AdReport report = new AdReport(context);
            report.setItemId(post.getId());
            report.setRequestId("promoted");
            report.setType(AdEventType.CLICK);
            if (newsMode) {
                report.setPlacement(AdPlacement.TEAM_NEWS_ARTICLE);
            } else {
                report.setPlacement(AdPlacement.TEAM_MAIN_ARTICLE);
            }

            FutbolBaseTeam team = this.team;
            if (team == null || team.getId() < 0L) {
                team = this.forumTeam;
            }
            if (team != null) {
                report.addTimestamp(team.getExternalId());
                report.setDuration(team.getExternalLeagueId());
                if (team.getExternalLeagueIds() != null && team.getExternalLeagueIds().size() > 0) {
                    report.setDuration(team.getExternalLeagueIds().get(0));
                }
            }

            AdReporter.report(report);
        }

        if (AppUtils.isYoutubeUrl(url)) {
            String videoId = AppUtils.extractVideoId(url);
            if (videoId != null && videoId.trim().length() > 0) {
                String packageName = activityRef.get().getPackageName();
                String cls = packageName + "." + YouTubePlayerActivity.class.getSimpleName();
                Intent intent = new Intent();
                intent.setPackage(packageName);
                intent.putExtra("youtubeToken", videoId);
                intent.setComponent(new ComponentName(packageName, cls));
                activityRef.get().startActivity(intent);
                activityRef.get().overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
                return;
            }
        }

        AppUtils.openUrlInCustomTab(activityRef.get(), url);
    }

    private void insertPostItem(Post2 threadId) {
        Post post2 = new Post();
        post2.setId(Long.valueOf(threadId.getId().toString() + "247"));
        post2.setParent(threadId);
        int pos = items.indexOf(post2);
        if (pos >= 0) {
            notifyItemChanged(pos);
        } else {
            Post post = new Post(threadId);
            if (isExpanded(post) && threadId.isSharedWithOthers() && !threadId.isPersonal()) {
                synchronized (items) {
                    pos = indexOfItem(post);
                    items.add(pos, post2);
                    notifyItemInserted(pos);
                }
            }
        }
    }

    private void hideFooter() {
        loadState = ListItemState.STATE_REMOVE;
        int endingIndex = items.indexOf(loadingItem);
        if (endingIndex >= 0) {
            notifyItemChanged(endingIndex);
        }
    }

    private void removeRepliesFor(Post post, final TextView view) {
        synchronized (items) {
            int pos = items.indexOf(post) + 1;
            List<Post> remove = new ArrayList<>();
            if (pos >= 0) {
                for (int i = pos; i < items.size(); i++) {
                    Post next = getItem(i);
                    if (next != null && next.getSource() != null && next.getSource() instanceof Draft) {
                        remove.add(next);
                    } else if (next != null && next.getParent() != null && next.getParent().getId().equals(post.getSource().getId())) {
                        remove.add(next);
                    } else {
                        break;
                    }
                }
            }
            if (remove.size() > 0) {
                items.removeAll(remove);
                notifyItemRangeRemoved(pos, remove.size());
                if (view != null) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            view.setMaxLines(2);
                        }
                    }, 20L);
                }
            }
        }
    }

    private void showFooter() {
        Post item = loadingItem;
        int pos = items.indexOf(item);
        if (pos >= 0) {
            notifyItemChanged(pos);
        } else {
            items.add(item);
            notifyItemInserted(getItemCount() - 1);
        }
    }

    private void loadPosts(int page) {
        if (page == 1) {
            clearCallbacks();
        }

        if (forumId != null) {
            cancelPendingTask();
            threadLoader = new LoadAdsTask(activityRef.get(), forumId, new String[]{"promoted"}, new LoadAdsTask.OnAdsLoadedListener() {
                @Override
                public void onAdsLoaded(List<Post2> threads) {
                    addPromotedPosts(threads);
                }
            });
            threadLoader.setLoadAll(Boolean.TRUE);
            threadLoader.setPageNumber(page);
            threadLoader.start();
        }

        loadState = ListItemState.STATE_LOADING;
        showFooter();
        cancelLoadTasks();
        Room room = forum;
        boolean isTeamForum = false;
        if (team != null
                || RoomPermissions.isPostable(room) || (forum != null && AppPreferences.isTeamWithGroup(activityRef.get(), forum.getId()))) {
            int forumSortMode = AppPreferences.getForumSortMode(activityRef.get(), forum);
            if (forumSortMode == 3) {
                AppPreferences.attachTeamToRoom(activityRef.get(), forum);
                BaseTeam team2 = team;
                if (team2 == null && forum != null) {
                    team2 = (FutbolBaseTeam) forum.getLastMessage();
                }

                if (team2 != null && team2.isFollows()) {
                    room = AppPreferences.getOfficialRoom(activityRef.get());
                    if (room == null) {
                        room = AppPreferences.getNewsRoom(activityRef.get());
                    }
                } else {
                    isTeamForum = true;
                }
            } else {
                if (forumSortMode == 1 && alternateForum != null) {
                    room = alternateForum;
                }
            }
        }

        if (isTeamForum) {
            loadTask = new ThreadPageLoader3(activityRef.get(), forumId, forumKey, "promoted", this);
            ((ThreadPageLoader3) loadTask).setListener(this);
            loading = true;
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[]{page});
        } else {
            if (page == 1) {
                refreshTask = new MessageLoader(activityRef.get(), forumKey, null, null, null, 1, room, false, false, false, null, new MessageLoader.StatusListener() {
                    @Override
                    public void onLoadAborted() {
                        refreshTask = null;
                    }

                    @Override
                    public void onPostsLoaded(Pair<Boolean, List<Post2>> posts, int start, int count) {
                        try {
                            synchronized (items) {
                                int pos = 0;
                                final int baseIndex = firstUnloadedIndex();
                                for (Post2 post : posts.second) {
                                    if (isMissingId(post.getId())) {
                                        final Post post2 = new Post();
                                        post2.setSource(post);
                                        post2.setId(post.getId());
                                        items.add(baseIndex, post2);
                                        pos++;

                                        cacheThread(post);
                                    }
                                }
                                if (pos > 0) {
                                    notifyItemRangeInserted(baseIndex, pos);
                                }
                            }
                        } finally {
                            refreshTask = null;
                        }
                    }
                });
                ((MessageLoader) refreshTask).setStayOnTop(Boolean.TRUE);
                ((MessageLoader) refreshTask).setSkipFetch(true);
                ((MessageLoader) refreshTask).setWithoutLikes(true);
                ((MessageLoader) refreshTask).setTeam(team);
                ((MessageLoader) refreshTask).setDelayMs(1500);
                ((MessageLoader) refreshTask).setNotifyEnabled(false);
                refreshTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[]{page});
            }

            loadTask = new MessageLoader(activityRef.get(), forumKey, null, null, null, 1, room, false, false, false, null, this);
            ((BaseTask) loadTask).setListener(this);
            ((MessageLoader) loadTask).setStayOnTop(Boolean.FALSE);
            ((MessageLoader) loadTask).setWithoutLikes(true);
            ((MessageLoader) loadTask).setPageSize(20);
            ((MessageLoader) loadTask).setTeam(team);
            ((MessageLoader) loadTask).setUseCache(firstPageLoaded);

            loading = true;
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[]{page});
        }
    }

    private void setLoadingRow(boolean show) {
        if (show) {
            synchronized (items) {
                Post post = new Post();
                post.setExpanded(true);
                post.setId(RETRY_ID);
                if (items.indexOf(post) < 0) {
                    final int pos;
                    Entity divider = new Post();
                    divider.setId(DIVIDER_ID);
                    pos = items.indexOf(divider);
                    if (pos < 0) {
                        final Entity header = new Post();
                        header.setId(headerId);
                        int headerPos = items.indexOf(header);
                        if (headerPos < 0) {
                            headerPos = 0;
                        } else {
                            headerPos += 1;
                        }
                        items.add(headerPos, post);
                        notifyItemInserted(headerPos);
                    } else {
                        items.add(pos + 1, post);
                        notifyItemInserted(pos + 1);
                    }
                }
            }
        } else {
            synchronized (items) {
                Post post = new Post();
                post.setExpanded(true);
                post.setId(RETRY_ID);
                int start = items.indexOf(post);
                if (start >= 0) {
                    items.remove(start);
                    notifyItemRemoved(start);
                }
            }
        }
    }

    private void showEndOfList() {
        Post post = new Post();
        post.setExpanded(true);
        post.setId(ERROR_ID2);
        int pos = items.indexOf(post);
        if (pos < 0) {
            Post anchor = new Post();
            anchor.setExpanded(true);
            anchor.setId(RETRY_ID);
            int anchorPos = items.indexOf(anchor);
            if (anchorPos < 0) {
                anchor.setId(headerId);
                anchorPos = items.indexOf(anchor);
            }

            items.add(anchorPos + 1, post);
            notifyDataSetChanged();
        } else {
            notifyItemChanged(pos);
        }
    }

    private void loadImageInBackground(TextView messageView, View rootView, String className) {
        if (messageView != null && rootView != null) {
            final Handler handler = new Handler();
            new Thread(new HighlightTask(this, rootView, handler, messageView, className)).start();
        }
    }

    /**
     * Cancels the running load tasks.
     */
    public void refresh() {
        cancelLoadTasks();
        cancelAndClearTasks();
        cancelPendingTask();
    }

    /**
     * Loads the first page again, unless a load is running, and merges the result into the list.
     */
    public void loadInitialPosts() {
        clearCallbacks();

        if (loadTask2 != null || loadTask != null || refreshTask != null) {
            return;
        }
        Room room = forum;
        boolean isTeamForum = false;
        if (team != null
                || RoomPermissions.isPostable(room) || (forum != null && AppPreferences.isTeamWithGroup(activityRef.get(), forum.getId()))) {
            int forumSortMode = AppPreferences.getForumSortMode(activityRef.get(), forum);
            if (forumSortMode == 3) {
                isTeamForum = true;
            } else {
                if (forumSortMode == 1 && alternateForum != null) {
                    room = alternateForum;
                }
            }
        }
        if (isTeamForum) {
            return;
        }
        loadTask2 = new MessageLoader(activityRef.get(), forumKey, null, null, null, 1, room, false, false, false, null, new MessageLoader.StatusListener() {
            @Override
            public void onLoadAborted() {
                loadTask2 = null;
            }

            @Override
            public void onPostsLoaded(Pair<Boolean, List<Post2>> posts, int start, int count) {
                if (posts.second != null) {
                    mergePosts(posts.second);
                }

                loadTask2 = null;
            }
        });

        if (loadTask2 instanceof MessageLoader) {
            ((MessageLoader) loadTask2).setNotifyEnabled(false);
            ((MessageLoader) loadTask2).setStayOnTop(Boolean.FALSE);
            ((MessageLoader) loadTask2).setWithoutLikes(true);
            ((MessageLoader) loadTask2).setPageSize(20);
            ((MessageLoader) loadTask2).setTeam(team);
            ((MessageLoader) loadTask2).setUseCache(false);
        }

        loadTask2.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[]{1});
    }

    public Post getItem(int position) {
        if (position >= 0 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    public void cancelTasks() {
        AsyncTask helper = adapterHelper;
        if (helper != null) {
            helper.cancel(true);
        }
        AsyncTask<Integer, Void, Pair<Boolean, List<Post2>>> task = loadTask2;
        if (task != null) {
            task.cancel(true);
        }
    }

    /**
     * Starts the first-page load again when cancelTasks stopped it during a drag.
     */
    public void resumeTasks() {
        if (loadTask2 != null && loadTask2.isCancelled()) {
            loadTask2 = null;
            loadInitialPosts();
        }
    }

	@Override
	public int getItemCount() {
		return items.size();
	}

	public void updatePostStatus(PostDraft draft) {
		Post draftItem = new Post();
		draftItem.setSource(draft);
		draftItem.setId(draft.getId());

		Post qItem = null;
		if (draft.getMainLocation() != null) {
			qItem = new Post();
			Post2 thread = draft.getMainLocation();
			qItem.setSource(thread);
			if (thread.getOriginalId() != null && thread.getOriginalId() > 0L) {
				qItem.setId(thread.getOriginalId());
			} else {
				qItem.setId(thread.getId());
			}
		}

		// if the item is already there
		int idx = items.indexOf(draftItem);
		if (qItem != null) {
			//already has a resolved main thread
			if (items.indexOf(qItem) < 0) {
				if (idx >= 0) {
					synchronized (items) {
						items.set(idx, qItem);
					}
				} else {
					// add the qItem anyway
					items.add(firstUnloadedIndex(), qItem);
				}
			} else {
				if (idx >= 0) {
					//remove the draft if valid qItem is already present
					items.remove(idx);
				}

			}
			hideFooter();
			notifyDataSetChanged();
		} else if (idx < 0) {
			//add the item by itself
			int startIdx = firstUnloadedIndex();
			items.add(startIdx, draftItem);
			notifyItemInserted(startIdx);
			if (layoutHost != null) {
				RecyclerView.LayoutManager lm = layoutHost.getLayoutManager();
				if (lm instanceof LinearLayoutManager) {
					//noinspection ConstantConditions
					((LinearLayoutManager) lm).scrollToPositionWithOffset(startIdx, 0);
				} else if (lm instanceof GridLayoutManager) {
					//noinspection ConstantConditions
					((GridLayoutManager) lm).scrollToPositionWithOffset(startIdx, 0);
				}
			}
		} else {
			items.get(idx).setSource(draft);
			notifyItemChanged(idx);
			if (PostService.Stage.FAIL.toString().equals(draft.getGroupName())) {
				if (layoutHost != null) {
					RecyclerView.LayoutManager lm = layoutHost.getLayoutManager();
					if (lm instanceof LinearLayoutManager) {
						//noinspection ConstantConditions
						((LinearLayoutManager) lm).scrollToPositionWithOffset(idx, 0);
					} else if (lm instanceof GridLayoutManager) {
						//noinspection ConstantConditions
						((GridLayoutManager) lm).scrollToPositionWithOffset(idx, 0);
					}
				}
				ToastUtil.showLongText(activityRef.get(), "Failed to post. Check your WiFi.");
			}
			hideFooter();
		}
	}

	public void addLoadingItem() {
		loadingItem = new Post();
		loadingItem.setPlaceholder(true);
		loadingItem.setId(CachedThread);
		notifyDataSetChanged();
	}

	public boolean isExpanded(Post item) {
		return selectedItems.contains(item);
	}

	public boolean isStateWarn() {
		return ListItemState.STATE_WARN.equals(loadState);
	}

	void handleMenuAction(int id, Post2 thread, Post item) {

		switch (id) {
			case R.id.pin:
			case R.id.unpin:
				SourceHolder holder = new SourceHolder();
				holder.source = thread;
				pinUnpinThread(holder);
				break;
			case R.id.repost:
				String caption = "reposted by " + AppPreferences.getCurrentUserFromContext(activityRef.get()).getUsername();
				Room room = AppPreferences.getForumRoom(activityRef.get());
				if (room != null) {
					new RepostTask(activityRef.get(), caption, room, thread
							, new RepostTask.RepostListener() {
						@Override
						public void onReposted(Post2 original, Post2 repost) {
							if (repost != null) {
								synchronized (items) {
									Post repostItem = new Post();
									repostItem.setSource(repost);
									repostItem.setId(repost.getId());
									int position = firstUnloadedIndex();
									items.add(position, repostItem);
									notifyItemInserted(position);
								}
							}
						}
					}, false, false).start();
				}
				break;
			case R.id.repost_team_chat:
				caption = "reposted by " + AppPreferences.getCurrentUserFromContext(activityRef.get()).getUsername();
				room = AppPreferences.getChatRoom(activityRef.get());
				if (room != null) {
					new RepostTask(activityRef.get(), caption, room, thread
							, new RepostTask.RepostListener() {
						@Override
						public void onReposted(Post2 original, Post2 repost) {
							if (repost != null) {
								synchronized (items) {
									Post repostItem = new Post();
									repostItem.setSource(repost);
									repostItem.setId(repost.getId());
									int position = firstUnloadedIndex();
									items.add(position, repostItem);
									notifyItemInserted(position);
								}
							}
						}
					}, false, false).start();
				}
				break;
			case R.id.repost_social:
				caption = "reposted by " + AppPreferences.getCurrentUserFromContext(activityRef.get()).getUsername();
				room = AppPreferences.getHubGroup(activityRef.get());
				if (room != null) {
					new RepostTask(activityRef.get(), caption, room, thread
							, new RepostTask.RepostListener() {
						@Override
						public void onReposted(Post2 original, Post2 repost) {
							if (repost != null) {
								synchronized (items) {
									Post repostItem = new Post();
									repostItem.setSource(repost);
									repostItem.setId(repost.getId());
									int position = firstUnloadedIndex();
									items.add(position, repostItem);
									notifyItemInserted(position);
								}
							}
						}
					}, false, false).start();
				}
				break;
			case R.id.report:
				Intent data = new Intent(activityRef.get(), ReportContentActivity.class);
				data.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CLOUD_THREAD", thread);
				data.putExtra("isReply", false);
				activityRef.get().startActivityForResult(data, 50);
				activityRef.get().overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
				break;
			case R.id.edit:
				if (listener != null)
					listener.onItemClicked(thread, 0);
				break;
			case R.id.delete_post:
				ConfirmDeleteDialogFragment f = ConfirmDeleteDialogFragment.newInstance(R.string.delete_post_title
					, R.string.delete_post_reply_message, R.string.button_delete, R.string.button_cancel);

				f.setListener(new ConfirmDeleteDialogFragment.ConfirmDeleteListener() {
					@Override
					public void onConfirm() {
						cancelTasks();
						DeleteThreadTask task = new DeleteThreadTask(activityRef.get(), null
								, thread, null, new DeleteThreadTask.DeleteListener() {
							@Override
							public void onDeleted(Room room, Post2 post, Draft draft) {
								cancelAndClearTasks();
							}
						});
						task.setSilent(true);
						task.start();

						ModelHolder holder = new ModelHolder();
						holder.model = item;
						removePendingData(holder);
						ActivityStatus.tracker.post(holder);
					}

					@Override
					public void onCancel() {
					}

					@Override
					public void onSecondaryConfirm() {
					}
				});

				f.showDialog(activityRef.get().getSupportFragmentManager());
				break;
		}
	}

	@Override
	public void onLoaded() {
		hasMore = false;
		loading = false;
		loadState = ListItemState.STATE_EMPTY;
		showFooter();
		if (layoutHost != null)
			layoutHost.onPageChanged(false, 100);
	}

	public void expandPost(final Post2 post) {
		final Contact user = AppPreferences.getCurrentUserFromContext(activityRef.get());
		cancelTasks();
		if (post.hasNegativeScore(user)) {
			ScoreSheet sheet = new ScoreSheet();
			sheet.setContactId(user.getId());
			List<PointEntry> entries = new ArrayList<>();
			entries.add(new PointEntry(PointEntry.PointType.Like, BannerFlags.flagValue.intValue()));
			sheet.setPoints(entries);
			sheet.setScoreText(user.buildName(true));
			sheet.setLabel(user.getLabel(false));
			post.addScore(sheet);
			post.setLiked(false);

			new CommentLikeTask(activityRef.get(), post, new LikeMessageTask.OnMessageLikedListener() {
				@Override
				public void onMessageLiked(Post2 returned) {
					if (returned != null)
						replaceThread(post);
					loadTask2 = null;
					adapterHelper = null;
				}
			}, true, false).start();
		} else if (post.hasLikesOrComments(user)) {
			ScoreSheet sheet = new ScoreSheet();
			sheet.setContactId(user.getId());
			List<PointEntry> entries = new ArrayList<>();
			entries.add(new PointEntry(PointEntry.PointType.Like, BannerFlags.flagValue.intValue()));
			sheet.setPoints(entries);
			sheet.setScoreText(user.buildName(true));
			sheet.setLabel(user.getLabel(false));
			post.removeScore(sheet);
			post.removeScore(sheet);
			post.setLiked(false);

			MessageLikeTask task = new MessageLikeTask(activityRef.get(), post, new LikeMessageTask.OnMessageLikedListener() {
				@Override
				public void onMessageLiked(Post2 returned) {
					if (returned != null)
						replaceThread(post);
					loadTask2 = null;
					adapterHelper = null;
				}
			}, true);
			task.setSilent(true);
			task.start();
		} else {
			ScoreSheet sheet = new ScoreSheet();
			sheet.setContactId(user.getId());
			List<PointEntry> entries = new ArrayList<>();
			entries.add(new PointEntry(PointEntry.PointType.Like, -BannerFlags.flagValue.intValue()));
			sheet.setPoints(entries);
			sheet.setScoreText(user.buildName(true));
			sheet.setLabel(user.getLabel(false));
			post.addScore(sheet);
			post.setLiked(false);

			new CommentDislikeTask(activityRef.get(), post, new LikeMessageTask.OnMessageLikedListener() {
				@Override
				public void onMessageLiked(Post2 returned) {
					if (returned != null)
						replaceThread(post);
					loadTask2 = null;
					adapterHelper = null;
				}
			}, true).start();
		}
		replaceThread(post);
	}

	@Override
	public void onLoadAborted() {
		try {
			setShowHeader(true);
			hasMore = false;
			loading = false;
			loadState = ListItemState.STATE_WARN;
			showFooter();
			if (layoutHost != null)
				layoutHost.onPageChanged(false, 100);
		} finally {
			loadTask = null;
		}
	}

	public void collapsePost(final Post2 post) {
		cancelTasks();
		final Contact user = AppPreferences.getCurrentUserFromContext(activityRef.get());
		if (post.hasNegativeScore(user)) {
			ScoreSheet sheet = new ScoreSheet();
			sheet.setContactId(user.getId());
			List<PointEntry> entries = new ArrayList<>();
			entries.add(new PointEntry(PointEntry.PointType.Like, BannerFlags.flagValue.intValue()));
			sheet.setPoints(entries);
			sheet.setScoreText(user.buildName(true));
			sheet.setLabel(user.getLabel(false));

			post.addScore(sheet);
			post.addScore(sheet);
			post.setLiked(true);

			new CommentLikeTask(activityRef.get(), post, new LikeMessageTask.OnMessageLikedListener() {
				@Override
				public void onMessageLiked(Post2 returned) {
					if (returned != null)
						replaceThread(post);
					loadTask2 = null;
					adapterHelper = null;
				}
			}, true, true).start();
		} else if (post.hasLikesOrComments(user)) {
			ScoreSheet sheet = new ScoreSheet();
			sheet.setContactId(user.getId());
			List<PointEntry> entries = new ArrayList<>();
			entries.add(new PointEntry(PointEntry.PointType.Like, BannerFlags.flagValue.intValue()));
			sheet.setPoints(entries);
			sheet.setScoreText(user.buildName(true));
			sheet.setLabel(user.getLabel(false));

			post.removeScore(sheet);
			post.setLiked(false);

			new MessageLikeTask(activityRef.get(), post, new LikeMessageTask.OnMessageLikedListener() {
				@Override
				public void onMessageLiked(Post2 returned) {
					if (returned != null)
						replaceThread(post);
					loadTask2 = null;
					adapterHelper = null;
				}
			}, true).start();
		} else {
			ScoreSheet sheet = new ScoreSheet();
			sheet.setContactId(user.getId());
			List<PointEntry> entries = new ArrayList<>();
			entries.add(new PointEntry(PointEntry.PointType.Like, BannerFlags.flagValue.intValue()));
			sheet.setPoints(entries);
			sheet.setScoreText(user.buildName(true));
			sheet.setLabel(user.getLabel(false));
			post.addScore(sheet);
			post.setLiked(true);

			new LikeMessageTask(activityRef.get(), post, new LikeMessageTask.OnMessageLikedListener() {
				@Override
				public void onMessageLiked(Post2 returned) {
					if (returned != null)
						replaceThread(post);
					loadTask2 = null;
					adapterHelper = null;
				}
			}, true).start();
		}
		replaceThread(post);
	}

	@com.squareup.otto.Subscribe
	public void deleteThread(EmptyHolder holder) {
		throw new NullPointerException();
	}

	/**
	 * Appends a row for the thread after the listed rows, unless a row for it is already listed.
	 */
	public void addItem(Post2 thread) {
		synchronized (items) {
			Post itm = new Post();
			itm.setSource(thread);
			itm.setId(thread.getId());
			if (items.indexOf(itm) < 0) {
				items.add(itm);
				cacheThread(thread);
				notifyItemInserted(items.size() - 1);
			}
		}
	}

	public void replaceThread(Post2 post) {
		synchronized (items) {
			Post itm = new Post();
			itm.setSource(post);
			itm.setId(post.getId());

			int idx = items.indexOf(itm);
			if (idx >= 0) {
				Post current = items.get(idx);
				if (current.getSource() instanceof Post2) {
					Post2 currentThread = (Post2) current.getSource();
					Draft oldDraft = null;
					Entity newDraft = null;
					if (currentThread.isSharedWithOthers()) {
						oldDraft = currentThread.getDraft();
					}

					if (post.isSharedWithOthers()) {
						newDraft = post.getDraft();
					}
					// keep the current draft unless both refer to the same one
					if (newDraft == null || oldDraft == null || !oldDraft.getId().equals(newDraft.getId())) {
						post.setDraft(oldDraft);
					}
					// carry over the current item's view state
					post.setExpandState(currentThread.getExpandState());
					post.setCommentState(currentThread.getCommentState());
				}

				items.set(idx, itm);
				cacheThread(post);
				notifyItemChanged(idx);
				insertPostItem(post);
				updatePost(post);
			}
		}
	}

	@Override
	public void onLoadFailed() {
		hasMore = false;
		loading = false;
		loadState = ListItemState.STATE_WARN;
		showFooter();
		if (layoutHost != null)
			layoutHost.onPageChanged(false, 100);
	}

	public void cacheThread(Post2 post) {
		if (entries.indexOfKey(post.getId()) < 0) {
			entries.put(post.getId(), new CommentCounter(post));
		} else {
			entries.get(post.getId()).setPost(post);
		}
	}
    @Override
    public int getItemViewType(int position) {
        Post item = getItem(position);
        if (item.isPlaceholder()) {
            return 8;

        }
        if (item.hasUrl()) {
            String urlTag = item.getItemUrl();
            if ("TYPE_SEPARATOR".equals(urlTag)) {
                return 20;
            }
        } else if (item.isExpanded()){
            if (!(item.getId().equals(loadingId))) {
                if (item.getId().equals(ERROR_ID)) {
                    return 13;
                }
                if (item.getId().equals(TEAM_HEADER_ID)) {
                    return 14;
                }
                if (item.getId().equals(FOOTER_ID)) {
                    return 16;
                }

                if (item.getId().equals(ERROR_ID2)) {
                    return 15;
                }
                if (item.getId().equals(RETRY_ID)) {
                    return 17;
                }
                if (item.getId().equals(DIVIDER_ID)) {
                    return 18;
                }
                if (item.getId().equals(ADS_ID)) {
                    return 21;
                }
                if (item.getId().equals(BANNER_ID)) {
                    return 9;
                }
                return 0;
            } else {
                RankedItem rankedItem = (RankedItem) item;
                if (rankedItem.getRank() == 1) {
                    return 1;
                }
                if (rankedItem.getRank() == 2) {
                    return 2;
                }
            }
        }
        Entity entity = item.getSource();
        if (entity == null && item.getParent() != null) {
            if (this.hasSuffix247(item, item.getParent().getId())) {
                return 11;
            }
            if (this.hasSuffix125(item, item.getParent().getId())) {
                return 12;
            }
        }
        if (entity instanceof PostDraft) {
            return 3;
        }
        BaseDiscussion discussion = null;
        if (entity instanceof Post2) {
            discussion = (Post2) entity;
            if (discussion.getAttachment(FutbolMatch.class) != null) {
                return 19;
            }
            if (discussion.hasImages()) {
                if (layoutHost != null) {
                    RecyclerView.LayoutManager lm = layoutHost.getLayoutManager();
                    if (lm instanceof GridLayoutManager) {
                        GridLayoutManager slm = (GridLayoutManager) lm;
                        if (slm.getSpanCount() == 1) {
                            return 4;
                        } else {
                            return 6;
                        }
                    } else {
                        return 4;
                    }
                }

            }

        } else if (entity instanceof Draft) {
            return 10;
        }
        // The banner flag yields 22 when getSpanCount() returns 1, when the manager is not a grid, or when
        // there is no host. In the other grid case the result is always 7, and the flag is not
        // checked.
        if (layoutHost != null) {
            RecyclerView.LayoutManager lm = layoutHost.getLayoutManager();
            if (lm instanceof GridLayoutManager) {
                GridLayoutManager slm = (GridLayoutManager) lm;
                if (slm.getSpanCount() == 1) {
                    if (discussion != null) {
                        if (discussion.hasBookmark(BannerFlags.bannerKeys, forumId)) {
                            return 22;
                        }
                    }
                    return 5;
                } else {
                    return 7;
                }
            } else {
                if (discussion != null) {
                    if (discussion.hasBookmark(BannerFlags.bannerKeys, forumId)) {
                        return 22;
                    }
                }
                return 5;
            }


        } else {
            if (discussion != null) {
                if (discussion.hasBookmark(BannerFlags.bannerKeys, forumId)) {
                    return 22;
                }
            }
            return 5;
        }
    }
    public void removeItem(Post2 thread) {
        synchronized (items) {
            Post post = new Post();
            post.setSource(thread);
            post.setId(thread.getId());
            int index = items.indexOf(post);
            if (index >= 0) {
                items.remove(index);
                notifyItemRemoved(index);
            }
        }
    }
    @Override
    public void onPostsLoaded(Pair<Boolean, List<Post2>> pair, int targetPage,int currentPage) {
        synchronized (items) {
            boolean needsRefresh = false;
            try {
                int oldSortMode = AppPreferences.getForumSortMode(activityRef.get(), forum);
                needsRefresh = targetPage == 1 && firstPageLoaded;
                setShowHeader(false);
                loading = false;
                if (pair.first) {
                    hasMore = true;
                    hideFooter();
                } else {
                    hasMore = false;
                    int postCount = countRealPosts();
                    if (postCount <= 0) {
                        postCount = pair.second.size();
                    }
                    if (targetPage == 1 && postCount <= 0) {
                        loadState = ListItemState.STATE_EMPTY;
                        showFooter();
                    } else {
                        hideFooter();
                    }
                }
                int count = 0;
                for (Post2 thread : pair.second) {
                    if (isMissingId(thread.getId())) {
                        List<LinkPreview> links = thread.getLinks();
                        if (links != null && links.size() > 0) {
                            LinkPreview l = links.get(0);
                            if (attachments.contains(l)) {
                                continue;
                            } else {
                                attachments.add(l);
                            }
                        }
                        Post post = new Post();
                        post.setSource(thread);
                        post.setId(thread.getId());
                        items.add(post);
                        count++;
                        cacheThread(thread);
                        // Every 11th slot takes a pending thread, if one is waiting
                        if (items.size() % 11 == 0) {
                            Post2 nextItem = pollPendingPost();
                            if (nextItem != null) {
                                items.add(new Post(nextItem));
                                count++;
                                cacheThread(nextItem);
                            }
                        }
                    }
                }
                if (pair.second.size() < 11) {
                    Post2 nextItem = pollPendingPost();
                    if (nextItem != null) {
                        items.add(new Post(nextItem));
                        count++;
                        cacheThread(nextItem);
                    }
                }

                if (oldSortMode == 3 && !hasMore) {
                    Post2 nextItem = pollPendingPost();
                    while (nextItem != null) {
                        items.add(new Post(nextItem));
                        count++;
                        cacheThread(nextItem);
                        nextItem = pollPendingPost();
                    }
                }
                if (count > 0) {
                    notifyItemRangeInserted(items.size() - count, count);
                }
                if (layoutHost != null) {
                    layoutHost.onPageChanged(false, 100);
                }
            } finally {
                loadTask = null;
                if (needsRefresh) {
                    loadInitialPosts();
                }
            }

        }

    }

    public void resetForTeam(FutbolBaseTeam subject, Room forum, Room alternate, String query) {
        refresh();
        newsMode = false;
        forumTeam = subject;
        accentColor = AppPreferences.getUnsetColor(subject, 0, activityRef.get());
        entries = new androidx.collection.LongSparseArray<CommentCounter>();
        selectedItems.clear();
        page = 1;
        this.forum = forum;
        alternateForum = alternate;
        threads = null;
        forumId = null;
        currentTeam = null;
        searchQuery = query;
        activityRef.get().invalidateOptionsMenu();
        attachments.clear();
        items.clear();
        notifyDataSetChanged();
        if (RoomPermissions.isPostable(forum) || (forum != null
                && AppPreferences.isTeamWithGroup(activityRef.get(), forum.getId()))) {
            if (subject != null) {
                if (subject.getAdsRoom(R360Application.getLanguage()) != null) {
                    forumId = subject.getAdsRoom(R360Application.getLanguage()).getId();
                }
                currentTeam = subject;
            }
        }
        if (forumId == null) {
            BaseTeam selectedTeam = AppPreferences.getSelectedTeam(activityRef.get());
            if (selectedTeam != null) {
                if (selectedTeam.getAdsRoom(R360Application.getLanguage()) != null) {
                    forumId = selectedTeam.getAdsRoom(R360Application.getLanguage()).getId();
                }
            }
        }
        if (forum != null) {
            Post header = new Post();
            header.setExpanded(true);
            header.setId(headerId);
            items.add(header);
            if (AppPreferences.isTeamForum(activityRef.get(), forum.getId())) {
                Post teamHeader = new Post();
                teamHeader.setExpanded(true);
                teamHeader.setId(TEAM_HEADER_ID);
                items.add(teamHeader);
            }
            AppPreferences.attachTeamToRoom(activityRef.get(), forum);
        }
        if (AppPreferences.getSelectedTeam(activityRef.get()) != null && headerStyle != 12) {
            Post post = new Post();
            post.setExpanded(true);
            post.setId(ADS_ID);
            items.add(post);
        }

        synchronized (loadedPosts) {
            loadedPosts.clear();
        }
        notifyDataSetChanged();
        refreshPending();
        loadPosts(page);

    }

    public void resetForTeamWithSettings(FutbolBaseTeam subject, FutbolBaseTeam forumSubject, Room r, String queryStr, boolean includeNegative, boolean includePositive, boolean useDarkTheme) {
        refresh();
        newsMode = true;
        team = subject;
        forumTeam = forumSubject;
        darkTheme = useDarkTheme;
        if (useDarkTheme) {
            accentColor = AppPreferences.getUnsetColor(AppPreferences.getSelectedTeam(activityRef.get()), 0, activityRef.get());
        } else {
            accentColor = AppPreferences.getUnsetColor(AppPreferences.getSelectedTeam(activityRef.get()), 0, activityRef.get());
        }
        entries = new androidx.collection.LongSparseArray<CommentCounter>();
        page = 1;
        forum = r;
        alternateForum = null;
        threads = null;
        forumId = null;
        currentTeam = null;
        searchQuery = queryStr;
        activityRef.get().invalidateOptionsMenu();
        attachments.clear();
        items.clear();
        notifyDataSetChanged();
        if (subject != null && subject.getAdsRoom(R360Application.getLanguage()) != null) {
            forumId = subject.getAdsRoom(R360Application.getLanguage()).getId();
        } else {
            BaseTeam selectedTeam = AppPreferences.getSelectedTeam(activityRef.get());
            if (selectedTeam != null) {
                if (selectedTeam.getAdsRoom(R360Application.getLanguage()) != null) {
                    forumId = selectedTeam.getAdsRoom(R360Application.getLanguage()).getId();
                }
            }
        }
        if (r != null) {
            Post header = new Post();
            header.setExpanded(true);
            header.setId(headerId);
            items.add(header);
            if (subject.getId() < 0 && includeNegative) {
                Post divider = new Post();
                divider.setExpanded(true);
                divider.setId(DIVIDER_ID);
                items.add(divider);
            } else if (subject.getId() > 0 && includePositive) {
                Post divider = new Post();
                divider.setExpanded(true);
                divider.setId(DIVIDER_ID);
                items.add(divider);
            }
        }
        if (AppPreferences.getSelectedTeam(activityRef.get()) != null && headerStyle != 12) {
            Post post = new Post();
            post.setExpanded(true);
            post.setId(ADS_ID);
            items.add(post);
        }

        synchronized (loadedPosts) {
            loadedPosts.clear();
        }
        notifyDataSetChanged();
        refreshPending();
        loadPosts(page);
    }

    public void setListener(LinkListener listener) {
        this.listener = listener;
    }


    @com.squareup.otto.Subscribe
    public void moreOptionsThread(final LinkedHeader event) {

        if (event.url == TAG) {

            if (forum != null) {

                final boolean manager = forum.canManage();

                final boolean repostable = forum.isManager() && (AppPreferences.isTeamNewsRoom(activityRef.get(), forum.getId()) || AppPreferences.isTeamForum(activityRef.get(), forum.getId()));

                final Entity header = event.header;

                final Post2 post = event.source;

                boolean author = false;

                boolean postOwner = false;

                boolean adminHost = false;

                if (header != null) {

                    final Entity o = post.getAuthor();

                    if (post.getOwner() != null && post.getOwner().getId().equals(header.getId())) {
                        postOwner = true;
                    }

                    if (o != null && o.getId().equals(header.getId())) {
                        author = true;
                    }

                    adminHost = header.getId().equals(o.getId());

                    if (post.getOwner() != null) {
                        adminHost = header.getId().equals(post.getOwner().getId());
                    }

                }

                final BottomSheet p = new BottomSheet.Builder(activityRef.get()).sheet(R.menu.forum_post_options).listener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        handleMenuAction(which, post, event.model);

                    }
                }).build();

                if (!post.hasBookmark(BannerFlags.bannerKeys, forumId)) {

                    if (manager) {

                        if (post.isPinned()) {
                            p.getMenu().findItem(R.id.unpin).setVisible(true);
                            p.getMenu().findItem(R.id.pin).setVisible(false);

                        } else {
                            p.getMenu().findItem(R.id.unpin).setVisible(false);
                            p.getMenu().findItem(R.id.pin).setVisible(true);

                        }

                    } else {
                        p.getMenu().findItem(R.id.unpin).setVisible(false);
                        p.getMenu().findItem(R.id.pin).setVisible(false);
                    }

                    if (repostable && !adminHost) {

                        if (AppPreferences.isTeamNewsRoom(activityRef.get(), forum.getId())) {

                            p.getMenu().findItem(R.id.repost).setVisible(false);
                            p.getMenu().findItem(R.id.repost_social).setVisible(true);
                            p.getMenu().findItem(R.id.repost_team_chat).setVisible(true);


                        } else if (AppPreferences.isTeamForum(activityRef.get(), forum.getId())) {

                            p.getMenu().findItem(R.id.repost).setVisible(true);
                            p.getMenu().findItem(R.id.repost_social).setVisible(false);
                            p.getMenu().findItem(R.id.repost_team_chat).setVisible(true);

                        } else {

                            p.getMenu().findItem(R.id.repost).setVisible(true);

                            p.getMenu().findItem(R.id.repost_social).setVisible(true);
                            p.getMenu().findItem(R.id.repost_team_chat).setVisible(true);

                        }


                    } else {
                        p.getMenu().findItem(R.id.repost).setVisible(false);
                        p.getMenu().findItem(R.id.repost_social).setVisible(false);
                        p.getMenu().findItem(R.id.repost_team_chat).setVisible(false);

                    }

                } else {
                    p.getMenu().findItem(R.id.repost).setVisible(false);
                    p.getMenu().findItem(R.id.unpin).setVisible(false);
                    p.getMenu().findItem(R.id.pin).setVisible(false);
                }

                if (!author && !postOwner) {

                    p.getMenu().findItem(R.id.delete_post).setVisible(false);

                    p.getMenu().findItem(R.id.edit).setVisible(false);

                } else {

                    p.getMenu().findItem(R.id.report).setVisible(false);

                    if (postOwner) {
                        p.getMenu().findItem(R.id.delete_post).setTitle(R.string.remove_repost);
                    } else {
                        p.getMenu().findItem(R.id.delete_post).setTitle(R.string.delete_post);
                    }

                }


                p.show();

            }

        }

    }


    public void setListener(final VisibilityListener listener) {
        this.listener2 = listener;
    }


    public void cancelAndClearTasks() {

        if (adapterHelper != null) {
            adapterHelper.cancel(true);
            adapterHelper = null;
        }

        if (loadTask2 != null) {
            loadTask2.cancel(true);
            loadTask2 = null;
        }
    }

    /**
     * @param showHeader When true, header rows use the group header layout.
     */
    public void setGroupHeader(boolean showHeader) {
        this.groupHeader = showHeader;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Post item = getItem(position);

        final MediaHolder<Post> postMediaHolder = (MediaHolder<Post>) holder;
        final Contact currentUser = AppPreferences.getCurrentUserFromContext(activityRef.get());

        postMediaHolder.bindWithPayload(item, position, currentUser, forum);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 8) {
            return new ViewHolderLoading(parent);
        } else if (viewType == 21) {
            return new ViewHolderTranslate(parent);
        } else if (viewType == 20) {
            return new SeparatorHolder(parent);
        } else if (viewType == 1) {
            return new ViewHolderDismissable(parent, R.layout.penthaus_orientation);
        } else if (viewType == 2) {
            return new ViewHolderDismissable(parent, R.layout.slide_orientation);
        } else if (viewType == 13) {
            return new ViewHolderForumPostDismissable(parent, R.layout.team_forum_post_dismissable);
        } else if (viewType == 14) {
            return new ViewHolderBackToMainForum(parent, R.layout.simple_note_list_item);
        } else if (viewType == 16) {
            return new ViewHolderGoToTransfersForum(parent, R.layout.simple_note_list_item);
        } else if (viewType == 17) {
            return new ViewHolderPostInNews(parent);
        } else if (viewType == 15) {
            return new ViewHolderSuggestSources(parent, R.layout.big_note_list_item);
        } else if (viewType == 0) {

            if (groupHeader) {
                return new ViewHolderHeaderSimpleGroup(parent);
            }

            if (headerStyle == 12) {
                return new ViewHolderHeaderSimple3(parent);
            } else {
                return new ViewHolderHeaderSimple2(parent);
            }
        } else if (viewType == 18) {
            return new ViewHolderLeagueNews(parent);
        } else if (viewType == 9) {
            return new ViewHolderSlidingImagesHeader(parent);
        } else if (viewType == 3) {
            return new VHForumItemPending(parent);
        } else if (viewType == 11) {
            return new ViewHolderInlineTyping(parent);
        } else if (viewType == 12) {
            return new ViewHolderInlineLoading(parent);
        } else if (viewType == 19) {
            return new VHFutbolMatchItemNeat(parent);
        } else if (viewType == 10) {
            return new VHForumReplyItem(parent);
        } else if (viewType == 5) {
            return new VHForumItemNew(parent);
        } else if (viewType == 4) {
            return new VHForumItemNew(parent);
        } else if (viewType == 22) {
            return new VHForumItemAd(parent);
        } else {
            return new VHForumGridItem(parent);
        }
    }

    public void setTopMatch(MemberRole members) {

        if (userRole != null && members != null && userRole.getLevel() == members.getLevel()) {
            return;
        }

        this.userRole = members;
        notifyDataSetChanged();
    }

    @com.squareup.otto.Subscribe
    public void pinUnpinThread(final SourceHolder event) {

        final boolean pin = !event.source.isPinned();

        final int title = pin ? R.string.pin_title : R.string.unpin_title;

        int verb = pin ? R.string.pin_button_title : R.string.unpin_button_title;

        final List<BaseDiscussion> postsToUnpin = new ArrayList<>();

        if (pin && items != null && items.size() > 0) {

            for (int i = 0; i < items.size(); i++) {

                final Post item = items.get(i);

                if (item != null) {

                    if (item.getSource() != null) {

                        if (item.getSource() instanceof Post2) {
                            final BaseDiscussion source = (Post2) item.getSource();
                            if (source.isPinned() && !"TOP_MATCH_DISCUSSION".equals(item.getLabel())) {
                                postsToUnpin.add(source);
                            }
                        }

                    }
                }

                if (i >= 10) {
                    break;
                }

            }
        }

        final ConfirmDeleteDialogFragment diag = ConfirmDeleteDialogFragment.newInstance(title, R.string.button_empty, verb, R.string.button_cancel);

        diag.setListener(new PinPostListener(this, event, pin, postsToUnpin));


        diag.showDialog(activityRef.get().getSupportFragmentManager());
    }


    @Override
    public void onResult(String stage, String str) {
        hasMore = false;
        loading = false;

        loadState = ListItemState.STATE_WARN;

        showFooter();

        if (layoutHost != null) {
            layoutHost.onPageChanged(false, 100);
        }
    }

    public void setPostListener(PositionListener listener) {
        this.postListener = listener;
    }

    public void setFeaturedMatch(MemberRole currentMatch) {
        if (featuredMatch != null && currentMatch != null && featuredMatch.getLevel() == currentMatch.getLevel()) {
            return;
        }
        this.featuredMatch = currentMatch;
        notifyDataSetChanged();
    }

    @com.squareup.otto.Subscribe
    public void removePendingData(final ModelHolder event) {

        synchronized (items) {
            removeRepliesFor(event.model, null);

            final int position = items.indexOf(event.model);

            if (position >= 0) {
                items.remove(position);
                notifyItemRemoved(position);
            }
        }

    }

    public void setShowHeader(boolean showHeader) {
        this.firstPageLoaded = showHeader;
    }

    public void setHeaderStyle(int headerStyle) {
        this.headerStyle = headerStyle;
    }

    public void setHeaderOffset(int topOffset) {

        this.bottomPosition = topOffset < 0 ? 0 : topOffset;

        final Post wrapper = new Post();
        wrapper.setId(headerId);

        final int i = items.indexOf(wrapper);
        if (i >= 0) {
            notifyItemChanged(i);
        }

    }

    @Override
    public void onPageLoaded(Pair<Boolean, List<Post2>> result, int currentPage) {

        synchronized (items) {

            loading = false;

            int i = 0;

            for (Post2 source : result.second) {

                if (isMissingId(source.getId())) {
                    final Post wrapper = new Post();
                    wrapper.setSource(source);
                    wrapper.setId(source.getId());
                    items.add(wrapper);
                    i++;

                    cacheThread(source);

                }
            }

            if (i > 0) {
                notifyItemRangeInserted(items.size() - i, i);
            }

            if (layoutHost != null) {
                layoutHost.onPageChanged(false, 100);
            }

            if (result.first) {
                hasMore = true;
                hideFooter();
            } else {
                hasMore = false;

                if (currentPage == 1 && countRealPosts() <= 0) {
                    loadState = ListItemState.STATE_EMPTY;
                    showFooter();
                } else {
                    hideFooter();
                }
            }
        }

    }

    public void removeLoadingItems() {

        synchronized (items) {

            final Post lt = new Post();
            lt.setId(loadingId);

            final int tr = items.indexOf(lt);

            if (tr >= 0) {
                items.remove(tr);
                notifyItemRemoved(tr);
            }

            final Post error = new Post();
            error.setId(ERROR_ID);

            final int tr3 = items.indexOf(error);
            if (tr3 >= 0) {
                items.remove(tr3);
                notifyItemRemoved(tr3);
            }

            insertForumPrompt();

        }
    }

    public void updateItemStates() {

        int updated = darkTheme ? AppPreferences.getUnsetColor(AppPreferences.getSelectedTeam(activityRef.get()), 0, activityRef.get()) : AppPreferences.getUnsetColor(forumTeam, 0, activityRef.get());

        if (updated == accentColor) {
            return;
        }

        this.accentColor = updated;

        if (accentColor != 0) {

            final Post post = new Post();
            post.setId(loadingId);

            final int a = items.indexOf(post);
            if (a >= 0) {
                notifyItemChanged(a);
            }

            final Post post2 = new Post();
            post2.setId(ERROR_ID);

            final int b = items.indexOf(post2);
            if (b >= 0) {
                notifyItemChanged(b);
            }

            final Post post3 = new Post();
            post3.setId(TEAM_HEADER_ID);

            final int c = items.indexOf(post3);
            if (c >= 0) {
                notifyItemChanged(c);
            }

            final Post post4 = new Post();
            post4.setId(FOOTER_ID);

            final int d = items.indexOf(post4);
            if (d >= 0) {
                notifyItemChanged(d);
            }

            final Post post5 = new Post();
            post5.setId(ERROR_ID2);

            final int e = items.indexOf(post5);
            if (e >= 0) {
                notifyItemChanged(e);
            }

            final Post post6 = new Post();
            post6.setId(headerId);

            final int f = items.indexOf(post6);
            if (f >= 0) {
                notifyItemChanged(f);
            }

        }

    }

    public void setTeam(FutbolBaseTeam team) {
        this.forumTeam = team;

        final Post f = new Post();
        f.setId(headerId);

        final int n = items.indexOf(f);
        if (n >= 0) {
            notifyItemChanged(n);
        }
    }

    public void refreshPending() {

        removeLoadingItems();
    }

    public void replacePost(final Post2 post) {
        synchronized (items) {

            final Post wrapper = new Post();
            wrapper.setSource(post);
            wrapper.setId(post.getId());

            final int index = items.indexOf(wrapper);
            if (index >= 0) {

                final Post postHolder = items.get(index);

                // keep the local state of the replaced post
                if(postHolder.getSource() instanceof Post2) {
                    final BaseDiscussion source = (Post2) postHolder.getSource();
                    post.setArchived(source.isArchived());
                    post.setDisplayState(source.getDisplayState());
                }

                items.set(index, wrapper);

                cacheThread(post);

                notifyItemChanged(index);

                insertPostItem(post);

                updatePost(post);

                CommentCounter counter = entries.get(post.getId());
                if (counter != null) {
                    counter.visible = true;
                }

            }

        }
    }

    private void clearCallbacks() {

    }

    class VHForumItemAd extends MediaHolder<Post> {
        @BindView(R.id.news_source)
        TextView news_source;
        @BindView(R.id.link_text)
        TextView link_text;

        @BindView(R.id.bullhorn)
        View bullhorn;

        @BindView(R.id.id_go_to_shop)
        TextView id_go_to_shop;

        @BindView(R.id.separator)
        View separator;
        @BindView(R.id.thread_title)
        TextView threadTitle;
        @BindView(R.id.image_wrapper)
        View image_wrapper;
        @BindView(R.id.main_image)
        ImageView main_image;
        @BindView(R.id.translate_progress)
        ProgressBar translate_progress;
        @BindView(R.id.id_play_button)
        ImageView id_play_button;
        @BindView(R.id.id_go_to_shop_wrapper)
        View id_go_to_shop_wrapper;

        Timer translateTimer = null;
        Post2 post;
        Contact postInfo;
        LinkPreview link = null;
        Post mainMedia = null;
        Room settings;
        boolean hasLink = false;
        String titleHtml = "";
        String bodyHtml = "";
        BbcodeParser parser;

        public VHForumItemAd(ViewGroup parent) {
            super(parent, R.layout.team_forum_thread_item_layout_new_ad2_expanded);
        }

        @Override
        protected void prepareBinding() {
            mainMedia = null;
            post = null;
            postInfo = null;
            settings = null;
            parser = null;
            hasLink = false;
            link = null;
            translateTimer = null;
        }

        @Override
        public void onBind(final Post item, final int position, final Contact userInfo, final Room forumInfo) {
            settings = forum;
            post = (Post2) item.getSource();
            postInfo = post.getOwner();
            hasLink = false;

            if (entries.indexOfKey(post.getId()) < 0)
                entries.put(post.getId(), new CommentCounter(post));

            final List<LinkPreview> links = post.getLinks();
            final boolean hasPostWithImage = post.hasBookmark(BannerFlags.bannerKeys, forumId);
            final boolean hasShopThread = post.containsBookmark("shop", forumId);
            final boolean onlyShowLink = !(hasPostWithImage && post.getAttachments() != null && post.getAttachments().size() > 0);

            if (links != null && links.size() > 0) {
                link = links.get(0);
                if (link != null && post.getLink() != null)
                    link = post.getLink();
                String domainUrl = null;
                if (link != null) {
                    domainUrl = link.getUrl();
                    if (domainUrl != null && domainUrl.trim().length() > 0) {
                        domainUrl = domainUrl.replace("http://", "").replace("https://", "");
                    }
                }
                if (onlyShowLink) {
                    if (link.getCategory() != null && link.getCategory().trim().length() > 0 && !"twitter".equalsIgnoreCase(link.getCategory().trim()))
                        post.setText(link.getCategory().trim());
                    if (link.getName() != null && link.getName().trim().length() > 0 && !"twitter".equalsIgnoreCase(link.getName().trim()))
                        post.setBody(link.getName().trim());
                    // banner posts should not show the link's address in their text
                    if (hasPostWithImage && domainUrl != null && domainUrl.trim().length() > 0) {
                        if (post.getText() != null) {
                            post.setText(post.getText().replace("http://" + domainUrl, ""));
                            post.setText(post.getText().replace("https://" + domainUrl, ""));
                            post.setText(post.getText().replace(domainUrl, ""));
                        }
                        if (post.getBody() != null) {
                            post.setBody(post.getBody().replace("http://" + domainUrl, ""));
                            post.setBody(post.getBody().replace("https://" + domainUrl, ""));
                            post.setBody(post.getBody().replace(domainUrl, ""));
                        }
                    }
                } else if (hasPostWithImage && domainUrl != null && domainUrl.trim().length() > 0) {
                    if (post.getText() != null) {
                        post.setText(post.getText().replace("http://" + domainUrl, ""));
                        post.setText(post.getText().replace("https://" + domainUrl, ""));
                        post.setText(post.getText().replace(domainUrl, ""));
                    }
                    if (post.getBody() != null) {
                        post.setBody(post.getBody().replace("http://" + domainUrl, ""));
                        post.setBody(post.getBody().replace("https://" + domainUrl, ""));
                        post.setBody(post.getBody().replace(domainUrl, ""));
                    }
                }

            }
            if (hasPostWithImage) {
                // strip the banner hashtags from the displayed text
                if (post.getText() != null)
                    for (String bannerKey : BannerFlags.bannerKeys)
                        post.setText(post.getText().replace("#" + bannerKey, ""));
                if (post.getBody() != null)
                    for (String bannerKey : BannerFlags.bannerKeys)
                        post.setBody(post.getBody().replace("#" + bannerKey, ""));
                bullhorn.setVisibility(View.VISIBLE);
            } else {
                if (team == null || !AppPreferences.canJoinRoom(activityRef.get(), settings)) {
                    bullhorn.setVisibility(View.GONE);
                } else {
                    bullhorn.setVisibility(View.GONE);
                }
            }
            parser = new BbcodeParser(post.getBody(), post.getText(), post.getAttachments(), true);
            CommentCounter commentCounter = entries.get(post.getId());
            if (commentCounter.getPager() != null) {
                translate_progress.setProgress(10);
                translate_progress.setVisibility(View.VISIBLE);
            } else {
                translate_progress.setVisibility(View.GONE);
                if (translateTimer != null) {
                    translateTimer.cancel();
                    translateTimer = null;
                }
            }
            List<Post> blocks = parser.buildBlocks();
            List<HtmlBlock> htmlBlocks = new ArrayList<>();
            // a YouTube block always wins as main media, otherwise the first media block is used
            for (Post block : blocks)
                if (block instanceof YouTubeItem)
                    mainMedia = block;
                else if (block instanceof AttachmentBlock) {
                    if (mainMedia == null)
                        mainMedia = block;
                } else if (block instanceof ImageBlock) {
                    if (mainMedia == null)
                        mainMedia = block;
                } else if (block instanceof LocalFileBlock) {
                    if (mainMedia == null)
                        mainMedia = block;
                } else if (block instanceof HtmlBlock)
                    htmlBlocks.add((HtmlBlock) block);
            blocks.clear();

            String postInfoDisplay = postInfo.getNickname2();
            if (postInfoDisplay == null)
                postInfoDisplay = postInfo.getFullName();
            titleHtml = activityRef.get().getResources().getString(R.string.forum_poster_title_simple);
            bodyHtml = activityRef.get().getResources().getString(R.string.forum_poster_title_simple);
            if (link != null) {
                String linkDisplayName = link.getDisplayName();
                if (linkDisplayName != null)
                    postInfoDisplay = linkDisplayName;
            }
            news_source.setText(Html.fromHtml(postInfoDisplay.trim()));

            separator.setVisibility(View.VISIBLE);
            threadTitle.setMaxLines(Integer.MAX_VALUE);
            threadTitle.setScrollContainer(false);
            threadTitle.setFocusable(false);
            if (htmlBlocks.size() > 0) {

                String htmlDisplay = "";
                for (int i = 0, s = htmlBlocks.size(); i < s; i++) {
                    HtmlBlock block = htmlBlocks.get(i);
                    if (block.getHtml() != null && block.getHtml().trim().length() > 0) {
                        if (htmlDisplay.trim().length() <= 0) {
                            htmlDisplay = block.getHtml();
                        } else {
                            htmlDisplay += "<br/>" + block.getHtml().trim();
                        }
                    }
                }
                if (htmlDisplay.trim().length() > 0) {
                    htmlDisplay = htmlDisplay.replace("<br>", " ");
                    bodyHtml = bodyHtml.replace("{title}", post.getText() == null ? "" : post.getText()).replace("{body}", htmlDisplay);
                    titleHtml = titleHtml.replace("{title}", post.getText() == null ? "" : post.getText()).replace("{body}", "");
                    threadTitle.setText(Html.fromHtml(bodyHtml, new HtmlImageGetter(threadTitle, activityRef.get()), null));
                } else {
                    bodyHtml = bodyHtml.replace("{title}", post.getText() == null ? "" : post.getText()).replace("{body}", post.getBody() == null ? "" : post.getBody());
                    titleHtml = titleHtml.replace("{title}", post.getText() == null ? "" : post.getText()).replace("{body}", "");
                    threadTitle.setText(Html.fromHtml(bodyHtml, new HtmlImageGetter(threadTitle, activityRef.get()), null));
                }
            } else {
                bodyHtml = bodyHtml.replace("{title}", post.getText() == null ? "" : post.getText()).replace("{body}", post.getBody() == null ? "" : post.getBody());
                titleHtml = titleHtml.replace("{title}", post.getText() == null ? "" : post.getText()).replace("{body}", "");
                threadTitle.setText(Html.fromHtml(bodyHtml, new HtmlImageGetter(threadTitle, activityRef.get()), null));
            }

            if (mainMedia != null) {
                main_image.setVisibility(View.VISIBLE);
                if (hasPostWithImage && link != null && link.getNormalizedUrl() != null) {
                    hasLink = true;
                    if (id_go_to_shop_wrapper != null) {
                        id_go_to_shop_wrapper.setVisibility(View.VISIBLE);
                        if (hasShopThread)
                            id_go_to_shop.setText(R.string.visit_shop);
                        else
                            id_go_to_shop.setText(R.string.leatn_more);
                    }
                    if (link_text != null) {
                        link_text.setVisibility(View.VISIBLE);
                        link_text.setText(Html.fromHtml("<u>" + link.getNormalizedUrl() + "</u>"));
                    }
                } else {
                    if (id_go_to_shop_wrapper != null) {
                        id_go_to_shop_wrapper.setVisibility(View.GONE);
                    }
                    if (link_text != null) {
                        link_text.setVisibility(View.GONE);
                    }
                }
                if (mainMedia instanceof YouTubeItem) {
                    final YouTubeItem item1 = (YouTubeItem) mainMedia;
                    String imageUrl = "http://img.youtube.com/vi/" + item1.getVideoId() + "/hqdefault.jpg";
                    String fallbackImageUrl = "http://img.youtube.com/vi/" + item1.getVideoId() + "/sddefault.jpg";
                    if (imageUrl != null) {
                        DraweeLoader.getInstance().loadUriWithFallbackListener(main_image, 400, Uri.parse(imageUrl), Uri.parse(fallbackImageUrl), R.drawable.no_image);
                    }
                    id_play_button.setVisibility(View.VISIBLE);
                    DraweeLoader.getInstance().loadResource(id_play_button, R.drawable.youtube_play);
                    image_wrapper.setVisibility(View.VISIBLE);
                    commentCounter.setExpanded(true);
                } else if (mainMedia instanceof AttachmentBlock) {
                    final MediaFile attachment = (MediaFile) mainMedia.getSource();
                    if (attachment.getMediaType() == 2) {
                        MediaFile2 poster = attachment.getPlaybackSource();
                        String imageUrl = poster != null ? poster.getUrl() : null;
                        DraweeLoader.getInstance().loadStringOrResource(main_image, 400, imageUrl, R.drawable.no_image_white);
                        id_play_button.setVisibility(View.VISIBLE);
                        DraweeLoader.getInstance().loadResource(id_play_button, R.drawable.video_play);
                        image_wrapper.setVisibility(View.VISIBLE);
                        commentCounter.setExpanded(true);
                    } else if (attachment.getMediaType() == 3) {
                        MediaFile2 poster = attachment.getPlaybackSource();
                        String imageUrl = poster != null ? poster.getUrl() : null;
                        DraweeLoader.getInstance().loadStringOrResource(main_image, 400, imageUrl, R.drawable.default_image);
                        id_play_button.setVisibility(View.GONE);
                        image_wrapper.setVisibility(View.VISIBLE);
                        commentCounter.setExpanded(true);
                    }
                } else if (mainMedia instanceof LocalFileBlock) {
                    final AttachedFile localFile = (AttachedFile) mainMedia.getSource();
                    final String type = cy.axiasoft.android.r360.core.util.FileUtils.getExtension(localFile.getTitle());
                    final int id = FileTypes.getIconForExtension(type);
                    DraweeLoader.getInstance().loadUriWithFallback(localFile.getLocalUri(), main_image, 400, id);
                    id_play_button.setVisibility(View.GONE);
                    image_wrapper.setVisibility(View.VISIBLE);
                    commentCounter.setExpanded(true);
                } else if (mainMedia instanceof ImageBlock) {
                    final String imageUrl = ((ImageBlock) mainMedia).getUrl();
                    DraweeLoader.getInstance().loadUriWithFallbackAlt(main_image, Uri.parse(imageUrl), R.drawable.default_image, 400);
                    id_play_button.setVisibility(View.GONE);
                    image_wrapper.setVisibility(View.VISIBLE);
                    commentCounter.setExpanded(true);
                } else {
                    id_play_button.setVisibility(View.GONE);
                    main_image.setVisibility(View.GONE);
                }
            } else {
                id_play_button.setVisibility(View.GONE);
                if (link != null) {
                    String urlString = link.getDescription();
                    if (urlString == null) {
                        // a link pointing straight at an image is shown as the image itself
                        String testUrl = link.getUrl();
                        if (testUrl != null && testUrl.trim().length() > 0)
                            testUrl = link.getUrl().toLowerCase();
                        else
                            testUrl = "";
                        boolean isImage = testUrl.endsWith(".jpg") || testUrl.endsWith(".jpeg") || testUrl.endsWith(".png") || testUrl.endsWith(".gif") || testUrl.endsWith(".webp");
                        if (isImage)
                            urlString = link.getUrl();
                    }
                    if (urlString != null && urlString.trim().length() > 0) {
                        main_image.setVisibility(View.VISIBLE);
                        DraweeLoader.getInstance().loadImage(main_image, 400, Uri.parse(urlString), R.drawable.default_landscape);
                        image_wrapper.setVisibility(View.VISIBLE);
                        commentCounter.setExpanded(true);
                    } else {
                        main_image.setVisibility(View.GONE);
                        image_wrapper.setVisibility(View.VISIBLE);
                        commentCounter.setExpanded(true);
                    }
                    if (AppUtils.isYoutubeUrl(link.getUrl())) {
                        id_play_button.setVisibility(View.VISIBLE);
                        DraweeLoader.getInstance().loadResource(id_play_button, R.drawable.youtube_play);
                    }
                    hasLink = true;
                    if (id_go_to_shop_wrapper != null) {
                        if (hasPostWithImage && link != null && link.getNormalizedUrl() != null) {
                            id_go_to_shop_wrapper.setVisibility(View.VISIBLE);
                            if (hasShopThread)
                                id_go_to_shop.setText(R.string.visit_shop);
                            else
                                id_go_to_shop.setText(R.string.leatn_more);
                        } else {
                            id_go_to_shop_wrapper.setVisibility(View.GONE);
                        }
                    }
                    if (link_text != null) {
                        link_text.setVisibility(View.VISIBLE);
                        link_text.setText(Html.fromHtml("<u>" + link.getNormalizedUrl() + "</u>"));
                    }
                } else {
                    image_wrapper.setVisibility(View.GONE);
                    commentCounter.setExpanded(false);
                }
            }

            image_wrapper.setOnClickListener(this);
            if (id_go_to_shop_wrapper != null)
                id_go_to_shop_wrapper.setOnClickListener(this);
            if (link_text != null)
                link_text.setOnClickListener(this);
        }

        @Override
        public void onItemClick(View view, Post item) {

            boolean isOpenMedia = true;
            List<LinkPreview> linkz;
            LinkPreview link1;
            // Any view other than the owner name or the title opens the first link, or else the media item
            if (view.getId() != R.id.id_article_owner_name && view.getId() != R.id.thread_title) {
                if (hasLink) {
                    linkz = post.getLinks();
                    if (linkz != null && linkz.size() > 0) {
                        link1 = linkz.get(0);
                        String url = link1.getUrl();
                        if (url != null) {
                            isOpenMedia = false;
                            openLink(url);
                        }
                    }
                }

                if (isOpenMedia) {
                    IndexedCaption caption = new IndexedCaption();
                    caption.model = mainMedia;
                    caption.caption = team != null ? source : source;
                    caption.extra = settings;

                    ActivityStatus.tracker.post(caption);
                }
            }
            else if (view.getId() == R.id.id_article_owner_name) {
                UnitHolder holder = new UnitHolder();
                holder.unit = postInfo;
                ActivityStatus.tracker.post(holder);
            }
            else if (view.getId() == R.id.thread_title) {
                if (!(team != null && AppPreferences.canJoinRoom(activityRef.get(), settings)) && !post.hasBookmark(BannerFlags.bannerKeys, forumId)) {
                    IndexedCaption caption = new IndexedCaption();
                    caption.model = item;
                    caption.caption = team != null ? source : source;
                    caption.extra = settings;

                    ActivityStatus.tracker.post(caption);
                }
            }
        }

    }

    class VHForumItemPending extends MediaHolder<Post> {

        @BindView(R.id.posting)
        TextView posting;
        @BindView(R.id.post_retry_post)
        TextView post_retry_post;
        @BindView(R.id.post_retry_progress)
        ProgressBar post_retry_progress;
        @BindView(R.id.thread_title)
        TextView threadTitle;
        @BindView(R.id.media_points_wrapper)
        View media_points_wrapper;
        @BindView(R.id.media_thumbnail)
        ImageView media_thumbnail;
        @BindView(R.id.retry_wrapper)
        View retry_wrapper;
        @BindView(R.id.speech_bubble)
        View speech_bubble;
        @BindView(R.id.play_icon)
        ImageView play_icon;
        Post mainBlock = null;
        Post2 post;
        Contact author;
        PostDraft draft = null;
        AttachedFile attachedFile = null;

        public VHForumItemPending(ViewGroup parent) {
            super(parent, R.layout.team_forum_thread_item_layout_new_pending);
        }

        @Override
        protected void prepareBinding() {
            mainBlock = null;
            post = null;
            author = null;
            draft = null;
            attachedFile = null;
        }

        @Override
        public void onBind(Post item, int position, Contact user, Room room) {
            List<LinkPreview> linkz;
            LinkPreview firstLink;
            if (item.getSource() instanceof PostDraft) {
                draft = (PostDraft) item.getSource();
                post = (Post2)draft.getPayload();
                attachedFile = draft.getAttachment();
            }
            else {
                post = (Post2) item.getSource();
            }

            firstLink = null;

            author = post.getAuthor();

            linkz = post.getLinks();
            if (linkz != null && linkz.size() > 0) {
                LinkPreview link = firstLink = linkz.get(0);
                if ((link.getCategory() != null && link.getCategory().trim().length() > 0)  && !"twitter".equalsIgnoreCase(link.getCategory().trim())) {
                    post.setType(link.getCategory().trim());
                }

                if ((link.getName() != null && link.getName().trim().length() > 0)  && !"twitter".equalsIgnoreCase(link.getName().trim())) {
                    post.setTitle(link.getName().trim());
                }

            }

            BbcodeParser parser = new BbcodeParser(post.getText(), post.getTitle(), post.getAttachments(), true);
            List<Post> transformed = parser.buildBlocks();

            if (attachedFile != null) {
                if (attachedFile.getRemoteFile() != null) {
                    transformed.add(new AttachmentBlock(attachedFile.getRemoteFile()));
                }
                else {
                    transformed.add(new LocalFileBlock(attachedFile));
                }
            }


            // A YouTube block always wins; otherwise the first attachment, image or local file is used
            for (Post newItem : transformed) {
                if (newItem instanceof YouTubeItem) {
                    mainBlock = newItem;
                }
                else if (newItem instanceof AttachmentBlock) {
                    if (mainBlock == null)  mainBlock = newItem;
                }
                else if (newItem instanceof ImageBlock) {
                    if (mainBlock == null)  mainBlock = newItem;
                }
                else if (newItem instanceof LocalFileBlock) {
                    if (mainBlock == null)  mainBlock = newItem;
                }

            }

            transformed.clear();

                retry_wrapper.setVisibility(View.VISIBLE);
                posting.setTextColor(Color.BLACK);
                post_retry_post.setVisibility(View.GONE);
                post_retry_progress.setVisibility(View.VISIBLE);
                if (attachedFile != null) {
                    posting.setText("Posting... " + attachedFile.getProgress() + "%");
                }
                else {
                    posting.setText("Posting... ");
                }

                if (PostService.Stage.FAIL.toString().equals(draft.getGroupName())) {
                    retry_wrapper.setVisibility(View.VISIBLE);
                    post_retry_post.setVisibility(View.VISIBLE);
                    post_retry_progress.setVisibility(View.GONE);
                    posting.setText("Failed to post. Check your WiFi.");
                    posting.setTextColor(Color.rgb(164, 1, 1));
                    post_retry_post.setOnClickListener(this);
                }

            if (author.getDetails() == null) {
                author.loadProfile();
            }

            String title = activityRef.get().getResources().getString(R.string.forum_title).replace("{title}", post.getTitle() == null ? "(no topic)" : post.getTitle());
            title = title.replace("{body}", post.getText() == null ? "" : post.getText());

            threadTitle.setText(Html.fromHtml(title));

            if (mainBlock != null) {
                if (mainBlock instanceof YouTubeItem) {
                    YouTubeItem youTubeItem = (YouTubeItem) mainBlock;
                    media_points_wrapper.setVisibility(View.VISIBLE);
                    media_thumbnail.setVisibility(View.VISIBLE);
                    play_icon.setVisibility(View.VISIBLE);
                    DraweeLoader.getInstance().loadResource(play_icon, R.drawable.ic_play_link);
                    String placeholderUrl = "http://img.youtube.com/vi/" + youTubeItem.getVideoId() + "/hqdefault.jpg";

                    String hiresUrl = "http://img.youtube.com/vi/" + youTubeItem.getVideoId() + "/sddefault.jpg";
                    if (placeholderUrl != null) {
                        DraweeLoader.getInstance().loadUriWithShapeAndFallback(media_thumbnail, 100, Uri.parse(placeholderUrl), Uri.parse(hiresUrl), R.drawable.media_image_fallback, new ImageOptions());
                    }
                }
                else if (mainBlock instanceof AttachmentBlock) {
                    MediaFile remoteMedia = (MediaFile) mainBlock.getSource();
                    if (remoteMedia.getMediaType() == 2) {
                        MediaFile2 imageSource = remoteMedia.getImageSource();
                        String placeholderUrl = imageSource != null ? imageSource.getUrl() : null;
                        DraweeLoader.getInstance().loadResource(play_icon, R.drawable.ic_play_video);
                        media_points_wrapper.setVisibility(View.VISIBLE);
                        media_thumbnail.setVisibility(View.VISIBLE);
                        play_icon.setVisibility(View.VISIBLE);

                        DraweeLoader.getInstance().loadStringOrResourceWithShape(media_thumbnail, 100, placeholderUrl, R.drawable.media_image_fallback, new ImageOptions());
                    }
                    else if (remoteMedia.getMediaType() == 3) {
                        MediaFile2 imageSource = remoteMedia.getImageSource();
                        String placeholderUrl = imageSource != null ? imageSource.getUrl() : null;
                        media_points_wrapper.setVisibility(View.VISIBLE);
                        media_thumbnail.setVisibility(View.VISIBLE);
                        play_icon.setVisibility(View.GONE);

                        DraweeLoader.getInstance().loadStringOrResourceWithShape(media_thumbnail, 100, placeholderUrl, R.drawable.media_thumbnail_default, new ImageOptions());
                    }
                }
                else if (mainBlock instanceof LocalFileBlock) {
                    AttachedFile attachedFile = (AttachedFile) mainBlock.getSource();
                    media_points_wrapper.setVisibility(View.VISIBLE);
                    media_thumbnail.setVisibility(View.VISIBLE);
                    play_icon.setVisibility(View.GONE);
                    int resId = FileTypes.getIconForExtension(cy.axiasoft.android.r360.core.util.FileUtils.getExtension(attachedFile.getTitle()));

                    DraweeLoader.getInstance().loadUriWithShape(attachedFile.getLocalUri(), media_thumbnail, 200, resId, new ImageOptions());
                }
                else if (mainBlock instanceof ImageBlock) {
                    ImageBlock imageBlock = (ImageBlock) mainBlock;
                    String placeholderUrl = imageBlock.getUrl();


                    media_points_wrapper.setVisibility(View.VISIBLE);
                    media_thumbnail.setVisibility(View.VISIBLE);
                    play_icon.setVisibility(View.GONE);

                    DraweeLoader.getInstance().loadUriWithShapeFallback(media_thumbnail, Uri.parse(placeholderUrl), 200, R.drawable.media_thumbnail_default, new ImageOptions());
                }
            }
            else {
                play_icon.setVisibility(View.GONE);
                play_icon.setVisibility(View.GONE);

                if (firstLink != null) {
                    String placeholderUrl  = firstLink.getDescription();
                    if (placeholderUrl == null) {
                        String url = firstLink.getUrl() != null && firstLink.getUrl().trim().length() > 0 ? firstLink.getUrl().toLowerCase() : "";
                        placeholderUrl = firstLink.getUrl() != null && firstLink.getUrl().trim().length() > 0 && (url.endsWith(".jpg") || url.endsWith(".jpeg")|| url.endsWith(".png")|| url.endsWith(".gif")|| url.endsWith(".webp")) ?  firstLink.getUrl() : null;
                    }

                    if (placeholderUrl != null && placeholderUrl.trim().length() > 0) {
                        DraweeLoader.getInstance().loadImageWithShape(media_thumbnail, 200, Uri.parse(placeholderUrl), R.drawable.slider_image_fallback, new ImageOptions());
                        media_thumbnail.setVisibility(View.VISIBLE);
                        media_points_wrapper.setVisibility(View.VISIBLE);
                    }
                    else {
                        play_icon.setVisibility(View.GONE);
                        speech_bubble.setVisibility(View.VISIBLE);

                        media_points_wrapper.setVisibility(View.VISIBLE);
                        media_thumbnail.setVisibility(View.VISIBLE);

                        int placeHolder = EntityCache.getAvatarResId(activityRef.get(), author.getId());

                        placeholderUrl = author.getThumbnailUrl();

                        DraweeLoader.getInstance().loadStringOrResourceWithShape(media_thumbnail, 100, placeholderUrl, placeHolder, new ImageOptions2());
                    }

                    if (AppUtils.isYoutubeUrl(firstLink.getUrl())) {
                        play_icon.setVisibility(View.VISIBLE);
                        DraweeLoader.getInstance().loadResource(play_icon, R.drawable.ic_play_link);
                    }

                } else {
                    play_icon.setVisibility(View.GONE);
                    speech_bubble.setVisibility(View.VISIBLE);

                    media_points_wrapper.setVisibility(View.VISIBLE);
                    media_thumbnail.setVisibility(View.VISIBLE);

                    int placeHolder = EntityCache.getAvatarResId(activityRef.get(), author.getId());

                    String placeholderUrl = author.getThumbnailUrl();

                    DraweeLoader.getInstance().loadStringOrResourceWithShape(media_thumbnail, 100, placeholderUrl, placeHolder, new ImageOptions2());
                }
            }


        }

        @Override
        public void onItemClick(View view, Post item) {

            if (view.getId() == R.id.post_retry_post) {
                ModelHolder eventHolder = new ModelHolder();
                eventHolder.model = getItem();
                ActivityStatus.tracker.post(eventHolder);

                Intent postIntent = new Intent(view.getContext(), PostService.class);
                postIntent.putExtra("text", post.getText() == null ? "" : post.getText());
                postIntent.putExtra("title", post.getTitle() != null ? post.getTitle() : "");
                draft.putPostExtras(postIntent);
                if (attachedFile != null) postIntent.putExtra("selectedItem", new MediaClip(true, attachedFile.getLocalUri().toString()));
                PostService.submitPost(view.getContext(), postIntent);
            }


        }
    }

    class VHForumReplyItem
            extends MediaHolder<Post> {

        @BindView(R.id.next_reply)
        public View next_reply;
        @BindView(R.id.number)
        TextView number;
        @BindView(R.id.threadTitle)
        TextView threadTitle;

        BbcodeParser replyGroup;
        Post item = null;
        Draft reply;
        Contact author;

        public VHForumReplyItem(ViewGroup itemView) {
            super(itemView, R.layout.team_forum_reply_item_layout_new);
        }

        @Override
        protected void prepareBinding() {
            item = null;
            reply = null;
            author = null;
            replyGroup = null;
        }

        @Override
        public void onBind(Post item, int position, Contact user, Room forum) {
            this.reply = (Draft) item.getSource();
            author = reply.getAuthor();
            CommentCounter cm = entries.get(item.getParent().getId());
            replyGroup = new BbcodeParser(reply.getBody(), reply.getSummary(), null, true);
            List<Post> items = replyGroup.buildBlocks();
            ArrayList<HtmlBlock> splitters = new ArrayList<HtmlBlock>();
            boolean hasLinks = reply.getLinks() != null && reply.getLinks().size() > 0;
            boolean hasPhoto = false;
            boolean hasVideo = false;
            number.setText("#" + cm.getCount());
            for (Post block : items) {
                if (block instanceof YouTubeItem) {
                    hasVideo = true;
                    this.item = block;
                } else if (block instanceof AttachmentBlock) {
                    if (block.getSource() != null && block.getSource() instanceof MediaFile) {
                        MediaFile file = (MediaFile) block.getSource();
                        if (file.isVideo()) {
                            hasVideo = true;
                        } else if (file.isImage()) {
                            hasPhoto = true;
                        }
                    }
                    if (this.item == null) {
                        this.item = block;
                    }

                } else if (block instanceof LocalFileBlock) {
                    if (this.item == null) {
                        this.item = block;
                    }
                } else if (block instanceof HtmlBlock) {
                    splitters.add((HtmlBlock) block);
                }
            }
            items.clear();
            next_reply.setVisibility(View.GONE);


            String separator = DateText.formatTimeAgoShort(itemView.getContext(), reply.getCreatedDate(), true);
            String name = author.getNickname2();
            if (name == null) {
                name = author.getFullName();
            }

            String template = activityRef.get().getResources().getString(R.string.forum_poster_title_and_icons)
                    .replace("{username}", name.trim())
                    .replace("{date}", Html.fromHtml(separator))
                    .replace("{link}", hasLinks ? " <img src=\"link_grey.jpg\" /> " : "")
                    .replace("{photo}", hasPhoto ? " <img src=\"camera_grey.jpg\" /> " : "")
                    .replace("{video}", hasVideo ? " <img src=\"video_grey.jpg\" /> " : "");


            threadTitle.setScrollContainer(false);
            threadTitle.setFocusable(false);

            if (splitters.size() > 0) {
                String clip1 = "";
                for (int i = 0, count = splitters.size(); i < count; i++) {
                    HtmlBlock block = splitters.get(i);
                    if (block.getHtml() != null && block.getHtml().trim().length() > 0) {
                        if (clip1.trim().length() <= 0) {
                            clip1 = block.getHtml();
                        } else {
                            clip1 += "<br/>" + block.getHtml().trim();
                        }
                    }
                }
                if (clip1.trim().length() > 0) {
                    template = template.replace("{title}", "").replace("{body}", clip1);
                    AppUtils.setLinkText(activityRef.get(), template, this.threadTitle, null);
                    threadTitle.setMovementMethod(null);
                } else {
                    String clip2 = "";
                    if (hasVideo) {
                        clip2 = itemView.getResources().getString(R.string.has_posted_a_video);
                    } else if (hasPhoto) {
                        clip2 = itemView.getResources().getString(R.string.has_posted_an_image);
                    }

                    clip2 = template.replace("{title}", "").replace("{body}", clip2);
                    AppUtils.setLinkText(activityRef.get(), clip2, this.threadTitle, null);
                    this.threadTitle.setMovementMethod(null);
                }
            } else {
                String body = reply.getBody();
                if (body == null) {
                    body = "";
                }
                if (body.trim().length() <= 0) {
                    if (hasVideo) {
                        body = itemView.getResources().getString(R.string.has_posted_a_video);
                    } else if (hasPhoto) {
                        body = itemView.getResources().getString(R.string.has_posted_an_image);
                    }
                }
                template = template.replace("{title}", "").replace("{body}", body);
                threadTitle.setText(Html.fromHtml(template, new HtmlImageGetter(this.threadTitle,
                        activityRef.get()), null));
            }
            next_reply.setOnClickListener(this);
        }

        @Override
        public void onItemClick(View view, Post item) {
            if (view.getId() == R.id.next_reply) {
                Post2 thread = (Post2) item.getParent();
                CommentCounter cc = null;
                if (entries.indexOfKey(thread.getId()) >= 0) {
                    cc = entries.get(thread.getId());
                } else {
                    cc = new CommentCounter(thread);
                    entries.put(thread.getId(), cc);
                }

                if (cc != null) {
                    Draft reply = cc.getNextComment();
                    if (reply != null) {
                        thread.setDraft(reply);
                        // The thread now carries the next reply as its draft, and replacePost
                        // rebinds it.
                        replacePost(thread);
                    } else {
                        this.next_reply.setVisibility(View.GONE);
                    }
                } // end if
            } else {
                Post2 thread = (Post2) item.getParent();
                ArrayList<Draft> replies = fetchThreadReplies(thread, false,
                        new ThreadMessagesTask.OnThreadMessagesListener() {
                            @Override
                            public void onLoaded(Pair<Boolean, List<Draft>> post, int pages, int pageNum) {
                                // Copied into an ArrayList because the Serializable putExtra
                                // overload below needs a concrete serializable list, and so the
                                // cached list keeps its order.
                                ArrayList<Draft> list = new ArrayList<>(post.second);
                                Collections.reverse(list);
                                if (list.size() > 0) {
                                    int startAt = 0;
                                    for (int i = 0; i < list.size(); i++) {
                                        if (list.get(i).getId().equals(reply.getId())) {
                                            startAt = i;
                                            break;
                                        }
                                    }
                                    Intent intent = new Intent(activityRef.get(), ViewRepliesActivity.class);
                                    intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_ENTITIES_LIST", list);
                                    intent.putExtra("currentItem", startAt);
                                    activityRef.get().startActivity(intent);
                                } // end if not empty
                            }

                            @Override
                            public void onFailure() {
                                ToastUtil.showShortText(activityRef.get(), "Failed to get replies");
                            }
                        }
                );
                if (replies != null) {
                    replies = new ArrayList<>(replies);
                    Collections.reverse(replies);
                    if (replies.size() > 0) {
                        int position = 0;
                        for (int i = 0; i < replies.size(); i++) {
                            if (replies.get(i).getId().equals(reply.getId())) {
                                position = i;
                                break;
                            }
                        }
                        Intent intent = new Intent(activityRef.get(), ViewRepliesActivity.class);
                        intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_ENTITIES_LIST", replies);
                        intent.putExtra("currentItem", position);
                        activityRef.get().startActivity(intent);
                    } // end if not empty
                }
            }
        }
    }

    // Holder without a binding implementation; all of its callbacks fail when invoked.
    class VHForumItemNewFeatured
            extends MediaHolder<Post> {

        @Override
        protected void prepareBinding() {
            throw new AbstractMethodError();
        }

        @Override
        protected void onBind(Post item, int position, Contact user, Room forum) {
            throw new AbstractMethodError();
        }

        @Override
        protected void onItemClick(View view, Post item) {
            throw new AbstractMethodError();
        }

        protected VHForumItemNewFeatured() {
            super(null, 0);
        }
    }

    /**
     * Row holder for one forum post. Every view state is set on each bind, because the holder is
     * reused for other posts.
     * View holder for one forum post row. The same row toggles between a collapsed title view and
     * an expanded body view.
     */
    class VHForumItemNew
            extends MediaHolder<Post> {

        Post item = null;
        Post2 post;
        Contact author;
        Contact postOwner;
        Room room;
        BbcodeParser postContent;
        boolean canPin;
        boolean hasImage = false;
        String titleHtml = "";
        String bodyHtml = "";
        LinkPreview linkItem = null;
        @BindView(R.id.id_arrow_up)
        ImageView id_arrow_up;
        @BindView(R.id.id_arrow_down)
        ImageView id_arrow_down;
        @BindView(R.id.arrows_wrapper)
        View arrows_wrapper;
        @BindView(R.id.threadTitle)
        TextView threadTitle;
        @BindView(R.id.ago)
        TextView ago;
        @BindView(R.id.link_text)
        TextView link_text;
        @BindView(R.id.news_source)
        TextView news_source;
        @BindView(R.id.image_wrapper)
        View image_wrapper;
        @BindView(R.id.options_panel)
        View options_panel;
        @BindView(R.id.main_image)
        ImageView main_image;
        @BindView(R.id.play_icon)
        ImageView play_icon;
        @BindView(R.id.more_options)
        View more_options;
        @BindView(R.id.comments_count)
        TextView comments_count;
        @BindView(R.id.speech_bubble)
        View speech_bubble;
        @BindView(R.id.comments_wrapper)
        View comments_wrapper;
        @BindView(R.id.separator)
        View separator;
        @BindView(R.id.bullhorn)
        View bullhorn;
        @BindView(R.id.featured)
        View featured;
        @BindView(R.id.live_shot)
        View live_shot;
        @BindView(R.id.reply)
        View reply;
        @BindView(R.id.media_points_wrapper)
        ExpandableLinearLayout media_points_wrapper;
        @BindView(R.id.left_line)
        View left_line;
        @BindView(R.id.id_go_to_shop_wrapper)
        View id_go_to_shop_wrapper;
        @BindView(R.id.id_go_to_shop)
        TextView id_go_to_shop;
        @BindView(R.id.pin_wrapper)
        View pin_wrapper;
        @BindView(R.id.id_pin)
        ImageView id_pin;
        @BindView(R.id.media_thumbnail)
        ImageView media_thumbnail;
        @BindView(R.id.id_play_button)
        ImageView id_play_button;
        @BindView(R.id.translate_progress)
        ProgressBar translate_progress;
        @BindView(R.id.points_small)
        TextView points_small;
        Timer hideTimer = null;
        Post mediaBlock = null;
        boolean hasLink = false;
        Timer progressTimer = null;

        public VHForumItemNew(ViewGroup itemView) {
            super(itemView, R.layout.team_forum_thread_item_layout_new2);
        }

        @Override
        protected void prepareBinding() {
            item = null;
            this.post = null;
            postOwner = null;
            author = null;
            room = null;
            postContent = null;
            canPin = false;
            hasImage = false;
            linkItem = null;
            hideTimer = null;
            mediaBlock = null;
        }

        @Override public void onBind(Post item, int position, Contact author, Room forum) {
            this.author = author;
            this.room = TeamForumPostsAdapter.this.forum;
            this.post = (Post2) item.getSource();
            this.postOwner = post.getAuthor();
            hasLink = false;
            if (entries.indexOfKey(post.getId()) < 0) {
                entries.put(post.getId(), (new CommentCounter(post)));
            }

            List<LinkPreview> lList = post.getLinks();
            boolean hasKeywords = post.hasBookmark(BannerFlags.bannerKeys, forumId);
            boolean notShowpostTitle = hasKeywords &&
                    (post.getAttachments() != null && post.getAttachments().size() > 0);
            boolean notTab = post.containsBookmark("shop", forumId);

            if (lList != null && lList.size() > 0) {
                linkItem = lList.get(0);

                if (linkItem != null && post.getLink() != null) {
                    linkItem = post.getLink();
                }
                if (!notShowpostTitle) {
                    if (linkItem.getTitle() != null && linkItem.getTitle().trim().length() > 0 && !"twitter".equalsIgnoreCase(linkItem.getTitle().trim())) {
                        post.setText(linkItem.getTitle().trim());
                    }
                    if (linkItem.getName() != null && linkItem.getName().trim().length() > 0 && !"twitter".equalsIgnoreCase(linkItem.getName().trim())) {
                        post.setBody(linkItem.getName().trim());
                    }
                } else {
                    // remove the link's URL from the texts
                    if (hasKeywords) {

                        if (post.getText() != null) {
                            if (linkItem.getUrl() != null && linkItem.getUrl().trim().length() > 0) {
                                post.setText(post.getText().replace(linkItem.getUrl(), ""));
                            }
                        }

                        if (post.getBody() != null) {
                            if (linkItem.getUrl() != null && linkItem.getUrl().trim().length() > 0)
                                post.setBody(post.getBody().replace(linkItem.getUrl(), ""));
                        }

                    }
                }
            }

            if (hasKeywords) {
                if (post.getText() != null) {
                    for (String key : BannerFlags.bannerKeys)
                        post.setText(post.getText().replace("#" + key, ""));
                }
                if (post.getBody() != null) {
                    for (String key : BannerFlags.bannerKeys)
                        post.setBody(post.getBody().replace("#" + key, ""));
                }
                bullhorn.setVisibility(View.VISIBLE);
            }else{
                if(null != team && AppPreferences.canJoinRoom(activityRef.get(), room)){
                    bullhorn.setVisibility(View.GONE);
                }else{
                    bullhorn.setVisibility(View.GONE);
                }
            }

            postContent = new BbcodeParser(post.getBody(), post.getText(), post.getAttachments(), true);
            CommentCounter counter = entries.get(post.getId());
            if(counter.getPager() != null){
                translate_progress.setProgress(10);
                translate_progress.setVisibility(View.VISIBLE);
            }else{
                translate_progress.setVisibility(View.GONE);
                if(progressTimer != null){
                    progressTimer.cancel();
                    progressTimer = null;
                }
            }

            List<Post> blocks = postContent.buildBlocks();


            List<HtmlBlock> htmlBlocks = new ArrayList<>();

            // a YouTube block always becomes the media block, other media only if none is set yet
            for (Post block : blocks) {
                if (block instanceof YouTubeItem) {
                    mediaBlock = block;

                } else if (block instanceof AttachmentBlock) {
                    if (mediaBlock == null) mediaBlock = block;
                } else if (block instanceof ImageBlock) {
                    if (mediaBlock == null) mediaBlock = block;
                } else if (block instanceof LocalFileBlock) {
                    if (mediaBlock == null) mediaBlock = block;
                } else if (block instanceof HtmlBlock) {
                    htmlBlocks.add((HtmlBlock) block);
                }
            }
            blocks.clear();

            Long l = post.getLatestId();
            String pointsSmallText = (cy.axiasoft.android.r360.core.util.FormatUtils.abbreviateNumber(l == null ? 0L : l)) + "";
            if (pointsSmallText.length() == 1)
                pointsSmallText = " " + pointsSmallText + " ";
            points_small.setText(pointsSmallText);
            String ts = DateText.formatTimeAgoShort(itemView.getContext(), new java.util.Date(post.getSequence()), true);

            canPin = room.canManage();

            String forumTitle = postOwner.getNickname2();
            if(forumTitle == null){
                forumTitle = postOwner.getFullName();
            }

            titleHtml = activityRef.get().getResources().getString(R.string.forum_poster_title_simple);
            bodyHtml = activityRef.get().getResources().getString(R.string.forum_poster_title_simple);
            if(null != linkItem){
                String Htled = linkItem.getSiteName();
                if(Htled != null){
                    forumTitle = Htled;
                }
            }
            news_source.setText(Html.fromHtml(forumTitle.trim()));
            ago.setText(Html.fromHtml(ts));

            media_points_wrapper.setInRecyclerView(true);
            boolean isExpanded = isExpanded(item);
            LinkPreview link;
            if (isExpanded) {
                media_points_wrapper.setExpanded(false);

                separator.setVisibility(View.GONE);
                if ((room.getId()>0) || (!hasKeywords)) {
                    left_line.setVisibility(View.VISIBLE);
                }else{
                    left_line.setVisibility(View.INVISIBLE);
                }

                threadTitle.setMaxLines(Integer.MAX_VALUE);
                if(hasKeywords){
                    options_panel.setVisibility(View.GONE);
                }else{
                    if((null != team && AppPreferences.canJoinRoom(activityRef.get(), room))){
                        options_panel.setVisibility(View.GONE);
                    }else{
                        options_panel.setVisibility(View.VISIBLE);
                    }
                }
            } else {

                media_points_wrapper.setExpanded(true);

                left_line.setVisibility(View.INVISIBLE);

                separator.setVisibility(View.VISIBLE);
                threadTitle.setMaxLines(2);
                options_panel.setVisibility(View.GONE);
            }

            threadTitle.setScrollContainer(false);
            threadTitle.setFocusable(false);

            if (htmlBlocks.size() > 0) {
                int len = htmlBlocks.size();
                String html = "";
                for (int i = 0; i < len; i++) {
                    HtmlBlock hb = htmlBlocks.get(i);
                    if (hb.getHtml() != null && hb.getHtml().trim().length() > 0) {
                        if (html.trim().length() <= 0) {
                            html = hb.getHtml();
                        } else
                            html = html + "<br/>" + hb.getHtml().trim();
                    }
                }
                if (html.trim().length() > 0) {
                    html = html.replace("<br>", " ");
                    bodyHtml = bodyHtml.replace("{title}", ((post.getText() == null) ? "(no topic)" : post.getText()))
                            .replace("{body}", html);
                    titleHtml = titleHtml.replace("{title}", ((post.getText() != null) ? post.getText() : "(no topic)"))
                            .replace("{body}", "");
                    if(isExpanded){
                        threadTitle.setText(Html.fromHtml(bodyHtml, new HtmlImageGetter(threadTitle, activityRef.get()), null));
                    }else{
                        threadTitle.setText(Html.fromHtml(titleHtml, new HtmlImageGetter(threadTitle, activityRef.get()), null));
                    }
                }

            } else {
                bodyHtml = bodyHtml.replace("{title}", ((post.getText() == null) ? "(no topic)" : post.getText()))
                        .replace("{body}", ((post.getBody() == null) ? "" : post.getBody()));
                titleHtml = titleHtml.replace("{title}", ((post.getText() != null) ? post.getText() : "(no topic)"))
                        .replace("{body}", "");
                if(isExpanded){
                    threadTitle.setText(Html.fromHtml(bodyHtml, new HtmlImageGetter(threadTitle, activityRef.get()), null));
                }else{
                    threadTitle.setText(Html.fromHtml(titleHtml, new HtmlImageGetter(threadTitle, activityRef.get()), null));
                }

            }

            play_icon.setVisibility(View.GONE);

            if(!isExpanded) {
               id_play_button.setVisibility(View.GONE);
                image_wrapper.setVisibility(View.GONE);
            }
            live_shot.setVisibility(View.GONE);
            media_thumbnail.setVisibility(View.INVISIBLE);
            speech_bubble.setVisibility(View.GONE);

            if (null != mediaBlock) {
                main_image.setVisibility(View.VISIBLE);
                if(hasKeywords && null != linkItem && linkItem.getDisplayName() != null){
                    hasLink = true;
                    if (id_go_to_shop_wrapper != null) {
                        id_go_to_shop_wrapper.setVisibility(View.VISIBLE);
                        if(notTab){
                            id_go_to_shop.setText(R.string.visit_shop);
                        }else{
                            id_go_to_shop.setText(R.string.leatn_more);
                        }
                    }
                    if (link_text != null) {
                        link_text.setVisibility(View.VISIBLE);
                        link_text.setText(Html.fromHtml("<u>" + linkItem.getDisplayName() + "</u>"));
                    }
                }else {
                    if (id_go_to_shop_wrapper != null) {
                        id_go_to_shop_wrapper.setVisibility(View.GONE);
                    }
                    if (link_text != null) {
                        link_text.setVisibility(View.GONE);
                    }
                }
                if (mediaBlock instanceof YouTubeItem) {
                    YouTubeItem yt = (YouTubeItem) mediaBlock;
                    media_points_wrapper.setVisibility(View.VISIBLE);
                    media_thumbnail.setVisibility(View.VISIBLE);
                    play_icon.setVisibility(View.VISIBLE);
                    DraweeLoader.getInstance().loadResource(play_icon, R.drawable.play_button_member);
                    String image_url = "http://img.youtube.com/vi/" + yt.getVideoId() + "/hqdefault.jpg";
                    String image_main_url = "http://img.youtube.com/vi/" + yt.getVideoId() + "/sddefault.jpg";

                    if (image_url != null) {
                        DraweeLoader.getInstance().loadUriWithShapeAndFallback(media_thumbnail, 100, Uri.parse(image_url),
                                Uri.parse(image_main_url), R.drawable.place_holder_common,
                                new ImageOptions());
                        DraweeLoader.getInstance().loadUriWithFallbackListener(main_image, 400, Uri.parse(image_url),
                                Uri.parse(image_main_url),
                                R.drawable.place_holder_common);
                    }
                    id_play_button.setVisibility(View.VISIBLE);
                    DraweeLoader.getInstance().loadResource(id_play_button, R.drawable.play_button_member);
                    if(isExpanded) {
                        image_wrapper.setVisibility(View.VISIBLE);
                    }

                    counter.setExpanded(true);
                } else if (mediaBlock instanceof AttachmentBlock) {
                    MediaFile media = (MediaFile) mediaBlock.getSource();
                    if(media.isTrashed()) {
                        live_shot.setVisibility(View.VISIBLE);
                    }else{
                        live_shot.setVisibility(View.GONE);
                    }
                    if (media.getMediaType() == 2) {
                        MediaFile2 mediaFile2 = media.getThumbnailSource();
                        String image_url = mediaFile2 != null ? mediaFile2.getUrl() : null;
                        DraweeLoader.getInstance().loadResource(play_icon, R.drawable.ic_play_button_mini);
                        media_points_wrapper.setVisibility(View.VISIBLE);
                        media_thumbnail.setVisibility(View.VISIBLE);
                        play_icon.setVisibility(View.VISIBLE);
                        DraweeLoader.getInstance().loadStringOrResourceWithShape(media_thumbnail, 100, image_url, R.drawable.place_holder_common,
                                new ImageOptions());
                        mediaFile2 = media.getThumbnailSource();
                        image_url = mediaFile2 != null ? mediaFile2.getUrl() : null;
                        DraweeLoader.getInstance().loadStringOrResource(main_image, 400, image_url, R.drawable.audio_place_holder);
                        id_play_button.setVisibility(View.VISIBLE);
                        DraweeLoader.getInstance().loadResource(id_play_button, R.drawable.ic_play_button_mini);
                        if(isExpanded) {
                            image_wrapper.setVisibility(View.VISIBLE);
                        }
                        counter.setExpanded(true);

                    } else if (media.getMediaType() == 3) {
                        MediaFile2 mediaFile2 = media.getThumbnailSource();
                        String image_url = mediaFile2 != null ? mediaFile2.getUrl() : null;
                        media_points_wrapper.setVisibility(View.VISIBLE);
                        media_thumbnail.setVisibility(View.VISIBLE);
                        play_icon.setVisibility(View.GONE);
                        DraweeLoader.getInstance().loadStringOrResourceWithShape(media_thumbnail, 100, image_url, R.drawable.place_holder_common,
                                new ImageOptions());
                        mediaFile2 = media.getThumbnailSource();
                        image_url = mediaFile2 != null ? mediaFile2.getUrl() : null;
                        DraweeLoader.getInstance().loadStringOrResource(main_image, 400, image_url, R.drawable.videoholder);
                        id_play_button.setVisibility(View.GONE);
                        if(isExpanded) {
                            image_wrapper.setVisibility(View.VISIBLE);
                        }
                        counter.setExpanded(true);
                    }
                } else if (mediaBlock instanceof LocalFileBlock) {
                    AttachedFile att = (AttachedFile) mediaBlock.getSource();
                    media_points_wrapper.setVisibility(View.VISIBLE);
                    media_thumbnail.setVisibility(View.VISIBLE);
                    play_icon.setVisibility(View.GONE);
                    String ext = cy.axiasoft.android.r360.core.util.FileUtils.getExtension(att.getTitle());
                    int resId = FileTypes.getIconForExtension(ext);
                    DraweeLoader.getInstance().loadUriWithShape(att.getLocalUri(), media_thumbnail, 200, resId, new ImageOptions());
                    DraweeLoader.getInstance().loadUriWithFallback(att.getLocalUri(), main_image, 400, resId);
                    id_play_button.setVisibility(View.GONE);
                    if(isExpanded) {
                        image_wrapper.setVisibility(View.VISIBLE);
                    }
                    counter.setExpanded(true);
                } else if (mediaBlock instanceof ImageBlock) {
                    ImageBlock imgb = (ImageBlock) mediaBlock;
                    String imageUrlSt = imgb.getUrl();
                    media_points_wrapper.setVisibility(View.VISIBLE);
                    media_thumbnail.setVisibility(View.VISIBLE);
                    play_icon.setVisibility(View.GONE);
                    DraweeLoader.getInstance().loadUriWithShapeFallback(media_thumbnail, Uri.parse(imageUrlSt), 200, R.drawable.place_holder_common,
                            new ImageOptions());
                    DraweeLoader.getInstance().loadUriWithFallbackAlt(main_image, Uri.parse(imageUrlSt), R.drawable.videoholder, 400);
                    id_play_button.setVisibility(View.GONE);
                    if(isExpanded) {
                        image_wrapper.setVisibility(View.VISIBLE);
                    }
                    counter.setExpanded(true);
                } else {
                    play_icon.setVisibility(View.GONE);
                    id_play_button.setVisibility(View.GONE);
                    main_image.setVisibility(View.GONE);
                }
            } else {
                play_icon.setVisibility(View.GONE);
                id_play_button.setVisibility(View.GONE);
                link = linkItem;
                if (link != null) {
                    String url = link.getImageUrl();
                    if (url == null) {
                        String test = "";
                        if (link.getUrl() != null && link.getUrl().trim().length() > 0)
                            test = link.getUrl().toLowerCase();
                        boolean isImage = test.endsWith(".jpg") || test.endsWith(".jpeg") || test
                                .endsWith(".png") ||
                                test.endsWith(".gif") || test.endsWith(".webp");
                        if (isImage)
                            url = link.getUrl();
                    }

                    if (url != null && url.trim().length() > 0) {
                        main_image.setVisibility(View.VISIBLE);
                        DraweeLoader.getInstance().loadImageWithShape(media_thumbnail, 200, Uri.parse(url), R.drawable.place_holder_common,
                                new ImageOptions());
                        DraweeLoader.getInstance().loadImage(main_image, 400, Uri.parse(url), R.drawable.twitter_place_holder);
                        media_thumbnail.setVisibility(View.VISIBLE);
                        media_points_wrapper.setVisibility(View.VISIBLE);
                        if(isExpanded) {
                            image_wrapper.setVisibility(View.VISIBLE);
                        }
                        counter.setExpanded(true);
                    } else {
                        play_icon.setVisibility(View.GONE);
                        main_image.setVisibility(View.GONE);
                        if(isExpanded) {
                            image_wrapper.setVisibility(View.VISIBLE);
                        }
                        counter.setExpanded(true);
                        speech_bubble.setVisibility(View.GONE);
                        media_points_wrapper.setVisibility(View.VISIBLE);
                        media_thumbnail.setVisibility(View.VISIBLE);

                        DraweeLoader.getInstance().loadStringOrResourceWithShape(media_thumbnail, 100, null,
                                R.drawable.place_holder_common, new ImageOptions());

                    }
                    if ((AppUtils.isYoutubeUrl(link.getUrl()) || AppUtils.isBitchuteUrl(link.getUrl()))) {
                        play_icon.setVisibility(View.VISIBLE);
                        id_play_button.setVisibility(View.VISIBLE);

                        DraweeLoader.getInstance().loadResource(play_icon, R.drawable.play_button_member);
                        DraweeLoader.getInstance().loadResource(id_play_button, R.drawable.play_button_member);
                    }
                    hasLink = true;
                    if (id_go_to_shop_wrapper != null) {
                        if (hasKeywords) {
                            if (linkItem != null && linkItem.getDisplayName() != null) {
                                id_go_to_shop_wrapper.setVisibility(View.VISIBLE);
                                if(notTab){
                                    id_go_to_shop.setText(R.string.visit_shop);
                                }else{
                                    id_go_to_shop.setText(R.string.leatn_more);
                                }
                            } else {
                                id_go_to_shop_wrapper.setVisibility(View.GONE);
                            }
                        } else {
                            id_go_to_shop_wrapper.setVisibility(View.GONE);
                        }
                    }
                    if (link_text != null) {
                        link_text.setVisibility(View.VISIBLE);
                        link_text.setText(Html.fromHtml("<u>" + linkItem.getDisplayName() + "</u>"));
                    }
                } else {
                    play_icon.setVisibility(View.GONE);
                    image_wrapper.setVisibility(View.GONE);
                    counter.setExpanded(false);
                    speech_bubble.setVisibility(View.GONE);
                    media_points_wrapper.setVisibility(View.VISIBLE);
                    media_thumbnail.setVisibility(View.VISIBLE);
                    DraweeLoader.getInstance().loadStringOrResourceWithShape(media_thumbnail, 100, null,
                            R.drawable.place_holder_common, new ImageOptions());
                }
            }

            media_points_wrapper.setOnClickListener(this);
            image_wrapper.setOnClickListener(this);
            if(id_go_to_shop_wrapper != null) {
                id_go_to_shop_wrapper.setOnClickListener(this);
            }
            if(link_text != null) {
                link_text.setOnClickListener(this);
            }

            id_arrow_down.setImageResource(R.drawable.thumbs_down_off_2);
            id_arrow_up.setImageResource(R.drawable.thumbs_up_off_2);
            points_small.setTextColor(0xffc9c9c9);

            if (post.isUpvoted(forumId)) {
                id_arrow_up.setImageResource(R.drawable.thumbs_up_on_2);
                points_small.setTextColor(0xff22d84c);
            } else if (post.isDownvoted(forumId)) {
                id_arrow_down.setImageResource(R.drawable.thumbs_down_on_2);
                points_small.setTextColor(0xff0bc0dc);
            }
            if (team != null) {
                more_options.setVisibility(View.GONE);
            } else {
                more_options.setVisibility(View.VISIBLE);
            }
            more_options.setOnClickListener(this);

            id_arrow_down.setOnClickListener(this);
            id_arrow_up.setOnClickListener(this);


            int count = counter.getCount();
            comments_count.setVisibility(View.VISIBLE);
            if (count == 1) {
                String comment = activityRef.get().getResources().getString(R.string
                        .one_more_comment);
                comments_count.setText(comment);
            } else {
                String comment = activityRef.get().getResources().getString(R.string
                        .count_more_comments);
                comment = comment.replace("{count}", (count) + "");
                comments_count.setText(comment);
            }
            comments_wrapper.setOnClickListener(this);
            reply.setOnClickListener(this);

            if (!hasKeywords && post.isPinned())
                featured.setVisibility(View.VISIBLE);
            else
                featured.setVisibility(View.GONE);

            if(!hasKeywords && canPin) {
                if (post.isPinned()) {
                    DraweeLoader.getInstance().loadResource(id_pin, R.drawable.top_assendoing);
                } else {
                    DraweeLoader.getInstance().loadResource(id_pin, R.drawable.top_dessending);
                }
                pin_wrapper.setVisibility(View.VISIBLE);
            }else{
                pin_wrapper.setVisibility(View.GONE);
            }
            pin_wrapper.setOnClickListener(this);

        }




        @Override
        public void onItemClick(View v, Post item) {


            if(v.getId() == R.id.points_wrapper_small) {
                if(team != null &&
                        AppPreferences.canJoinRoom(activityRef.get(), room)){

                }else if(post.hasBookmark(BannerFlags.bannerKeys, forumId)){
                    //do nothing.
                }else {

                    IndexedCaption caption = new IndexedCaption();
                    caption.model = item;
                    if (team != null) {
                        caption.caption = source;
                    } else {
                        caption.caption = source;
                    }
                    caption.extra = room;
                    ActivityStatus.tracker.post(caption);
                }
            }
            else if(v.getId() == R.id.media_points_wrapper){
                boolean openLink = true;
                if(!hasImage){
                    if(team != null &&
                            AppPreferences.canJoinRoom(activityRef.get(), room)){
                        //do nothing.
                    }else if(!post.hasBookmark(BannerFlags.bannerKeys, forumId)){
                        openLink = false;
                    }
                }
                if(openLink) {
                    List<LinkPreview> imageLinks = post.getLinks();
                    if (imageLinks != null && imageLinks.size() > 0) {
                        String link = imageLinks.get(0).getUrl();
                        if (link != null) {
                            openLink(link);
                        }
                    }
                }else{
                    IndexedCaption caption = new IndexedCaption();
                    caption.model = item;
                    if (team != null) {
                        caption.caption = source;
                    } else {
                        caption.caption = source;
                    }
                    caption.extra = room;
                    ActivityStatus.tracker.post(caption);

                }
            }else if(v.getId() == R.id.image_wrapper ||
                    v.getId() == R.id.link_text||
                    v.getId() == R.id.id_go_to_shop_wrapper){
                // The link opens only when the row shows a link (hasLink) and its first link carries
                // a URL; in every other case the thread is opened.
                boolean openLink = true;
                if(hasLink){
                    List<LinkPreview> imageLinks = post.getLinks();
                    if (imageLinks != null && imageLinks.size() > 0) {
                        String link = imageLinks.get(0).getUrl();
                        if (link != null) {
                            openLink(link);
                        }else{
                            openLink = false;
                        }
                    }else{
                        openLink = false;
                    }
                }else{
                    openLink = false;
                }
                if(openLink) {

                }else{
                    IndexedCaption caption = new IndexedCaption();
                    caption.model = item;
                    caption.caption = source;
                    caption.extra = room;
                    ActivityStatus.tracker.post(caption);

                }
            }else if(v.getId() == R.id.id_article_owner_name){
                UnitHolder holder = new UnitHolder();
                holder.unit = postOwner;
                ActivityStatus.tracker.post(holder);
            }else if(v.getId() == R.id.id_arrow_down){

                expandPost(post);
            }else if(v.getId() == R.id.id_arrow_up){
                collapsePost(post);

            }else if(v.getId() == R.id.pin_wrapper){
                if(!canPin){
                    return;
                }
                final SourceHolder holder3 = new SourceHolder();
                holder3.source = post;
                pinUnpinThread(holder3);

            }else if(v.getId() == R.id.more_options){
                LinkedHeader object = new LinkedHeader();
                object.model = item;
                object.source = post;
                object.url = TAG;
                object.header = author;
                ActivityStatus.tracker.post(object);
            }else if(v.getId() == R.id.thread_title){



                if(team != null &&
                        AppPreferences.canJoinRoom(activityRef.get(), room)){

                }else if(post.hasBookmark(BannerFlags.bannerKeys, forumId)){
                    //do nothing.
                }else {

                    IndexedCaption caption = new IndexedCaption();
                    caption.model = item;
                    if (team != null) {
                        caption.caption = source;
                    } else {
                        caption.caption = source;
                    }
                    caption.extra = room;
                    ActivityStatus.tracker.post(caption);
                }

            }else if(v.getId() == R.id.comments_wrapper || v.getId() == R.id.reply){

                if(team != null &&
                        AppPreferences.canJoinRoom(activityRef.get(), room)){

                }else if(post.hasBookmark(BannerFlags.bannerKeys, forumId)){
                    //do nothing.
                }else {

                    IndexedCaption caption = new IndexedCaption();
                    caption.model = item;
                    if (team != null) {
                        caption.caption = source;
                    } else {
                        caption.caption = source;
                    }
                    caption.extra = room;
                    ActivityStatus.tracker.post(caption);
                }
            }else{

                CommentCounter counter;

                 if (entries.indexOfKey(post.getId()) >= 0) {
                    counter = entries.get(post.getId());
                } else {
                    counter = new CommentCounter(post);
                    entries.put(post.getId(), counter);
                }


                if(isExpanded(item)){
                    media_points_wrapper.expand();
                    selectedItems.remove(item);
                    removeRepliesFor(item, threadTitle);


                    if(counter.getPager() != null){
                        translate_progress.setVisibility(View.VISIBLE);
                        String text = itemView.getResources().getString(R.string.translating_to_lang);
                        text = text.replace("{lang}", counter.getPager().getName());
                        threadTitle.setText(text);


                        if(hideTimer == null) {
                            hideTimer = new Timer();
                        }
                        TimerTask task = new TimerTask() {
                            @Override
                            public void run() {
                                int progress = translate_progress.getProgress();
                                progress = progress + 20;
                                if(progress > 100){
                                    progress = 100;
                                }
                                translate_progress.setProgress(progress);
                            }
                        };
                        hideTimer.schedule(task, 0, 200);
                    }else{

                        translate_progress.setVisibility(View.GONE);
                        if(hideTimer != null){
                            hideTimer.cancel();
                            hideTimer = null;
                        }

                        threadTitle.setText(Html.fromHtml(titleHtml, new HtmlImageGetter(threadTitle, activityRef.get()), null));
                    }
                    if(team != null ||post.hasBookmark(BannerFlags.bannerKeys, forumId)) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {

                                threadTitle.setMaxLines(2);
                            }
                        }, 20);
                    }

                    activityRef.get().hideKeyboard(activityRef.get().getCurrentFocus());


                    image_wrapper.setVisibility(View.GONE);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            left_line.setVisibility(View.INVISIBLE);
                            separator.setVisibility(View.VISIBLE);

                            options_panel.setVisibility(View.GONE);

                        }
                    }, 10);

                    if(listener2 != null){
                        listener2.onShow();
                    }
                }else {

                    final List<Post> items = TeamForumPostsAdapter.this.items;
                    synchronized (items) {

                        if (linkItem != null) {

                            String languageCode = "";
                            if (team == null) {
                                languageCode = "" + AppPreferences.getSelectedTeam(itemView.getContext()).getId();
                            } else {
                                if (team != null && team.getId() > 0) {
                                    languageCode = "" + team.getId();
                                } else if (room != null) {
                                    languageCode = "" + room.getId();
                                }
                            }
                            String langCode = AppPreferences.getDefaultLanguageForTeam(itemView.getContext(), languageCode);
                            Location2 language = null;
                            if (langCode != null && langCode.trim().length() > 0) {
                                List<Location2> langs = LANGUAGES;
                                int index = langs.indexOf(new Location2("", langCode));
                                if (index >= 0) {
                                    language = langs.get(index);
                                }
                            }
                            if (language != null && language.getCity() != null) {
                                if (post.getLocation() == null || !post.getLocation().equals(language)) {
                                    counter.setPager(language);
                                    final CommentCounter counterCopy = counter;
                                    TranslateLinkTask task = new TranslateLinkTask(activityRef.get(),
                                            linkItem,
                                            language,
                                            new TranslateLinkTask.TranslationCallback() {
                                                @Override
                                                public void onTranslated(LinkPreview link, Location2 language) {
                                                    post.setLink(link);
                                                    post.setLocation(language);
                                                    TeamForumPostsAdapter.this.notifyItemChanged(getAdapterPosition());

                                                    counterCopy.setPager(null);
                                                    if (link == null) {
                                                        String text = itemView.getResources().getString(R.string.no_available_translation_for_lang);
                                                        text = text.replace("{lang}", language.getName());
                                                        ToastUtil.showShortText(itemView.getContext(), text);
                                                    }

                                                }
                                            });
                                    task.setSilent(true);
                                    task.start();
                                }
                            }
                        }

                        if(hasImage) {
                            List<LinkPreview> imageLinks = post.getLinks();
                            if (imageLinks != null && imageLinks.size() > 0) {
                                String link = imageLinks.get(0).getUrl();
                                if (link != null) {
                                    AppUtils.openLinkImagePreview(activityRef.get(), link, link);
                                }
                            }
                        }

                        media_points_wrapper.collapse();

                        cancelTasks();

                        new ThreadViewTask(activityRef.get(), post, new ThreadViewTask.ThreadViewListener() {
                            @Override
                            public void onThreadLoaded(Post2 head) {
                                TeamForumPostsAdapter.this.cacheThread(VHForumItemNew.this.post);
                            Long points = post.getTotalPoints();
                            if (points == null) {
                                points = 0L;
                            }
                            String pointString = "" + FormatUtils.abbreviateNumber(points);

                            if (pointString.length() == 1) {
                                pointString = " " + pointString + " ";
                            }
                            points_small.setText(pointString);
                            loadTask2 = null;
                            adapterHelper = null;

                            }
                        }).start();

                        if (listener2 != null) {
                            listener2.onHide();
                        }
                        separator.setVisibility(View.GONE);
                        threadTitle.setMaxLines(Integer.MAX_VALUE);

                        if(counter.getPager() != null){
                            translate_progress.setVisibility(View.VISIBLE);
                            if(hideTimer == null){
                                translate_progress.setProgress(10);
                                hideTimer = new Timer();
                            }
                            TimerTask task = new TimerTask() {
                                @Override
                                public void run() {
                                    int progress = translate_progress.getProgress();
                                    progress = progress + 20;
                                    if(progress > 100){
                                        progress = 100;
                                    }
                                    translate_progress.setProgress(progress);
                                }
                            };
                            hideTimer.schedule(task, 0, 200);

                            String text = itemView.getResources().getString(R.string.translating_to_lang);
                            text = text.replace("{lang}", counter.getPager().getName());
                            threadTitle.setText(text);
                        }else{
                            translate_progress.setVisibility(View.GONE);
                            if(hideTimer != null){
                                hideTimer.cancel();
                                hideTimer = null;
                            }
                            threadTitle.setText(Html.fromHtml(bodyHtml, new HtmlImageGetter(threadTitle, activityRef.get()), null));
                        }

                        if(counter.expanded){
                            image_wrapper.setVisibility(View.VISIBLE);
                        }else{
                            image_wrapper.setVisibility(View.GONE);
                        }

                        selectedItems.add(item);
                        boolean hasPromoted = post.hasBookmark(BannerFlags.bannerKeys, forumId);
                        if (hasPromoted) {
                            AdReport report = new AdReport(itemView.getContext());
                            report.setItemId(post.getId());
                            report.setRequestId("promoted");
                            report.setType(AdEventType.EXPANDED);
                            if (newsMode) {
                                report.setPlacement(AdPlacement.TEAM_NEWS_ARTICLE);

                            } else {
                                report.setPlacement(AdPlacement.TEAM_MAIN_ARTICLE);
                            }
                            FutbolBaseTeam team = TeamForumPostsAdapter.this.team;
                            if(team == null || team.getId() < 0) {
                                team = forumTeam;
                            }

                            if (team != null) {
                                report.addTimestamp(team.getExternalId());
                                report.setDuration(team.getExternalLeagueId());
                                if (team.getExternalLeagueIds() != null && team.getExternalLeagueIds().size() > 0) {
                                    report.setDuration(team.getExternalLeagueIds().get(0));
                                }
                            }
                            AdReporter.report(report);

                        }

                        if(team != null &&
                                AppPreferences.canJoinRoom(activityRef.get(), room)){
                            return;
                        }else if(hasPromoted){
                            return;
                        }else{
                            if(hasPromoted){
                                options_panel.setVisibility(View.GONE);
                            }else {
                                if (team != null &&
                                        AppPreferences.canJoinRoom(activityRef.get(), room)) {
                                    options_panel.setVisibility(View.GONE);
                                } else {
                                    options_panel.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                left_line.setVisibility(View.VISIBLE);
                            }
                        }, 300);



                        // header and footer rows use the thread id with a fixed suffix as their id
                        Post header = new Post();
                        header.setId(Long.valueOf(post.getId().toString() + 247));
                        header.setParent(post);

                        boolean refresh = items.remove(header);
                        Post footer = new Post();
                        footer.setId(Long.valueOf(post.getId().toString() + 125));
                        footer.setParent(post);
                        if(items.remove(footer)){
                            refresh = true;
                        }

                        if(refresh) {
                            notifyDataSetChanged();
                        }

                        int insertion = indexOfItem(item);
                        int notifyCount = 1;

                        if(post.isSharedWithOthers()){
                            Post sourceHeader = new Post();
                            sourceHeader.setSource(post.getLinkedDiscussion());
                            sourceHeader.setId(post.getLinkedDiscussion().getId());
                            sourceHeader.setParent(post);

                            items.add(insertion, header);
                            items.add(insertion, sourceHeader);
                            notifyCount = 3;
                        }

                        fetchThreadReplies(post, true, null);
                        items.add(insertion, footer);

                        if(notifyCount == 1) {
                            notifyItemRangeInserted(insertion, 1);
                        }else{
                            notifyItemRangeInserted(insertion, 3);
                        }
                    }
                }
            }
        }

        protected VHForumItemNew() {
            super(null, 0);
        }


    }

    class ViewHolderHeader extends MediaHolder<Post> {

        protected ViewHolderHeader() {
            super(null, 0);
        }

        @Override
        protected void prepareBinding() {
            throw new AbstractMethodError();
        }

        @Override
        protected void onBind(Post item, int position, Contact contact, Room room) {
            throw new AbstractMethodError();
        }

        @Override
        protected void onItemClick(View view, Post t) {
            throw new AbstractMethodError();
        }
    }
    class ViewHolderHeaderSimple extends MediaHolder<Post> {

        protected ViewHolderHeaderSimple() {
            super(null, 0);
        }

        @Override
        protected void prepareBinding() {
            throw new AbstractMethodError();
        }

        @Override
        protected void onBind(Post item, int position, Contact contact, Room room) {
            throw new AbstractMethodError();
        }

        @Override
        protected void onItemClick(View view, Post t) {
            throw new AbstractMethodError();
        }
    }

    class VHForumGridItem extends MediaHolder<Post> {

        Room boundState;
        BbcodeParser itemSource;

        @BindView(R.id.text_with_bg_text)
        TextView text_with_bg_text;

        @BindView(R.id.media_thumbnail_wrapper)
        View media_thumbnail_wrapper;

        @BindView(R.id.media_thumbnail)
        ImageView media_thumbnail;

        @BindView(R.id.id_btn_link)
        View id_btn_link;

        @BindView(R.id.play_icon)
        ImageView play_icon;

        Post primaryMedia = null;

        @BindView(R.id.tvPoints)
        TextView tvPoints;

        @BindView(R.id.timeAgoTime)
        TextView timeAgoTime;

        @BindView(R.id.live_shot)
        View live_shot;

        @BindView(R.id.id_pin)
        ImageView id_pin;

        Post2 boundPost;


        public VHForumGridItem(ViewGroup parent) {
            super(parent, R.layout.forum_grid_item);


        }

        @Override
        protected void prepareBinding() {
            primaryMedia = null;
            boundPost = null;
            boundState = null;
            itemSource = null;
        }

        @Override
        public void onBind(Post f, int position, Contact creator, Room room) {

            boundState = forum;
            boundPost = (Post2) f.getSource();

            boolean hideLinks = true;

            itemSource = new BbcodeParser(
                    boundPost.getTitle(),
                    boundPost.getText(), boundPost.getAttachments(),
                    hideLinks
            );

            List<Post> items = itemSource.buildBlocks();

            boolean hasLink = false;
            for (Post item : items) {
                if (item instanceof YouTubeItem) {
                    primaryMedia = item;
                } else if (item instanceof AttachmentBlock) {
                    if (primaryMedia == null) {
                        primaryMedia = item;
                    }
                } else if (item instanceof LocalFileBlock) {
                    if (primaryMedia == null) {
                        primaryMedia = item;
                    }
                } else if (item instanceof LinkBlock) {
                    hasLink = true;
                }
            }

            items.clear();

            Long mPointsX = boundPost.getTotalPoints();
            if (mPointsX == null) {
                mPointsX = 0L;
            }

            String mPoints = "" + cy.axiasoft.android.r360.core.util.FormatUtils.abbreviateNumber(mPointsX);
            if (mPoints.length() == 1) {
                mPoints = " " + mPoints + " ";
            }

            tvPoints.setText(mPoints);
            String timestamp = DateText.formatTimeAgoShort(itemView.getContext(), new java.util.Date(boundPost.getSequence()), true);
            timeAgoTime.setText(Html.fromHtml(timestamp));

            id_pin.setVisibility(View.GONE);
            if (boundPost.isPinned()) {
                DraweeLoader.getInstance().loadResource(id_pin, R.drawable.top_ico_pin);
                id_pin.setVisibility(View.VISIBLE);
            }

            live_shot.setVisibility(View.GONE);
            id_btn_link.setVisibility(View.INVISIBLE);
            text_with_bg_text.setOnClickListener(this);
            text_with_bg_text.setText("");

            if (primaryMedia != null) {
                if (primaryMedia instanceof YouTubeItem) {

                    YouTubeItem youTube = (YouTubeItem) primaryMedia;
                    media_thumbnail_wrapper.setVisibility(View.VISIBLE);
                    play_icon.setVisibility(View.VISIBLE);

                    DraweeLoader.getInstance().loadResource(play_icon, R.drawable.white_fab_video_play);
                    String thumb = "http://img.youtube.com/vi/" + youTube.getVideoId() + "/hqdefault.jpg";
                    String qualityThumb = "http://img.youtube.com/vi/" + youTube.getVideoId() + "/sddefault.jpg";

                    if (thumb != null) {
                        DraweeLoader.getInstance().loadUriWithFallbackListener(media_thumbnail,
                                200,
                                Uri.parse(thumb), Uri.parse(qualityThumb),
                                R.drawable.bkg_white_texted);
                    }

                } else if (primaryMedia instanceof AttachmentBlock) {

                    MediaFile file = (MediaFile) primaryMedia.getSource();
                    if (file.isTrashed()) {
                        live_shot.setVisibility(View.VISIBLE);

                    } else {
                        live_shot.setVisibility(View.GONE);
                    }

                    if (file.getMediaType() == 2) {
                        MediaFile2 video = file.getThumbnailSource();
                        String thumb = video != null ? video.getUrl() : null;
                        DraweeLoader.getInstance().loadResource(play_icon, R.drawable.ic_play_video);
                        media_thumbnail_wrapper.setVisibility(View.VISIBLE);
                        play_icon.setVisibility(View.VISIBLE);
                        DraweeLoader.getInstance().loadStringOrResourceFocused(media_thumbnail,
                                200, thumb, R.drawable.bkg_white_texted);
                    } else if (file.getMediaType() == 3) {
                        MediaFile2 image = file.getThumbnailSource();
                        String thumb = image != null ? image.getUrl() : null;
                        media_thumbnail_wrapper.setVisibility(View.VISIBLE);
                        play_icon.setVisibility(View.GONE);
                        DraweeLoader.getInstance().loadStringOrResourceFocused(media_thumbnail,
                                200, thumb, R.drawable.bkg_image_fade);
                    }

                } else if (primaryMedia instanceof LocalFileBlock) {
                    AttachedFile file = (AttachedFile) primaryMedia.getSource();
                    media_thumbnail_wrapper.setVisibility(View.VISIBLE);
                    play_icon.setVisibility(View.GONE);
                    String extension = cy.axiasoft.android.r360.core.util.FileUtils.getExtension(file.getTitle());
                    int iconWell = FileTypes.getIconForExtension(extension);
                    DraweeLoader.getInstance().loadUriSilently(file.getLocalUri(), media_thumbnail,
                            200, iconWell);
                }

            } else {
                media_thumbnail_wrapper.setVisibility(View.VISIBLE);
                play_icon.setVisibility(View.GONE);

                if (hasLink) {
                    id_btn_link.setVisibility(View.VISIBLE);
                }

                String mText = null;

                if (boundPost.getText() == null || boundPost.getText().trim().length() <= 0) {
                    mText = boundPost.getTitle();
                } else {
                    mText = boundPost.getText().trim();
                }

                DraweeLoader.getInstance().loadResourceWithFocus(media_thumbnail,
                        200,
                        EntityCache.getBannerResId(boundPost.getId())
                );

                AppUtils.setLinkText(activityRef.get(), Html.fromHtml(mText).toString(), text_with_bg_text, null);
            }

        }

        @Override
        public void onItemClick(View view, Post f) {
            IndexedCaption caption = new IndexedCaption();
            caption.model = f;
            if (team != null) {
                caption.caption = source;
            } else {
                caption.caption = source;
            }

            caption.extra = boundState;
            ActivityStatus.tracker.post(caption);
        }
    }

    class VHForumItem extends MediaHolder<Post> {

        protected VHForumItem() {
            super(null, 0);
        }

        @Override
        protected void prepareBinding() {
            throw new AbstractMethodError();
        }

        @Override
        protected void onBind(Post payload, int position, Contact contact, Room room) {
            throw new AbstractMethodError();
        }

        @Override
        protected void onItemClick(View view, Post item) {
            throw new AbstractMethodError();

        }
    }

    class VHFutbolMatchItemNeat extends MediaHolder<Post> {

        FutbolMatch boundMatch;
        Room boundState;
        Post2 boundPost;

        @BindView(R.id.match_progress)
        ArcProgress match_progress;

        @BindView(R.id.home_team_name)
        TextView home_team_name;

        @BindView(R.id.home_team_image)
        ImageView home_team_image;

        @BindView(R.id.away_team_name)
        TextView away_team_name;

        @BindView(R.id.away_team_image)
        ImageView away_team_image;

        @BindView(R.id.discuss_match)
        TextView discuss_match;

        @BindView(R.id.discuss_match_wrapper)
        View discuss_match_wrapper;

        @BindView(R.id.match_wrapper)
        View match_wrapper;

        @BindView(R.id.match_score)
        TextView match_score;

        @BindView(R.id.match_status)
        TextView match_status;

        @BindView(R.id.video_icon)
        View video_icon;

        public VHFutbolMatchItemNeat(ViewGroup parent) {
            super(parent, R.layout.team_forum_match_thread_item_layout_neat);
        }

        @Override
        protected void prepareBinding() {
            boundMatch = null;
            boundPost = null;
            boundState = null;
        }

        @Override
        public void onBind(Post f, int position, Contact creator, Room room) {

            boundState = forum;
            boundPost = (Post2) f.getSource();
            // Rows bound here carry the post's FutbolMatch attachment (getItemViewType checks it);
            // the code below reads its home and away teams with no null check.
            boundMatch = boundPost.getAttachment(FutbolMatch.class);

            if (entries.indexOfKey(boundPost.getId()) < 0) {
                CommentCounter counter = new CommentCounter(boundPost);
                entries.put(boundPost.getId(), counter);
            }

            List<LinkPreview> data = boundPost.getLinks();
            if (data != null && data.size() > 0) {
                LinkPreview link = data.get(0);
                if (boundPost.getText() == null || boundPost.getText().trim().length() <= 0) {
                    boundPost.setText(link.getCategory());
                }
                if (boundPost.getTitle() == null || boundPost.getTitle().trim().length() <= 0) {
                    boundPost.setTitle(link.getName());
                }
            }

            if (darkTheme) {
                discuss_match_wrapper.setBackground(AppUtils.getTeamButtonDrawable(activityRef.get(), AppPreferences.getSelectedTeam(itemView.getContext())));
            } else {
                discuss_match_wrapper.setBackground(AppUtils.getTeamButtonDrawable(activityRef.get(), forumTeam));
            }

            if (accentColor != 0) {
                if (ColorUtils.isDarkColor(accentColor)) {
                    discuss_match.setTextColor(Color.WHITE);
                } else {
                    discuss_match.setTextColor(Color.BLACK);
                }
            }

            FutbolTeam homeTeam = boundMatch.getHomeTeam();
            FutbolTeam awayTeam = boundMatch.getAwayTeam();

            home_team_name.setText(homeTeam.getName());
            away_team_name.setText(awayTeam.getName());

            AppUtils.loadFutbolTeamLogo(activityRef.get(), homeTeam, home_team_image, true);
            AppUtils.loadFutbolTeamLogo(activityRef.get(), awayTeam, away_team_image, true);

            if (boundMatch.hasVideoHighlights()) {
                discuss_match_wrapper.setVisibility(View.VISIBLE);
                discuss_match.setText(R.string.video_hightlights);
                video_icon.setVisibility(View.VISIBLE);
                discuss_match_wrapper.setOnClickListener(this);
            } else {
                discuss_match_wrapper.setVisibility(View.GONE);
            }

            if (boundMatch.isPlayedOrOngoing()) {
                String score = boundMatch.getScoreText();
                match_score.setText(score);

                match_progress.setProgressOverride("");

                if (boundMatch.isHalfTime()) {
                    match_progress.setProgress(45);
                    match_progress.setProgressOverride("HT");
                    match_progress.setVisibility(View.VISIBLE);
                    match_status.setVisibility(View.GONE);
                    match_status.setText("HT");
                } else if (boundMatch.isPlayed()) {
                    if (boundMatch.isFinishedInPenalties()) {
                        match_status.setText("Pen");
                    } else {
                        match_status.setText("FT");
                    }
                    match_progress.setVisibility(View.GONE);
                    match_status.setVisibility(View.VISIBLE);
                } else if (boundMatch.isOngoing()) {
                    String theMins = boundMatch.getStatusStr().replace("'", "");
                    int theTime = -1;

                    try {
                        theTime = Integer.valueOf(theMins.trim());

                        if (theTime > 90) {
                            theTime = 90;
                        }

                        match_progress.setProgress(theTime);
                        match_status.setText(boundMatch.getStatusStr());
                        match_progress.setVisibility(View.VISIBLE);
                        match_status.setVisibility(View.GONE);

                    } catch (Exception p) {
                        match_status.setText(boundMatch.getStatusStr());
                        match_progress.setVisibility(View.GONE);
                        match_status.setVisibility(View.VISIBLE);
                    }

                } else {
                    match_status.setText(boundMatch.getStatusStr());
                    match_progress.setVisibility(View.GONE);
                    match_status.setVisibility(View.VISIBLE);
                }

            } else if (boundMatch.isScheduledForPlay()) {
                match_progress.setVisibility(View.GONE);
                match_status.setVisibility(View.VISIBLE);
                match_score.setText("---");
                match_status.setText("---");
                if (boundMatch.getTime() != null) {
                    match_score.setText(DateText.formatTime(activityRef.get(), boundMatch.getDate()));
                }

                if (boundMatch.getDate() != null) {
                    String today = DateText.formatRelativeDay(activityRef.get(), boundMatch.getDate());
                    match_status.setText(today);
                }

            } else if (boundMatch.isPostponed()) {
                match_progress.setVisibility(View.GONE);
                match_status.setVisibility(View.VISIBLE);

                if (boundMatch.getTime() != null) {
                    match_score.setText(DateText.formatTime(activityRef.get(), boundMatch.getDate()));
                } else {
                    match_score.setText("---");
                }

                match_status.setText(activityRef.get().getResources().getString(R.string.postponed_abbr));
            } else {
                match_progress.setVisibility(View.GONE);
                match_status.setVisibility(View.VISIBLE);
                match_score.setText("---");
                match_status.setText("---");
            }

        }

        @Override
        public void onItemClick(View view, Post p) {

            if (view.getId() == R.id.discuss_match_wrapper) {

                if (boundMatch.getMatchVideoHighlights().getCount() > 1) {

                    QuickOptionsDialogFragment dialog = ActionMenus.videoHighlightsMenu(activityRef.get(), boundMatch.getMatchVideoHighlights(), new QuickOptionsDialogFragment.ItemClickListener() {
                        @Override
                        public void onItemClick(QuickAction action) {

                            if (action.getKey() != null && action.getHighlight() != null) {
                                if (action.getHighlight() instanceof FutbolMatchVideoHighlight) {
                                    AppUtils.openVideoHighlight(activityRef.get(), (FutbolMatchVideoHighlight) action.getHighlight());
                                }
                            }

                        }
                    });
                    dialog.showDialog(activityRef.get().getSupportFragmentManager());
                } else {
                    AppUtils.openVideoHighlight(activityRef.get(), boundMatch.getMatchVideoHighlights().getFirstHighlight());
                }

            } else {
                if (AppUtils.getPreferredTeamMatchId(itemView.getContext(), boundMatch) != null) {

                    PredictionData data = new ScorePredictionData(-1, -1);
                    data.setMatch(boundMatch);

                    R360Application.putCached("match_" + boundMatch.getId(), boundMatch);
                    Intent launch = new Intent(itemView.getContext(), MatchDetailsActivity.class);

                    launch.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_MATCH_ID", boundMatch.getId());

                    if (data.canSave(boundMatch)) {
                        launch.putExtra("currentItem", 4);
                    } else {
                        launch.putExtra("currentItem", 1);
                    }

                    activityRef.get().startActivityForResult(launch, 61);
                }
            }

        }
    }


    class ViewHolderHeaderSimple3 extends MediaHolder<Post> {
        @BindView(R.id.league_news)
        View league_news;
        @BindView(R.id.league_news_text)
        TextView league_news_text;
        @BindView(R.id.world)
        View world;
        @BindView(R.id.world_text)
        TextView world_text;
        @BindView(R.id.translate)
        View translate;
        @BindView(R.id.translate_text)
        TextView translate_text;
        @BindView(R.id.translate_country)
        ImageView translate_country;
        @BindView(R.id.translate_country_text)
        TextView translate_country_text;

        String translateTargetId = "";
        Location2 translateLanguage = null;

        public ViewHolderHeaderSimple3(ViewGroup parent) {
            super(parent, R.layout.team_forum_header_item_simple3);
        }

        @Override
        protected void prepareBinding() {
            this.translateTargetId = "";
            this.translateLanguage = null;
        }

        // Shows the translation hint once per user.
        private void showTranslateTip() {
            boolean canShow = AppPreferences.markSeen(activityRef.get(), AppPreferences.getCurrentUserFromContext(itemView.getContext()), InviteSharer.dismissableMessageKey("TRANSLATE_POPUP"), false);
            if (canShow) {
                AppPreferences.markSeen(activityRef.get(), AppPreferences.getCurrentUserFromContext(itemView.getContext()), InviteSharer.dismissableMessageKey("TRANSLATE_POPUP"), true);
                ConfirmDialogFragment.newInstance(R.string.button_empty, R.string.articles_will_be_translated_when_you_click_to_expand_them, R.string.button_got_it).showDialog(activityRef.get().getSupportFragmentManager());
            }
        }

        private void openTranslateDialog() {
            TranslationLanguageDialogFragment dialogFragment = TranslationLanguageDialogFragment.newInstance();
            dialogFragment.setListener(new TranslationLanguageDialogFragment.LanguageSelectedListener() {
                @Override
                public void onLanguageSelected(Location2 language) {
                    if (language.getCity() == null || language.getCity() != null && "".equals(language.getCity())) {
                        AppPreferences.saveDefaultLanguageForTeam(itemView.getContext(), null, translateTargetId);
                        notifyItemChanged(getAdapterPosition());
                    } else {
                        AppPreferences.saveDefaultLanguageForTeam(itemView.getContext(), language, translateTargetId);
                        notifyItemChanged(getAdapterPosition());
                        showTranslateTip();
                    }
                }
            });
            dialogFragment.showDialog(activityRef.get().getSupportFragmentManager());
        }

        @Override
        protected void onBind(Post model, int position, Contact user, Room room) {
            league_news.setOnClickListener(this);
            world.setOnClickListener(this);
            translate.setOnClickListener(this);

            league_news.setBackground(AppUtils.getTeamColorButton(itemView.getContext(), -1));
            world.setBackground(AppUtils.getTeamColorButton(itemView.getContext(), -1));
            translate.setBackground(AppUtils.getTeamColorButton(itemView.getContext(), -1));

            league_news_text.setTextColor(-0x1000000);
            world_text.setTextColor(-0x1000000);
            translate_text.setTextColor(-0x1000000);

            translate_country.setVisibility(View.GONE);
            translate_country_text.setVisibility(View.GONE);

            if (team == null) {
                translateTargetId = "" + AppPreferences.getSelectedTeam(itemView.getContext()).getId();
            } else if (team != null && team.getId() > 0) {
                translateTargetId = "" + team.getId();
            } else if (forum != null) {
                translateTargetId = "" + forum.getId();
            }

            String currentLanguageSetting = AppPreferences.getDefaultLanguageForTeam(itemView.getContext(), this.translateTargetId);
            if (currentLanguageSetting != null && currentLanguageSetting.trim().length() > 0) {
                List<Location2> languages = LANGUAGES;
                int index = languages.indexOf(new Location2("", currentLanguageSetting));
                if (index >= 0) {
                    this.translateLanguage = languages.get(index);
                }
            }
            R360Application.getLanguage();
            if (translateLanguage != null) {
                translate_country_text.setText(translateLanguage.getName());
                translate_country_text.setVisibility(View.VISIBLE);
            }

            if (!darkTheme && forum != null && AppPreferences.isTeamNewsRoom(activityRef.get(), forum.getId())) {
                boolean canPost = userRole != null && userRole.getLevel() >= MemberRole.ADVANCED_MEMBER.getLevel();
                if (canPost) {
                    itemView.post(new Runnable() {
                        @Override
                        public void run() {
                            setLoadingRow(true);
                        }
                    });
                } else {
                    itemView.post(new Runnable() {
                        @Override
                        public void run() {
                            setLoadingRow(false);
                        }
                    });
                }
            }
        }

        @Override
        public void onItemClick(View v, Post model) {
            if (v.getId() == R.id.translate) {
                openTranslateDialog();
            } else {
                IndexedCaption ic = new IndexedCaption();
                ic.index = v.getId();
                ic.model = model;
                if (team != null) {
                    ic.caption = source;
                } else {
                    ic.caption = source;
                }
                ic.extra = forum;
                ActivityStatus.tracker.post(ic);
            }
        }
    }

    class ViewHolderHeaderSimple2 extends MediaHolder<Post> {
        @BindView(R.id.id_table)
        ImageView id_table;
        @BindView(R.id.id_schedule)
        ImageView id_schedule;
        @BindView(R.id.id_world_news)
        ImageView id_world_news;
        @BindView(R.id.refresh_image)
        ImageView refresh_image;
        @BindView(R.id.toggleButtonWatched)
        TextView toggleButtonWatched;
        @BindView(R.id.toggleButtonCenter)
        TextView toggleButtonCenter;
        @BindView(R.id.toggleButtonNews)
        TextView toggleButtonNews;

        @BindView(R.id.toggleButtonWatchedWrapper)
        View toggleButtonWatchedWrapper;
        @BindView(R.id.toggleButtonCenterWrapper)
        View toggleButtonCenterWrapper;
        @BindView(R.id.toggleButtonNewsWrapper)
        View toggleButtonNewsWrapper;
        @BindView(R.id.toggleButtonWatchedLine)
        View toggleButtonWatchedLine;
        @BindView(R.id.toggleButtonCenterLine)
        View toggleButtonCenterLine;
        @BindView(R.id.toggleButtonNewsLine)
        View toggleButtonNewsLine;


        public ViewHolderHeaderSimple2(ViewGroup parent) {
            super(parent, R.layout.team_forum_header_item_simple);
        }

        @Override
        protected void prepareBinding() {
        }

        @Override
        protected void onBind(Post model, int position, Contact user, Room room) {
            id_table.setOnClickListener(this);
            id_schedule.setOnClickListener(this);
            id_world_news.setOnClickListener(this);
            refresh_image.setOnClickListener(this);

            toggleButtonWatchedWrapper.setOnClickListener(this);
            toggleButtonCenterWrapper.setOnClickListener(this);
            toggleButtonNewsWrapper.setOnClickListener(this);


            BaseTeam forumTeam = null;
            if (forum != null) {
                AppPreferences.attachTeamToRoom(activityRef.get(), forum);
                forumTeam = (FutbolBaseTeam) forum.getLastMessage();
            }
            if (forumTeam == null)
                forumTeam = team;

            if (null == forumTeam) {
                String value = activityRef.get().getString(R.string.promoted);
                toggleButtonWatched.setText(Html.fromHtml(value));
            } else if (forumTeam.isFollows()) {

                if ((hasMore2) && (userRole != null) && (userRole.getLevel() >= MemberRole.MANAGER.getLevel())) {
                    String value = activityRef.get().getString(R.string.official);
                    toggleButtonWatched.setText(Html.fromHtml(value));
                } else if ((hasMore2) && (userRole != null) && (userRole.getLevel() >= MemberRole.MANAGER.getLevel())) {
                    String value = activityRef.get().getString(R.string.official);
                    toggleButtonWatched.setText(Html.fromHtml(value));
                } else if (hasMore2) {
                    String value = activityRef.get().getString(R.string.official);
                    toggleButtonWatched.setText(Html.fromHtml(value));
                } else {
                    toggleButtonWatched.setText(R.string.league_news_);
                }
            } else {
                String value = activityRef.get().getString(R.string.promoted);
                toggleButtonWatched.setText(Html.fromHtml(value));
            }


            // No accent set, or the light placeholder: use the default accent.
            int accent = accentColor;
            if (accent == 0 || accent == 0xfff1f1f1)
                accent = ContextCompat.getColor(itemView.getContext(), R.color.default_green_darker_color);


            toggleButtonNewsWrapper.setEnabled(true);
            toggleButtonNews.setTextColor(0xff868686);
            toggleButtonNewsLine.setBackgroundColor(0xff000000);
            toggleButtonNewsLine.setVisibility(View.INVISIBLE);
            toggleButtonCenterWrapper.setEnabled(true);
            toggleButtonCenter.setTextColor(0xff868686);
            toggleButtonCenterLine.setBackgroundColor(0xff000000);
            toggleButtonCenterLine.setVisibility(View.INVISIBLE);
            toggleButtonWatchedWrapper.setEnabled(true);
            toggleButtonWatched.setTextColor(0xff868686);
            toggleButtonWatchedLine.setBackgroundColor(0xff000000);
            toggleButtonWatchedLine.setVisibility(View.INVISIBLE);


            int pressed = AppPreferences.getForumSortMode(activityRef.get(), forum);
            if (pressed == 1) {
                toggleButtonNewsWrapper.setEnabled(false);
                toggleButtonNews.setTextColor(0xff000000);
                toggleButtonNewsLine.setVisibility(View.VISIBLE);
            } else if (pressed == 2) {
                toggleButtonCenterWrapper.setEnabled(false);
                toggleButtonCenter.setTextColor(0xff000000);
                toggleButtonCenterLine.setVisibility(View.VISIBLE);
            } else if (pressed == 3) {
                toggleButtonWatchedWrapper.setEnabled(false);
                toggleButtonWatched.setTextColor(0xff000000);
                toggleButtonWatchedLine.setVisibility(View.VISIBLE);
            }


            id_table.setVisibility(View.GONE);
            id_schedule.setVisibility(View.GONE);
            id_world_news.setVisibility(View.GONE);
            refresh_image.setVisibility(View.GONE);

            if ((!darkTheme) && (team != null)) {
                id_table.setVisibility(View.GONE);
                id_schedule.setVisibility(View.GONE);
                id_world_news.setVisibility(View.GONE);
                refresh_image.setVisibility(View.VISIBLE);
            } else if (AppPreferences.getSelectedTeam(activityRef.get()) != null) {
                id_table.setVisibility(View.VISIBLE);
                id_schedule.setVisibility(View.VISIBLE);
                id_world_news.setVisibility(View.VISIBLE);

                if (!darkTheme) {
                    id_world_news.setImageResource(R.drawable.ic_team_chat_count);
                    LayerDrawable wnStatic = (LayerDrawable) id_world_news.getDrawable();
                    Drawable staticW = wnStatic.findDrawableByLayerId(R.id.ic_static_icon);
                    Drawable badge = wnStatic.findDrawableByLayerId(R.id.ic_chat_badge);
                    PulsingCircleDrawable wnBadge = null;
                    if (badge != null && (badge instanceof CountBadgeDrawable)) {
                        wnBadge = (PulsingCircleDrawable) badge;
                    } else {
                        wnBadge = new PulsingCircleDrawable(accent, 80, 2000);
                        wnBadge.setAlpha(100);
                    }
                    ColorUtils.tintDrawable(staticW, bottomPosition <= 0 ? 0xff868686 : accent);
                    wnBadge.setPulseEnabled(bottomPosition > 0);
                    wnStatic.mutate();
                    wnStatic.setDrawableByLayerId(R.id.ic_chat_badge, wnBadge);
                }

                if ((!darkTheme) && (forum != null) && (AppPreferences.isTeamNewsRoom(activityRef.get(), forum.getId()))) {
                    boolean canPost = (userRole != null) && (userRole.getLevel() >= MemberRole.ADVANCED_MEMBER.getLevel());
                    if (canPost) {
                        itemView.post(new Runnable() {
                            @Override
                            public void run() {
                                setLoadingRow(true);
                            }
                        });
                    } else {
                        itemView.post(new Runnable() {
                            @Override
                            public void run() {
                                setLoadingRow(false);
                            }
                        });
                    }
                    return;
                }
                if (!darkTheme) {
                    refresh_image.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onItemClick(View v, Post model) {
            IndexedCaption ic = new IndexedCaption();
            ic.index = v.getId();
            ic.model = model;
            if (team != null) {
                ic.caption = source;
            } else {
                ic.caption = source;
            }
            ic.extra = forum;
            ActivityStatus.tracker.post(ic);
        }


    }

	class ViewHolderHeaderSimpleGroup extends MediaHolder<Post> {

		@BindView(R.id.go_to_league_news_arrow)
		ImageView go_to_league_news_arrow;

		@BindView(R.id.go_to_league_news_text)
		TextView go_to_league_news_text;

		@BindView(R.id.go_to_league_news) View go_to_league_news; @BindView(R.id.go_to_league_news_container) View go_to_league_news_container;

		@BindView(R.id.toggleButtonLeague) ToggleButton toggleButtonLeague; @BindView(R.id.toggleButtonCenter) ToggleButton toggleButtonCenter; @BindView(R.id.toggleButtonWorld) ToggleButton toggleButtonWorld; @BindView(R.id.toggleButtonNews) ToggleButton toggleButtonNews;

		public ViewHolderHeaderSimpleGroup(ViewGroup parent) {
			super(parent, R.layout.team_forum_header_item_group_simple);
		}

		@Override
		protected void onBind(Post item, int position, Contact user, Room forum) {

			go_to_league_news.setOnClickListener(this);
			toggleButtonWorld.setOnClickListener(this);
			toggleButtonCenter.setOnClickListener(this);
			toggleButtonNews.setOnClickListener(this);
			toggleButtonLeague.setOnClickListener(this);

			FutbolBaseTeam teamx;
			if (TeamForumPostsAdapter.this.forum != null) {
				AppPreferences.attachTeamToRoom(activityRef.get(), TeamForumPostsAdapter.this.forum);
				teamx = (FutbolBaseTeam) TeamForumPostsAdapter.this.forum.getLastMessage();
			} else {
				teamx = null;
			}

			if (teamx == null) {
				teamx = team;
			}

			toggleButtonNews.setEnabled(true);
			toggleButtonCenter.setEnabled(true);
			toggleButtonWorld.setEnabled(true);
			toggleButtonLeague.setEnabled(true);
			int mode = AppPreferences.getForumSortMode(activityRef.get(), TeamForumPostsAdapter.this.forum);
			if (mode == 3) {
				AppPreferences.saveForumSortModeForRoom(TeamForumPostsAdapter.this.forum,
						1, itemView.getContext());
				mode = 1;
			}
			if (mode == 1) {
				toggleButtonNews.setEnabled(false);
				Room alternate = TeamForumPostsAdapter.this.alternateForum;

			} else if (mode == 2) {
				toggleButtonCenter.setEnabled(false);
			}

			go_to_league_news.setVisibility(View.GONE);
			if (accentColor != 0) {
				itemView.setBackgroundColor(accentColor);
				go_to_league_news_container.setBackgroundColor(accentColor);
				if (ColorUtils.isDarkColor(accentColor)) {
					go_to_league_news_text.setTextColor(Color.WHITE);
					go_to_league_news_arrow.setImageResource(R.drawable.ic_arrow_down_white);

					toggleButtonWorld.setTextColor(ContextCompat.getColor(itemView.getContext(),
							R.color.togle_button_text_white));
					toggleButtonCenter.setTextColor(ContextCompat.getColor(itemView.getContext(),
							R.color.togle_button_text_white));
					toggleButtonNews.setTextColor(ContextCompat.getColor(itemView.getContext(),
							R.color.togle_button_text_white));
					toggleButtonLeague.setTextColor(ContextCompat.getColor(itemView.getContext(),
							R.color.togle_button_text_white));
				} else {
					go_to_league_news_text.setTextColor(Color.BLACK);
					go_to_league_news_arrow.setImageResource(R.drawable.ic_arrow_down);
					toggleButtonWorld.setTextColor(ContextCompat.getColor(itemView.getContext(),
							R.color.togle_button_text_black));
					toggleButtonCenter.setTextColor(ContextCompat.getColor(itemView.getContext(),
							R.color.togle_button_text_black));
					toggleButtonNews.setTextColor(ContextCompat.getColor(itemView.getContext(),
							R.color.togle_button_text_black));
					toggleButtonLeague.setTextColor(ContextCompat.getColor(itemView.getContext(),
							R.color.togle_button_text_black));
				}
			}
		}

		@Override
		public void onItemClick(View view, Post post) {

			IndexedCaption indexedCaption = new IndexedCaption();
			indexedCaption.index = view.getId();
			indexedCaption.model = post;
			if (!(TeamForumPostsAdapter.this.team == null))
				indexedCaption.caption = TeamForumPostsAdapter.this.source;
			else
				indexedCaption.caption = TeamForumPostsAdapter.this.source;
			indexedCaption.extra = TeamForumPostsAdapter.this.forum;
			ActivityStatus.tracker.post(indexedCaption);
		}

		@Override
		protected void prepareBinding() {

		}
	}

	class ViewHolderLeagueNews extends MediaHolder<Post> {

		@BindView(R.id.title)
		TextView title;

		public ViewHolderLeagueNews(ViewGroup parent) {
			super(parent, R.layout.grey_option_arrow);
		}

		@Override
		protected void onBind(Post item, int position, Contact user, Room forum) {
			title.setTextColor(0xff616161);
			if (team.getId() < 0) {
				title.setText(R.string.league_fixtures);
			} else
				title.setText(itemView.getResources().getString(R.string.team_name_information).replace("{team}", team.getName()));

			itemView.setOnClickListener(this);
		}

		@Override
		public void onItemClick(View view, Post post) {

			if (team.getId() < 0) {
				if (forumTeam == null) {
					return;
				}

				Intent leagueDetailsIntent = new Intent(activityRef.get(), LeagueDetailsActivity.class);
				leagueDetailsIntent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_LEAGUE_ID",
						forumTeam.getExternalLeagueId());
				leagueDetailsIntent.putExtra("currentItem", 1);

				activityRef.get().startActivityForResult(leagueDetailsIntent, 60);
			} else {
				R360Application.putCached("team_" + team.getAvailebleId(), team);

				Intent teamDetailsIntent = new Intent(activityRef.get(), TeamDetailsActivity.class);
				teamDetailsIntent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID",
						team.getAvailebleId());

				activityRef.get().startActivityForResult(teamDetailsIntent, 59);
			}
		}

		@Override
		protected void prepareBinding() {

		}
	}


	class ViewHolderSlidingImagesHeader extends MediaHolder<Post> {

		@BindView(R.id.slider)
		SliderLayout mDemoSlider;

		public ViewHolderSlidingImagesHeader(ViewGroup parent) {
			super(parent, R.layout.sliding_images_header);
		}

		@Override
		protected void onBind(Post item, int position, Contact user, Room forum) {
			mDemoSlider.stopAutoCycle();
			if ((loadedPosts != null) && (loadedPosts.size() > 0)) {
				synchronized (loadedPosts) {
					// description -> first image url of each post
					ArrayMap<String, String> scan = new ArrayMap<>();
					for (Post2 postx : loadedPosts) {
						String desc = "" + postx.getId();
						if (postx.getText() != null) {
							desc = postx.getText().trim();
						}
						MediaFile file = null;
						if (postx.getMediaFiles() != null) {
							for (MediaFile fx : postx.getMediaFiles()) {
								if ((fx.getMediaType() == 3)
										&& (file == null)) {
									file = fx;
								}
							}
						}
						if (file != null) {
							MediaFile2 media = file.getPreferredSource();
							if (media != null) {
								scan.put(desc, ApiClientHolder.getClient(
										activityRef.get()).buildUri(
										media.getUrl(), null).toString());
							}
						}
					}

					for (String name : scan.keySet()) {

						SliderItem textSliderView = new TextSliderView(
								activityRef.get());

						textSliderView.description(name)
								.image(scan.get(name))
								.setScaleType(SliderItem.ScaleType.Fit);

						textSliderView.bundle(new Bundle());
						textSliderView.getBundle().putString("extra", name);

						mDemoSlider.addSlider(textSliderView);
					}
					mDemoSlider.setPresetTransformer(SliderLayout.Transformer.Accordion);
					mDemoSlider.setDuration(5000);
					mDemoSlider.startAutoCycle();
				}
			}
		}

		@Override
		public void onItemClick(View view, Post post) {
		}

		@Override
		protected void prepareBinding() {

		}
	}

	public class ViewHolderDismissable extends MediaHolder<Post> {
		@BindView(R.id.id_dismiss) View dismiss; @BindView(R.id.id_back) View id_back;

		@BindView(R.id.id_message) TextView message; @BindView(R.id.id_message1) TextView message1; @BindView(R.id.id_message2) TextView message2; @BindView(R.id.button_gotit) TextView gotIt; @BindView(R.id.count_message) TextView count_message;

		RankedItem post;
		Contact user;

		@Override
		protected void prepareBinding() {
			post = null;
			user = null;
		}

		public ViewHolderDismissable(ViewGroup parent, int layout) {
			super(parent, layout);
		}

		@Override
		protected void onBind(Post item, int position, Contact user, Room forum) {
			post = (RankedItem) item;
			this.user = user;
			if (darkTheme) {
				dismiss.setBackground(AppUtils.getTeamButtonDrawable(activityRef.get(),
						AppPreferences.getSelectedTeam(itemView.getContext())));
			} else {
				dismiss.setBackground(AppUtils.getTeamButtonDrawable(activityRef.get(), forumTeam));
			}

			if (accentColor != 0) {
				if (ColorUtils.isDarkColor(accentColor)) {
					gotIt.setTextColor(Color.WHITE);
				} else {
					gotIt.setTextColor(Color.BLACK);
				}
			}

			id_back.setOnClickListener(this);
			dismiss.setOnClickListener(this);
			String mess = "";

			if (post.getRank() == 1) {
				mess = activityRef.get().getResources().getString(R.string.forum_orientation_a);

				if (message1 != null) {
					String messTwo = activityRef.get().getResources().getString(R.string.forum_orientation_b);
					message1.setText(Html.fromHtml(messTwo, new HtmlImageGetter(message1, activityRef.get()), null));
				}

				if (message2 != null) {
					String messThree = activityRef.get().getResources().getString(R.string.forum_orientation_c);
					message2.setText(Html.fromHtml(messThree, new HtmlImageGetter(message2, activityRef.get()), null));
				}

			} else if (post.getRank() == 2) {
				mess = activityRef.get().getResources().getString(R.string.forum_orientation_two);
			}

			message.setText(Html.fromHtml(mess, new HtmlImageGetter(message, activityRef.get()), null));
		}

		@Override
		public void onItemClick(View view, Post post) {
			if (view.getId() == R.id.id_back) {
				Context context = activityRef.get();
				String selectedUserName = user.getNickname2();
				PrefsStore.putBooleanWithContext(InviteSharer.dismissableMessageKey(this.post.getKey() + (this.post.getRank() - 1)),
						true, "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_"
								+ selectedUserName, context);
				removeLoadingItems();
			} else if (view.getId() == R.id.id_dismiss) {
				Context context = activityRef.get();
				String selectedUserName = user.getNickname2();
				PrefsStore.putBooleanWithContext(InviteSharer.dismissableMessageKey(this.post.getKey() + this.post.getRank()),
						false, "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_"
						+ selectedUserName, context);
				removeLoadingItems();
			}
		}
	}





    public class ViewHolderForumPostDismissable extends MediaHolder<Post> {

        @BindView(R.id.button_gotit)
        TextView gotIt;

        @BindView(R.id.id_message)
        TextView message;

        @BindView(R.id.id_dismiss)
        View dismiss;

        RankedItem dismissItem;
        Contact dismissPost;

        public ViewHolderForumPostDismissable(ViewGroup container, int textMedia) {
            super(container, textMedia);
        }

        @Override
        protected void prepareBinding() {
            dismissItem = null;
            dismissPost = null;
        }

        @Override
        protected void onBind(Post model, int position, Contact contact, Room forum) {
            // This row type must be fed a RankedItem. Any other Post fails this cast.
            dismissItem = (RankedItem) model;
            dismissPost = contact;

            if (darkTheme) {
                dismiss.setBackground(AppUtils.getTeamButtonDrawable(activityRef.get(), AppPreferences.getSelectedTeam(itemView.getContext())));
            } else {
                dismiss.setBackground(AppUtils.getTeamButtonDrawable(activityRef.get(), forumTeam));
            }

            if (accentColor != 0) {
                if (ColorUtils.isDarkColor(accentColor)) {
                    gotIt.setTextColor(Color.WHITE);
                } else {
                    gotIt.setTextColor(Color.BLACK);
                }
            }

            dismiss.setOnClickListener(this);

            String forumPostOrientation = activityRef.get().getResources().getString(R.string.forum_post_orientation);

            message.setText(Html.fromHtml(
                    forumPostOrientation,
                    new DrawableImageGetter(activityRef.get()),
                    null
            ));


        }

        @Override
        public void onItemClick(View view, Post model) {

            if (view.getId() == R.id.id_dismiss) {
                // Remember per user that this message was dismissed
                PrefsStore.putBooleanWithContext(
                        InviteSharer.dismissableMessageKey(dismissItem.getKey() + dismissItem.getRank()),
                        false,
                        "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_" + dismissPost.getNickname2(),
                        activityRef.get());
                removeLoadingItems();
            }
        }
    }


    public class ViewHolderGoToTransfersForum extends MediaHolder<Post> {

        @BindView(R.id.top_text)
        public TextView top_text;

        @BindView(R.id.top_wrapper)
        public View top_wrapper;

        @BindView(R.id.top_view)
        View top_view;

        @BindView(R.id.arrow_wrapper)
        public View arrow_wrapper;

        @BindView(R.id.id_arrow)
        public ImageView id_arrow;

         public ViewHolderGoToTransfersForum(ViewGroup container, int textMedia) {
            super(container, textMedia);
        }

        @Override
        protected void prepareBinding() {

        }

        @Override
        protected void onBind(Post model, int position, Contact contact, Room alternateForum) {

            itemView.setOnClickListener(this);

            id_arrow.setImageResource(R.drawable.ic_arrow_down);

            if (id_arrow.getRotation() == 0) {
                id_arrow.setRotation(-90f);
            }

            String transferRoomLabel = itemView.getResources().getString(R.string.go_to_the_team_fans_chat);

            if (TeamForumPostsAdapter.this.forumTeam != null) {
                transferRoomLabel = transferRoomLabel.replace("{team}", forumTeam.getName());
            } else {
                transferRoomLabel = transferRoomLabel.replace("{team}", "");
            }

            top_text.setText(transferRoomLabel);

            if (accentColor != 0) {

                top_view.setBackgroundColor(accentColor);

                if (ColorUtils.isDarkColor(accentColor)) {
                    top_text.setTextColor(Color.WHITE);
                    ColorUtils.tintDrawable(id_arrow.getDrawable(), Color.WHITE);
                } else {
                    top_text.setTextColor(Color.BLACK);
                    ColorUtils.tintDrawable(id_arrow.getDrawable(), Color.BLACK);
                }
            }

            itemView.setOnClickListener(this);
        }

        @Override
        public void onItemClick(View view, Post model) {
            if (forumTeam == null) {
                return;
            }
            Room room = forumTeam.getChatRoom(R360Application.getLanguage());
            if (room != null) {
                AppUtils.joinRoom(activityRef.get(), room);
            }
        }
    }

    public class ViewHolderSuggestSources extends MediaHolder<Post> {

        @BindView(R.id.top_text)
        public TextView top_text;

        @BindView(R.id.top_wrapper)
        public View top_wrapper;

        @BindView(R.id.top_view)
        View top_view;

        public ViewHolderSuggestSources(ViewGroup container, int textMedia) {
            super(container, textMedia);
        }

        @Override
        protected void prepareBinding() {

        }
        @Override
        protected void onBind(Post model, int position, Contact contact, Room forum) {

            top_text.setMaxLines(5);

            if (AppPreferences.getForumSortMode(activityRef.get(), TeamForumPostsAdapter.this.forum) == 3) {
                top_text.setText(R.string.official_news_not_setup);
            } else {
                top_text.setText(R.string.news_feed_not_set_up_suggest_message);
            }

            if (accentColor != 0) {

                top_view.setBackgroundColor(accentColor);

                if (ColorUtils.isDarkColor(accentColor)) {
                    top_text.setTextColor(Color.WHITE);
                } else {
                    top_text.setTextColor(Color.BLACK);
                }
            }

            itemView.setOnClickListener(this);
        }

        @Override
        public void onItemClick(View view, Post model) {
            if (forumTeam == null) {
                return;
            }

            String subject = activityRef.get().getResources().getString(R.string.news_feed_not_set_up_suggest_email_subject);
            String body = activityRef.get().getResources().getString(R.string.news_feed_not_set_up_suggest_email_body);

            body = body.replace("{team}", forumTeam.getName());

            InviteSharer.sendEmail(activityRef.get(), subject, body, "support@contact.example");
        }
    }

    public class ViewHolderBackToMainForum extends MediaHolder<Post> {

        @BindView(R.id.top_text)
        public TextView top_text;

        @BindView(R.id.top_wrapper)
        public View top_wrapper;

        @BindView(R.id.top_view)
        View top_view;

        @BindView(R.id.arrow_wrapper)
        public View arrow_wrapper;

        @BindView(R.id.id_arrow)
        public ImageView id_arrow;


        public ViewHolderBackToMainForum(ViewGroup container, int textMedia) {
            super(container, textMedia);
        }

        @Override
        protected void prepareBinding() {

        }

        @Override
        protected void onBind(Post model, int position, Contact contact, Room alternateForum) {

            arrow_wrapper.setVisibility(View.GONE);
            itemView.setOnClickListener(this);
            top_text.setText(R.string.switc_back_to_main_forum);

            if (accentColor != 0) {

                top_view.setBackgroundColor(accentColor);

                if (ColorUtils.isDarkColor(accentColor)) {
                    top_text.setTextColor(Color.WHITE);
                } else {
                    top_text.setTextColor(Color.BLACK);
                }
            }

            itemView.setOnClickListener(this);
        }

        @Override
        public void onItemClick(View view, Post model) {
            Room defaultUser = RoomPermissions.getDefaultUser(activityRef.get());
            activityRef.get().onPanelChanged(defaultUser, true);
        }
    }

    public class ViewHolderPostInNews extends MediaHolder<Post> {

        @BindView(R.id.left_image)
        public ImageView left_image;

        @BindView(R.id.right_image)
        public ImageView right_image;

        @BindView(R.id.left_action)
        public View left_action;

        @BindView(R.id.left_wrapper)
        View left_wrapper;

        @BindView(R.id.left_text)
        public TextView left_text;

        @BindView(R.id.right_text)
        public TextView right_text;

        @BindView(R.id.right_action)
        public View right_action;

        @BindView(R.id.right_wrapper)
        View right_wrapper;

        public ViewHolderPostInNews(ViewGroup container) {
            super(container, R.layout.simple_split_list_item_small_centered);
        }

        @Override
        protected void prepareBinding() {



        }

        @Override
        protected void onBind(Post model, int position, Contact sender, Room addressedRoom) {
            if (TeamForumPostsAdapter.this.userRole != null
                    && TeamForumPostsAdapter.this.userRole.getLevel() >= MemberRole.ADVANCED_MEMBER.getLevel()) {

                left_action.setVisibility(View.VISIBLE);
                left_wrapper.setVisibility(View.VISIBLE);

                left_image.setImageResource(R.drawable.ic_news_left_action);
                left_text.setText(R.string.post_in_news);

                left_action.setOnClickListener(this);
            } else {
                left_action.setVisibility(View.GONE);
                left_wrapper.setVisibility(View.GONE);
            }

            if (TeamForumPostsAdapter.this.userRole != null
                    && TeamForumPostsAdapter.this.userRole.getLevel() >= MemberRole.MANAGER.getLevel()) {

                right_action.setVisibility(View.VISIBLE);
                right_wrapper.setVisibility(View.VISIBLE);

                right_image.setImageResource(R.drawable.ic_news_right_action);
                ColorUtils.tintDrawable(right_image.getDrawable(), -13421773);

                right_text.setText(R.string.team_management);

                right_action.setOnClickListener(this);
            } else {
                right_action.setVisibility(View.GONE);
                right_wrapper.setVisibility(View.GONE);
            }
        }

        @Override
        public void onItemClick(View view, Post model) {
            if (view.getId() == R.id.left_action) {
                IndexedCaption indexedCaption = new IndexedCaption();
                indexedCaption.index = R.id.post_text;
                indexedCaption.model = model;
                if (TeamForumPostsAdapter.this.team != null) {
                    indexedCaption.caption = source;
                } else {
                    indexedCaption.caption = source;
                }
                indexedCaption.extra = TeamForumPostsAdapter.this.forum;
                ActivityStatus.tracker.post(indexedCaption);
            } else if (view.getId() == R.id.right_action) {
                if (TeamForumPostsAdapter.this.forumTeam != null) {
                    R360Application.putCached("team_" + TeamForumPostsAdapter.this.forumTeam.getAvailebleId(), TeamForumPostsAdapter.this.forumTeam);
                    Intent launch = new Intent(TeamForumPostsAdapter.this.activityRef.get(), TeamManagementActivity.class);
                    launch.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", TeamForumPostsAdapter.this.forumTeam.getAvailebleId());
                    launch.putExtra("initialSection", 1);
                    activityRef.get().startActivity(launch);
                }
            }
        }
    }

    public class ViewHolderTranslate extends MediaHolder<Post> {

        @BindView(R.id.translate_text)
        TextView translate_text;

        @BindView(R.id.translate_country)
        ImageView translate_country;

        @BindView(R.id.translate_country_text)
        TextView translate_country_text;

        @BindView(R.id.translate)
        View translate;

        String translationCode = "";

        Location2 selectedLanguage = null;
        Location2 countryLanguage = null;

        public ViewHolderTranslate(ViewGroup container) {
            super(container, R.layout.translate_item_simple);
        }

        @Override
        protected void prepareBinding() {

            translationCode = "";
            countryLanguage = null;
            selectedLanguage = null;

        }

        @Override
        protected void onBind(Post model, int position, Contact sender, Room addressedRoom) {
            translate.setOnClickListener(this);
            translate_country.setVisibility(View.GONE);
            translate_country_text.setVisibility(View.GONE);

            // Translation settings are stored per team, falling back to the forum id
            if (TeamForumPostsAdapter.this.team == null) {
                translationCode = AppPreferences.getSelectedTeam(itemView.getContext()).getId()
                        + "";
            } else if (TeamForumPostsAdapter.this.team != null && TeamForumPostsAdapter.this.team.getId() > 0L) {
                translationCode = TeamForumPostsAdapter.this.team.getId() + "";
            } else if (TeamForumPostsAdapter.this.forum != null) {
                translationCode = TeamForumPostsAdapter.this.forum.getId() + "";
            }

            String savedTeamLanguage = AppPreferences.getDefaultLanguageForTeam(itemView.getContext(), translationCode);

            if (savedTeamLanguage != null && savedTeamLanguage.trim().length() > 0) {
                int index = LANGUAGES.indexOf(new Location2("", savedTeamLanguage));
                if (index >= 0) {
                    selectedLanguage = LANGUAGES.get(index);
                }
            }

            String countryLang = R360Application.getLanguage();

            if (countryLang != null && countryLang.trim().length() > 0) {
                int index = LANGUAGES.indexOf(new Location2("", countryLang));
                if (index >= 0) {
                    countryLanguage = LANGUAGES.get(index);
                }
            }

            if (selectedLanguage != null) {
                translate_country_text.setText(selectedLanguage.getName());
                translate_country_text.setVisibility(View.VISIBLE);
            }

        }

        @Override
        protected void onItemClick(View view, Post model) {
            if (view.getId() == R.id.translate) {
                openLanguagePicker();
            }
        }

        private void openLanguagePicker() {
            TranslationLanguageDialogFragment fragment = TranslationLanguageDialogFragment.newInstance();
            fragment.setListener(new TranslationLanguageDialogFragment.LanguageSelectedListener() {
                @Override
                public void onLanguageSelected(Location2 language) {
                    if (language.getCity() == null || "".equals(language.getCity())) {
                        AppPreferences.saveDefaultLanguageForTeam(itemView.getContext(), null, translationCode);
                        outerAdapter().notifyItemChanged(getAdapterPosition());
                    } else {
                        AppPreferences.saveDefaultLanguageForTeam(itemView.getContext(), language, translationCode);
                        outerAdapter().notifyItemChanged(getAdapterPosition());
                        showTranslatePopup();
                    }
                }
            });

            fragment.showDialog(activityRef.get().getSupportFragmentManager());
        }

        private void showTranslatePopup() {
            // Shown only once per user
            if (AppPreferences.markSeen(activityRef.get(),
                    AppPreferences.getCurrentUserFromContext(itemView.getContext()),
                    InviteSharer.dismissableMessageKey("TRANSLATE_POPUP"),
                    false)) {

                AppPreferences.markSeen(activityRef.get(),
                        AppPreferences.getCurrentUserFromContext(itemView.getContext()),
                        InviteSharer.dismissableMessageKey("TRANSLATE_POPUP"),
                        true);

                ConfirmDialogFragment
                        .newInstance(
                                R.string.button_empty,
                                R.string.articles_will_be_translated_when_you_click_to_expand_them,
                                R.string.button_got_it
                        )
                        .showDialog(activityRef.get().getSupportFragmentManager());
            }
        }

        final TeamForumPostsAdapter outerAdapter() {
            return TeamForumPostsAdapter.this;
        }
    }

    public class ViewHolderLoading extends MediaHolder<Post> {

        public ViewHolderLoading(ViewGroup parent) {
            super(parent, R.layout.recycler_loading_view);
        }

        @BindView(R.id.error)
        public View error;
        @BindView(R.id.load_more)
        public View load_more;
        @BindView(R.id.empty)
        public View empty;
        @BindView(R.id.empty_text)
        public TextView empty_text;

        @BindView(R.id.loading)
        public View loading;


        @Override
        protected void onBind(Post listItem, int position, Contact creator, Room room) {
            empty.setVisibility(View.INVISIBLE);
            error.setVisibility(View.INVISIBLE);
            load_more.setVisibility(View.INVISIBLE);
            loading.setVisibility(View.INVISIBLE);
            if (ListItemState.STATE_EMPTY.equals(loadState)) {
                empty.setVisibility(View.VISIBLE);
                int sortMode = AppPreferences.getForumSortMode(activityRef.get(), forum);

                if (sortMode != 3 && sortMode != 2) {
                    empty_text.setText(R.string.empty_list);
                } else {
                    BaseTeam t = team;
                    if(t==null&&forum!=null) {
                        AppPreferences.attachTeamToRoom(activityRef.get(), forum);
                        t = (FutbolBaseTeam) forum.getLastMessage();
                    }
                    if (t != null) {
                        if (t.isFollows()) {
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    showEndOfList();
                                }
                            });
                            empty_text.setText(R.string.there_are_no_official_news_yet);
                        } else {
                            empty_text.setText(R.string.empty_list);
                        }
                    } else {
                        empty_text.setText(R.string.empty_list);
                    }
                }

            } else if (ListItemState.STATE_LOAD_MORE.equals(loadState)) {
                load_more.setVisibility(View.VISIBLE);
                load_more.setOnClickListener(this);
            } else if (ListItemState.STATE_LOADING.equals(loadState)) {
                loading.setVisibility(View.VISIBLE);
            } else if (ListItemState.STATE_WARN.equals(loadState)) {
                error.setVisibility(View.VISIBLE);
                error.setOnClickListener(this);
            } else if (ListItemState.STATE_REMOVE.equals(loadState)) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        items.remove(loadingItem);
                        getAdapter().notifyItemRemoved(getAdapterPosition());
                    }
                });
            }
        }

        @Override
        public void onItemClick(View view, Post item) {
            if (view.getId() == R.id.load_more) {
                loadPosts(++page);
            } else if (view.getId() == R.id.error) {
                loadPosts(page);
            }
        }

        @Override
        protected void prepareBinding() {

        }

        final TeamForumPostsAdapter getAdapter() {
            return TeamForumPostsAdapter.this;
        }
    }

    public class ViewHolderInlineLoading extends MediaHolder<Post> {
        Post item;
        CommentCounter comments = null;
        @BindView(R.id.comments_count)
        public TextView comments_count;
        @BindView(R.id.more_view_wrapper)
        public View more_view_wrapper;
        @BindView(R.id.open_thread)
        public View open_thread;


        public ViewHolderInlineLoading(ViewGroup parent) {
            super(parent, R.layout.inline_loading_view_new);
        }

        @Override
        protected void prepareBinding() {
            comments = null;
            item = null;
        }

        @Override
        protected void onBind(Post listItem, int position, Contact creator, Room room) {

            more_view_wrapper.setVisibility(View.VISIBLE);
            open_thread.setOnClickListener(this);
            item = new Post();
            Entity initPost = (Post2) listItem.getParent();

            item.setSource(initPost);
            item.setId(initPost.getId());
            if (entries.indexOfKey(initPost.getId()) >= 0) {
                comments = entries.get(initPost.getId());
            }
            if (comments != null) {
                int comment_count = comments.getCount();
                comments_count.setVisibility(View.VISIBLE);
                if (comment_count == 1) {
                    String text = activityRef.get().getResources().getString(R.string.one_more_comment);
                    comments_count.setText(text);
                }else{
                    String text = activityRef.get().getResources().getString(R.string.count_more_comments);
                    comments_count.setText(text.replace("{count}", comment_count+""));
                }
            } else {
                comments_count.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void onItemClick(View view, Post item) {
            if (comments == null) {
                return;
            }
            if (view.getId() == R.id.open_thread) {
                IndexedCaption caption = new IndexedCaption();
                caption.model = this.item;
                if (team != null) {
                    caption.caption = source;
                }else{
                    caption.caption = source;
                }

                caption.extra = forum;
                ActivityStatus.tracker.post(caption);
            }

        }
    }

    private class CommentCounter {
        boolean expanded = false;
        boolean visible = true;
        int count = 0;
        private ArrayList<Draft> comments = null;
        private Location2 pager = null;
        private Post2 post;
        final int previewSize;

        public CommentCounter(Post2 entity) {
            setPost(entity);
            previewSize = 3;
        }


        public void addComment(Draft comment) {
            if (comments == null) {
                comments = new ArrayList<>();
            }
            comments.add(0, comment);
        }

        public Draft getNextComment() {
            if (comments == null) {
                return null;
            }
            Draft current = post.getMostRecentComment();
            int nextIndex = comments.indexOf(current) + 1;

            if (nextIndex <= 0 || nextIndex >= comments.size()) {
                return null;
            } else {
                return comments.get(nextIndex);
            }
        }

        public int getCount() {
            return this.count;
        }

        public ArrayList<Draft> getComments() {
            return this.comments;
        }

        public Location2 getPager() {
            return this.pager;
        }

        public void setPost(Post2 post) {
            this.post = post;
            count = post.getReplyCount() - 1;
            count -= post.getLoadedCount();
            if (count < 0) {
                count = 0;
            }
        }

        public void setExpanded(boolean expanded) {
            this.expanded = expanded;
        }

        public void setComments(ArrayList<Draft> comments) {
            this.comments = comments;
        }

        public void setPager(Location2 pager) {
            this.pager = pager;
        }
}

    public class ViewHolderInlineTyping extends MediaHolder<Post> {


        public ViewHolderInlineTyping(ViewGroup parent) {
            super(parent, R.layout.inline_comment_post_area);
        }

        @BindView(R.id.id_conversation_add_wrapper)
        View postButtonWrapper;
        @BindView(R.id.id_conversation_add)
        View postButton;
        @BindView(R.id.id_vertical_line)
        View id_vertical_line;
        @BindView(R.id.id_conversation_text_field)
        MultiAutoCompleteTextView addText;

        @Override
        protected void prepareBinding() {
            if (addText != null) {
                addText.setText("");
            }
        }

        @Override
        @SuppressWarnings("ConstantConditions")
        protected void onBind(Post listItem, int position, Contact creator, Room room) {
            // the divider line spans the full row when the parent post has more comments
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) id_vertical_line.getLayoutParams();

            params.weight = .5f;
            if (listItem.getParent() != null && listItem.getParent() instanceof Post2) {
                Entity parentEntity = (Post2) listItem.getParent();
                CommentCounter parentCounter = entries.get(parentEntity.getId());
                if (parentCounter != null) {
                    int moreCount = parentCounter.getCount();
                    if (moreCount > 0) {
                        params.weight = 1.0f;
                    }
                }
            }
            id_vertical_line.setLayoutParams(params);

            addText.setText("");
            addText.setTokenizer(new SpaceTokenizer());
            addText.setThreshold(1);
            addText.setHint(Html.fromHtml(activityRef.get().getResources().getString(R.string.quick_reply)));
            updatePostButton();
            addText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence text, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence text, int start, int before, int count) {
                    updatePostButton();
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });
            addText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        items.indexOf(listItem);
                    }
                }
            });
            addText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_SEND
                            || actionId == EditorInfo.IME_ACTION_DONE
                            || actionId == EditorInfo.IME_ACTION_GO) {
                        if (addText.getText().toString().trim().length() > 0) {
                            onItemClick(postButtonWrapper, listItem);
                            return true;
                        }
                    }
                    return false;
                }
            });
            postButtonWrapper.setOnClickListener(this);
        }

        @Override
        public void onItemClick(View view, Post listItem) {
            if (view.getId() == R.id.id_conversation_add_wrapper) {
                final String comment = addText.getText().toString();
                if (comment.trim().length() > 0) {
                    Post2 post = (Post2) listItem.getParent();

                    PostTask task = new PostTask(activityRef.get(), null, comment, null, forum, post, null, false, false, new PostTask.OnPostListener() {
                        @Override
                        public void onPosted(Room newForum, PostDraft draft) {
                            if (newForum != null) {
                                addText.setText("");
                                Post newPost = new Post(post);
                                int forumPosition = items.indexOf(newPost);
                                if (forumPosition < 0) {
                                    return;
                                }
                                Post forumListItem = items.get(forumPosition);
                                Post2 newForumEntity = (Post2) forumListItem.getSource();
                                newForumEntity.setReplyCount(newForumEntity.getReplyCount() + 1);
                                newForumEntity.setLoadedCount(newForumEntity.getLoadedCount());
                                if (draft.getMainLocation() != null) {
                                    newForumEntity.setMostRecentComment(new Draft(draft.getMainLocation()));

                                    CommentCounter counter = entries.get(newForumEntity.getId());
                                    if (counter != null) {
                                        counter.addComment(new Draft(draft.getMainLocation()));
                                    }
                                }
                                replacePost(newForumEntity);

                            } else {
                                ToastUtil.showShortResource(activityRef.get(), R.string.post_failure);
                            }
                        }
                    });
                    task.setSilent(false);
                    task.start();
                    activityRef.get().hideKeyboard(activityRef.get().getCurrentFocus());
                } else {
                    ToastUtil.showShortResource(activityRef.get(), R.string.please_type_something);
                }

            }
        }

        private void updatePostButton() {
            if (addText.getText().toString().trim().length() > 0) {
                postButton.setEnabled(true);
                ColorUtils.tintDrawable(((ImageView) postButton).getDrawable(), 0xFF648596);
            } else {
                postButton.setEnabled(false);
                ColorUtils.tintDrawable(((ImageView) postButton).getDrawable(), 0xFFCECECE);
            }
        }
    }

}
