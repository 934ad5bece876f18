/*
 * Lets the user choose notification settings for one team. It reads a team id from saved state or
 * the launching intent, then looks the team up in stored preferences and then in the application
 * cache. If either step finds nothing, it closes with RESULT_CANCELED. Once the screen is built, a
 * delayed main-thread task derives the all-clubs flag from the user-enabled preference and hands
 * the team and flag to the list adapter. The flag decides which toggle control is shown and what
 * the save step sends. OK splits the adapter's rows and runs an update task, finishing with
 * RESULT_OK only on success.
 */
package cy.axiasoft.android.football.pandahaus;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cy.axiasoft.android.football.pandahaus.adapter.TeamNotificationsAdapter;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.SpacingItemDecoration2;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.tasks.UpdateNotificationsTask;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.view.FastScrollGridLayoutManager;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.view.R360Application;

import java.util.ArrayList;

public class ActivityTeamNotificationsAll extends OutsideActivity implements View.OnClickListener {

    public static final String TAG = ActivityTeamNotificationsAll.class.getSimpleName();

    /**
     * Stays null when neither saved state nor intent extras are read. A positive value is required
     * before any view is built.
     */
    Long teamId = null;
    /**
     * True means all-clubs mode is on. Every change should go through updateClubToggle so the
     * visible controls match it.
     */
    boolean allClubsSelected = false;

    FutbolBaseTeam team;

    TeamNotificationsAdapter adapter;

    @BindView(R.id.id_skip) View id_skip;
    @BindView(R.id.id_ok) View id_ok;
    @BindView(R.id.turn_on) View turn_on;
    @BindView(R.id.all_clubs_wrapper) View all_clubs_wrapper;
    @BindView(R.id.all_clubs_check) ImageView all_clubs_check;

    @BindView(R.id.recycler_view) RecyclerView recycler_view;

    /**
     * Exactly one of turn_on and all_clubs_wrapper is visible at a time: turn_on while the flag is
     * true, the wrapper while it is false. The check icon is switched to match.
     */
    private void updateClubToggle() {
        if (allClubsSelected) {
            turn_on.setVisibility(View.VISIBLE);
            all_clubs_wrapper.setVisibility(View.GONE);
            all_clubs_check.setImageResource(R.drawable.ic_check_all_on);
        } else {
            all_clubs_wrapper.setVisibility(View.VISIBLE);
            turn_on.setVisibility(View.GONE);
            all_clubs_check.setImageResource(R.drawable.ic_check_all_off);
        }
    }

    @Override
    public String getScreenName() {
        return TAG;
    }

    @Override
    public void onContactLongClick(Entity entity, View view) {

    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        super.setupViews(savedInstanceState);

        // Saved state wins over the intent, so a recreated activity keeps the team it was showing.
        if (savedInstanceState != null) {
            teamId = savedInstanceState.getLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID");
        } else if (getIntent() != null && getIntent().getExtras() != null) {
            teamId = getIntent().getExtras().getLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID");
        }
        // Bundle.getLong returns 0 for an absent key, so a missing extra is caught by the <= 0
        // test. Null covers the case where no bundle was read at all.
        if (teamId == null || teamId <= 0L) {
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }

        // Stored preferences are searched first. The cache entry keyed "team_" plus the id, e.g.
        // "team_42", is the fallback.
        team = AppPreferences.findTeamById(getActivity(), teamId);
        if (team == null) {
            team = R360Application.getCached("team_" + teamId, FutbolBaseTeam.class);
        }

        if (team == null) {
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }

        // The layout is set only after the team is known, so the early exits above never inflate
        // or bind views.
        setContentView(R.layout.activity_team_notifications_all);

        ButterKnife.bind(this);

        //noinspection ConstantConditions
        id_skip.setOnClickListener(this);
        //noinspection ConstantConditions
        id_ok.setOnClickListener(this);

        adapter = new TeamNotificationsAdapter(getActivity());

        FastScrollGridLayoutManager layoutManager = new FastScrollGridLayoutManager(getActivity(), 1);
        layoutManager.setRecyclerView(recycler_view);

        SpacingItemDecoration2 itemDecor = new SpacingItemDecoration2(
                0, 0, 0,
                getResources().getDimensionPixelSize(R.dimen.custom_dim_1dp)
        );
        //noinspection ConstantConditions
        recycler_view.addItemDecoration(itemDecor);

        recycler_view.setLayoutManager(layoutManager);
        recycler_view.setAdapter(adapter);

        // Runs on the main thread 200 ms later, and until then the adapter has no team. The flag
        // is the inverse of the user-enabled preference, so an enabled user starts with all-clubs
        // off.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                allClubsSelected = !AppPreferences.isCurrentUserEnabled(getActivity());
                updateClubToggle();
                adapter.setTeam(team, allClubsSelected);
            }
        }, 200L);

        all_clubs_wrapper.setOnClickListener(this);
        turn_on.setOnClickListener(this);
    }

    @Override
    protected void onTitleClicked() { }

    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_skip) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        } else if (v.getId() == R.id.id_ok) {
            // Save notification options
            ArrayList<FutbolBaseTeam> selected = new ArrayList<>();
            ArrayList<FutbolBaseTeam> unselected = new ArrayList<>();

            // Fills both lists from the adapter's current row choices.
            adapter.splitSelected(selected, unselected);

            // The task receives the inverse of the all-clubs flag together with the two lists.
            UpdateNotificationsTask task = new UpdateNotificationsTask(getActivity(), !allClubsSelected, selected,
                    unselected, new UpdateNotificationsTask.NotificationsListener() {
                @Override
                public void onResult(boolean success) {
                    // On failure the screen stays open with a toast, so the user can retry or
                    // skip.
                    if (success) {
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        ToastUtil.showShortResource(getActivity(), R.string.failed_to_change_notification_settings);
                    }
                }
            });
            task.start();

        } else if (v.getId() == R.id.all_clubs_wrapper) {
            // The two controls toggle each other. Tapping the wrapper turns the mode on, hiding
            // the wrapper and showing turn_on, and tapping turn_on reverses this. The adapter only
            // gets setEditMode here, not the team again.
            allClubsSelected = true;
            updateClubToggle();
            if (adapter != null) {
                adapter.setEditMode(allClubsSelected);
            }
        } else if (v.getId() == R.id.turn_on) {
            allClubsSelected = false;
            updateClubToggle();
            if (adapter != null) {
                adapter.setEditMode(allClubsSelected);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            teamId = savedInstanceState.getLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", teamId);
        super.onSaveInstanceState(outState);
    }

    /**
     * Changes only the flag and the toggle views. The adapter is not told.
     */
    public void setAllClubsSelected(boolean allClubsSelected) {
        this.allClubsSelected = allClubsSelected;
        updateClubToggle();
    }
}
