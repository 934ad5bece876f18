/*
 * Shows a predictions list refreshed by a handler loop that asks the adapter to load more every 17
 * s while the fragment is added, interactive and not in search mode. Full reloads go through
 * setLoading, which re-applies the adapter filter only after six hours or when the TAB_0 refresh
 * flag is set, and otherwise just redraws the rows. Swipe, hideProgress and the ongoing toggle set
 * the flag and then call showEmptyState, and setLoading clears it after reloading. onResume runs
 * setLoading before starting the loop.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cy.axiasoft.android.core.cam.util.SpaceItemDecoration;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.MakePredictionsAdapter;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.QuickActionItemAnimator;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.view.AbstractSerializableFragment;
import cy.axiasoft.android.football.pandahaus.view.FastScrollLinearLayoutManager;

public class MakePredictionsFragment extends AbstractSerializableFragment
    implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
  public static final String TAG = MakePredictionsFragment.class.getSimpleName();

  private FastScrollLinearLayoutManager layoutManager;
  /**
   * The no-argument Handler binds to the constructing thread's looper. The loop and
   * scheduleRefresh share it, so removeCallbacks can cancel a pending run.
   */
  private Handler handler = new Handler();
  /**
   * This loop only loads more items; full reloads come only from setLoading. It ends once isAdded() is
   * false or the host is gone.
   */
  private Runnable refreshRunnable =
      new Runnable() {

        @Override
        public void run() {
          if (isAdded() && getHostActivity() != null) {
            if (adapter != null
                && isAdded()
                && isInteractive()
                && !getHostActivity().isSearchEnabled()) {
              adapter.loadMore();
            }
            // Reposted from inside the run, so each cycle schedules one successor until the outer
            // check fails.
            handler.postDelayed(this, 17000);
          }
        }
      };
  /**
   * Measured from construction, so the six-hour threshold starts when the fragment object is
   * created.
   */
  Long lastRefreshTime = System.currentTimeMillis();

  @BindView(R.id.swipeRefreshLayout) SwipeRefreshLayout swipeRefreshLayout;
  @BindView(R.id.search_recycler_view) RecyclerView search_recycler_view;
  @BindView(R.id.ongoing_wrapper) View ongoing_wrapper;
  @BindView(R.id.ongoing_text) TextView ongoing_text;
  MakePredictionsAdapter adapter;

  /**
   * The text colour is identical in both branches; only the background follows the stored toggle.
   */
  private void updateOngoingStyle() {
    if (AppPreferences.isUserPrefTrue(getHostActivity(), TAG + "_ongoing")) {
      ongoing_wrapper.setBackgroundResource(R.drawable.btn_green);
      ongoing_text.setTextColor(0xffefefef);
    } else {
      ongoing_wrapper.setBackgroundResource(R.drawable.btn_grey_rounded);
      ongoing_text.setTextColor(0xffefefef);
    }
  }

  /**
   * schedule true replaces any pending run with one after time ms, and schedule false only cancels
   * and ignores time.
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
   * Uses the TAB_0 key, which isEditing reads back, separate from the live-scores fragment's TAB_2
   * key.
   */
  private void setRefreshPending(boolean pending) {
    RefreshFlags.setRefreshState(
        getHostActivity(),
        pending,
        "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PREDICTIONS_TAB_0");
  }

  public static MakePredictionsFragment newInstance() {
    MakePredictionsFragment frag = new MakePredictionsFragment();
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
    if (isVisibleToUser) {
      scheduleRefresh(true, 500);
    } else {
      scheduleRefresh(false, 600);
    }
  }

  @Override
  public void onPause() {
    scheduleRefresh(false, 600);
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Each resume runs setLoading, but the loop starts here only when isInteractive; otherwise
    // setUserVisibleHint or onHiddenChanged start it later.
    showEmptyState();
    if (isInteractive()) {
      scheduleRefresh(true, 500);
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
  }

  /**
   * isLoading is not read. For example, two hours after the last reload with no flag set, only
   * notifyDataSetChanged runs; at seven hours, or with the flag set, setFilter reloads, the flag
   * is cleared and the stamp is reset.
   */
  @Override
  public void setLoading(boolean isLoading) {
    if (adapter != null) {
      // full reload after 6 hours or when a refresh was requested
      boolean itemsChanged = System.currentTimeMillis() - lastRefreshTime > 6 * 60 * 60 * 1000L;
      if (itemsChanged || isEditing()) {
        boolean ongoing = AppPreferences.isUserPrefTrue(getHostActivity(), TAG + "_ongoing");
        adapter.setFilter(null, ongoing);
        setRefreshPending(false);
        lastRefreshTime = System.currentTimeMillis();
        getHostActivity().invalidateOptionsMenu();
      } else {
        adapter.notifyDataSetChanged();
      }
    }
  }

  @Override
  public boolean isEmpty() {
    return false;
  }

  @Override
  public void onRefresh() {
    // The swipe spinner is stopped after 100 ms on a fresh main-thread post, independent of how
    // the reload goes.
    new Handler()
        .postDelayed(
            new Runnable() {
              @Override
              public void run() {
                swipeRefreshLayout.setRefreshing(false);
              }
            },
            100);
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
        "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PREDICTIONS_TAB_0");
  }

  @Override
  protected void onDominantColorChanged() {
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
  public void onResult(String id, String message) {}

  @Override
  public void onNetworkReceived() {
    // Only marks the flag when the adapter reports a warning; the reload happens on the next
    // setLoading call.
    if (adapter != null && adapter.isWarning()) {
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
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public void hideProgress() {
    // Forces the full branch of setLoading by setting the flag first.
    setRefreshPending(true);
    showEmptyState();
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.fragment_make_predictions, null, false);
    ButterKnife.bind(this, root);
    // The toggle starts hidden at creation, even though it is styled and given a click listener
    // below.
    ongoing_wrapper.setVisibility(View.GONE);
    layoutManager = new FastScrollLinearLayoutManager(getHostActivity());
    swipeRefreshLayout.setColorSchemeResources(R.color.default_green_color);
    swipeRefreshLayout.setOnRefreshListener(this);
    QuickActionItemAnimator animator = new QuickActionItemAnimator();
    animator.setSupportsChangeAnimations(false);
    animator.setChangeDuration(0L);
    animator.setMoveDuration(0L);
    search_recycler_view.setItemAnimator(animator);
    SpaceItemDecoration decoration = new SpaceItemDecoration(1);
    search_recycler_view.addItemDecoration(decoration);
    search_recycler_view.setLayoutManager(layoutManager);
    // The adapter receives the swipe layout before the layout manager, the reverse of the order
    // used in the live-scores fragment.
    adapter = new MakePredictionsAdapter(getHostActivity(), search_recycler_view, swipeRefreshLayout, layoutManager);
    search_recycler_view.setAdapter(adapter);
    initViews();
    updateOngoingStyle();
    ongoing_wrapper.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            boolean ongoing = AppPreferences.isUserPrefTrue(getHostActivity(), TAG + "_ongoing");
            AppPreferences.saveUserBoolean(getHostActivity(), TAG + "_ongoing", !ongoing);
            updateOngoingStyle();
            // The toggle goes through hideProgress, so the flag is set and setFilter reruns with
            // the new ongoing value immediately.
            hideProgress();
          }
        });
    return root;
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    // Shown restarts the loop after 500 ms; hidden cancels it.
    if (!hidden) {
      scheduleRefresh(true, 500);
    } else {
      scheduleRefresh(false, 600);
    }
  }

  private void initViews() {}
}
