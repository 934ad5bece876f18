/*
 * Lets the user choose whether live-score notifications are on at all and whether the given team
 * sends them, then applies the choice when OK is pressed. The team id comes from saved state or
 * the intent, and the team from preferences or the application cache; if either is missing the
 * screen finishes with RESULT_CANCELED. Toggles change only the notificationState map, and
 * refreshNotificationViews redraws every check and colour from it. On OK, a TeamSubscribeTask runs
 * only when the wanted team setting differs from the team's current one, and the screen then
 * finishes once that task succeeds.
 */
package cy.axiasoft.android.football.pandahaus;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import androidx.core.content.ContextCompat;

import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.tasks.TeamSubscribeTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;

import java.util.HashMap;
import java.util.Map;

public class ActivityTeamNotifications extends OutsideActivity
		implements View.OnClickListener {

	public static final String TAG = ActivityTeamNotifications.class.getSimpleName();
	@BindView(R.id.id_skip)
	View id_skip;
	@BindView(R.id.id_ok)
	View id_ok;
	@BindView(R.id.all_events_check)
	ImageView all_events_check;
	@BindView(R.id.all_clubs_check)
	ImageView all_clubs_check;
	@BindView(R.id.all_clubs_image)
	ImageView all_clubs_image;
	@BindView(R.id.selected_club_check)
	ImageView selected_club_check;
	@BindView(R.id.selected_club_image)
	ImageView selected_club_image;
	@BindView(R.id.all_events)
	View all_events;
	@BindView(R.id.selected_club_wrapper)
	View selected_club_wrapper;
	@BindView(R.id.selected_club_text)
	TextView selected_club_text;
	@BindView(R.id.all_clubs_wrapper)
	View all_clubs_wrapper;
	@BindView(R.id.team_name)
	TextView team_name;
	@BindView(R.id.team_image)
	ImageView team_image;

	/**
	 * Keys used: selectedTeamEnabled, turnAllOff and, once computed, ALL_EVENTS. ALL_EVENTS may
	 * hold null to mark a partial selection.
	 */
	private Map<String, Boolean> notificationState = new HashMap<>();
	FutbolBaseTeam team;

	/**
	 * Stays null until read; a missing extra reads as 0 and is rejected in setupViews.
	 */
	Long teamId = null;


	@Override
	public String getScreenName() {
		return TAG;
	}

	@Override
	protected void onTitleClicked() {

	}

	@Override
	public void onContactLongClick(Entity entity, View view) {

	}

	/**
	 * Derives the all-events icon and the ALL_EVENTS entry from the other entries. Example: with
	 * selectedTeamEnabled true, turnAllOff false and no ALL_EVENTS, the count is on 1, off 1 of
	 * size 2, so the state is partial and ALL_EVENTS is stored as null. The next call counts on 2,
	 * off 2 of size 3 and stays partial.
	 */
	private void updateAllEventsCheck() {
		int on = 0;
		int off = 0;
		for (String key : notificationState.keySet()) {
			if ("ALL_EVENTS".equals(key)) {
				// the summary entry counts towards both totals
				on++;
				off++;
			} else {
				// The summary key never reaches this branch, so a null ALL_EVENTS is never unboxed
				// here.
				boolean enabled = notificationState.get(key);
				if (enabled) {
					on++;
				} else {
					off++;
				}
			}
		}

		// With both other entries true, on reaches 2 of size 2 and the all-on icon is chosen.
		if (on == notificationState.size()) {
			all_events_check.setImageResource(R.drawable.ic_check_all_on);
			notificationState.put("ALL_EVENTS", true);
		} else if (off == notificationState.size()) {
			all_events_check.setImageResource(R.drawable.ic_check_all_off);
			notificationState.put("ALL_EVENTS", false);
		} else {
			all_events_check.setImageResource(R.drawable.ic_check_all_partial);
			notificationState.put("ALL_EVENTS", null);
		}
	}

	private void refreshNotificationViews() {
		// Map values are unboxed here, so both keys must be in the map before the first call;
		// setupViews puts them first.
		boolean selectedTeamActive = notificationState.get("selectedTeamEnabled");
		// When everything is turned off, the team row is disabled and drawn with the club icons on
		// light grey, whichever way it is set.
		if (notificationState.get("turnAllOff")) {
			all_clubs_check.setImageResource(R.drawable.ic_check_all_on);
			all_clubs_image.setBackgroundColor(ContextCompat.getColor(this.getApplicationContext(),R.color.notif_color_green));

			selected_club_wrapper.setEnabled(false);
			if (selectedTeamActive) {
				selected_club_check.setImageResource(R.drawable.ic_club_check_on);
				selected_club_image.setBackgroundColor(0xffd8d8d8);
			} else {
				selected_club_check.setImageResource(R.drawable.ic_club_check_off);
				selected_club_image.setBackgroundColor(0xffd8d8d8);
			}
		} else {
			all_clubs_check.setImageResource(R.drawable.ic_check_all_off);
			all_clubs_image.setBackgroundColor(0xffa8a8a8);

			// Otherwise the team row is active and shows green when enabled, darker grey when not.
			selected_club_wrapper.setEnabled(true);
			if (selectedTeamActive) {
				selected_club_check.setImageResource(R.drawable.ic_check_all_on);
				selected_club_image.setBackgroundColor(ContextCompat.getColor(this.getApplicationContext(),R.color.notif_color_green));
			} else {
				selected_club_check.setImageResource(R.drawable.ic_check_all_off);
				selected_club_image.setBackgroundColor(0xffa8a8a8);
			}
		}

		// Called last so the summary entry reflects the entries just drawn.
		updateAllEventsCheck();
	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {
		super.setupViews(savedInstanceState);
		if (savedInstanceState != null) {
			teamId = savedInstanceState.getLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID");
		} else {
			if (this.getIntent() != null)
				if (this.getIntent().getExtras() != null)
					teamId = this.getIntent().getExtras().getLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID");
		}
		// getLong returns 0 for a missing key, so an absent id is cancelled here as well as a
		// negative one.
		if (teamId == null || teamId <= 0) {
			this.setResult(RESULT_CANCELED);
			this.finish();
			return;
		}

		// Looks in preferences first and falls back to the cached copy under team_<id>, the same
		// key the subscription callbacks update.
		team = AppPreferences.findTeamById(getActivity(), teamId);
		if(team==null)
			team = cy.axiasoft.android.r360.core.view.R360Application.getCached(
					"team_"+teamId, FutbolBaseTeam.class);
		if (team == null) {
			this.setResult(RESULT_CANCELED);
			this.finish();
			return;
		}

		setContentView(R.layout.activity_team_notifications);
		ButterKnife.bind(this);

		AppUtils.loadTeamLogo(getActivity(), team, team_image, true);
		team_name.setText(team.getName());

		String teamReplacement = this.getResources().getString(R.string.news_and_live_score_notifications_for_teamname);
		String selectedTeamStr = teamReplacement.replace("{teamName}", team.getName());
		selected_club_text.setText(selectedTeamStr);

		// turnAllOff starts as the inverse of the user-wide enabled flag; the team row starts from
		// the team's own setting.
		boolean userEnabled = AppPreferences.isCurrentUserEnabled(getActivity());
		boolean selectedTeamActive = team.isNotificationsEnabled();


		notificationState.put("selectedTeamEnabled", selectedTeamActive);
		notificationState.put("turnAllOff", !userEnabled);
		id_skip.setOnClickListener(this);
		id_ok.setOnClickListener(this);
		// The all-events row is hidden but keeps its click listener.
		all_events.setVisibility(View.GONE);
		all_events.setOnClickListener(this);
		all_clubs_wrapper.setOnClickListener(this);
		selected_club_wrapper.setOnClickListener(this);
		refreshNotificationViews();
	}

	@Override
	public void onBackPressed() {
		this.setResult(RESULT_CANCELED);
		this.finish();
	}

	@Override
	public void onClick(View v) {

		if(v.getId() == R.id.id_skip) {
			this.setResult(RESULT_CANCELED);
			this.finish();
			return;
		}

		else if (v.getId() == R.id.id_ok) {

			// With everything off, all live-score notifications are saved as off and the team
			// subscription is left unchanged.
			boolean off = notificationState.get("turnAllOff");
			boolean selectedTeamActive = notificationState.get("selectedTeamEnabled");
			if (off) {
				AppPreferences.saveAllLiveScoreNotifications(getActivity(),
						AppPreferences.getCurrentUserFromContext(getActivity()), false);
				this.setResult(RESULT_OK);
				finish();

			}
			else{
			    AppPreferences.saveAllLiveScoreNotifications(getActivity(),
					    AppPreferences.getCurrentUserFromContext(getActivity()), true);
            // A subscribe or unsubscribe request is sent only when the chosen state differs from
            // the team's current one; otherwise the screen finishes at once.
            if (selectedTeamActive) {
                if (team.isNotificationsEnabled()) {
                    this.setResult(RESULT_OK);
                    finish();
                } else {
                    TeamSubscribeTask task = new TeamSubscribeTask(getActivity(), team, true, new TeamSubscribeTask.SubscriptionListener() {
                        @Override
                        public void onResult(FutbolBaseTeam newTeam, boolean success) {
                            // On success the returned team is marked, cached under team_<id> and
                            // saved to preferences before finishing. On failure a toast is shown
                            // and the screen stays open so OK can be pressed again.
                            if (success) {
                                newTeam.setNotificationsEnabled(true);
                                cy.axiasoft.android.r360.core.view.R360Application.putCached("team_"+teamId, newTeam);

                                AppPreferences.setTeamNotifications(getActivity(), newTeam, true);

                                setResult(RESULT_OK);
                                finish();
                            } else {
                                ToastUtil.showShortResource(getActivity(), R.string.failed_to_change_notification_settings);
                            }
                        }
                    });
                    task.start();
                }

            } else {
                if (team.isNotificationsEnabled()) {
                    TeamSubscribeTask task = new TeamSubscribeTask(getActivity(), team, false, new TeamSubscribeTask.SubscriptionListener() {
                        @Override
                        public void onResult(FutbolBaseTeam newTeam, boolean success) {
                            if (success) {
                                newTeam.setNotificationsEnabled(false);
                                cy.axiasoft.android.r360.core.view.R360Application.putCached("team_"+teamId, newTeam);

                                AppPreferences.setTeamNotifications(getActivity(), newTeam, false);

                                setResult(RESULT_OK);
                                finish();
                            } else {
                                ToastUtil.showShortResource(getActivity(), R.string.failed_to_change_notification_settings);
                            }
                        }
                    });
                    task.start();
                } else {
                    this.setResult(RESULT_OK);
                    finish();
                }
            }
			}
			return;
		}

		else if (v.getId() == R.id.all_events) {
			Boolean allEvents = notificationState.get("ALL_EVENTS");
			if (allEvents != null && allEvents) {
				// Only existing keys are overwritten, which does not change the map's structure
				// and so is allowed while iterating the key set. It also sets turnAllOff to the
				// same value as every other entry.
				for (String key : notificationState.keySet()) {
					notificationState.put(key, false);
				}

				refreshNotificationViews();
			} else {
				for (String key : notificationState.keySet()) {
					notificationState.put(key, true);
				}

				refreshNotificationViews();
			}

			return;
		}

		else if (v.getId() == R.id.all_clubs_wrapper) {
			// Each wrapper inverts its own entry and then redraws.
			boolean value = notificationState.get("turnAllOff");
			notificationState.put("turnAllOff", !value);
			refreshNotificationViews();
			return;
		}

		else if (v.getId() == R.id.selected_club_wrapper) {
			boolean value = notificationState.get("selectedTeamEnabled");
			notificationState.put("selectedTeamEnabled", !value);
			refreshNotificationViews();
			return;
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
		// Saved for setupViews and onRestoreInstanceState to read back.
		outState.putLong("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", teamId);

		super.onSaveInstanceState(outState);
	}
}
