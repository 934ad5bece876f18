/*
 * Shows a team's fixtures in a pull-to-refresh list whose adapter is filled from the hosting
 * activity's match list. newInstance stores the team under a key built from its id, and getTeam
 * reads it back with the same key. onCreate must therefore restore teamId before getTeam is used.
 * A swipe asks the host, either a TeamDetailsActivity or a MatchDetailsActivityNew, to reload. The
 * host then calls showMessageRes, which stops the spinner and, after a medium animation delay,
 * pushes the host's current matches into the adapter.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import android.app.Activity;
import android.graphics.Rect;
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

import cy.axiasoft.android.football.pandahaus.MatchDetailsActivityNew;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.TeamDetailsActivity;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.QuickActionItemAnimator;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.TeamDetailsFixturesAdapter;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.view.AbstractSerializableFragment;
import cy.axiasoft.android.football.pandahaus.view.FastScrollLinearLayoutManager;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;

import java.util.ArrayList;

public class TeamDetailsFixturesFragment extends AbstractSerializableFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    public static final String TAG = TeamDetailsFixturesFragment.class.getSimpleName();

    /**
     * Read from saved state or from the arguments. It forms the key getTeam uses, so it must equal
     * the id saveTeam stored under.
     */
    private Long teamId;

    @BindView(R.id.search_recycler_view)
    RecyclerView search_recycler_view;

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    private FastScrollLinearLayoutManager layoutManager;

    TeamDetailsFixturesAdapter adapter;

    /**
     * Largest resId that showMessageRes has accepted so far. It starts at 0, so the first accepted
     * call must pass at least 1.
     */
    int highestPosition = 0;

    /**
     * Writes this tab's state into RefreshFlags under the tab-3 key, which isEditing reads back.
     */
    private void setRefreshFlag(boolean flag) {
        RefreshFlags.setRefreshState(getHostActivity(), flag, "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_TEAM_DETAILS_TAB_3");
    }

    /**
     * Stores the team as an extra and puts its id into the arguments bundle, which onCreate reads
     * when there is no saved state.
     */
    public static TeamDetailsFixturesFragment newInstance(FutbolBaseTeam team, ArrayList<FutbolMatch> matches) {
        TeamDetailsFixturesFragment instance = new TeamDetailsFixturesFragment();
        instance.saveTeam(team);
        Bundle args = new Bundle();
        args.putLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", team.getAvailebleId());
        instance.setArguments(args);
        return instance;
    }

    private void saveTeam(FutbolBaseTeam m) {
        // For example, a team whose id is 42 is stored under
        // "TeamDetailsFixturesFragment_team_42". getTeam builds the same string once teamId is 42.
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
        // Keeps the id across recreation, so onCreate and onActivityCreated can restore it.
        outState.putLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", teamId);
        super.onSaveInstanceState(outState);
    }

    public void onRefresh() {
        // The host's type decides which reload call is made. With any other host, or none, neither
        // the spinner nor a load is started.
        if (getHostActivity() != null && getHostActivity() instanceof TeamDetailsActivity) {
            // Turns the spinner on 100 ms later on the calling thread's looper, after the host
            // load has been requested.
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
        showEmptyState();
    }


    @Override
    public void onClick(View view) {

    }

    @Override
    public boolean isEditing() {
        // Reports whether the tab-3 flag is set for the host, as written by setRefreshFlag.
        return RefreshFlags.isRefreshSet(getHostActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_TEAM_DETAILS_TAB_3");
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

        // Stops the spinner by posting from a short-lived worker thread back to the host's UI
        // thread.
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
        // Runs on the main looper after the platform's medium animation duration. It then replaces
        // the adapter's data with this fragment's team and the host's current matches.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {


                // Uses the same host dispatch as onRefresh. With any other host, the adapter keeps
                // its previous data.
                if (getHostActivity() != null && getHostActivity() instanceof TeamDetailsActivity) {

                    ArrayList<FutbolMatch> matches = ((TeamDetailsActivity) getHostActivity()).getMatches();
                    adapter.setTeamMatches(getTeam(), matches);
                } else if (getHostActivity() != null && getHostActivity() instanceof MatchDetailsActivityNew) {

                    ArrayList<FutbolMatch> matches = ((MatchDetailsActivityNew) getHostActivity()).getMatches();
                    adapter.setTeamMatches(getTeam(), matches);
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
        // Marks the tab-3 refresh flag whenever the host hides its progress.
        setRefreshFlag(true);
        showEmptyState();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so no layout params from container are applied to the root
        // view.
        View v = inflater.inflate(R.layout.fragment_search, null, false);
        // Binds the two annotated views. They stay null until this runs, so every method that
        // touches them needs onCreateView to have run first.
        ButterKnife.bind(this, v);


        layoutManager = new FastScrollLinearLayoutManager(getHostActivity());

        swipeRefreshLayout.setColorSchemeResources(R.color.default_green_color);
        swipeRefreshLayout.setOnRefreshListener(this);

        // Change animations are off and change and move durations are zero, so adapter updates
        // redraw rows in place.
        QuickActionItemAnimator quickActionItemAnimator = new QuickActionItemAnimator();
        quickActionItemAnimator.setSupportsChangeAnimations(false);
        quickActionItemAnimator.setChangeDuration(0);
        quickActionItemAnimator.setMoveDuration(0);

        search_recycler_view.setItemAnimator(quickActionItemAnimator);

        // Sets zero offsets, and the base call leaves them at zero too, so rows sit flush against
        // each other.
        RecyclerView.ItemDecoration decoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(0, 0, 0, 0);
                super.getItemOffsets(outRect, view, parent, state);
            }
        };
        search_recycler_view.addItemDecoration(decoration);
        search_recycler_view.setLayoutManager(layoutManager);
        // showMessageRes later fills this adapter through setTeamMatches.
        adapter = new TeamDetailsFixturesAdapter(getHostActivity(), search_recycler_view);
        search_recycler_view.setAdapter(adapter);
        // Shows the spinner 100 ms after the view is created. It stays on until showMessageRes
        // turns it off.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        }, 100);
        return v;
    }

}
