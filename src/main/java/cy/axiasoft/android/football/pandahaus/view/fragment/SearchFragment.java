/*
 * Shows one section of search results in a pull-to-refresh list, and opens a conversation, a
 * contact page or the invite flow when a row is tapped. The section number and the
 * follow-connections flag come from the arguments, are copied into fields in onCreate, and are
 * saved and restored across recreation. A per-section flag in RefreshFlags links the calls:
 * onRefresh and hideProgress set it, showEmptyState reads it through isEditing to choose between a
 * full reload and a plain repaint, and refreshResults clears it after reloading. The adapter is
 * built in onCreateView and gets the navigation listener as it stands at that moment.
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

import cy.axiasoft.android.core.cam.util.SpaceItemDecoration;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.QuickActionItemAnimator;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.RoomListAdapter;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemRemoveListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnPageSelectedListener;
import cy.axiasoft.android.football.pandahaus.listeners.ScrollPositionProvider;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.InviteSharer;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.view.AbstractSerializableFragment;
import cy.axiasoft.android.football.pandahaus.view.MyLinearLayoutManager;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.Room;

public class SearchFragment extends AbstractSerializableFragment
                            implements SwipeRefreshLayout.OnRefreshListener,
                            View.OnClickListener,
                            ScrollPositionProvider {

    public static final String TAG = SearchFragment.class.getSimpleName();
    /**
     * Set only in onCreateView, so the reload and repaint paths below need the view to exist
     * first.
     */
    RoomListAdapter adapter;
    private OnPageSelectedListener navigationListener;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private MyLinearLayoutManager layoutManager;
    /**
     * Used as the result of getScrollPosition and as the suffix of the refresh flag key; the row
     * callbacks treat sections 2 and 5 differently from the rest.
     */
    private int section;
    private boolean showFollowConnections = false;


    /**
     * Must be called before onCreateView, because the adapter receives the field's current value
     * once at construction and a later call does not reach it.
     */
    public void setNavigationListener(OnPageSelectedListener navigationListener) {
        this.navigationListener = navigationListener;
    }

    /**
     * When the argument is present it overwrites the field on every call, so the arguments take
     * priority over a value restored from saved state.
     */
    public boolean shouldShowFollowConnections() {
        if (getArguments() != null && getArguments().containsKey("showConnectnstedOfFollow")) {
            this.showFollowConnections = getArguments().getBoolean("showConnectnstedOfFollow");
        }
        return showFollowConnections;
    }

    /**
     * The section and flag go into the arguments so they survive recreation. The key
     * "showConnectnstedOfFollow" must match the reads in shouldShowFollowConnections, onActivityCreated, onCreate
     * and onSaveInstanceState.
     */
    public static SearchFragment newInstance(int section, boolean forConnectionsOfFollow) {
        SearchFragment fragment = new SearchFragment();
        Bundle args = new Bundle();
        args.putInt("section", section);
        args.putBoolean("showConnectnstedOfFollow", forConnectionsOfFollow);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reloads the list with the filter stored in the shared preferences bundle, then clears this
     * section's refresh flag so that a later showEmptyState only repaints.
     */
    private void refreshResults() {
        adapter.reload(getSearchFilter());
        notifySearchTabRefresh(false);
    }

    private String getSearchFilter() {
        return AppPreferences.getBundleV().getString("EXTRA_SEARCH_FILTER");
    }

    /**
     * Returns the section number, not a pixel offset; like shouldShowFollowConnections it re-reads
     * the arguments each time and uses the field only when the key is absent.
     */
    @Override
    public int getScrollPosition() {
        if (getArguments() != null && getArguments().containsKey("section")) {
            section = getArguments().getInt("section");
        }
        return section;
    }


    /**
     * The key ends with the section number, e.g. section 5 gives "...REFRESH_SEARCH_TAB_5", so
     * each section tab keeps its own flag.
     */
    private void notifySearchTabRefresh(boolean value) {
        RefreshFlags.setRefreshState(getHostActivity(), value,
                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_SEARCH_TAB_" + getScrollPosition());
    }


    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Repeats the saved-state restore done in onCreate; with no saved state the fields keep
        // the values onCreate took from the arguments.
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            this.section = savedInstanceState.getInt("section");
            this.showFollowConnections = savedInstanceState.getBoolean("showConnectnstedOfFollow");
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state comes first; the arguments are read only on a first creation, when no saved
        // state exists.
        if (savedInstanceState != null) {
            this.section = savedInstanceState.getInt("section");
            this.showFollowConnections = savedInstanceState.getBoolean("showConnectnstedOfFollow");
        } else if (getArguments() != null) {
            this.section = getArguments().getInt("section");
            this.showFollowConnections = getArguments().getBoolean("showConnectnstedOfFollow");
        }

    }

    /**
     * Written under the same keys that onCreate and onActivityCreated read back.
     */
    @Override
    public void onSaveInstanceState(final Bundle state) {
        state.putInt("section", section);
        state.putBoolean("showConnectnstedOfFollow", showFollowConnections);
        super.onSaveInstanceState(state);
    }

    @Override
    public void onRefresh() {
        // The spinner is switched off 100 ms later without waiting for the reload below.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        }, 100);
        // Setting the flag before showEmptyState lets isEditing see it, so the call below reloads
        // instead of only repainting.
        notifySearchTabRefresh(true);
        showEmptyState();

    }

    @Override
    public void showEmptyState() {
        // Without the flag, only a repaint of the same data is queued, 300 ms later; with the flag
        // set, the results are reloaded at once and the flag is cleared.
        if (!isEditing()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            }, 300);

        }
        else {
            refreshResults();
        }
    }


    @Override
    public void onLoaded() {


    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void hideProgress() {
        // Same mark-then-show sequence as onRefresh, which forces a reload, but the spinner is
        // left alone.
        notifySearchTabRefresh(true);
        showEmptyState();
    }


    @Override
    public boolean isEditing() {
        // Reports the per-section refresh flag, not an edit mode; showEmptyState uses it as its
        // reload switch.
        return RefreshFlags.isRefreshMarked(getHostActivity(),
                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_SEARCH_TAB_" + getScrollPosition());

    }

    @Override
    public void onResult(String s, String result) {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {

        // With no parent passed, the layout parameters on the root of fragment_search are not
        // applied to the returned view.
        View v = inflater.inflate(R.layout.fragment_search, null, false);
        layoutManager =  new MyLinearLayoutManager(getActivity());
        swipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.default_green_color);
        swipeRefreshLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) v.findViewById(R.id.search_recycler_view);
        // With change animations off and zero change and move durations, rows update in place
        // without cross-fades when the list reloads.
        QuickActionItemAnimator animator = new QuickActionItemAnimator();
        animator.setSupportsChangeAnimations(false);
        animator.setChangeDuration(0L);
        animator.setMoveDuration(0L);
        recyclerView.setItemAnimator(animator);

        SpaceItemDecoration dec = new SpaceItemDecoration(getActivity(), R.dimen.custom_dim_2dp);
        recyclerView.addItemDecoration(dec);
        recyclerView.setLayoutManager(layoutManager);
        // instantiate adapter
        adapter = new RoomListAdapter(
                getHostActivity(), getScrollPosition(),
                shouldShowFollowConnections(),
                recyclerView, layoutManager, swipeRefreshLayout,
                new OnItemRemoveListener() {
                    // Acts only when the removed row is a Post whose source is a Member and the
                    // section is 2 or 5; it then passes true and this adapter to
                    // getListener().onAttachmentChanged. Other rows and sections are ignored.
                    @Override
                    public void onItemRemoved(Object item, int layoutPosition, int adapterPosition) {
                        if (item == null || !(item instanceof Post)) {
                            return;
                        }

                        Post post = (Post) item;
                        Entity entity = post.getSource();
                        if (entity != null && entity instanceof Member) {
                            if (section == 2 || section == 5) {
                                getListener().onAttachmentChanged(true, adapter);

                            }
                        }
                    }

                    // An expanded post does not navigate: it empties the stored search filter and
                    // starts InviteSharer.inviteFriends. A post with no source, or a tap while the
                    // host's action mode is active, does nothing.
                    @Override
                    public void onItemRangeChanged(Object item, int layoutPosition, int adapterPosition) {
                        if (item == null || !(item instanceof Post)) {
                            return;
                        }
                        Post post = (Post) item;
                        if (post.isExpanded()) {
                            AppPreferences.getBundleV().putString("EXTRA_SEARCH_FILTER", "");
                            InviteSharer.inviteFriends(getHostActivity());
                            return;
                        }
                        Entity entity = post.getSource();
                        if (entity == null) {
                            return;
                        }
                        if (getHostActivity().isActionModeActive()) {
                            return;
                        }
                        // For a Member, section 5 opens a conversation unless the member is the
                        // current user; every other case, including the user's own row in section
                        // 5, opens contact details. For example, another member tapped in section
                        // 2 opens contact details, while a Room opens its conversation with no
                        // member.
                        if (entity instanceof Member) {
                            Member model = (Member) entity;
                            if (!AppPreferences.isCurrentUser(getHostActivity(), model)
                                    && section == 5) {
                                AppUtils.openConversation(getHostActivity(), null, model);
                            } else {
                                AppUtils.openContactDetails(getHostActivity(), model, null);
                            }
                        } else if (entity instanceof Room) {
                            AppUtils.openConversation(getHostActivity(), (Room) entity, null);
                        }

                    }
                },
                navigationListener);
        recyclerView.setAdapter(adapter);
        return v;
    }

}
