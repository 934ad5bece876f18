package cy.axiasoft.android.football.pandahaus;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.tasks.ApiClientHolder;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.backend.Backend;

/**
 * What every job test shares: the app as the platform starts it (its content providers created),
 * pointed at a fresh backend stand-in, and ways to wait for the app's background work.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {

    protected static final String REST = "/coil-web/rest/";
    /** Saved-login keys in Backend.PREFS, as LoginTask writes them and SplashActivity reads them. */
    protected static final String SAVED_USER = "cy.axiasoft.android.football.pandahaus.ShareActivity.prefsSavedUserName";
    protected static final String SAVED_PASSWORD = "cy.axiasoft.android.football.pandahaus.ShareActivity.prefsSavedPassword";

    protected static final String EMAIL = "ann@example.org";
    protected static final String PASSWORD = "s3cret";
    /** The user as login and contacts/scope/me answer it (no "success" key: LoginTask2 reads one as a failed login). */
    protected static final String USER = "{\"id\":7,\"firstName\":\"Ann\",\"lastName\":\"Lee\",\"userName\":\"ann\",\"email\":\"" + EMAIL + "\"}";
    /**
     * A team as FutbolEntityFactory.createTeam reads it (teams/shortcut, teams/mySelected,
     * teams/myMain), with the news and links rooms the Home pager adds to the room list.
     */
    protected static final String TEAM = "{\"id\":5,\"name\":\"Harbour FC\","
            + "\"newsRoom\":{\"id\":56,\"name\":\"Harbour news\"},\"linksRoom\":{\"id\":57,\"name\":\"Harbour links\"}}";

    protected Application app;
    protected Backend backend;
    /** The main screen as startLoggedIn() built it (to send it to the background or hand it a new intent). */
    protected ActivityController<ShareActivity> mainScreen;

    @Before
    public void startApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // what the platform does before the app runs: the manifest's content providers are created
        Robolectric.setupContentProvider(com.facebook.internal.FacebookInitProvider.class,
                app.getPackageName() + ".FacebookInitProvider");
        backend = new Backend().start();
        // The app keeps its user and API client in static fields: drop what an earlier test left
        // there, then point the client at this test's stand-in.
        AppPreferences.clearAllPrefs(app);
        // and the screens an earlier test left marked visible (the app's static activity states)
        for (String states : new String[] {"activityStates", "stoppedActivities", "activityEvents"}) {
            java.lang.reflect.Field field = cy.axiasoft.android.r360.core.view.R360Application.class.getDeclaredField(states);
            field.setAccessible(true);
            Object map = field.get(null);
            synchronized (map) { ((androidx.collection.SimpleArrayMap<?, ?>) map).clear(); }
        }
        // the notification channels an earlier test's app made are gone with its notification manager
        java.lang.reflect.Field channels = cy.axiasoft.android.football.pandahaus.util.NotificationHelper.class.getDeclaredField("channelsCreated");
        channels.setAccessible(true);
        channels.setBoolean(null, false);
        // and the room lists an earlier test's teams filled in
        for (String rooms : new String[] {"roomsCache", "forumsCache", "customRooms"}) {
            java.lang.reflect.Field field = cy.axiasoft.android.football.pandahaus.util.RoomPermissions.class.getDeclaredField(rooms);
            field.setAccessible(true);
            field.set(null, null);
        }
        // the NFT team an earlier test's start saved (kept beside its cleared pref), and the home
        // pager's section count that team's view set
        java.lang.reflect.Field nftTeam = AppPreferences.class.getDeclaredField("momentsNftTeam");
        nftTeam.setAccessible(true);
        nftTeam.set(null, null);
        cy.axiasoft.android.football.pandahaus.view.fragment.TeamHomeFragment.sectionCount = 2;
        backend.pointAppAt(app);
        ApiClientHolder.invalidate();
        // ActivityStatus keeps the reachability state, the check in flight and its receiver flag in
        // static fields: back to a fresh process's values, whatever an earlier test left there
        for (String state : new String[] {"networkAvailable", "networkCheckTask"}) {
            java.lang.reflect.Field field = cy.axiasoft.android.football.pandahaus.listeners.ActivityStatus.class.getDeclaredField(state);
            field.setAccessible(true);
            field.set(null, null);
        }
        java.lang.reflect.Field receiver = cy.axiasoft.android.football.pandahaus.listeners.ActivityStatus.class.getDeclaredField("receiverRegistered");
        receiver.setAccessible(true);
        receiver.setBoolean(null, false);
        // a login that an earlier test's screen left in flight keeps LoginTask2's static flag set
        // (its onComplete never runs for a finished screen), which cancels every later login; and
        // the re-login count its dropped sessions raised
        java.lang.reflect.Field login = cy.axiasoft.android.football.pandahaus.tasks.LoginTask2.class.getDeclaredField("sRunning");
        login.setAccessible(true);
        login.setBoolean(null, false);
        AppPreferences.setRetryCount(0);
        // and the in-app broadcasts go to this test's screens only, not to those an earlier test
        // left registered (LocalBroadcastManager keeps its one instance in a static field)
        java.lang.reflect.Field broadcasts = androidx.localbroadcastmanager.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
        broadcasts.setAccessible(true);
        broadcasts.set(null, null);
        // and queued service work goes to this test's job scheduler (JobIntentService keeps each
        // service's enqueuer, with the scheduler of the app that first queued, in a static map)
        java.lang.reflect.Field enqueuers = androidx.core.app.JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        enqueuers.setAccessible(true);
        ((java.util.Map<?, ?>) enqueuers.get(null)).clear();
        // the network is up, as on a user's device
        probe = networkUp();
    }

    @After
    public void stopBackend() throws Exception {
        // the app's background tasks end against this test's backend, not the next test's (a task
        // reads the API client when it sends); waits up to 10 s
        long end = System.currentTimeMillis() + 10000;
        while (appWorking() && System.currentTimeMillis() < end) Thread.sleep(20);
        backend.close();
        if (probe != null) probe.close();
    }

    /** The reachability probe's server (app-server.example is loopback in the hosts file). */
    private java.net.ServerSocket probe;

    /**
     * The network up, as on a user's device: the server the reachability probe checks
     * (app-server.example, loopback in the hosts file) accepts connections on a port of its own
     * until it is closed (while a probe is refused, the app checks again at once, over and over).
     */
    public static java.net.ServerSocket networkUp() throws Exception {
        java.net.ServerSocket server = new java.net.ServerSocket(0, 50, java.net.InetAddress.getLoopbackAddress());
        Thread accepting = new Thread(() -> {
            try {
                while (true) server.accept().close();
            } catch (java.io.IOException closed) {
                // the test has ended
            }
        });
        accepting.setDaemon(true);
        accepting.start();
        java.lang.reflect.Field probePort = cy.axiasoft.android.football.pandahaus.tasks.ServerReachabilityTask.class.getDeclaredField("port");
        probePort.setAccessible(true);
        probePort.set(null, server.getLocalPort());
        return server;
    }

    /**
     * From the start with a saved login (USER, following TEAM): SplashActivity logs in through the
     * stand-in and opens the main screen, which is returned set up.
     */
    protected ShareActivity startLoggedIn() throws Exception {
        return startLoggedIn(TEAM);
    }

    /** As startLoggedIn(), following the given team (JSON as teams/mySelected and teams/myMain answer it). */
    protected ShareActivity startLoggedIn(String team) throws Exception {
        backend.addUser(EMAIL, PASSWORD, USER)
                .answer("GET", REST + "teams/mySelected", team)
                .answer("GET", REST + "teams/myMain", team);
        prefs().edit().putString(SAVED_USER, EMAIL).putString(SAVED_PASSWORD, PASSWORD).commit();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(SplashActivity.class, launch).setup();
        Intent next = awaitStartedActivity();
        assertNotNull(next);
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
        mainScreen = Robolectric.buildActivity(ShareActivity.class, next).setup();
        ShareActivity main = mainScreen.get();
        settle();
        return main;
    }

    protected SharedPreferences prefs() {
        return app.getSharedPreferences(Backend.PREFS, Context.MODE_PRIVATE);
    }

    /**
     * How long a wait gives the app on a busy machine: WAIT_MILLIS of wall time for its background
     * work, and at least LOOPER_MILLIS of the main looper's clock for its delayed posts, however
     * slowly the machine gets there. A wait returns as soon as its condition holds.
     */
    private static final long WAIT_MILLIS = 120000;
    private static final long LOOPER_MILLIS = 30000;

    /** Runs the main looper (delayed posts included) while the app's background tasks finish, until the app starts an activity. */
    protected Intent awaitStartedActivity() throws InterruptedException {
        long end = System.currentTimeMillis() + WAIT_MILLIS;
        for (long looped = 0; looped < LOOPER_MILLIS || System.currentTimeMillis() < end; looped += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(20);
        }
        return null;
    }

    protected static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + WAIT_MILLIS;
        for (long looped = 0; looped < LOOPER_MILLIS || System.currentTimeMillis() < end; looped += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.call()) return;
            Thread.sleep(20);
        }
        assertTrue("condition not met in time", condition.call());
    }

    /**
     * Lets the main looper run 2 s of its clock while background tasks run (as the start launcher
     * does); then, on a machine too busy for the app's tasks to be done by then, waits (up to
     * WAIT_MILLIS, without moving the looper's clock on) until they are, and delivers their results.
     */
    protected static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        long end = System.currentTimeMillis() + WAIT_MILLIS;
        while (appWorking() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether a thread other than the test's is running the app's code (a task's background work, not one waiting). */
    private static boolean appWorking() {
        for (java.util.Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (thread.getKey() != Thread.currentThread() && runsApp(thread.getKey(), thread.getValue())) return true;
        }
        return false;
    }

    private static boolean runsApp(Thread thread, StackTraceElement[] stack) {
        if (thread.getState() != Thread.State.RUNNABLE && thread.getState() != Thread.State.BLOCKED) return false;
        for (StackTraceElement frame : stack) {
            String type = frame.getClassName();
            if (type.startsWith("cy.axiasoft.android.") && !type.endsWith("Test") && !type.contains("Test$")) return true;
        }
        return false;
    }
}
