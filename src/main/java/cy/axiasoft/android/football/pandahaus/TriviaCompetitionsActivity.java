/*
 * Lists trivia competitions for one group id in a pull-to-refresh list. setupViews reads the id
 * from saved state or intent extras under the ShareActivity group id key, then inflates and binds
 * the layout. If no id was read it closes with RESULT_CANCELED; otherwise it builds the list, and
 * refresh passes the id to adapter.setCompetitionId. Back, home and a missing id all finish
 * through the private finishWithResult. The id is saved and restored under the same key.
 */
package cy.axiasoft.android.football.pandahaus;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cy.axiasoft.android.football.pandahaus.adapter.TriviaCompetitionsAdapter;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.SpacingItemDecoration2;
import cy.axiasoft.android.football.pandahaus.view.FastScrollLinearLayoutManager;

import java.io.File;

public class TriviaCompetitionsActivity extends OutsideActivity implements SwipeRefreshLayout.OnRefreshListener {
    public static final String TAG = TriviaCompetitionsActivity.class.getSimpleName();
    @BindView(R.id.swipeRefreshLayout) SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.trivias_list) RecyclerView trivias_list;

    /**
     * Null only when neither saved state nor intent extras exist; when a Bundle is present,
     * getLong fills it, with 0 for an absent key.
     */
    Long groupId = null;

    TriviaCompetitionsAdapter adapter;

    @Override
    public void onRefresh() {

        if (swipeRefreshLayout != null) {
            refresh();
        }
    }

    @Override
    public void refresh() {
        // Returns before the views are bound.
        if (swipeRefreshLayout == null)
            return;

        // The spinner is forced on for calls that are not pull gestures.
        if (!swipeRefreshLayout.isRefreshing())
            swipeRefreshLayout.setRefreshing(true);


        adapter.setCompetitionId(groupId);
        hideLoading();
    }

    @Override
    public String getScreenName() {
        return TAG;
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        super.setupViews(savedInstanceState);

        // Saved state takes priority over the intent.
        if (savedInstanceState != null) {
            groupId = savedInstanceState.getLong("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP_ID");
        }
        else if (getIntent() != null && getIntent().getExtras() != null) {
            groupId = getIntent().getExtras().getLong("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP_ID");
        }

        // Unlike the other list screens, the layout is inflated and bound before the id check.
        setContentView(R.layout.activity_trivia_competitions);
        ButterKnife.bind(this);


        // Reached only when no Bundle supplied the id; the screen then closes as canceled.
        if (groupId == null)
        {
            finishWithResult();
            return;
        }



        swipeRefreshLayout.setOnRefreshListener(this);

        FastScrollLinearLayoutManager llm = new FastScrollLinearLayoutManager(getActivity());

        RecyclerView.ItemAnimator animator = new DefaultItemAnimator();

        trivias_list.setItemAnimator(animator);

        llm.setRecyclerView(trivias_list);


        int spacingInPixels = 0;
        int left = 0;
        int right = 0;
        int bottom = 10;
        // Only bottom is nonzero: a bottom offset of 10 per item.
        trivias_list.addItemDecoration(new SpacingItemDecoration2(spacingInPixels, left, right, bottom));

        trivias_list.setLayoutManager(llm);





        // Must exist before refresh below calls setCompetitionId.
        adapter = new TriviaCompetitionsAdapter(this, swipeRefreshLayout);
        trivias_list.setAdapter(adapter);



        refresh();

        onSetup();
    }

    public void onSetup() {

    }


    /**
     * Private and always RESULT_CANCELED with an empty intent, unlike the other list screens,
     * which report RESULT_OK.
     */
    private void finishWithResult() {
        setResult(Activity.RESULT_CANCELED, new Intent());
        hideKeyboard(null);
        finish();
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
     * Returns true for every item; only home finishes.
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
            groupId = savedInstanceState.getLong("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP_ID");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        setDrawerEnabled(false);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Stored under the key that setupViews and onRestoreInstanceState read.
        savedInstanceState.putLong("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP_ID", groupId);
        super.onSaveInstanceState(savedInstanceState);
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
