/*
 * Shows a league's top scorers in a swipe-to-refresh list whose adapter is handed the list, the
 * spinner and the layout manager. The league object is stored with putExtra under a key built from
 * the class tag and the league id. The id itself goes through the arguments and the saved state,
 * so getLeague can rebuild that key. A shared refresh flag under the tab-2 key gates reloading:
 * swipes, forceRefresh and network arrival set it, while setLoading, reached through refresh on
 * each resume, applies it only when set and then clears it.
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

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.LeagueTopScorersAdapter;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.QuickActionItemAnimator;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.SpacingItemDecoration2;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.view.AbstractSerializableFragment;
import cy.axiasoft.android.football.pandahaus.view.FastScrollLinearLayoutManager;
import cy.axiasoft.android.r360.core.model.futbol.FutbolLeague;

public class LeagueDetailsTopScorersFragment extends AbstractSerializableFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    public static final String TAG = LeagueDetailsTopScorersFragment.class.getSimpleName();

    @BindView(R.id.search_recycler_view)
    RecyclerView search_recycler_view;

    private FastScrollLinearLayoutManager layoutManager;

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    LeagueTopScorersAdapter adapter;

    private Long leagueId;

    /**
     * Reads a string stored under the class tag in a bundle from AppPreferences; setLoading passes
     * it to the adapter with the league.
     */
    private String getSavedState() {
        return AppPreferences.getBundleU().getString(TAG);
    }

    private void broadcastRefresh(boolean needsRefresh) {
        RefreshFlags.setRefreshState(requireActivity(), needsRefresh, "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_LEAGUE_DETAILS_TAB_2");
    }

    public static LeagueDetailsTopScorersFragment newInstance(FutbolLeague league) {
        LeagueDetailsTopScorersFragment fragment = new LeagueDetailsTopScorersFragment();
        // Uses the same id that goes into the arguments, since getLeague rebuilds the key from
        // leagueId: id 7 gives the tag followed by _league_7.
        fragment.cacheLeague(league);

        Bundle extra = new Bundle();
        extra.putLong("cy.axiasoft.android.r360.core.model.EXTRA_LEAGUE_ID", league.getId());
        fragment.setArguments(extra);

        return fragment;
    }

    private void cacheLeague(FutbolLeague league) {
        putExtra(TAG + "_league_" + league.getId(), league);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each return to the foreground tries a refresh, which does nothing unless the tab-2 flag
        // was set in the meantime.
        refresh();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putLong("cy.axiasoft.android.r360.core.model.EXTRA_LEAGUE_ID", leagueId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void setLoading(boolean loading) {
        // Without a view the adapter is null, and without a pending flag there is nothing to
        // apply; both cases return before touching the league.
        if (adapter == null || !isEditing())
            return;

        FutbolLeague league = getLeague();
        adapter.setLeague(league, getSavedState());

        // Clearing the flag makes the next refresh a no-op until something sets it again. After a
        // swipe, the first setLoading reloads and the following onResume returns at the check
        // above.
        broadcastRefresh(false);

        // Lets the host rebuild its options menu after the reload.
        requireActivity().invalidateOptionsMenu();
    }

    @Override
    public void onRefresh() {
        // The spinner is switched off after 100 ms, not on.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        }, 100L);

        // Setting the flag before refresh makes the isEditing check in setLoading pass, so a swipe
        // reloads the adapter right away.
        broadcastRefresh(true);
        refresh();
    }

    @Override
    public void refresh() {
        setLoading(false);
    }

    @Override
    public boolean isEditing() {
        return RefreshFlags.isRefreshMarked(requireActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_LEAGUE_DETAILS_TAB_2");
    }

    @Override
    public void onLoaded() {

    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void onNetworkReceived() {
        // Only sets the flag, and only if the adapter reports more to load; the reload waits for
        // the next refresh, such as onResume.
        if (adapter != null && adapter.canLoadMore())
            broadcastRefresh(true);
    }

    public FutbolLeague getLeague() {
        // Returns whatever was cached for the current leagueId, so a different or missing id finds
        // no league.
        return getExtra(TAG + "_league_" + leagueId, FutbolLeague.class);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            leagueId = savedInstanceState.getLong("cy.axiasoft.android.r360.core.model.EXTRA_LEAGUE_ID");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // Saved state takes priority over the arguments.
            leagueId = savedInstanceState.getLong("cy.axiasoft.android.r360.core.model.EXTRA_LEAGUE_ID");
        } else if (getArguments() != null) {
            leagueId = getArguments().getLong("cy.axiasoft.android.r360.core.model.EXTRA_LEAGUE_ID");
        }
    }

    public void forceRefresh() {
        broadcastRefresh(true);
        refresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_search, null, false);

        ButterKnife.bind(this, v);

        layoutManager = new FastScrollLinearLayoutManager(requireActivity());
        // The layout manager is given the list before it is attached to it below.
        layoutManager.setRecyclerView(search_recycler_view);

        swipeRefreshLayout.setColorSchemeResources(R.color.default_green_color);
        swipeRefreshLayout.setOnRefreshListener(LeagueDetailsTopScorersFragment.this);

        QuickActionItemAnimator quickActionItemAnimator = new QuickActionItemAnimator();
        // Change animations are off and change and move durations are zero, so rows update in
        // place.
        quickActionItemAnimator.setSupportsChangeAnimations(false);
        quickActionItemAnimator.setChangeDuration(0L);//addDuration
        quickActionItemAnimator.setMoveDuration(0L);//removeDuration

        search_recycler_view.setItemAnimator(quickActionItemAnimator);

        int spacing = getResources().getDimensionPixelSize(R.dimen.custom_dim_1dp);
        SpacingItemDecoration2 spacingItemDecoration2 = new SpacingItemDecoration2(0, 0, 0, spacing);
        search_recycler_view.addItemDecoration(spacingItemDecoration2);

        search_recycler_view.setLayoutManager(layoutManager);

        // The adapter receives the list, the spinner and the layout manager, so it is built only
        // after all three are set up.
        adapter = new LeagueTopScorersAdapter(getHostActivity(), search_recycler_view, swipeRefreshLayout, layoutManager);
        search_recycler_view.setAdapter(adapter);

        return v;
    }

    @Override
    public void onResult(String requestId, String resultId) {

    }

    @Override
    public void onClick(View v) {

    }
}
