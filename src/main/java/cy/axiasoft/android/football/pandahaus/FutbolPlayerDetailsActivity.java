/*
 * Shows a football player's details, first from the player cached under "player_<id>" and then
 * from a fresh network load. setupViews reads the player id from saved state or the intent and
 * binds the cached player in lazy mode, which also fetches the team's name and logo. It wires the
 * team row to open team details and posts refresh() 100 ms later. refresh runs PlayerLoadTask,
 * rebinds with the bundle it returns and re-caches the player. That bundle drives bindFollowState,
 * which decides whether the follow, profile and highlights controls appear. Each load task is held
 * in a field so a newer run cancels the older one, and onDestroy cancels both.
 */
package cy.axiasoft.android.football.pandahaus;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import androidx.core.content.ContextCompat;

import cy.axiasoft.android.football.pandahaus.adapter.PeopleListAdapter;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.tasks.GroupMembershipTask;
import cy.axiasoft.android.football.pandahaus.tasks2.PlayerLoadTask;
import cy.axiasoft.android.football.pandahaus.tasks2.TeamLoadTask;
import cy.axiasoft.android.football.pandahaus.tasks2.TeamLoadTask2;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.ContactInfo;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.model.futbol.FutbolPlayer;
import cy.axiasoft.android.r360.core.model.futbol.FutbolTeam;
import cy.axiasoft.android.r360.core.view.R360Application;

import java.io.File;

public class FutbolPlayerDetailsActivity extends OutsideActivity {

    public final static String TAG = FutbolPlayerDetailsActivity.class.getSimpleName();

    @BindView(R.id.team_image)
    ImageView team_image;

    @BindView(R.id.team_name)
    TextView team_name;

    @BindView(R.id.player_image)
    ImageView player_image;

    @BindView(R.id.player_goals)
    TextView player_goals;

    @BindView(R.id.player_name_age)
    TextView player_name_age;

    @BindView(R.id.core_player_wrapper)
    View core_player_wrapper;

    @BindView(R.id.follow_unfollow)
    View follow_unfollow;

    @BindView(R.id.view_profile)
    View view_profile;

    @BindView(R.id.follow_unfollow_img)
    ImageView follow_unfollow_img;

    @BindView(R.id.follow_unfollow_text)
    TextView follow_unfollow_text;

    @BindView(R.id.player_position)
    TextView player_position;

    @BindView(R.id.weight)
    TextView weight;

    @BindView(R.id.birthdate)
    TextView birthdate;

    @BindView(R.id.nationality_name)
    TextView nationality_name;

    @BindView(R.id.country_name)
    TextView country_name;

    @BindView(R.id.player_number)
    TextView player_number;

    @BindView(R.id.team_wrapper)
    View team_wrapper;

    @BindView(R.id.player_highlights)
    View player_highlights;

    /**
     * Team lookup started by a lazy bindPlayer; kept so a later lazy bind can cancel it and
     * onDestroy can stop it.
     */
    TeamLoadTask teamLoadTask = null;

    /**
     * Load started by refresh(); kept so each new refresh cancels the previous one and onDestroy
     * can stop it.
     */
    PlayerLoadTask playerLoadTask = null;

    /**
     * Boxed id of the player shown, null until setupViews reads it; it also forms the cache key
     * "player_" + playerId used by setupViews and the highlights click.
     */
    private Long playerId;

    /**
     * bind {@link FutbolPlayer} into the views
     *
     * @param player
     * @param lazy when set, the player's team is loaded as well
     */
    private void bindPlayer(final FutbolPlayer player, boolean lazy, final Bundle bundle) {
        // Returns without touching any view when there is no player or the screen is no longer
        // available.
        if (player == null || getActivity() == null || getResources() == null) {
            return;
        }
        final String notAvailable = getResources().getString(R.string.n_a);
        // Runs first with the same bundle; the first bind from setupViews passes null, so the
        // follow/profile block stays hidden until refresh supplies a bundle.
        bindFollowState(bundle);
        // Fills the {name} and {age} placeholders of the player_name_age resource; an age of 0 or
        // less shows the n/a text instead, e.g. age 23 gives "23". The result is parsed as HTML,
        // so the resource may carry markup.
        String nameAge = getResources().getString(R.string.player_name_age)
                .replace("{name}", player.getDisplayName())
                .replace("{age}", player.getAge() > 0 ? "" + player.getAge() : notAvailable);
        player_name_age.setText(Html.fromHtml(nameAge));
        AppUtils.loadPlayerImage(getApplicationContext(), player, player_image, false);
        player_goals.setText("" + player.getGoals());
        Long teamId = player.getTeamExternalId();
        // Without a team id the generic groups icon is shown and team_name keeps whatever text it
        // already has.
        if (teamId == null) {
            team_image.setImageResource(R.drawable.tfc_ic_groups);
        }
        else if (lazy) {
            FutbolTeam team = new FutbolTeam();
            team.setId(teamId);
            AppUtils.loadFutbolTeamLogo(getApplicationContext(), team, team_image, false);
            // Cancels any earlier lookup before replacing the field, so only the newest one is
            // tracked.
            if (teamLoadTask != null) {
                teamLoadTask.cancel(true);
            }
            teamLoadTask = new TeamLoadTask(getActivity(), teamId, new TeamLoadTask.TeamCallback() {
                @Override
                public void onTeamLoaded(FutbolTeam team) {
                    // The callback can arrive after the screen has gone, so it checks
                    // getActivity() before writing to the views.
                    if (team == null || getActivity() == null) {
                        return;
                    }
                    team_name.setText(team.getName());
                    AppUtils.loadFutbolTeamLogo(getApplicationContext(), team, team_image, false);
                }
            });
            teamLoadTask.setQuiet(true);
            teamLoadTask.start();
        }
        player_position.setText(AppUtils.getPositionName(getActivity(), player.getPosition(), false));
        // Formats with the device's short date format from android.text.format.DateFormat; a
        // missing date shows n/a.
        if (player.getBirthDate() != null) {
            birthdate.setText(DateFormat.getDateFormat(getApplicationContext()).format(player.getBirthDate()));
        }
        else {
            birthdate.setText(notAvailable);
        }
        // Birth country and nationality are trimmed; null, empty or whitespace-only values show
        // n/a.
        if (player.getBirthCountry() != null && player.getBirthCountry().trim().length() > 0) {
            country_name.setText(player.getBirthCountry().trim());
        }
        else {
            country_name.setText(notAvailable);
        }
        if (player.getNationality() != null && player.getNationality().trim().length() > 0) {
            nationality_name.setText(player.getNationality().trim());
        }
        else {
            nationality_name.setText(notAvailable);
        }
        // Weight and height fall back to n/a independently and are then joined as "weight -
        // height"; e.g. weight "75" with a blank height gives "75 - " followed by the n/a text.
        String weightValue = player.getWeight() != null && player.getWeight().trim().length() > 0 ? player.getWeight().trim() : notAvailable;
        String heightValue = player.getHeight() != null && player.getHeight().trim().length() > 0 ? player.getHeight().trim() : notAvailable;
        String weightHeight = "{weight} - {height}";
        weightHeight = weightHeight.replace("{weight}", weightValue).replace("{height}", heightValue);
        weight.setText(weightHeight);
        player_number.setText(player.getNumber());
    }

    /**
     * Always reports RESULT_OK with an empty Intent, hides the keyboard and finishes; back,
     * toolbar home and a missing player in setupViews all leave through here.
     */
    private void closeScreen() {
        Intent data = new Intent();
        setResult(RESULT_OK, data);
        hideKeyboard(null);
        finish();
    }

    /**
     * Decides what core_player_wrapper shows: with no bundle or no "contact" entry it is hidden;
     * for the current user only the profile link is shown; otherwise the follow button depends on
     * the "isFollowing" entry. The highlights entry depends separately on the contact's last item.
     */
    private void bindFollowState(final Bundle bundle) {
        if (bundle == null || getActivity() == null || getResources() == null) {
            core_player_wrapper.setVisibility(View.GONE);
            return;
        }
        final Contact contact = (Contact) bundle.getSerializable("contact");
        if (contact == null) {
            core_player_wrapper.setVisibility(View.GONE);
            return;
        }
        // The viewer's own contact gets the profile link but no follow button.
        if (AppPreferences.isCurrentUser(getActivity(), contact)) {
            core_player_wrapper.setVisibility(View.VISIBLE);
            follow_unfollow.setVisibility(View.GONE);
            view_profile.setVisibility(View.VISIBLE);
            view_profile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.openContactDetails(getActivity(), contact, null);
                }
            });
        }
        else {
            core_player_wrapper.setVisibility(View.VISIBLE);
            view_profile.setVisibility(View.VISIBLE);

            // Boxed so a missing key stays distinct from false; Bundle.getBoolean alone would
            // return false for a missing key.
            Boolean isFollowing = null;
            if (bundle.containsKey("isFollowing")) {
                isFollowing = bundle.getBoolean("isFollowing");
            }
            // Following: filled green background, no icon, white text.
            if (isFollowing != null && isFollowing) {
                follow_unfollow.setBackgroundResource(R.drawable.btn_green_light);
                follow_unfollow_img.setVisibility(View.GONE);
                follow_unfollow_text.setText(R.string.button_following);
                follow_unfollow_text.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
                follow_unfollow.setEnabled(true);
                follow_unfollow.setVisibility(View.VISIBLE);
            }
            else if (isFollowing != null && !isFollowing) {
                follow_unfollow.setBackgroundResource(R.drawable.btn_green_stroke_light);
                follow_unfollow_img.setVisibility(View.VISIBLE);
                follow_unfollow_text.setText(R.string.button_follow);
                follow_unfollow_text.setTextColor(ContextCompat.getColorStateList(getApplicationContext(), R.color.btn_text_green_light));
                follow_unfollow.setEnabled(true);
                follow_unfollow.setVisibility(View.VISIBLE);
            }
            else {
                // With no "isFollowing" entry no follow action is offered, but the profile link
                // stays.
                follow_unfollow.setVisibility(View.GONE);
            }
            view_profile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtils.openContactDetails(getActivity(), contact, null);
                }
            });
            // Reads "group" and "isFollowing" from the bundle at tap time rather than capturing
            // them now, so repeated taps see the value written by the previous tap.
            follow_unfollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without a "group" room in the bundle the tap does nothing.
                    Room room = (Room) bundle.getSerializable("group");
                    Boolean isFollowing = bundle.getBoolean("isFollowing");
                    if (room != null && isFollowing != null) {
                        if (follow_unfollow != null) {
                            follow_unfollow.setEnabled(false);
                        }
                        // Flips the flag in the shared bundle and rebinds before the request
                        // starts, so the button shows the new state at once.
                        bundle.putBoolean("isFollowing", !isFollowing);
                        bindFollowState(bundle);
                        // The two branches differ only in GroupMembershipTask's fourth argument:
                        // false when the user was following, true when not.
                        if (isFollowing) {
                            new GroupMembershipTask(getActivity(), true, room, false, new GroupMembershipTask.GroupMembershipListener() {
                                @Override
                                public void onSucceeded(boolean quietLoad) {
                                    // On success records four refresh keys through
                                    // RefreshFlags.markRefresh; a failure does nothing.
                                    RefreshFlags.markRefresh(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE",
                                            "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_GROUPS",
                                            "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_HAUS",
                                            "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_VCARD");
                                }

                                @Override
                                public void onFailed() {

                                }
                            }).start();

                        }
                        else {
                            new GroupMembershipTask(getActivity(), true, room, true, new GroupMembershipTask.GroupMembershipListener() {
                                @Override
                                public void onSucceeded(boolean quietLoad) {
                                    RefreshFlags.markRefresh(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE",
                                            "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_GROUPS",
                                            "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_HAUS",
                                            "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_VCARD");
                                }

                                @Override
                                public void onFailed() {

                                }
                            }).start();
                        }

                    }
                }
            });
        }

        // Shown only when the contact has a last item, whose id is passed as the group id extra.
        if (contact.getLastItem() != null) {
            player_highlights.setVisibility(View.VISIBLE);
            player_highlights.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), PlayerHighLightsActivity.class);
                    intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP_ID", contact.getLastItem().getId());
                    // Prefers the cached player's name and id; if the cache has no player, only
                    // the contact's display name is passed and no player id is added.
                    FutbolPlayer player = R360Application.getCached("player_" + playerId, FutbolPlayer.class);
                    if (player != null) {
                        intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_STRING_NAME", player.getName());
                        intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_PLAYER_ID", player.getId());
                    }
                    else {
                        intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_STRING_NAME", contact.getDisplayName());
                    }
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_left_reveal, R.anim.slide_left_hide);
                }
            });
        }
        else {
            player_highlights.setVisibility(View.GONE);
        }
    }

    /**
     * Empty; called before each load.
     */
    public void showProgress() {

    }

    @Override
    public void refresh() {
        // player_image is null when the views are not bound, in which case no load is started.
        if (player_image == null) {
            return;
        }
        showProgress();
        if (playerLoadTask != null) {
            playerLoadTask.cancel(true);
        }
        playerLoadTask = new PlayerLoadTask(getActivity(), playerId, new PlayerLoadTask.PlayerCallback() {
            @Override
            public void onPlayerLoaded(FutbolPlayer player, Bundle bundle) {
                if (player == null) {
                    return;
                }
                // The finally block caches the player even if binding throws, under the same
                // "player_<id>" key that setupViews and the highlights click read.
                try {
                    // lazy=false, so no team lookup starts from a refresh.
                    bindPlayer(player, false, bundle);
                }
                finally {
                    R360Application.putCached("player_" + player.getId(), player);
                }

            }
        });
        playerLoadTask.setSilent(true);
        playerLoadTask.start();
    }

    @Override
    public String getScreenName() {
        return TAG;
    }

    @Override
    public void onMatchSelected(Member match, PeopleListAdapter adapter) {

    }

    @Override
    protected void onTitleClicked() {

    }

    @Override
    public void onValueChanged(String property, Object object, int offset) {

    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        super.setupViews(savedInstanceState);

        // The default result is cancelled until closeScreen sets RESULT_OK.
        setResult(RESULT_CANCELED, getIntent());

        setContentView(R.layout.activity_player_details);
        ButterKnife.bind(this);
        // Saved state wins over the intent extra; Bundle.getLong returns 0 for a missing key,
        // which is why 0 is treated as no id below.
        if (savedInstanceState != null) {
            playerId = savedInstanceState.getLong("cy.axiasoft.android.r360.core.model.EXTRA_PLAYER_ID");
        }
        else if (getIntent() != null && getIntent().getExtras() != null) {
            playerId = getIntent().getExtras().getLong("cy.axiasoft.android.r360.core.model.EXTRA_PLAYER_ID");
        }
        if (playerId == null || playerId == 0) {
            closeScreen();
        }
        // The caller must have cached the player under "player_<id>" before starting this screen;
        // the first bind reads only from that cache.
        final FutbolPlayer player = R360Application.getCached("player_" + playerId, FutbolPlayer.class);
        if (player == null) {
            closeScreen();
        }
        bindPlayer(player, true, null);

        showProgress();
        // Team row tap: loads the team by its external id, wraps it in its core team or a new
        // FutbolBaseTeam, and attaches the FutbolTeam and its id.
        team_wrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored when the team id is null or not positive.
                if (player.getTeamExternalId() != null && player.getTeamExternalId() > 0) {
                    TeamLoadTask teamTask = new TeamLoadTask(getActivity(), player.getTeamExternalId(), new TeamLoadTask.TeamCallback() {
                        @Override
                        public void onTeamLoaded(final FutbolTeam team) {
                            if (team != null) {
                                FutbolBaseTeam coreTeam = team.getCoreTeam();
                                if (coreTeam == null) {
                                    coreTeam = new FutbolBaseTeam();
                                }
                                coreTeam.setFutbolTeam(team);
                                coreTeam.setExternalId(team.getId());

                                // If the core team has a server id, the full base team is loaded
                                // with TeamLoadTask2 first; otherwise the locally built one is
                                // used. Both paths cache it under "team_" + getAvailebleId() and
                                // pass that same id to TeamDetailsActivity.
                                if (coreTeam.getId() != null) {
                                    TeamLoadTask2 teamLoadTask2 = new TeamLoadTask2(getActivity(), true, coreTeam.getId(), new TeamLoadTask2.TeamCallback() {
                                        @Override
                                        public void onTeamLoaded(FutbolBaseTeam loadedTeam) {
                                            loadedTeam.setFutbolTeam(team);
                                            loadedTeam.setExternalId(team.getId());
                                            R360Application.putCached("team_" + loadedTeam.getAvailebleId(), loadedTeam);
                                            Intent teamIntent = new Intent(getActivity(), TeamDetailsActivity.class);
                                            teamIntent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", loadedTeam.getAvailebleId());
                                            startActivityForResult(teamIntent, 59);
                                        }
                                    });
                                    teamLoadTask2.setSilent(true);
                                    teamLoadTask2.start();
                                }
                                else {

                                    R360Application.putCached("team_" + coreTeam.getAvailebleId(), coreTeam);
                                    Intent intent = new Intent(getActivity(), TeamDetailsActivity.class);
                                    intent.putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", coreTeam.getAvailebleId());
                                    startActivityForResult(intent, 59);

                                }
                            }
                        }
                    });
                    teamTask.setQuiet(true);
                    teamTask.start();
                }
            }
        });

        // Posted to the main looper with a 100 ms delay, so refresh starts only after setupViews
        // has returned.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                FutbolPlayerDetailsActivity.this.refresh();
            }
        }, 100);

    }

    /**
     * Back leaves through closeScreen, so it reports RESULT_OK.
     */
    @Override
    public void onBackPressed() {
        closeScreen();
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        setToolbarBackButton(R.drawable.back, R.string.back_cap, true);
        refreshToolbar();
    }

    @Override
    public void onDestroy() {
        // Cancels both loads before super.onDestroy so neither outlives the screen.
        if (teamLoadTask != null) {
            teamLoadTask.cancel(true);
        }
        if (playerLoadTask != null) {
            playerLoadTask.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Toolbar home acts like back; every item is reported as handled by returning true.
        if (item.getItemId() == android.R.id.home) {
            closeScreen();
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // Same key as onSaveInstanceState; a missing key yields 0.
            playerId = savedInstanceState.getLong("cy.axiasoft.android.r360.core.model.EXTRA_PLAYER_ID");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // putLong unboxes playerId, so it must be set by now.
        savedInstanceState.putLong("cy.axiasoft.android.r360.core.model.EXTRA_PLAYER_ID", playerId);
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onFileSaved(File file, final boolean success) {

    }

}
