/*
 * Shows posts from PopularAdapter in a swipe-to-refresh, three-column spanned grid, and decides
 * when that grid reloads. A reload request is a flag stored through RefreshFlags under TAG.
 * onCreate, onRefresh and hideProgress set it, and so does onNetworkReceived while the adapter is
 * in its warn state. setLoading reloads and clears it, and also reloads once six hours have
 * passed. setLoading does nothing until onCreateView has built the adapter and a host activity is
 * present. Showing the fragment registers the list with Toro and hiding it pauses it; becoming
 * visible with a created view schedules setLoading 200 ms later.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.arasthel.spannedgridlayoutmanager.SpanSize;
import com.arasthel.spannedgridlayoutmanager.SpannedGridLayoutManager;

import cy.axiasoft.android.core.cam.util.SpaceItemDecoration;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.PopularAdapter;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.QuickActionItemAnimator;
import cy.axiasoft.android.football.pandahaus.listeners.RecyclerHost;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.view.BaseHausFragment;
import cy.axiasoft.android.r360.core.graphics.Logger;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Post2;

import java.util.List;

import kotlin.jvm.functions.Function1;

public class PopularFragment extends BaseHausFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, RecyclerHost {

  /**
   * Key under which this fragment's refresh flag is stored and read, and the tag for logged
   * errors.
   */
  public static final String TAG = PopularFragment.class.getSimpleName();

  @BindView(R.id.swipeRefreshLayout)
  SwipeRefreshLayout swipeRefreshLayout;
  @BindView(R.id.search_recycler_view)
  RecyclerView search_recycler_view;
  /**
   * Built in onCreateView, so getLayoutManager returns null before then.
   */
  private SpannedGridLayoutManager layoutManager;
  PopularAdapter adapter;
  boolean refreshOnCreate = false;
  /**
   * Starts at construction time, so the six-hour age rule cannot trigger a first reload. Only the
   * refresh flag set in onCreate can.
   */
  Long lastRefreshTime = System.currentTimeMillis();

  /**
   * Registration needs both the list and the adapter, so before onCreateView it does nothing;
   * pausing needs only the list.
   */
  private void setRecyclerAttached(boolean attached) {
    if (attached) {
      if (search_recycler_view != null && adapter != null) {
        cy.axiasoft.android.n.player.toro.im.ene.toro.Toro.register(search_recycler_view, adapter);
      }
    } else {
      if (search_recycler_view != null) {
        cy.axiasoft.android.n.player.toro.im.ene.toro.Toro.pause(search_recycler_view);
      }
    }
  }

  /**
   * true requests a reload on the next setLoading; false records that the reload has happened.
   */
  private void setRefreshFlag(boolean refreshing) {
    RefreshFlags.setRefreshState(getHostActivity(), refreshing, TAG);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    return super.onOptionsItemSelected(item);
  }

  @Override
  public void setMenuVisibility(boolean isVisibleToUser) {
    super.setMenuVisibility(isVisibleToUser);
    if (isVisibleToUser) {
      setSwipeRefreshing(true, 500);
      setRecyclerAttached(true);
      // setMenuVisibility can arrive before onCreateView, and then setLoading would find no
      // adapter.
      if (isViewCreated()) {
        new Handler().postDelayed(new Runnable() {

          @Override
          public void run() {
            setLoading(false);
          }
        }, 200L);
      }
    } else {
      setSwipeRefreshing(false, 600);
      setRecyclerAttached(false);
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    setSwipeRefreshing(false, 600);
    setRecyclerAttached(false);
  }

  @Override
  public void onResume() {
    super.onResume();
    if (isResumed()) {
      setSwipeRefreshing(true, 500);
    }
    setRecyclerAttached(true);
  }

  private void setSwipeRefreshing(final boolean b, int millis) {
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
  }

  @Override
  public void setLoading(boolean updateRecycler) {
    // Returning early leaves the flag and lastRefreshTime untouched, so a pending request survives
    // until the adapter exists.
    if (adapter == null || getHostActivity() == null) {
      return;
    }
    // reload when older than six hours or when marked for refresh
    if (System.currentTimeMillis() - lastRefreshTime > 21600000L || isEditing()) {

      // Clearing the flag and restamping the time make each reload one-shot: the next call reloads
      // again only after a new request or six more hours.
      adapter.setSearchQuery(null);
      setRefreshFlag(false);
      lastRefreshTime = System.currentTimeMillis();
      getHostActivity().invalidateOptionsMenu();
      // Only a true argument scrolls to the top; every call in this class passes false.
      if (updateRecycler) {
        scrollToTop();
      }
    }
  }

  /**
   * The spinner is stopped after 100 ms whatever the outcome. setRefreshFlag(true) runs before
   * showEmptyState, so its state is written before setLoading reads isEditing.
   */
  @Override
  public void onRefresh() {
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        swipeRefreshLayout.setRefreshing(false);
      }
    }, 100L);
    setRefreshFlag(true);
    showEmptyState();
  }

  @Override
  public void showEmptyState() {
    // Passing false means a reload reached this way never moves the list.
    setLoading(false);
  }

  @Override
  public boolean isEditing() {
    return RefreshFlags.isRefreshMarked(getHostActivity(), TAG);
  }

  @Override
  public void onLoaded() {
  }

  @Override
  public boolean isEmpty() {
    return false;
  }

  @Override
  public void onClick(View v) {
  }

  public RecyclerView.LayoutManager getLayoutManager() {
    return layoutManager;
  }

  @Override
  public void onResult(String jsonResome, String statusMessage) {
  }

  @Override
  public void onNetworkReceived() {
    // Only marks the flag; the reload itself waits for the next setLoading.
    if (adapter != null && adapter.isWarnState()) {
      setRefreshFlag(true);
    }
  }

  /**
   * Past position 36, as reported by getFirstVisiblePosition(), an extra scrollToPosition(36)
   * call comes before smoothScrollToPosition(0). Both branches
   * end at position 0. Any exception is logged and swallowed, so the list just stays where it is.
   */
  public void scrollToTop() {
    try {
      if (search_recycler_view != null) {
        // Jumping to 36 first makes the smooth animation start from position 36 rather than from
        // far down the list.
        if (layoutManager.getFirstVisiblePosition() > 36) {
          search_recycler_view.scrollToPosition(36);
          search_recycler_view.smoothScrollToPosition(0);
        } else {
          search_recycler_view.smoothScrollToPosition(0);
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      Logger.logError(TAG, e.getMessage(), e);
    }
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
  }

  public void onPageChanged(final boolean b, int millis) {
    // Without a host activity nothing is scheduled. Otherwise the spinner state b is applied
    // millis ms later, on the calling thread's handler.
    if (getHostActivity() == null) {
      return;
    }
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        swipeRefreshLayout.setRefreshing(b);
      }
    }, millis);
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Because lastRefreshTime is still fresh here, this mark is what makes the first setLoading
    // after view creation reload.
    RefreshFlags.markRefresh(getHostActivity(), TAG);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
    View theView = inflater.inflate(R.layout.fragment_popular, null, false);

    ButterKnife.bind(this, theView);
    // The same 3 is passed to adapter.getSpanSize, so items are sized against the real column
    // count.
    layoutManager = new SpannedGridLayoutManager(SpannedGridLayoutManager.Orientation.VERTICAL, 3);
    layoutManager.setItemOrderIsStable(true);
    // The lambda reads the adapter field when a span is requested, not now. The adapter is
    // assigned below, before setAdapter, so it is set before the first layout.
    layoutManager.setSpanSizeLookup(new SpannedGridLayoutManager.SpanSizeLookup((Function1<Integer, SpanSize>) pos -> adapter.getSpanSize(pos, 3)));
    swipeRefreshLayout.setColorSchemeResources(R.color.default_green_color);
    swipeRefreshLayout.setOnRefreshListener(this);
    // With change animations off and zero durations, items replaced in showSearchResults update in
    // place without a cross-fade or slide.
    QuickActionItemAnimator itemAnimator = new QuickActionItemAnimator();
    itemAnimator.setSupportsChangeAnimations(false);
    itemAnimator.setChangeDuration(0L);
    itemAnimator.setMoveDuration(0L);
    search_recycler_view.setItemAnimator(itemAnimator);
    SpaceItemDecoration spaceDecoration = new SpaceItemDecoration(getActivity(),
        R.dimen.custom_dim_1dp);
    search_recycler_view.addItemDecoration(spaceDecoration);
    search_recycler_view.setLayoutManager(layoutManager);
    adapter = new PopularAdapter(getHostActivity(), this);
    search_recycler_view.setAdapter(adapter);
    if (refreshOnCreate) {
      new Handler().postDelayed(new Runnable() {

        @Override
        public void run() {
          setLoading(false);
        }
      }, 200L);
    }
    return theView;
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    // Same attach and detach as setMenuVisibility, but showing the fragment here schedules no
    // load.
    super.onHiddenChanged(hidden);
    if (!hidden) {
      setSwipeRefreshing(true, 500);
      setRecyclerAttached(true);
    } else {
      setSwipeRefreshing(false, 600);
      setRecyclerAttached(false);
    }
  }

  @Override
  public void hideProgress() {
    // Like onRefresh without the spinner reset: the flag is set first, so the setLoading reached
    // through showEmptyState reloads at once and clears it.
    setRefreshFlag(true);
    showEmptyState();
  }

  public RecyclerView getRecyclerView() {
    return search_recycler_view;
  }

  @Override
  public void showSearchResults(List<Entity> list) {
    // A null list is ignored and entries that are not Post2 are skipped; each Post2 goes to
    // adapter.replaceItem.
    if (list != null) {
      for (Entity e : list) {
        if (e instanceof Post2) {
          adapter.replaceItem((Post2) e);
        }
      }
    }
  }
}
