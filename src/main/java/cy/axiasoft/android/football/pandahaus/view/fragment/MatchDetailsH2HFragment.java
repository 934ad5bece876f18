/*
 * Shows head-to-head data for one match in a swipe-to-refresh list. The match object is stored as
 * a fragment extra keyed by its id, and only the id travels through arguments and saved state, so
 * getMatch can find the match again after recreation. Refreshes go through a flag kept on the host
 * activity: onRefresh, hideProgress and onNetworkReceived raise it, and setLoading pushes the
 * match into the adapter only while it is raised, then lowers it.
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

import cy.axiasoft.android.core.cam.util.SpaceItemDecoration;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.MatchDetailsH2HAdapter;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.QuickActionItemAnimator;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemRangeListener;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.view.AbstractSerializableFragment;
import cy.axiasoft.android.football.pandahaus.view.FastScrollLinearLayoutManager;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;

public class MatchDetailsH2HFragment extends AbstractSerializableFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    public static final String TAG = MatchDetailsH2HFragment.class.getSimpleName();

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.search_recycler_view)
    RecyclerView search_recycler_view;

    private Long matchId;

    private FastScrollLinearLayoutManager layoutManager;

    MatchDetailsH2HAdapter adapter;

    /**
     * Writes the flag under the same key isEditing reads, so raising it arms the next setLoading
     * call and lowering it disarms it.
     */
    private void setRefreshRequested(boolean requested){
        RefreshFlags.setRefreshState(getHostActivity(), requested, "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_MATCH_DETAILS_TAB_3");
    }

    @Override
    public void onResult(String s, String s2) {

    }

    /**
     * The match goes into the extras store and only its id into the arguments; onCreate reads the
     * id back and getMatch rebuilds the extras key from it, so both depend on the same id.
     */
    public static MatchDetailsH2HFragment newInstance(FutbolMatch match) {
        MatchDetailsH2HFragment f = new MatchDetailsH2HFragment();
        f.putMatch(match);

        Bundle args = new Bundle();
        args.putLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_MATCH_ID", match.getId());
        f.setArguments(args);
        return f;
    }

    private void putMatch(FutbolMatch match){
        putExtra(TAG + "match_" + match.getId(), match);
    }

    // region Menu Methods
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
    // endregion

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keeps the id across recreation; onCreate and onActivityCreated both prefer this saved
        // value over the original arguments.
        outState.putLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_MATCH_ID", matchId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean isEmpty() {
        // Reports content regardless of what the adapter holds.
        return false;
    }

    @Override
    public void setLoading(boolean isLoading) {
        // The isLoading argument is not read; work happens only once the view has built the
        // adapter and the refresh flag is raised, so repeated calls do nothing until the flag is
        // raised again.
        if (adapter == null || !isEditing()) return;

        FutbolMatch match = getMatch();
        if (match == null) {
            // With no stored match there is nothing to show, so the host activity is closed.
            getHostActivity().finish();
            return;
        }

        adapter.setMatch(match);

        // Lowering the flag consumes the request, and the menu is rebuilt for the new data.
        setRefreshRequested(false);
        getHostActivity().invalidateOptionsMenu();
    }

    // region View Methods
    @Override
    public void onRefresh() {

        // The spinner is dismissed after 100 ms whether or not the reload below did anything.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        }, 100);

        // Raising the flag first is required, because showEmptyState calls setLoading, which
        // returns early unless isEditing sees it: pull down, flag true, setLoading pushes the
        // match, flag back to false.
        setRefreshRequested(true);
        showEmptyState();
    }

    @Override
    public void showEmptyState() {

        setLoading(false);
    }

    @Override
    public boolean isEditing() {
        // True while a refresh is requested.
        return RefreshFlags.isRefreshSet(getHostActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_MATCH_DETAILS_TAB_3");
    }
    // endregion

    @Override
    public void onNetworkReceived() {
        // Only raises the flag when the adapter says it can load; the reload itself waits for the
        // next setLoading call.
        if (adapter != null && adapter.isLoadable()) {
            setRefreshRequested(true);
        }
    }

    public FutbolMatch getMatch() {
        // Returns null when no extra was stored under the key built from the current id.
        return getExtra(TAG + "match_" + matchId, FutbolMatch.class);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            matchId = savedInstanceState.getLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_MATCH_ID");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Saved state wins over arguments, so an id restored after recreation is used even
            // when arguments are present.
            matchId = savedInstanceState.getLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_MATCH_ID");
        } else if (getArguments() != null) {
            matchId = getArguments().getLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_MATCH_ID");
        }

    }



    @Override
    public void onLoaded() {

    }

    @Override
    public void hideProgress() {

        // Takes the same path as onRefresh, without the delayed spinner reset.
        setRefreshRequested(true);
        showEmptyState();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout params from the container are not applied.
        View rootView = inflater.inflate(R.layout.fragment_h2h, null, false);

        ButterKnife.bind(this, rootView);

        layoutManager = new FastScrollLinearLayoutManager(getHostActivity());

        swipeRefreshLayout.setColorSchemeResources(R.color.default_green_color);

        swipeRefreshLayout.setOnRefreshListener(this);
        QuickActionItemAnimator animator = new QuickActionItemAnimator();
        // Change animations are off and change and move durations are zero, so adapter updates
        // redraw rows in place without cross-fades.
        animator.setSupportsChangeAnimations(false);

        // Set animation and recyclerview behaviors
        animator.setChangeDuration(0);
        animator.setMoveDuration(0);
        search_recycler_view.setItemAnimator(animator);

        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(getContext(),
                R.dimen.custom_dim_1dp);

        search_recycler_view.addItemDecoration(itemDecoration);

        search_recycler_view.setLayoutManager(layoutManager);

        adapter = new MatchDetailsH2HAdapter(getHostActivity(), swipeRefreshLayout);

        adapter.setListener(new OnItemRangeListener() {
            @Override
            public void onItemRangeChanged(Object object, int position, int itemCount) {
            }
        });

        search_recycler_view.setAdapter(adapter);

        FutbolMatch match = getMatch();
        // The activity is closed when the match is missing, but the view is still returned to the
        // caller.
        if (match == null) {
            getHostActivity().finish();
        }

        return rootView;
    }



    @Override
    public void onClick(View v) {

    }
}
