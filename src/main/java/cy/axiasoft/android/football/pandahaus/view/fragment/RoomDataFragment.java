/*
 * Shows one section of a room's data in a swipe-to-refresh list and reloads it when a shared
 * refresh flag is marked. The section number, refresh tag and group id come from the creating
 * arguments or from saved state, and each getter reads getArguments() again on every call. A
 * swipe, hideProgress and setLoading all end in showEmptyState, which checks the flag through
 * isEditing. When the flag is marked, the adapter reloads with the group id and a stored
 * preference value, and the flag is cleared. Otherwise the list is only redrawn 300 ms later.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.RoomDataActivity;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.QuickActionItemAnimator;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.RoomDataAdapter;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.SpacingItemDecoration2;
import cy.axiasoft.android.football.pandahaus.listeners.RecyclerHost;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.util.SharePreferences;
import cy.axiasoft.android.football.pandahaus.view.AbstractSerializableFragment;
import cy.axiasoft.android.football.pandahaus.view.FastScrollLinearLayoutManager;

public class RoomDataFragment extends AbstractSerializableFragment implements SwipeRefreshLayout.OnRefreshListener, RecyclerHost {
    public static final String TAG = RoomDataFragment.class.getSimpleName();

    /**
     * Created in onCreateView and null before that, which is why reloadAdapter and the delayed
     * redraw check it before use.
     */
    RoomDataAdapter adapter;
    Long groupId;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private FastScrollLinearLayoutManager layoutManager;
    private int section;
    private String refreshTag;

    /**
     * Passes the current group id and the stored refresh value to the adapter, then clears this
     * section's flag so that the next showEmptyState only redraws. Before onCreateView has built
     * the adapter this does nothing and leaves the flag marked.
     */
    private void reloadAdapter() {
        if (adapter != null) {
            adapter.reload(getGroupId(), getRefreshTagValue());
            setRefreshState(false);
        }
    }

    /**
     * Both sections read the same preference, stored under RoomDataActivity.TAG. requireActivity
     * means this must run while the fragment is attached.
     */
    private String getRefreshTagValue() {
        return SharePreferences.getPref(requireActivity(), RoomDataActivity.TAG);
    }

    /**
     * The flag is keyed by getRefreshTag, for example RoomDataActivity.TAG + "1" for the second section.
     * isEditing reads the same key.
     */
    private void setRefreshState(boolean flag) {
        RefreshFlags.setRefreshState(requireActivity(), flag, getRefreshTag());
    }

    @Override
    public void onResult(String requestTag, String eventTag) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflating with a null parent means no layout parameters from the container are applied
        // to the root view.
        View view = layoutInflater.inflate(R.layout.fragment_search, null, false);

        layoutManager = new FastScrollLinearLayoutManager(getActivity());
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeResources(R.color.default_green_color);
        refreshLayout.setOnRefreshListener(this);

        recyclerView = (RecyclerView) view.findViewById(R.id.search_recycler_view);
        // The layout manager gets this RecyclerView before the RecyclerView gets the layout
        // manager, and getLayoutManager returns this same instance to RecyclerHost callers.
        layoutManager.setRecyclerView(recyclerView);
        QuickActionItemAnimator quickActionItemAnimator = new QuickActionItemAnimator();
        // Change animations are turned off and the change and move durations are zero, so the
        // whole-list notifyDataSetChanged in showEmptyState redraws rows without animating them.
        quickActionItemAnimator.setSupportsChangeAnimations(false);
        quickActionItemAnimator.setChangeDuration(0L);
        quickActionItemAnimator.setMoveDuration(0L);
        recyclerView.setItemAnimator(quickActionItemAnimator);
        SpacingItemDecoration2 itemDecoration = new SpacingItemDecoration2(0);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(layoutManager);

        // getSection is read at view creation, so the adapter is built for whatever section getArguments()
        // holds at that moment.
        adapter = new RoomDataAdapter(getHostActivity(), this, getSection());

        recyclerView.setAdapter(adapter);
        return view;
    }

    /**
     * A "groupId" in getArguments() overrides any value restored from saved state, and it does so on every
     * call, not only the first.
     */
    public Long getGroupId() {
        if (getArguments() != null) {
            if (getArguments().containsKey("groupId")) {
                groupId = getArguments().getLong("groupId");
            }
        }
        return groupId;
    }

    /**
     * Saved state takes precedence over getArguments() here. With neither, the fields keep their defaults:
     * section 0, and null for the tag and id.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            section = savedInstanceState.getInt("section");
            refreshTag = savedInstanceState.getString("refreshTag");
            groupId = savedInstanceState.getLong("groupId");
        } else if (getArguments() != null) {
            section = getArguments().getInt("section");
            refreshTag = getArguments().getString("refreshTag");
            groupId = getArguments().getLong("groupId");
        }
    }

    /**
     * Reads the same three keys from saved state again. Without saved state, the values set in
     * onCreate stay.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            section = savedInstanceState.getInt("section");
            refreshTag = savedInstanceState.getString("refreshTag");
            groupId = savedInstanceState.getLong("groupId");
        }
    }

    /**
     * As in getGroupId, a "section" argument replaces the field on every call. The field is used
     * only when there are no arguments or the key is missing.
     */
    public int getSection() {
        if (getArguments() != null) {
            if (getArguments().containsKey("section")) {
                section = getArguments().getInt("section");
            }
        }
        return section;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Writes the three keys that onCreate and onActivityCreated read back.
        savedInstanceState.putInt("section", section);
        savedInstanceState.putString("refreshTag", refreshTag);
        savedInstanceState.putLong("groupId", groupId);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Null until onCreateView has run.
     */
    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return layoutManager;
    }

    /**
     * A swipe marks this section's flag first, so the showEmptyState call sees it and takes the
     * reload branch, which clears the flag again. The spinner is only changed through
     * onPageChanged.
     */
    @Override
    public void onRefresh() {
        setRefreshState(true);
        showEmptyState();
    }

    /**
     * Sets the spinner state after the given delay, posted on the calling thread's looper. For
     * example, (false, 500) hides it half a second later. Before the view exists, nothing is
     * posted.
     */
    @Override
    public void onPageChanged(boolean flag, int millis) {
        if (refreshLayout != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(flag);
                }
            }, millis);
        }
    }

    /**
     * Same sequence as onRefresh: marking the flag forces the reload branch.
     */
    @Override
    public void hideProgress() {
        setRefreshState(true);
        showEmptyState();
    }

    /**
     * The refresh flag decides between two paths. When it is unmarked, a full redraw is posted 300
     * ms later, and the adapter is checked again at that point. When it is marked, the reload
     * happens at once and clears the flag.
     */
    @Override
    public void showEmptyState() {
        if (!isEditing()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            },300);
        } else {
            reloadAdapter();
        }
    }

    /** The host's refresh (RoomDataActivity) ends here: the loading argument is ignored, and a marked section reloads. */
    @Override
    public void setLoading(boolean loading) {
        showEmptyState();
    }

    @Override
    public void onLoaded() {

    }

    /**
     * A "refreshTag" argument replaces the field on every call. For example, a second-section
     * instance returns RoomDataActivity.TAG + "1".
     */
    public String getRefreshTag() {
        if (getArguments() != null) {
            if (getArguments().containsKey("refreshTag")) {
                refreshTag = getArguments().getString("refreshTag");
            }
        }
        return refreshTag;
    }

    /**
     * Always false, whatever the adapter holds.
     */
    @Override
    public boolean isEmpty() {
        return false;
    }

    /**
     * True while this section's flag is marked. showEmptyState uses this test to choose a reload
     * over a redraw.
     */
    @Override
    public boolean isEditing() {
        return RefreshFlags.isRefreshMarked(requireActivity(), getRefreshTag());
    }


    /**
     * Uses section 0 with refresh tag RoomDataActivity.TAG + "0". newSecondSectionInstance uses 1 and "1". The
     * section number and the tag suffix must stay paired.
     */
    public static RoomDataFragment newFirstSectionInstance(Long groupId) {
        RoomDataFragment fragment = new RoomDataFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("section", 0);
        bundle.putLong("groupId", groupId);
        bundle.putString("refreshTag", RoomDataActivity.TAG + "0");
        fragment.setArguments(bundle);
        return fragment;
    }

    public static RoomDataFragment newSecondSectionInstance(Long groupId) {
        RoomDataFragment fragment = new RoomDataFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("section", 1);
        bundle.putLong("groupId", groupId);
        bundle.putString("refreshTag", RoomDataActivity.TAG + "1");
        fragment.setArguments(bundle);
        return fragment;
    }

}
