/*
 * Shows a league's standings table in a swipe-to-refresh list, and opens a team's detail screen
 * when a row reports a change. The host activity owns the data. A swipe asks LeagueDetailsActivity
 * or LeagueNewsActivity to reload, and showMessageRes later pulls that host's standings into the
 * adapter, dropping any call whose number is not above the highest seen so far. The league id
 * travels through the arguments and the saved state. A shared refresh flag under the tab-0 key
 * records whether a refresh is pending. Opening a team takes one or two chained loads before the
 * team is cached and the detail activity is started.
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
import cy.axiasoft.android.football.pandahaus.LeagueDetailsActivity;
import cy.axiasoft.android.football.pandahaus.LeagueNewsActivity;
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
import cy.axiasoft.android.r360.core.model.futbol.FutbolLeague;
import cy.axiasoft.android.r360.core.model.futbol.FutbolTeam;
import cy.axiasoft.android.r360.core.model.futbol.FutbolTeamStandings;
import cy.axiasoft.android.r360.core.view.R360Application;

import java.util.ArrayList;

public class LeagueDetailsStandingsFragment extends AbstractSerializableFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    public static final String TAG = LeagueDetailsStandingsFragment.class.getSimpleName();

    @BindView(R.id.search_recycler_view)
    RecyclerView search_recycler_view;

    private FastScrollLinearLayoutManager layoutManager;

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    TeamDetailsStandingsAdapter adapter;

    /**
     * Boxed, so it stays null until onCreate finds an id in the saved state or the arguments;
     * onSaveInstanceState unboxes it when writing.
     */
    private Long leagueId;

    /**
     * Highest number accepted by showMessageRes so far; it starts at 0, so a first call must pass
     * at least 1 to be applied.
     */
    int furthestPosition = 0;

    /**
     * Writes the pending-refresh flag under the tab-0 key that isEditing reads back, so both must
     * use the same string.
     */
    private void broadcastRefresh(boolean needsRefresh) {
        RefreshFlags.setRefreshState(requireActivity(), needsRefresh, "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_LEAGUE_DETAILS_TAB_0");
    }

    /**
     * Only the league's id is stored in the arguments; onCreate reads it back under the same key.
     */
    public static LeagueDetailsStandingsFragment newInstance(FutbolLeague league, ArrayList<FutbolTeamStandings> standings) {
        LeagueDetailsStandingsFragment fragment = new LeagueDetailsStandingsFragment();
        Bundle extra = new Bundle();
        extra.putLong("cy.axiasoft.android.r360.core.model.EXTRA_LEAGUE_ID", league.getId());
        fragment.setArguments(extra);

        return fragment;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Written under the same key that onCreate and onActivityCreated read, so the id survives
        // recreation.
        outState.putLong("cy.axiasoft.android.r360.core.model.EXTRA_LEAGUE_ID", leagueId);
        super.onSaveInstanceState(outState);
    }
    
    @Override
    public void onRefresh() {
        // The type of host decides which reload runs; any other host only gets the flag set and
        // the empty refresh call.
        if (requireActivity() != null && requireActivity() instanceof LeagueDetailsActivity) {//user manually forced a refresh
            // Shows the spinner after a 100 ms delay on the calling thread's looper, which for a
            // swipe callback is the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(true);
                }
            }, 100L);
            ((LeagueDetailsActivity) requireActivity()).loadMatchesAndStandings();
        } else if (requireActivity() != null && requireActivity() instanceof LeagueNewsActivity) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(true);
                }
            }, 100L);
            ((LeagueNewsActivity) requireActivity()).loadLeagueData();
        }
        // Marks the tab-0 flag so isEditing reports true; refresh here has no body, so the reload
        // itself comes from the host call above.
        broadcastRefresh(true);
        refresh();
    }

    @Override
    public void refresh() {
    }

    @Override
    public boolean isEditing() {
        // True while the tab-0 refresh flag is set, for example after a swipe or forceRefresh.
        return RefreshFlags.isRefreshMarked(requireActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_LEAGUE_DETAILS_TAB_0");
    }

    @Override
    public void onLoaded() {

    }

    @Override
    public boolean isEmpty() {
        // Always reports data, whatever the adapter holds.
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            // Re-reads the id from saved state only; with no saved state the value set in onCreate
            // stands.
            leagueId = savedInstanceState.getLong("cy.axiasoft.android.r360.core.model.EXTRA_LEAGUE_ID");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * messageRes acts as an ordering number. With furthestPosition at 3, a call with 3 or 2
     * returns at once, while a call with 5 stores 5 and goes on to stop the spinner and reload the
     * standings.
     */
    @Override
    public void showMessageRes(int messageRes) {
        // only newer data is applied
        if (messageRes <= furthestPosition) {
            return;
        }
        furthestPosition = messageRes;

        // A background thread only hands the spinner stop to runOnUiThread, so the indicator is
        // cleared on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                requireActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
            }
        }).start();

        // Reloads after the platform's medium animation time on the main looper. By then the
        // fragment may be detached, hence the isAdded check, since requireActivity throws when no
        // activity is attached.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                if (requireActivity() != null && requireActivity() instanceof LeagueDetailsActivity) {
                    // Both branches pass only the standings to loadStandings, with null for its
                    // first two arguments.
                    ArrayList<FutbolTeamStandings> standings = ((LeagueDetailsActivity) requireActivity()).getStandings();
                    adapter.loadStandings(null, null, standings);
                } else if (requireActivity() != null && requireActivity() instanceof LeagueNewsActivity) {
                    ArrayList<FutbolTeamStandings> standings = ((LeagueNewsActivity) requireActivity()).getStandings();
                    adapter.loadStandings(null, null, standings);
                }
            }
        }, getResources().getInteger(android.R.integer.config_mediumAnimTime));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state wins over the arguments, so a recreated fragment keeps the id it had rather
        // than the one it was built with.
        if (savedInstanceState != null) {
            leagueId = savedInstanceState.getLong("cy.axiasoft.android.r360.core.model.EXTRA_LEAGUE_ID");
        } else if (getArguments() != null) {
            leagueId = getArguments().getLong("cy.axiasoft.android.r360.core.model.EXTRA_LEAGUE_ID");
        }
    }

    /**
     * Same as the tail of onRefresh, but without the host reload or the spinner.
     */
    public void forceRefresh() {
        broadcastRefresh(true);
        refresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent; the fragment host attaches the returned view.
        View v = inflater.inflate(R.layout.fragment_standings, null, false);

        // Binds swipeRefreshLayout and search_recycler_view, which every step below relies on.
        ButterKnife.bind(this, v);

        layoutManager = new FastScrollLinearLayoutManager(requireActivity());

        swipeRefreshLayout.setColorSchemeResources(R.color.default_green_color);
        swipeRefreshLayout.setOnRefreshListener(LeagueDetailsStandingsFragment.this);

        QuickActionItemAnimator quickActionItemAnimator = new QuickActionItemAnimator();
        // Change animations are off and change and move durations are zero, so reloaded rows swap
        // in place without a fade or slide.
        quickActionItemAnimator.setSupportsChangeAnimations(false);
        quickActionItemAnimator.setChangeDuration(0L);//addDuration
        quickActionItemAnimator.setMoveDuration(0L);//removeDuration

        search_recycler_view.setItemAnimator(quickActionItemAnimator);

        SpaceItemDecoration dividerItemDecoration = new SpaceItemDecoration(getActivity(), R.dimen.custom_dim_1dp);
        search_recycler_view.addItemDecoration(dividerItemDecoration);

        search_recycler_view.setLayoutManager(layoutManager);

        // The adapter is created here, and showMessageRes later calls it without a null check.
        adapter = new TeamDetailsStandingsAdapter(getHostActivity());

        // Fires when a row reports a range change; only a Post whose source is a FutbolTeam leads
        // anywhere, and other items are ignored.
        adapter.setListener(new OnItemRangeListener() {
            @Override
            public void onItemRangeChanged(Object item, int positionStart, int itemCount) {
                if (item != null && item instanceof Post) {
                    Post post = (Post) item;
                    Object postObject = post.getSource();
                    if (postObject != null && postObject instanceof FutbolTeam) {
                        FutbolTeam futbolTeam = (FutbolTeam) postObject;
                        // The first load fetches the full team by its id.
                        TeamLoadTask teamLoadTask = new TeamLoadTask(getHostActivity(), futbolTeam.getId(), new TeamLoadTask.TeamCallback() {
                            @Override
                            public void onTeamLoaded(final FutbolTeam fullTeam) {
                                // The callback may arrive after the fragment is detached, so
                                // nothing runs unless the fragment is still added and a team came
                                // back.
                                if (isAdded() && fullTeam != null) {
                                    FutbolBaseTeam coreTeam = fullTeam.getCoreTeam();
                                    // Without a core team a new FutbolBaseTeam is built, and it is
                                    // then given the full team and its id as the external id.
                                    if (coreTeam == null) {
                                        coreTeam = new FutbolBaseTeam();
                                    }
                                    coreTeam.setFutbolTeam(fullTeam);
                                    coreTeam.setExternalId(fullTeam.getId());

                                    // With a core id, a second load fetches the base team before
                                    // opening; without one, the core team is cached and opened at
                                    // once.
                                    if (coreTeam.getId() != null) {
                                        TeamLoadTask2 teamLoadTask2 = new TeamLoadTask2(getHostActivity(), true, coreTeam.getId(), new TeamLoadTask2.TeamCallback() {
                                            @Override
                                            public void onTeamLoaded(FutbolBaseTeam baseTeam) {
                                                // Same guard as the outer callback, since this load
                                                // can also finish after the fragment is gone.
                                                if (!isAdded() || baseTeam == null) {
                                                    return;
                                                }
                                                baseTeam.setFutbolTeam(fullTeam);
                                                baseTeam.setExternalId(fullTeam.getId());
                                                // Cached under "team_" plus the available id, the
                                                // same id passed to TeamDetailsActivity: id 42 goes
                                                // to key team_42 and to extra 42.
                                                R360Application.putCached("team_" + baseTeam.getAvailebleId(), baseTeam);

                                                Intent intent = new Intent(requireActivity(), TeamDetailsActivity.class);
                                                intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", baseTeam.getAvailebleId());
                                                // Request code 59 is what a result for this launch
                                                // carries back.
                                                startActivityForResult(intent, 59);
                                            }
                                        });
                                        teamLoadTask2.start();
                                    } else {
                                        // Same cache key and extra as the two-load path, built
                                        // from the core team instead of the loaded base team.
                                        R360Application.putCached("team_" + coreTeam.getAvailebleId(), coreTeam);

                                        Intent intent = new Intent(requireActivity(), TeamDetailsActivity.class);
                                        intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", coreTeam.getAvailebleId());
                                        startActivityForResult(intent, 59);
                                    }
                                }
                            }
                        });
                        teamLoadTask.setQuiet(false);
                        teamLoadTask.start();
                    }
                }
            }
        });

        search_recycler_view.setAdapter(adapter);
        // Shows the spinner 100 ms after the view is built; it stays on until showMessageRes stops
        // it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        }, 100L);

        return v;
    }

    @Override
    public void onResult(String requestId, String resultId) {

    }
    @Override
    public void onClick(View v) {

    }
}
