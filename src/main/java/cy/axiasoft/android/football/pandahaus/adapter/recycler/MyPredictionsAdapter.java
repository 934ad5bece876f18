/*
 * Shows football predictions as a paged list of score predictions, matches with next-scorer
 * predictions, info rows and one placeholder row that shows the loading, empty or error state.
 * applyFilter clears the list and asks PredictionsTask for page 1; the scroll listener and the
 * placeholder's buttons ask for later pages, and the task reports back through
 * onPredictionsLoaded, onLoaded, onLoadFailed or onResult. These callbacks share page, loading,
 * canLoadMore and state with the scroll listener and the holders, and the placeholder row reads
 * state only when it is rebound. getItemViewType chooses one of four inner holders per row.
 * Tapping the match or team area of a row loads fresh data, caches it and opens a details screen.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Html;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import cy.axiasoft.android.core.cam.util.SpaceItemDecoration;
import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.MatchDetailsActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.TeamDetailsActivity;
import cy.axiasoft.android.football.pandahaus.holder.MediaHolder;
import cy.axiasoft.android.football.pandahaus.listeners.LoadListener;
import cy.axiasoft.android.football.pandahaus.model.ListItemState;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.tasks.BaseTask;
import cy.axiasoft.android.football.pandahaus.tasks2.MatchTask;
import cy.axiasoft.android.football.pandahaus.tasks2.PredictionsTask;
import cy.axiasoft.android.football.pandahaus.tasks2.TeamLoadTask;
import cy.axiasoft.android.football.pandahaus.tasks2.TeamLoadTask2;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.DateText;
import cy.axiasoft.android.football.pandahaus.view.FastScrollLinearLayoutManager;
import cy.axiasoft.android.football.pandahaus.view.fragment.MyPredictionsFragment;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;
import cy.axiasoft.android.r360.core.model.futbol.FutbolTeam;
import cy.axiasoft.android.r360.core.model.futbol.PredictionData;
import cy.axiasoft.android.r360.core.model.futbol.ScorePredictionData;
import cy.axiasoft.android.r360.core.view.R360Application;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as both the PredictionsTask callback and its LoadListener, so one adapter instance receives
 * every outcome of each request it starts.
 */
public class MyPredictionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements LoadListener,
    PredictionsTask.PredictionsCallback {

  Long loadingId = -300L;
  /**
   * Page number of the latest request: it starts at 1, applyFilter resets it to 1, and
   * loadNextPage and the load-more button raise it before requesting.
   */
  int page = 1;
  /**
   * The single placeholder Post, built once in the constructor and reused for every state;
   * updateStateItem appends it only when indexOf does not find it, and removeLoadingItem takes it
   * out again.
   */
  Post loadingItem;
  private AbstractActivity activity;
  private List<Post> items = new ArrayList<>();
  /**
   * Read by ViewHolderLoading at bind time, so a change only shows once updateStateItem notifies
   * the placeholder row.
   */
  private ListItemState state = ListItemState.STATE_LOADING;
  /**
   * Set to true only when a loaded page reports more data through result.first; every failure,
   * empty or last-page outcome sets it back to false, which stops the scroll listener from asking
   * for more.
   */
  private boolean canLoadMore = false;
  /**
   * Set before each request and cleared in every task callback, so the many scroll events near the
   * end of the list lead to one request.
   */
  private boolean loading = false;
  private SwipeRefreshLayout refreshLayout;
  /**
   * Passed to each PredictionsTask; a non-blank value also switches the empty-state text to the
   * no-results message.
   */
  private String filterQuery;
  /**
   * Passed to each PredictionsTask as its sort mode; starts as the fragment's SCORER_TAB constant
   * and is replaced by applyFilter.
   */
  private int sortMode = MyPredictionsFragment.SCORER_TAB;
  /**
   * The latest request; loadPage and stopLoading cancel it before anything replaces it.
   */
  private AsyncTask<Integer, Void, Pair<Boolean, List<Entity>>> loadTask;

  /**
   * Wires the scroll listener and builds the placeholder but requests no page; applyFilter is the
   * shown entry point that clears the list and loads page 1. layoutManager must be the one
   * attached to view, because its visible positions are compared with this adapter's item count.
   */
  public MyPredictionsAdapter(AbstractActivity activity, final RecyclerView view,
      SwipeRefreshLayout refreshlayout, final LinearLayoutManager layoutManager) {
    this.activity = activity;
    this.refreshLayout = refreshlayout;
    view.addOnScrollListener(new RecyclerView.OnScrollListener() {
      // Number of rows before the end of the list at which the next page is requested.
      private int threshold = 5;

      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
      }

      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = getItemCount();
        // Example: 8 rows on screen with the first at position 10 gives 18; with 22 items, the
        // placeholder included, the limit is 22 - 5 = 17, and 18 >= 17 requests the next page.
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        // load the next page when the end of the list comes near
        if (!loading && canLoadMore && (visibleItemCount + firstVisibleItem)
            >= totalItemCount - threshold) {
          loadNextPage();
        }
      }
    });
    // Not added to items here; the first updateStateItem call appends it.
    loadingItem = new Post();
    loadingItem.setPlaceholder(true);
    loadingItem.setId(loadingId);
    notifyDataSetChanged();
  }

  /**
   * Makes the placeholder row match state: it refreshes the row where it sits or, if absent,
   * appends it at the end. new Handler() takes the calling thread's looper, so the caller needs
   * one, and the list change runs after the current callback returns; loadNextPage reaches here
   * from inside onScrolled, and RecyclerView rejects adapter notifications made during a scroll
   * callback.
   */
  private void updateStateItem() {
    new Handler().post(new Runnable() {
      @Override
      public void run() {
        int index = items.indexOf(loadingItem);
        if (index >= 0) {
          notifyItemChanged(index);
        } else {
          items.add(loadingItem);
          notifyItemInserted(getItemCount() - 1);
        }
      }
    });
  }

  /**
   * Does nothing before the first loadPage, while loadTask is still null; cancel(true) lets
   * AsyncTask interrupt the worker thread.
   */
  private void cancelLoadTask() {
    if (loadTask != null) {
      loadTask.cancel(true);
    }
  }

  /**
   * Counts rows other than the placeholder: [p1, p2, placeholder] gives 2, [placeholder] gives 0,
   * and an empty list gives 0.
   */
  private int getPredictionCount() {
    int total = items.size();
    if (total > 0 && items.indexOf(loadingItem) >= 0) {
      return total - 1;
    }
    return total;
  }

  /**
   * Sets loading before raising page, so further scroll events cannot start a second request; with
   * page at 2, page 3 is requested.
   */
  private void loadNextPage() {
    loading = true;
    page += 1;
    loadPage(page);
  }

  /**
   * Posted like updateStateItem, and messages on one looper run in order, so a remove posted after
   * a pending append finds the placeholder already in the list; if it is not there, nothing
   * changes.
   */
  private void removeLoadingItem() {
    new Handler().post(new Runnable() {
      @Override
      public void run() {
        int index = items.indexOf(loadingItem);
        if (index >= 0) {
          items.remove(index);
          notifyItemRemoved(index);
        }
      }
    });
  }

  /**
   * The placeholder is switched to loading and queued for display before the old request is
   * cancelled and the new one starts, so the row shows progress for the whole request. The page
   * number is the task's only execute argument.
   */
  private void loadPage(int page) {
    state = ListItemState.STATE_LOADING;
    updateStateItem();
    cancelLoadTask();
    loadTask = new PredictionsTask(activity, filterQuery, sortMode, false, this);
    ((BaseTask) loadTask).setListener(this);
    loading = true;
    // THREAD_POOL_EXECUTOR lets this request run alongside other AsyncTasks instead of waiting
    // behind them on the default serial executor.
    loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, page);
  }

  /**
   * Shows the error row, whose tap retries the current page, and stops paging. The swipe-refresh
   * indicator is turned off 100 ms later through a Handler on the calling thread.
   */
  @Override
  public void onLoadFailed() {
    canLoadMore = false;
    loading = false;
    state = ListItemState.STATE_WARN;
    updateStateItem();
    if (refreshLayout != null) {
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          refreshLayout.setRefreshing(false);
        }
      }, 100);
    }
  }

  /**
   * Treats this callback as an empty result: the placeholder switches to the empty message and
   * paging stops.
   */
  @Override
  public void onLoaded() {
    canLoadMore = false;
    loading = false;
    state = ListItemState.STATE_EMPTY;
    updateStateItem();
    if (refreshLayout != null) {
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          refreshLayout.setRefreshing(false);
        }
      }, 100);
    }
  }


  /**
   * Only cancels the request; loading, canLoadMore and state keep their current values.
   */
  public void stopLoading() {
    cancelLoadTask();
  }

  /**
   * position must lie in 0..getItemCount()-1, or List.get throws IndexOutOfBoundsException.
   */
  public Post getItem(int position) {
    return items.get(position);
  }

  /**
   * Counts the placeholder as well whenever it is in the list; getPredictionCount leaves it out.
   */
  @Override
  public int getItemCount() {
    return items.size();
  }

  /**
   * The checks run in order, so the placeholder wins over everything else and a Post with
   * isVisible true becomes an info row whatever its source. Type 0 is the placeholder, 3 info, 2 a
   * Post whose source is a FutbolMatch, and 1 everything else, which the prediction holder casts
   * to ScorePredictionData.
   */
  @Override
  public int getItemViewType(int position) {
    Post listItem = getItem(position);
    if (listItem.isPlaceholder()) {
      return 0;
    }
    if (listItem.isVisible()) {
      return 3;
    }
    if (listItem.getSource() instanceof FutbolMatch) {
      return 2;
    }
    return 1;
  }

  /**
   * Order matters: the old request is cancelled before the filter and page change, and items,
   * placeholder included, is cleared before loadPage adds the placeholder back.
   * invalidateOptionsMenu asks the activity to rebuild its menu for the new filter.
   */
  public void applyFilter(String query, int sortMode) {
    stopLoading();
    filterQuery = query;
    page = 1;
    this.sortMode = sortMode;
    activity.invalidateOptionsMenu();
    items.clear();
    notifyDataSetChanged();
    loadPage(page);
  }

  @Override
  public void onPredictionsLoaded(Pair<Boolean, List<Entity>> result, int page) {
    loading = false;
    int dataSize = result.second.size();
    for (int i = 0; i < dataSize; i++) {
      Entity prediction = result.second.get(i);
      if (prediction instanceof ScorePredictionData || prediction instanceof FutbolMatch) {
        Post post = new Post(prediction);
        items.add(post);
      }
    }
    notifyDataSetChanged();
    // result.first says whether more pages exist. If not, page 1 with no predictions, for example
    // an empty result that leaves only the placeholder so getPredictionCount returns 0, shows the
    // empty message; a later page with no data just removes the placeholder.
    if (result.first) {
      canLoadMore = true;
      removeLoadingItem();
    } else {
      canLoadMore = false;
      if (page == 1 && getPredictionCount() <= 0) {
        state = ListItemState.STATE_EMPTY;
        updateStateItem();
      } else {
        removeLoadingItem();
      }
    }
    // Every path through this callback ends with the refresh indicator being turned off 100 ms
    // later.
    if (refreshLayout != null) {
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          refreshLayout.setRefreshing(false);
        }
      }, 100);
    }
  }

  /**
   * Every holder built by onCreateViewHolder extends MediaHolder, so this cast holds; account and
   * room are passed as null, so every onBind receives null for both.
   */
  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    Post listItem = getItem(position);
    MediaHolder mediaHolder = (MediaHolder) holder;
    mediaHolder.bindWithPayload(listItem, position, null, null);
  }

  /**
   * Mirrors getItemViewType; any type other than 0, 1 or 2, which here means only 3, gets the info
   * holder.
   */
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    if (viewType == 0) {
      return new ViewHolderLoading(parent);
    }
    if (viewType == 1) {
      return new ViewHolderPrediction(parent);
    } else if (viewType == 2) {
      return new ViewHolderScorerPrediction(parent);
    }
    return new ViewHolderInfo(parent);
  }

  /**
   * Handled like onLoadFailed: result and status are not read, the row switches to the error state
   * and paging stops.
   */
  @Override
  public void onResult(String result, String status) {
    canLoadMore = false;
    loading = false;
    state = ListItemState.STATE_WARN;
    updateStateItem();
    if (refreshLayout != null) {
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          refreshLayout.setRefreshing(false);
        }
      }, 100);
    }
  }

  /**
   * Inner, non-static holder, so it reads the adapter's activity field directly.
   */
  public class ViewHolderInfo extends MediaHolder<Post> {

    @BindView(R.id.info_text)
    TextView info_text;

    public ViewHolderInfo(ViewGroup parent) {
      super(parent, R.layout.simple_text_list_item);
    }

    @Override
    protected void prepareBinding() {
    }

    @Override
    protected void onBind(Post listItem, int position, Contact account, Room room) {

      // A non-zero getPosition is used as a string resource id; zero means no resource, and the
      // tooltip text is shown instead. Both are parsed as HTML.
      if (listItem.getPosition() != 0) {
        info_text.setText(Html.fromHtml(activity.getResources().getString(listItem.getPosition())));
      } else {
        info_text.setText(Html.fromHtml(listItem.getTooltip()));
      }
      // Set on every bind, so a recycled row always gets this opaque colour (alpha FF).
      itemView.setBackgroundColor(0xFFEFEFEF);

    }

    @Override
    protected void onItemClick(View v, Post item) {

    }

  }

  /**
   * The placeholder row: what it shows comes from the adapter's state and filterQuery, not from
   * the bound Post.
   */
  public class ViewHolderLoading extends MediaHolder<Post> {

    @BindView(R.id.loading)
    public View loading;
    @BindView(R.id.load_more)
    public View load_more;
    @BindView(R.id.empty)
    public View empty;
    @BindView(R.id.empty_text)
    public TextView empty_text;
    @BindView(R.id.error)
    public View error;

    public ViewHolderLoading(ViewGroup parent) {
      super(parent, R.layout.recycler_loading_view);
    }

    @Override
    protected void prepareBinding() {

    }

    @Override
    protected void onBind(Post listItem, int position, Contact account, Room room) {
      // All four panels are hidden first so a recycled row never keeps the panel of an earlier
      // state; at most one is shown after that, and if state matches none of the branches, all
      // stay hidden.
      empty.setVisibility(View.INVISIBLE);
      error.setVisibility(View.INVISIBLE);
      load_more.setVisibility(View.INVISIBLE);
      loading.setVisibility(View.INVISIBLE);
      if (ListItemState.STATE_EMPTY.equals(state)) {
        empty.setVisibility(View.VISIBLE);
        // A filter with visible characters gets the no-results text; a null, empty or
        // whitespace-only filter gets the no-data text.
        if (filterQuery != null && filterQuery.trim().length() > 0) {
          empty_text.setText(R.string.filter_no_results);
        } else {
          empty_text.setText(R.string.no_available_data);
        }
      } else if (ListItemState.STATE_LOAD_MORE.equals(state)) {
        load_more.setVisibility(View.VISIBLE);
        // The holder is the click listener, so taps arrive in onItemClick below.
        load_more.setOnClickListener(this);
      } else if (ListItemState.STATE_LOADING.equals(state)) {
        loading.setVisibility(View.VISIBLE);
      } else if (ListItemState.STATE_WARN.equals(state)) {
        error.setVisibility(View.VISIBLE);
        error.setOnClickListener(this);
      }
    }

    @Override
    public void onItemClick(View v, Post item) {
      // Load-more raises page before loading, so with page 2 it requests page 3; the error panel
      // retries the current page without changing it.
      if (v.getId() == R.id.load_more) {
        loadPage(++page);
      } else if (v.getId() == R.id.error) {
        loadPage(page);
      }
    }
  }

  /**
   * Row for a Post of view type 1; onBind and onItemClick cast its source to ScorePredictionData.
   */
  public class ViewHolderPrediction extends MediaHolder<Post> {

    @BindView(R.id.home_team_image)
    ImageView home_team_image;

    @BindView(R.id.home_team_name)
    TextView home_team_name;

    @BindView(R.id.away_team_image)
    ImageView away_team_image;

    @BindView(R.id.away_team_name)
    TextView away_team_name;

    @BindView(R.id.home_match_score)
    TextView home_match_score;

    @BindView(R.id.away_match_score)
    TextView away_match_score;

    @BindView(R.id.home_prediction_score)
    TextView home_prediction_score;

    @BindView(R.id.away_prediction_score)
    TextView away_prediction_score;
    @BindView(R.id.prediction_status)
    TextView prediction_status;
    @BindView(R.id.points)
    TextView points;
    @BindView(R.id.match_date)
    TextView match_date;
    @BindView(R.id.match_league)
    TextView match_league;
    @BindView(R.id.match_score_sep)
    TextView match_score_sep;
    @BindView(R.id.prediction_score_sep)
    TextView prediction_score_sep;

    @BindView(R.id.match_score_wrapper)
    View match_score_wrapper;
    @BindView(R.id.match_wrapper)
    View match_wrapper;
    @BindView(R.id.home_team_wrapper)
    View home_team_wrapper;
    @BindView(R.id.away_team_wrapper)
    View away_team_wrapper;

    public ViewHolderPrediction(ViewGroup parent) {
      super(parent, R.layout.my_prediction_item);
    }

    @Override
    protected void prepareBinding() {
    }

    @Override
    protected void onBind(Post listItem, int position, Contact account, Room room) {

      final ScorePredictionData prediction = (ScorePredictionData) listItem.getSource();

      // String concatenation turns the value into text; an int passed straight to setText would be
      // taken as a string resource id.
      home_prediction_score.setText("" + prediction.getLocalScore());
      away_prediction_score.setText("" + prediction.getVisitorScore());

      // Hidden by default here; three of the four branches below show it again.
      prediction_status.setVisibility(View.GONE);

      // The first matching case wins, in the order wrong, outcome, score, otherwise locked; a
      // prediction that reports both outcome and score therefore gets the outcome style.
      if (prediction.hasPredictedWrong()) {
        home_prediction_score.setTextColor(
            ContextCompat.getColor(activity, R.color.m_rial_red_800));
        away_prediction_score.setTextColor(
            ContextCompat.getColor(activity, R.color.m_rial_red_800));
        prediction_score_sep.setTextColor(
            ContextCompat.getColor(activity, R.color.m_rial_red_800));
      } else if (prediction.hasPredictedOutcome()) {
        prediction_status.setVisibility(View.VISIBLE);
        prediction_status.setText(R.string.predicted_outcome);
        prediction_status.setTextColor(
            ContextCompat.getColor(activity, R.color.m_rial_light_blue_800));
        home_prediction_score.setTextColor(
            ContextCompat.getColor(activity, R.color.m_rial_light_blue_800));
        away_prediction_score.setTextColor(
            ContextCompat.getColor(activity, R.color.m_rial_light_blue_800));
        prediction_score_sep.setTextColor(
            ContextCompat.getColor(activity, R.color.m_rial_light_blue_800));
        if (prediction.getPoints() > 0) {
          points.setTextColor(ContextCompat.getColor(activity, R.color.m_rial_light_blue_800));
        }
      } else if (prediction.hasPredictedScore()) {
        prediction_status.setVisibility(View.VISIBLE);
        prediction_status.setText(R.string.predicted_score);
        prediction_status
            .setTextColor(ContextCompat.getColor(activity, R.color.m_rial_green_600));
        home_prediction_score.setTextColor(
            ContextCompat.getColor(activity, R.color.m_rial_green_600));
        away_prediction_score.setTextColor(
            ContextCompat.getColor(activity, R.color.m_rial_green_600));
        prediction_score_sep.setTextColor(
            ContextCompat.getColor(activity, R.color.m_rial_green_600));
        if (prediction.getPoints() > 0) {
          points.setTextColor(ContextCompat.getColor(activity, R.color.m_rial_green_600));
        }
      } else {
        prediction_status.setVisibility(View.VISIBLE);
        prediction_status.setText(R.string.locked);
        prediction_status.setTextColor(Color.parseColor("#878787"));
        home_prediction_score.setTextColor(Color.parseColor("#878787"));
        away_prediction_score.setTextColor(Color.parseColor("#878787"));
        prediction_score_sep.setTextColor(Color.parseColor("#878787"));
      }

      // Example: 3 points shows "+3 " followed by the points string, -2 shows "-2 " with Math.abs
      // keeping a single minus sign and the text turned red, and 0 hides the view.
      if (prediction.getPoints() > 0) {
        points.setVisibility(View.VISIBLE);
        points.setText(
            "+" + prediction.getPoints() + " " + activity.getResources().getString(R.string.points));
      } else if (prediction.getPoints() < 0) {
        points.setVisibility(View.VISIBLE);
        points.setText(
            "-" + Math.abs(prediction.getPoints()) + " " + activity.getResources().getString(R.string.points));
        points.setTextColor(ContextCompat.getColor(activity, R.color.m_rial_red_800));
      } else {
        points.setVisibility(View.GONE);
      }

      // The match, both teams and the league are read without null checks, so the prediction must
      // carry all of them.
      FutbolMatch match = prediction.getMatch();
      FutbolTeam homeTeam = match.getHomeTeam();
      FutbolTeam awayTeam = match.getAwayTeam();

      match_league.setText(match.getLeague().getDisplayText());

      if (match.getDate() != null) {
        match_date.setVisibility(View.VISIBLE);
        // getTime only decides whether a time is appended; the time text itself is formatted from
        // getDate.
        String matchDate = DateText.formatRelativeDay(activity, match.getDate());
        if (match.getTime() != null) {
          matchDate += " " + DateText.formatTime(activity, match.getDate());
        }
        match_date.setText(matchDate);
      } else {
        match_date.setVisibility(View.GONE);
      }

      home_team_name.setText(homeTeam.getName());
      away_team_name.setText(awayTeam.getName());

      AppUtils.loadFutbolTeamLogo(activity, homeTeam, home_team_image, true);
      AppUtils.loadFutbolTeamLogo(activity, awayTeam, away_team_image, true);

      // The live or final score is shown only for played or ongoing matches; otherwise the whole
      // score wrapper is hidden.
      if (match.isPlayedOrOngoing()) {
        match_score_wrapper.setVisibility(View.VISIBLE);
        home_match_score.setText("" + match.getHomeScoreText());
        away_match_score.setText("" + match.getAwayScoreText());
      } else {
        match_score_wrapper.setVisibility(View.GONE);
      }

      // The listeners are set again on each bind; onItemClick tells the three areas apart by view
      // id.
      match_wrapper.setOnClickListener(this);
      home_team_wrapper.setOnClickListener(this);
      away_team_wrapper.setOnClickListener(this);

    }

    /**
     * The match area reloads the match, caches the result under "match_" plus its id, or the
     * list's copy if the load returned null, then opens MatchDetailsActivity with request code 61;
     * the intent carries only the id. The team areas run a two-step team load before opening
     * TeamDetailsActivity.
     */
    @Override
    protected void onItemClick(View v, Post item) {
      if (v.getId() == R.id.match_wrapper) {
        final FutbolMatch match = ((ScorePredictionData) item.getSource()).getMatch();
        if (match == null) {
          return;
        }
        MatchTask task = new MatchTask(activity, match.getId(), false,
            new MatchTask.MatchCallback() {
              @Override
              public void onMatchLoaded(FutbolMatch loadedMatch) {
                if (loadedMatch != null) {
                  R360Application.putCached("match_" + match.getId(), loadedMatch);
                } else {
                  R360Application.putCached("match_" + match.getId(), match);
                }
                Intent intent = new Intent(activity, MatchDetailsActivity.class);
                intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_MATCH_ID", match.getId());
                activity.startActivityForResult(intent, 61);
              }
            });
        task.setSilent(false);
        task.start();
      } else if (v.getId() == R.id.home_team_wrapper) {
        FutbolMatch prediction = ((ScorePredictionData) item.getSource()).getMatch();
        if (prediction == null || prediction.getHomeTeam() == null) {
          return;
        }
        Entity team = prediction.getHomeTeam();
        TeamLoadTask task = new TeamLoadTask(activity, team.getId(),
            new TeamLoadTask.TeamCallback() {
              @Override
              public void onTeamLoaded(FutbolTeam futbolTeam) {
                if (futbolTeam != null) {
                  // The team's core team, or a new empty one if it has none, is linked to the
                  // loaded FutbolTeam and given its id as external id, so either path below caches
                  // a team carrying both.
                  FutbolBaseTeam baseTeam = futbolTeam.getCoreTeam();
                  if (baseTeam == null) {
                    baseTeam = new FutbolBaseTeam();
                  }
                  baseTeam.setFutbolTeam(futbolTeam);
                  baseTeam.setExternalId(futbolTeam.getId());
                  // With an id, TeamLoadTask2 fetches the full base team and the same links are
                  // put on the result; without one, the partly built base team is cached as it is.
                  // Both paths cache under "team_" plus getAvailebleId and start
                  // TeamDetailsActivity with request code 59.
                  if (baseTeam.getId() != null) {
                    TeamLoadTask2 task2 = new TeamLoadTask2(activity, true, baseTeam.getId(),
                        new TeamLoadTask2.TeamCallback() {
                          @Override
                          public void onTeamLoaded(FutbolBaseTeam loadedTeam) {
                            // loadedTeam is used without a null check, so this path needs
                            // TeamLoadTask2 to deliver a team.
                            loadedTeam.setFutbolTeam(futbolTeam);
                            loadedTeam.setExternalId(futbolTeam.getId());
                            R360Application
                                .putCached("team_" + loadedTeam.getAvailebleId(), loadedTeam);
                            Intent intent = new Intent(activity, TeamDetailsActivity.class);
                            intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID",
                                loadedTeam.getAvailebleId());
                            activity.startActivityForResult(intent, 59);
                          }
                        });
                    task2.start();
                  } else {
                    R360Application
                        .putCached("team_" + baseTeam.getAvailebleId(), baseTeam);
                    Intent intent = new Intent(activity, TeamDetailsActivity.class);
                    intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID",
                        baseTeam.getAvailebleId());
                    activity.startActivityForResult(intent, 59);
                  }
                }
              }
            });
        // If TeamLoadTask delivers null, nothing is cached and no screen opens.
        task.setQuiet(false);
        task.start();
      } else if (v.getId() == R.id.away_team_wrapper) {
        FutbolMatch prediction = ((ScorePredictionData) item.getSource()).getMatch();
        if (prediction == null || prediction.getAwayTeam() == null) {
          return;
        }
        Entity team = prediction.getAwayTeam();
        TeamLoadTask task = new TeamLoadTask(activity, team.getId(),
            new TeamLoadTask.TeamCallback() {
              @Override
              public void onTeamLoaded(FutbolTeam futbolTeam) {
                if (futbolTeam != null) {
                  FutbolBaseTeam baseTeam = futbolTeam.getCoreTeam();
                  if (baseTeam == null) {
                    baseTeam = new FutbolBaseTeam();
                  }
                  baseTeam.setFutbolTeam(futbolTeam);
                  baseTeam.setExternalId(futbolTeam.getId());
                  if (baseTeam.getId() != null) {
                    TeamLoadTask2 task2 = new TeamLoadTask2(activity, true, baseTeam.getId(),
                        new TeamLoadTask2.TeamCallback() {
                          @Override
                          public void onTeamLoaded(FutbolBaseTeam loadedTeam) {
                            loadedTeam.setFutbolTeam(futbolTeam);
                            loadedTeam.setExternalId(futbolTeam.getId());
                            R360Application
                                .putCached("team_" + loadedTeam.getAvailebleId(), loadedTeam);
                            Intent intent = new Intent(activity, TeamDetailsActivity.class);
                            intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID",
                                loadedTeam.getAvailebleId());
                            activity.startActivityForResult(intent, 59);
                          }
                        });
                    task2.start();
                  } else {
                    R360Application
                        .putCached("team_" + baseTeam.getAvailebleId(), baseTeam);
                    Intent intent = new Intent(activity, TeamDetailsActivity.class);
                    intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID",
                        baseTeam.getAvailebleId());
                    activity.startActivityForResult(intent, 59);
                  }
                }
              }
            });
        task.setQuiet(false);
        task.start();
      }
    }
  }

  /**
   * Row for a Post whose source is a FutbolMatch: the same match header as the prediction row,
   * plus a nested list of next-scorer predictions.
   */
  public class ViewHolderScorerPrediction extends MediaHolder<Post> {

    @BindView(R.id.home_team_image)
    ImageView home_team_image;

    @BindView(R.id.home_team_name)
    TextView home_team_name;

    @BindView(R.id.away_team_image)
    ImageView away_team_image;

    @BindView(R.id.away_team_name)
    TextView away_team_name;

    @BindView(R.id.home_match_score)
    TextView home_match_score;

    @BindView(R.id.away_match_score)
    TextView away_match_score;

    @BindView(R.id.match_date)
    TextView match_date;
    @BindView(R.id.match_league)
    TextView match_league;

    @BindView(R.id.match_score_wrapper)
    View match_score_wrapper;

    @BindView(R.id.next_scorer_predictions)
    RecyclerView next_scorer_predictions;
    @BindView(R.id.match_wrapper)
    View match_wrapper;
    @BindView(R.id.home_team_wrapper)
    View home_team_wrapper;
    @BindView(R.id.away_team_wrapper)
    View away_team_wrapper;
    /**
     * Created on the first bind and kept for later binds until prepareBinding clears it.
     */
    private FastScrollLinearLayoutManager layoutManager;
    private NextScorerStaticAdapter scorerAdapter = null;

    public ViewHolderScorerPrediction(ViewGroup parent) {
      super(parent, R.layout.my_scorer_prediction_item);
    }

    /**
     * Clearing both makes the next onBind build a new layout manager and a new adapter for the
     * nested list.
     */
    @Override
    protected void prepareBinding() {
      layoutManager = null;
      scorerAdapter = null;
    }

    @Override
    protected void onBind(Post listItem, int position, Contact account, Room room) {

      final FutbolMatch match = (FutbolMatch) listItem.getSource();
      if (layoutManager == null) {
        layoutManager = new FastScrollLinearLayoutManager(itemView.getContext());
        // A dimension resource id, not a pixel value, is what SpaceItemDecoration receives here.
        int _3dp = R.dimen.custom_dim_1dp;
        SpaceItemDecoration matchDecoration = new SpaceItemDecoration(itemView.getContext(),
            _3dp, true);

        // Added only when the list has no decoration yet, so rebuilding the layout manager after
        // prepareBinding does not stack spacing.
        if (next_scorer_predictions.getItemDecorationCount() <= 0) {
          next_scorer_predictions.addItemDecoration(matchDecoration);
        }
        next_scorer_predictions.setLayoutManager(layoutManager);
      }
      if (scorerAdapter == null) {
        scorerAdapter = new NextScorerStaticAdapter();
        next_scorer_predictions.setAdapter(scorerAdapter);
      }
      // The list must not be null; an empty one leaves the nested adapter with no rows.
      List<PredictionData> predictions = match.getNextScorerPredictions();
      List<Post> dummyItems = new ArrayList<Post>();
      for (PredictionData prediction : predictions) {
        dummyItems.add(new Post(prediction));
      }
      // Each prediction is wrapped in a Post and handed over together with its match, replacing
      // whatever the nested adapter showed for the row's earlier item.
      scorerAdapter.setData(match, dummyItems);

      FutbolTeam homeTeam = match.getHomeTeam();
      FutbolTeam awayTeam = match.getAwayTeam();

      match_league.setText(match.getLeague().getDisplayText());

      if (match.getDate() != null) {
        match_date.setVisibility(View.VISIBLE);
        String matchDate = DateText.formatRelativeDay(activity, match.getDate());
        if (match.getTime() != null) {
          matchDate += " " + DateText.formatTime(activity, match.getDate());
        }
        match_date.setText(matchDate);
      } else {
        match_date.setVisibility(View.GONE);
      }

      home_team_name.setText(homeTeam.getName());
      away_team_name.setText(awayTeam.getName());

      AppUtils.loadFutbolTeamLogo(activity, homeTeam, home_team_image, true);
      AppUtils.loadFutbolTeamLogo(activity, awayTeam, away_team_image, true);

      if (match.isPlayedOrOngoing()) {
        match_score_wrapper.setVisibility(View.VISIBLE);
        home_match_score.setText("" + match.getHomeScoreText());
        away_match_score.setText("" + match.getAwayScoreText());
      } else {
        match_score_wrapper.setVisibility(View.GONE);
      }

      match_wrapper.setOnClickListener(this);
      home_team_wrapper.setOnClickListener(this);
      away_team_wrapper.setOnClickListener(this);

    }

    /**
     * Same flows as ViewHolderPrediction.onItemClick, except that the match is the Post's source
     * itself rather than being read from a prediction.
     */
    @Override
    protected void onItemClick(View v, Post item) {
      if (v.getId() == R.id.match_wrapper) {
        final FutbolMatch match = (FutbolMatch) item.getSource();
        if (match == null) {
          return;
        }
        MatchTask task = new MatchTask(activity, match.getId(), false,
            new MatchTask.MatchCallback() {
              @Override
              public void onMatchLoaded(FutbolMatch loadedMatch) {
                if (loadedMatch != null) {
                  R360Application.putCached("match_" + match.getId(), loadedMatch);
                } else {
                  R360Application.putCached("match_" + match.getId(), match);
                }
                Intent intent = new Intent(activity, MatchDetailsActivity.class);
                intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_MATCH_ID", match.getId());
                activity.startActivityForResult(intent, 61);
              }
            });
        task.setSilent(false);
        task.start();
      } else if (v.getId() == R.id.home_team_wrapper) {
        // A null source or missing home team ends the click without any load.
        FutbolMatch prediction = (FutbolMatch) item.getSource();
        if (prediction == null || prediction.getHomeTeam() == null) {
          return;
        }
        Entity team = prediction.getHomeTeam();
        TeamLoadTask task = new TeamLoadTask(activity, team.getId(),
            new TeamLoadTask.TeamCallback() {
              @Override
              public void onTeamLoaded(FutbolTeam futbolTeam) {
                if (futbolTeam != null) {
                  FutbolBaseTeam baseTeam = futbolTeam.getCoreTeam();
                  if (baseTeam == null) {
                    baseTeam = new FutbolBaseTeam();
                  }
                  baseTeam.setFutbolTeam(futbolTeam);
                  baseTeam.setExternalId(futbolTeam.getId());
                  // Branches exactly as in the prediction row: a core team with an id is reloaded
                  // through TeamLoadTask2, otherwise it is cached directly; both open
                  // TeamDetailsActivity with request code 59.
                  if (baseTeam.getId() != null) {
                    TeamLoadTask2 task2 = new TeamLoadTask2(activity, true, baseTeam.getId(),
                        new TeamLoadTask2.TeamCallback() {
                          @Override
                          public void onTeamLoaded(FutbolBaseTeam loadedTeam) {
                            loadedTeam.setFutbolTeam(futbolTeam);
                            loadedTeam.setExternalId(futbolTeam.getId());
                            R360Application
                                .putCached("team_" + loadedTeam.getAvailebleId(), loadedTeam);
                            Intent intent = new Intent(activity, TeamDetailsActivity.class);
                            intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID",
                                loadedTeam.getAvailebleId());
                            activity.startActivityForResult(intent, 59);
                          }
                        });
                    task2.start();
                  } else {
                    R360Application
                        .putCached("team_" + baseTeam.getAvailebleId(), baseTeam);
                    Intent intent = new Intent(activity, TeamDetailsActivity.class);
                    intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID",
                        baseTeam.getAvailebleId());
                    activity.startActivityForResult(intent, 59);
                  }
                }
              }
            });
        task.setQuiet(false);
        task.start();
      } else if (v.getId() == R.id.away_team_wrapper) {
        FutbolMatch prediction = (FutbolMatch) item.getSource();
        if (prediction == null || prediction.getAwayTeam() == null) {
          return;
        }
        Entity team = prediction.getAwayTeam();
        TeamLoadTask task = new TeamLoadTask(activity, team.getId(),
            new TeamLoadTask.TeamCallback() {
              @Override
              public void onTeamLoaded(FutbolTeam futbolTeam) {
                if (futbolTeam != null) {
                  FutbolBaseTeam baseTeam = futbolTeam.getCoreTeam();
                  if (baseTeam == null) {
                    baseTeam = new FutbolBaseTeam();
                  }
                  baseTeam.setFutbolTeam(futbolTeam);
                  baseTeam.setExternalId(futbolTeam.getId());
                  if (baseTeam.getId() != null) {
                    TeamLoadTask2 task2 = new TeamLoadTask2(activity, true, baseTeam.getId(),
                        new TeamLoadTask2.TeamCallback() {
                          @Override
                          public void onTeamLoaded(FutbolBaseTeam loadedTeam) {
                            loadedTeam.setFutbolTeam(futbolTeam);
                            loadedTeam.setExternalId(futbolTeam.getId());
                            R360Application
                                .putCached("team_" + loadedTeam.getAvailebleId(), loadedTeam);
                            Intent intent = new Intent(activity, TeamDetailsActivity.class);
                            intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID",
                                loadedTeam.getAvailebleId());
                            activity.startActivityForResult(intent, 59);
                          }
                        });
                    task2.start();
                  } else {
                    R360Application
                        .putCached("team_" + baseTeam.getAvailebleId(), baseTeam);
                    Intent intent = new Intent(activity, TeamDetailsActivity.class);
                    intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID",
                        baseTeam.getAvailebleId());
                    activity.startActivityForResult(intent, 59);
                  }
                }
              }
            });
        task.setQuiet(false);
        task.start();
      }
    }

  }

}
