package cy.axiasoft.android.football.pandahaus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceFragmentCompat;

import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.upgrade.UpgradeOrientationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.Backend;

/**
 * Jobs J78-J80 (the Profile tab's own card, edit profile with username, password and follow code,
 * settings) from the start against the backend stand-in, then the harmless mistakes their dialogs
 * check and the server refusals they handle. The screens the card opens are started for a result
 * with the intents its buttons build (VCardAdapter: edit profile request 37, settings request 39).
 */
public class ProfileJobsTest extends JobTest {

    /** The user as contacts/scope/me answers it once logged in: a follow code and a profile (id 70, 150 points). */
    static final String ANN = "{\"id\":7,\"firstName\":\"Ann\",\"lastName\":\"Lee\",\"userName\":\"ann\",\"email\":\"" + EMAIL + "\","
            + "\"followCode\":\"ab12cd\",\"profile\":{\"id\":70,\"description\":\"Harbour fan\",\"webPage\":\"\",\"pointsTotal\":150}}";
    /** The user's hub (intranet/hub360/7) with its join code. */
    static final String HUB = "{\"id\":90,\"name\":\"ann.hub360\",\"grouptype\":\"personal\",\"joinCode\":\"HB12\"}";
    /** The counts extended/contacts gives for the card: 12 in the hub (followers), 3 groups. */
    static final String EXTENDED = "{\"id\":7,\"firstName\":\"Ann\",\"lastName\":\"Lee\",\"userName\":\"ann\","
            + "\"hubGroup\":{\"id\":90,\"groupUsersCount\":12,\"postsCount\":4},\"groupsCount\":3}";

    // ---- J78 Profile tab ----

    /** Main screen > Profile: the own card shows name, username, bio, points and the counts extended/contacts gives, then the activity feed (account/events/panda); its buttons open edit profile and settings. */
    @Test
    public void profileTabShowsOwnCardAndActivity() throws Exception {
        backend.answer("GET", REST + "account/events/panda", "{\"pages\":1,\"objects\":[{\"id\":501,\"type\":\"first_hub_post_pts\","
                        + "\"owner\":" + ANN + ",\"points\":{\"source\":\"FirstHubPost\",\"points\":25}}]}");
        ShareActivity main = startAnn();
        PostsJobsTest.tap(main.findViewById(R.id.tab_settings_wrapper));
        View list = main.findViewById(R.id.id_profile_list_view);
        await(() -> PostsJobsTest.onScreen(find(list, "12")));

        assertTrue(PostsJobsTest.onScreen(find(list, "Ann Lee")));
        assertTrue(PostsJobsTest.onScreen(find(list, "@ann")));
        assertTrue(PostsJobsTest.onScreen(find(list, "Harbour fan")));
        assertTrue(PostsJobsTest.onScreen(find(list, "150")));
        assertTrue(PostsJobsTest.onScreen(find(list, "3")));
        assertEquals("7", backend.calls("GET", REST + "extended/contacts").get(0).param("contactId"));
        // the activity feed below the card, as a user scrolls to it
        await(() -> { list.scrollBy(0, 400); return PostsJobsTest.onScreen(find(list, "25")); });
        assertEquals("1", backend.calls("GET", REST + "account/events/panda").get(0).param("pageNumber"));
        // the card only pre-warms the store page: visiting the tab opens nothing
        assertNull(shadowOf(app).getNextStartedActivity());

        list.scrollBy(0, -4000);
        shadowOf(app).clearNextStartedActivities();
        PostsJobsTest.tap(PostsJobsTest.reveal(list, list.findViewById(R.id.edit_profile)));
        assertEquals(ProfileActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        PostsJobsTest.tap(PostsJobsTest.reveal(list, list.findViewById(R.id.id_settings)));
        assertEquals(EditPreferencesActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- J79 edit profile, username, password, follow code ----

    /** Edit profile shows the stored user and codes; a new name and bio, saved from the toolbar, go to profile/70 and contacts/scope/me. */
    @Test
    public void editProfileSavesNameAndBio() throws Exception {
        backend.answer("POST", REST + "profile/70", "{\"success\":true,\"key\":{\"id\":70,\"description\":\"Matchday regular\",\"webPage\":\"\",\"pointsTotal\":150}}");
        ProfileActivity profile = openProfile(startAnn());
        assertEquals("@ann", text(profile, R.id.username));
        assertEquals("Ann Lee", text(profile, R.id.full_name));
        assertEquals("Harbour fan", text(profile, R.id.bio));
        assertEquals("AB12CD - HB12", text(profile, R.id.follow_code));

        ((EditText) profile.findViewById(R.id.full_name)).setText("Anna Lee");
        ((EditText) profile.findViewById(R.id.bio)).setText("Matchday regular");
        View save = profile.findViewById(R.id.toolbar_right_wrapper);
        await(() -> save.isEnabled() && PostsJobsTest.onScreen(save));
        PeopleRoomsJobsTest.tapToolbarRight(profile);

        await(() -> !backend.calls("POST", REST + "contacts/scope/me").isEmpty());
        assertEquals("Matchday regular", backend.calls("POST", REST + "profile/70").get(0).field("description"));
        Backend.Call name = backend.calls("POST", REST + "contacts/scope/me").get(0);
        assertEquals("Anna", name.field("firstName"));
        assertEquals("Lee", name.field("lastName"));
        await(() -> "Anna".equals(AppPreferences.getCurrentUserFromContext(app).getFirstName()));
    }

    /** Change password: the current password is asked first, then the new one twice; account/password gets old and new, and the saved login takes the new one. */
    @Test
    public void changePasswordAfterCurrentPassword() throws Exception {
        ProfileActivity profile = openProfile(startAnn());
        PostsJobsTest.tap(profile.findViewById(R.id.user_settings_view_change_password_item));
        Dialog current = dialog(profile, "CurrentPasswordDialogFragment");
        ((EditText) current.findViewById(R.id.current_password_field)).setText(PASSWORD);
        button(current, AlertDialog.BUTTON_NEUTRAL).performClick();

        Dialog change = dialog(profile, "ChangePasswordDialogFragment");
        ((EditText) change.findViewById(R.id.new_password_field)).setText("n3wpass1");
        ((EditText) change.findViewById(R.id.retype_new_password_field)).setText("n3wpass1");
        button(change, AlertDialog.BUTTON_NEUTRAL).performClick();

        await(() -> !PASSWORD.equals(prefs().getString(SAVED_PASSWORD, null)));
        Backend.Call call = backend.calls("POST", REST + "account/password").get(0);
        assertEquals("change", call.field("action"));
        assertEquals(PASSWORD, call.field("oldpassword"));
        assertEquals("n3wpass1", call.field("newpassword"));
        assertEquals("n3wpass1", prefs().getString(SAVED_PASSWORD, null));
        assertEquals(app.getString(R.string.change_password_success), ShadowToast.getTextOfLatestToast());
    }

    /** Change username: confirmed, the current password checked, the new name sent to user/changeUsername/{name}; the screen and the saved login show it. */
    @Test
    public void changeUsernameAfterConfirmAndPassword() throws Exception {
        ProfileActivity profile = openProfile(startAnn());
        PostsJobsTest.tap(profile.findViewById(R.id.user_settings_view_change_username_item));
        button(dialog(profile, "cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment"), AlertDialog.BUTTON_POSITIVE).performClick();
        Dialog current = dialog(profile, "CurrentPasswordDialogFragment");
        ((EditText) current.findViewById(R.id.current_password_field)).setText(PASSWORD);
        button(current, AlertDialog.BUTTON_NEUTRAL).performClick();

        Dialog change = dialog(profile, "ChangeUsernameDialogFragment");
        ((EditText) change.findViewById(R.id.new_username_field)).setText("annie");
        button(change, AlertDialog.BUTTON_NEUTRAL).performClick();

        await(() -> "@annie".equals(text(profile, R.id.username)));
        assertEquals(1, backend.calls("POST", REST + "user/changeUsername/annie").size());
        assertEquals("annie", prefs().getString(SAVED_USER, null));
        assertEquals(app.getString(R.string.your_username_is_changed), ShadowToast.getTextOfLatestToast());
    }

    /** Follow code (MyFollowCodeActivity as edit profile opens it): the connect code shows, the switch shows the hub's follow code, and a confirmed reset fetches a new one (person/getHausCode). */
    @Test
    public void followCodeScreenShowsAndResetsCodes() throws Exception {
        backend.answer("GET", REST + "person/getHausCode", "{\"success\":true,\"hausCode\":\"ZZ77\"}");
        ProfileActivity profile = openProfile(startAnn());
        PostsJobsTest.tap(profile.findViewById(R.id.follow_code_wrapper));
        MyFollowCodeActivity codes = open(MyFollowCodeActivity.class, shadowOf(app).getNextStartedActivity(), profile);
        assertTrue(text(codes, R.id.qr_code_text).contains("AB12CD"));

        PostsJobsTest.tap(codes.findViewById(R.id.show_other_option));
        assertTrue(text(codes, R.id.qr_code_text).contains("HB12"));
        PostsJobsTest.tap(codes.findViewById(R.id.reset_connect_code));
        button(dialog(codes, "cy.axiasoft.android.football.pandahaus.view.ConfirmDeleteDialogFragment"), AlertDialog.BUTTON_POSITIVE).performClick();

        await(() -> text(codes, R.id.qr_code_text).contains("ZZ77"));
        assertEquals("true", backend.calls("GET", REST + "person/getHausCode").get(0).param("createNew"));
    }

    // ---- J80 settings ----

    /** Settings opened while nobody is signed in close at once, and closing them ends cleanly. */
    @Test
    public void settingsWithoutAUserClose() throws Exception {
        ActivityController<EditPreferencesActivity> settings = PeopleRoomsJobsTest.forResult(EditPreferencesActivity.class,
                new Intent(app, EditPreferencesActivity.class));
        assertTrue(settings.get().isFinishing());
        settings.pause().stop().destroy();
    }

    /** Settings show the user's follow code; its info opens both codes; wallet PIN opens the PIN screen to set a key, whose OK re-reads the subscription; upgrade opens the upgrade flow; notifications open the system's settings for the app. */
    @Test
    public void settingsShowCodesAndOpenPinAndUpgrade() throws Exception {
        backend.answer("GET", REST + "payments/stripe/subscription", "{}");
        ShareActivity main = startAnn();
        main.startActivityForResult(new Intent(main, EditPreferencesActivity.class), 39);
        EditPreferencesActivity settings = open(EditPreferencesActivity.class, shadowOf(app).getNextStartedActivity(), main);
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat)
                settings.getSupportFragmentManager().findFragmentByTag(EditPreferencesActivity.PreferencesFragment.TAG);
        assertEquals("AB12CD", fragment.findPreference("prefs_pincode").getSummary().toString());

        View root = settings.getWindow().getDecorView();
        await(() -> { PeopleRoomsJobsTest.layOut(root); return root.findViewById(R.id.id_my_follow_code_info) != null; });
        root.findViewById(R.id.id_my_follow_code_info).performClick();
        Dialog codes = dialog(settings, "JoinCodesDialog");
        assertEquals("AB12CD", ((TextView) codes.findViewById(R.id.id_my_follow_code_text)).getText().toString());
        assertEquals("HB12", ((TextView) codes.findViewById(R.id.id_haus_code_text)).getText().toString());

        shadowOf(app).clearNextStartedActivities();
        fragment.findPreference("wallet_pin_security").performClick();
        Intent pin = shadowOf(app).getNextStartedActivity();
        assertEquals(PinActivity.class.getName(), pin.getComponent().getClassName());
        assertEquals(PinActivity.TYPE_SET_KEY, pin.getStringExtra("setType"));
        int reads = backend.calls("GET", REST + "payments/stripe/subscription").size();
        shadowOf(settings).receiveResult(pin, Activity.RESULT_OK, new Intent());
        await(() -> backend.calls("GET", REST + "payments/stripe/subscription").size() > reads);

        fragment.findPreference("prefs_upgrade_message").performClick();
        assertEquals(UpgradeOrientationActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        fragment.findPreference("notification_settings").performClick();
        Intent system = shadowOf(app).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS, system.getAction());
        assertEquals(app.getPackageName(), system.getStringExtra(android.provider.Settings.EXTRA_APP_PACKAGE));
    }

    // ---- harmless mistakes ----

    /** Password dialogs: a wrong current password, new passwords that differ and one under six characters each show their message, keep the dialog open and send nothing. */
    @Test
    public void passwordMistakesAreCaughtBeforeSending() throws Exception {
        ProfileActivity profile = openProfile(startAnn());
        PostsJobsTest.tap(profile.findViewById(R.id.user_settings_view_change_password_item));
        Dialog current = dialog(profile, "CurrentPasswordDialogFragment");
        ((EditText) current.findViewById(R.id.current_password_field)).setText("wrong");
        button(current, AlertDialog.BUTTON_NEUTRAL).performClick();
        assertEquals(app.getString(R.string.change_password_current_password_no_match), ShadowToast.getTextOfLatestToast());
        assertTrue(current.isShowing());

        ((EditText) current.findViewById(R.id.current_password_field)).setText(PASSWORD);
        button(current, AlertDialog.BUTTON_NEUTRAL).performClick();
        Dialog change = dialog(profile, "ChangePasswordDialogFragment");
        ((EditText) change.findViewById(R.id.new_password_field)).setText("n3wpass1");
        ((EditText) change.findViewById(R.id.retype_new_password_field)).setText("n3wpass2");
        button(change, AlertDialog.BUTTON_NEUTRAL).performClick();
        assertEquals(app.getString(R.string.change_password_current_password_no_match), ShadowToast.getTextOfLatestToast());

        ((EditText) change.findViewById(R.id.new_password_field)).setText("abc12");
        ((EditText) change.findViewById(R.id.retype_new_password_field)).setText("abc12");
        button(change, AlertDialog.BUTTON_NEUTRAL).performClick();
        assertEquals(app.getString(R.string.error_signup_failure_password_too_short), ShadowToast.getTextOfLatestToast());
        assertTrue(change.isShowing());
        settle();
        assertTrue(backend.calls("POST", REST + "account/password").isEmpty());
    }

    /** A username under three characters or equal to the current one, and an empty name on save, are refused on the device. */
    @Test
    public void usernameAndNameMistakesAreCaughtBeforeSending() throws Exception {
        ProfileActivity profile = openProfile(startAnn());
        profile.onPasswordVerified();
        Dialog change = dialog(profile, "ChangeUsernameDialogFragment");
        EditText field = change.findViewById(R.id.new_username_field);
        field.setText("an");
        button(change, AlertDialog.BUTTON_NEUTRAL).performClick();
        assertEquals(app.getString(R.string.register_short_username), ShadowToast.getTextOfLatestToast());
        field.setText("ANN");
        assertFalse(button(change, AlertDialog.BUTTON_NEUTRAL).isEnabled());
        assertEquals(app.getString(R.string.this_is_your_existing_username), ShadowToast.getTextOfLatestToast());
        assertTrue(change.isShowing());

        ((EditText) profile.findViewById(R.id.full_name)).setText("  ");
        profile.onRightClicked();
        assertEquals("Please type in your name", ShadowToast.getTextOfLatestToast());
        settle();
        assertTrue(backend.calls("POST", REST + "user/changeUsername/an").isEmpty());
        assertTrue(backend.calls("POST", REST + "contacts/scope/me").isEmpty());
    }

    // ---- server refusals ----

    /** The server refuses the new username (its message is shown, the dialog stays) and the password change (the failure toast; the saved password stays). */
    @Test
    public void serverRefusalsKeepOldValues() throws Exception {
        backend.answer("POST", REST + "user/changeUsername/bob", "{\"success\":false,\"messages\":[{\"userName\":\"Username taken\"}]}")
                .answer("POST", REST + "account/password", "{\"success\":false}");
        ProfileActivity profile = openProfile(startAnn());
        profile.onPasswordVerified();
        Dialog change = dialog(profile, "ChangeUsernameDialogFragment");
        ((EditText) change.findViewById(R.id.new_username_field)).setText("bob");
        button(change, AlertDialog.BUTTON_NEUTRAL).performClick();
        await(() -> "Username taken".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertTrue(change.isShowing());
        assertEquals("ann", AppPreferences.getCurrentUserFromContext(app).getUsername());

        new cy.axiasoft.android.football.pandahaus.tasks.ChangePasswordTask(profile, "n3wpass1").start();
        await(() -> app.getString(R.string.change_password_fail).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals(PASSWORD, prefs().getString(SAVED_PASSWORD, null));
    }

    // ---- helpers ----

    /** startLoggedIn() where contacts/scope/me answers ANN, the hub has its join code and extended/contacts gives the card's counts. */
    private ShareActivity startAnn() throws Exception {
        backend.answer("GET", REST + "contacts/scope/me", ANN)
                .answer("GET", REST + "intranet/hub360/7", HUB)
                .answer("GET", REST + "extended/contacts", EXTENDED);
        ShareActivity main = startLoggedIn();
        await(() -> AppPreferences.getCurrentUserFromContext(app) != null
                && AppPreferences.getCurrentUserFromContext(app).getDetails() != null
                && "HB12".equals(AppPreferences.getHubJoinCode(app)));
        return main;
    }

    /** Main screen > Profile > edit profile (the card's button). */
    private ProfileActivity openProfile(ShareActivity main) throws Exception {
        PostsJobsTest.tap(main.findViewById(R.id.tab_settings_wrapper));
        View card = main.findViewById(R.id.id_profile_list_view);
        await(() -> card.findViewById(R.id.edit_profile) != null && card.findViewById(R.id.edit_profile).hasOnClickListeners());
        shadowOf(app).clearNextStartedActivities();
        PostsJobsTest.tap(PostsJobsTest.reveal(card, card.findViewById(R.id.edit_profile)));
        return open(ProfileActivity.class, shadowOf(app).getNextStartedActivity(), main);
    }

    /** The screen an intent of the app opens, started for a result by the caller (screens read their extras only then). */
    private static <T extends Activity> T open(Class<T> type, Intent intent, Activity caller) {
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        shadowOf(controller.get()).setCallingActivity(caller.getComponentName());
        return controller.setup().get();
    }

    /** The dialog of the dialog fragment shown under this tag (BaseDialogFragment posts the show). */
    private static Dialog dialog(FragmentActivity activity, String tag) throws Exception {
        await(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null
                && ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog() != null);
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    private static View button(Dialog dialog, int which) {
        return ((AlertDialog) dialog).getButton(which);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static View find(View root, String text) {
        return PeopleRoomsJobsTest.findText(root, text);
    }

    /** The subscription screen shows the plan's card, and shows it again once the screen is recreated (a rotation). */
    @Test
    public void subscriptionCardSurvivesRecreation() throws Exception {
        backend.answer("GET", REST + "payments/stripe/subscription", "{\"id\":3,\"status\":\"ACTIVE\","
                + "\"plan\":{\"planName\":\"Harbour VIP\",\"interval\":\"month\",\"currency\":\"EUR\",\"amount\":499}}");
        startAnn();
        ActivityController<cy.axiasoft.android.football.pandahaus.upgrade.SubscriptionActivity> screen = Robolectric.buildActivity(
                cy.axiasoft.android.football.pandahaus.upgrade.SubscriptionActivity.class,
                new Intent(app, cy.axiasoft.android.football.pandahaus.upgrade.SubscriptionActivity.class)).setup();
        await(() -> PeopleRoomsJobsTest.findText(screen.get().getWindow().getDecorView(), "Harbour VIP") != null);
        screen.recreate();
        await(() -> PeopleRoomsJobsTest.findText(screen.get().getWindow().getDecorView(), "Harbour VIP") != null);
    }
}
