/*
 * Shows the predictions tab of one match in a list, reading the match from the fragment's extras
 * under TAG, "match_" and the id that newInstance stores and onCreate restores. A reload happens
 * only when the tab's refresh mark is set. onRefresh and hideProgress set the mark and call
 * showEmptyState, which goes through setLoading to hand the cached match to the adapter and clear
 * the mark. onNetworkReceived only sets the mark. Clicks on three view ids either open web pages
 * in a custom tab or start PredictionsActivity.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import android.app.Activity;
import android.content.Intent;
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
import cy.axiasoft.android.football.pandahaus.PredictionsActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.MatchDetailsPredictionsAdapter;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.QuickActionItemAnimator;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.view.AbstractSerializableFragment;
import cy.axiasoft.android.football.pandahaus.view.FastScrollLinearLayoutManager;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;

public class MatchDetailsPredictionsFragment extends AbstractSerializableFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    public static final String TAG = MatchDetailsPredictionsFragment.class.getSimpleName();

    private FastScrollLinearLayoutManager layoutManager;

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.search_recycler_view)
    RecyclerView search_recycler_view;


    /**
     * Created in onCreateView. While it is null, setLoading returns early and the posted
     * openTeamScreen call is skipped.
     */
    MatchDetailsPredictionsAdapter adapter;
    /**
     * Read in onCreate from saved state or arguments, and 0 when the key is absent; it forms the
     * extras key that loadMatch reads.
     */
    private Long matchId;


    // sets or clears the refresh mark of this tab
    private void sendRefreshBroadcast(boolean flag) {
        RefreshFlags.setRefreshState(getHostActivity(), flag, "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_MATCH_DETAILS_TAB_4");
    }

    /**
     * Stores the match before attachment. storeMatch is called nowhere else in this class, so
     * every reload shows this same match object.
     */
    public static MatchDetailsPredictionsFragment newInstance(FutbolMatch match) {
        MatchDetailsPredictionsFragment fragment = new MatchDetailsPredictionsFragment();
        fragment.storeMatch(match);

        Bundle args = new Bundle();
        args.putLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_MATCH_ID", match.getId());
        fragment.setArguments(args);
        return fragment;
    }

    private void storeMatch(FutbolMatch match) {
        putExtra(TAG + "match_" + match.getId(), match);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outstate) {
        // Only the id is saved; the match itself stays in the extras under the key built from that
        // id.
        outstate.putLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_MATCH_ID", matchId);

        super.onSaveInstanceState(outstate);
    }

    @Override
    public void setLoading(boolean loadingState) {
        if (adapter == null) {
            return;
        }

        if (isEditing()) {
            final FutbolMatch match = loadMatch();
            if (match == null) {
                getHostActivity().finish();
                return;
            }
            adapter.setMatch(match, true);
            sendRefreshBroadcast(false);
            getHostActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void onRefresh() {
        // The spinner stops after 100 ms. The mark is set first so that setLoading, reached
        // through showEmptyState, passes its isEditing check.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        }, 100);
        sendRefreshBroadcast(true);
        showEmptyState();
    }

    @Override
    public void showEmptyState() {
        setLoading(false);
    }

    @Override
    public boolean isEditing() {
        return RefreshFlags.isRefreshMarked(getHostActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_MATCH_DETAILS_TAB_4");
    }


    @Override
    protected void onDominantColorChanged() {
        // Posted rather than called directly, so when onCreateView calls this, openTeamScreen runs
        // on a later pass of the main thread's loop, after the view has been returned.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    adapter.openTeamScreen();
                }
            }
        });
    }

    @Override
    public void onResult(String url, String msg) {

    }

    @Override
    public void onNetworkReceived() {
        // Only marks the tab; nothing reloads until showEmptyState or setLoading runs next.
        if (adapter != null && adapter.isSupportedFeature()) {
            sendRefreshBroadcast(true);
        }
    }

    @Override
    public void onLoaded() {
    }

    @Override
    public void hideProgress() {
        sendRefreshBroadcast(true);
        showEmptyState();
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    public FutbolMatch loadMatch() {
        return getExtra(TAG + "match_" + matchId, FutbolMatch.class);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            //Restore the fragment's state here
            matchId = savedInstanceState.getLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_MATCH_ID");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onClick(View view) {
        // Clicks from any other view id are ignored.
        if (view.getId() == R.id.leaderboard) {
            AppUtils.openUrlInCustomTab(getHostActivity(), "http://leaderboard.clubscores.example/leaderboard");
        } else if (view.getId() == R.id.predictions) {
            Intent predictionsIntent = new Intent(getContext(), PredictionsActivity.class);
            predictionsIntent.putExtra("currentItem", 0);
            startActivity(predictionsIntent);
        } else if (view.getId() == R.id.predictions_leaderboard) {
            AppUtils.openUrlInCustomTab(getHostActivity(), "http://store.clubshop.example");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            //Restore the fragment's state here
            matchId = savedInstanceState.getLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_MATCH_ID");

        } else {
            if (getArguments() != null) {
                matchId = getArguments().getLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_MATCH_ID");
            }

        }
    }


    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = inflator.inflate(R.layout.fragment_predictions, null, false);
        ButterKnife.bind(this, view);

        layoutManager = new FastScrollLinearLayoutManager(getHostActivity());
        swipeRefreshLayout.setColorSchemeResources(R.color.default_green_color);
        swipeRefreshLayout.setOnRefreshListener(this);

        final QuickActionItemAnimator itemAnimator = new QuickActionItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);
        itemAnimator.setChangeDuration(0);
        itemAnimator.setMoveDuration(0);
        search_recycler_view.setItemAnimator(itemAnimator);

        // Adds spacing between rows from the custom_dim_1dp dimension resource, unlike the
        // overview tab, whose offsets are zero.
        SpaceItemDecoration decoration = new SpaceItemDecoration(getActivity(),
                R.dimen.custom_dim_1dp);
        search_recycler_view.addItemDecoration(decoration);
        search_recycler_view.setLayoutManager(layoutManager);

        // Besides the list it is attached to, the adapter also gets the swipe layout.
        adapter = new MatchDetailsPredictionsAdapter(getHostActivity(), search_recycler_view, swipeRefreshLayout);
        search_recycler_view.setAdapter(adapter);

        // As in the overview tab, finishing the host does not stop this method; the adapter is
        // already set and the view is still returned.
        if (loadMatch() == null) {
            getHostActivity().finish();
        }

        // Runs on every view creation, so openTeamScreen is posted again after each new bind.
        onDominantColorChanged();
        return view;
    }
}
