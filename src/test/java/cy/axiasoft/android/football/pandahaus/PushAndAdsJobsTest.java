package cy.axiasoft.android.football.pandahaus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import cy.axiasoft.android.football.pandahaus.adreport.AdEventType;
import cy.axiasoft.android.football.pandahaus.adreport.AdPlacement;
import cy.axiasoft.android.football.pandahaus.adreport.AdReport;
import cy.axiasoft.android.football.pandahaus.adreport.AdReporter;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.service.CoreAdReportService;
import cy.axiasoft.android.football.pandahaus.service.FcmIntentService;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubs.backend.Backend;

/**
 * J81 (push received and shown; a tap routes through the main screen) and J82 (ads), from the
 * program's start against the backend stand-in; then the rules the jobs rest on.
 */
public class PushAndAdsJobsTest extends JobTest {

    /** A public room as intranet/group/{id} answers it and a push names it ("group"). */
    private static final String ROOM = "{\"id\":55,\"name\":\"Harbour Fans\",\"grouptype\":\"public\"}";

    /** A Notification3 as the server sends it in the push's "message" data field. */
    private static String push(String type, long senderId) {
        return "{\"id\":901,\"type\":\"" + type + "\",\"group\":" + ROOM
                + ",\"sender\":{\"id\":" + senderId + ",\"firstName\":\"Bob\"}}";
    }

    /** Hands a message to the app's messaging service as Firebase does. */
    private void receive(String message) throws Exception {
        FcmIntentService service = Robolectric.setupService(FcmIntentService.class);
        service.onMessageReceived(new RemoteMessage.Builder("1234@fcm.googleapis.com")
                .addData("message", message).build());
        settle();
    }

    private List<Notification> tray() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    // ---- J81 push notifications ----

    /**
     * A post in a public room arrives while the app is in the background: it is counted as a
     * public-room event and shown in the tray; its tap brings the main screen back, which fetches
     * the room and opens it.
     */
    @Test
    public void pushIsShownAndItsTapOpensTheRoom() throws Exception {
        startLoggedIn();
        mainScreen.pause().stop();
        backend.answer("GET", REST + "intranet/group/55", ROOM);

        receive(push("public_post", 8));

        assertEquals(1, tray().size());
        Notification shown = tray().get(0);
        assertEquals(app.getString(R.string.new_post), shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app.getString(R.string.notify_post) + " " + app.getString(R.string.notify_in) + "Harbour Fans",
                shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(1, AppPreferences.getIntPref(app, "COUNT_MY_PUBLIC_ROOMS"));

        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(ShareActivity.class.getName(), tap.getComponent().getClassName());
        mainScreen.newIntent(tap).restart().start().resume();
        Intent opened = awaitStartedActivity();
        assertFalse(backend.calls("GET", REST + "intranet/group/55").isEmpty());
        assertEquals(ConversationActivityHybridMass.class.getName(), opened.getComponent().getClassName());
    }

    /**
     * Dismissing the notification (its delete intent, to NotificationDeleteReceiver) marks the
     * events read on the server and clears the activity counter.
     */
    @Test
    public void dismissingThePushMarksEventsRead() throws Exception {
        startLoggedIn();
        mainScreen.pause().stop();
        backend.answer("GET", REST + "account/events/markRead", "{}");
        AppPreferences.saveIntPref(app, "COUNT_MY_ACTIVITY", 3);
        receive(push("public_post", 8));

        app.sendBroadcast(shadowOf(tray().get(0).deleteIntent).getSavedIntent());
        await(() -> !backend.calls("GET", REST + "account/events/markRead").isEmpty());
        await(() -> AppPreferences.getIntPref(app, "COUNT_MY_ACTIVITY") == 0);
    }

    /** A new token from Firebase replaces the registration: it is sent to devices/register. */
    @Test
    public void newTokenIsRegistered() throws Exception {
        startLoggedIn();
        backend.answer("POST", REST + "devices/register", "{\"success\":true}");
        Robolectric.setupService(FcmIntentService.class).onNewToken("fcm-token-2");
        await(() -> AppPreferences.hasSentTokenToServer(app));
        assertEquals("fcm-token-2", backend.calls("POST", REST + "devices/register").get(0).field("token"));
    }

    /**
     * What is not shown: a push the user sent himself, any push while notifications are switched
     * off. With the main screen on screen the event goes to it, and the main screen shows it.
     */
    @Test
    public void ownPushesAndSwitchedOffNotificationsAreNotShown() throws Exception {
        startLoggedIn();
        receive(push("public_post", 7));
        assertTrue(tray().isEmpty());
        assertEquals(0, AppPreferences.getIntPref(app, "COUNT_MY_PUBLIC_ROOMS"));

        receive(push("public_post", 8));
        Intent toMain = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "cy.axiasoft.android.football.pandahaus.service.NotifyServiceAction_RSuiteActivity".equals(i.getAction()))
                .findFirst().get();
        assertEquals("NotifyServiceAction_RSUITE_WHICH_ACTION_NOTIFY_EVENT", toMain.getStringExtra("WHICH"));
        assertEquals(1, AppPreferences.getIntPref(app, "COUNT_MY_PUBLIC_ROOMS"));
        assertEquals(1, tray().size());

        mainScreen.pause().stop();
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("notifications_on", false).commit();
        receive(push("public_post", 8));
        assertEquals(1, tray().size());
        assertEquals(1, AppPreferences.getIntPref(app, "COUNT_MY_PUBLIC_ROOMS"));
    }

    // ---- J82 ads ----

    /**
     * An ad event as the screens report it (AdReporter.report): it is queued for CoreAdReportService,
     * whose work posts it to ads/reporting. A view of the same ad within a minute is not queued
     * again; a click always is.
     */
    @Test
    public void adEventsAreReportedOncePerMinuteAndClicksAlways() throws Exception {
        // AdReporter keeps the first Application it was given (a static): an earlier test's one
        // here, so it is set up again for this test's Application, as the Application's start does.
        Field instance = AdReporter.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        AdReporter.init(app);
        startLoggedIn();
        backend.answer("POST", REST + "ads/reporting", "{}");
        AdReport view = adReport(AdEventType.VIEW);
        AdReporter.report(view);
        assertEquals(1, queuedReports());

        runReportService(view);
        Backend.Call sent = backend.calls("POST", REST + "ads/reporting").get(0);
        assertEquals("VIEW", sent.field("action"));
        assertEquals("301", sent.field("blogId"));
        assertEquals("PREDICTIONS_LEADERBOARD", sent.field("target"));
        assertEquals("banner_predictions_leaderboard", sent.field("type"));
        assertEquals("android", sent.field("client"));

        JobScheduler jobs = app.getSystemService(JobScheduler.class);
        jobs.cancelAll();
        AdReporter.report(adReport(AdEventType.VIEW));
        assertEquals(0, queuedReports());
        AdReporter.report(adReport(AdEventType.CLICK));
        assertEquals(1, queuedReports());
    }

    /** A report as PtsStart builds one for its leaderboard banner. */
    private AdReport adReport(AdEventType type) {
        AdReport report = new AdReport(app);
        report.setItemId(301L);
        report.setRequestId("banner_predictions_leaderboard");
        report.setType(type);
        report.setPlacement(AdPlacement.PREDICTIONS_LEADERBOARD);
        return report;
    }

    private long queuedReports() {
        return app.getSystemService(JobScheduler.class).getAllPendingJobs().stream()
                .filter(j -> j.getService().getClassName().equals(CoreAdReportService.class.getName())).count();
    }

    /** Runs the queued CoreAdReportService work as the platform does, on the intent AdReporter queues. */
    private void runReportService(AdReport report) throws Exception {
        CoreAdReportService service = Robolectric.buildService(CoreAdReportService.class).create().get();
        Method work = CoreAdReportService.class.getDeclaredMethod("onHandleWork", Intent.class);
        work.setAccessible(true);
        work.invoke(service, new Intent(app, CoreAdReportService.class)
                .putExtra("cy.axiasoft.android.football.pandahaus.service.CoreAdReportService.CORE_REPORT_ITEM", report));
    }
}
