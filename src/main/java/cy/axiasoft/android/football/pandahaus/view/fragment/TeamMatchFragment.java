/*
 * Renders the header card for one football match: league, venue, both teams' names and logos, a
 * score, kickoff time or status label, the date, and a discuss button and dismissable banner
 * tinted with the selected team's color. The match and the selected team id arrive as arguments
 * from newInstance or come back from saved state, and getMatch and getSelectedTeamId re-read the
 * arguments on each call. Taps on a team load that team, cache it under a "team_" key and open
 * TeamDetailsActivity; taps on the match or discuss button cache the match under "match_" plus its
 * id and open MatchDetailsActivity. A refresh must set the refresh flag before calling
 * showEmptyState, which does nothing unless that flag is set and clears it when done.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cy.axiasoft.android.football.pandahaus.MatchDetailsActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.TeamDetailsActivity;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.tasks2.MatchTask;
import cy.axiasoft.android.football.pandahaus.tasks2.TeamLoadTask;
import cy.axiasoft.android.football.pandahaus.tasks2.TeamLoadTask2;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.DateText;
import cy.axiasoft.android.football.pandahaus.util.InviteSharer;
import cy.axiasoft.android.football.pandahaus.util.prefs.PrefsStore;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.view.AbstractSerializableFragment;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.graphics.ColorUtils;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;
import cy.axiasoft.android.r360.core.model.futbol.FutbolTeam;
import cy.axiasoft.android.r360.core.model.futbol.ScorePredictionData;
import cy.axiasoft.android.r360.core.view.R360Application;

public class TeamMatchFragment extends AbstractSerializableFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener{

	public static final String TAG = TeamMatchFragment.class.getSimpleName();

	/**
	 * Overwritten by getMatch whenever the arguments hold a match, so arguments win over restored
	 * state once getMatch runs.
	 */
	private FutbolMatch match;
	/**
	 * Can hold 0 after a restore, because Bundle.getLong returns 0 for a missing key;
	 * getSelectedTeamId turns any value of 0 or less into null.
	 */
	private Long selectedTeamId;

    /**
     * The view fields below stay null until ButterKnife.bind runs in onCreateView; populateViews
     * and showEmptyState write to them, so neither may run before binding.
     */
    @BindView(R.id.home_team_wrapper) View home_team_wrapper;
    @BindView(R.id.home_team_image) ImageView home_team_image;
    @BindView(R.id.home_team_name) TextView home_team_name;
    @BindView(R.id.away_team_wrapper) View away_team_wrapper;
    @BindView(R.id.away_team_image) ImageView away_team_image;
    @BindView(R.id.away_team_name) TextView away_team_name;
    @BindView(R.id.match_wrapper) View match_wrapper;
    @BindView(R.id.match_score) TextView match_score;
    @BindView(R.id.match_status) TextView match_status;
    @BindView(R.id.match_league) TextView match_league;
    @BindView(R.id.match_venue) TextView match_venue;
    @BindView(R.id.match_time_date) TextView match_time_date;

    @BindView(R.id.match_details) TextView match_details;
    @BindView(R.id.discuss_match) TextView discuss_match;

    @BindView(R.id.top_wrapper) View top_wrapper;
	@BindView(R.id.id_arrow) ImageView id_arrow;
	@BindView(R.id.arrow_wrapper) View arrow_wrapper;

	@BindView(R.id.top_text) TextView top_text;
	@BindView(R.id.top_view) View top_view;


	private void stopRefreshing(){
		setRefreshing(false);
	}

	/**
	 * Writes a flag stored on the host activity under the same key that isEditing reads, so the
	 * two key strings must stay identical or refreshes will never reach the body of
	 * showEmptyState.
	 */
	private void setRefreshing(boolean refreshing){
		RefreshFlags.setRefreshState(getHostActivity(), refreshing, "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_MATCH_");
	}

	/**
	 * The team id is stored only when it is non-null. With a null id the key is absent, onCreate's
	 * getLong then yields 0, and getSelectedTeamId maps that to null.
	 */
	public static TeamMatchFragment newInstance(Long teamId, FutbolMatch match) {
		final TeamMatchFragment fragment = new TeamMatchFragment();
		final Bundle bundle = new Bundle();
		bundle.putSerializable("futbolMatch", match);
		if (teamId != null) {
			bundle.putLong("selectedFutbolteamId", teamId);
		}
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Needs a non-null match with a league and both teams. Status and date are hidden first, and
	 * each branch then turns on only what applies.
	 */
	private void populateViews(){

		FutbolMatch match = getMatch();

		match_league.setText(match.getLeague().getDisplayText());
		match_venue.setText(match.getVenue());


		home_team_name.setText(match.getHomeTeam().getName());
		away_team_name.setText(match.getAwayTeam().getName());

        AppUtils.loadFutbolTeamLogo(getHostActivity(), match.getHomeTeam(), home_team_image, true);
        AppUtils.loadFutbolTeamLogo(getHostActivity(), match.getAwayTeam(), away_team_image, true);

        match_status.setVisibility(View.GONE);
        match_time_date.setVisibility(View.GONE);

		// Half-time is checked before played, so "HT" wins over "FT"/"Pen". An ongoing match shows
		// its own status string, and any other played-or-ongoing state sets that text but keeps it
		// hidden.
		if (match.isPlayedOrOngoing()) {

			String scoreStr = match.getScoreText();

            match_score.setText(scoreStr);

            if(match.isHalfTime()) {
                match_status.setText("HT");
                match_status.setVisibility(View.VISIBLE);
            }
            else if(match.isPlayed()) {

                if(match.isFinishedInPenalties()) {
                    match_status.setText("Pen");
                }
                else {
                    match_status.setText("FT");
                }

                match_status.setVisibility(View.VISIBLE);
            }
            else if(match.isOngoing()) {
                match_status.setText(match.getStatusStr());
                match_status.setVisibility(View.VISIBLE);
            }
            else {
                match_status.setText(match.getStatusStr());
                match_status.setVisibility(View.GONE);
            }
        } else if (match.isScheduledForPlay()) {
            match_status.setVisibility(View.GONE);
            match_score.setText("---");
            if(match.getTime() != null){
                String timeStr = DateText.formatTime(getHostActivity(), match.getDate());
                match_score.setText(timeStr);
            }

        } else if (match.isPostponed()) {
            match_status.setVisibility(View.GONE);
            match_score.setText(getResources().getString(R.string.postponed_abbr));
        } else {
            match_status.setVisibility(View.GONE);
            match_score.setText("---");
        }

        // With no date, the date line keeps the GONE state set above.
        if(match.getDate() != null) {
            match_time_date.setVisibility(View.VISIBLE);
            String timeStr = DateText.formatDate(getHostActivity(), match.getDate(), false);
            match_time_date.setText(timeStr);
        }

        // All five clickable areas share onClick, which dispatches on the view id.
        home_team_wrapper.setOnClickListener(this);
        arrow_wrapper.setOnClickListener(this);
        top_wrapper.setOnClickListener(this);
        away_team_wrapper.setOnClickListener(this);
        match_wrapper.setOnClickListener(this);
        match_details.setText(Html.fromHtml(getResources().getString(R.string.match_details_parenthesis)));
        discuss_match.setOnClickListener(this);


        // A color of 0 from getUnsetColor means the team has no color, so the defaults stay: the
        // bicolor arrow set just below and the layout's text colors. A dark color gives white text
        // and the light arrow, and a light color gives black text and the bicolor arrow.
        // showEmptyState repeats this logic, so keep the two in step.
        FutbolBaseTeam team = AppPreferences.getSelectedTeam(getHostActivity());
        discuss_match.setBackground(AppUtils.getTeamOvalButtonDrawable(getHostActivity(), team));

        int bgColor = AppPreferences.getUnsetColor(team, 0, getHostActivity());

        id_arrow.setImageResource(R.drawable.level_down_bicolor);
        if(bgColor != 0){

            top_view.setBackgroundColor(bgColor);
            
            if(ColorUtils.isDarkColor(bgColor)){
                discuss_match.setTextColor(Color.WHITE);
                top_text.setTextColor(Color.WHITE);
                id_arrow.setImageResource(R.drawable.level_down_light);
            }
            else{
                discuss_match.setTextColor(Color.BLACK);
                top_text.setTextColor(Color.BLACK);
                id_arrow.setImageResource(R.drawable.level_down_bicolor);
            }
        }
        
        if(match.getMyPrediction() == null){
            ScorePredictionData scorePred = new ScorePredictionData(-1, -1);
            scorePred.setMatch(match);
        }

		// The banner always starts hidden here; only showEmptyState can show it.
		top_view.setVisibility(View.GONE);
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The id is saved only when set. On restore a missing id reads back as 0, which
	 * getSelectedTeamId treats as no selection.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putSerializable("futbolMatch", match);
		if (selectedTeamId != null) {
			outState.putLong("selectedFutbolteamId", selectedTeamId);
		}
		super.onSaveInstanceState(outState);
	}

	/**
	 * Sets the refresh flag first, because showEmptyState checks it through isEditing and returns
	 * early without it.
	 */
	@Override
	public void onRefresh() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {

			}
		},100);

		setRefreshing(true);
		showEmptyState();
	}

	@Override
	public void onLoaded() {

	}

	/**
	 * Returns with nothing changed unless the refresh flag is set. Otherwise it recolors the
	 * button, shows the banner only for a logged-in user whose stored flag is still true, and
	 * clears the refresh flag at the end.
	 */
	@Override
	public void showEmptyState() {

		if(!isEditing()) {

			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
				}
			}, 300);
			
			return;
		}

        // Recoloring is skipped when discuss_match is null, as happens before the views are bound.
        if(discuss_match != null) {
            FutbolBaseTeam team = AppPreferences.getSelectedTeam(getHostActivity());
            discuss_match.setBackground(AppUtils.getTeamOvalButtonDrawable(getHostActivity(), team));

            int bgColor = AppPreferences.getUnsetColor(team, 0, getHostActivity());
            if (bgColor != 0) {

                top_view.setBackgroundColor(bgColor);

                if (ColorUtils.isDarkColor(bgColor)) {
                    discuss_match.setTextColor(Color.WHITE);
                    top_text.setTextColor(Color.WHITE);
                    id_arrow.setImageResource(R.drawable.level_down_light);
                } else {
                    discuss_match.setTextColor(Color.BLACK);
                    top_text.setTextColor(Color.BLACK);
                    id_arrow.setImageResource(R.drawable.level_down_bicolor);
                }
            }
        }

        top_view.setVisibility(View.GONE);

		Contact user = AppPreferences.getCurrentUserFromContext(getHostActivity());

		// The flag lives in a preference file named after the user's nickname2, so each user has a
		// separate dismiss state. The default of true keeps the banner visible until the arrow tap
		// stores false under the same key.
		if(user != null && PrefsStore.getBooleanWithContext(InviteSharer.dismissableMessageKey("TEAM_MATCH_PREDICTION_"), true, "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_" + user.getNickname2(), getHostActivity())){
			top_view.setVisibility(View.VISIBLE);
		}

		stopRefreshing();
	}

	@Override
	public void onResult(String query, String result) {

	}


	@Override
	public boolean isEmpty() {
		return false;
	}

	/**
	 * True only while setRefreshing(true) has marked the flag and stopRefreshing has not yet
	 * cleared it.
	 */
	@Override
	public boolean isEditing(){
		return RefreshFlags.isRefreshMarked(getHostActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_MATCH_");
	}


	/**
	 * The arguments take precedence over the field whenever they hold the key. Values of 0 or less
	 * become null; for example, an id restored as 0 returns null, which blocks the discuss action.
	 */
	public Long getSelectedTeamId(){

        if(getArguments() != null) {

            if(getArguments().containsKey("selectedFutbolteamId")) {
                selectedTeamId = getArguments().getLong("selectedFutbolteamId");
            }
        }

		if(selectedTeamId != null && selectedTeamId <= 0) {
			selectedTeamId = null;
		}

		return selectedTeamId;
	}

	/**
	 * The field is returned unchanged only when the arguments are null or lack the match key.
	 */
	public FutbolMatch getMatch(){

		if(getArguments() != null) {
            if(getArguments().containsKey("futbolMatch")) {
                match = (FutbolMatch) getArguments().getSerializable("futbolMatch");
            }
		}

		return match;
	}


	/**
	 * Repeats the restore done in onCreate; an id that was never saved comes back as 0.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if(savedInstanceState != null) {
            match = (FutbolMatch) savedInstanceState.getSerializable("futbolMatch");
            selectedTeamId = savedInstanceState.getLong("selectedFutbolteamId");
		}
	}

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }
    /**
     * The match is resolved at click time, so the loaders below use whatever getMatch returns
     * then.
     */
    @Override
	public void onClick(View view) {

	    FutbolMatch selectedMatch = getMatch();

		// Hides the banner and stores false under the per-user key that showEmptyState reads, so
		// later refreshes keep it hidden. This branch dereferences the current user, so a user
		// must be logged in, and showEmptyState only shows the banner when one is.
		if(view.getId() == R.id.arrow_wrapper){
			top_view.setVisibility(View.GONE);
			Contact user = AppPreferences.getCurrentUserFromContext(getHostActivity());
			PrefsStore.putBooleanWithContext(InviteSharer.dismissableMessageKey("TEAM_MATCH_PREDICTION_"), false, "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs_User_" + user.getNickname2(), getHostActivity());
		}
		else if(view.getId() == R.id.top_wrapper){
			// Tapping the banner body opens an external page in a custom tab.
			AppUtils.openUrlInCustomTab(getHostActivity(), "http://store.example");
		}
		else if(view.getId() == R.id.home_team_wrapper){

            // A two-step load. TeamLoadTask fetches the team by the home team's id, and its result
            // is dropped if the fragment is detached or the team is null. The team's core team, or
            // a new empty one, is linked back to it. If that core team has an id, TeamLoadTask2
            // fetches the full core team before caching; otherwise the partial core team is cached
            // as it is. The extra carries the same available id used in the cache key, so the two
            // must match. Request code is 59.
            TeamLoadTask teamLoader = new TeamLoadTask(getHostActivity(), selectedMatch.getHomeTeam().getId(), new TeamLoadTask.TeamCallback() {
                @Override
                public void onTeamLoaded(final FutbolTeam team) {

                    if(isAdded()) {

                        if (team != null) {

                            FutbolBaseTeam coreTeam = team.getCoreTeam();    // load full core team instead with football team reference

                            if (coreTeam == null) {
                                coreTeam = new FutbolBaseTeam();
                            }

                            coreTeam.setFutbolTeam(team);
                            coreTeam.setExternalId(team.getId());


                            if(coreTeam.getId() != null){

                                TeamLoadTask2 teamLoader = new TeamLoadTask2(getHostActivity(), true, coreTeam.getId(), new TeamLoadTask2.TeamCallback() {

                                @Override
                                public void onTeamLoaded(FutbolBaseTeam team2) {

                                    team2.setFutbolTeam(team);
                                    team2.setExternalId(team.getId());

                                    R360Application.putCached("team_" + team2.getAvailebleId(), team2);

                                    Intent intent = new Intent(getHostActivity(), TeamDetailsActivity.class);
                                    intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", team2.getAvailebleId());
                                    startActivityForResult(intent, 59);
                                }
                            });

                                teamLoader.start();

                            }
                            else {

                                R360Application.putCached("team_" + coreTeam.getAvailebleId(), coreTeam);

                                Intent intent = new Intent(getHostActivity(), TeamDetailsActivity.class);
                                intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", coreTeam.getAvailebleId());
                                startActivityForResult(intent, 59);
                            }
                        }
                    }
                }
            });

            teamLoader.setQuiet(false);
            teamLoader.start();

		}
		else if(view.getId() == R.id.away_team_wrapper){

            // Mirrors the home-team branch using the away team's id; a change to one branch
            // belongs in the other too.
            TeamLoadTask teamLoader = new TeamLoadTask(getHostActivity(), selectedMatch.getAwayTeam().getId(), new TeamLoadTask.TeamCallback() {
                @Override
                public void onTeamLoaded(final FutbolTeam team) {

                    if(isAdded()) {

                        if (team != null) {

                            FutbolBaseTeam coreTeam = team.getCoreTeam();    // load full core team instead with football team reference

                            if (coreTeam == null) {
                                coreTeam = new FutbolBaseTeam();
                            }

                            coreTeam.setFutbolTeam(team);
                            coreTeam.setExternalId(team.getId());


                            if(coreTeam.getId() != null){

                                TeamLoadTask2 teamLoader = new TeamLoadTask2(getHostActivity(), true, coreTeam.getId(), new TeamLoadTask2.TeamCallback() {

                                    @Override
                                    public void onTeamLoaded(FutbolBaseTeam team2) {

                                        team2.setFutbolTeam(team);
                                        team2.setExternalId(team.getId());

                                        R360Application.putCached("team_" + team2.getAvailebleId(), team2);

                                        Intent intent = new Intent(getHostActivity(), TeamDetailsActivity.class);
                                        intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", team2.getAvailebleId());
                                        startActivityForResult(intent, 59);
                                    }
                                });

                                teamLoader.start();

                            }
                            else {

                                R360Application.putCached("team_" + coreTeam.getAvailebleId(), coreTeam);

                                Intent intent = new Intent(getHostActivity(), TeamDetailsActivity.class);
                                intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", coreTeam.getAvailebleId());
                                startActivityForResult(intent, 59);
                            }
                        }
                    }
                }
            });

            teamLoader.setQuiet(false);
            teamLoader.start();

		}
		else if(view.getId() == R.id.match_wrapper){

            // Reloads the match by id, caches the fresh copy, and falls back to the displayed
            // match when the load returns null, so a "match_" entry for this id exists before
            // MatchDetailsActivity starts with request code 61.
            MatchTask matchLoader = new MatchTask(getHostActivity(), selectedMatch.getId(), false, new MatchTask.MatchCallback() {
                @Override
                public void onMatchLoaded(FutbolMatch match) {

                    if (match != null) {
                        R360Application.putCached("match_" + selectedMatch.getId(), match);
                    } else {
                        R360Application.putCached("match_" + selectedMatch.getId(), selectedMatch);
                    }

                    Intent intent = new Intent(getHostActivity(), MatchDetailsActivity.class);
                    intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_MATCH_ID", selectedMatch.getId());
                    startActivityForResult(intent, 61);

                }
            });

            matchLoader.start();
		}
		else if(view.getId() == R.id.discuss_match){
		    
		    // Acts only when a positive team id is selected. It caches the match the same way as
		    // the match branch and adds currentItem 1. Because it starts through the host
		    // activity, the result goes to the activity's onActivityResult, not to this fragment.
		    Long initiallySelTeamId = getSelectedTeamId();
		    
		    if(initiallySelTeamId != null && initiallySelTeamId > 0){
		        MatchTask matchLoader = new MatchTask(getHostActivity(), selectedMatch.getId(), false, new MatchTask.MatchCallback() {
                    @Override
                    public void onMatchLoaded(FutbolMatch match) {

                        if (match != null) {
                            R360Application.putCached("match_" + selectedMatch.getId(), match);
                        } else {
                            R360Application.putCached("match_" + selectedMatch.getId(), selectedMatch);
                        }

                        Intent intent = new Intent(getHostActivity(), MatchDetailsActivity.class);
                        intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_MATCH_ID", selectedMatch.getId());
                        intent.putExtra("currentItem", 1);
                        getHostActivity().startActivityForResult(intent, 61);
                    }
                });

                matchLoader.start();
            }
		    
		}


	}

	/**
	 * Saved state takes precedence over arguments; in either case a missing team id reads as 0.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
            match = (FutbolMatch) savedInstanceState.getSerializable("futbolMatch");
            selectedTeamId = savedInstanceState.getLong("selectedFutbolteamId");

		} else if (getArguments() != null) {
            match = (FutbolMatch) getArguments().getSerializable("futbolMatch");
            selectedTeamId = getArguments().getLong("selectedFutbolteamId");
		}

	}

	/**
	 * A public trigger for the same flag-then-show sequence that onRefresh performs.
	 */
	public void forceRefresh() {
		setRefreshing(true);
		showEmptyState();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.match_header, null, false);
		// Binding must happen before populateViews, which writes to every bound field.
		ButterKnife.bind(this, v);

        populateViews();

		return v;
	}

}
