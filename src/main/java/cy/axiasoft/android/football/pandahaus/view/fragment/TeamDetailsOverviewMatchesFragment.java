/*
 * BUILDS A TEAM OVERVIEW LIST FROM WHICHEVER HOST ACTIVITY HOLDS THE DATA, EITHER TEAM DETAILS OR
 * MATCH DETAILS. THE LIST IS A MATCHES SLOT FOLLOWED BY STANDINGS ROWS. THE TEAM OBJECT IS STORED
 * AS AN EXTRA KEYED BY ITS ID, AND ONLY THE ID TRAVELS THROUGH ARGUMENTS AND SAVED STATE, SO
 * getTeam WORKS ONLY AFTER onCreate HAS SET teamId. onCreateView BUILDS THE LIST AND TURNS ON THE
 * REFRESH INDICATOR, AND A PULL TO REFRESH ASKS THE HOST TO RELOAD STANDINGS. A LATER
 * showMessageRes CALL WITH A HIGHER VALUE HIDES THE INDICATOR AND REFILLS THE ADAPTER, WHILE A
 * SHARED TAB 1 FLAG RECORDS THAT THE TAB NEEDS RELOADING.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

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
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;
import cy.axiasoft.android.r360.core.model.futbol.FutbolTeamStandingsData;

import java.util.ArrayList;
import java.util.List;

public class TeamDetailsOverviewMatchesFragment extends AbstractSerializableFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    /**
     * ALSO THE PREFIX OF THE EXTRA KEY THE TEAM IS STORED UNDER, SO putTeamArgument AND getTeam
     * MUST BOTH BUILD THE KEY FROM IT.
     */
    public static final String TAG = TeamDetailsOverviewMatchesFragment.class.getSimpleName();

    /**
     * BOTH VIEW FIELDS ARE SET BY THE BINDING CLASS DURING onCreateView AND ARE NULL BEFORE THAT.
     */
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.search_recycler_view)
    RecyclerView search_recycler_view;
    private MyGridLayoutManager layoutManager;
    /**
     * CREATED IN onCreateView; onDominantColorChanged AND onNetworkReceived CHECK FOR NULL BECAUSE
     * THEY CAN RUN BEFORE THE VIEW EXISTS.
     */
    TeamDetailsOverviewAdapter adapter;
    /**
     * BOXED SO IT IS NULL UNTIL onCreate OR onActivityCreated SETS IT FROM ARGUMENTS OR SAVED
     * STATE.
     */
    private Long teamId;
    /**
     * HIGHEST VALUE showMessageRes HAS ACCEPTED; IT STARTS AT 0, SO A FIRST CALL WITH 0 OR LESS IS
     * IGNORED.
     */
    int furthestScrollPosition = 0;

    /**
     * WRITES THE TAB 1 FLAG; isEditing READS THE SAME KEY, SO THE TWO STRINGS MUST STAY IDENTICAL.
     */
    private void setRefreshFlag(boolean set) {
        RefreshFlags.setRefreshState(getHostActivity(), set,
                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_TEAM_DETAILS_TAB_1");
    }

    /**
     * ONLY THE TEAM IS KEPT, AS AN EXTRA PLUS ITS ID IN THE ARGUMENTS; THE LIST CONTENT IS READ
     * FROM THE HOST ACTIVITY WHEN showMessageRes RUNS.
     */
    public static TeamDetailsOverviewMatchesFragment newInstance(FutbolBaseTeam team, ArrayList<FutbolMatch> items,
                                                                 ArrayList<FutbolTeamStandingsData> standingsDatas) {
        TeamDetailsOverviewMatchesFragment fragment = new TeamDetailsOverviewMatchesFragment();
        fragment.putTeamArgument(team);

        Bundle bundle = new Bundle();
        // onCreate READS THE TEAM ID BACK UNDER THIS KEY; IT MUST MATCH THE ID USED IN putTeamArgument
        // SO getTeam CAN FIND THE TEAM
        bundle.putLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", team.getAvailebleId());
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * EXAMPLE: A TEAM WITH ID 42 IS STORED UNDER TeamDetailsOverviewMatchesFragment_team_42, THE
     * SAME KEY getTeam REBUILDS FROM teamId.
     */
    private void putTeamArgument(FutbolBaseTeam team) {
        putExtra(TAG + "_team_" + team.getAvailebleId(), team);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // teamId IS UNBOXED HERE, SO IT MUST ALREADY BE SET BY onCreate OR onActivityCreated, OTHERWISE THIS THROWS A
        // NullPointerException
        outState.putLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", teamId);
        super.onSaveInstanceState(outState);
    }

    /**
     * SHOWS THE REFRESH INDICATOR, ASKS THE HOST ACTIVITY TO RELOAD AND MARKS THE TAB FOR REFRESH
     */
    @Override
    public void onRefresh() {
        // FOR EITHER KNOWN HOST THE INDICATOR IS TURNED ON AFTER 100 MS AND THE HOST'S STANDINGS
        // LOAD IS STARTED WITH 100 AS ITS ARGUMENT; ANY OTHER HOST GETS NO RELOAD, ONLY THE FLAG
        // BELOW.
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

        // THE FLAG IS SET FOR EVERY HOST; showEmptyState HAS AN EMPTY BODY IN THIS CLASS, SO
        // NOTHING ELSE HAPPENS HERE.
        setRefreshFlag(true);
        //  ENABLE REFRESH FLAG
        showEmptyState();
    }

    // ONLY A VALUE HIGHER THAN THE LAST ONE SEEN RELOADS THE STANDINGS AND MATCHES
    @Override
    public void showMessageRes(int message) {
        // EXAMPLE: WITH furthestScrollPosition AT 0, A CALL WITH 3 STORES 3 AND REFILLS THE LIST,
        // THEN LATER CALLS WITH 3 OR 2 RETURN HERE WITHOUT TOUCHING THE INDICATOR.
        if (message <= furthestScrollPosition) return;
        furthestScrollPosition = message;

        // HIDES THE INDICATOR BY POSTING BACK TO THE UI THREAD FROM A NEW THREAD; THIS DOES NOT
        // WAIT FOR THE DATA REFILL BELOW.
        new Thread(new Runnable() {
            public void run() {
                getHostActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
            }
        }).start();

        // THE REFILL RUNS ON THE MAIN LOOPER AFTER THE PLATFORM'S MEDIUM ANIMATION TIME, AND THE
        // HOST TYPE IS CHECKED WHEN THE RUNNABLE RUNS, NOT WHEN IT IS POSTED.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getHostActivity() != null && getHostActivity() instanceof TeamDetailsActivity) {
                    TeamDetailsActivity teamDetailsActivity = (TeamDetailsActivity) getHostActivity();
                    FutbolBaseTeam team = getTeam();
                    List<Entity> completeItems = new ArrayList<>();

                    // FIRST ITEM IS A PLACEHOLDER Post CARRYING THE ADAPTER'S matchesSlotId,
                    // MARKING THE MATCHES POSITION; THE MATCH LIST ITSELF GOES TO setData
                    // SEPARATELY.
                    Entity matchSlots = new Post();
                    matchSlots.setId(TeamDetailsOverviewAdapter.matchesSlotId);
                    completeItems.add(matchSlots);

                    boolean itemsLeft = false;
                    ArrayList<FutbolTeamStandingsData> standings = teamDetailsActivity.getTeamStandingsData();
                    // EXAMPLE: THREE STANDINGS GIVE FOUR ITEMS, THE SLOT PLUS THREE ROWS; A NULL
                    // OR EMPTY LIST SKIPS THIS LOOP.
                    if (standings != null && standings.size() > 0) {
                        for (FutbolTeamStandingsData _standing : standings) {
                            Post post = new Post(_standing);
                            completeItems.add(post);
                        }
                        itemsLeft = true;
                    }

                    // WITH NO STANDINGS AN EMPTY FutbolTeamStandingsData ROW IS ADDED, SO THE LIST
                    // ALWAYS HOLDS AT LEAST ONE STANDINGS ENTRY AFTER THE SLOT.
                    if (!itemsLeft) {
                        completeItems.add(new Post(new FutbolTeamStandingsData()));
                    }

                    ArrayList<FutbolMatch> matches = teamDetailsActivity.getMatches();
                    // LOAD DATA INTO THE ADAPTER
                    adapter.setData(team, completeItems, matches);
                } else if (getHostActivity() != null && getHostActivity() instanceof MatchDetailsActivityNew) {
                    // SAME LIST BUILD AS ABOVE, BUT STANDINGS COME FROM getStandingsData OF THE
                    // MATCH DETAILS HOST.
                    MatchDetailsActivityNew matchDetailsActivityNew = (MatchDetailsActivityNew) getHostActivity();
                    FutbolBaseTeam team = getTeam();
                    List<Entity> completeItems = new ArrayList<>();

                    Entity matchSlots = new Post();
                    matchSlots.setId(TeamDetailsOverviewAdapter.matchesSlotId);
                    completeItems.add(matchSlots);

                    boolean itemsLeft = false;
                    ArrayList<FutbolTeamStandingsData> standings = matchDetailsActivityNew.getStandingsData();
                    if (standings != null && standings.size() > 0) {
                        for (FutbolTeamStandingsData _standing : standings) {
                            Post post = new Post(_standing);
                            completeItems.add(post);
                        }
                        itemsLeft = true;
                    }

                    if (!itemsLeft) {
                        completeItems.add(new Post(new FutbolTeamStandingsData()));
                    }

                    ArrayList<FutbolMatch> matches = matchDetailsActivityNew.getMatches();
                    // LOAD DATA INTO THE ADAPTER
                    adapter.setData(team, completeItems, matches);
                }
            }
        }, getResources().getInteger(android.R.integer.config_mediumAnimTime));
    }

    /**
     * TRUE WHILE THE HOST HAS THE TAB 1 FLAG MARKED, WHICH onRefresh, hideProgress AND
     * onNetworkReceived SET.
     */
    @Override
    public boolean isEditing() {
        return RefreshFlags.isRefreshMarked(getHostActivity(),
                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_TEAM_DETAILS_TAB_1");
    }

    /**
     * POSTED SO THE ADAPTER REFRESH RUNS AFTER THE CURRENT UI WORK; SKIPPED WHILE NO ADAPTER
     * EXISTS.
     */
    @Override
    protected void onDominantColorChanged() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) adapter.refreshPredictions();
            }
        });
    }

    @Override
    public void onNetworkReceived() {
        // ONLY MARKS THE FLAG AND ONLY ONCE THE ADAPTER REPORTS READY; NO RELOAD IS STARTED HERE.
        if (adapter != null && adapter.isReady()) {
            setRefreshFlag(true);
        }
    }

    public FutbolBaseTeam getTeam() {
        // THE KEY MATCHES ONLY WHEN teamId EQUALS THE ID USED WHEN STORING; WHILE teamId IS NULL
        // THE KEY ENDS IN null.
        return getExtra(TAG + "_team_" + teamId, FutbolBaseTeam.class);
    }

    /**
     * RESTORES THE TEAM ID FROM THE SAVED STATE
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // REPEATS THE RESTORE DONE IN onCreate; WITHOUT SAVED STATE teamId KEEPS THE VALUE READ
        // FROM THE ARGUMENTS.
        if (savedInstanceState != null) {
            teamId = savedInstanceState.getLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // SAVED STATE WINS OVER ARGUMENTS; getLong GIVES 0 IF THE KEY IS ABSENT, WHICH WOULD THEN
        // POINT getTeam AT AN ID-0 KEY.
        super.onCreate(savedInstanceState);
        // WHEN A BUNDLE IS RESTORED
        if (savedInstanceState != null) {
            teamId = savedInstanceState.getLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID");
        } else if (getArguments() != null) {
            // WHEN THE FRAGMENT IS CREATED FROM THE ACTIVITY (NOT RE-CREATED)
            teamId = getArguments().getLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID");
        }
    }

    /**
     * CREATE THE VIEW HERE
     */
    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup container,
                             Bundle paramBundle) {
        // INFLATED WITHOUT A PARENT, SO THE LAYOUT PARAMETERS ON THE XML ROOT ARE NOT APPLIED.
        View localView = paramLayoutInflater.inflate(R.layout.fragment_search,
                null, false);
        // MUST RUN BEFORE ANY USE OF swipeRefreshLayout OR search_recycler_view BELOW.
        ButterKnife.bind(this, localView);

        // DEFINE LAYOUT MANAGER
        layoutManager = new MyGridLayoutManager(getActivity(), 1);

        // SETUP SWIPE REFRESH LAYOUT
        swipeRefreshLayout.setColorSchemeResources(R.color.default_green_color);
        swipeRefreshLayout.setOnRefreshListener(this);

        // SETUP LIST VIEW ITEM ANIMATION
        QuickActionItemAnimator animator = new QuickActionItemAnimator();
        // CHANGE ANIMATIONS OFF AND ZERO CHANGE AND MOVE DURATIONS, SO A setData REFILL REDRAWS
        // ROWS WITHOUT ANIMATING THEM.
        animator.setSupportsChangeAnimations(false);
        animator.setChangeDuration(0);
        animator.setMoveDuration(0);
        search_recycler_view.setItemAnimator(animator);

        // ADD ITEM DECORATION
        RecyclerView.ItemDecoration itemDecoration = new SpaceItemDecoration(getActivity(),
                R.dimen.custom_dim_1dp, true);
        search_recycler_view.addItemDecoration(itemDecoration);

        search_recycler_view.setLayoutManager(layoutManager);

        // ADD THE ADAPTER TO THE RECYCLER VIEW
        adapter = new TeamDetailsOverviewAdapter(getHostActivity(),
                search_recycler_view);
        // THE ADAPTER IS GIVEN THE RECYCLER VIEW IT IS ATTACHED TO AS WELL AS THE HOST.
        search_recycler_view.setAdapter(adapter);

        // THE INDICATOR GOES ON 100 MS AFTER CREATION AND STAYS ON UNTIL showMessageRes ACCEPTS A
        // HIGHER VALUE.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        }, 100);

        // CALLED ONLY AFTER THE ADAPTER EXISTS, SO ITS NULL CHECK PASSES AND PREDICTIONS ARE
        // REFRESHED ONCE FOR THE NEW VIEW.
        onDominantColorChanged();

        return localView;
    }

    @Override
    public boolean isEmpty() {
        // ALWAYS REPORTS THE TAB AS NON-EMPTY.
        return false;
    }

    @Override
    public void hideProgress() {
        // MARKS THE TAB 1 FLAG; showEmptyState IS EMPTY HERE, SO NO RELOAD FOLLOWS IN THIS CLASS.
        setRefreshFlag(true);
        showEmptyState();
    }

    @Override
    public void showEmptyState() {
    }

    /**
     * THESE LAST CALLBACKS HAVE EMPTY BODIES, SO RESULTS, LOAD EVENTS AND CLICKS ARE IGNORED.
     */
    @Override
    public void onResult(String itemId, String itemName) {
    }

    @Override
    public void onLoaded() {}

    @Override
    public void onClick(View v) {
    }
}
