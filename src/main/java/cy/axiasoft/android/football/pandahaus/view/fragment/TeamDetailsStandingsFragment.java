/*
 * Shows the league standings for one team, plus an optional second team, in a pull-to-refresh list
 * inside either a TeamDetailsActivity or a MatchDetailsActivityNew. newInstance stores the teams
 * in the fragment's extras under keys made from TAG, a slot name and the team id, and puts the ids
 * in the arguments so that onCreate can rebuild those keys. A pull-to-refresh asks the host
 * activity to reload the standings and sets a per-tab refresh flag. When showMessageRes is called
 * with a new, higher position, it stops the spinner and then fills the adapter from the host's
 * standings. Tapping a row whose Post source is a FutbolTeam loads that team in up to two steps,
 * caches it and opens TeamDetailsActivity.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cy.axiasoft.android.core.cam.util.SpaceItemDecoration;
import cy.axiasoft.android.football.pandahaus.MatchDetailsActivityNew;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.TeamDetailsActivity;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.QuickActionItemAnimator;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.TeamDetailsStandingsAdapter;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemRangeListener;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.tasks2.TeamLoadTask;
import cy.axiasoft.android.football.pandahaus.tasks2.TeamLoadTask2;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.view.AbstractSerializableFragment;
import cy.axiasoft.android.football.pandahaus.view.FastScrollLinearLayoutManager;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.model.futbol.FutbolTeam;
import cy.axiasoft.android.r360.core.model.futbol.FutbolTeamStandings;
import cy.axiasoft.android.r360.core.view.R360Application;

import java.util.ArrayList;

public class TeamDetailsStandingsFragment extends AbstractSerializableFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    public static final String TAG = TeamDetailsStandingsFragment.class.getSimpleName();
    private Long teamId;
    private Long teamId2;

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    TeamDetailsStandingsAdapter adapter;

    @BindView(R.id.search_recycler_view)
    RecyclerView search_recycler_view;

    /**
     * Stores the pending-refresh state in RefreshFlags under this tab's own key. isEditing reads
     * the same key, so both must use the same string.
     */
    private void setRefreshFlag(boolean refresh) {
        RefreshFlags.setRefreshState(getHostActivity(), refresh, "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_TEAM_DETAILS_TAB_4");
    }

    /**
     * team must not be null because its id is read at once. team2 may be null; then no second id
     * goes into the arguments, and onCreate reads 0 for it through Bundle.getLong's default.
     */
    public static TeamDetailsStandingsFragment newInstance(FutbolBaseTeam team, FutbolBaseTeam team2, ArrayList<FutbolTeamStandings> standings) {
        TeamDetailsStandingsFragment instance = new TeamDetailsStandingsFragment();
        instance.saveCurrentTeam(team);
        instance.saveSecondaryTeam(team2);
        Bundle args = new Bundle();
        args.putLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", team.getAvailebleId());
        if (team2 != null) {
            args.putLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID_2", team2.getAvailebleId());
        }
        instance.setArguments(args);
        return instance;
    }

    /**
     * With an available id of 7, the key is TAG + "_team1_7". getCurrentTeam rebuilds this exact
     * key from teamId.
     */
    private void saveCurrentTeam(FutbolBaseTeam team) {
        putExtra((TAG + "_team1_" + team.getAvailebleId()), team);
    }

    private void saveSecondaryTeam(FutbolBaseTeam team) {
        // A missing second team stores nothing, so getSecondaryTeam will find no team under its
        // key.
        if (team == null) {
            return;
        }
        putExtra((TAG + "_team2_" + team.getAvailebleId()), team);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // Saving both ids lets onCreate and onActivityCreated rebuild the extras keys after the
        // fragment is recreated.
        outState.putLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", teamId);
        outState.putLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID_2", teamId2);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRefresh() {
        if (getHostActivity() != null && getHostActivity() instanceof TeamDetailsActivity) {

            // The spinner is turned on by a post 100 ms later rather than set directly. It stays
            // on until showMessageRes turns it off.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(true);
                }
            }, 100);
            ((TeamDetailsActivity) getHostActivity()).loadStandings(100);

        } else if (getHostActivity() != null && getHostActivity() instanceof MatchDetailsActivityNew) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(true);
                }
            }, 100);
            ((MatchDetailsActivityNew) getHostActivity()).loadStandingsDelayed(100);
        }
        // The flag is set whatever the host type, so isEditing reports true from here on.
        setRefreshFlag(true);
        showEmptyState();
    }

    @Override
    public boolean isEditing() {
        return RefreshFlags.isRefreshSet(getHostActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_TEAM_DETAILS_TAB_4");
    }

    @Override
    public void showEmptyState() {

    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void onLoaded() {
    }

    public void onStringsReceived(String id, String name) {

    }

    private FastScrollLinearLayoutManager layoutManager;

    public FutbolBaseTeam getCurrentTeam() {
        // Finds the team only when teamId matches the id used in newInstance, because the key is
        // rebuilt from it.
        return getExtra(TAG + "_team1_" + teamId, FutbolBaseTeam.class);
    }

    public FutbolBaseTeam getSecondaryTeam() {
        return getExtra(TAG + "_team2_" + teamId2, FutbolBaseTeam.class);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restores the same ids that onCreate already read from saved state.
        if (savedInstanceState != null) {
            teamId = savedInstanceState.getLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID");
            teamId2 = savedInstanceState.getLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID_2");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * The highest position showMessageRes has accepted so far. Because it starts at 0, a first
     * call with 0 or less does nothing.
     */
    int highestScrollPosition = 0;

    @Override
    public void showMessageRes(int pos) {
        // Only react to positions beyond the furthest one already handled
        if (pos <= highestScrollPosition) {
            return;
        }
        highestScrollPosition = pos;
        // A short-lived background thread only posts the spinner stop back onto the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {

                getHostActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });

            }
        }).start();
        // The adapter reload waits for the platform's medium animation time, so it comes after the
        // spinner stops. A host of any other type leaves the adapter unchanged.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {

                if (getHostActivity() != null && getHostActivity() instanceof TeamDetailsActivity) {
                    TeamDetailsActivity activity = (TeamDetailsActivity) getHostActivity();
                    FutbolBaseTeam team1 = getCurrentTeam();
                    FutbolBaseTeam team2 = getSecondaryTeam();
                    ArrayList<FutbolTeamStandings> standings = activity.getStandings();
                    adapter.loadStandings(team1, team2, standings);
                } else if (getHostActivity() != null && getHostActivity() instanceof MatchDetailsActivityNew) {
                    MatchDetailsActivityNew activity = (MatchDetailsActivityNew) getHostActivity();
                    FutbolBaseTeam team1 = getCurrentTeam();
                    FutbolBaseTeam team2 = getSecondaryTeam();
                    ArrayList<FutbolTeamStandings> standings = activity.getStandings();
                    adapter.loadStandings(team1, team2, standings);
                }
            }
        }, getResources().getInteger(android.R.integer.config_mediumAnimTime));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes priority over the arguments. If neither is present, both ids stay
        // null.
        if (savedInstanceState != null) {
            teamId = savedInstanceState.getLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID");
            teamId2 = savedInstanceState.getLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID_2");
        } else {
            if (getArguments() != null) {
                teamId = getArguments().getLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID");
                teamId2 = getArguments().getLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID_2");
            }
        }

    }

    @Override
    public void hideProgress() {
        // Sets the refresh flag like onRefresh, but does not touch the spinner.
        setRefreshFlag(true);
        showEmptyState();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflated without a parent. The ButterKnife bind must run before the bound views below
        // are used.
        View parent = inflater.inflate(R.layout.fragment_standings, null, false);
        ButterKnife.bind(this, parent);
        layoutManager = new FastScrollLinearLayoutManager(getHostActivity());

        swipeRefreshLayout.setColorSchemeResources(R.color.default_green_color);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Change animations are off and move and change durations are zero, so reloaded rows
        // appear without animating.
        QuickActionItemAnimator itemAnimator = new QuickActionItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);
        itemAnimator.setChangeDuration(0L);
        itemAnimator.setMoveDuration(0L);
        search_recycler_view.setItemAnimator(itemAnimator);
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(getActivity(), R.dimen.custom_dim_1dp);
        search_recycler_view.addItemDecoration(itemDecoration);
        search_recycler_view.setLayoutManager(layoutManager);
        // The adapter is created only here, so showMessageRes depends on onCreateView having run
        // first.
        adapter = new TeamDetailsStandingsAdapter(getHostActivity());
        adapter.setListener(new OnItemRangeListener() {
            @Override
            public void onItemRangeChanged(Object object, int itemCount, int orientation) {
                // Only a Post whose source is a FutbolTeam opens anything; every other tapped
                // object is ignored.
                if (object != null) {
                    if (object instanceof Post) {
                        final Post post = (Post) object;
                        if (post.getSource() != null) {
                            if (post.getSource() instanceof FutbolTeam) {
                                final FutbolTeam team = (FutbolTeam) post.getSource();
                                // Load the full team first, then open its details screen
                                final TeamLoadTask teamLoadTask = new TeamLoadTask(getHostActivity(), team.getId(), new TeamLoadTask.TeamCallback() {
                                    @Override
                                    public void onTeamLoaded(final FutbolTeam loadedTeam) {
                                        // The callback can arrive after the fragment is detached,
                                        // and starting an activity from a detached fragment
                                        // throws, so nothing happens then.
                                        if (isAdded()) {
                                            if (loadedTeam != null) {
                                                FutbolBaseTeam team = loadedTeam.getCoreTeam();
                                                if (team == null) {
                                                    team = new FutbolBaseTeam();
                                                }
                                                team.setFutbolTeam(loadedTeam);
                                                team.setExternalId(loadedTeam.getId());
                                                // If the core team has its own id, a second task
                                                // loads the fuller base team and re-attaches the
                                                // loaded team. Otherwise the wrapper is used as it
                                                // is. Either path caches it under "team_" plus its
                                                // available id and opens TeamDetailsActivity with
                                                // request code 59.
                                                if (team.getId() != null) {
                                                    new TeamLoadTask2(getHostActivity(), true, team.getId(), new TeamLoadTask2.TeamCallback() {
                                                        @Override
                                                        public void onTeamLoaded(FutbolBaseTeam team) {
                                                            if (team != null && isAdded()) {
                                                                team.setFutbolTeam(loadedTeam);
                                                                team.setExternalId(loadedTeam.getId());
                                                                R360Application.putCached("team_" + team.getAvailebleId(), team);
                                                                Intent intent = new Intent(getHostActivity(), TeamDetailsActivity.class);
                                                                intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", team.getAvailebleId());
                                                                startActivityForResult(intent, 59);
                                                            }
                                                        }
                                                    }).start();
                                                } else {
                                                    R360Application.putCached("team_" + team.getAvailebleId(), team);
                                                    Intent intent = new Intent(getHostActivity(), TeamDetailsActivity.class);
                                                    intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", team.getAvailebleId());
                                                    startActivityForResult(intent, 59);
                                                }


                                            }
                                        }
                                    }
                                });
                                teamLoadTask.setQuiet(false);
                                teamLoadTask.start();
                            }
                        }
                    }
                }
            }
        });
        search_recycler_view.setAdapter(adapter);
        // The first spinner shows 100 ms after the view is created, before any standings arrive.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        }, 100);
        return parent;
    }

}
