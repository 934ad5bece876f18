/*
 * Shows the standings for one match's two teams in a pull-to-refresh list, and opens a team's
 * details screen when a team row is tapped. newInstance stores the match and both teams through
 * putExtra, under keys made of TAG, a fixed part and the match id, and it puts the id into the
 * arguments. onCreate reads the id back, and getMatch, getHomeTeam and getAwayTeam rebuild the
 * same keys to fetch the objects. A rebuild of the list is gated by a refresh flag kept through
 * RefreshFlags for the host activity under a fixed key: hideProgress and onRefresh set it, and
 * setLoading only works while it is set, then clears it.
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
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.TeamDetailsActivity;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.MatchDetailsStandingsAdapter;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.QuickActionItemAnimator;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemRangeListener;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.tasks2.TeamLoadTask;
import cy.axiasoft.android.football.pandahaus.tasks2.TeamLoadTask2;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.view.AbstractSerializableFragment;
import cy.axiasoft.android.football.pandahaus.view.FastScrollLinearLayoutManager;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;
import cy.axiasoft.android.r360.core.model.futbol.FutbolTeam;
import cy.axiasoft.android.r360.core.view.R360Application;

/**
 * Serves as its own swipe-refresh listener; its onClick is empty, so row taps arrive through the
 * adapter's item listener set in onCreateView.
 */
public class MatchDetailsStandingsFragment  extends AbstractSerializableFragment implements  SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Prefix of every extra key, so for match 42 the match is stored under
     * "MatchDetailsStandingsFragmentmatch_42".
     */
    public static final String TAG = MatchDetailsStandingsFragment.class.getSimpleName();

    private FastScrollLinearLayoutManager layoutManager;

    @BindView(R.id.search_recycler_view) RecyclerView search_recycler_view;
    @BindView(R.id.swipeRefreshLayout) SwipeRefreshLayout swipeRefreshLayout;

    MatchDetailsStandingsAdapter adapter;

    /**
     * Writes the same key that isEditing reads; true marks the list for a rebuild, and false
     * clears the mark once setLoading has rebuilt it.
     */
    private void setRefreshFlag(boolean val) {
        RefreshFlags.setRefreshState(getHostActivity(), val, "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_MATCH_DETAILS_TAB_5");
    }

    /**
     * Set in onCreate from saved state or arguments; if neither is present it stays null, and the
     * getters then build keys ending in "null".
     */
    private Long matchId;

    /**
     * Calls match.getId, so match must not be null; team 1 is stored as the home team and team 2
     * as the away team, keyed by the match id so that instances for different matches use
     * different keys.
     */
    public static MatchDetailsStandingsFragment newInstance(FutbolBaseTeam futbolTeam1, FutbolBaseTeam futbolTeam2, FutbolMatch match) {
        MatchDetailsStandingsFragment frag = new MatchDetailsStandingsFragment();
        frag.saveMatchArgument(match);
        frag.saveHomeTeamArgument(match, futbolTeam1);
        frag.saveAwayTeamArgument(match, futbolTeam2);

        Bundle args = new Bundle();
        // The id also travels in the arguments because onCreate needs it to rebuild the extra keys
        // after the fragment is recreated.
        args.putLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_MATCH_ID", match.getId());
        frag.setArguments(args);
        return frag;
    }

    private void saveMatchArgument(FutbolMatch match) {
        String matchParam = TAG + "match_" + match.getId();
        putExtra(matchParam, match);
    }

    private void saveHomeTeamArgument(FutbolMatch match, FutbolBaseTeam futbolTeam) {
        String teamParam = TAG + "match_team_1_" + match.getId();
        putExtra(teamParam, futbolTeam);
    }

    private void saveAwayTeamArgument(FutbolMatch match, FutbolBaseTeam futbolTeam) {
        String teamParam = TAG + "match_team_2_" + match.getId();
        putExtra(teamParam, futbolTeam);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // matchId is read back from this same key in onActivityCreated and onCreate.
        outState.putLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_MATCH_ID", matchId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void hideProgress() {
        // Marks the flag first so that the following setLoading call passes its isEditing check
        // and rebuilds the list.
        setRefreshFlag(true);
        showEmptyState();
    }

    @Override
    public void showEmptyState() {
        setLoading(false);
    }

    @Override
    public void setLoading(boolean val) {
        // Before onCreateView the adapter does not exist, and without the refresh mark there is
        // nothing to redo, so in both cases the call returns at once.
        if (adapter == null) return;
        if (!isEditing()) return;

        FutbolMatch match = getMatch();
        // Without the stored match there are no standings to show, so the host activity is closed.
        if (match == null) {
            getHostActivity().finish();
            return;
        }
        FutbolBaseTeam baseTeam1 = getHomeTeam();
        FutbolBaseTeam baseTeam2 = getAwayTeam();

        // An absent away team is passed to the adapter as null.
        adapter.setTeams(match, baseTeam1.getFutbolTeam(), baseTeam2 == null ? null : baseTeam2.getFutbolTeam());
        // Cleared only after the adapter has the teams, so a later call does nothing until
        // hideProgress or onRefresh marks the list again.
        setRefreshFlag(false);
        getHostActivity().invalidateOptionsMenu();
    }

    @Override
    public void onRefresh() {
        // The spinner is hidden 100 ms later through a Handler on the calling thread's looper,
        // while the rebuild below runs at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        }, 100);

        setRefreshFlag(true);
        showEmptyState();
    }

    @Override
    public void onResult(String action, String message) {

    }

    @Override
    public boolean isEditing() {
        // Reports the refresh mark, which setLoading uses as its gate.
        return RefreshFlags.isRefreshMarked(getHostActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_MATCH_DETAILS_TAB_5");
    }

    public FutbolMatch getMatch() {
        // The key format must match saveMatchArgument, otherwise the lookup reads a different
        // extra.
        String matchId = TAG + "match_" + this.matchId;
        return getExtra(matchId, FutbolMatch.class);
    }

    public FutbolBaseTeam getHomeTeam() {
        String key = TAG + "match_team_1_" + matchId;
        return getExtra(key, FutbolBaseTeam.class);
    }

    public FutbolBaseTeam getAwayTeam() {
        String key = TAG + "match_team_2_" + matchId;
        return getExtra(key, FutbolBaseTeam.class);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reads the same saved id that onCreate already restored; without saved state, matchId
        // keeps its value from onCreate.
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

        // Saved state is checked before the arguments; both carry the id under the same key.
        if (savedInstanceState != null) {
            matchId = savedInstanceState.getLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_MATCH_ID");
        } else if (getArguments() != null) {
            matchId = getArguments().getLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_MATCH_ID");
        }
    }
    @Override
    public void onClick(View v) {

    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_standings, null, false);
        ButterKnife.bind(this, view);

        layoutManager = new FastScrollLinearLayoutManager(getHostActivity());

        swipeRefreshLayout.setColorSchemeResources(R.color.default_green_color);
        swipeRefreshLayout.setOnRefreshListener(this);

        // Change animations are disabled and the change and move durations are zero, so adapter
        // updates replace rows without visible animation.
        QuickActionItemAnimator animator = new QuickActionItemAnimator();
        animator.setSupportsChangeAnimations(false);
        animator.setChangeDuration(0);
        animator.setMoveDuration(0);
        search_recycler_view.setItemAnimator(animator);

        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(getActivity(), R.dimen.custom_dim_1dp);
        search_recycler_view.addItemDecoration(itemDecoration);
        search_recycler_view.setLayoutManager(layoutManager);

        adapter = new MatchDetailsStandingsAdapter(getHostActivity(), swipeRefreshLayout);
        // The adapter reports row taps through this listener; only a Post whose source is a
        // FutbolTeam leads anywhere, and the two position arguments are ignored.
        adapter.setItemClickListener(new OnItemRangeListener() {
            @Override
            public void onItemRangeChanged(Object item, int positionStart, int itemCount) {
                Post post = null;
                FutbolTeam team = null;
                if (item != null && item instanceof Post) {
                    post = (Post) item;
                    if (post.getSource() != null && post.getSource() instanceof FutbolTeam) {
                        team = (FutbolTeam) post.getSource();

                        // Load the tapped team, then open its details screen
                        TeamLoadTask task = new TeamLoadTask(getHostActivity(), team.getId(), new TeamLoadTask.TeamCallback() {
                            @Override
                            public void onTeamLoaded(final FutbolTeam futbolTeam) {
                                // The callback may run after the fragment was detached; a null
                                // team also ends the flow without opening anything.
                                if (!isAdded()) return;
                                if (futbolTeam == null) return;

                                // When the loaded team has no core team an empty one is created;
                                // either way it is linked to the loaded team and takes the loaded
                                // team's id as its external id.
                                FutbolBaseTeam coreTeam = futbolTeam.getCoreTeam();
                                if (coreTeam == null) {
                                    coreTeam = new FutbolBaseTeam();
                                }
                                coreTeam.setFutbolTeam(futbolTeam);
                                coreTeam.setExternalId(futbolTeam.getId());

                                // A core team with an id is first fetched in full through
                                // TeamLoadTask2 and opened once that returns; one without an id is
                                // opened directly from the object built above.
                                if (coreTeam.getId() != null) {
                                    new TeamLoadTask2(getHostActivity(), true, coreTeam.getId(), new TeamLoadTask2.TeamCallback() {
                                        @Override
                                        public void onTeamLoaded(FutbolBaseTeam futbolTeam2) {

                                            if (futbolTeam2 != null) {
                                                // A null result or a missing host activity ends the
                                                // flow without opening the screen.
                                                if (getHostActivity() == null) return;

                                                futbolTeam2.setFutbolTeam(futbolTeam);
                                                futbolTeam2.setExternalId(futbolTeam.getId());
                                                // The team is cached under "team_" plus
                                                // getAvailebleId, and the same id goes into the
                                                // intent, so an id of 17 gives the key "team_17" and
                                                // the extra 17.
                                                R360Application.putCached("team_" + futbolTeam2.getAvailebleId(), futbolTeam2);

                                                Intent i = new Intent(getHostActivity(), TeamDetailsActivity.class);
                                                i.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", futbolTeam2.getAvailebleId());
                                                startActivityForResult(i, 59);
                                            }
                                        }
                                    }).start();
                                } else {
                                    // Same caching and intent as the TeamLoadTask2 branch, but
                                    // using the core team built locally.
                                    R360Application.putCached("team_" + coreTeam.getAvailebleId(), coreTeam);
                                    Intent i = new Intent(getHostActivity(), TeamDetailsActivity.class);
                                    i.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", coreTeam.getAvailebleId());
                                    startActivityForResult(i, 59);
                                }
                            }
                        });
                        task.setQuiet(false);
                        task.start();
                    }
                }
            }
        });

        search_recycler_view.setAdapter(adapter);
        return view;
    }

    @Override
    public boolean isEmpty() {
        // Always false, so this list never reports itself as empty.
        return false;
    }

    @Override
    public void onLoaded() {

    }
}
