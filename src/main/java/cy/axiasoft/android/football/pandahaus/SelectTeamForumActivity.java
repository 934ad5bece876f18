/*
 * Lets the user pick a forum, either a room or the team itself, from one team's list and returns
 * it as the activity result. The team id, the hide-non-post flag and a position value are read
 * from saved state or the intent, both in onCreate (which also sets the title) and in setupViews.
 * setupViews looks the team up in R360Application's cache and cancels at once if it is not cached;
 * otherwise it builds the list and passes the team to SelectTeamForumAdapter. Choosing a post
 * whose source is a Room or a FutbolBaseTeam finishes with that entity, and the back key always
 * cancels.
 */
package cy.axiasoft.android.football.pandahaus;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cy.axiasoft.android.football.pandahaus.adapter.recycler.SelectTeamForumAdapter;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.SpacingItemDecoration2;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemRemoveListener;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.football.pandahaus.view.FastScrollGridLayoutManager;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.view.R360Application;

public class SelectTeamForumActivity extends OutsideActivity {

    /**
     * Boxed, but onSaveInstanceState unboxes it with putLong, so it must be set before state is
     * saved.
     */
    private Long teamId;

    public static final String TAG = SelectTeamForumActivity.class.getSimpleName();
    /**
     * Passed to the adapter, and also chooses the screen title in onCreate.
     */
    boolean hideNonPostGroups = false;
    /**
     * Defaults to 1 and is only read from the extras or saved state; it goes back to the caller
     * unchanged alongside the chosen entity.
     */
    private int currentPos = 1;
    @BindView(R.id.recycler_view)
    RecyclerView recycler_view;
    SelectTeamForumAdapter adapter;
    private FastScrollGridLayoutManager layoutManager;

    /**
     * Reports a cancel without any result data, then plays the closing animation.
     */
    private void cancelAndFinish() {
        setResult(Activity.RESULT_CANCELED);
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.slide_up_hide);
    }

    /**
     * Returns the chosen entity and currentPos through the launching intent with RESULT_OK.
     */
    private void finishWithResult(Entity entity) {
        getIntent().putExtra("cy.axiasoft.android.r360.core.model.EXTRA_ENTITY", entity);
        getIntent().putExtra("currentPos", currentPos);

        setResult(Activity.RESULT_OK, getIntent());
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.slide_up_hide);
    }

    @Override
    public String getScreenName() {
        return TAG;
    }

    @Override
    public void refresh() {



    }

    @Override
    public void onValueChanged(String key, Object value, int mode) {

    }

    @Override
    protected void onTitleClicked() {

    }

    /**
     * Saved state takes priority over the intent extras. The team must be in the cache under
     * "team_" plus its id, so an id of 42 looks up "team_42". A cache miss finishes before any
     * layout is built.
     */
    @Override
    protected void setupViews(Bundle savedInstanceState) {
        super.setupViews(savedInstanceState);
        if (savedInstanceState != null) {
            teamId = savedInstanceState.getLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID");
            hideNonPostGroups = savedInstanceState.getBoolean("hideNonPostGroups");
            currentPos = savedInstanceState.getInt("currentPos");
        } else if (getIntent() != null && getIntent().getExtras() != null) {
            teamId 						= getIntent().getExtras().getLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID");
            hideNonPostGroups = getIntent().getExtras().getBoolean("hideNonPostGroups");
            currentPos = getIntent().getExtras().getInt("currentPos");
        }

        FutbolBaseTeam futbolTeam = R360Application.getCached("team_" + teamId, FutbolBaseTeam.class);
        if (futbolTeam == null) {
            cancelAndFinish();
            return;
        }

        // Sets the default result to cancelled, so leaving without a choice still reports a
        // cancel.
        setResult(Activity.RESULT_CANCELED, getIntent());

        setContentView(R.layout.activity_select_team_forum);

        ButterKnife.bind(this);

        getWindow().setBackgroundDrawable(null);

        // A single-column grid, with a scroll multiplier of 12 used for fast scrolling.
        layoutManager = new FastScrollGridLayoutManager(getApplicationContext(), 1);
        layoutManager.setScrollMultiplier(12);
        layoutManager.setRecyclerView(recycler_view);

        SpacingItemDecoration2 itemDecoration = new SpacingItemDecoration2(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.custom_dim_2dp));
        recycler_view.addItemDecoration(itemDecoration);
        recycler_view.setLayoutManager(layoutManager);

        adapter = new SelectTeamForumAdapter(getActivity(), hideNonPostGroups);

        // Selection arrives through onItemRangeChanged. Only posts whose source is a Room or a
        // FutbolBaseTeam end the screen, and any other item is ignored.
        adapter.setItemClickListener(new OnItemRemoveListener() {
            @Override
            public void onItemRemoved(final Object item, int id, int position) {

            }

            @Override
            public void onItemRangeChanged(final Object item, int id, int position) {
                if (item != null && item instanceof Post) {
                    Post form = (Post) item;

                    if (form.getSource() != null) {
                        if (form.getSource() instanceof Room) {
                            Room room = (Room )form.getSource();
                            finishWithResult(room);

                        } else if (form.getSource() instanceof FutbolBaseTeam) {
                            finishWithResult(form.getSource());

                        }

                    }

                }

            }

        });

        recycler_view.setAdapter(adapter);

        // Passes the team to the adapter only after it is attached to the list.
        adapter.setTeam(futbolTeam, null);

    }

    /**
     * Sends back through onKeyDown, which cancels and finishes. cancelAndFinish runs here only if
     * onKeyDown reports that it did not handle the key.
     */
    public boolean handleBackPress() {
        boolean handled = onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        if (!handled) {
            cancelAndFinish();
        }

        return handled;
    }

    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    /**
     * Reads the same values as setupViews because the title chosen here depends on
     * hideNonPostGroups.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (bundle != null) {
            teamId = bundle.getLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID");
            hideNonPostGroups = bundle.getBoolean("hideNonPostGroups");
            currentPos = bundle.getInt("currentPos");

        } else if (getIntent() != null && getIntent().getExtras() != null) {
            teamId 						= getIntent().getExtras().getLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID");
            hideNonPostGroups = getIntent().getExtras().getBoolean("hideNonPostGroups");
            currentPos = getIntent().getExtras().getInt("currentPos");
        }

        setToolbarBackButton(R.drawable.back, R.string.back_cap, true);

        if (hideNonPostGroups)
            setTitle(R.string.select_forum_to_post);
        else
            setTitle(R.string.select_forum);

    }

    /**
     * The back key always cancels with the slide animation. Other keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancelAndFinish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Restores the three values that onSaveInstanceState writes.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            teamId = savedInstanceState.getLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID");
            hideNonPostGroups = savedInstanceState.getBoolean("hideNonPostGroups");
            currentPos = savedInstanceState.getInt("currentPos");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        bundle.putLong	("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", teamId);
        bundle.putBoolean("hideNonPostGroups", hideNonPostGroups);
        bundle.putInt	("currentPos", currentPos);
        super.onSaveInstanceState(bundle);
    }

}
