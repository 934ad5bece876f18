package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;
import androidx.collection.LongSparseArray;
import androidx.recyclerview.widget.RecyclerView;
import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.YouTubePlayerActivity;
import cy.axiasoft.android.football.pandahaus.adreport.AdEventType;
import cy.axiasoft.android.football.pandahaus.adreport.AdPlacement;
import cy.axiasoft.android.football.pandahaus.adreport.AdReport;
import cy.axiasoft.android.football.pandahaus.adreport.AdReporter;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListenerPost;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.ListItemState;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.tasks.BaseTask;
import cy.axiasoft.android.football.pandahaus.tasks.LoadAdsTask;
import cy.axiasoft.android.football.pandahaus.tasks.MessageLoader;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadMessagesTask;
import cy.axiasoft.android.football.pandahaus.tasks.ThreadPageLoader3;
import cy.axiasoft.android.football.pandahaus.tasks2.BaseLoadTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.BannerFlags;
import cy.axiasoft.android.football.pandahaus.util.RoomPermissions;
import cy.axiasoft.android.r360.core.model.BaseTeam;
import cy.axiasoft.android.r360.core.model.Draft;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.view.R360Application;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class TeamForumPostsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements LoadListener, MessageLoader.StatusListener, ThreadPageLoader3.PageListener {
    public static final String TAG = TeamForumPostsAdapter.class.getSimpleName();
    /**
     * Also a synthetic row id; it is used for the retry row.
     */
    public static final Long RETRY_ID = -1223L;
    /**
     * The selected adapter's items.
     */
    Set<Post> selectedItems;
    /**
     * The Room linked to this forum.
     */
    Room forum;

    /**
     * An alternative room, used for sort mode 1.
     */
    Room alternateForum;

    /**
     * The team that is the focus of this forum.
     */
    FutbolBaseTeam team;
    final List<Post2> loadedPosts;
    /**
     * The page number of the next items to be loaded in the adapter.
     */
    int page;
    int bottomPosition;
    /**
     * A reference to pass to tasks for making callbacks. May point to null at some point in the lifecycle
     * of the task.
     */
    final WeakReference<AbstractActivity> activityRef;
    /**
     * The forum key passed to the loading tasks.
     */
    String forumKey;
    /**
     * The id of the focal thread that this forum is linked to.
     */
    Long forumId;
    /**
     * The list items in the adapter.
     */
    private final List<Post> items;
    /**
     * Defines the view state of the list's footer bar.
     */
    private ListItemState loadState;
    /**
     * Loads the promoted posts of the forum.
     */
    private LoadAdsTask threadLoader;
    /**
     * Fallback team used when reporting clicks on promoted posts.
     */
    private FutbolBaseTeam forumTeam;
    private boolean newsMode;
    FutbolBaseTeam currentTeam;
    /**
     * Set when a page load is started.
     */
    private boolean loading;
    /**
     * Reply state per thread, keyed by thread id.
     */
    private LongSparseArray<CommentCounter> entries;
    int accentColor;
    private LoadListenerPost listener;
    private BaseLoadTask adapterHelper;
    /**
     * Negative ids mark synthetic rows. They are found with indexOf on a probe Post carrying the
     * same id.
     */
    final Long headerId = -100L;
    final Long CachedThread = -300L;
    final Long ERROR_ID2 = -800L;
    final Long FOOTER_ID = -900L;
    final Long DIVIDER_ID = -1100L;
    final Long ADS_ID = -1200L;
    final String forumTitle;
    List<Post2> threads;
    private AsyncTask<Integer, Void, Pair<Boolean, List<Post2>>> refreshTask;
    private AsyncTask<Integer, Void, Pair<Boolean, List<Post2>>> loadTask2;
    private AsyncTask<Integer, Void, Pair<Boolean, List<Post2>>> loadTask;
    Post loadingItem;
    private boolean firstPageLoaded;
    private final RecyclerView.RecycledViewPool viewPool;

    private final String source;

    private boolean hasSuffix247(Post post, Long cachedThread) {
        // The id of this row is the thread id with the digits 247 appended as decimal text; for
        // example, thread 42 gives 42247. A thread id too long to take three more digits makes
        // Long.valueOf throw NumberFormatException.
        return post.getId() != null && post.getId().equals(Long.valueOf(cachedThread.toString() + "247"));
    }

    private boolean hasSuffix125(Post post, Long cachedThread) {
        // The same scheme with the digits 125 appended; for example, thread 42 gives 42125.
        return post.getId() != null && post.getId().equals(Long.valueOf(cachedThread.toString() + "125"));
    }

    /**
     * The page is incremented before the call, so the field holds the last requested page.
     */
    private void loadNextPage() {
        loading = true;
        loadPosts(++page);
    }

    @SuppressWarnings("rawtypes")
    private ArrayList<Draft> fetchThreadReplies(final Post2 parent, boolean isRefresh, ThreadMessagesTask.OnThreadMessagesListener listener) {
        CommentCounter counter;
        // Reply state is created once per thread id and reused on later calls.
        if (entries.indexOfKey(parent.getId()) >= 0) {
            counter = entries.get(parent.getId());
        } else {
            counter = new CommentCounter(parent);
            entries.put(parent.getId(), counter);
        }
        // When the counter is not visible and holds a result, that result is returned without
        // starting a task. A null return means the replies arrive later through the listener.
        if (!counter.visible && counter.clearState() != null) {
            return counter.clearState();
        }
        final CommentCounter captured = counter;
        ThreadMessagesTask task = new ThreadMessagesTask(activityRef.get(), parent, Integer.MAX_VALUE, new ThreadMessagesTask.OnThreadMessagesListener() {
            @Override
            public void onLoaded(Pair<Boolean, List<Draft>> posts, int start, int count) {
                if (captured != null) {
                    captured.setComments((ArrayList) posts.second);
                    // After a load the counter is marked not visible, so the next call can take
                    // the early return above.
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

    /**
     * Merges promoted threads without duplicates, using equals. A null or empty list leaves the
     * collection unchanged.
     */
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
        post2.setFlagged(!post2.isStarred());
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

        // Expanded replies are removed first so that the indexes used for the move below are
        // correct.
        if (isExpanded(post)) {
            selectedItems.remove(post);
            removeRepliesFor(post, null);
        }

        // Unpinning moves the post to the start of the unpinned rows, and pinning moves it to the
        // end of the pinned block. The post must already be in items, because indexOf returning -1
        // makes remove throw.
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
        // A click is reported only for posts carrying a banner flag for this forum. Without an app
        // context nothing is reported and no link is opened.
        if (post.hasBannerFlag(BannerFlags.bannerKeys, forumId)) {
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
            // A missing team or one with a negative id falls back to forumTeam.
            if (team == null || team.getId() < 0L) {
                team = this.forumTeam;
            }
            if (team != null) {
                report.addTimestamp(team.getExternalId());
                report.setDuration(team.getExternalLeagueId());
                if (team.getExternalLeagueIds() != null && team.getExternalLeagueIds().size() > 0) {
                    // The first external league id, when present, replaces the single league id
                    // set just above.
                    report.setDuration((Long) team.getExternalLeagueIds().get(0));
                }
            }

            AdReporter.report(report);
        }

        if (AppUtils.isYoutubeUrl(url)) {
            String videoId = AppUtils.extractVideoId(url);
            // A YouTube URL without a usable video id falls through to the custom tab.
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
        // Builds the id that hasSuffix247 tests for, so the lookup below finds a row inserted
        // earlier for this thread.
        post2.setId(Long.valueOf(threadId.getId().toString() + "247"));
        post2.setParent(threadId);
        int pos = items.indexOf(post2);
        if (pos >= 0) {
            notifyItemChanged(pos);
        } else {
            Post post = new Post(threadId);
            // A new row is added only under an expanded parent that is shared and not personal.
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
        // The state is set before the notify so that the rebound footer reads STATE_REMOVE. The
        // footer row itself stays in the list.
        loadState = ListItemState.STATE_REMOVE;
        int endingIndex = items.indexOf(loadingItem);
        if (endingIndex >= 0) {
            notifyItemChanged(endingIndex);
        }
    }

    private void removeRepliesFor(Post post, final TextView view) {
        synchronized (items) {
            // If the post is absent, indexOf gives -1 and the scan starts at row 0, so this check
            // never fails.
            int pos = items.indexOf(post) + 1;
            List<Post> remove = new ArrayList<>();
            if (pos >= 0) {
                // Replies form one block right below the post: draft rows or rows whose parent is
                // this post. The scan stops at the first other row, and the range notify relies on
                // the block being contiguous.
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
                    // The new Handler posts to the looper of the calling thread, so this must run
                    // on a thread with a looper.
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

    /**
     * An existing footer is only rebound; otherwise it is appended as the last row.
     */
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
        // The first page resets callbacks before any task starts.
        if (page == 1) {
            clearCallbacks();
        }

        // Promoted posts are loaded only when a forum id is known, and for the same page as the
        // list.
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

        // The loading state must be set before showFooter so the footer binds as loading.
        loadState = ListItemState.STATE_LOADING;
        showFooter();
        // Running loads are cancelled before loadTask is replaced.
        cancelLoadTasks();
        Room room = forum;
        boolean isTeamForum = false;
        if (team != null
                || RoomPermissions.isPostable(room) || (forum != null && AppPreferences.isTeamWithGroup(activityRef.get(), forum.getId()))) {
            int forumSortMode = AppPreferences.getForumSortMode(activityRef.get(), forum);
            // In sort mode 3, a followed team reads the official room, or the news room if there
            // is none. Otherwise the thread page loader is used.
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
                // Sort mode 1 switches to alternateForum only when one is set.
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
            // Only the first page also starts a refresh task that merges new posts above the
            // loaded ones.
            if (page == 1) {
                refreshTask = new MessageLoader(activityRef.get(), forumKey, null, null, null, 1, room, false, false, false, null, new MessageLoader.StatusListener() {
                    @Override
                    public void onFinished() {
                        refreshTask = null;
                    }

                    @Override
                    public void onLoaded(Pair<Boolean, List<Post2>> posts, int start, int count) {
                        try {
                            synchronized (items) {
                                int pos = 0;
                                // Every new post goes in at the same baseIndex, so a batch ends up
                                // in reverse order. With baseIndex 3 and new posts A then B, B
                                // sits at 3 and A at 4, and one range insert of (3, 2) is sent.
                                final int baseIndex = firstUnloadedIndex();
                                for (Post2 post : posts.second) {
                                    // Only posts whose id is not yet in the list are added, so
                                    // repeating a refresh does not duplicate rows.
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
                            // Cleared in finally so a failed merge does not block later calls to
                            // loadInitialPosts, which returns while this field is set.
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
                // The retry row is added at most once. It goes after the divider if there is one,
                // else after the header, else at the top.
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

            // With neither a retry row nor a header, anchorPos is -1 and the row goes in at index
            // 0.
            items.add(anchorPos + 1, post);
            notifyDataSetChanged();
        } else {
            notifyItemChanged(pos);
        }
    }

    private void loadImageInBackground(TextView messageView, View rootView, String className) {
        if (messageView != null && rootView != null) {
            final Handler handler = new Handler();
            // Highlighting runs on a new thread. The handler belongs to the calling thread, which
            // must have a looper.
            new Thread(new HighlightTask(this, rootView, handler, messageView, className)).start();
        }
    }

    /**
     * Cancels the running load tasks.
     */
    public void refresh() {
        cancelLoadTasks();
        cancelTasks2();
        cancelPendingTask();
    }

    /**
     * Loads the first page again, unless a load is running, and merges the result into the list.
     */
    public void loadInitialPosts() {
        clearCallbacks();

        // Returns while any load is running. Each task clears its own field when it ends.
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
        // Sort mode 3 is not refreshed here.
        if (isTeamForum) {
            return;
        }
        loadTask2 = new MessageLoader(activityRef.get(), forumKey, null, null, null, 1, room, false, false, false, null, new MessageLoader.StatusListener() {
            @Override
            public void onFinished() {
                loadTask2 = null;
            }

            @Override
            public void onLoaded(Pair<Boolean, List<Post2>> posts, int start, int count) {
                // A result without a list is ignored.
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
        // Returns null for any position outside the list.
        if (position >= 0 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    /**
     * Only the helper task and loadTask2 are cancelled, and neither field is cleared.
     */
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
}
