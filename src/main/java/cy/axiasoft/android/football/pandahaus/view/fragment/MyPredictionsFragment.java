/*
 * Shows the user's predictions in a pull-to-refresh list, with two tab views that choose which
 * filter the adapter applies. currentTab holds the selected tab, updateTabButtons mirrors it in
 * the views' enabled states, and setLoading passes it to applyFilter. As in
 * MatchDetailsStandingsFragment, a rebuild runs only while a refresh flag is set, stored through
 * RefreshFlags for the host activity under this fragment's own key. hideProgress, onRefresh and
 * tab clicks set the flag and setLoading clears it, while onResume calls showEmptyState so that a
 * pending mark is acted on when the screen returns.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cy.axiasoft.android.core.cam.util.SpaceItemDecoration;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.MyPredictionsAdapter;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.QuickActionItemAnimator;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.view.AbstractSerializableFragment;
import cy.axiasoft.android.football.pandahaus.view.FastScrollLinearLayoutManager;

public class MyPredictionsFragment extends AbstractSerializableFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    public static final String TAG = MyPredictionsFragment.class.getSimpleName();

    /**
     * Public and not final; currentTab is compared with these values and passed to the adapter as
     * the filter.
     */
    public static int SCORE_TAB = 0;
    public static int SCORER_TAB = 1;

    private FastScrollLinearLayoutManager layoutManager;

    @BindView(R.id.score_predictions) TextView score_predictions;
    @BindView(R.id.scorer_predictions) TextView scorer_predictions;
    @BindView(R.id.search_recycler_view) RecyclerView search_recycler_view;
    @BindView(R.id.swipeRefreshLayout) SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.top_wrapper) View top_wrapper;

    MyPredictionsAdapter adapter;

    /**
     * Starts on SCORER_TAB, which updateTabButtons shows in onCreateView.
     */
    private int currentTab = SCORER_TAB;

    /**
     * The view for the current tab is enabled and the other is disabled; a value matching neither
     * leaves both as they are.
     */
    private void updateTabButtons() {
        if (currentTab == SCORE_TAB) {
            score_predictions.setEnabled(true);
            scorer_predictions.setEnabled(false);
        } else if (currentTab == SCORER_TAB) {
            score_predictions.setEnabled(false);
            scorer_predictions.setEnabled(true);
        }
    }

    private void setRefreshFlag(boolean val) {
        // Same key that isEditing reads, and separate from the match details key, so the two lists
        // keep separate marks.
        RefreshFlags.setRefreshState(getHostActivity(), val, "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PREDICTIONS_TAB_0");
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * The list is rebuilt after onResume only if the refresh flag is set.
     */
    @Override public void onResume() {
        super.onResume();
        showEmptyState();
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void hideProgress() {
        // Setting the mark first lets the following setLoading pass its gate and reapply the
        // filter.
        setRefreshFlag(true);
        showEmptyState();
    }

    @Override
    public void showEmptyState() {
        setLoading(false);
    }

    @Override
    public void setLoading(boolean val) {
        // Nothing happens before onCreateView creates the adapter or when no rebuild is marked;
        // the boolean argument is ignored.
        if (adapter == null) return;
        if (!isEditing()) return;
        // Reapplies the filter for the current tab, with null as the first argument.
        adapter.applyFilter(null, currentTab);
        setRefreshFlag(false);
        getHostActivity().invalidateOptionsMenu();
    }

    @Override public void onRefresh() {
        // The spinner is hidden after 100 ms through a Handler on the calling thread's looper; the
        // rebuild below runs straight away.
        new Handler().postDelayed(new Runnable() {
            @Override public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        }, 100);

        setRefreshFlag(true);
        showEmptyState();
    }

    @Override public void onResult(String action, String message) {

    }

    @Override
    public boolean isEditing() {
        return RefreshFlags.isRefreshMarked(getHostActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PREDICTIONS_TAB_0");
    }

    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        // Each tab click updates currentTab and the enabled states, then forces a rebuild through
        // hideProgress; clicks on other views do nothing.
        if(v.getId() == R.id.scorer_predictions){
            currentTab = SCORE_TAB;
            updateTabButtons();
            hideProgress();
        } else if(v.getId() == R.id.score_predictions){
            currentTab = SCORER_TAB;
            updateTabButtons();
            hideProgress();
        }
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_predictions, null, false);
        ButterKnife.bind(this, view);

        layoutManager = new FastScrollLinearLayoutManager(getHostActivity());

        swipeRefreshLayout.setColorSchemeResources(R.color.default_green_color);
        swipeRefreshLayout.setOnRefreshListener(this);

        // Change animations are disabled and the change and move durations are zero, so filter
        // switches replace rows without animation.
        QuickActionItemAnimator animator = new QuickActionItemAnimator();
        animator.setSupportsChangeAnimations(false);
        animator.setChangeDuration(0);
        animator.setMoveDuration(0);
        search_recycler_view.setItemAnimator(animator);

        // Both tab views share onClick, which tells them apart by id.
        score_predictions.setOnClickListener(this);
        scorer_predictions.setOnClickListener(this);

        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(getActivity(), R.dimen.custom_dim_1dp);
        search_recycler_view.addItemDecoration(itemDecoration);
        search_recycler_view.setLayoutManager(layoutManager);
        adapter = new MyPredictionsAdapter(getHostActivity(), search_recycler_view, swipeRefreshLayout, layoutManager);
        search_recycler_view.setAdapter(adapter);

        updateTabButtons();

        return view;
    }

    @Override public boolean isEmpty() {
        return false;
    }

    @Override public void onLoaded() {

    }
}
