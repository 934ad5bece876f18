package cy.axiasoft.android.football.pandahaus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.vision.barcode.Barcode;

import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.ptgame.PtsStart;
import cy.axiasoft.android.football.pandahaus.service.CoreAppUpdateService;
import cy.axiasoft.android.football.pandahaus.service.UploadService;
import cy.axiasoft.android.football.pandahaus.view.DailyWinnerDialog;
import cy.axiasoft.android.football.pandahaus.view.RecordAudioDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.UploadDialogFragment;
import cy.axiasoft.android.r360.corebarcode.barcode.BarcodeCaptureActivity;
import cy.axiasoft.android.r360.core.view.R360Application;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.Backend;

/**
 * Jobs J10-J16 of the main screen (ShareActivity) run from the start against the backend stand-in:
 * the startup sync, the drawer's team switch and Team management, the toolbar's QR scan, recording
 * and upload, search and requests, the daily winners popup and the update check; then the harmless
 * mistakes and rules those screens check.
 */
public class MainScreenJobsTest extends JobTest {

    private static final String RIVER = "{\"id\":6,\"name\":\"River United\",\"externalId\":\"9006\"}";

    /** What these tests change in the app's static fields goes back: no geo-IP location. */
    @After
    public void restoreStatics() throws Exception {
        staticField(AppPreferences.class, "countryAndState").set(null, null);
    }

    // ---- J10 main tabbed screen + startup sync ----

    /** From a plain online start the main screen syncs user, teams, leagues, team count, timezones and hub; the drawer lists the followed teams. */
    @Test
    public void mainScreenSyncsOnAnOnlineStart() throws Exception {
        ShareActivity main = startWithTeams();
        assertEquals(2, AppPreferences.getMyTeams().size());
        assertEquals("River United", AppPreferences.getMyTeams().get(1).getName());
        for (String path : new String[]{"goalserve/leagues", "intranet/teams", "teams/my", "timezones", "points/settings", "contacts/scope/me", "intranet/hub360/7"}) {
            assertFalse(path, backend.calls("GET", REST + path).isEmpty());
        }
        assertEquals("1", backend.calls("GET", REST + "intranet/teams").get(0).param("pageSize"));
        assertNotNull(R360Application.getCached("CoreTimezones", List.class));
        assertEquals("HX1", AppPreferences.getHubGroup(app).getJoinCode());
        assertTrue(backend.calls("POST", REST + "intranet/groups").isEmpty());
        ViewGroup drawer = main.findViewById(R.id.drawer_teams_container);
        assertTrue(shows(drawer, "Harbour FC"));
        assertTrue(shows(drawer, "River United"));
        // the overflow's Plus item, which no code shows, stays hidden
        assertFalse(((androidx.appcompat.widget.Toolbar) main.findViewById(R.id.appbar_toolbar)).getMenu().findItem(R.id.MenuItemPlus).isVisible());
    }

    // ---- J11 drawer: switch team, team management ----

    /** A drawer team row announces the team to the Home tab; "Team management" opens the dashboard of the selected team with its followed teams. */
    @Test
    public void drawerSwitchesTeamAndOpensTeamManagement() throws Exception {
        backend.answer("GET", REST + "goalserve/prevnextmatches", "{\"matches\":[{\"id\":811,\"status\":\"FT\",\"date\":\"01.01.2020 15:00\","
                + "\"localteam\":{\"id\":9006,\"name\":\"River United\",\"score\":3},\"visitorteam\":{\"id\":9007,\"name\":\"Weir Town\",\"score\":0}}]}");
        ShareActivity main = startWithTeams();
        ViewGroup drawer = main.findViewById(R.id.drawer_teams_container);
        final List<Intent> selected = new ArrayList<>();
        IntentFilter select = new IntentFilter("cy.axiasoft.android.football.pandahaus.service.NAVIGATION_SELECT_TEAM");
        select.addCategory(Intent.CATEGORY_DEFAULT);
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                selected.add(intent);
            }
        }, select);
        row(drawer, "River United").performClick();
        settle();
        assertEquals(1, selected.size());
        assertEquals(6L, selected.get(0).getLongExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", 0));
        // the Home tab adds the team's card with its match
        await(() -> shows(main.findViewById(R.id.dash_other_teams), "Weir Town"));
        assertFalse(main.isFinishing());

        row(drawer, app.getString(R.string.team_management)).performClick();
        Intent next = awaitStartedActivity();
        assertNotNull(next);
        assertEquals(TeamDashboardDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(5L, next.getLongExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", 0));
        TeamDashboardDetailsActivity dashboard = startedForResult(TeamDashboardDetailsActivity.class, next);
        settle();
        assertFalse(dashboard.isFinishing());
        RecyclerView cards = dashboard.findViewById(R.id.teams_recycler);
        assertEquals(3, cards.getAdapter().getItemCount()); // both teams and the "add team" card
        assertTrue(shows(cards, "Harbour FC"));
        assertFalse(backend.calls("GET", REST + "core/team/9005").isEmpty());
    }

    // ---- J12 toolbar QR scan ----

    /** Toolbar QR > the scanner hands back a follow code: not a room code, so the person is followed and named in a toast. */
    @Test
    public void qrFollowCodeFollowsThePerson() throws Exception {
        backend.answer("POST", REST + "intranet/groups/joinByCode", "{\"success\":false}")
                .answer("POST", REST + "person/follow/BOB9", "{\"success\":true,\"person\":{\"id\":9,\"firstName\":\"Bob\",\"lastName\":\"Ray\",\"userName\":\"bob\"}}");
        ShareActivity main = startLoggedIn();
        scan(main, "followcode_BOB9");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("BOB9", backend.calls("POST", REST + "intranet/groups/joinByCode").get(0).field("code"));
        assertEquals(1, backend.calls("POST", REST + "person/follow/BOB9").size());
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("Bob"));
    }

    /** A catch-game code "pandamonium_<id>": the active game is looked up and the game opens with it. */
    @Test
    public void qrCatchGameCodeOpensTheGame() throws Exception {
        backend.answer("GET", REST + "points/history", "{\"id\":\"g42\",\"maxPoints\":50,\"duration\":30}");
        ShareActivity main = startLoggedIn();
        scan(main, "pandamonium_42");
        Intent game = awaitStartedActivity();
        assertNotNull(game);
        assertEquals(PtsStart.class.getName(), game.getComponent().getClassName());
        Backend.Call call = backend.calls("GET", REST + "points/history").get(0);
        assertEquals("getActiveGame", call.param("action"));
        assertEquals("42", call.param("gameId"));
    }

    /** Codes the app can't use: a catch-game code without a number, and an unknown prefix, each with its message and no request. */
    @Test
    public void qrCodesTheAppCannotUse() throws Exception {
        ShareActivity main = startLoggedIn();
        int before = backend.calls().size();
        scan(main, "pandamonium_abc");
        assertEquals("Could not load PANDAMonium", ShadowToast.getTextOfLatestToast());
        shadowOf(main).receiveResult(new Intent(app, BarcodeCaptureActivity.class), Activity.RESULT_OK, null);
        assertEquals(app.getString(R.string.no_barcode_captured), ShadowToast.getTextOfLatestToast());
        settle();
        for (Backend.Call c : backend.calls().subList(before, backend.calls().size())) {
            assertFalse(c.toString(), c.path.contains("points/history") || c.path.contains("joinByCode"));
        }
    }


    // ---- J13 Add: audio recording, upload ----

    /**
     * The recording dialog, shown as the toolbar Add menu's "record_audio" action shows it (that
     * menu's popup gets no actions in the code, and the Add item is never made visible): it records,
     * saves under the typed name, and the upload dialog sends the file through UploadService.
     */
    @Test
    public void recordedAudioIsSavedAndUploaded() throws Exception {
        backend.answer("GET", REST + "files/progress/*", "{\"file\":{\"id\":44,\"filename\":\"chant.mp4\"}}");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the device's storage
        ShareActivity main = startLoggedIn();
        RecordAudioDialogFragment recording = startRecording(main);
        AlertDialog dialog = (AlertDialog) recording.getDialog();
        File recorded = recordedFile(recording);
        Files.write(recorded.toPath(), "AUDIO-BYTES".getBytes("UTF-8"));
        dialog.findViewById(R.id.id_record_stop).performClick();
        ((EditText) dialog.findViewById(R.id.id_file_name)).setText("chant");
        // the platform binds the upload dialog to the running UploadService
        ServiceController<UploadService> uploads = Robolectric.buildService(UploadService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, UploadService.class), uploads.get().onBind(null));
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        settle();

        File saved = new File(recorded.getParentFile(), "chant.mp4");
        assertTrue(saved.exists());
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag(UploadDialogFragment.TAG));
        Intent upload = shadowOf(app).getNextStartedService();
        while (upload != null && (upload.getComponent() == null || !UploadService.class.getName().equals(upload.getComponent().getClassName()))) {
            upload = shadowOf(app).getNextStartedService();
        }
        assertNotNull(upload);
        uploads.withIntent(upload).startCommand(0, 1);
        await(() -> !backend.calls().stream().filter(c -> c.path.contains("files/progress/")).findAny().isEmpty());
        settle();

        Backend.Call sent = backend.calls().stream().filter(c -> c.path.contains("files/upload/")).findFirst().get();
        assertEquals("POST", sent.method);
        assertTrue(sent.path.endsWith("/folder/null"));
        assertTrue(sent.body.contains("name=\"userfile\""));
        assertTrue(sent.body.contains("AUDIO-BYTES"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(app.getString(R.string.upload_success_of)));
    }

    /** Cancel in the recording dialog: the recording is deleted and nothing is uploaded. */
    @Test
    public void cancelledRecordingIsDeleted() throws Exception {
        ShareActivity main = startLoggedIn();
        RecordAudioDialogFragment recording = startRecording(main);
        AlertDialog dialog = (AlertDialog) recording.getDialog();
        File recorded = recordedFile(recording);
        Files.write(recorded.toPath(), "AUDIO-BYTES".getBytes("UTF-8"));
        dialog.findViewById(R.id.id_record_stop).performClick();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        assertFalse(recorded.exists());
        assertNull(main.getSupportFragmentManager().findFragmentByTag(UploadDialogFragment.TAG));
        assertTrue(backend.calls().stream().noneMatch(c -> c.path.contains("files/upload/")));
    }

    // ---- J14 global search ----

    /** Home tab > toolbar Search: SearchActivity opens on its people page; a typed name is searched and the people found are listed. */
    @Test
    public void searchFindsPeopleByName() throws Exception {
        backend.answer("GET", REST + "contacts/users/search",
                "{\"objects\":[{\"id\":9,\"firstName\":\"Bob\",\"lastName\":\"Ray\",\"userName\":\"bob\"}],\"total\":1}");
        SearchActivity search = openSearch();
        EditText query = search.getToolbarSearchText();
        query.setText("bob");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> searchedFor("bob"));
        settle();
        RecyclerView results = search.findViewById(R.id.search_recycler_view);
        assertTrue(shows(results, "Bob Ray"));
    }

    /** A blank search: nobody is searched for by name (the page keeps its unfiltered list of people). */
    @Test
    public void blankSearchSearchesNobody() throws Exception {
        SearchActivity search = openSearch();
        EditText query = search.getToolbarSearchText();
        query.setText("   ");
        query.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        assertEquals("", AppPreferences.getBundleV().getString("EXTRA_SEARCH_FILTER"));
        for (Backend.Call call : backend.calls("GET", REST + "contacts/users/search")) {
            assertNull(call.param("advancedFilter"));
        }
    }

    // ---- J15 requests inbox ----

    /** The toolbar's requests icon opens the inbox, which lists the contact requests the user received. */
    @Test
    public void requestsIconListsReceivedRequests() throws Exception {
        backend.answer("GET", REST + "contacts/scope/receivedContactRequests",
                "{\"objects\":[{\"id\":11,\"firstName\":\"Cat\",\"lastName\":\"Doe\",\"userName\":\"cat\"}],\"total\":1}");
        ShareActivity main = startLoggedIn();
        main.findViewById(R.id.requests).performClick();
        Intent intent = awaitStartedActivity();
        assertNotNull(intent);
        assertEquals(RequestsActivity.class.getName(), intent.getComponent().getClassName());
        RequestsActivity requests = startedForResult(RequestsActivity.class, intent);
        await(() -> !backend.calls("GET", REST + "contacts/scope/receivedContactRequests").isEmpty());
        settle();
        assertTrue(shows(requests.findViewById(R.id.id_people_list_view), "Cat Doe"));
        Backend.Call call = backend.calls("GET", REST + "contacts/scope/receivedContactRequests").get(0);
        assertEquals("firstName", call.param("sortColumn"));
    }

    // ---- J16 daily winners popup, in-app update check ----

    /** A user placed yesterday (country CY from the stored geo-IP answer): the main screen looks up yesterday's winners and shows the popup once. */
    @Test
    public void dailyWinnerPopupShowsYesterdaysPlaces() throws Exception {
        backend.answer("GET", REST + "points/daily-awards/CY", "{\"objects\":["
                + "{\"place\":\"2\",\"points\":150,\"country\":\"CY\",\"person\":" + USER + "},"
                + "{\"place\":\"7\",\"points\":50,\"person\":" + USER + "},"
                + "{\"place\":\"1\",\"points\":500,\"person\":{\"id\":9,\"firstName\":\"Bob\"}}]}");
        AppPreferences.saveCountryAndState(new JSONObject("{\"country_code\":\"CY\",\"country_name\":\"Cyprus\"}"), app);
        ShareActivity main = startLoggedIn();
        await(() -> main.getSupportFragmentManager().findFragmentByTag("DailyWinnerDialog") != null);
        String yesterday = yesterday();
        assertEquals(yesterday, backend.calls("GET", REST + "points/daily-awards/CY").get(0).param("date"));
        DailyWinnerDialog popup = (DailyWinnerDialog) main.getSupportFragmentManager().findFragmentByTag("DailyWinnerDialog");
        TextView points = popup.getDialog().findViewById(R.id.points);
        assertEquals("+200 " + app.getString(R.string.bonus_points), points.getText().toString());
        assertTrue(prefs().getBoolean("dailyWinner_" + yesterday, false));

        // "See results" (a link the text's touch handler reads) closes the popup for the predictions tab
        TextView seeResults = popup.getDialog().findViewById(R.id.see_results);
        assertEquals("See results", seeResults.getText().toString());
        long now = android.os.SystemClock.uptimeMillis();
        seeResults.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 2, 2, 0));
        seeResults.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, 2, 2, 0));
        settle();
        assertNull(main.getSupportFragmentManager().findFragmentByTag("DailyWinnerDialog"));
        assertEquals(R.id.TAB_PREDICTIONS, AppPreferences.getActiveTab(app));
    }

    /** Winners' lookup rules: no country known, no lookup; only the user's own places count, so other people's wins show nothing and the lookup is tried again later. */
    @Test
    public void dailyWinnerRules() throws Exception {
        backend.answer("GET", REST + "points/daily-awards/CY", "{\"objects\":[{\"place\":\"1\",\"points\":500,\"person\":{\"id\":9,\"firstName\":\"Bob\"}}]}");
        ShareActivity main = startLoggedIn();
        assertTrue(backend.calls("GET", REST + "points/daily-awards/CY").isEmpty());

        AppPreferences.saveCountryAndState(new JSONObject("{\"country_code\":\"CY\"}"), app);
        ShareActivity again = Robolectric.buildActivity(ShareActivity.class, main.getIntent()).setup().get();
        await(() -> !backend.calls("GET", REST + "points/daily-awards/CY").isEmpty());
        settle();
        assertNull(again.getSupportFragmentManager().findFragmentByTag("DailyWinnerDialog"));
        assertFalse(prefs().getBoolean("dailyWinner_" + yesterday(), false));
    }

    /** The update check the main screen forces (when Play reports no update in progress) queues CoreAppUpdateService, which stores the minimum version the backend names for this app only. */
    @Test
    public void updateCheckStoresMinimumVersionForThisApp() throws Exception {
        backend.answer("GET", REST + "app/settings", "{\"minimumVersion\":999,\"user-agent\":\"" + app.getPackageName() + "\"}");
        ShareActivity main = startLoggedIn();
        main.checkForAppUpdate(true);
        JobScheduler jobs = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertEquals(1, jobs.getAllPendingJobs().stream().filter(j -> j.getService().getClassName().equals(CoreAppUpdateService.class.getName())).count());
        runUpdateService();
        assertEquals(Long.valueOf(999), AppPreferences.getLastUpdateCheckVersion(app));

        backend.answer("GET", REST + "app/settings", "{\"minimumVersion\":1000,\"user-agent\":\"other.app\"}");
        runUpdateService();
        assertEquals(Long.valueOf(999), AppPreferences.getLastUpdateCheckVersion(app));
    }

    // ---- helpers ----

    /** Shows the recording dialog as the Add menu's "record_audio" action does; it starts recording at once. */
    private static RecordAudioDialogFragment startRecording(ShareActivity main) {
        FragmentManager fragments = main.getSupportFragmentManager();
        RecordAudioDialogFragment.newInstance().showDialog(fragments);
        // While it records, the dialog refreshes its clock on every pass of the main loop, so the
        // loop is run task by task here until the recording is stopped.
        while (fragments.findFragmentByTag("RecordAudioDialogFragment") == null) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            fragments.executePendingTransactions();
        }
        return (RecordAudioDialogFragment) fragments.findFragmentByTag("RecordAudioDialogFragment");
    }

    /** The microphone is a device: the file its recorder writes, where the test puts what it "records". */
    private static File recordedFile(RecordAudioDialogFragment recording) throws Exception {
        Field recorder = RecordAudioDialogFragment.class.getDeclaredField("recorder");
        recorder.setAccessible(true);
        return new File(shadowOf((MediaRecorder) recorder.get(recording)).getOutputPath());
    }

    /** Yesterday as the app sends it (dd.MM.yyyy). */
    private static String yesterday() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -1);
        return new SimpleDateFormat("dd.MM.yyyy").format(calendar.getTime());
    }

    /** Runs the queued CoreAppUpdateService job as the platform does: the service's work on the intent the app queued. */
    private void runUpdateService() throws Exception {
        CoreAppUpdateService service = Robolectric.buildService(CoreAppUpdateService.class).create().get();
        java.lang.reflect.Method work = CoreAppUpdateService.class.getDeclaredMethod("onHandleWork", Intent.class);
        work.setAccessible(true);
        work.invoke(service, new Intent(app, CoreAppUpdateService.class));
    }

    /** From the Home tab, the toolbar's Search: SearchActivity as the main screen starts it. */
    private SearchActivity openSearch() throws Exception {
        ShareActivity main = startWithTeams();
        shadowOf(main).clickMenuItem(R.id.MenuItemSearch);
        Intent intent = awaitStartedActivity();
        assertNotNull(intent);
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(3, intent.getIntExtra("firstSection", -1));
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        settle();
        ViewPager pager = search.findViewById(R.id.search_pager);
        assertEquals(2, pager.getCurrentItem());
        return search;
    }

    /** Toolbar QR (media permissions granted) > BarcodeCaptureActivity; the detector reports rawValue, whose result goes back to the main screen. */
    private void scan(ShareActivity main, String rawValue) throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(main).clickMenuItem(R.id.MenuItemQRCode);
        Intent intent = awaitStartedActivity();
        assertNotNull(intent);
        assertEquals(BarcodeCaptureActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(app.getString(R.string.qr_scan_bottom_text), intent.getStringExtra("bottomText"));
        BarcodeCaptureActivity scanner = Robolectric.buildActivity(BarcodeCaptureActivity.class, intent).setup().get();
        Barcode barcode = new Barcode();
        barcode.rawValue = rawValue;
        scanner.onBarcodeDetected(barcode);
        assertTrue(scanner.isFinishing());
        ShadowActivity shadow = shadowOf(scanner);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        shadowOf(main).receiveResult(intent, shadow.getResultCode(), shadow.getResultIntent());
        settle();
    }


    /** From the start, online, with USER following TEAM and RIVER: the main screen's startup sync has run. */
    private ShareActivity startWithTeams() throws Exception {
        backend.answer("GET", REST + "teams/my", "{\"objects\":[" + TEAM.replace("{\"id\":5,", "{\"id\":5,\"externalId\":\"9005\",") + "," + RIVER + "]}")
                .answer("GET", REST + "intranet/hub360/7", "{\"id\":30,\"name\":\"ann.hub360\",\"joinCode\":\"HX1\"}")
                .answer("GET", REST + "timezones", "[{\"id\":1,\"name\":\"Europe/Nicosia\"}]")
                .answer("GET", REST + "intranet/teams", "{\"objects\":[],\"total\":1}");
        ShareActivity main = startLoggedIn();
        await(() -> !backend.calls("GET", REST + "timezones").isEmpty());
        settle();
        return main;
    }

    private static Field staticField(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** The activity the main screen started for result (the app reads its intent only when it has a calling activity of this package). */
    private <T extends Activity> T startedForResult(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        shadowOf(controller.get()).setCallingActivity(new ComponentName(app, ShareActivity.class));
        return controller.setup().get();
    }

    private static View row(ViewGroup drawer, String name) {
        for (int i = 0; i < drawer.getChildCount(); i++) {
            TextView text = drawer.getChildAt(i).findViewById(R.id.name);
            if (text != null && name.contentEquals(text.getText())) return drawer.getChildAt(i);
        }
        throw new AssertionError("no drawer row " + name);
    }

    private boolean searchedFor(String word) {
        for (Backend.Call call : backend.calls("GET", REST + "contacts/users/search")) {
            if (word.equals(call.param("advancedFilter"))) return true;
        }
        return false;
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** The scanner opened again after the camera was once refused: it says why it needs the camera, and OK asks for the camera again. */
    @Test
    public void scannerAsksAgainForTheCameraAfterARefusal() throws Exception {
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        BarcodeCaptureActivity scanner = Robolectric.buildActivity(BarcodeCaptureActivity.class, new Intent(app, BarcodeCaptureActivity.class)).setup().get();
        settle();
        android.app.AlertDialog rationale = null;
        for (android.app.Dialog shown : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (shown instanceof android.app.AlertDialog && String.valueOf(shadowOf((android.app.AlertDialog) shown).getMessage()).contains("Camera access")) rationale = (android.app.AlertDialog) shown;
        }
        assertNotNull("the scanner says why it needs the camera", rationale);
        rationale.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertNotNull("the camera is asked for", shadowOf(scanner).getLastRequestedPermission());
        assertEquals(Manifest.permission.CAMERA, shadowOf(scanner).getLastRequestedPermission().requestedPermissions[0]);
    }
}
