/*
 * SHOWS A TEAM'S SQUAD IN A LIST WHOSE ADAPTER IS REFILLED ONLY WHILE THE SHARED TAB 5 REFRESH
 * FLAG IS MARKED. onResume, onRefresh AND hideProgress ALL CALL showEmptyState, WHICH CALLS
 * setLoading. setLoading PUSHES THE TEAM AND A SAVED TAB NAME INTO THE ADAPTER, CLEARS THE FLAG
 * AND REBUILDS THE OPTIONS MENU. THE TEAM IS STORED AS AN EXTRA KEYED BY ITS ID, AND ONLY THE ID
 * IS KEPT IN ARGUMENTS AND SAVED STATE, SO onCreate MUST SET teamId BEFORE getTeam IS USED.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import android.graphics.Rect;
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
import cy.axiasoft.android.football.pandahaus.adapter.recycler.QuickActionItemAnimator;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.TeamSquadAdapter;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.view.AbstractSerializableFragment;
import cy.axiasoft.android.football.pandahaus.view.FastScrollLinearLayoutManager;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;

public class TeamDetailsSquadFragment extends AbstractSerializableFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    public static final String TAG = TeamDetailsSquadFragment.class.getSimpleName();

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.search_recycler_view)
    RecyclerView search_recycler_view;

    private String getSavedTabName() {
        // READS A STRING STORED UNDER THIS CLASS'S SIMPLE NAME IN THE APP PREFERENCES BUNDLE;
        // setLoading PASSES IT TO THE ADAPTER WITH THE TEAM.
        return AppPreferences.getBundleU().getString(TeamDetailsSquadFragment.class.getSimpleName());
    }

    private void setRefreshFlag(boolean set) {
        // WRITES THE TAB 5 FLAG; isEditing READS THE SAME KEY, SO THE STRINGS MUST MATCH.
        RefreshFlags.setRefreshState(getHostActivity(), set,
                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_TEAM_DETAILS_TAB_5");
    }

    private FastScrollLinearLayoutManager layoutManager;
    /**
     * NULL UNTIL onCreateView; setLoading AND onNetworkReceived CHECK IT BEFORE USE.
     */
    TeamSquadAdapter adapter;
    private Long teamId;

    public static TeamDetailsSquadFragment newInstance(FutbolBaseTeam team) {
        TeamDetailsSquadFragment fragment = new TeamDetailsSquadFragment();
        // EXAMPLE: A TEAM WITH ID 42 IS STORED UNDER TeamDetailsSquadFragment_team_42, THE KEY
        // getTeam REBUILDS FROM teamId.
        fragment.putTeamArgument(team);

        Bundle bundle = new Bundle();
        // onCreate READS THE ID BACK UNDER THIS KEY TO REBUILD THE getTeam KEY
        bundle.putLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", team.getAvailebleId());
        fragment.setArguments(bundle);
        return fragment;
    }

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
        // ONCE THE ADAPTER EXISTS, A MARKED FLAG RELOADS THE SQUAD ON RESUME; AN UNMARKED FLAG
        // LEAVES THE LIST AS IT IS.
        showEmptyState();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // teamId IS UNBOXED HERE, SO IT MUST ALREADY BE SET BY onCreate OR onActivityCreated
        outState.putLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", teamId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void setLoading(boolean isVisible) {
        // LOADS ONLY WITH AN ADAPTER AND A MARKED FLAG; CLEARING THE FLAG AFTERWARDS STOPS THE
        // NEXT showEmptyState FROM LOADING AGAIN.
        if (adapter != null && isEditing()) {
            FutbolBaseTeam team = getTeam();
            adapter.setTeam(team, getSavedTabName());
            setRefreshFlag(false);
            getHostActivity().invalidateOptionsMenu();
        }
    }

    /**
     * HIDES THE REFRESH INDICATOR, MARKS THE TAB FOR REFRESH AND RELOADS IT
     */
    @Override
    public void onRefresh() {
        // HERE THE INDICATOR IS HIDDEN AFTER 100 MS INSTEAD OF SHOWN.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        }, 100);

        // EXAMPLE: THE FLAG BECOMES TRUE, showEmptyState CALLS setLoading, WHICH SEES IT MARKED,
        // RELOADS THE TEAM AND SETS IT BACK TO FALSE.
        setRefreshFlag(true);
        //  ENABLE REFRESH FLAG
        showEmptyState();
    }

    @Override
    public void showEmptyState() {
        // SENDS EVERY EMPTY-STATE REQUEST INTO setLoading.
        setLoading(false);
    }

    @Override
    public boolean isEditing() {
        return RefreshFlags.isRefreshMarked(getHostActivity(),
                "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_TEAM_DETAILS_TAB_5");
    }

    @Override
    public void onNetworkReceived() {
        // ONLY MARKS THE FLAG ONCE THE ADAPTER IS READY; THE RELOAD HAPPENS AT THE NEXT
        // showEmptyState, SUCH AS ON RESUME.
        if (adapter != null && adapter.isReady()) {
            setRefreshFlag(true);
        }
    }

    public FutbolBaseTeam getTeam() {
        // MATCHES THE STORED TEAM ONLY WHEN teamId EQUALS ITS ID; WHILE teamId IS NULL THE KEY
        // ENDS IN null.
        return getExtra(TAG + "_team_" + teamId, FutbolBaseTeam.class);
    }

    /**
     * RESTORES THE TEAM ID FROM THE SAVED STATE
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // REPEATS THE RESTORE FROM onCreate; WITHOUT SAVED STATE teamId KEEPS ITS ARGUMENT VALUE.
        if (savedInstanceState != null) {
            teamId = savedInstanceState.getLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // SAVED STATE WINS OVER ARGUMENTS; getLong GIVES 0 WHEN THE KEY IS ABSENT.
        super.onCreate(savedInstanceState);
        // WHEN A BUNDLE IS RESTORED
        if (savedInstanceState != null) {
            teamId = savedInstanceState.getLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID");
        } else if (getArguments() != null) {
            // WHEN THE FRAGMENT IS CREATED FROM THE ACTIVITY (NOT RE-CREATED)
            teamId = getArguments().getLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID");
        }
    }

    @Override
    public void hideProgress() {
        // THE FLAG IS SET BEFORE showEmptyState, SO THIS ORDER FORCES A RELOAD WHENEVER AN ADAPTER
        // EXISTS.
        setRefreshFlag(true);
        showEmptyState();
    }

    /**
     * CREATE THE VIEW HERE
     */
    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup container,
                             Bundle paramBundle) {
        View localView = paramLayoutInflater.inflate(R.layout.fragment_search,
                null, false);
        ButterKnife.bind(this, localView);

        // SETTING THE LAYOUT MANAGER
        layoutManager = new FastScrollLinearLayoutManager(getHostActivity());
        // THE LAYOUT MANAGER IS GIVEN ITS RECYCLER VIEW BEFORE IT IS ATTACHED FURTHER DOWN.
        layoutManager.setRecyclerView(search_recycler_view);

        // SETUP SWIPE REFRESH LAYOUT
        swipeRefreshLayout.setColorSchemeResources(R.color.default_green_color);
        swipeRefreshLayout.setOnRefreshListener(this);

        // SETUP LIST VIEW ITEM ANIMATION
        QuickActionItemAnimator animator = new QuickActionItemAnimator();
        animator.setSupportsChangeAnimations(false);
        animator.setChangeDuration(0);
        animator.setMoveDuration(0);
        search_recycler_view.setItemAnimator(animator);

        // ADD ITEM DECORATION
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
                // OFFSETS ARE ZEROED BEFORE AND AFTER THE BASE CALL, SO ITEMS GET NO SPACING
                // WHATEVER THE BASE SETS.
                outRect.set(0, 0, 0, 0);
                super.getItemOffsets(outRect, view, parent, state);
                outRect.set(0, 0, 0, 0);
            }
        };
        search_recycler_view.addItemDecoration(itemDecoration);

        search_recycler_view.setLayoutManager(layoutManager);

        // ADD THE ADAPTER TO THE RECYCLER VIEW
        adapter = new TeamSquadAdapter(getHostActivity(),
                swipeRefreshLayout);
        // THIS ADAPTER IS GIVEN THE SWIPE LAYOUT RATHER THAN THE RECYCLER VIEW.
        search_recycler_view.setAdapter(adapter);

        return localView;
    }

    @Override
    public boolean isEmpty() {
        // ALWAYS REPORTS THE TAB AS NON-EMPTY.
        return false;
    }

    @Override
    public void onResult(String itemId, String itemName) {
    }

    @Override
    public void onLoaded() {}

    @Override
    public void onClick(View v) {
    }
}
