/*
 * Drives the app's start, welcome and login screens under Robolectric and checks, for each path,
 * which activity is started next, which extras it carries, what preferences were written and which
 * requests reached the backend. Each test sets up backend answers and preferences first, then
 * builds an activity with the intent the app itself would use. It triggers a click or editor
 * action and waits through awaitStartedActivity or await before asserting. The helpers
 * startLoginRegister and shows let the welcome-screen tests begin from the state SplashActivity
 * leaves and check which orientation fragment is attached. Backend call lists are read after the
 * action, so both the presence and the absence of a request can be asserted.
 */
package cy.axiasoft.android.football.pandahaus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.view.orientation.OrientationFourFragment;
import cy.axiasoft.android.football.pandahaus.view.orientation.OrientationInitialFragment;
import cy.axiasoft.android.football.pandahaus.view.orientation.OrientationOneFragment;
import cy.axiasoft.android.football.pandahaus.view.orientation.OrientationThreeFragment;
import cy.axiasoft.android.football.pandahaus.view.orientation.OrientationTwoFragment;
import cy.axiasoft.android.r360.core.model.Contact;

import java.util.List;
import java.util.concurrent.Callable;

import stubs.backend.Backend;

import org.junit.Test;
import org.robolectric.Robolectric;


/**
 * Jobs J1-J3 (start, welcome pages and join code, log in) run through the app's own screens against
 * the backend stand-in, each started the way the app starts it, then the harmless mistakes those
 * screens check (a short or unknown join code, a wrong password, a blank password).
 */
public class StartJobsTest extends JobTest {

    // ---- J1 app start ----

    /** No session and no saved login: the launcher's SplashActivity asks for the user, then leads to the welcome screen. */
    @Test
    public void startWithoutSessionLeadsToLoginRegister() throws Exception {
        // The launcher intent is resolved from the manifest rather than built by hand, so the test
        // fails if the launcher entry stops pointing at SplashActivity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("the manifest's launcher intent", launch);
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so whatever SplashActivity
        // decides in those steps has happened before the next intent is awaited.
        Robolectric.buildActivity(SplashActivity.class, launch).setup();

        Intent next = awaitStartedActivity();
        assertNotNull(next);
        assertEquals(LoginRegisterActivity.class.getName(), next.getComponent().getClassName());
        // The missing displayCode extra tells a plain start apart from the referral path, where
        // the same target receives the pin under this key.
        assertNull(next.getStringExtra("displayCode"));
        // The user lookup must have been tried, while the login endpoint stays untouched because
        // no credentials were saved.
        assertFalse(backend.calls("GET", REST + "contacts/scope/me").isEmpty());
        assertTrue(backend.calls("POST", REST + "login").isEmpty());
    }

    /** A saved login: SplashActivity logs in silently with it and opens ShareActivity as that user. */
    @Test
    public void startWithSavedLoginLogsInSilentlyAndOpensShareActivity() throws Exception {
        backend.addUser(EMAIL, PASSWORD, USER);
        // commit() writes synchronously, so the credentials are stored before SplashActivity can
        // read them during setup.
        prefs().edit().putString(SAVED_USER, EMAIL).putString(SAVED_PASSWORD, PASSWORD).commit();

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(SplashActivity.class, launch).setup();

        Intent next = awaitStartedActivity();
        assertNotNull(next);
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
        // get(0) takes the first login request and throws if none was sent, which also fails the
        // test.
        Backend.Call login = backend.calls("POST", REST + "login").get(0);
        assertEquals(EMAIL, login.field("j_username"));
        assertEquals(PASSWORD, login.field("j_password"));
        // rememberMe is compared as the string "true" because the call's fields are read back as
        // text.
        assertEquals("true", login.field("rememberMe"));
        Contact user = AppPreferences.getCurrentUserFromContext(app);
        assertNotNull(user);
        // 7 is the id carried in USER, so the saved current user is the one the backend returned
        // for this login.
        assertEquals(Long.valueOf(7), user.getId());
    }

    /** A referral link (VIEW ?pin=&name=) opens SplashActivity, which stores pin and name and hands them to the welcome screen. */
    @Test
    public void referralLinkIsStoredAndHandedOn() throws Exception {
        // setPackage limits resolution to this app, so another installed handler cannot match the
        // VIEW intent.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/?pin=AB12&name=Ann"));
        view.setPackage(app.getPackageName());
        // With flags 0, resolveActivity consults the manifest's intent filters, and null means no
        // filter accepts this https link.
        ResolveInfo target = app.getPackageManager().resolveActivity(view, 0);
        assertNotNull("the manifest's VIEW filter", target);
        assertEquals(SplashActivity.class.getName(), target.activityInfo.name);
        // Binding the resolved class name makes the intent explicit before buildActivity, matching
        // what the system would deliver.
        view.setClassName(app, target.activityInfo.name);
        Robolectric.buildActivity(SplashActivity.class, view).setup();

        Intent next = awaitStartedActivity();
        assertNotNull(next);
        assertEquals(LoginRegisterActivity.class.getName(), next.getComponent().getClassName());
        // The query parameter pin travels as displayCode and name as refererName, while
        // preferences keep them under refererCode and refererName.
        assertEquals("AB12", next.getStringExtra("displayCode"));
        assertEquals("Ann", next.getStringExtra("refererName"));
        assertEquals("AB12", prefs().getString("refererCode", null));
        assertEquals("Ann", prefs().getString("refererName", null));

    }

    // ---- J2 welcome pages and join code ----

    /** The welcome screen pages through the five orientation fragments; a code of 3+ characters is looked up (teams/shortcut) and carried to registration. */
    @Test
    public void welcomePagesAndJoinCodeLookedUp() throws Exception {
        // Answering teams/shortcut with TEAM makes the lookup find a team, so the typed code is
        // carried on as a club code.
        backend.answer("GET", REST + "teams/shortcut", TEAM);
        LoginRegisterActivity welcome = startLoginRegister();

        ViewPager pager = (ViewPager) welcome.findViewById(R.id.orientation_pager);
        FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
        // Order matters: page i must be the class at index i, and the count must be exactly five.
        Class<?>[] expected = {OrientationInitialFragment.class, OrientationOneFragment.class,
                OrientationTwoFragment.class, OrientationThreeFragment.class, OrientationFourFragment.class};
        assertEquals(expected.length, pages.getCount());
        for (int i = 0; i < expected.length; i++) {
            // getItem is called on the adapter directly, so it checks what each position produces
            // rather than what is on screen.
            assertEquals(expected[i], pages.getItem(i).getClass());
        }
        // Idling the main looper lets pending fragment transactions commit before shows() inspects
        // the fragment manager.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, pager.getCurrentItem());
        assertTrue(shows(welcome, OrientationInitialFragment.class));

        ((EditText) welcome.findViewById(R.id.input_code)).setText("AB12");
        welcome.findViewById(R.id.id_register_button).performClick();

        Intent next = awaitStartedActivity();
        assertNotNull(next);
        assertEquals(RegisterActivityEmail.class.getName(), next.getComponent().getClassName());
        // With a team found, both extras carry "AB12"; in the unknown-code test only displayCode
        // keeps the typed code.
        assertEquals("AB12", next.getStringExtra("clubShortcutCode"));
        assertEquals("AB12", next.getStringExtra("displayCode"));
        List<Backend.Call> lookups = backend.calls("GET", REST + "teams/shortcut");
        assertEquals(1, lookups.size());
        // Exactly one lookup, with shortcutCode AB12, shows the click sends a single request.
        assertEquals("AB12", lookups.get(0).param("shortcutCode"));
    }

    /** A code shorter than three characters is not looked up: registration opens with both codes empty. */
    @Test
    public void shortJoinCodeIsNotLookedUp() throws Exception {
        LoginRegisterActivity welcome = startLoginRegister();
        ((EditText) welcome.findViewById(R.id.input_code)).setText("AB");
        welcome.findViewById(R.id.id_register_button).performClick();

        Intent next = awaitStartedActivity();
        assertNotNull(next);
        assertEquals(RegisterActivityEmail.class.getName(), next.getComponent().getClassName());
        // Both extras are empty strings rather than absent, so getStringExtra returns "" here and
        // not null.
        assertEquals("", next.getStringExtra("clubShortcutCode"));
        assertEquals("", next.getStringExtra("displayCode"));
        // The empty call list shows the length check runs before any request is made.
        assertTrue(backend.calls("GET", REST + "teams/shortcut").isEmpty());
    }

    /** A code no team has (the backend knows none): registration still opens, with the typed code shown but no club code. */
    @Test
    public void unknownJoinCodeGoesOnWithoutClub() throws Exception {
        // No answer is registered for teams/shortcut in this test, so the lookup finds no team.
        LoginRegisterActivity welcome = startLoginRegister();
        ((EditText) welcome.findViewById(R.id.input_code)).setText("ZZZ9");
        welcome.findViewById(R.id.id_register_button).performClick();

        Intent next = awaitStartedActivity();
        assertNotNull(next);
        assertEquals(RegisterActivityEmail.class.getName(), next.getComponent().getClassName());
        // The club code is emptied because no team matched, while displayCode still echoes the
        // input "ZZZ9".
        assertEquals("", next.getStringExtra("clubShortcutCode"));
        assertEquals("ZZZ9", next.getStringExtra("displayCode"));
        // One call shows the four-character "ZZZ9" passed the length check and was looked up.
        assertEquals(1, backend.calls("GET", REST + "teams/shortcut").size());
    }

    // ---- J3 log in with email and password ----

    /** Welcome screen > Login > email and password: the login is sent, saved for the next start, and ShareActivity opens with its five tabs. */
    @Test
    public void loginWithEmailAndPasswordOpensShareActivity() throws Exception {
        // addUser returns the backend so answers can chain; mySelected and myMain both answer TEAM
        // for what ShareActivity loads after login.
        backend.addUser(EMAIL, PASSWORD, USER)
                .answer("GET", REST + "teams/mySelected", TEAM)
                .answer("GET", REST + "teams/myMain", TEAM);
        LoginRegisterActivity welcome = startLoginRegister();
        welcome.findViewById(R.id.id_login_button).performClick();
        Intent loginIntent = awaitStartedActivity();
        assertNotNull(loginIntent);
        assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());

        // The login screen is built from the intent the welcome screen produced, so any extras it
        // set are kept.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
        View button = login.findViewById(R.id.id_login);
        // With both fields empty the button starts disabled, and it is enabled only once email and
        // password are filled.
        assertFalse(button.isEnabled());
        // String.valueOf turns the hint's CharSequence into a String, and gives "null" for a
        // missing hint instead of throwing.
        assertEquals("Password", String.valueOf(((EditText) login.findViewById(R.id.input_password)).getHint()));
        ((EditText) login.findViewById(R.id.input_email)).setText(EMAIL);
        ((EditText) login.findViewById(R.id.input_password)).setText(PASSWORD);
        assertTrue(button.isEnabled());
        button.performClick();

        Intent next = awaitStartedActivity();
        assertNotNull(next);
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
        // The default false means a true result proves the fromLogin extra was actually set.
        assertTrue(next.getBooleanExtra("fromLogin", false));
        Backend.Call call = backend.calls("POST", REST + "login").get(0);
        assertEquals(EMAIL, call.field("j_username"));
        assertEquals(PASSWORD, call.field("j_password"));
        // After a successful login the credentials land under SAVED_USER and SAVED_PASSWORD, the
        // keys the silent-login test seeds.
        assertEquals(EMAIL, prefs().getString(SAVED_USER, null));
        assertEquals(PASSWORD, prefs().getString(SAVED_PASSWORD, null));

        ShareActivity main = Robolectric.buildActivity(ShareActivity.class, next).setup().get();
        // Work ShareActivity posted during setup is given time to run before its state and tabs
        // are checked.
        settle();
        // isFinishing false shows the screen did not close itself while starting with the loaded
        // team.
        assertFalse(main.isFinishing());
        int[] tabs = {R.id.tab_home_wrapper, R.id.tab_contacts_wrapper, R.id.tab_camera_wrapper,
                R.id.tab_feed_wrapper, R.id.tab_settings_wrapper};
        // Each of the five tab wrappers must exist and be VISIBLE; a missing id or a hidden tab
        // fails the test.
        for (int tab : tabs) {
            View view = main.findViewById(tab);
            assertNotNull(view);
            assertEquals(View.VISIBLE, view.getVisibility());
        }
    }

    /** A wrong password: the backend refuses it and the login screen shows the invalid-credentials message, staying open. */
    @Test
    public void wrongPasswordShowsInvalidCredentials() throws Exception {
        backend.addUser(EMAIL, PASSWORD, USER);
        // Built from a bare intent instead of the welcome screen, since only the login screen's
        // own handling is tested.
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup().get();
        ((EditText) login.findViewById(R.id.input_email)).setText(EMAIL);
        ((EditText) login.findViewById(R.id.input_password)).setText("wrong");
        login.findViewById(R.id.id_login).performClick();

        final TextView message = (TextView) login.findViewById(R.id.id_message_view);
        final String invalid = app.getString(R.string.login_invalid_credentials);
        // The message appears only after the request returns, so the test polls until the view is
        // visible and shows login_invalid_credentials.
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return message.getVisibility() == View.VISIBLE && invalid.equals(message.getText().toString());
            }
        });
        // The backend received "wrong", so the refusal comes from the server answer, not a local
        // check.
        assertEquals("wrong", backend.calls("POST", REST + "login").get(0).field("j_password"));
        assertTrue(login.findViewById(R.id.id_login).isEnabled());
        // A null here means no activity was started after the refused login.
        assertNull(shadowOf(app).getNextStartedActivity());
        // Nothing was saved, so the next start finds no login to use silently.
        assertNull(prefs().getString(SAVED_USER, null));
    }

    /** A blank password sent with the keyboard's Done: nothing is sent and the empty-credentials message shows. */
    @Test
    public void blankPasswordIsNotSent() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup().get();
        ((EditText) login.findViewById(R.id.input_email)).setText(EMAIL);
        EditText password = (EditText) login.findViewById(R.id.input_password);
        // Two spaces must count as blank, so the check does not treat whitespace as a password.
        password.setText("  ");
        // IME_ACTION_DONE stands in for the keyboard's Done key, taking the editor-action path
        // rather than a button click.
        password.onEditorAction(EditorInfo.IME_ACTION_DONE);
        settle();

        TextView message = (TextView) login.findViewById(R.id.id_message_view);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals(app.getString(R.string.login_empty_credentials), message.getText().toString());
        // No login request at all shows the blank check happens before anything is sent.
        assertTrue(backend.calls("POST", REST + "login").isEmpty());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    // ---- helpers ----

    /** The welcome screen as SplashActivity starts it when nobody is logged in. */
    private LoginRegisterActivity startLoginRegister() {
        Intent intent = new Intent(app, LoginRegisterActivity.class);
        // CLEAR_TASK combined with NEW_TASK starts the welcome screen as the only activity of a
        // new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // setup().get() returns the resumed activity, so callers can find views and click at once.
        return Robolectric.buildActivity(LoginRegisterActivity.class, intent).setup().get();
    }

    /**
     * True only if an added fragment of the given class is in the support fragment manager;
     * instances that getItem creates but nobody adds do not count.
     */
    private static boolean shows(LoginRegisterActivity activity, Class<?> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // isInstance also accepts subclasses of type, and isAdded excludes fragments already
            // removed.
            if (type.isInstance(fragment) && fragment.isAdded()) return true;
        }
        return false;
    }
}
