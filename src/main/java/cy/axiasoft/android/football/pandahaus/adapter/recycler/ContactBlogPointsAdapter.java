/*
 * Feeds a RecyclerView with a user's points history. Above the history sit synthetic rows for a
 * points summary with filter tabs, a predictions reminder, a predictions store note, and a
 * placeholder that shows loading, empty or error. Pages come from PointsHistoryTask, run on the
 * thread-pool executor; its callbacks append entries to the newest list snapshot and hand it to
 * submitList. submitList queues snapshots and diffs the head against items on a background thread.
 * It then swaps items and dispatches the updates on the main thread, collapsing queued snapshots
 * to the newest. reloadForContact starts each cycle, and the scroll listener, the tabs and the
 * placeholder's buttons request further pages.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Html;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.google.android.material.tabs.TabLayout;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.PredictionsActivity;
import cy.axiasoft.android.football.pandahaus.PreviewFileActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.ShareActivity;
import cy.axiasoft.android.football.pandahaus.YouTubePlayerActivity;
import cy.axiasoft.android.football.pandahaus.holder.MediaHolder;
import cy.axiasoft.android.football.pandahaus.listeners.ActivityStatus;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemRangeListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.BbcodeParser;
import cy.axiasoft.android.football.pandahaus.model.ListItemState;
import cy.axiasoft.android.football.pandahaus.model.MatchEntry;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.points.PointsDisplayUtils;
import cy.axiasoft.android.football.pandahaus.tasks.BaseTask;
import cy.axiasoft.android.football.pandahaus.tasks.PointsHistoryTask;
import cy.axiasoft.android.football.pandahaus.tasks.PointsTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.DateText;
import cy.axiasoft.android.football.pandahaus.util.EntityCache;
import cy.axiasoft.android.football.pandahaus.view.FastScrollLinearLayoutManager;
import cy.axiasoft.android.football.pandahaus.view.MyTabLayout;
import cy.axiasoft.android.football.pandahaus.view.content.QuoteTextView;
import cy.axiasoft.android.football.pandahaus.view.content.YouTubeThumbnailView;
import cy.axiasoft.android.football.pandahaus.view.fragment.PredictionsPagerFragment;
import cy.axiasoft.android.r360.core.graphics.ColorUtils;
import cy.axiasoft.android.r360.core.graphics.DraweeLoader;
import cy.axiasoft.android.r360.core.imaging.ImageOptions2;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.MediaFile2;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.Notification2;
import cy.axiasoft.android.r360.core.model.PointEntry;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.util.FormatUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Acts as both the LoadListener and the HistoryCallback of each PointsHistoryTask it starts.
 * Success, empty, message and failure all return here, and each of these callbacks ends the
 * refresh spinner.
 */
public class ContactBlogPointsAdapter extends RecyclerView.Adapter<MediaHolder> implements LoadListener, PointsHistoryTask.HistoryCallback {

  /**
   * Views and the activity are held weakly; get() can return null once they are gone, so the
   * adapter does not keep them alive.
   */
  final WeakReference<AbstractActivity> activityRef;
  final WeakReference<LinearLayoutManager> layoutManagerRef;
  final WeakReference<RecyclerView> recyclerRef;
  final WeakReference<SwipeRefreshLayout> refreshLayoutRef;
  /**
   * The placeholder row. initHeaderItem creates it, and the list helpers add or remove this same
   * instance, finding it again through indexOf.
   */
  Post headerItem;
  /**
   * Reserved negative ids mark the synthetic rows. getItemViewType and countRealItems recognise
   * rows by these ids, and areContentsTheSame compares plain ids only when they are non-negative.
   * They are Long objects, so they are compared with equals.
   */
  Long headerId = -100l;
  Long pointsSummaryId = -200l;
  Long predictionsInfoId = -300l;
  Long dontForgetId = -400l;
  /**
   * Queue of list snapshots waiting to be shown. The head is the snapshot being diffed and the
   * tail is the newest; currentList reads the tail when the queue is not empty.
   */
  private final ArrayDeque<List<Post>> pendingLists = new ArrayDeque<>();
  /**
   * page is 1-based. selectedTab is the summary tab index: 0 for all types, 1 for invitations, 2
   * for predictions, matching the filters built in loadPage.
   */
  int page = 1;
  int selectedTab = 0;
  private AsyncTask<Integer, Void, Pair<Boolean, List<Entity>>> loadTask;
  /**
   * Read by the placeholder row when it binds; it picks which of the four state views shows.
   */
  private ListItemState loadState = ListItemState.STATE_LOADING;
  /**
   * What the RecyclerView shows now; it is replaced only on the main thread in applyListAsync.
   */
  private List<Post> items = new ArrayList<>();
  /**
   * hasMore and loading gate scroll paging: a next page is requested only when more pages exist
   * and no load is running.
   */
  private boolean hasMore = false;
  private boolean loading = false;
  private OnItemRangeListener itemClickListener;
  /**
   * Passed back to reloadForContact when the summary tab changes.
   */
  private Member currentContact;

  public ContactBlogPointsAdapter(AbstractActivity activity, RecyclerView recyclerView, LinearLayoutManager layoutManager,
                                  SwipeRefreshLayout refreshLayout) {
    // Stable ids are off; row identity comes from the DiffUtil callback instead.
    setHasStableIds(false);

    activityRef = new WeakReference<>(activity);
    layoutManagerRef = new WeakReference<>(layoutManager);
    recyclerRef = new WeakReference<>(recyclerView);
    refreshLayoutRef = new WeakReference<>(refreshLayout);
    // scrollListener is set by its field initializer, which runs before this constructor body, so
    // it is not null here.
    recyclerRef.get().addOnScrollListener(scrollListener);

    // Only creates the header. items stays empty, so nothing shows until reloadForContact or
    // another load submits a list.
    initHeaderItem();
  }
  /**
   * Appends the header to a copy of the newest snapshot, unless that snapshot already holds it,
   * and submits the copy. If the header is already present, the same contents are still
   * resubmitted, which rebinds the header row with the current loadState.
   */
  private void submitWithHeader() {
    List<Post> list = new ArrayList<>(currentList());
    if (list.indexOf(headerItem) < 0) {
      list.add(headerItem);
    }
    submitList(list);
  }
  /**
   * Builds the DiffUtil result between two snapshots with move detection on. A null list counts as
   * empty, and an out-of-range position gives a null post.
   */
  private DiffUtil.DiffResult calculateDiff(List<Post> oldList, List<Post> newList) {
    return DiffUtil.calculateDiff(new DiffUtil.Callback() {
      @Override
      public int getOldListSize() {
        return (oldList != null) ? oldList.size() : 0;
      }

      @Override
      public int getNewListSize() {
        return (newList != null) ? newList.size() : 0;
      }

      public Post itemAt(List<Post> list, int position) {
        if (position >= 0 && position < list.size()) return list.get(position);
        return null;
      }

      // Content checks run in order: differing ids, then a pending refresh flag, then a comparison
      // of sources. Without sources, only two equal non-negative ids count as unchanged. Synthetic
      // rows with reserved negative ids and no source, such as the header and the predictions info
      // row, therefore always report a change and are rebound on every diff. That is how they pick
      // up a new loadState; for example, old and new headers, both id -100 with no source, reach
      // return false.
      @Override
      public boolean areContentsTheSame(int i_1, int i_2) {
        Post oldPost = itemAt(oldList, i_1);
        Post newPost = itemAt(newList, i_2);

        if (oldPost == null || newPost == null) {
          return (oldPost == null && newPost == null);
        }
        // If the old post has a null id this check is skipped, and the later checks decide.
        if (oldPost.getId() != null && !oldPost.getId().equals(newPost.getId())) return false;
        // replaceItem sets this flag so that a replaced row is rebound even when its source
        // compares equal.
        if (oldPost.isRefreshRequested() || newPost.isRefreshRequested()) return false;

        if (oldPost.getSource() != null && newPost.getSource() != null) {
          return oldPost.getSource().areContentsTheSame(newPost.getSource());
        } else {
          if (oldPost.getId() != null && newPost.getId() != null && oldPost.getId() >= 0 && newPost.getId() >= 0) {
            return (oldPost.getId()).equals(newPost.getId());
          }
        }
        return false;
      }

      @Override
      public boolean areItemsTheSame(int i_1, int i_2) {
        // Identity is whatever Post.equals decides; two null posts count as the same, and one null
        // post as different.
        Post oldPost = itemAt(oldList, i_1);
        Post newPost = itemAt(newList, i_2);
        if (oldPost != null && newPost != null) {
          return oldPost.equals(newPost);
        }
        return (oldPost == null && newPost == null);
      }

      // Returning the default null payload makes DiffUtil ask for a full rebind of changed rows.
      @Override
      public Object getChangePayload(int i_1, int i_2) {
        return super.getChangePayload(i_1, i_2);
      }
    }, true);
  }
  /**
   * Cancels the previous page task with mayInterruptIfRunning set. loadPage calls this just before
   * replacing loadTask, so only the latest task is kept.
   */
  private void cancelLoadTask() {
    if (loadTask != null) loadTask.cancel(true);
  }
  /**
   * Starts loading one page: marks the placeholder as loading, makes sure it is in the list, then
   * runs a PointsHistoryTask filtered by the selected tab. A given current list is edited in place
   * and submitted only if the header had to be added; without one, submitWithHeader works from the
   * newest snapshot. Page 1 also starts a PointsTask whose result refreshes the summary row.
   */
  private void loadPage(int page, List<Post> current) {
    // Set before any submit, so the rebound placeholder shows its spinner.
    loadState = ListItemState.STATE_LOADING;
    if (current != null) {
      if (current.indexOf(headerItem) < 0) {
        current.add(headerItem);
        submitList(current);
      }
    } else {
      submitWithHeader();
    }
    cancelLoadTask();
    // Tab 0 passes null as the type filter; tab 1 asks for three invitation types and tab 2 for
    // six prediction types.
    PointEntry.PointType[] t = null;
    if (selectedTab == 1) t = new PointEntry.PointType[]{PointEntry.PointType.RegisteredAcceptedInvitation,
        PointEntry.PointType.RegisteredSentInvitation, PointEntry.PointType.RegisteredWithShortcutPoints};
    if (selectedTab == 2) t = new PointEntry.PointType[]{PointEntry.PointType.MatchPredictionScore,
        PointEntry.PointType.MatchPredictionOutcome, PointEntry.PointType.NextScorerPrediction,
        PointEntry.PointType.DailyLeaderboard, PointEntry.PointType.DailyNationalLeaderboard, PointEntry.PointType.LeaguePredictions};
    loadTask = new PointsHistoryTask(activityRef.get(),
        t, this);
    ((BaseTask) loadTask).setListener(ContactBlogPointsAdapter.this);
    loading = true;
    // The page number is the task's only parameter. THREAD_POOL_EXECUTOR lets the task run beside
    // other AsyncTasks instead of waiting on the serial executor.
    loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, page);
    // The summary totals are fetched again only with the first page, which covers reloadForContact
    // and error retries on page 1.
    if (page == 1) {
      PointsTask pointsTask = new PointsTask(activityRef.get(),
          AppPreferences.getUserJson(activityRef.get()));
      pointsTask.setListener(new PointsTask.PointsListener() {
        @Override
        public void onPointsLoaded() {
          // A fresh Post with the summary id and the current user as source. replaceItem swaps it
          // in only if a summary row is already in the newest snapshot, which reloadForContact
          // seeds.
          Post item = new Post();
          item.setSource(
              AppPreferences.getCurrentUserFromContext(activityRef.get()));
          item.setId(pointsSummaryId);
          item.setExpanded(true);
          ContactBlogPointsAdapter.this.replaceItem(item);
        }
      });
      pointsTask.start();
    }
  }
  // counts the loaded entries, leaving out the header and the summary rows
  private int countRealItems(List<Post> current) {
    if (current == null) {
      current= Collections.unmodifiableList(items);
    }
    int c = current.size();
    // The header is the shared headerItem instance, so it is looked up directly.
    if (c > 0) {
      Post item = headerItem;
      if (current.indexOf(item) >= 0) { c--; }
    }
    Post item = new Post();
    item.setId(pointsSummaryId);
    if (current.indexOf(item) >= 0) { c--; }
    item = new Post();
    item.setId(predictionsInfoId);
    if (current.indexOf(item) >= 0) { c--; }
    item = new Post();
    item.setId(dontForgetId);
    if (current.indexOf(item) >= 0) { c--; }

    return c;
  }
  /**
   * Diffs items against list on a background thread. Then, on the main thread, it drops the queue
   * head, swaps items to list and dispatches the updates, in that order, so the adapter's count
   * matches the new list when RecyclerView receives the notifications. Last, it starts the next
   * queued snapshot, if any.
   */
  private void applyListAsync(List<Post> list) {
    ActivityStatus.executeInBackground(new Runnable() {
      @Override
      public void run() {
        // A read-only view over the live items list, not a copy; items changes only on the main
        // thread after this diff has finished.
        List<Post> currentList = Collections.unmodifiableList(items);
        final DiffUtil.DiffResult diffResult = calculateDiff(currentList, list);
        ActivityStatus.runOnMainThread(new Runnable() {
          @Override
          public void run() {
            // Drops the snapshot just applied. Should the queue be empty, remove() throws
            // NoSuchElementException, which is ignored.
            try { pendingLists.remove(); }
            catch (Exception ignored) { }
            items.clear();
            items.addAll(list);
            diffResult.dispatchUpdatesTo(ContactBlogPointsAdapter.this);

            // Chaining to the next snapshot only at this point keeps at most one diff running.
            dispatchNextPending();
          }
        });
      }
    });
  }
  /**
   * Requests the next page once the laid-out child count plus the first visible position reaches
   * the item count minus scrollThreshold. Example: 8 children, first visible 30 and 42 items give
   * 38 >= 37, so a page loads if hasMore is set and no load is running.
   */
  private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
    private int scrollThreshold = 5;

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) { super.onScrollStateChanged(recyclerView, newState); }
    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
      super.onScrolled(recyclerView, dx, dy);

      int pastVisibleItems = layoutManagerRef.get().getChildCount();
      int visibleItemCount = ContactBlogPointsAdapter.this.getItemCount();
      int totalItemCount = layoutManagerRef.get().findFirstVisibleItemPosition();

      if (!loading && hasMore) {
        if ((pastVisibleItems + totalItemCount) >= (visibleItemCount - scrollThreshold)) {
          loadNextPage();
        }
      }
    }};
  /**
   * Advances page and loads it without a seed list, so the header is appended to the newest
   * snapshot as a loading row.
   */
  private void loadNextPage() {
    loading = true;
    page++;
    loadPage(page, null);
  }
  /**
   * Called after a diff completes. When several snapshots were queued in the meantime, the
   * intermediate ones are dropped and only the newest is diffed; for example, the queue [B, C, D]
   * becomes [D]. Any exception here is swallowed.
   */
  private void dispatchNextPending() {
    try {
      if (!pendingLists.isEmpty()) {
        if (pendingLists.size() > 1) {
          // only the most recently submitted list needs to be applied
          List<Post> lastPosts = pendingLists.peekLast();
          pendingLists.clear();
          pendingLists.add(lastPosts);
        }
        // peek() returns the head, which stays queued until its own diff completes and removes it.
        applyListAsync(pendingLists.peek());
      }
    } catch (Exception ignored) { }
  }
  /**
   * Appends one Post per returned entity, with the id copied from the entity, to a copy of the
   * newest snapshot. result.first says whether more pages exist. When it is true, the placeholder
   * is removed and page 1 adds the predictions info row. When it is false, an empty page 1 keeps
   * the placeholder in the empty state with the info row; otherwise the placeholder is removed.
   * New rows go to the end, after any synthetic rows already there.
   */
  @Override
  public void onHistoryLoaded(Pair<Boolean, List<Entity>> result, int pg, int pageCount) {
    List<Post> list = new ArrayList<>(currentList());
    loading = false;
    for (Entity p : result.second) {
      Post post = new Post();
      post.setSource(p);
      post.setId(p.getId());
      list.add(post);
    }
    // For the first page the list returns to the top. This is posted 50 ms later, so it runs after
    // this method has submitted the list; FastScrollLinearLayoutManager uses its own jumpToTop.
    if (pg <= 1) {
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          if (layoutManagerRef.get() instanceof FastScrollLinearLayoutManager) {
            ((FastScrollLinearLayoutManager) layoutManagerRef.get()).jumpToTop();
          } else {
            layoutManagerRef.get().scrollToPosition(0);
          }
        }
      }, 50);
    }
    if (result.first) {
      hasMore = true;
      list.remove(headerItem);
      // Page 1 appends the info row after that page's entries, unless a matching row is already
      // present.
      if (pg == 1) {
        Post post = new Post();
        post.setId(predictionsInfoId);
        post.setExpanded(true);
        if (list.indexOf(post) < 0) {
          list.add(post);
        }
      }
      submitList(list);
    } else {
      hasMore = false;
      // countRealItems ignores the header, summary, info and reminder rows, so a first page with
      // no entries reaches the empty state here.
      if (pg == 1 && countRealItems(list) <= 0) {
        loadState = ListItemState.STATE_EMPTY;
        if (list.indexOf(headerItem) < 0) {
          list.add(headerItem);
        }
        Post post = new Post();
        post.setId(predictionsInfoId);
        post.setExpanded(true);
        if (list.indexOf(post) < 0) {
          list.add(post);
        }
      } else {
        list.remove(headerItem);
      }
      submitList(list);
    }

    // Stops the swipe spinner 100 ms later; the same delayed step ends onLoaded, onResult and
    // onHistoryFailed.
    if (refreshLayoutRef.get() != null)
      new Handler().postDelayed(new Runnable() {
                                  @Override public void run() {
                                    refreshLayoutRef.get().setRefreshing(false);
                                  }}, 100);
  }

  /**
   * Ends loading with nothing more to fetch and shows the placeholder in the empty state, leaving
   * any rows already listed in place.
   */
  @Override
  public void onLoaded() {
    hasMore = false;
    loading = false;
    loadState = ListItemState.STATE_EMPTY;
    submitWithHeader();

    if (refreshLayoutRef.get() != null)
      new Handler().postDelayed(new Runnable() {
                                  @Override public void run() {
                                    refreshLayoutRef.get().setRefreshing(false);
                                  }}, 100);
  }
  @Override
  public int getItemCount() { return items.size(); }
  /**
   * Maps rows to holder types: the placeholder is 0, and expanded rows with the summary, info or
   * reminder id are 1, 2 and 3. Everything else is 100, so an expanded row with another id, or a
   * reserved id without the expanded flag, becomes a normal history row.
   */
  @Override
  public int getItemViewType(int position) {
    Post item = getItem(position);
    if (item.isPlaceholder()) {
      return 0;
    } else if (item.isExpanded()) {
      if (pointsSummaryId.equals(item.getId())) {
        return 1;
      } else if (predictionsInfoId.equals(item.getId())) {
        return 2;
      } else if (dontForgetId.equals(item.getId())) {
        return 3;
      }
    }
    return 100;
  }
  public Post getItem(int position) {
    if (position >= 0 && position < items.size()) {
      return items.get(position);
    }
    return null;
  }
  /**
   * The placeholder is flagged so that getItemViewType maps it to the loading holder, and it
   * carries headerId for the id-based checks.
   */
  public void initHeaderItem() {
    headerItem = new Post();
    headerItem.setPlaceholder(true);
    headerItem.setId(headerId);
  }

  @Override
  public void onBindViewHolder(MediaHolder holder, int position) {
    Post item = getItem(position);
    AppUtils.openThreadMedia(item, activityRef.get());
    holder.bind(item, position, null);
  }

  @Override
  public MediaHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Type codes match getItemViewType; 100 and any other unknown code build the normal history
    // holder.
    if (viewType == 0) {
      return new ViewHolderLoading(parent);
    } else if (viewType == 1) {
      return new ViewHolderPointsSummary(parent);
    } else if (viewType == 2) {
      return new ViewHolderPredictionsInfo(parent);
    } else if (viewType == 3) {
      return new ViewHolderDontForget(parent);
    } else {
      return new ViewHolderNormal(parent);
    }
  }

  /**
   * Callers here copy the result before editing it, since it may be items itself or a queued
   * snapshot still waiting to be diffed.
   */
  public List<Post> currentList() {
    if (pendingLists.isEmpty()) {
      return items;
    } else {
      // take the last submitted list
      return pendingLists.peekLast();
    }
  }

  /**
   * A message from the task ends paging and shows the placeholder's error view, whose tap reloads
   * the same page.
   */
  @Override
  public void onResult(String message, String type) {
    hasMore = false;
    loading = false;
    loadState = ListItemState.STATE_WARN;
    submitWithHeader();

    if (refreshLayoutRef.get() != null)
      new Handler().postDelayed(new Runnable() {
                                  @Override public void run() {
                                    refreshLayoutRef.get().setRefreshing(false);
                                  }}, 100);
  }

  /**
   * The placeholder row reads the adapter's loadState at bind time, so a diff that rebinds it
   * switches the state shown.
   */
  public class ViewHolderLoading extends MediaHolder<Post> {
    @BindView(R.id.loading) public View loading; @BindView(R.id.load_more) public View load_more; @BindView(R.id.empty) public View empty; @BindView(R.id.error) public View error;
    @BindView(R.id.empty_text) public TextView empty_text;

    public ViewHolderLoading(ViewGroup parent) {
      super(parent, R.layout.recycler_loading_view);
    }

    @Override
    protected void onBind(Post object, int position, Contact user, Room r) {
      // All four views are hidden first, so a reused holder never shows a view left from an
      // earlier state.
      empty.setVisibility(View.INVISIBLE);
      error.setVisibility(View.INVISIBLE);
      load_more.setVisibility(View.INVISIBLE);
      loading.setVisibility(View.INVISIBLE);

      if (ListItemState.STATE_EMPTY.equals(loadState)) {
        empty.setVisibility(View.VISIBLE);
        empty_text.setText(R.string.no_recent_activity);
      }
      else if (ListItemState.STATE_LOAD_MORE.equals(loadState)) {
        load_more.setVisibility(View.VISIBLE);
        load_more.setOnClickListener(this);
      }
      else if (ListItemState.STATE_LOADING.equals(loadState)) {
        loading.setVisibility(View.VISIBLE);
      }
      else if (ListItemState.STATE_WARN.equals(loadState)) {
        error.setVisibility(View.VISIBLE);
        error.setOnClickListener(this);
      }
    }

    @Override
    protected void prepareBinding() { }

    /**
     * load_more advances page and loads it, while error retries the current page. Both go through
     * loadPage, which marks the placeholder as loading again.
     */
    @Override
    public void onItemClick(View view, Post object) {
      if (view.getId() == R.id.load_more) {
        loadPage(++page, null);
      }
      else if (view.getId() == R.id.error) {
        loadPage(page, null);
      }
    }
  }

  /**
   * Reminder row pointing to score predictions; it is themed with the selected team's colour and
   * opens the predictions tab when tapped.
   */
  class ViewHolderDontForget extends MediaHolder<Post> {
    @BindView(R.id.id_arrow) ImageView id_arrow;
    @BindView(R.id.top_text) TextView top_text;
    @BindView(R.id.top_view) View top_view;

    public ViewHolderDontForget(ViewGroup parent) {
      super(parent, R.layout.simple_note_list_item);
    }

    @Override
    protected void prepareBinding() { }

    @Override
    public void onBind(Post object, int position, Contact user, Room r) {
      id_arrow.setRotation(-90f);
      top_text.setMaxLines(3);
      FutbolBaseTeam team = AppPreferences.getSelectedTeam(activityRef.get());
      // 0 is the fallback passed to getUnsetColor; when it comes back, the layout's own colours
      // are kept. Otherwise text and arrow switch to white on dark backgrounds and to black on
      // light ones.
      int headerValue = AppPreferences.getUnsetColor(team, 0, activityRef.get());
      if (headerValue != 0) {
        top_view.setBackgroundColor(headerValue);
        if (ColorUtils.isDarkColor(headerValue)) {
          top_text.setTextColor(0xFFFFFFFF); // white
          id_arrow.setImageResource(R.drawable.ic_arrow_down_white);
        } else {
          top_text.setTextColor(0xFF000000); // black
          id_arrow.setImageResource(R.drawable.ic_arrow_down);
        }
      }
      itemView.setOnClickListener(this);

      top_text.setText(R.string.dont_forget_to_make_score_predictions);
    }

    /**
     * Stores the predictions tab and section 0 in preferences. Then it either refreshes the
     * current ShareActivity, or brings one to the front with the predictions tab as an extra,
     * clearing the activities above it.
     */
    @Override
    public void onItemClick(View view, Post object) {
      AppPreferences.saveActiveTab(R.id.TAB_PREDICTIONS, activityRef.get());
      AppPreferences.getBundleU().putInt(PredictionsPagerFragment.TAG + "_section", 0);
      if (activityRef.get() instanceof ShareActivity) {
        activityRef.get().onRefresh();
      } else {
        Intent home = new Intent(activityRef.get(), ShareActivity.class);
        home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        home.putExtra("activeTab", R.id.TAB_PREDICTIONS);
        home.putExtra("fromRegister", false);
        activityRef.get().startActivity(home);
      }
    }
  }

  /**
   * History entry row. The object's source must be a MatchEntry, because onBind casts it without a
   * check.
   */
  public class ViewHolderNormal extends MediaHolder<Post> {
    @BindView(R.id.media_thumbnail_wrapper) View media_thumbnail_wrapper; @BindView(R.id.room_name_wrapper) View room_name_wrapper;
    @BindView(R.id.media_thumbnail) ImageView media_thumbnail; @BindView(R.id.play_icon) ImageView play_icon; @BindView(R.id.room_image) ImageView room_image;
    @BindView(R.id.text_with_bg_text) TextView text_with_bg_text; @BindView(R.id.room_name) TextView room_name; @BindView(R.id.room_desc) TextView room_desc; @BindView(R.id.points) TextView points; @BindView(R.id.points_text) TextView points_text;

    public ViewHolderNormal(ViewGroup parent) {
      super(parent, R.layout.recycler_sqimage_points);
    }

    @Override
    protected void prepareBinding() { }

    /**
     * Fills the row in three steps. First an image and name come from the entry's contact, its
     * match or its phase. Next a points badge and label come from the point value. Last a
     * description is built from the event_string template, with a media preview when the entry
     * carries a post.
     */
    @Override
    protected void onBind(Post object, int position, Contact user, Room r) {
      MatchEntry entry = (MatchEntry)object.getSource();
      itemView.setOnClickListener(this);
      Member contact = entry.getContact();
      Post2 post = entry.getTeam();
      Context context = itemView.getContext();
      String bodyText = "";
      String headline = "";

      // Question entries without a contact are shown as the current user.
      if (contact == null && PointEntry.PointType.Question.equals(entry.getPhase())) {
        contact = AppPreferences.getCurrentUserFromContext(context);
      }
      if (contact != null) {
        room_name_wrapper.setVisibility(View.VISIBLE);
        room_name.setText(contact.getLabel(true));
        // Leaderboard entries draw room_image_points for each place, and VIP awards draw
        // room_image_invite. Other contacts load their thumbnail URL, with an avatar resource id
        // from EntityCache passed alongside.
        if (PointEntry.PointType.DailyLeaderboard.equals(entry.getPhase())) {
          if ("1".equals(entry.getPlace())) {
            DraweeLoader.getInstance().loadStringOrResourceWithShape(room_image, 100, null, R.drawable.room_image_points, new ImageOptions2());
          } else if ("2".equals(entry.getPlace())) {
            DraweeLoader.getInstance().loadStringOrResourceWithShape(room_image, 100, null, R.drawable.room_image_points, new ImageOptions2());
          } else if ("3".equals(entry.getPlace())) {
            DraweeLoader.getInstance().loadStringOrResourceWithShape(room_image, 100, null, R.drawable.room_image_points, new ImageOptions2());
          } else {
            DraweeLoader.getInstance().loadStringOrResourceWithShape(room_image, 100, null, R.drawable.room_image_points, new ImageOptions2());
          }
        } else if (PointEntry.PointType.DailyNationalLeaderboard.equals(entry.getPhase())) {
          if ("1".equals(entry.getPlace())) {
            DraweeLoader.getInstance().loadStringOrResourceWithShape(room_image, 100, null, R.drawable.room_image_points, new ImageOptions2());
          } else if ("2".equals(entry.getPlace())) {
            DraweeLoader.getInstance().loadStringOrResourceWithShape(room_image, 100, null, R.drawable.room_image_points, new ImageOptions2());
          } else if ("3".equals(entry.getPlace())) {
            DraweeLoader.getInstance().loadStringOrResourceWithShape(room_image, 100, null, R.drawable.room_image_points, new ImageOptions2());
          } else {
            DraweeLoader.getInstance().loadStringOrResourceWithShape(room_image, 100, null, R.drawable.room_image_points, new ImageOptions2());
          }
        } else if (PointEntry.PointType.VIPAward.equals(entry.getPhase())) {
          DraweeLoader.getInstance().loadStringOrResourceWithShape(room_image, 100, null, R.drawable.room_image_invite, new ImageOptions2());
        } else {
          int drawableResId = EntityCache.getAvatarResId(context, contact.getId());
          String imageUrl = contact.getThumbnailUrl();
          DraweeLoader.getInstance().loadStringOrResourceWithShape(room_image, 100, imageUrl, drawableResId, new ImageOptions2());
        }
      }
      else if (entry.getMatch() != null){
        room_name_wrapper.setVisibility(View.VISIBLE);
        room_name.setText(entry.getMatch().getHomeTeam().getName() + " Vs " + entry.getMatch().getAwayTeam().getName());
        DraweeLoader.getInstance().loadStringOrResource(room_image, 100, null, R.drawable.room_image_default);
      }
      else {
        // With neither a contact nor a match, the phase picks the image and whether a name shows.
        // Leaderboard rows hide the name, Subtract is handled only when a note exists, and
        // unlisted phases make the name invisible while still keeping its space.
        if (PointEntry.PointType.TournamentWinPoints.equals(entry.getPhase())){
          room_name_wrapper.setVisibility(View.VISIBLE);
          room_name.setText(entry.getNote());
          room_image.setImageResource(R.drawable.ic_v_tournament);
        }
        else if (PointEntry.PointType.BallersGame.equals(entry.getPhase())){
          room_name_wrapper.setVisibility(View.VISIBLE);
          room_name.setText(R.string.baller_dash);
          room_image.setImageResource(R.drawable.toolbar_logo);
        }
        else if (PointEntry.PointType.DailyLeaderboard.equals(entry.getPhase())) {
          room_name_wrapper.setVisibility(View.GONE);
          if ("1".equals(entry.getPlace())) {
            DraweeLoader.getInstance().loadStringOrResourceWithShape(room_image, 100, null, R.drawable.room_image_points, new ImageOptions2());
          } else if ("2".equals(entry.getPlace())) {
            DraweeLoader.getInstance().loadStringOrResourceWithShape(room_image, 100, null, R.drawable.room_image_points, new ImageOptions2());
          } else if ("3".equals(entry.getPlace())) {
            DraweeLoader.getInstance().loadStringOrResourceWithShape(room_image, 100, null, R.drawable.room_image_points, new ImageOptions2());
          } else {
            DraweeLoader.getInstance().loadStringOrResourceWithShape(room_image, 100, null, R.drawable.room_image_points, new ImageOptions2());
          }
        } else if (PointEntry.PointType.DailyNationalLeaderboard.equals(entry.getPhase())) {
          room_name_wrapper.setVisibility(View.GONE);
          if ("1".equals(entry.getPlace())) {
            DraweeLoader.getInstance().loadStringOrResourceWithShape(room_image, 100, null, R.drawable.room_image_points, new ImageOptions2());
          } else if ("2".equals(entry.getPlace())) {
            DraweeLoader.getInstance().loadStringOrResourceWithShape(room_image, 100, null, R.drawable.room_image_points, new ImageOptions2());
          } else if ("3".equals(entry.getPlace())) {
            DraweeLoader.getInstance().loadStringOrResourceWithShape(room_image, 100, null, R.drawable.room_image_points, new ImageOptions2());
          } else {
            DraweeLoader.getInstance().loadStringOrResourceWithShape(room_image, 100, null, R.drawable.room_image_points, new ImageOptions2());
          }
        } else if (PointEntry.PointType.Subtract.equals(entry.getPhase())
            && entry.getNote() != null) {
          room_name_wrapper.setVisibility(View.VISIBLE);
          room_name.setText(entry.getNote());
          room_image.setImageResource(R.drawable.ic_v_arrow_sq_up);
        } else if (PointEntry.PointType.PANDAmonium.equals(entry.getPhase())) {
          DraweeLoader.getInstance().loadStringOrResourceWithShape(room_image, 100, null, R.drawable.ic_launcher_round, new ImageOptions2());
        } else {
          room_name_wrapper.setVisibility(View.INVISIBLE);
          DraweeLoader.getInstance().loadStringOrResourceWithShape(room_image, 100, null, R.drawable.toolbar_logo, new ImageOptions2());
        }
      }
      // A null point value counts as 0. A one-character result such as "7" is padded to " 7 ",
      // while "12" stays as it is.
      Long val = entry.getPoints();
      if (val == null) { val = 0l; }
      String data = ""+ FormatUtils.abbreviateNumber(val);
      if (data.length() == 1) { data = " "+data+" "; }
      points.setText(data);

      // Leaderboard rows use a fixed badge; other rows get a badge from PointsDisplayUtils by
      // value, with the long narrowed to int.
      if (PointEntry.PointType.DailyLeaderboard.equals(entry.getPhase())
          || PointEntry.PointType.DailyNationalLeaderboard.equals(entry.getPhase())) {
        points.setBackgroundResource(R.drawable.points_badge5);
      } else {
        int badgeResId = PointsDisplayUtils.getBadgeDrawable(val.intValue());
        points.setBackgroundResource(badgeResId);
      }

      // The template's {type}, {title}, {text} and {date} keys are replaced at the end of onBind;
      // title here fills {type}.
      String eventTemplate = context.getResources().getString(R.string.event_string);
      String title = "";
      // Each phase sets a singular label when the value is exactly 1 and a plural one otherwise,
      // including 0 and negative values, and picks the title string. Like, Award, Invite and
      // Repost have their own label pairs.
      if (PointEntry.PointType.Like.equals(entry.getPhase())) {
        if (val == 1) { points_text.setText(R.string.point_like); } else { points_text.setText(R.string.points_like); }
        title = context.getResources().getString(R.string.gave_your_post);
      } else if (PointEntry.PointType.Award.equals(entry.getPhase())) {
        if (val == 1) { points_text.setText(R.string.point_superlike); } else { points_text.setText(R.string.points_superlike); }
        title = context.getResources().getString(R.string.gave_your_post);
      } else if (PointEntry.PointType.Give.equals(entry.getPhase())) {
        // For Give, values of 0 or more use the received title and negative values the you_gave
        // title.
        if (val == 1) { points_text.setText(R.string.point); } else { points_text.setText(R.string.points); }
        if (val >= 0) {
          title = context.getResources().getString(R.string.has_given_you_points);
        } else {
          title = context.getResources().getString(R.string.you_gave);
        }
      } else if (PointEntry.PointType.ForumView.equals(entry.getPhase())) {
        if (val == 1) { points_text.setText(R.string.point); } else { points_text.setText(R.string.points); }
        title = context.getResources().getString(R.string.forum_view_points);
      } else if (PointEntry.PointType.Invite.equals(entry.getPhase())) {
        if (val == 1) { points_text.setText(R.string.point_invitation); } else { points_text.setText(R.string.points_invitation); }
        title = context.getResources().getString(R.string.invitation_points);
      } else if (PointEntry.PointType.Repost.equals(entry.getPhase())) {
        if (val == 1) { points_text.setText(R.string.point_repost); } else { points_text.setText(R.string.points_repost); }
        title = context.getResources().getString(R.string.reposted_your_post);
      } else if (PointEntry.PointType.FirstHubPost.equals(entry.getPhase())) {
        if (val == 1) { points_text.setText(R.string.point); } else { points_text.setText(R.string.points); }
        title = context.getResources().getString(R.string.first_haus_post);
      } else if (PointEntry.PointType.Question.equals(entry.getPhase())) {
        if (val == 1) { points_text.setText(R.string.point); } else { points_text.setText(R.string.points); }
        title = context.getResources().getString(R.string.for_asking_question);
      } else if (PointEntry.PointType.RegisteredAcceptedInvitation.equals(entry.getPhase())) {
        if (val == 1) { points_text.setText(R.string.point); } else { points_text.setText(R.string.points); }
        title = context.getResources().getString(R.string.for_registering_from_your_invitation);
      } else if (PointEntry.PointType.RegisteredSentInvitation.equals(entry.getPhase())) {
        if (val == 1) { points_text.setText(R.string.point); } else { points_text.setText(R.string.points); }
        title = context.getResources().getString(R.string.for_registering_from_invitation);
      } else if (PointEntry.PointType.AcceptedInvitation.equals(entry.getPhase())) {
        if (val == 1) { points_text.setText(R.string.point); } else { points_text.setText(R.string.points); }
        title = context.getResources().getString(R.string.for_accepting_invitation);
      } else if (PointEntry.PointType.SentInvitation.equals(entry.getPhase())) {
        if (val == 1) { points_text.setText(R.string.point); } else { points_text.setText(R.string.points); }
        title = context.getResources().getString(R.string.for_sending_invitation);
      } else if (PointEntry.PointType.ConversationMsg.equals(entry.getPhase())) {
        if (val == 1) { points_text.setText(R.string.point); } else { points_text.setText(R.string.points); }
        title = context.getResources().getString(R.string.for_sending_one_one_message);
      } else if (PointEntry.PointType.BlogCommentLike.equals(entry.getPhase())) {
        if (val == 1) { points_text.setText(R.string.point); } else { points_text.setText(R.string.points); }
        title = context.getResources().getString(R.string.for_liking_your_comment);
      } else if (PointEntry.PointType.FirstMatchPost.equals(entry.getPhase())) {
        if (val == 1) { points_text.setText(R.string.point); } else { points_text.setText(R.string.points); }
        title = context.getResources().getString(R.string.first_match_post_pts);
      } else if (PointEntry.PointType.MatchPredictionScore.equals(entry.getPhase())) {
        if (val == 1) { points_text.setText(R.string.point); } else { points_text.setText(R.string.points); }
        title = context.getResources().getString(R.string.match_prediction_score);
      } else if (PointEntry.PointType.MatchPredictionOutcome.equals(entry.getPhase())) {
        if (val == 1) { points_text.setText(R.string.point); } else { points_text.setText(R.string.points); }
        title = context.getResources().getString(R.string.match_prediction_outcome);
      } else if (PointEntry.PointType.NextScorerPrediction.equals(entry.getPhase())) {
        if (val == 1) { points_text.setText(R.string.point); } else { points_text.setText(R.string.points); }
        title = context.getResources().getString(R.string.next_scorer_correct_prediction);
      } else if (PointEntry.PointType.DailyLeaderboard.equals(entry.getPhase())) {
        if (val == 1) { points_text.setText(R.string.point); } else { points_text.setText(R.string.points); }
        // Leaderboard titles put "#" plus the place into {place}, or a lone "#" when there is no
        // place; place "2" gives "#2".
        String place = entry.getPlace();
        place = (place == null) ? "#" : "#"+place;
        title = context.getResources().getString(R.string.daily_leaderboard_message);
        title = title.replace("{place}", place);
      } else if (PointEntry.PointType.DailyNationalLeaderboard.equals(entry.getPhase())) {
        if (val == 1) { points_text.setText(R.string.point); } else { points_text.setText(R.string.points); }
        String place = entry.getPlace();
        place = (place == null) ? "#" : "#"+place;
        title = context.getResources().getString(R.string.daily_leaderboard_message);
        title = title.replace("{place}", place);
      } else if (PointEntry.PointType.PANDAmonium.equals(entry.getPhase())) {
        if (val == 1) { points_text.setText(R.string.point); } else { points_text.setText(R.string.points); }
        title = context.getResources().getString(R.string.pandamonium_points);
      } else if (PointEntry.PointType.ExchangeCryptoForPoints.equals(entry.getPhase())) {
        if (val == 1) { points_text.setText(R.string.point); } else { points_text.setText(R.string.points); }
        title = context.getResources().getString(R.string.exchange_crypto_for_points);
      } else if (PointEntry.PointType.ExchangePointsForCrypto.equals(entry.getPhase())) {
        if (val == 1) { points_text.setText(R.string.point); } else { points_text.setText(R.string.points); }
        title = context.getResources().getString(R.string.exchange_points_for_crypto);
      } else if (PointEntry.PointType.VIPAward.equals(entry.getPhase())) {
        if (val == 1) { points_text.setText(R.string.point); } else { points_text.setText(R.string.points); }
        title = context.getResources().getString(R.string.vip_award);
      } else if (PointEntry.PointType.LikeSuperlikeGive.equals(entry.getPhase())) {
        if (val == 1) { points_text.setText(R.string.point); } else { points_text.setText(R.string.points); }
        title = context.getResources().getString(R.string.like_superlike_give);
      } else {
        if (val == 1) { points_text.setText(R.string.point); } else { points_text.setText(R.string.points); }
        // Unlisted phases fall back to the phase's toString() as the title, or "n/a" when the
        // phase is null.
        title = entry.getPhase() != null ? entry.getPhase().toString() : "n/a";
      }
      // A post on the entry turns on the media preview; without one the wrapper is hidden.
      if (post != null) {
        media_thumbnail_wrapper.setVisibility(View.VISIBLE);

        MediaFile mediaFile = null, videoFile = null;
        // Only the first attachment of media type 2 and the first of type 3 are kept; other types
        // are ignored.
        if (post.getAttachments() != null) {
          for (MediaFile afile : post.getAttachments()) {
            if (afile.getMediaType() == 2) {
              if (mediaFile == null) {
                mediaFile = afile;
              }
            } else if (afile.getMediaType() == 3 && videoFile == null) {
              videoFile = afile;
            }
          }
        }

        String youtubeToken = null;

        // The body is parsed into views only to collect content. A YouTube thumbnail view supplies
        // the token, with the last one seen winning, and quote views add their text, each followed
        // by a space, to bodyText.
        if (post.getText() != null) {
          BbcodeParser parser = new BbcodeParser(
              post.getText(),
              post.getAuthor() != null ? post.getAuthor().getNickname2() : null,
              null,
              post.getAttachments(),
              0, null);
          List<View> binded = parser.parse(activityRef.get(), null, null);
          if (binded != null) {
            bodyText = "";
            for (View view : binded) {
              if (view instanceof YouTubeThumbnailView) {
                youtubeToken = ((YouTubeThumbnailView) view).getToken();
              } else if (view instanceof QuoteTextView) {
                bodyText += ((QuoteTextView) view).getQuote()+" ";
              }
            }
          }
        }
        // A non-blank title becomes the {title} value, trimmed and followed by an HTML line break.
        if (post.getTitle() != null && post.getTitle().trim().length() > 0) {
          headline = post.getTitle().trim()+"<br>";
        }

        // Cleared first so that a reused holder does not keep overlay text from another post.
        text_with_bg_text.setText("");
        // The preview is chosen in this order. First comes the YouTube token's thumbnail with an
        // SD fallback, then the type-2 attachment's thumbnail with the play icon, then the type-3
        // attachment's thumbnail without it. Otherwise a banner chosen from the post id is shown,
        // with the title, or else the text, drawn over it as HTML.
        if (youtubeToken != null) {
          play_icon.setVisibility(View.VISIBLE);
          play_icon.setImageResource(R.drawable.ic_play_link);
          String imageUrlSD, imageUrlHQ;

          imageUrlHQ = "http://img.youtube.com/vi/" + youtubeToken + "/hqdefault.jpg";
          imageUrlSD = "http://img.youtube.com/vi/" + youtubeToken + "/sddefault.jpg";
          if (imageUrlHQ != null) {
            DraweeLoader.getInstance().loadUriWithFallbackListener(media_thumbnail, 200, Uri.parse(imageUrlHQ), Uri.parse(imageUrlSD), R.drawable.media_image_fallback);
          }
        } else {
          if (mediaFile != null) {
            String sourceUrl = null;
            MediaFile2 source = mediaFile.getThumbnailSource();
            sourceUrl = (source != null) ? source.getUrl() : null;
            play_icon.setImageResource(R.drawable.ic_play_video);
            play_icon.setVisibility(View.VISIBLE);
            DraweeLoader.getInstance().loadStringOrResource(media_thumbnail, 200, sourceUrl, R.drawable.media_image_fallback);
          } else if (videoFile != null) {
            String sourceUrl = null;
            MediaFile2 source = videoFile.getThumbnailSource();
            sourceUrl = (source != null) ? source.getUrl() : null;
            play_icon.setVisibility(View.GONE);
            DraweeLoader.getInstance().loadStringOrResource(media_thumbnail, 200, sourceUrl, R.drawable.media_thumbnail_default);
          } else {
            play_icon.setVisibility(View.GONE);
            String auxData = post.getTitle() != null && post.getTitle().trim().length() > 0 ? post.getTitle().trim() : post.getText();
            DraweeLoader.getInstance().loadResourceWithFocus(media_thumbnail, 200, EntityCache.getBannerResId(post.getId()));
            text_with_bg_text.setText(Html.fromHtml(auxData));

            text_with_bg_text.setClickable(false);
            text_with_bg_text.setFocusable(false);
            // The overlay text passes its touches to the wrapper, so a tap on the text reaches the
            // wrapper's click handling.
            text_with_bg_text.setOnTouchListener(new View.OnTouchListener() {
                                                   @Override
                                                   public boolean onTouch(View view, MotionEvent motionEvent) {
                                                     return media_thumbnail_wrapper.onTouchEvent(motionEvent);
                                                   }
                                                 }
            );
          }
        }
        // Final copies for the click listener below; each bind installs a new listener holding
        // this row's values.
        final String token = youtubeToken;
        final MediaFile image = mediaFile;
        final MediaFile video = videoFile;
        media_thumbnail_wrapper.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // The YouTube player is addressed by the app's package name plus the activity's simple
            // name. It resolves only when that activity sits directly in the package that
            // getPackageName() returns.
            if (token != null) {
              final String packageName = context.getPackageName();
              final String componentName = packageName + "."+ YouTubePlayerActivity.class.getSimpleName();
              Intent attachmentIntent = new Intent();
              attachmentIntent.setPackage(packageName);
              attachmentIntent.putExtra("youtubeToken", token);
              attachmentIntent.setComponent(new ComponentName(packageName, componentName));
              activityRef.get().startActivity(attachmentIntent);
              activityRef.get().overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
            } else if (image != null) {
              Intent attachmentIntent = new Intent(context,
                  PreviewFileActivity.class);
              attachmentIntent.putExtra("cy.axiasoft.android.r360.core.model.AssociatedFile",
                  image);
              attachmentIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
              activityRef.get().startActivity(attachmentIntent);
            } else if (video != null) {
              Intent attachmentIntent = new Intent(context,
                  PreviewFileActivity.class);
              attachmentIntent.putExtra("cy.axiasoft.android.r360.core.model.AssociatedFile",
                  video);
              attachmentIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
              activityRef.get().startActivity(attachmentIntent);
            }
          }
        });
      } else {
        media_thumbnail_wrapper.setVisibility(View.GONE);
      }
      // An entry without a date leaves {date} empty.
      String readableDate = "";
      if (entry.getDate() != null) {
        readableDate = DateText.formatDate(context, entry.getDate(), true);
      }
      // The filled template is parsed as HTML, so the <br> after the headline starts a new line.
      // The body is trimmed, dropping the trailing space left by the quote loop.
      eventTemplate = eventTemplate.replace("{type}", title).replace("{title}", headline).replace("{text}", bodyText.trim()).replace("{date}", readableDate);
      room_desc.setText(Html.fromHtml(eventTemplate));
    }

    @Override
    protected void onItemClick(View view, Post object) {
      // Only taps on the row itself reach the listener, since the media wrapper has its own
      // handler. The fixed range 0 to 100 is passed along unchanged.
      if (view.getId() == itemView.getId()) {
        if (itemClickListener != null) {
          itemClickListener.onItemRangeChanged(object, 0, 100);
        }
      }
    }
  }

  /**
   * Summary row with balance figures, period totals and the three filter tabs that drive
   * reloadForContact.
   */
  public class ViewHolderPointsSummary extends MediaHolder<Post> {
    @BindView(R.id.points_today) TextView points_today; @BindView(R.id.points_this_week) TextView points_this_week; @BindView(R.id.points_month) TextView points_month; @BindView(R.id.from_balance) TextView from_balance; @BindView(R.id.earned_points_balance) TextView earned_points_balance; @BindView(R.id.spent_points_balance) TextView spent_points_balance; @BindView(R.id.converted_points_balance) TextView converted_points_balance;
    @BindView(R.id.earned_points_wrapper) View earned_points_wrapper; @BindView(R.id.spent_points_wrapper) View spent_points_wrapper; @BindView(R.id.converted_points_wrapper) View converted_points_wrapper;
    @BindView(R.id.tabs) MyTabLayout tabs;

    public ViewHolderPointsSummary(ViewGroup parent) {
      super(parent, R.layout.feed_points_summary_dismissable);
    }

    @Override protected void prepareBinding() { }

    @Override protected void onBind(Post object, int position, Contact c, Room r) {
      // Figures come from the stored current user, not from the row's Post or the adapter's
      // currentContact.
      Member currentContact = AppPreferences.getCurrentUserFromContext(itemView.getContext());

      // Tabs are rebuilt on each bind. The listener is detached before the saved tab is selected
      // and attached again afterwards, so restoring selectedTab does not call reloadForContact.
      tabs.removeAllTabs();
      tabs.removeOnTabSelectedListener(tabListener);
      // Text colours follow whether that fixed colour counts as dark; the first argument is the
      // normal colour and the second the selected one.
      if (ColorUtils.isDarkColor(0xFF20A26C)) {
        tabs.setTabTextColors(0x55000000, 0xAAFFFFFF);
      } else {
        tabs.setTabTextColors(0x55000000, 0xAA000000);
      }

      // The provider builds a new StateListDrawable on each call: the team-coloured background for
      // the selected state and the unselected drawable otherwise. The empty state set is added
      // last, because StateListDrawable picks the first matching entry.
      tabs.setStateListDrawableProvider(new MyTabLayout.StateListDrawableProvider() {
        @Override public StateListDrawable getState() {
          StateListDrawable states = new StateListDrawable();
          states.addState(new int[]{ android.R.attr.state_selected },
              AppUtils.getTabTeamBackground(itemView.getContext(), 0xFF20A26C));
          states.addState(new int[]{ },
              androidx.core.content.ContextCompat.getDrawable(itemView.getContext(), R.drawable.tab_background_unselected));

          return states;
        }
      });
      tabs.addTab(tabs.newTab().setText(itemView.getResources().getString(R.string.all)));
      tabs.addTab(tabs.newTab().setText(itemView.getResources().getString(R.string.invitations)));
      tabs.addTab(tabs.newTab().setText(itemView.getResources().getString(R.string.predictions)));
      // getTabAt(selectedTab) needs selectedTab in 0..2, the three tabs added above.
      tabs.getTabAt(selectedTab).select();
      tabs.addOnTabSelectedListener(tabListener);

      // -1 marks a period with no figure; any negative value prints "n/a".
      Long pts_today = -1l, pts_week = -1l, pts_month = -1l;
      if (currentContact != null && currentContact.getDetails() != null) {
        // The detail fields are read as stored: getSenderId is the balance, getRecipientId the
        // earned total and getTargetId the converted total. Spent is earned plus converted minus
        // balance; for example, earned 500, converted 100 and balance 450 give spent 150.
        Long balance = currentContact.getDetails().getSenderId();
        Long earned = currentContact.getDetails().getRecipientId();
        Long converted = currentContact.getDetails().getTargetId();
        if (earned != null) {
          earned_points_wrapper.setVisibility(View.VISIBLE);
          spent_points_wrapper.setVisibility(View.VISIBLE);
          converted_points_wrapper.setVisibility(View.VISIBLE);

          earned_points_balance.setText(
              FormatUtils.abbreviateNumber(earned));
          converted_points_balance.setText(FormatUtils.abbreviateNumber(converted));
          spent_points_balance.setText(FormatUtils.abbreviateNumber((earned+converted)-balance));
        } else {
          earned_points_wrapper.setVisibility(View.GONE);
          spent_points_wrapper.setVisibility(View.GONE);
          converted_points_wrapper.setVisibility(View.GONE);
        }
        from_balance.setText(FormatUtils.abbreviateNumber(balance));
        // Zero or positive balances get one colour, and negative balances another.
        if (balance >= 0) {
          from_balance.setTextColor(0xFF20A26C);
        } else {
          from_balance.setTextColor(0xFFAB2E2E);
        }

        Map<Notification2.Period, Long> periods = currentContact.getDetails().getStatsByPeriod();
        if (periods != null) {
          if (periods.containsKey(Notification2.Period.today)) {
            pts_today = periods.get(Notification2.Period.today);
          }
          if (periods.containsKey(Notification2.Period.thisWeek)) {
            pts_week = periods.get(Notification2.Period.thisWeek);
          }
          if (periods.containsKey(Notification2.Period.thisMonth)) {
            pts_month = periods.get(Notification2.Period.thisMonth);
          }
        }
      }
      if (pts_today >= 0) {
        points_today.setText(FormatUtils.abbreviateNumber(pts_today));
      } else {
        points_today.setText("n/a");
      }
      if (pts_week >= 0) {
        points_this_week.setText(FormatUtils.abbreviateNumber(pts_week));
      } else {
        points_this_week.setText("n/a");
      }
      if (pts_month >= 0) {
        points_month.setText(FormatUtils.abbreviateNumber(pts_month));
      } else {
        points_month.setText("n/a");
      }
    }

    @Override protected void onItemClick(View view, Post object) {
    }

    /**
     * Shared by every rebind of this holder. Selecting a tab stores its index and reloads from
     * page 1 with the adapter's currentContact, since the local Member in onBind is out of scope
     * here.
     */
    TabLayout.OnTabSelectedListener tabListener = new TabLayout.OnTabSelectedListener() {
      @Override
      public void onTabSelected(TabLayout.Tab tab) {
        selectedTab = tab.getPosition();
        reloadForContact(currentContact);
      }

      @Override
      public void onTabReselected(TabLayout.Tab tab) {
      }

      @Override
      public void onTabUnselected(TabLayout.Tab tab) {

      }
    };

  }

  /**
   * Store note row with two product slots; only the price views are made clickable, and both note
   * wrappers are hidden.
   */
  public class ViewHolderPredictionsInfo extends MediaHolder<Post> {
    @BindView(R.id.top_wrapper) View top_wrapper; @BindView(R.id.bottom_wrapper) View bottom_wrapper; @BindView(R.id.store_wrapper) View store_wrapper; @BindView(R.id.store1_wrapper) View store1_wrapper; @BindView(R.id.store2_wrapper) View store2_wrapper;
    @BindView(R.id.bottom_text) TextView bottom_text; @BindView(R.id.top_text) TextView top_text; @BindView(R.id.tv_store_desc_1) TextView tv_store_desc_1; @BindView(R.id.tv_store_desc_2) TextView tv_store_desc_2; @BindView(R.id.tv_store_price_1) TextView tv_store_price_1; @BindView(R.id.tv_store_price_2) TextView tv_store_price_2;
    @BindView(R.id.id_arrow) ImageView id_arrow; @BindView(R.id.img_store_1) ImageView img_store_1; @BindView(R.id.img_store_2) ImageView img_store_2;

    public ViewHolderPredictionsInfo(ViewGroup parent) {
      super(parent, R.layout.predictions_note_list_item);
    }

    @Override protected void prepareBinding() { }

    @Override
    protected void onBind(Post object, int position, Contact user, Room r) {
      // Both price buttons get a background from the selected team. Their text turns white or
      // black by the team colour's darkness, unless getUnsetColor returns the 0 fallback.
      FutbolBaseTeam team = AppPreferences.getSelectedTeam(activityRef.get());
      tv_store_price_1.setBackground(AppUtils.getTeamButtonDrawable(activityRef.get(),
          team));
      tv_store_price_2.setBackground(AppUtils.getTeamButtonDrawable(activityRef.get(),
          team));

      int headerValue = AppPreferences.getUnsetColor(team, 0, activityRef.get());
      if (headerValue != 0) {
        if (ColorUtils.isDarkColor(headerValue)) {
          tv_store_price_1.setTextColor(0xFFFFFFFF); // white
          tv_store_price_2.setTextColor(0xFFFFFFFF); // white
        } else {
          tv_store_price_1.setTextColor(0xFF000000); // black
          tv_store_price_2.setTextColor(0xFF000000); // black
        }
      }

      top_wrapper.setVisibility(View.GONE);
      bottom_wrapper.setVisibility(View.GONE);

      tv_store_price_1.setOnClickListener(this);
      tv_store_price_2.setOnClickListener(this);
    }

    /**
     * The price views and the top wrapper open the same shop page in a Custom Tab; the bottom
     * wrapper opens PredictionsActivity with currentItem 1.
     */
    @Override
    protected void onItemClick(View v, Post object) {
      if (v.getId() == R.id.tv_store_price_1) {
        AppUtils.openUrlInCustomTab(activityRef.get(), "http://shop.example");
      } else if (v.getId() == R.id.tv_store_price_2) {
        AppUtils.openUrlInCustomTab(activityRef.get(), "http://shop.example");
      }
      else if (v.getId() == R.id.top_wrapper) {
        AppUtils.openUrlInCustomTab(activityRef.get(), "http://shop.example");
      }
      else if (v.getId() == R.id.bottom_wrapper) {
        Intent predictions = new Intent(activityRef.get(), PredictionsActivity.class);
        predictions.putExtra("currentItem", 1);
        activityRef.get().startActivity(predictions);
      }
    }
  }
  public void setItemClickListener(OnItemRangeListener itemClickListener) {
    this.itemClickListener = itemClickListener;
  }

  /**
   * Queues the snapshot and starts a diff only when the queue was empty; otherwise, when the
   * running diff completes, dispatchNextPending picks up the newest snapshot. Example: submitting
   * B and C while A is being diffed leaves [A, B, C]; when A finishes, B is dropped and C is
   * diffed.
   */
  public void submitList(List<Post> list) {
    pendingLists.add(list);
    if (pendingLists.size() == 1) {
      applyListAsync(list);
    }
  }
  /**
   * Swaps the row matching item in a copy of the newest snapshot, flagging it so the diff rebinds
   * it. Nothing happens when no row matches, so it cannot add a missing row.
   */
  public void replaceItem(Post item) {
    List<Post> remapped = new ArrayList<>(currentList());
    int position = remapped.indexOf(item);
    if (position >= 0) {
      item.setRefreshRequested(true);
      remapped.set(position, item);
      submitList(remapped);
    }
  }
  /**
   * Full reload: cancels the running page load, drops queued snapshots not yet being diffed, and
   * seeds the summary and reminder rows before page 1. A diff already running still applies its
   * snapshot.
   */
  public void reloadForContact(Member contact) {
    cancelLoadTask();
    page = 1;
    currentContact = contact;
    // Asks the activity to rebuild its options menu for the new contact.
    activityRef.get().invalidateOptionsMenu();
    while (pendingLists.size() > 1) pendingLists.removeLast();
    // The seed list holds the summary row and the reminder row, both expanded and carrying the
    // current user; loadPage appends the placeholder and submits the list.
    List<Post> list = new ArrayList<>();
    Post item = new Post();
    item.setSource(
        AppPreferences.getCurrentUserFromContext(activityRef.get()));
    item.setId(pointsSummaryId);
    item.setExpanded(true);
    list.add(item);
    item = new Post();
    item.setSource(
        AppPreferences.getCurrentUserFromContext(activityRef.get()));
    item.setId(dontForgetId);
    item.setExpanded(true);
    list.add(item);
    loadPage(page, list);
  }
  /**
   * A failed history request ends paging and shows the error view; tapping that view reruns
   * loadPage for the current page.
   */
  @Override
  public void onHistoryFailed() {
    hasMore = false;
    loading = false;
    loadState = ListItemState.STATE_WARN;
    submitWithHeader();

    if (refreshLayoutRef.get() != null)
      new Handler().postDelayed(new Runnable() {
                                  @Override public void run() {
                                    refreshLayoutRef.get().setRefreshing(false);
                                  }}, 100);
  }
}
