package cy.axiasoft.android.football.pandahaus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.job.JobWorkItem;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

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

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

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

    /** What these tests change in the statics goes back: no recording job scheduler. */
    @After
    public void restoreStandIns() throws Exception {
        clearWorkEnqueuers();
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

    /**
     * A goal arrives while the app is in the background: shown while the user the server sends has
     * game notifications on ("gameNotifications"); once they are off, as the notification settings
     * store them, it is not.
     */
    @Test
    public void goalPushIsShownWhileGameNotificationsAreOn() throws Exception {
        backend.answer("GET", REST + "contacts/scope/me", USER.replace("}", ",\"gameNotifications\":true}"));
        startLoggedIn();
        mainScreen.pause().stop();
        String goal = "{\"id\":902,\"type\":\"match_goal\",\"localTeam\":{\"id\":5,\"externalId\":9001,\"name\":\"Harbour FC\"},"
                + "\"visitorTeam\":{\"id\":6,\"externalId\":9002,\"name\":\"Dockside United\"}}";
        receive(goal);
        assertEquals(1, tray().size());
        assertTrue(tray().get(0).extras.getString(Notification.EXTRA_TITLE).contains(app.getString(R.string.goal_exl)));

        org.json.JSONObject user = AppPreferences.getUserJson(app);
        user.put("gameNotifications", "false");
        AppPreferences.saveUser(user, app);
        receive(goal);
        assertEquals(1, tray().size());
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

    /** A contact request to the user (owner) from another user counts as one more pending request. */
    @Test
    public void contactRequestPushCountsAPendingRequest() throws Exception {
        startLoggedIn();
        mainScreen.pause().stop();
        AppPreferences.saveIntPref(app, "COUNT_MY_REQUESTS", 2);

        receive("{\"id\":902,\"type\":\"contact_requested\",\"owner\":" + USER + ",\"sender\":{\"id\":8,\"firstName\":\"Bob\"}}");

        assertEquals(3, AppPreferences.getIntPref(app, "COUNT_MY_REQUESTS"));
    }

    // ---- J82 ads ----

    /**
     * An ad event as the screens report it (AdReporter.report): it is queued for CoreAdReportService,
     * whose work posts it to ads/reporting. A view of the same ad within a minute is not queued
     * again; a click always is.
     */
    @Test
    public void adEventsAreReportedOncePerMinuteAndClicksAlways() throws Exception {
        resetAdReporter();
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

    /**
     * The server's settings ask for the EU ad consent (points/settings, euAdConsentShow): once the
     * main screen has them at the start, it asks the consent SDK, and while consent is required
     * the consent form is shown. Without the setting nothing is asked.
     */
    @Test
    public void consentFormIsShownFromTheStart() throws Exception {
        backend.answer("GET", REST + "points/settings", "{\"euAdConsentShow\":\"true\"}");
        NftJobsTest.startSynced(this, TEAM);
        await(() -> consentFormShowing());
        assertEquals("true", AppPreferences.readPrefString(app, "euAdConsentShow", "false"));
    }

    @Test
    public void noConsentFormWithoutTheSetting() throws Exception {
        backend.answer("GET", REST + "points/settings", "{}");
        NftJobsTest.startSynced(this, TEAM);
        await(() -> !backend.calls("GET", REST + "points/settings").isEmpty());
        settle();
        assertFalse(consentFormShowing());
    }

    /** Whether the consent SDK's form (the stand-in's dialog) shows, among the dialogs the start shows (Play services' own may come after it). */
    private static boolean consentFormShowing() {
        return ShadowDialog.getShownDialogs().stream().anyMatch(form -> form instanceof android.app.AlertDialog && form.isShowing()
                && "Consent form".contentEquals(shadowOf((android.app.AlertDialog) form).getMessage()));
    }

    /**
     * Banners of the followed team's ads room (intranet/threads/ads, tag
     * banner_predictions_leaderboard) in the NFT gallery: a tap opens the post's link, and as the
     * slider moves on the next banner is viewed; both reports go through CoreAdReportService to
     * ads/reporting.
     */
    @Test
    public void bannerClickIsReported() throws Exception {
        recordQueuedReports();
        backend.answer("GET", REST + "intranet/threads/ads", "{\"objects\":[" + BANNER + ","
                        + BANNER.replace("301", "302").replace("Kit sale", "Scarf sale").replace(",\"webLinks\":[{\"id\":1,\"link\":\"https://shop.example/kit\"}]", "") + "]}")
                .answer("POST", REST + "ads/reporting", "{}");
        NFtsActivity nfts = NftJobsTest.openTeamNfts(this, TEAM_WITH_ADS);
        Backend.Call ads = backend.calls("GET", REST + "intranet/threads/ads").stream()
                .filter(c -> "banner_predictions_leaderboard".equals(c.param("tag"))).findFirst().get();
        assertEquals("88", ads.param("group"));
        View[] slide = new View[1];
        await(() -> (slide[0] = nfts.findViewById(R.id.coreimageslider_slider_image)) != null && slide[0].isShown());
        while (!slide[0].hasOnClickListeners()) slide[0] = (View) slide[0].getParent();
        slide[0].performClick();

        Intent link = awaitStartedActivity();
        assertEquals("https://shop.example/kit", link.getDataString());
        assertEquals(1, queuedWork.size());
        // the slider moves on to the second banner by itself: its view is reported
        // (within the slide's 7 s, counted on the looper's clock, not the machine's)
        for (int second = 0; second < 8 && queuedWork.size() < 2; second++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        }
        assertEquals(2, queuedWork.size());
        for (Intent queued : queuedWork) runReportService(queued);
        List<Backend.Call> sent = backend.calls("POST", REST + "ads/reporting");
        assertEquals("CLICK", sent.get(0).field("action"));
        assertEquals("301", sent.get(0).field("blogId"));
        assertEquals("PREDICTIONS_LEADERBOARD", sent.get(0).field("target"));
        assertEquals("banner_predictions_leaderboard", sent.get(0).field("type"));
        assertEquals("VIEW", sent.get(1).field("action"));
        assertEquals("302", sent.get(1).field("blogId"));
    }

    /** A banner's slide in the NFT gallery shows the banner's image: the slide fetches it from the server. */
    @Test
    public void bannerSlideLoadsItsImage() throws Exception {
        backend.answer("GET", REST + "intranet/threads/ads", "{\"objects\":[" + BANNER + "]}");
        NFtsActivity nfts = NftJobsTest.openTeamNfts(this, TEAM_WITH_ADS);
        await(() -> nfts.findViewById(R.id.coreimageslider_slider_image) != null && nfts.findViewById(R.id.coreimageslider_slider_image).isShown());
        Drawable image = ((ImageView) nfts.findViewById(R.id.coreimageslider_slider_image)).getDrawable();
        assertTrue("the slide is blank", image != null);
        // the test's window is never shown, so the image is told it is on screen as the window would tell it
        image.setVisible(true, false);
        await(() -> !backend.calls("GET", "/files/900/preview").isEmpty());
    }

    /** The followed team with an ads room (the banners' source). */
    private static final String TEAM_WITH_ADS = NftJobsTest.NFT_TEAM.replace("}", ",\"adsRoom\":{\"id\":88}}");
    /** A banner post as intranet/threads/ads lists it: an image (its preview) and a link. */
    private static final String BANNER = "{\"id\":301,\"title\":\"Kit sale\",\"attachments\":[{\"id\":900,\"filename\":\"kit.png\",\"mimeType\":\"image/png\","
            + "\"preview\":[{\"previewFileURL\":\"/files/900/preview\",\"extension\":\"png\",\"previewStatus\":\"OK\",\"playbackFormat\":\"jpg_all_preview\"}]}],"
            + "\"webLinks\":[{\"id\":1,\"link\":\"https://shop.example/kit\"}]}";

    /** The work JobIntentService queued through AdReporter (the host's job scheduler keeps only the job). */
    private final List<Intent> queuedWork = new java.util.ArrayList<>();
    private Context reporting;

    /**
     * AdReporter set up on the application with a job scheduler that also keeps the work it is
     * given, so the test can run the queued report as the platform would.
     */
    private void recordQueuedReports() throws Exception {
        JobScheduler recording = new android.app.JobSchedulerImpl(app, null) {
            @Override
            public int enqueue(JobInfo job, JobWorkItem work) {
                queuedWork.add(work.getIntent());
                return super.enqueue(job, work);
            }
        };
        reporting = new ContextWrapper(app) {
            @Override public Context getApplicationContext() { return this; }
            @Override public Object getSystemService(String name) {
                return Context.JOB_SCHEDULER_SERVICE.equals(name) ? recording : super.getSystemService(name);
            }
        };
        clearWorkEnqueuers();
        Field instance = AdReporter.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        AdReporter.init(reporting);
    }

    /** JobIntentService keeps one enqueuer per service, with the scheduler it first got (a static). */
    private static void clearWorkEnqueuers() throws Exception {
        Field enqueuers = androidx.core.app.JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        enqueuers.setAccessible(true);
        ((java.util.Map<?, ?>) enqueuers.get(null)).clear();
    }

    /** AdReporter keeps the first Application it was given (a static): set up again for this test's Application, as the Application's start does. */
    private void resetAdReporter() throws Exception {
        Field instance = AdReporter.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        AdReporter.init(app);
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
        runReportService(new Intent(app, CoreAdReportService.class)
                .putExtra("cy.axiasoft.android.football.pandahaus.service.CoreAdReportService.CORE_REPORT_ITEM", report));
    }

    private void runReportService(Intent queued) throws Exception {
        CoreAdReportService service = Robolectric.buildService(CoreAdReportService.class).create().get();
        Method work = CoreAdReportService.class.getDeclaredMethod("onHandleWork", Intent.class);
        work.setAccessible(true);
        work.invoke(service, queued);
    }

    /**
     * A reply in a conversation whose push carries the thread but no reply message: its tap opens
     * the conversation with the thread's owner.
     */
    @Test
    public void conversationReplyPushWithoutMessageOpensTheConversation() throws Exception {
        startLoggedIn();
        mainScreen.pause().stop();
        receive("{\"id\":903,\"type\":\"post_reply\",\"group\":{\"id\":56,\"name\":\"Bob\",\"grouptype\":\"conversation\"},\"owner\":" + USER + ","
                + "\"sender\":{\"id\":8,\"firstName\":\"Bob\"},\"intranetThread\":{\"id\":300,\"owner\":{\"id\":8,\"firstName\":\"Bob\"}}}");
        assertEquals(1, tray().size());

        Intent tap = shadowOf(tray().get(0).contentIntent).getSavedIntent();
        mainScreen.newIntent(tap).restart().start().resume();
        Intent opened = awaitStartedActivity();
        assertEquals(ConversationActivity.class.getName(), opened.getComponent().getClassName());
    }
}
