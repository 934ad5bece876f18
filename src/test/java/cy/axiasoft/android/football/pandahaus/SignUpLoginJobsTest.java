package cy.axiasoft.android.football.pandahaus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceFragmentCompat;

import com.facebook.FacebookActivity;

import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.shimmer.FontImageEditTextUnderline;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.Room;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.Backend;

/**
 * Jobs J4-J9 (sign up, forgot/reset password, pick teams, referral/bonus codes, log out / delete
 * account / re-login, push-token registration) run through the app's own screens against the
 * backend stand-in, each reached the way the app reaches it; then the harmless mistakes those
 * screens check and the rules and error paths the jobs rest on.
 */
public class SignUpLoginJobsTest extends JobTest {

    private static final String NEW_EMAIL = "bob@example.org";
    private static final String LEAGUES = "[{\"id\":1005,\"name\":\"Premier League\",\"country\":\"England\",\"countryCode\":\"GB\"}]";
    /** core/leagueTeams as LeagueTeamsTask reads it: only entries with a "coreTeam" are listed. */
    private static final String LEAGUE_TEAMS = "{\"teams\":[{\"id\":8,\"name\":\"River Town\",\"coreTeam\":{\"id\":8,\"name\":\"River Town\"}}]}";
    private static final String CLEO = "{\"id\":9,\"firstName\":\"Cleo\",\"lastName\":\"Ray\",\"userName\":\"cleo\"}";

    // ---- J4 sign up ----

    /**
     * Welcome > Register > email, checked with the server > password > Next: the reCAPTCHA check
     * (Play services' SafetyNet, a stand-in here) passes with a token, the user is registered
     * (register/simple with email, password and the token) and logged in, and the team picker
     * opens for the new user's main team, with the leagues it loads as that user.
     */
    @Test
    public void signUpWithEmailRegistersAndOpensTeamPicker() throws Exception {
        backend.answer("GET", REST + "register/checkemail/availability/" + NEW_EMAIL, "{\"messages\":[{\"email_found\":\"false\"}]}")
                .answer("GET", REST + "goalserve/leagues", LEAGUES);
        LoginRegisterActivity welcome = Robolectric.buildActivity(LoginRegisterActivity.class, new Intent(app, LoginRegisterActivity.class)).setup().get();
        welcome.findViewById(R.id.id_register_button).performClick();
        RegisterActivityEmail emailScreen = open(RegisterActivityEmail.class, awaitStartedActivity(), welcome);
        ((EditText) emailScreen.findViewById(R.id.input_email)).setText(NEW_EMAIL);
        afterTyping();
        emailScreen.findViewById(R.id.id_next).performClick();

        Intent passwordIntent = awaitStartedActivity();
        assertEquals(1, backend.calls("GET", REST + "register/checkemail/availability/" + NEW_EMAIL).size());
        RegisterActivityPassword passwordScreen = open(RegisterActivityPassword.class, passwordIntent, emailScreen);
        assertEquals(NEW_EMAIL, passwordIntent.getStringExtra("email"));
        ((EditText) passwordScreen.findViewById(R.id.input_email)).setText("secret1");
        afterTyping();
        View next = passwordScreen.findViewById(R.id.id_next);
        assertTrue(next.isEnabled());
        next.performClick();

        Intent teamsIntent = awaitStartedActivity();
        assertEquals(TeamsActivity.class.getName(), teamsIntent.getComponent().getClassName());
        assertTrue(teamsIntent.getBooleanExtra("forPrimaryTeam", false));
        Backend.Call register = backend.calls("POST", REST + "register/simple").get(0);
        assertEquals(NEW_EMAIL, register.field("email"));
        assertEquals("secret1", register.field("j_password"));
        assertFalse(register.field("responseToken").isEmpty());
        assertEquals(NEW_EMAIL, backend.calls("POST", REST + "login").get(0).field("j_username"));
        assertEquals("bob", AppPreferences.getCurrentUserFromContext(app).getNickname2());
        TeamsActivity teams = open(TeamsActivity.class, teamsIntent, passwordScreen);
        await(() -> clickableWithText(teams.getWindow().getDecorView(), "Premier League") != null);
        assertFalse(backend.calls("GET", REST + "goalserve/leagues").get(0).cookies.isEmpty());
    }

    /** A malformed email is not sent and shows the invalid-email message; a password under six characters keeps Next off. */
    @Test
    public void signUpRejectsBadEmailAndShortPassword() throws Exception {
        RegisterActivityEmail emailScreen = Robolectric.buildActivity(RegisterActivityEmail.class, new Intent(app, RegisterActivityEmail.class)).setup().get();
        ((EditText) emailScreen.findViewById(R.id.input_email)).setText("bob@");
        emailScreen.findViewById(R.id.id_next).performClick();
        TextView message = (TextView) emailScreen.findViewById(R.id.id_message_view);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals(app.getString(R.string.register_invalid_email), message.getText().toString());
        assertFalse(emailScreen.findViewById(R.id.id_next).isEnabled());

        RegisterActivityPassword passwordScreen = Robolectric.buildActivity(RegisterActivityPassword.class, new Intent(app, RegisterActivityPassword.class)).setup().get();
        EditText password = (EditText) passwordScreen.findViewById(R.id.input_email);
        password.setText("  abc  ");
        password.onEditorAction(EditorInfo.IME_ACTION_DONE);
        settle();
        assertFalse(passwordScreen.findViewById(R.id.id_next).isEnabled());
        assertTrue(backend.calls().isEmpty());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /** An email the server knows: the screen says so and offers login or a password reset; the reset carries the email on. */
    @Test
    public void takenEmailOffersLoginOrReset() throws Exception {
        backend.answer("GET", REST + "register/checkemail/availability/" + EMAIL, "{\"messages\":[{\"email_found\":\"true\"}]}");
        RegisterActivityEmail emailScreen = Robolectric.buildActivity(RegisterActivityEmail.class, new Intent(app, RegisterActivityEmail.class)).setup().get();
        ((EditText) emailScreen.findViewById(R.id.input_email)).setText(EMAIL);
        afterTyping();
        emailScreen.findViewById(R.id.id_next).performClick();
        TextView message = (TextView) emailScreen.findViewById(R.id.id_message_view);
        String exists = app.getString(R.string.register_email_exists);
        await(() -> exists.equals(message.getText().toString()));

        dialogButton(emailScreen, R.id.id_dialog_new_cancel).performClick();
        Intent forgot = shadowOf(app).getNextStartedActivity();
        assertEquals(ForgotPasswordActivity.class.getName(), forgot.getComponent().getClassName());
        assertEquals(EMAIL, forgot.getStringExtra("email"));
    }

    /** Sign up with Facebook: the button hands over to the Facebook SDK's own login screen (the outside service). */
    @Test
    public void facebookSignUpHandsOverToFacebookLogin() throws Exception {
        RegisterActivityEmail emailScreen = Robolectric.buildActivity(RegisterActivityEmail.class, new Intent(app, RegisterActivityEmail.class)).setup().get();
        emailScreen.findViewById(R.id.facebook_login_button_front).performClick();
        Intent facebook = shadowOf(app).getNextStartedActivity();
        assertNotNull(facebook);
        assertEquals(FacebookActivity.class.getName(), facebook.getComponent().getClassName());
        assertTrue(backend.calls().isEmpty());
    }

    // ---- J5 forgot / reset password ----

    /** Login > forgot link > find the account > send the reset email: the reminder is asked for that email and the screen confirms it. */
    @Test
    public void forgotPasswordFindsAccountAndSendsReset() throws Exception {
        backend.answer("GET", REST + "contacts/user/" + EMAIL, USER)
                .answer("POST", REST + "account/password", "{\"success\":true}");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup().get();
        ((EditText) login.findViewById(R.id.input_email)).setText(EMAIL);
        login.findViewById(R.id.id_forgot_password).performClick();
        ForgotPasswordActivity forgot = open(ForgotPasswordActivity.class, shadowOf(app).getNextStartedActivity(), login);
        assertEquals(EMAIL, ((EditText) forgot.findViewById(R.id.input_email)).getText().toString());
        forgot.findViewById(R.id.id_next).performClick();

        Intent resetIntent = awaitStartedActivity();
        assertEquals("b", backend.calls("GET", REST + "contacts/user/" + EMAIL).get(0).param("viewMode"));
        ResetPasswordActivity reset = open(ResetPasswordActivity.class, resetIntent, forgot);
        assertEquals(EMAIL, resetIntent.getStringExtra("emailUsername"));
        assertTrue(((TextView) reset.findViewById(R.id.reset_password_greet)).getText().toString().contains("Ann Lee"));
        reset.findViewById(R.id.id_send_reset_email).performClick();
        String sent = Html.fromHtml(app.getString(R.string.forgot_password_reset_button_message_sent)).toString();
        TextView send = (TextView) reset.findViewById(R.id.id_send_reset_email);
        await(() -> sent.equals(send.getText().toString()));

        Backend.Call remind = backend.calls("POST", REST + "account/password").get(0);
        assertEquals(EMAIL, remind.field("email"));
        assertEquals("remind", remind.field("action"));
        assertFalse(send.isEnabled());
    }

    /** An account the server doesn't know: the not-found message shows and the search can be tried again. */
    @Test
    public void unknownAccountIsNotFound() throws Exception {
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class, new Intent(app, ForgotPasswordActivity.class)).setup().get();
        View next = forgot.findViewById(R.id.id_next);
        assertFalse(next.isEnabled());
        backend.answer("GET", REST + "contacts/user/nobody@example.org", "{\"success\":false}");
        EditText email = (EditText) forgot.findViewById(R.id.input_email);
        email.setText("nobody@example.org");
        assertTrue(next.isEnabled());
        email.onEditorAction(EditorInfo.IME_ACTION_DONE);
        TextView message = (TextView) forgot.findViewById(R.id.id_message_view);
        String notFound = app.getString(R.string.account_not_fount);
        await(() -> notFound.equals(message.getText().toString()));
        assertTrue(next.isEnabled());
        assertEquals(1, backend.calls("GET", REST + "contacts/user/nobody@example.org").size());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** A search that a rotation interrupts still ends, so the recreated screen can search again: the not-found message shows. */
    @Test
    public void rotatedForgotPasswordCanSearchAgain() throws Exception {
        backend.answer("GET", REST + "contacts/user/nobody@example.org", "{\"success\":false}");
        ActivityController<ForgotPasswordActivity> forgot = Robolectric.buildActivity(ForgotPasswordActivity.class, new Intent(app, ForgotPasswordActivity.class)).setup();
        EditText email = (EditText) forgot.get().findViewById(R.id.input_email);
        email.setText("nobody@example.org");
        email.onEditorAction(EditorInfo.IME_ACTION_DONE);
        forgot.recreate();
        settle();

        ((EditText) forgot.get().findViewById(R.id.input_email)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        TextView message = (TextView) forgot.get().findViewById(R.id.id_message_view);
        String notFound = app.getString(R.string.account_not_fount);
        await(() -> notFound.equals(message.getText().toString()));
        assertEquals(2, backend.calls("GET", REST + "contacts/user/nobody@example.org").size());
    }

    // ---- J6 pick / follow teams ----

    /**
     * Logged in without a main team: the main screen opens the team picker; a league, then a team
     * and Select follow it and make it the primary team, and the picker returns to the main screen.
     */
    @Test
    public void noMainTeamPicksLeagueThenTeam() throws Exception {
        backend.answer("GET", REST + "teams/myMain", "{}")
                .answer("GET", REST + "goalserve/leagues", LEAGUES)
                .answer("GET", REST + "core/leagueTeams/1005", LEAGUE_TEAMS);
        ShareActivity main = startMain(new Intent(Intent.ACTION_MAIN));
        Intent teamsIntent = awaitStartedActivity();
        assertTrue(teamsIntent.getBooleanExtra("forPrimaryTeam", false));
        TeamsActivity teams = open(TeamsActivity.class, teamsIntent, main);
        View root = teams.getWindow().getDecorView();
        await(() -> clickableWithText(root, "Premier League") != null);
        clickableWithText(root, "Premier League").performClick();
        await(() -> clickableWithText(root, "River Town") != null);
        clickableWithText(root, "River Town").performClick();
        settle();
        shownView(teams, R.id.select_team).performClick();
        await(teams::isFinishing);

        List<Backend.Call> team = backend.calls("POST", REST + "team/8");
        assertEquals(2, team.size());
        assertEquals("follow", team.get(0).field("action"));
        assertEquals("setPrimary", team.get(1).field("action"));
        assertTrue(teams.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(teams).getResultCode());
        assertEquals(Long.valueOf(8), AppPreferences.getSelectedTeam(app).getId());
    }

    /** Right after sign-up the picker can't be left without a team: Back shows a hint and the screen stays. */
    @Test
    public void teamPickerAfterSignUpNeedsTeam() throws Exception {
        backend.answer("GET", REST + "goalserve/leagues", LEAGUES);
        Intent intent = new Intent(app, TeamsActivity.class).putExtra("fromRegister", true).putExtra("forPrimaryTeam", true)
                .putExtra("rightMessage", R.string.almost_there);
        LoginRegisterActivity caller = Robolectric.buildActivity(LoginRegisterActivity.class, new Intent(app, LoginRegisterActivity.class)).setup().get();
        TeamsActivity teams = open(TeamsActivity.class, intent, caller);
        settle();
        teams.onBackPressed();
        assertEquals(app.getString(R.string.please_select_a_discipline), ShadowToast.getTextOfLatestToast());
        assertFalse(teams.isFinishing());
    }

    // ---- J7 codes ----

    /**
     * A referral link opened with a saved login: the main screen asks to connect with the referrer;
     * Next tries the code as a join code, then follows the person, who is handed back.
     */
    @Test
    public void referralLinkConnectsWithReferrer() throws Exception {
        backend.answer("POST", REST + "intranet/groups/joinByCode", "{\"success\":false}")
                .answer("POST", REST + "person/follow/AB12", "{\"success\":true,\"person\":" + CLEO + "}")
                .answer("GET", REST + "teams/mySelected", TEAM)
                .answer("GET", REST + "teams/myMain", TEAM);
        ShareActivity main = startMain(new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/?pin=AB12&name=Cleo")));
        ActivityLinkConnectCode connect = open(ActivityLinkConnectCode.class, awaitStartedActivity(), main);
        assertEquals("Connection code from Cleo", ((TextView) connect.findViewById(R.id.title)).getText().toString());
        connect.findViewById(R.id.id_next).performClick();
        await(connect::isFinishing);

        assertEquals("AB12", backend.calls("POST", REST + "intranet/groups/joinByCode").get(0).field("code"));
        assertEquals(1, backend.calls("POST", REST + "person/follow/AB12").size());
        assertEquals(Activity.RESULT_OK, shadowOf(connect).getResultCode());
        Member joined = (Member) shadowOf(connect).getResultIntent().getSerializableExtra("joinContact");
        assertEquals(Long.valueOf(9), joined.getId());
        assertEquals("You are now connected with Cleo Ray", ShadowToast.getTextOfLatestToast());
    }

    /** The bonus-code screen as the main screen opens it after sign-up: a room's join code joins that room, which is handed back. */
    @Test
    public void bonusCodeJoinsRoom() throws Exception {
        backend.answer("POST", REST + "intranet/groups/joinByCode", "{\"success\":true,\"groupId\":9}")
                .answer("GET", REST + "intranet/group/9", "{\"id\":9,\"name\":\"Harbour Fans\"}");
        ShareActivity main = startLoggedIn();
        ActivityPeopleBonusCode bonus = open(ActivityPeopleBonusCode.class,
                new Intent(main, ActivityPeopleBonusCode.class).putExtra("fromRegister", true), main);
        codeField(bonus).setText("ROOM42");
        afterTyping();
        bonus.findViewById(R.id.id_next).performClick();
        await(bonus::isFinishing);

        assertEquals("ROOM42", backend.calls("POST", REST + "intranet/groups/joinByCode").get(0).field("code"));
        assertEquals(Activity.RESULT_OK, shadowOf(bonus).getResultCode());
        Intent result = shadowOf(bonus).getResultIntent();
        assertEquals(Long.valueOf(9), ((Room) result.getSerializableExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP")).getId());
        assertTrue(result.getBooleanExtra("fromRegister", false));
        assertEquals("You joined Harbour Fans", ShadowToast.getTextOfLatestToast());
    }

    /** An empty code is refused on the screen; a code no room or person has shows the no-match message and can be retried. */
    @Test
    public void emptyOrUnknownCodeIsRefused() throws Exception {
        backend.answer("POST", REST + "intranet/groups/joinByCode", "{\"success\":false}")
                .answer("POST", REST + "person/follow/ZZZZ", "{\"success\":false}");
        ShareActivity main = startLoggedIn();
        ActivityPeopleBonusCode bonus = open(ActivityPeopleBonusCode.class, new Intent(main, ActivityPeopleBonusCode.class), main);
        TextView message = (TextView) bonus.findViewById(R.id.id_message_view);
        EditText code = codeField(bonus);
        code.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(app.getString(R.string.room_code_fill_fields), message.getText().toString());
        assertTrue(backend.calls("POST", REST + "intranet/groups/joinByCode").isEmpty());

        code.setText("ZZZZ");
        afterTyping();
        bonus.findViewById(R.id.id_next).performClick();
        String noMatch = app.getString(R.string.room_person_code_no_match);
        await(() -> noMatch.equals(message.getText().toString()));
        assertEquals(1, backend.calls("POST", REST + "person/follow/ZZZZ").size());
        assertTrue(bonus.findViewById(R.id.id_next).isEnabled());
        assertFalse(bonus.isFinishing());
    }

    // ---- J8 log out / delete account / re-login ----

    /**
     * Profile settings > Log out, confirmed on the main screen: the server session ends and the
     * welcome screen opens with the saved login gone; after a login as another user, the Profile
     * tab loads that user's card on its first tap.
     */
    @Test
    public void logOutFromSettings() throws Exception {
        backend.answer("GET", REST + "logout", "{\"success\":true}")
                .answer("GET", REST + "extended/contacts", ProfileJobsTest.EXTENDED);
        ShareActivity main = startLoggedIn();
        PostsJobsTest.tap(main.findViewById(R.id.tab_settings_wrapper));
        await(() -> !backend.calls("GET", REST + "extended/contacts").isEmpty());
        settle();
        // once the card has loaded, the user pulls it to refresh it (its refresh flag is then stored as done)
        FootballJobsTest.find(main.getSupportFragmentManager(), cy.axiasoft.android.football.pandahaus.view.fragment.VCardFragment.class).onRefresh();
        await(() -> backend.calls("GET", REST + "extended/contacts").size() >= 2);
        EditPreferencesActivity settings = openSettings(main);
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat)
                settings.getSupportFragmentManager().findFragmentByTag(EditPreferencesActivity.PreferencesFragment.TAG);
        fragment.findPreference("prefs_MenuItemLogout").performClick();
        returnResult(main, settings);
        dialogButton(main, R.id.id_dialog_new_ok).performClick();

        Intent next = awaitStartedActivity();
        assertEquals(LoginRegisterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, backend.calls("GET", REST + "logout").size());
        assertNull(prefs().getString(SAVED_USER, null));
        assertNull(prefs().getString(SAVED_PASSWORD, null));
        // the task finishes the screen from its background thread, just after starting the next
        await(() -> main.isFinishing());

        backend.addUser("cleo@example.org", PASSWORD, CLEO);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup().get();
        ((EditText) login.findViewById(R.id.input_email)).setText("cleo@example.org");
        ((EditText) login.findViewById(R.id.input_password)).setText(PASSWORD);
        login.findViewById(R.id.id_login).performClick();
        ShareActivity cleo = open(ShareActivity.class, awaitStartedActivity(), login);
        settle();
        PostsJobsTest.tap(cleo.findViewById(R.id.tab_settings_wrapper));
        await(() -> backend.calls("GET", REST + "extended/contacts").stream().anyMatch(call -> "9".equals(call.param("contactId"))));
    }

    /** Settings toolbar menu > Delete account, confirmed: the account is removed on the server, then the user is logged out. */
    @Test
    public void deleteAccountThenLogOut() throws Exception {
        backend.answer("POST", REST + "account/remove", "{\"success\":true}")
                .answer("GET", REST + "logout", "{\"success\":true}");
        ShareActivity main = startLoggedIn();
        EditPreferencesActivity settings = openSettings(main);
        Toolbar toolbar = (Toolbar) settings.findViewById(R.id.appbar_toolbar);
        assertEquals(app.getString(R.string.app_name_settings), ((TextView) toolbar.findViewById(R.id.toolbar_title)).getText().toString());
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.MenuItemDeleteAccount, 0));
        assertTrue(shadowOf(settings).getResultIntent().getBooleanExtra("deleteAccount", false));
        returnResult(main, settings);
        dialogButton(main, R.id.id_dialog_new_ok).performClick();

        Intent next = awaitStartedActivity();
        assertEquals(LoginRegisterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, backend.calls("POST", REST + "account/remove").size());
        assertEquals(1, backend.calls("GET", REST + "logout").size());
        assertNull(prefs().getString(SAVED_USER, null));
    }

    /**
     * The server no longer knows the session (the user can't be loaded): the main screen logs in
     * again with the saved login; without a saved login it sends the user to the welcome screen.
     */
    @Test
    public void lostSessionLogsInAgainOrAsksForLogin() throws Exception {
        startLoggedIn();
        backend.answer("GET", REST + "contacts/scope/me", "{\"success\":false,\"key\":\"AuthorizationFailure\",\"session\":true}");
        int logins = backend.calls("POST", REST + "login").size();
        Robolectric.buildActivity(ShareActivity.class, new Intent(app, ShareActivity.class)).setup();
        await(() -> backend.calls("POST", REST + "login").size() > logins);
        Backend.Call relogin = backend.calls("POST", REST + "login").get(logins);
        assertEquals(EMAIL, relogin.field("j_username"));
        assertEquals(PASSWORD, relogin.field("j_password"));

        prefs().edit().remove(SAVED_USER).remove(SAVED_PASSWORD).commit();
        shadowOf(app).clearNextStartedActivities();
        Robolectric.buildActivity(ShareActivity.class, new Intent(app, ShareActivity.class)).setup();
        Intent next = awaitStartedActivity();
        assertEquals(LoginRegisterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(logins + 1, backend.calls("POST", REST + "login").size());
    }

    /**
     * The session drops while a task runs (the requests inbox's load): the task logs in again with
     * the saved login, and once logged in the screens are marked for refresh.
     */
    @Test
    public void sessionDroppedDuringTaskLogsInAgain() throws Exception {
        backend.answer("GET", REST + "contacts/scope/receivedContactRequests", "{\"success\":false,\"key\":\"AuthorizationFailure\",\"session\":true}");
        ShareActivity main = startLoggedIn();
        int logins = backend.calls("POST", REST + "login").size();
        String refreshFiles = "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_RDRIVE";
        RefreshFlags.resetRefresh(app, refreshFiles);
        main.findViewById(R.id.requests).performClick();
        RequestsActivity requests = open(RequestsActivity.class, awaitStartedActivity(), main);
        await(() -> RefreshFlags.isRefreshMarked(app, refreshFiles));
        assertEquals(logins + 1, backend.calls("POST", REST + "login").size());
        assertEquals(EMAIL, backend.calls("POST", REST + "login").get(logins).field("j_username"));
        assertFalse(requests.isFinishing());
    }

    // ---- J9 push-token registration ----

    /**
     * Once the user is loaded the main screen registers for push (SessionActivity.registerPushToken):
     * it first asks Play services, which the host lacks, so the app shows Google's own
     * error dialog, asks Firebase for no token and sends nothing.
     */
    @Test
    public void pushRegistrationRunsUpToPlayServicesCheck() throws Exception {
        startLoggedIn();
        await(() -> ShadowDialog.getLatestDialog() != null);
        assertFalse(AppPreferences.isSendingTokenToServer(app));
        assertFalse(AppPreferences.hasSentTokenToServer(app));
        assertTrue(backend.calls("POST", REST + "devices/register").isEmpty());
    }

    /**
     * A token Firebase hands the app (both its token callback and FcmIntentService.onNewToken pass
     * it to AppUtils.registerGcmToken) is registered for the logged-in user's device and marked as
     * sent; without a user nothing is sent.
     */
    @Test
    public void pushTokenIsRegisteredForLoggedInUserOnly() throws Exception {
        backend.answer("POST", REST + "devices/register", "{\"success\":true}");
        AppUtils.registerGcmToken(app, "fcm-token-0");
        settle();
        assertTrue(backend.calls("POST", REST + "devices/register").isEmpty());

        startLoggedIn();
        AppUtils.registerGcmToken(app, "fcm-token-1");
        await(() -> AppPreferences.hasSentTokenToServer(app));
        Backend.Call register = backend.calls("POST", REST + "devices/register").get(0);
        assertEquals("fcm-token-1", register.field("token"));
        assertEquals("ANDROID", register.field("deviceType"));
        assertEquals(app.getPackageName(), register.field("appName"));
        assertEquals("true", register.field("production"));
        assertNotNull(register.field("deviceId"));
        assertEquals(1, backend.calls("POST", REST + "devices/register").size());
    }

    // ---- helpers ----

    /** From the launcher with a saved login of USER: SplashActivity logs in and the main screen it opens is returned set up. */
    private ShareActivity startMain(Intent launch) throws Exception {
        backend.addUser(EMAIL, PASSWORD, USER);
        prefs().edit().putString(SAVED_USER, EMAIL).putString(SAVED_PASSWORD, PASSWORD).commit();
        launch.setClassName(app, SplashActivity.class.getName());
        Robolectric.buildActivity(SplashActivity.class, launch).setup();
        Intent next = awaitStartedActivity();
        assertNotNull(next);
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ShareActivity.class, next).setup().get();
    }

    /**
     * The screen an intent of the app opens, set up as the platform does it: the app's activities
     * start each other for a result (BaseActivity.startActivity), so the caller is known, and
     * screens read their extras only then (getSafeIntent).
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent, Activity caller) {
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        shadowOf(controller.get()).setCallingActivity(caller.getComponentName());
        return controller.setup().get();
    }

    /** The sign-up and code screens check a field 100-500 ms (java.util.Timer, real time) after typing stops. */
    private static void afterTyping() throws InterruptedException {
        Thread.sleep(800);
        settle();
    }

    /** Settings as the profile screen opens it (VCardAdapter: startActivityForResult, request 39). */
    private EditPreferencesActivity openSettings(ShareActivity main) {
        main.startActivityForResult(new Intent(main, EditPreferencesActivity.class), 39);
        return open(EditPreferencesActivity.class, shadowOf(app).getNextStartedActivity(), main);
    }

    /** Hands a finished screen's result back to the main screen, which started it for request 39. */
    private void returnResult(ShareActivity main, Activity finished) throws InterruptedException {
        assertTrue(finished.isFinishing());
        shadowOf(main).receiveResult(new Intent(main, finished.getClass()), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        settle();
    }

    /** A button of the confirmation dialog (ConfirmDeleteDialogFragment2) the activity shows. */
    private static View dialogButton(FragmentActivity activity, int id) throws InterruptedException {
        settle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ConfirmDeleteDialogFragmentNew");
        assertNotNull(dialog);
        return dialog.getDialog().findViewById(id);
    }

    private static EditText codeField(ActivityPeopleBonusCode bonus) {
        return ((FontImageEditTextUnderline) bonus.findViewById(R.id.regCodeEditCtrl)).getCenterEt();
    }

    /** The shown view with this id (pages of a pager each hold their own copy). */
    private static View shownView(Activity activity, int id) {
        for (View view : activity.getWindow().getDecorView().getTouchables()) {
            if (view.getId() == id && view.isShown()) return view;
        }
        throw new AssertionError("no shown view " + id);
    }

    /** The clickable view (the view itself or its nearest clickable parent) showing exactly this text, or null. */
    private static View clickableWithText(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            View v = root;
            while (v != null && !v.isClickable()) v = v.getParent() instanceof View ? (View) v.getParent() : null;
            return v;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = clickableWithText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
