/*
 * Lists the stages of one league competition in a pull-to-refresh list. setupViews takes the
 * competition from saved state or the launching intent and closes the screen with RESULT_OK when
 * none is found. Otherwise it binds views, titles the screen with the competition name and season
 * and builds the list, and refresh then hands the competition to the adapter. The competition is
 * saved and restored under the LeagueCompetition class simple name, which is also the intent extra
 * key. Unlike the match list, it runs no polling or broadcast receiver.
 */
package cy.axiasoft.android.football.pandahaus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cy.axiasoft.android.football.pandahaus.adapter.TournamentStagesAdapter;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.SpacingItemDecoration2;
import cy.axiasoft.android.football.pandahaus.view.FastScrollLinearLayoutManager;
import cy.axiasoft.android.r360.core.model.futbol.LeagueCompetition;

import java.io.File;

public class TournamentStagesActivity extends OutsideActivity implements SwipeRefreshLayout.OnRefreshListener {
    public static final String TAG = TournamentStagesActivity.class.getSimpleName();
    @BindView(R.id.swipeRefreshLayout) SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.tournaments_list) RecyclerView tournaments_list;
    @BindView(R.id.title) TextView title;

    /**
     * Competition whose stages are shown; null until read in setupViews or onRestoreInstanceState.
     */
    LeagueCompetition competition;

    TournamentStagesAdapter adapter;

    @Override
    public void onRefresh() {

        if (swipeRefreshLayout != null) {
            refresh();
        }
    }

    @Override
    public void refresh() {
        // Before ButterKnife.bind the layout field is null, for example after setupViews finished
        // early, and the adapter does not exist yet either, so nothing runs.
        if (swipeRefreshLayout == null)
            return;

        // Turns the spinner on for calls that do not come from a pull gesture.
        if (!swipeRefreshLayout.isRefreshing())
            swipeRefreshLayout.setRefreshing(true);


        adapter.setCompetition(competition);
        hideLoading();
    }

    @Override
    public String getScreenName() {
        return TAG;
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        super.setupViews(savedInstanceState);

        // Saved state takes priority over the intent extras; both are read with the class simple
        // name key.
        if (savedInstanceState != null) {
            competition = (LeagueCompetition) savedInstanceState.getSerializable(LeagueCompetition.class.getSimpleName());
        }
        else if (getIntent() != null && getIntent().getExtras() != null) {
            competition = (LeagueCompetition) getIntent().getExtras().getSerializable(LeagueCompetition.class.getSimpleName());
        }


        // A missing competition closes the screen before any layout is inflated or views are
        // bound.
        if (competition == null) {
            finishWithResult();
            return;
        }




        setContentView(R.layout.activity_tournaments);
        ButterKnife.bind(this);

        // For example, a competition named Premier with season S1 gives the title Premier - S1.
        title.setText(competition.getName() + " - " + competition.getSeason());

        swipeRefreshLayout.setOnRefreshListener(this);

        FastScrollLinearLayoutManager llm = new FastScrollLinearLayoutManager(getActivity());

        RecyclerView.ItemAnimator animator = new DefaultItemAnimator();

        tournaments_list.setItemAnimator(animator);

        llm.setRecyclerView(tournaments_list);


        int spacingInPixels = 0;
        int left = 0;
        int right = 0;
        int bottom = 10;
        // Only the bottom value is nonzero, giving each item a bottom offset of 10.
        tournaments_list.addItemDecoration(new SpacingItemDecoration2(spacingInPixels, left, right, bottom));

        tournaments_list.setLayoutManager(llm);





        // Must be built before refresh below, which calls setCompetition on it.
        adapter = new TournamentStagesAdapter(this, swipeRefreshLayout);
        tournaments_list.setAdapter(adapter);



        refresh();

        onSetup();
    }

    public void onSetup() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only RESULT_OK results matter; request code 49 reloads the list, and other codes reach
        // the superclass.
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

    /**
     * Returns true for every item, so none reach further handlers; the home button finishes with a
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
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if (savedInstanceState != null)
        {
            competition = (LeagueCompetition) savedInstanceState.getSerializable(LeagueCompetition.class.getSimpleName());

        }
    }

    @Override
    public void onResume() {
        super.onResume();

        setDrawerEnabled(false);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Same key as the reads in setupViews and onRestoreInstanceState.
        savedInstanceState.putSerializable(LeagueCompetition.class.getSimpleName(), competition);
        super.onSaveInstanceState(savedInstanceState);
    }

    public void finishWithResult() {
        // Reports RESULT_OK with an empty intent on every exit path: back, home or a missing
        // competition.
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



}
