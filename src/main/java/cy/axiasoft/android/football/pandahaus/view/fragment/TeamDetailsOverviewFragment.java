/*
 * Builds a team's overview as a list of mixed items: the coach, a match and standings rows, each
 * wrapped in a Post, inside a pull-to-refresh RecyclerView. As in the fixtures tab, newInstance
 * stores the team under an id-based key and getTeam reads it back using the restored teamId. A
 * swipe asks the TeamDetailsActivity or MatchDetailsActivityNew host to reload and marks the tab-1
 * refresh flag. The host then calls showMessageRes, which stops the spinner and, after a medium
 * animation delay, rebuilds the whole item list from the host's data. Placeholder items keep a
 * match slot and a standings slot present even when the host has none.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import android.app.Activity;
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
import cy.axiasoft.android.football.pandahaus.adapter.recycler.TeamDetailsOverviewAdapter;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.view.AbstractSerializableFragment;
import cy.axiasoft.android.football.pandahaus.view.MyGridLayoutManager;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;
import cy.axiasoft.android.r360.core.model.futbol.FutbolTeamStandingsData;

import java.util.ArrayList;
import java.util.List;

public class TeamDetailsOverviewFragment extends AbstractSerializableFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    public static final String TAG = TeamDetailsOverviewFragment.class.getSimpleName();

    /**
     * Read from saved state or from the arguments, and used as the suffix of the key getTeam
     * reads.
     */
    private Long teamId;

    @BindView(R.id.search_recycler_view)
    RecyclerView search_recycler_view;

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    private MyGridLayoutManager layoutManager;


    TeamDetailsOverviewAdapter adapter;

    /**
     * Largest resId that showMessageRes has accepted. A repeated or lower value is ignored, so the
     * same report never rebuilds the list twice.
     */
    int highestPosition = 0;

    private void setRefreshFlag(boolean flag) {
        // Stores this tab's state under the tab-1 key, which isEditing reads and onNetworkReceived
        // and hideProgress write.
        RefreshFlags.setRefreshState(getHostActivity(), flag, "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_TEAM_DETAILS_TAB_1");
    }


    /**
     * Only the team is kept. It is stored as an extra under an id key, and its id is placed in the
     * arguments for onCreate.
     */
    public static TeamDetailsOverviewFragment newInstance(FutbolBaseTeam team, FutbolMatch latestMatch, ArrayList<FutbolTeamStandingsData> standings) {
        TeamDetailsOverviewFragment instance = new TeamDetailsOverviewFragment();
        instance.saveTeam(team);
        Bundle args = new Bundle();
        args.putLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", team.getAvailebleId());
        instance.setArguments(args);
        return instance;
    }

    private void saveTeam(FutbolBaseTeam m) {
        putExtra(TAG + "_team_" + m.getAvailebleId(), m);
    }

    @Override
    public void showEmptyState() {
        //do nothing
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResult(String extraKey, String message) {
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keeps teamId across recreation for onCreate and onActivityCreated.
        outState.putLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", teamId);
        super.onSaveInstanceState(outState);
    }

    public void onRefresh() {
        // The host's type picks the reload call. With any other host, no load or spinner is
        // started.
        if (getHostActivity() != null && getHostActivity() instanceof TeamDetailsActivity) {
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
        // Unlike the fixtures tab, a swipe also marks the tab-1 refresh flag, and it does so even
        // when the host is neither known type.
        setRefreshFlag(true);
        showEmptyState();
    }


    @Override
    public void onClick(View view) {

    }

    @Override
    public boolean isEditing() {
        // Reads the tab-1 flag through isRefreshMarked, a different RefreshFlags query from the
        // one the fixtures tab uses.
        return RefreshFlags.isRefreshMarked(getHostActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_TEAM_DETAILS_TAB_1");
    }


    @Override
    public boolean isEmpty() {
        return false;
    }

    public FutbolBaseTeam getTeam() {
        return getExtra(TAG + "_team_" + teamId, FutbolBaseTeam.class);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the same saved id that onCreate already read.
            teamId = savedInstanceState.getLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }

    @Override
    public void showMessageRes(int resId) {
        // only values above the last handled one trigger a reload
        if (resId <= highestPosition) return;
        highestPosition = resId;

        // Stops the spinner by posting from a worker thread to the host's UI thread.
        Thread background = new Thread(new Runnable() {
            public void run() {
                getHostActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
            }
        });
        background.start();
        // After the medium animation duration, builds a fresh list on the main looper and hands it
        // to the adapter in a single setData call.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {


                if (getHostActivity() != null && getHostActivity() instanceof TeamDetailsActivity) {
                    TeamDetailsActivity tdan = (TeamDetailsActivity) getHostActivity();
                    List<Post> posts = new ArrayList<>();

                    // getTeam looks up the extra keyed by teamId, so it relies on onCreate having
                    // restored the id.
                    FutbolBaseTeam team = getTeam();
                    // The coach item comes first, and only when both the full team and its coach
                    // are present.
                    if (team.getFutbolTeam() != null && team.getFutbolTeam().getCoach() != null)
                        posts.add(new Post(team
                                .getFutbolTeam().getCoach()));
                    boolean matchFound = false;
                    boolean standingsFound = false;
                    // For this host, the match slot holds the team's next match.
                    FutbolMatch next = tdan.getNextMatch();
                    if (next != null) {
                        posts.add(new Post(next));
                        matchFound = true;
                    }

                    ArrayList<FutbolTeamStandingsData> standings = tdan.getTeamStandingsData();
                    // Adds one item per standings row. An empty list counts the same as none.
                    if (standings != null && standings.size() > 0) {
                        for(FutbolTeamStandingsData ftsd : standings) {
                            posts.add(new Post(ftsd));
                        }
                        standingsFound = true;
                    }
                    // placeholder items when no match or no standings are available
                    if (!matchFound) posts.add(new Post(new FutbolMatch()));
                    // Placeholders come after any standings. A host with a coach, no next match
                    // and two rows yields coach, row, row, empty match. With neither a match nor
                    // standings, it yields coach, empty match, empty standings.
                    if (!standingsFound)
                        posts.add(new Post(new FutbolTeamStandingsData()));

                    // Replaces the adapter's content with this team and the ordered items.
                    adapter.setData(team, posts, null);
                } else if (getHostActivity() != null && getHostActivity() instanceof MatchDetailsActivityNew) {
                    // Builds the same item layout, but the match slot holds the host's current
                    // match and the rows come from getStandingsData.
                    MatchDetailsActivityNew mdan = (MatchDetailsActivityNew) getHostActivity();
                    List<Post> posts = new ArrayList<>();
                    FutbolBaseTeam team = getTeam();

                    if (team.getFutbolTeam() != null && team.getFutbolTeam().getCoach() != null)
                        posts.add(new Post(team
                                .getFutbolTeam().getCoach()));
                    boolean matchFound = false;
                    boolean standingsFound = false;
                    FutbolMatch next = mdan.getMatch();
                    if (next != null) {
                        posts.add(new Post(next));
                        matchFound = true;
                    }

                    ArrayList<FutbolTeamStandingsData> standings = mdan.getStandingsData();
                    if (standings != null && standings.size() > 0) {
                        for(FutbolTeamStandingsData ftsd : standings) {
                            posts.add(new Post(ftsd));
                        }
                        standingsFound = true;
                    }
                    // Uses the same placeholders, in the same order, as the other branch.
                    if (!matchFound) posts.add(new Post(new FutbolMatch()));
                    if (!standingsFound)
                        posts.add(new Post(new FutbolTeamStandingsData()));

                    adapter.setData(team, posts, null);
                }
            }
        }, getResources().getInteger(android.R.integer.config_mediumAnimTime));
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes precedence over arguments. If neither exists, teamId stays null.
        if (savedInstanceState != null) {
            teamId = savedInstanceState.getLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID");
        } else if (getArguments() != null) {
            teamId = getArguments().getLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID");
        }
    }

    @Override
    public void onLoaded() {
    }

    @Override
    public void hideProgress() {
        // Marks the tab-1 refresh flag whenever the host hides its progress.
        setRefreshFlag(true);
        showEmptyState();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so no layout params from container are applied.
        View v = inflater.inflate(R.layout.fragment_search, null, false);
        // Binds both views. They are null before this line, so every method that touches them
        // needs onCreateView to have run.
        ButterKnife.bind(this, v);


        layoutManager = new MyGridLayoutManager(getActivity(), 1);

        swipeRefreshLayout.setColorSchemeResources(R.color.default_green_color);
        swipeRefreshLayout.setOnRefreshListener(this);

        // Change animations are off and durations are zero, so a full setData redraws rows without
        // animating.
        QuickActionItemAnimator quickActionItemAnimator = new QuickActionItemAnimator();
        quickActionItemAnimator.setSupportsChangeAnimations(false);
        quickActionItemAnimator.setChangeDuration(0);
        quickActionItemAnimator.setMoveDuration(0);

        search_recycler_view.setItemAnimator(quickActionItemAnimator);

        // Separates rows using the custom_dim_1dp dimension resource.
        SpaceItemDecoration decoration = new SpaceItemDecoration(getActivity(), R.dimen.custom_dim_1dp, true);

        search_recycler_view.addItemDecoration(decoration);
        search_recycler_view.setLayoutManager(layoutManager);
        // The adapter must exist before onDominantColorChanged runs below, or the posted refresh
        // would be skipped.
        adapter = new TeamDetailsOverviewAdapter(getHostActivity(), search_recycler_view);
        search_recycler_view.setAdapter(adapter);
        // Shows the spinner 100 ms after creation, until showMessageRes turns it off.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        }, 100);

        onDominantColorChanged();

        return v;
    }

    @Override
    protected void onDominantColorChanged() {
        // Posts to the next turn of the current thread's looper. The null check covers calls made
        // before onCreateView has created the adapter.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    adapter.refreshPredictions();
                }
            }
        });

    }

    @Override
    public void onNetworkReceived() {
        // Marks the tab-1 flag on a network event only once the adapter reports ready. Otherwise
        // nothing changes.
        if (adapter != null && adapter.isReady()) {
            setRefreshFlag(true);
        }
    }
}
