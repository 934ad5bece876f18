/*
 * Shows the matches of one league competition stage in a pull-to-refresh list and keeps them
 * current while the screen is in the foreground. setupViews reads the stage from saved state or
 * the launching intent, finishes at once if none is found, then binds views, builds the list and
 * calls refresh, which hands the stage to the adapter. Between onResume and onPause a
 * handler-driven task asks the adapter to refresh. A local broadcast receiver, registered on
 * resume and removed only on destroy, pushes single updated matches into the adapter. The stage is
 * saved and restored under the class simple name key.
 */
package cy.axiasoft.android.football.pandahaus;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cy.axiasoft.android.football.pandahaus.adapter.TournamentStageMatchesAdapter;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.SpacingItemDecoration2;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.view.FastScrollLinearLayoutManager;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;
import cy.axiasoft.android.r360.core.model.futbol.LeagueCompetitionStage;

import java.io.File;

public class TournamentStageMatchesActivity extends OutsideActivity implements SwipeRefreshLayout.OnRefreshListener {
    public static final String TAG = TournamentStageMatchesActivity.class.getSimpleName();
    @BindView(R.id.swipeRefreshLayout) SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.tournaments_list) RecyclerView tournaments_list;
    @BindView(R.id.title) TextView title;
    @BindView(R.id.action) TextView action;

    /**
     * Stage whose matches are listed; null until setupViews or onRestoreInstanceState reads it,
     * and setupViews finishes the activity when it finds none.
     */
    LeagueCompetitionStage stage;

    /**
     * Created in setupViews after the views are bound; null before then, so callbacks that may
     * fire earlier check it.
     */
    TournamentStageMatchesAdapter adapter;

    /**
     * Receives match updates from the local broadcast registered in onResume. It reads a
     * serialized FutbolMatch from the extra key and passes it to the adapter; a missing extra or
     * an adapter not yet built makes the broadcast a no-op.
     */
    public BroadcastReceiver matchReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getActivity() == null)
                return;

            FutbolMatch m = (FutbolMatch) intent.getSerializableExtra("cy.axiasoft.android.football.pandahaus.service.GetFutbolMatchService.MATCH");
            if (m != null && adapter != null)
                adapter.updateMatch(m);
        }
    };
    @Override
    public void onRefresh() {

        // Pull-to-refresh only reloads once the views have been bound.
        if (swipeRefreshLayout != null) {
            refresh();
        }
    }

    @Override
    public void refresh() {
        // swipeRefreshLayout is only set by ButterKnife.bind, so this returns without touching the
        // adapter when setupViews finished early for a missing stage.
        if (swipeRefreshLayout == null)
            return;

        // Shows the spinner for programmatic calls too; on a pull gesture it is already showing.
        // The adapter received this same layout in its constructor.
        if (!swipeRefreshLayout.isRefreshing())
            swipeRefreshLayout.setRefreshing(true);


        adapter.setStage(stage);
        hideLoading();
    }

    @Override
    public String getScreenName() {
        return TAG;
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        super.setupViews(savedInstanceState);

        // Saved state wins over the intent so a recreated screen keeps the stage it had; both use
        // the class simple name as key, so launchers must put the stage extra under that name.
        if (savedInstanceState != null) {
            stage = (LeagueCompetitionStage) savedInstanceState.getSerializable(LeagueCompetitionStage.class.getSimpleName());
        }
        else if (getIntent() != null && getIntent().getExtras() != null) {
            stage = (LeagueCompetitionStage) getIntent().getExtras().getSerializable(LeagueCompetitionStage.class.getSimpleName());
        }


        // Without a stage there is nothing to show, so the activity returns RESULT_OK and closes
        // before any layout is inflated.
        if (stage == null) {
            finishWithResult();
            return;
        }




        setContentView(R.layout.activity_tournaments);
        // Binding must follow setContentView because ButterKnife looks the views up in the
        // activity's window; the matching _ViewBinding class throws if any of the four ids is
        // missing.
        ButterKnife.bind(this);

        // Ended stages get a second title line, for example league Cup and stage Final give Cup -
        // Final, then Ended on the next line.
        if (stage.isEnded())
        {
            title.setText(stage.getLeagueCompetition().getName() + " - " + stage.getName() + "\nEnded");
        }
        else
        {
            title.setText(stage.getLeagueCompetition().getName() + " - " + stage.getName());
        }

        action.setVisibility(View.VISIBLE);
        action.setText(R.string.view_results);
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the stage results page in a custom tab, appending this stage's id as the
                // stageid query parameter.
                AppUtils.openUrlInCustomTab(getActivity(), "https://scores.example/stageresults?stageid=" + stage.getId());
            }
        });

        swipeRefreshLayout.setOnRefreshListener(this);

        FastScrollLinearLayoutManager llm = new FastScrollLinearLayoutManager(getActivity());

        RecyclerView.ItemAnimator animator = new DefaultItemAnimator();

        tournaments_list.setItemAnimator(animator);

        llm.setRecyclerView(tournaments_list);


        // Only the bottom value is nonzero, so items are separated by a bottom offset of 10 and
        // nothing else.
        int spacingInPixels = 0;
        int left = 0;
        int right = 0;
        int bottom = 10;
        tournaments_list.addItemDecoration(new SpacingItemDecoration2(spacingInPixels, left, right, bottom));

        tournaments_list.setLayoutManager(llm);





        // The adapter gets the refresh layout so it can reach the spinner; it must exist before
        // refresh runs below.
        adapter = new TournamentStageMatchesAdapter(this, swipeRefreshLayout);
        tournaments_list.setAdapter(adapter);



        refresh();

        onSetup();
    }

    public void onSetup() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Canceled or failed results from child screens are ignored; an OK result with request
        // code 49 reloads the list, and other codes go to the superclass.
        if (resultCode != Activity.RESULT_OK)
            return;

        switch (requestCode) {
            case 49: {
                refresh();
                break;
            }
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    public void hideLoading() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarBackButton(R.drawable.icon_back, R.string.back_cap, true);

        setDrawerEnabled(false);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        if (registered)
        {
            try {
                // Pairs with the registration in onResume; registered is cleared in finally, so a
                // failed unregister still resets the flag.
                LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(matchReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            finally {
                registered = false;
            }
        }

    }

    /**
     * Every menu item is consumed by returning true; only the home button acts, finishing with a
     * result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId())
        {
            case android.R.id.home:
            {
                finishWithResult();
            } break;
        }

        return true;
    }

    @Override
    public void onFileSaved(File file, boolean shared) {

    }

    @Override
    public void onPause() {


        // Stops the polling loop while paused; onResume starts it again.
        if (handler != null)
            handler.removeCallbacks(refreshTask);
        super.onPause();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if (savedInstanceState != null)
        {
            stage = (LeagueCompetitionStage) savedInstanceState.getSerializable(LeagueCompetitionStage.class.getSimpleName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        setDrawerEnabled(false);

        // The flag keeps repeated resumes from registering the receiver twice, since it is only
        // removed in onDestroy.
        if (!registered)
        {
            //filter broadcast
            IntentFilter iFilter = new IntentFilter("cy.axiasoft.android.football.pandahaus.GetFutbolMatchService.MATCH_UPDATE");

            //register
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(matchReceiver, iFilter);

            registered = true;
        }





        // Removing first leaves a single polling chain; the first tick comes 10000 ms after
        // resume.
        if (handler != null)
            handler.removeCallbacks(refreshTask);
        handler.postDelayed(refreshTask,10000);

    }

    /**
     * Created while the activity is constructed, so it posts onto that thread's looper, the main
     * thread.
     */
    private Handler handler = new Handler();
    /**
     * Polling tick: when the screen is not busy it asks the adapter to refresh, then reschedules
     * itself 21000 ms later, so ticks fall at 10 s, 31 s, 52 s and so on after resume. A null
     * getActivity() ends the chain without rescheduling.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {

            if (getActivity() == null)
                return;

            if (!getActivity().isBusy()) {
                if ( adapter != null)
                    adapter.startRefresh();
            }


            handler.postDelayed(this, 21000);
        }
    };

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Stored under the same key that setupViews and onRestoreInstanceState read.
        savedInstanceState.putSerializable(LeagueCompetitionStage.class.getSimpleName(), stage);
        super.onSaveInstanceState(savedInstanceState);
    }

    public void finishWithResult() {
        // Always reports RESULT_OK with an empty intent, whether leaving by back, the home button
        // or a missing stage.
        setResult(Activity.RESULT_OK, new Intent());
        hideKeyboard(null);
        finish();
    }

    @Override
    public boolean isNetworkReceiverEnabled() {return true;}

    @Override
    protected int getToolbarColor() {
        return 0xf1f1f1;
    }

    @Override
    protected void onTitleClicked() {

    }

    @Override
    public void onValueChanged(String key, Object value, int what) {

    }

    /**
     * True while matchReceiver is registered with LocalBroadcastManager; set in onResume and
     * cleared in onDestroy.
     */
    private boolean registered = false;
}
