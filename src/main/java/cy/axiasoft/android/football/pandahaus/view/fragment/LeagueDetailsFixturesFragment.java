/*
 * Shows a league's fixtures in a swipe-refreshable list whose matches are supplied by the host
 * activity, not fetched here. The host is either LeagueDetailsActivity or LeagueNewsActivity. Each
 * call to showMessageRes with a higher position than before stops the spinner and, after the
 * medium animation delay, copies the host's matches into the adapter. The spinner turns on 100 ms
 * after the view is created and again on each pull. One fixed RefreshFlags key, shared by every
 * instance, marks a pending refresh.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cy.axiasoft.android.football.pandahaus.LeagueDetailsActivity;
import cy.axiasoft.android.football.pandahaus.LeagueNewsActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.LeagueDetailsFixturesAdapter;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.QuickActionItemAnimator;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.view.AbstractSerializableFragment;
import cy.axiasoft.android.football.pandahaus.view.FastScrollLinearLayoutManager;
import cy.axiasoft.android.r360.core.model.futbol.FutbolLeague;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;

import java.util.ArrayList;

/**
 * Fixtures for one league. The list is filled from the host's loaded matches when
 * showMessageRes fires, and refresh asks the host activity to load again.
 */
public class LeagueDetailsFixturesFragment extends AbstractSerializableFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    public final static String TAG = LeagueDetailsFixturesFragment.class.getSimpleName();

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    @BindView(R.id.search_recycler_view)
    RecyclerView search_recycler_view;
    /**
     * Read from saved state or arguments in onCreate and written back in onSaveInstanceState.
     */
    private Long leagueId;
    private FastScrollLinearLayoutManager layoutManager;

    LeagueDetailsFixturesAdapter adapter;

    @Override
    public void showEmptyState() {

    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    public void forceRefresh() {
        setRefreshFlag(true);
        reloadContent();
    }

    public void reloadContent() {

    }

    /**
     * The key is fixed, so every instance of this fragment reads and writes the same flag.
     */
    private void setRefreshFlag(final boolean state) {
        RefreshFlags.setRefreshState(getHostActivity(), state, "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_LEAGUE_DETAILS_TAB_1");
    }

    /**
     * Only the league's id is put into the arguments.
     */
    public static LeagueDetailsFixturesFragment newInstance(FutbolLeague objectEntity, ArrayList<FutbolMatch> matches) {
        LeagueDetailsFixturesFragment result = new LeagueDetailsFixturesFragment();
        Bundle arguments = new Bundle();
        arguments.putLong("cy.axiasoft.android.r360.core.model.EXTRA_LEAGUE_ID", objectEntity.getId());
        result.setArguments(arguments);
        return result;
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.fragment_league_fixtures, null, false);
        ButterKnife.bind(this, mainView);


        layoutManager = new FastScrollLinearLayoutManager(getHostActivity());
        layoutManager.setRecyclerView(search_recycler_view);
        swipeRefreshLayout.setColorSchemeResources(R.color.default_green_color);
        swipeRefreshLayout.setOnRefreshListener(this);


        final QuickActionItemAnimator itemAnimator = new QuickActionItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);
        itemAnimator.setAddDuration(0);
        itemAnimator.setRemoveDuration(0);
        search_recycler_view.setItemAnimator(itemAnimator);

        // Offsets are zeroed before and after the default call, so items get no spacing whatever
        // the superclass sets.
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(0, 0, 0, 0);
                super.getItemOffsets(outRect, view, parent, state);

                outRect.set(0, 0, 0, 0);
            }
        };

        search_recycler_view.addItemDecoration(itemDecoration);

        search_recycler_view.setLayoutManager(layoutManager);
        adapter = new LeagueDetailsFixturesAdapter(getHostActivity(), search_recycler_view);


        search_recycler_view.setAdapter(adapter);

        //show spinner by default
        new android.os.Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Posted 100 ms after creation on the main thread, so the spinner shows until
                // showMessageRes turns it off.
                swipeRefreshLayout.setRefreshing(true);
            }
        }, 100);


        return mainView;
    }


    @Override
    public void onNetworkReceived() {
        // A network event marks a refresh as pending only while the adapter has grouping enabled.
        if (adapter != null && adapter.isGroupingEnabled()) {
            setRefreshFlag(true);
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // Saved under the key that onCreate and onActivityCreated read.
        outState.putLong("cy.axiasoft.android.r360.core.model.EXTRA_LEAGUE_ID", leagueId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRefresh() {

        // Only the two known host types get a spinner and a load request; any other host just has
        // the flag set below.
        if (this.getHostActivity() != null && this.getHostActivity() instanceof LeagueDetailsActivity) {
            new android.os.Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(true);
                }
            }, 100);
            LeagueDetailsActivity detailsActivity = (LeagueDetailsActivity) this.getHostActivity();
            detailsActivity.loadMatchesAndStandings();
        } else if (this.getHostActivity() != null && this.getHostActivity() instanceof LeagueNewsActivity) {
            new android.os.Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(true);
                }
            }, 100);
            LeagueNewsActivity detailsActivity = (LeagueNewsActivity) this.getHostActivity();
            detailsActivity.loadLeagueData();
        }

        // Marks the refresh as pending for isEditing.
        setRefreshFlag(true);
        reloadContent();
    }

    @Override
    public boolean isEditing() {
        return RefreshFlags.isRefreshMarked(getHostActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_LEAGUE_DETAILS_TAB_1");
    }

    /**
     * Restores leagueId from saved state only; onCreate has already read the arguments.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {

            leagueId = savedInstanceState.getLong("cy.axiasoft.android.r360.core.model.EXTRA_LEAGUE_ID");
        }


    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);


    }

    /**
     * The highest position showMessageRes has accepted; starts at 0.
     */
    int loadedPosition = 0;

    public void showMessageRes(int currentPosition) {

        // Positions at or below the last accepted one are ignored: after 2, a call with 2 or 1
        // does nothing and a call with 3 proceeds, and a first call with 0 is ignored too.
        if (currentPosition <= loadedPosition) return;

        loadedPosition = currentPosition;

        // The thread only posts the spinner stop back to the UI thread through runOnUiThread.
        Thread backgroundRunnable = new Thread(new Runnable() {
            @Override
            public void run() {

                LeagueDetailsFixturesFragment.this.getHostActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });

            }
        });
        backgroundRunnable.start();

        // After config_mediumAnimTime milliseconds on the main looper, matches are read from
        // whichever known host is attached; with any other host, or none, the adapter is left as
        // it is.
        new android.os.Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {

                if (LeagueDetailsFixturesFragment.this.getHostActivity() != null && LeagueDetailsFixturesFragment.this.getHostActivity() instanceof LeagueDetailsActivity) {
                    LeagueDetailsActivity detailsActivity = (LeagueDetailsActivity) LeagueDetailsFixturesFragment.this.getHostActivity();
                    ArrayList<FutbolMatch> matches = detailsActivity.getMatches();
                    adapter.setMatches(matches);
                } else if (LeagueDetailsFixturesFragment.this.getHostActivity() != null && LeagueDetailsFixturesFragment.this.getHostActivity() instanceof LeagueNewsActivity) {
                    LeagueNewsActivity detailsActivity = (LeagueNewsActivity) LeagueDetailsFixturesFragment.this.getHostActivity();
                    ArrayList<FutbolMatch> matches = detailsActivity.getMatches();
                    adapter.setMatches(matches);
                }
            }
        }, getResources().getInteger(android.R.integer.config_mediumAnimTime));
    }

    @Override
    public void onResult(String resultCode, String message) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state takes priority over arguments.
        if (savedInstanceState != null) {
            leagueId = savedInstanceState.getLong("cy.axiasoft.android.r360.core.model.EXTRA_LEAGUE_ID");
        } else if (getArguments() != null) {
            leagueId = getArguments().getLong("cy.axiasoft.android.r360.core.model.EXTRA_LEAGUE_ID");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
}
