/*
 * Shows a team overview in a list whose adapter receives the team only when the tab-0
 * pending-refresh flag is set. Swipe-to-refresh, hideProgress and refresh set or act on that flag
 * through showEmptyState, which calls setLoading. setLoading then hands the adapter the stored
 * team, clears the flag and rebuilds the options menu. A network notice only marks the flag when
 * the adapter is in its warn state, leaving the update to the next trigger. The team is kept as an
 * extra keyed by TAG and team id and read back through teamId.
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

import butterknife.BindView;
import butterknife.ButterKnife;

import cy.axiasoft.android.core.cam.util.SpaceItemDecoration;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.QuickActionItemAnimator;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.TeamManagementOverviewAdapter;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.view.AbstractSerializableFragment;
import cy.axiasoft.android.football.pandahaus.view.MyGridLayoutManager;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;

public class TeamManagementOverviewFragment extends AbstractSerializableFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    public final static String TAG = TeamManagementOverviewFragment.class.getSimpleName();
    TeamManagementOverviewAdapter adapter;
    private Long teamId;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.search_recycler_view)
    RecyclerView search_recycler_view;

    public TeamManagementOverviewFragment() {
    }

    private MyGridLayoutManager layoutManager;

    /**
     * The fixed "_TAB_0" key is the same one a followers fragment with section 0 would use, so the
     * two would share one flag.
     */
    private void setRefreshPending(boolean value) {
        RefreshFlags.setRefreshState(getHostActivity(), value,
                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_TEAM_MANAGEMENT_TAB_0");
    }

    /**
     * Takes no section and stores no section argument, unlike the followers fragment.
     */
    public static TeamManagementOverviewFragment newInstance(FutbolBaseTeam team) {
        TeamManagementOverviewFragment instance = new TeamManagementOverviewFragment();
        instance.saveTeam(team);
        Bundle args = new Bundle();
        args.putLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", team.getAvailebleId());
        instance.setArguments(args);
        return instance;
    }

    private void saveTeam(FutbolBaseTeam team) {
        putExtra(TAG + "_team_" + team.getAvailebleId(), team);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Lets onCreate rebuild the extras key after recreation.
        outState.putLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", teamId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void setLoading(boolean loading) {
        // The loading argument is ignored; the team is passed to the adapter only when the flag is
        // pending.
        if (adapter != null && isEditing()) {
            final FutbolBaseTeam team = getTeam();

            adapter.setTeam(team);


            // reset the pending refresh flag
            setRefreshPending(false);
            getHostActivity().invalidateOptionsMenu();

        }
    }

    @Override
    public void onRefresh() {
        // The spinner is hidden after 100 ms, separately from the update.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        }, 100);
        setRefreshPending(true);
        showEmptyState();
    }

    @Override
    public void showEmptyState() {
        setLoading(false);
    }

    /** The host's refresh (TeamManagementActivity) goes the same way: a pending update is applied. */
    @Override
    public void refresh() {
        showEmptyState();
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public boolean isEditing() {
        return RefreshFlags.isRefreshSet(getHostActivity(),
                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_TEAM_MANAGEMENT_TAB_0");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            teamId = savedInstanceState.getLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID");
        }
    }

    public FutbolBaseTeam getTeam() {
        return getExtra(TAG + "_team_" + teamId, FutbolBaseTeam.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state takes priority over the arguments from newInstance.
        if (savedInstanceState != null) {
            teamId = savedInstanceState.getLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID");
        } else if (getArguments() != null) {

            teamId = getArguments().getLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID");
        }
    }

    @Override
    public void hideProgress() {
        setRefreshPending(true);
        showEmptyState();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Reuses the search layout; its ids must include the two bound views.
        final View view = inflater.inflate(R.layout.fragment_search, null, false);
        ButterKnife.bind(this, view);
        layoutManager = new MyGridLayoutManager(getActivity(), 1);

        swipeRefreshLayout.setColorSchemeResources(R.color.default_green_color);
        swipeRefreshLayout.setOnRefreshListener(this);
        QuickActionItemAnimator animator = new QuickActionItemAnimator();
        animator.setSupportsChangeAnimations(false);
        animator.setChangeDuration(0l);
        animator.setMoveDuration(0l);
        search_recycler_view.setItemAnimator(animator);

        SpaceItemDecoration decoration = new SpaceItemDecoration(getActivity(), R.dimen.custom_dim_1dp);

        search_recycler_view.addItemDecoration(decoration);
        search_recycler_view.setLayoutManager(layoutManager);
        // The adapter gets the refresh layout, but not the list or layout manager.
        adapter = new TeamManagementOverviewAdapter(getHostActivity(), swipeRefreshLayout);
        search_recycler_view.setAdapter(adapter);

        onDominantColorChanged();
        return view;
    }

    @Override
    protected void onDominantColorChanged() {

        // Posting delays refreshDisplay until the current message finishes, so a call from
        // onCreateView runs after the view has been returned.
        new Handler().post(new Runnable() {
            @Override
            public void run() {

                if (adapter != null) {
                    adapter.refreshDisplay();
                }
            }
        });

    }

    @Override
    public void onNetworkReceived() {

        // Only marks the update as pending; nothing reloads until a later refresh, hideProgress or
        // swipe calls setLoading.
        if (adapter != null && adapter.isWarnState()) {
            setRefreshPending(true);
        }

    }

    @Override
    public void onResult(final String key, String value) {

    }

    @Override
    public void onLoaded() {

    }

    @Override
    public void onClick(View v) {
    }


}
