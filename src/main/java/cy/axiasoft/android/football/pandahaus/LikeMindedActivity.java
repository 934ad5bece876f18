/*
 * Shows a single-column list of posts that the user can select, then joins the rooms behind the
 * selected posts. setupViews restores fromRegister and team from saved state or the intent extras,
 * builds the views, and creates the adapter. The adapter's item listener toggles a post's
 * selection. That listener and onListChanged keep the select-all icon and the next button in step
 * with the adapter. onClick gathers room ids and runs JoinGroupsTask. Whether the screen returns
 * to ShareActivity or simply closes depends on fromRegister.
 */
package cy.axiasoft.android.football.pandahaus;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cy.axiasoft.android.core.cam.util.SpaceItemDecoration;
import cy.axiasoft.android.football.pandahaus.adapter.LikeMindedAdapter;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.QuickActionItemAnimator;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemRangeListener;
import cy.axiasoft.android.football.pandahaus.listeners.OnRefreshListener;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.tasks.JoinGroupsTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.RoomPermissions;
import cy.axiasoft.android.football.pandahaus.view.MyGridLayoutManager;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;

import java.util.ArrayList;
import java.util.List;

public class LikeMindedActivity extends OutsideActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, OnRefreshListener {

    public static final String TAG = LikeMindedActivity.class.getSimpleName();


    private RecyclerView recyclerView;
    private MyGridLayoutManager gridLayoutManager;
    LikeMindedAdapter adapter;
    private SwipeRefreshLayout swipeRefresh;
    private Button nextButton;
    private TextView skipButton;
    FutbolBaseTeam team;
    View selectAllView;
    ImageView selectAllCheck;
    TextView selectAllText;
    /**
     * The default of true only survives when there is neither saved state nor intent extras.
     * Bundle.getBoolean returns false when the key is missing from a bundle that does exist.
     */
    boolean fromRegister = true;

    @Override
    public void onListChanged() {
        // Skips the update until setupViews has assigned the adapter field.
        if(adapter == null){
            return;
        }

        // Shows the filled icon when the adapter reports no unselected item, and the blank icon
        // otherwise.
        if(!adapter.hasUnselected()){
            selectAllCheck.setImageResource(R.drawable.ic_checkbox_blank_circle_last);
        } else {
            selectAllCheck.setImageResource(R.drawable.ic_radiobox_blank_last);
        }

        nextButton.setEnabled(adapter.hasSelection());
    }

    @Override
    public void onRefresh() {
        // hide the refresh indicator shortly after the pull gesture
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefresh.setRefreshing(false);
            }
        }, 100);

        refresh();
    }

    @Override
    public void refresh() {
        // Runs at the end of setupViews and on each pull to refresh. The toolbar falls back to the
        // launcher icon when no team was passed in.
        adapter.refresh();
        if(team != null) {
            AppUtils.loadTeamLogo(getActivity(), team, getToolbarLogo(), false);
        } else {
            setToolbarLogoResource(R.drawable.ic_launcher);
        }
    }

    @Override
    public String getScreenName() {
        return TAG;
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        super.setupViews(savedInstanceState);

        // Saved state takes priority over the intent, so a recreated activity keeps its own
        // values. team can be null in either path.
        if(savedInstanceState != null) {
            fromRegister = savedInstanceState.getBoolean("fromRegister");
            team = (FutbolBaseTeam) savedInstanceState.getSerializable("team");
        } else if(getIntent() != null && getIntent().getExtras() != null) {
            fromRegister = getIntent().getExtras().getBoolean("fromRegister");
            team = (FutbolBaseTeam) getIntent().getExtras().getSerializable("team");
        }

        // The layout must be inflated before any findViewById below.
        setContentView(R.layout.activity_likeminded);

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefresh.setColorSchemeResources(R.color.default_green_color);
        swipeRefresh.setOnRefreshListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.follow_recycler_view);

        // Change animations are off and durations are zero, so a toggled item redraws in place
        // when notifyItemChanged is called.
        QuickActionItemAnimator animator = new QuickActionItemAnimator();
        animator.setSupportsChangeAnimations(false);
        animator.setChangeDuration(0);
        animator.setMoveDuration(0);
        recyclerView.setItemAnimator(animator);

        selectAllView = findViewById(R.id.select_all);
        selectAllCheck = (ImageView) findViewById(R.id.select_all_check);
        selectAllText = (TextView) findViewById(R.id.select_all_text);

        // The adapter is built after team is restored because team goes into its constructor. It
        // also receives this activity as a refresh listener, so onListChanged can arrive through it.
        adapter = new LikeMindedAdapter(getActivity(), swipeRefresh, this, team, new OnItemRangeListener() {
            @Override
            public void onItemRangeChanged(Object object, int index, int number) {
                // Only Post objects react. index is passed to notifyItemChanged as the adapter
                // position, and number is not used.
                if(object instanceof Post) {
                    Post post = (Post) object;
                    // Posts that RoomPermissions.isNineRoom matches cannot be toggled, and the
                    // icons are left unchanged.
                    if(RoomPermissions.isNineRoom(post.getId())) {
                        return;
                    }

                    // Selection is kept on the Post model itself. hasSelection, hasUnselected and
                    // onClick all read this flag.
                    post.setSelected(!post.isSelected());

                    adapter.notifyItemChanged(index);

                    // These updates mirror onListChanged. Keep both places in step when the selection
                    // rules change.
                    nextButton.setEnabled(adapter.hasSelection());
                    if(!adapter.hasUnselected()){
                        selectAllCheck.setImageResource(R.drawable.ic_checkbox_blank_circle_last);
                    } else {
                        selectAllCheck.setImageResource(R.drawable.ic_radiobox_blank_last);
                    }
                }
            }
        });
        selectAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.toggleAll();
            }
        });

        SpaceItemDecoration item = new SpaceItemDecoration(this, R.dimen.custom_dim_2dp);
        recyclerView.addItemDecoration(item);

        // With a span count of 1, and every item spanning the full count, each post takes a whole
        // row.
        gridLayoutManager = new MyGridLayoutManager(this, 1);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return gridLayoutManager.getSpanCount();
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);

        nextButton = (Button) findViewById(R.id.id_next);
        nextButton.setOnClickListener(this);
        nextButton.setText(R.string.done_cap);
        // Disabled until a selection exists. The item listener and onListChanged re-enable it.
        nextButton.setEnabled(false);

        skipButton = (TextView) findViewById(R.id.id_skip);
        skipButton.setText(R.string.skip_for_now);
        skipButton.setVisibility(View.VISIBLE);
        skipButton.setOnClickListener(this);

        refresh();
    }

    /**
     * Skip, an empty selection and a finished join with fromRegister true all reach ShareActivity,
     * either through this method or through the join callback. CLEAR_TOP removes activities above
     * an existing ShareActivity, and fromRegister is passed on.
     */
    @Override
    public void onBackPressed() {
        if(fromRegister) {
            Intent intent = new Intent(this, ShareActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("fromRegister", true);
            startActivity(intent);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.id_next) {
            // Takes the last item's id from each selected post whose source is a Member with a
            // non-null last item. For example, if one selected post's Member has last item 42 and
            // another selected post has a non-Member source, the result is [42]. The instanceof
            // check already excludes a null source.
            List<Long> roomIds = new ArrayList<>();
            final List<Post> selectedIds = adapter.getItems();
            for(Post post : selectedIds) {
                if(post.isSelected()) {
                    if(post.getSource() != null && post.getSource() instanceof Member) {
                        Member group = (Member) post.getSource();
                        if(group.getLastItem() != null) {
                            roomIds.add(group.getLastItem().getId());
                        }
                    }
                }

            }

            // If no usable id was found, nothing is joined and the screen closes as if skipped.
            if(roomIds.size() > 0) {
                JoinGroupsTask task = new JoinGroupsTask(getActivity(), roomIds, new JoinGroupsTask.JoinGroupsListener() {
                    @Override
                    public void onJoinComplete(boolean success) {
                        if(fromRegister) {
                            Intent intent = new Intent(LikeMindedActivity.this, ShareActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("fromRegister", true);
                            startActivity(intent);
                            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                            finish();
                        } else {
                            // The result is set before onBackPressed. Because fromRegister is
                            // false here, onBackPressed falls through to the default back
                            // handling, and the caller receives RESULT_OK.
                            setResult(RESULT_OK);
                            onBackPressed();
                        }
                    }
                });
                task.start();
            } else {
                onBackPressed();
            }

        } else if(v.getId() == R.id.id_skip) {
            onBackPressed();
        }
    }

    /**
     * Title taps have no effect on this screen.
     */
    @Override
    protected void onTitleClicked() {

    }

    /**
     * The keys must match the ones read in setupViews, or a recreated activity falls back to the
     * intent extras.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("fromRegister", fromRegister);
        outState.putSerializable("team", team);
        super.onSaveInstanceState(outState);
    }
}
