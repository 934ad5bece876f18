/*
 * Shows the overview tab of one match in a list, keeping the match object in the fragment's extras
 * under a key built from TAG, "match_" and the match id. newInstance stores the match and its id,
 * onCreate recovers the id, and onCreateView builds the list and adapter. New matches arrive in
 * two ways: by local broadcast while the fragment is resumed, or through showEmptyState, which
 * reloads only when the tab's refresh mark is set and otherwise just redraws. Both routes pass
 * through refreshMatchView and then applyMatchUpdate, which share the dataPending flag so that one
 * incoming match is not set in full twice.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cy.axiasoft.android.football.pandahaus.MatchDetailsActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.MatchDetailsOverviewAdapter;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.QuickActionItemAnimator;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.view.AbstractSerializableFragment;
import cy.axiasoft.android.football.pandahaus.view.MyGridLayoutManager;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;
import cy.axiasoft.android.r360.core.view.R360Application;

public class MatchDetailsOverviewFragment extends AbstractSerializableFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    public static final String TAG = MatchDetailsOverviewFragment.class.getSimpleName();

    private MyGridLayoutManager layoutManager;

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.search_recycler_view)
    RecyclerView search_recycler_view;


    /**
     * Created in onCreateView and null before then, which is why showEmptyState and bindMatch
     * return early and onNetworkReceived checks it.
     */
    MatchDetailsOverviewAdapter adapter;
    /**
     * Read in onCreate from saved state or arguments, and 0 when the key is absent; it is part of
     * the extras key loadMatch reads and the id that broadcast matches must equal.
     */
    private Long matchId;
    /**
     * Set only when newInstance got an id above 0 or saved state holds one; it may stay null and
     * is passed to every adapter.setMatch call.
     */
    private Long matchTeamDiscussionId;
    /**
     * Guards against registering the receiver twice across onResume calls and against
     * unregistering one that was never registered.
     */
    private boolean receiverRegistered = false;

    /**
     * True while the adapter still needs a full setMatch. Each reload in showEmptyState sets it
     * again; refreshMatchView clears it when events or next-scorer predictions change, and
     * applyMatchUpdate clears it after setting the match.
     */
    boolean dataPending = true;

    /**
     * Registered only between onResume and onPause. Matches for another id are dropped. For this
     * match, refreshMatchView runs first, so if it already called setMatch and cleared
     * dataPending, applyMatchUpdate returns without a second setMatch.
     */
    public BroadcastReceiver matchUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getHostActivity() == null) {
                return;
            }

            FutbolMatch match = (FutbolMatch) intent.getSerializableExtra("cy.axiasoft.android.football.pandahaus.service.GetFutbolMatchService.MATCH");
            if (match != null && match.getId().equals(matchId)) {
                refreshMatchView(match);
                applyMatchUpdate(match);
            }
        }
    };

    /**
     * False until the first reload in showEmptyState. That first reload redraws straight from the
     * cached match, and every later one asks MatchDetailsActivity for a fresh match instead.
     */
    boolean hasLoaded = false;


    // sets or clears the refresh mark of this tab
    private void sendRefreshBroadcast(boolean flag) {
        RefreshFlags.setRefreshState(getHostActivity(), flag, "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_MATCH_DETAILS_TAB_0");
    }

    /**
     * Caches the match before the fragment is attached, so loadMatch finds it once onCreate
     * restores the same id from the arguments. A discussion id that is null, 0 or below is left
     * out, so matchTeamDiscussionId then stays null.
     */
    public static MatchDetailsOverviewFragment newInstance(FutbolMatch match, Long matchTeamDiscussionId) {
        MatchDetailsOverviewFragment fragment = new MatchDetailsOverviewFragment();
        fragment.cacheMatch(match);

        Bundle args = new Bundle();
        args.putLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_MATCH_ID", match.getId());
        if (matchTeamDiscussionId != null && matchTeamDiscussionId > 0) {
            args.putLong("matchTeamDiscussionId", matchTeamDiscussionId);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // A failed unregistration is only logged. The flag is still cleared in finally, so onResume
        // registers again next time.
        if (receiverRegistered) {
            try {
                LocalBroadcastManager.getInstance(getHostActivity()).unregisterReceiver(matchUpdateReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                receiverRegistered = false;
            }
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!receiverRegistered) {
            // listen for match update broadcasts to refresh the adapter
            IntentFilter filter = new IntentFilter("cy.axiasoft.android.football.pandahaus.GetFutbolMatchService.MATCH_UPDATE");
            LocalBroadcastManager.getInstance(getHostActivity()).registerReceiver(matchUpdateReceiver, filter);

            receiverRegistered = true;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outstate) {
        // Writes the keys that onCreate and onActivityCreated read back. A null discussion id is
        // skipped and so stays null after restore.
        outstate.putLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_MATCH_ID", matchId);
        if (matchTeamDiscussionId != null) {
            outstate.putLong("matchTeamDiscussionId", matchTeamDiscussionId);
        }

        super.onSaveInstanceState(outstate);
    }

    @Override
    public void onRefresh() {
        // The spinner stops 100 ms later whatever happens below. Setting the refresh mark first
        // makes isEditing, which reads the same key, return true, so showEmptyState takes its
        // reload path instead of only redrawing.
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
        // With no adapter yet nothing happens, and the refresh mark is left set.
        if (adapter == null)
            return;
        // When the tab is not marked, the list is only redrawn 300 ms later from the adapter's
        // current data; hasLoaded and the mark stay untouched.
        if (!isEditing()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            }, 300);
            return;
        }

        // Reopens the pending state so that the next incoming match, from the activity's request
        // or a broadcast, is applied in full by applyMatchUpdate.
        dataPending = true;

        final FutbolMatch match = loadMatch();
        // Example: on the first reload, with hasLoaded false and the cached id equal to matchId,
        // the view redraws at once from the cache. On the second reload hasLoaded is true, so
        // requestMatchUpdate is called and the redraw waits for a later incoming match.
        if (match != null && getHostActivity() != null && getHostActivity() instanceof MatchDetailsActivity
                && hasLoaded) {
            ((MatchDetailsActivity) getHostActivity()).requestMatchUpdate(true, "Overview REFRESH");
        } else if (match != null && getHostActivity() != null && getHostActivity() instanceof MatchDetailsActivity
                && !hasLoaded && match.getId().equals(matchId)) {
            refreshMatchView(match);
            applyMatchUpdate(match);
        }

        // Runs on both branches, and also when the host is not a MatchDetailsActivity or no match
        // is cached. Clearing the mark makes later showEmptyState calls only redraw until
        // something sets it again.
        hasLoaded = true;
        sendRefreshBroadcast(false);
        getHostActivity().invalidateOptionsMenu();
    }

    @Override
    public boolean isEditing() {
        return RefreshFlags.isRefreshMarked(getHostActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_MATCH_DETAILS_TAB_0");
    }

    @Override
    public void onResult(String url, String msg) {

    }

    @Override
    public void onNetworkReceived() {
        // Only sets the mark; the reload itself happens at the next showEmptyState call.
        if (adapter != null && adapter.isReady()) {
            sendRefreshBroadcast(true);
        }
    }

    /**
     * Passes the match to the adapter's favorite update, and does nothing before onCreateView has
     * created the adapter.
     */
    public void bindMatch(FutbolMatch match) {
        if (adapter == null) {
            return;
        }

        adapter.updateMatchFavorite(match);
    }

    /**
     * Needs a created view, a cached match and a non-null incoming match. If the incoming match
     * has changed events or next-scorer predictions compared with the cached one, it replaces the
     * cache and is set in full. Otherwise the adapter only updates in place and dataPending is
     * left as it was.
     */
    public void refreshMatchView(FutbolMatch match) {
        if (!isViewCreated()) {
            return;
        }
        final FutbolMatch localMatch = loadMatch();
        if (localMatch == null) {
            return;
        }

        if (match == null) {
            return;
        }

        if (search_recycler_view != null && adapter != null) {
            if (localMatch.hasEventChanges(match) || localMatch.hasNextScorerPredictionChanges(match)) {
                cacheMatch(match);
                adapter.setMatch(match, matchTeamDiscussionId);
                dataPending = false;
            } else {
                adapter.updateMatch(match);
            }

        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onLoaded() {
    }

    @Override
    public void hideProgress() {
        // Takes the same path as onRefresh without stopping the spinner: set the mark, then
        // reload.
        sendRefreshBroadcast(true);
        showEmptyState();
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    public FutbolMatch loadMatch() {
        // Returns what cacheMatch stored for the current matchId, or null when nothing was cached
        // under that id. For id 42 the key is TAG followed by match_42.
        return getExtra(TAG + "match_" + matchId, FutbolMatch.class);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reads the keys onSaveInstanceState writes. The discussion id stays null if it was never saved.
        if (savedInstanceState != null) {
            //Restore the fragment's state here
            matchId = savedInstanceState.getLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_MATCH_ID");

            if (savedInstanceState.containsKey("matchTeamDiscussionId")) {
                matchTeamDiscussionId = savedInstanceState.getLong("matchTeamDiscussionId");
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    public void cacheMatch(FutbolMatch match) {
        // Uses the match's own id, so loadMatch finds it only when that id equals matchId.
        putExtra(TAG + "match_" + match.getId(), match);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes priority over the creation arguments. Both use the keys written in
        // newInstance and onSaveInstanceState.
        if (savedInstanceState != null) {
            //Restore the fragment's state here
            matchId = savedInstanceState.getLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_MATCH_ID");

            if (savedInstanceState.containsKey("matchTeamDiscussionId")) {
                matchTeamDiscussionId = savedInstanceState.getLong("matchTeamDiscussionId");
            }
        } else {
            if (getArguments() != null) {
                matchId = getArguments().getLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_MATCH_ID");
                if (getArguments().containsKey("matchTeamDiscussionId")) {
                    matchTeamDiscussionId = getArguments().getLong("matchTeamDiscussionId");
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflator, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = inflator.inflate(R.layout.fragment_search, null, false);
        ButterKnife.bind(this, view);


        layoutManager = new MyGridLayoutManager(getActivity(), 1);
        swipeRefreshLayout.setColorSchemeResources(R.color.default_green_color);
        swipeRefreshLayout.setOnRefreshListener(this);

        // Change animation is off and change and move durations are zero, so rows redrawn by
        // setMatch or updateMatch do not animate.
        final QuickActionItemAnimator itemAnimator = new QuickActionItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);
        itemAnimator.setChangeDuration(0);
        itemAnimator.setMoveDuration(0);
        search_recycler_view.setItemAnimator(itemAnimator);

        //Define an ItemDecoration
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect rect,
                                       View view,
                                       RecyclerView parent,
                                       RecyclerView.State state) {
                rect.set(0, 0, 0, 0);//left, top, right, bottom
                super.getItemOffsets(rect, view, parent, state);
                // Zeroes the offsets again after the superclass call, so rows get no spacing
                // whatever the default offsets are.
                rect.set(0, 0, 0, 0);//left, top, right, bottom
            }
        };
        // add the item decoration object to our recycler
        search_recycler_view.addItemDecoration(itemDecoration);
        search_recycler_view.setLayoutManager(layoutManager);

        // Finishing the host does not stop this method; the adapter is still created and the view
        // is still returned.
        if (loadMatch() == null) {
            getHostActivity().finish();
        }

        adapter = new MatchDetailsOverviewAdapter(getHostActivity(), search_recycler_view);
        search_recycler_view.setAdapter(adapter);
        return view;
    }

    /**
     * Does nothing without a cached match or when dataPending is already false. Otherwise the
     * incoming match, or the cached one when it is null, goes to the adapter in full. A non-null
     * match is also stored in the fragment extras and in the application cache under match_ plus
     * its id, without the TAG prefix.
     */
    public void applyMatchUpdate(FutbolMatch match) {
        final FutbolMatch localMatch = loadMatch();
        if (localMatch == null || !dataPending) {
            return;
        }

        if (match != null) {
            cacheMatch(match);
            R360Application.putCached("match_" + match.getId(), match);

            adapter.setMatch(match, matchTeamDiscussionId);
        } else {
            adapter.setMatch(localMatch, matchTeamDiscussionId);
        }

        dataPending = false;
    }
}
