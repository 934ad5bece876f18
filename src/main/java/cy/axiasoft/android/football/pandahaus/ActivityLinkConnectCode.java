/*
 * Lets the user redeem a connection code received from a referrer. The referrer's name and code
 * come from the saved state or the intent extras, and Next is enabled only when the trimmed code
 * is longer than three characters. Next checks that the code is not empty, then starts a
 * JoinGroupTask after cancelling any earlier one. On success, onJoinResult stores the joined
 * contact and/or room in the launching intent, updates tab and section preferences, marks lists
 * for refresh, shows a toast and finishes with RESULT_OK; on failure it shows a red no-match
 * message and re-enables Next. Skip and back both finish with RESULT_CANCELED and "fromRegister"
 * set to false.
 */
package cy.axiasoft.android.football.pandahaus;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;

import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.tasks.JoinGroupTask;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.view.fragment.PeoplePagerFragment;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Invitation;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.Room;

public class ActivityLinkConnectCode extends OutsideActivity implements View.OnClickListener, JoinGroupTask.JoinListener {
    public static final String TAG = ActivityLinkConnectCode.class.getSimpleName();

    private TextView titleView;
    private TextView messageView;
    private View progressView;
    private TextView nextButton;
    private TextView skipButton;

    /**
     * Holds the latest join task, so a new submission can cancel the one before it.
     */
    JoinGroupTask joinTask;


    /**
     * Returns a string resource id when the code is empty and 0 when it is acceptable. Callers
     * treat any positive value as an error.
     */
    private int getCodeError(String code) {
        if (code.length() <= 0) {
            return R.string.room_code_fill_fields;
        }
        return 0;
    }

    private void setNextEnabled(boolean next) {
        nextButton.setEnabled(next);
    }


    /**
     * On failure, the progress view is hidden and the error is shown in red. On success, Next is
     * enabled and the message is made INVISIBLE, which keeps its layout space.
     */
    private boolean validateCode(String code) {
        messageView.setText(R.string.checking_invitation_code_message);
        messageView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.darker_grey));

        int errorMsgId = getCodeError(code);
        if (errorMsgId > 0) {

            messageView.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.GONE);

            messageView.setText(errorMsgId);
            messageView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.dark_red));
            return false;
        }

        setNextEnabled(true);

        messageView.setVisibility(View.INVISIBLE);
        progressView.setVisibility(View.GONE);

        return true;
    }

    /**
     * Set only from the intent or the saved state. The code that gets submitted is this stored
     * referrer code, not text typed on this screen.
     */
    String refererCode = null;
    String refererName = null;

    private void submitCode() {

        String code = refererCode;


        // Next is disabled and progress is shown before validation. If validation fails,
        // validateCode has already shown the error, and Next is turned back on.
        setNextEnabled(false);

        messageView.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.VISIBLE);

        messageView.setText(R.string.checking_invitation_code_message);
        messageView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.darker_grey));

        if (!validateCode(code)) {
            setNextEnabled(true);
            return;
        }

        // A passing validateCode hides the message and progress and enables Next, so they are set
        // again here while the join request runs.
        messageView.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.VISIBLE);

        setNextEnabled(false);

        messageView.setText(R.string.checking_invitation_code_message);
        messageView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.darker_grey));

        // Cancels an earlier task before replacing it, so repeated taps do not leave two join
        // tasks referenced.
        if (joinTask != null) {
            joinTask.cancel(true);
        }

        joinTask = new JoinGroupTask(getActivity(), code, this);

        setNextEnabled(false);
        joinTask.setSilent(true);

        joinTask.start();

    }


    @Override
    public String getScreenName() {
        return TAG;
    }

    /**
     * The referrer name and code are read before the layout is set, because the title and Next
     * state below depend on them.
     */
    @Override
    protected void setupViews(Bundle savedInstanceState) {
        super.setupViews(savedInstanceState);

        if (savedInstanceState != null) {

            refererName = savedInstanceState.getString("refererName");
            refererCode = savedInstanceState.getString("refererCode");
        } else if ((getIntent() != null && getIntent().getExtras() != null)) {

            if (getIntent().getExtras().containsKey("refererName")) {
                refererName = getIntent().getExtras().getString("refererName");
            }

            if (getIntent().getExtras().containsKey("refererCode")) {
                refererCode = getIntent().getExtras().getString("refererCode");
            }
        }

        setContentView(R.layout.activity_link_connect_code);

        titleView = (TextView) findViewById(R.id.title);

        // The "{name}" placeholder in the resource string is replaced with the referrer's name,
        // and the result is rendered as HTML.
        String title = getResources().getString(R.string.connection_code_from).replace("{name}", refererName);
        titleView.setText(Html.fromHtml(title));

        nextButton = (TextView) findViewById(R.id.id_next);
        nextButton.setOnClickListener(this);

        skipButton = (TextView) findViewById(R.id.id_skip);
        skipButton.setVisibility(View.VISIBLE);
        skipButton.setOnClickListener(this);

        messageView = (TextView) findViewById(R.id.id_message_view);
        messageView.setVisibility(View.INVISIBLE);
        progressView = findViewById(R.id.id_login_progress);
        progressView.setVisibility(View.GONE);

        // A code of "ABC" trims to length 3 and leaves Next disabled, while "ABCD" enables it.
        if (refererCode.trim().length() <= 3) {
            setNextEnabled(false);
        } else {
            setNextEnabled(true);
        }


    }

    public void onEntityJoined(Entity joinedEntity, View
            joinedEntityView) {

    }

    /**
     * Called by JoinGroupTask with the outcome. A success may carry a contact, a room membership,
     * an invitation, or several of these, and each one is handled on its own.
     */
    @Override
    public void onJoinResult(boolean success, Member joinContact, Room membership, Invitation
            invite) {


        if (success) {

            // Handle one to one results
            if (joinContact != null) {

                // The joined contact is returned to the caller under EXTRA_CONTACT, and the people
                // and conversation lists are flagged for refresh.
                getIntent().putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CONTACT", joinContact);


                String welcomeMessageSelf = getResources().getString(R.string.person_code_success);

                ToastUtil.showShortText(getActivity(), welcomeMessageSelf.replace("{name}", joinContact.buildName(true)));

                RefreshFlags.markRefresh(getApplicationContext(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE",
                        "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_CONVERSATIONS");
            }

            if (membership != null) {

                // Personal rooms select the compact people section and flag the home list.
                // Subscribed rooms select section 0 and turn on the team settings. Any other room
                // selects the compact section. All three open the people tab.
                if (membership.isPersonal()) {
                    AppPreferences.saveActiveTab(R.id.TAB_PEOPLE, getActivity());
                    AppPreferences.getBundleP().putInt("peoplePagerSectionPos", PeoplePagerFragment.getCompactSectionPos());

                    String welcomeMessageSelf = getResources().getString(R.string.haus_room_code_success);
                    ToastUtil.showShortText(getActivity(), welcomeMessageSelf.replace("{name}", "@" + membership.getKeyword()));

                    RefreshFlags.markRefresh(getApplicationContext(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_HAUS");

                } else if (membership.isSubscribed()) {
                    AppPreferences.saveActiveTab(R.id.TAB_PEOPLE, getActivity());
                    AppPreferences.saveHasTeams(true, getActivity());
                    AppPreferences.getBundleP().putInt("peoplePagerSectionPos", 0);

                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
                            .putBoolean("show_my_team_section", true)
                            .apply();

                    String welcomeMessageSelf = getResources().getString(R.string.team_code_success);
                    ToastUtil.showShortText(getActivity(), welcomeMessageSelf.replace("{name}", membership.getDisplayName()));
                } else {
                    AppPreferences.saveActiveTab(R.id.TAB_PEOPLE, getActivity());
                    AppPreferences.getBundleP().putInt("peoplePagerSectionPos", PeoplePagerFragment.getCompactSectionPos());

                    String welcomeMessageSelf = getResources().getString(R.string.room_code_success);
                    ToastUtil.showShortText(getActivity(), welcomeMessageSelf.replace("{name}", membership.getDisplayName()));
                }

                // The membership is returned to the caller under EXTRA_GROUP, and the group,
                // conversation and my-team lists are all flagged for refresh.
                getIntent().putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP", membership);

                RefreshFlags.markRefresh(getApplicationContext(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_GROUPS",
                        "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_CONVERSATIONS",
                        "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_PEOPLE_MY_TEAM");
            }

            // Handle group invitations too
            if (invite != null && invite.getRoom() != null) {

                // Show a Toast to the user telling them of the invitation
                if (invite.getRoom().isSubscribed()) {

                    // An invitation to a subscribed room also opens section 0 of the people tab
                    // and turns on the team section. Other invitations only show a long toast.
                    String invitedRoomJoinCode = getActivity().getResources().getString(R.string.join_code_team_invitation);
                    invitedRoomJoinCode = invitedRoomJoinCode.replace("{name}", invite.getDisplayName());
                    ToastUtil.showLongText(getActivity(), invitedRoomJoinCode);

                    AppPreferences.saveActiveTab(R.id.TAB_PEOPLE, getActivity());
                    AppPreferences.getBundleP().putInt("peoplePagerSectionPos", 0);

                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
                            .putBoolean("show_my_team_section", true)
                            .apply();

                } else {
                    String invitedRoomJoinCode = getActivity().getResources().getString(R.string.join_code_group_invitation);
                    invitedRoomJoinCode = invitedRoomJoinCode.replace("{name}", invite.getDisplayName());
                    ToastUtil.showLongText(getActivity(), invitedRoomJoinCode);
                }
            }

            // Turns the bonus code setting on for the current user after any successful join.
            AppPreferences.saveShowBonusCodeSetting(getActivity(), AppPreferences.getCurrentUserFromContext(getActivity()), true);


            // "fromRegister" is set to false on every way out of this screen: success, skip and
            // back.
            getIntent().putExtra("fromRegister", false);

            if (joinContact != null) {
                getIntent().putExtra("joinContact", joinContact);
            }

            // The caller receives RESULT_OK with the launching intent, which now holds whatever
            // extras were added above.
            setResult(Activity.RESULT_OK, getIntent());

            finish();
        } else {
            // Show error if hidden
            messageView.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.GONE);

            messageView.setText(R.string.room_person_code_no_match);
            messageView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.dark_red));

            setNextEnabled(true);
        }
    }


    /**
     * Back behaves the same as the skip button: a canceled result with "fromRegister" false.
     */
    @Override
    public void onBackPressed() {
        getIntent().putExtra("fromRegister", false);
        setResult(Activity.RESULT_CANCELED, getIntent());

        finish();
    }

    /**
     * Skip ends the screen as canceled, and Next submits the stored code. Other views are ignored.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_skip) {
            getIntent().putExtra("fromRegister", false);
            setResult(Activity.RESULT_CANCELED, getIntent());
            finish();
        } else if (v.getId() == R.id.id_next) {
            submitCode();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Restores the same two keys that onSaveInstanceState writes.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restore UI state from the savedInstanceState.
        // This bundle has also been passed to onCreate.
        if (savedInstanceState != null) {

            refererName = savedInstanceState.getString("refererName");
            refererCode = savedInstanceState.getString("refererCode");

        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Save UI state changes to the savedInstanceState.
        // This bundle will be passed to onCreate if the process is
        // killed and restarted.
        savedInstanceState.putString("refererName", refererName);
        savedInstanceState.putString("refererCode", refererCode);

        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void onTitleClicked() {

    }
}
