/*
 * Shows a live-scores list with a search box and an "ongoing" toggle, and keeps it current through
 * a repeating handler loop while the tab is visible. The search text is stored in preferences
 * under TAG and the toggle under TAG + "_ongoing". setLoading reads both back and hands them to
 * the adapter's applyFilter. A full reload is requested by setting a shared refresh flag with
 * setRefreshPending(true) and then calling showEmptyState, which runs setLoading. setLoading
 * clears that flag and stamps lastRefreshTime. Visibility, pause, resume and hide callbacks start
 * or stop the loop through scheduleRefresh.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cy.axiasoft.android.core.cam.util.SpaceItemDecoration;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.LiveScoresAdapter;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.QuickActionItemAnimator;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.util.SharePreferences;
import cy.axiasoft.android.football.pandahaus.view.AbstractSerializableFragment;
import cy.axiasoft.android.football.pandahaus.view.FastScrollLinearLayoutManager;
import cy.axiasoft.android.r360.core.graphics.ColorUtils;

import java.util.Timer;
import java.util.TimerTask;

public class LiveScoresFragment extends AbstractSerializableFragment
    implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
  /**
   * Also serves as the preference key for the stored search text and as the prefix of the
   * ongoing-toggle key.
   */
  public static final String TAG = LiveScoresFragment.class.getSimpleName();

  private FastScrollLinearLayoutManager layoutManager;
  /**
   * The no-argument Handler binds to the looper of the thread that constructs the fragment. Both
   * the loop's self-repost and scheduleRefresh go through this one instance, which is what lets
   * removeCallbacks cancel a pending run.
   */
  private Handler handler = new Handler();
  /**
   * Runs every 21 s. The loop ends once isAdded() is false or the host activity is gone, and only
   * scheduleRefresh starts it again. When the tab is not selected or search is enabled, the work
   * is skipped but the next run is still posted.
   */
  private Runnable refreshRunnable =
      new Runnable() {

        @Override
        public void run() {
          if (isAdded() && getHostActivity() != null) {
            if (isInteractive()
                && isAdded()
                && !getHostActivity().isSearchEnabled()
                && adapter != null) {
              // full reload after 30 minutes, otherwise a light update
              if (System.currentTimeMillis() - lastRefreshTime > 30 * 60 * 1000L) {
                // hideProgress sets the refresh flag and calls showEmptyState, so setLoading then
                // takes its full-reload branch because isEditing reads the flag back as true.
                hideProgress();
              } else {
                // On this branch lastRefreshTime is left unchanged, so the 30-minute age keeps
                // growing until some setLoading call takes the full branch.
                adapter.prefetchNextItems();
              }
            }
            // Each run posts exactly one successor. scheduleRefresh removes any pending run before
            // posting, so overlapping start calls do not stack into two loops.
            handler.postDelayed(this, 21000);
          }
        }
      };
  /**
   * The stamp starts at construction time, so the first 30-minute threshold counts from when the
   * fragment object is created, not from the first load.
   */
  Long lastRefreshTime = System.currentTimeMillis();

  @BindView(R.id.swipeRefreshLayout) SwipeRefreshLayout swipeRefreshLayout;
  @BindView(R.id.search_recycler_view) RecyclerView search_recycler_view;
  @BindView(R.id.ongoing_wrapper) View ongoing_wrapper;
  @BindView(R.id.ongoing_text) TextView ongoing_text;
  @BindView(R.id.ongoing_image) ImageView ongoing_image;
  @BindView(R.id.search) View search;
  @BindView(R.id.search_text) EditText search_text;
  @BindView(R.id.search_cancel) View search_cancel;
  /**
   * Null until onCreateView builds it, which is why the loop and every callback check it before
   * use.
   */
  LiveScoresAdapter adapter;

  /**
   * Reads the stored toggle and restyles the bound views; the text colour is the same in both
   * branches, and only the background and the icon tint change. It must run after binding, because
   * it touches bound views.
   */
  private void updateOngoingStyle() {
    if (AppPreferences.isUserPrefTrue(getHostActivity(), TAG + "_ongoing")) {
      ongoing_wrapper.setBackgroundResource(R.drawable.btn_green);
      ongoing_text.setTextColor(0xffefefef);
      ColorUtils.tintDrawable(ongoing_image.getDrawable(), 0xffefefef);
    } else {
      ongoing_wrapper.setBackgroundResource(R.drawable.btn_grey_rounded);
      ongoing_text.setTextColor(0xffefefef);
      ColorUtils.tintDrawable(ongoing_image.getDrawable(), 0xff868686);
    }
  }

  private void initViews() {}

  /**
   * May return null, and every caller in this class replaces null with "" before comparing.
   */
  private String getSearchQuery() {
    return SharePreferences.getPref(getHostActivity(), TAG);
  }

  /**
   * With schedule true, the pending run is cancelled before a new one is posted after time ms, so
   * resume, visibility and hide callbacks can call this repeatedly and still leave only one loop.
   * With schedule false, it only cancels and ignores time.
   */
  private void scheduleRefresh(boolean schedule, int time) {
    if (schedule) {
      if (handler != null) {
        handler.removeCallbacks(refreshRunnable);
        handler.postDelayed(refreshRunnable, time);
      }
    } else {
      if (handler != null) {
        handler.removeCallbacks(refreshRunnable);
      }
    }
  }

  /**
   * The flag lives in RefreshFlags under the TAB_2 key, and isEditing reads the same key back.
   */
  private void setRefreshPending(boolean pending) {
    RefreshFlags.setRefreshState(
        getHostActivity(),
        pending,
        "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PREDICTIONS_TAB_2");
  }

  public static LiveScoresFragment newInstance() {
    LiveScoresFragment frag = new LiveScoresFragment();
    Bundle args = new Bundle();
    frag.setArguments(args);
    return frag;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    // Becoming visible starts the first run after 500 ms; becoming invisible cancels the pending
    // run.
    if (isVisibleToUser) {
      scheduleRefresh(true, 500);
    } else {
      scheduleRefresh(false, 600);
    }
  }

  @Override
  public void onPause() {
    // Cancelled before super.onPause so that no run is left queued while the fragment is paused.
    scheduleRefresh(false, 600);
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    scheduleRefresh(true, 500);
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
  }

  /**
   * isLoading is not read. The full branch (applyFilter with true) runs when more than 30 minutes
   * have passed or the flag is set: at 5 minutes with the flag set it is taken, and at 31 minutes
   * with no flag it is also taken. Otherwise applyFilter gets false and the flag and stamp stay as
   * they are.
   */
  @Override
  public void setLoading(boolean isLoading) {
    if (adapter != null) {
      boolean itemsChanged = System.currentTimeMillis() - lastRefreshTime > 30 * 60 * 1000L;
      boolean ongoing = AppPreferences.isUserPrefTrue(getHostActivity(), TAG + "_ongoing");
      String search = getSearchQuery();
      search = search == null ? "" : search;
      // A whitespace-only query such as "   " trims to empty and counts as not searching, so the
      // toggle stays visible.
      boolean isSearching = search.trim().length() > 0;
      if (isSearching) {
        ongoing_wrapper.setVisibility(View.GONE);
      } else {
        ongoing_wrapper.setVisibility(View.VISIBLE);
      }
      if (itemsChanged || isEditing()) {
        // Passes the raw stored value, not the trimmed or null-replaced copy above, so the adapter
        // can receive null.
        adapter.applyFilter(getSearchQuery(), true, ongoing);
        setRefreshPending(false);
        lastRefreshTime = System.currentTimeMillis();
        getHostActivity().invalidateOptionsMenu();
      } else {
        adapter.applyFilter(getSearchQuery(), false, ongoing);
      }
    }
  }

  @Override
  public boolean isEmpty() {
    return false;
  }

  @Override
  public void onRefresh() {
    setRefreshPending(true);
    showEmptyState();
  }

  @Override
  public void showEmptyState() {
    setLoading(false);
  }

  @Override
  public boolean isEditing() {
    return RefreshFlags.isRefreshMarked(
        getHostActivity(),
        "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PREDICTIONS_TAB_2");
  }

  @Override
  protected void onDominantColorChanged() {
    // Posting to the calling thread's looper defers the redraw until the current message has
    // finished.
    new Handler()
        .post(
            new Runnable() {
              @Override
              public void run() {
                if (adapter != null) {
                  adapter.notifyDataSetChanged();
                }
              }
            });
  }

  @Override
  public void onClick(View view) {}

  @Override
  public void onNetworkReceived() {
    // Nothing reloads here. The flag set after a load error is only consumed by the next
    // setLoading call, such as a swipe, a search, hideProgress or the 30-minute loop branch.
    if (adapter != null && adapter.hasLoadError()) {
      setRefreshPending(true);
    }
  }

  @Override
  public void onLoaded() {}

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
  }

  @Override
  public void onResult(String id, String message) {}

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Each creation resets the toggle to off and clears the stored search, so a filter from an
    // earlier instance does not carry over.
    AppPreferences.saveUserBoolean(getHostActivity(), TAG + "_ongoing", false);
    SharePreferences.clearPref(getHostActivity(), TAG);
  }

  @Override
  public void hideProgress() {
    setRefreshPending(true);
    showEmptyState();
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // Inflated with a null parent, so the root element's layout_ attributes get no parent
    // LayoutParams.
    View root = inflater.inflate(R.layout.fragment_live_scores, null, false);
    // Must precede every use of the bound fields below.
    ButterKnife.bind(this, root);
    search_cancel.setVisibility(View.GONE);
    // Any touch event clears the text and consumes it. The cleared text then fires the
    // TextWatcher, which hides this button and debounces an empty search.
    search_cancel.setOnTouchListener(
        new View.OnTouchListener() {
          @Override
          public boolean onTouch(View v, MotionEvent event) {
            search_text.setText("");
            return true;
          }
        });
    search_text.addTextChangedListener(
        new TextWatcher() {

          // One Timer per watcher, replaced on every edit; its tasks run on the Timer's own
          // background thread.
          private Timer debounceTimer = new Timer();
          private final long debounceMs = 200L;

          @Override
          public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The cancel button shows only when the trimmed text is non-empty.
            if (search_text.getText().toString().trim().length() <= 0) {
              search_cancel.setVisibility(View.GONE);
            } else {
              search_cancel.setVisibility(View.VISIBLE);
            }
          }

          @Override
          public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

          @Override
          public void afterTextChanged(Editable editable) {
            // restart the debounce so the search only runs once typing pauses
            debounceTimer.cancel();
            // A cancelled Timer cannot schedule again, so a fresh one is needed; only the task
            // from the last edit within 200 ms survives.
            debounceTimer = new Timer();
            debounceTimer.schedule(
                new TimerTask() {
                  @Override
                  public void run() {
                    // Hops back to the main looper, because views, preferences-driven filtering
                    // and the adapter are touched on the UI thread.
                    new Handler(Looper.getMainLooper())
                        .post(
                            new Runnable() {
                              @Override
                              public void run() {
                                String keyword = search_text.getText().toString().trim();
                                String query = getSearchQuery();
                                query = query == null ? "" : query;
                                // Edits that leave the trimmed text unchanged do nothing; typing a
                                // trailing space after "arsenal" still yields "arsenal", so no
                                // reload happens.
                                if (query.equals(keyword)) {
                                  return;
                                }
                                SharePreferences.setPref(getHostActivity(), TAG, keyword);
                                // The new query is stored first so that setLoading, reached
                                // through hideProgress, filters with it.
                                hideProgress();
                              }
                            });
                  }
                },
                debounceMs);
          }
        });
    search_text.setOnEditorActionListener(
        new TextView.OnEditorActionListener() {

          @Override
          public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Hardware Enter can arrive as both key-down and key-up. The second call finds the
            // query already stored and returns early.
            if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
                || actionId == EditorInfo.IME_ACTION_DONE
                || actionId == EditorInfo.IME_ACTION_SEARCH
                || actionId == EditorInfo.IME_ACTION_SEND) {
              String keyword = search_text.getText().toString().trim();
              // The keyboard is hidden and the event consumed even when the query has not changed.
              hideKeyboard(getHostActivity(), search_text);
              String query = getSearchQuery();
              query = query == null ? "" : query;
              if (query.equals(keyword)) {
                return true;
              }
              SharePreferences.setPref(getHostActivity(), TAG, keyword);
              hideProgress();
              return true;
            }
            // Other actions are left to the default handling.
            return false;
          }
        });
    // Starts visible; setLoading hides it while a non-blank search is stored.
    ongoing_wrapper.setVisibility(View.VISIBLE);
    layoutManager = new FastScrollLinearLayoutManager(getHostActivity());
    swipeRefreshLayout.setColorSchemeResources(R.color.default_green_color);
    swipeRefreshLayout.setOnRefreshListener(this);
    QuickActionItemAnimator animator = new QuickActionItemAnimator();
    // Change animations are off and the durations are zero, so the frequent refreshes redraw rows
    // in place.
    animator.setSupportsChangeAnimations(false);
    animator.setChangeDuration(0L);
    animator.setMoveDuration(0L);
    search_recycler_view.setItemAnimator(animator);
    SpaceItemDecoration decoration = new SpaceItemDecoration(1);
    search_recycler_view.addItemDecoration(decoration);
    search_recycler_view.setLayoutManager(layoutManager);
    adapter = new LiveScoresAdapter(getHostActivity(), search_recycler_view, layoutManager, swipeRefreshLayout);
    search_recycler_view.setAdapter(adapter);
    initViews();
    // onCreate has just reset the toggle to false, so this normally shows the grey style.
    updateOngoingStyle();
    ongoing_wrapper.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            boolean ongoing = AppPreferences.isUserPrefTrue(getHostActivity(), TAG + "_ongoing");
            // The stored flag is flipped and the view restyled before filtering. showEmptyState
            // does not set the refresh flag, so applyFilter gets false here unless 30 minutes have
            // passed or a refresh is already pending.
            AppPreferences.saveUserBoolean(getHostActivity(), TAG + "_ongoing", !ongoing);
            updateOngoingStyle();
            showEmptyState();
          }
        });
    return root;
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    // Mirrors setUserVisibleHint for show and hide transactions.
    if (!hidden) {
      scheduleRefresh(true, 500);
    } else {
      scheduleRefresh(false, 600);
    }
  }
}
