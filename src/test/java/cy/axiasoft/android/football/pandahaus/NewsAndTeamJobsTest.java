package cy.axiasoft.android.football.pandahaus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.view.R360Application;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubs.backend.Backend;

/**
 * Jobs J24-J31 (team news forum, world/transfer news, press room, player details and highlights,
 * live scores by date, team notification settings, team management, video playback), each run from
 * the program's start (JobTest.startLoggedIn) against the backend stand-in, reaching its screen the
 * way the user does or with the screen's own intent as the app builds it; then the harmless
 * mistakes and rules those screens check.
 */
public class NewsAndTeamJobsTest extends JobTest {

    /** A followed team with its forum 31 and news room 32, as teams/my lists it. */
    static final String DOCK = "{\"id\":9,\"name\":\"Dock United\",\"externalId\":900,"
            + "\"forum\":{\"id\":31,\"name\":\"Dock forum\"},\"newsRoom\":{\"id\":32,\"name\":\"Dock news\"}}";

    static String posts(long groupId, String title) {
        return "{\"objects\":[{\"blog\":{\"id\":100,\"title\":\"" + title + "\",\"content\":\"Kick-off at 8\","
                + "\"date\":\"2026-12-14 19:30:00\",\"groupId\":" + groupId + ","
                + "\"owner\":{\"id\":42,\"firstName\":\"Maria\",\"userName\":\"maria\"}}}]}";
    }

    // ---- J24 team news forum ----

    /**
     * The Home tab's team news card shows the news room's latest post; its "See all" opens
     * TeamNewsActivity, which lists the room's posts (TeamForumFragment); a member's "Post in news"
     * opens the composer on the room, whose post the screen hands to PostService.
     */
    @Test
    public void teamNewsShowsTheNewsRoomPosts() throws Exception {
        backend.answer("GET", REST + "intranet/32/messages/recent", posts(32, "Derby day"))
                .answer("GET", REST + "intranet/membership", "{\"id\":1,\"groupId\":32,\"roleName\":\"manager\"}");
        View stats = FootballJobsTest.homeStats(this, true, USER);
        View card = stats.findViewById(R.id.team_news);
        await(() -> card.getVisibility() == View.VISIBLE);
        assertTrue(FootballJobsTest.texts(card).contains("Harbour FC " + app.getString(R.string.news)));
        card.findViewById(R.id.view_more).performClick();
        Intent intent = awaitStartedActivity();
        assertEquals(TeamNewsActivity.class.getName(), intent.getComponent().getClassName());

        TeamNewsActivity news = open(TeamNewsActivity.class, intent, mainScreen.get());

        awaitText(news, "Derby day");
        assertFalse(news.isFinishing());

        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        awaitText(news, app.getString(R.string.post_in_news));
        news.findViewById(R.id.left_action).performClick();
        Intent composer = awaitStartedActivity();
        assertEquals(cy.axiasoft.android.core.cam.CameraActivity.class.getName(), composer.getComponent().getClassName());
        assertEquals(32L, composer.getLongExtra("hubGroupId", 0));
        shadowOf(news).receiveResult(composer, Activity.RESULT_OK, new Intent().putExtra("text", "Kick-off at 8").putExtra("hubGroupId", 32L));
        assertTrue(PeopleRoomsJobsTest.postQueued());
    }

    // ---- J25 world / transfer news ----

    /**
     * The Home tab's world news card: "See all" opens world news on the worldwide room's page
     * (TeamNewsPagerAdapter), which lists its posts; the transfer news page loads its posts when the
     * user turns to it.
     */
    @Test
    public void worldNewsShowsTheSelectedRoom() throws Exception {
        backend.answer("GET", REST + "intranet/2761/messages/recent", posts(2761, "Cup draw made"))
                .answer("GET", REST + "intranet/2762/messages/recent", posts(2762, "Record transfer"));
        View stats = FootballJobsTest.homeStats(this, true, USER);
        View card = stats.findViewById(R.id.world_news);
        await(() -> card.getVisibility() == View.VISIBLE);
        card.findViewById(R.id.view_more).performClick();
        Intent intent = awaitStartedActivity();
        assertEquals(WorldNewsActivity.class.getName(), intent.getComponent().getClassName());

        WorldNewsActivity news = open(WorldNewsActivity.class, intent, mainScreen.get());

        awaitText(news, "Cup draw made");
        assertFalse(texts(news).toString(), texts(news).stream().anyMatch(t -> t.contains("Record transfer")));
        ((androidx.viewpager.widget.ViewPager) news.findViewById(R.id.view_pager)).setCurrentItem(1, false);
        awaitText(news, "Record transfer");
    }

    /** A news post that carries a match shows it as a match row: both teams and the score. */
    @Test
    public void worldNewsMatchPostShowsItsMatch() throws Exception {
        backend.answer("GET", REST + "intranet/2761/messages/recent", posts(2761, "Cup final")
                .replace("\"groupId\":2761", "\"groupId\":2761,\"goalserveMatch\":" + FootballJobsTest.PAST));
        View stats = FootballJobsTest.homeStats(this, true, USER);
        View card = stats.findViewById(R.id.world_news);
        await(() -> card.getVisibility() == View.VISIBLE);
        card.findViewById(R.id.view_more).performClick();
        WorldNewsActivity news = open(WorldNewsActivity.class, awaitStartedActivity(), mainScreen.get());

        awaitText(news, "Dockside United");
        assertTrue(texts(news).contains("2 - 1"));
    }

    // ---- J26 press room ----

    /**
     * The press rooms AppUtils.openRoomDelayed picks are the news rooms of the teams the user
     * follows (RoomPermissions.isJournalistRoomId, from the teams the startup sync stored). Nothing
     * in the program hands such a room to openRoomDelayed (see the README), so the test calls it
     * with the followed team's news room: SalleDePresseActivity opens on that room and, once the
     * user's membership is known, lists the room's threads.
     */
    @Test
    public void pressRoomListsItsThreads() throws Exception {
        backend.answer("GET", REST + "teams/my", "{\"objects\":[" + DOCK + "]}")
                .answer("GET", REST + "intranet/threads/32", posts(32, "Press conference"))
                .answer("GET", REST + "intranet/membership", "{\"id\":1,\"groupId\":32,\"roleName\":\"readOnly\"}");
        ShareActivity main = startLoggedIn();
        FutbolBaseTeam followed = AppPreferences.findTeamById(main, 9L);
        assertNotNull("the startup sync stored the followed team", followed);
        Room newsRoom = followed.getNewsRoom(R360Application.getLanguage());

        cy.axiasoft.android.football.pandahaus.util.AppUtils.openRoomDelayed(main, newsRoom, 0);
        Intent intent = awaitStartedActivity();
        assertEquals(SalleDePresseActivity.class.getName(), intent.getComponent().getClassName());
        SalleDePresseActivity press = open(SalleDePresseActivity.class, intent, main);

        awaitText(press, "Press conference");
        assertEquals("Dock news", ((TextView) press.findViewById(R.id.toolbar_title)).getText().toString());
        assertTrue(backend.calls("GET", REST + "intranet/membership").stream().anyMatch(c -> "32".equals(c.param("groupId"))));
    }

    // ---- J27 player details and highlights ----

    /**
     * A player of the team's squad (Home standings card, team details): the screen shows the player
     * the backend gives and the player's team; highlights open on the player's hub room and list
     * its threads.
     */
    @Test
    public void playerDetailsShowTheLoadedPlayer() throws Exception {
        backend.answer("GET", REST + "extended/contacts", "{\"id\":43,\"firstName\":\"Bo\",\"lastName\":\"Ek\",\"userName\":\"bo\","
                        + "\"hubGroup\":{\"id\":61,\"name\":\"Bo Ek\",\"groupUsersCount\":12}}")
                .answer("GET", REST + "intranet/61/messages/recent", posts(61, "Solo goal"));
        FutbolPlayerDetailsActivity details = openPlayer(",\"contactId\":43");

        awaitText(details, "Norway");
        List<String> shown = texts(details);
        assertTrue(shown.toString(), shown.contains("Sweden"));
        assertTrue(shown.toString(), shown.contains("75 - 180"));
        assertTrue(shown.toString(), shown.contains("Harbour FC"));

        // the player's hub room (from extended/contacts) holds the highlights
        await(() -> details.findViewById(R.id.player_highlights).getVisibility() == View.VISIBLE);
        details.findViewById(R.id.player_highlights).performClick();
        Intent next = awaitStartedActivity();
        assertEquals(PlayerHighLightsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(61L, next.getLongExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP_ID", 0));
        PlayerHighLightsActivity highlights = open(PlayerHighLightsActivity.class, next, details);
        awaitText(highlights, "Solo goal");
    }

    /** A player with no contact, so no hub room with highlights: "Video highlights" is not shown. */
    @Test
    public void playerWithoutHighlightsShowsNone() throws Exception {
        FutbolPlayerDetailsActivity details = openPlayer("");
        awaitText(details, "Norway");
        assertFalse(details.findViewById(R.id.player_highlights).isShown());
    }

    /**
     * Home standings card > team details > the squad's Bo Ek: his details screen, as goalserve/player/77
     * answers him with the given extra fields.
     */
    FutbolPlayerDetailsActivity openPlayer(String extra) throws Exception {
        backend.answer("GET", REST + "core/team/9001", FootballJobsTest.FEED_TEAM)
                .answer("GET", REST + "goalserve/players/team/9001", "[{\"id\":77,\"name\":\"Bo Ek\",\"position\":\"F\"}]")
                .answer("GET", REST + "goalserve/player/77", "{\"id\":77,\"name\":\"Bo Ek\",\"teamExternalId\":9001" + extra + ","
                        + "\"nationality\":\"Sweden\",\"birthCountry\":\"Norway\",\"weight\":\"75\",\"height\":\"180\"}");
        View stats = FootballJobsTest.homeStats(this, false, USER);
        TeamDetailsActivity team = FootballJobsTest.clickOpens(this, stats.findViewById(R.id.dash_league_standings).findViewById(R.id.standings_card), TeamDetailsActivity.class);
        View squad = FootballJobsTest.find(team.getSupportFragmentManager(), cy.axiasoft.android.football.pandahaus.view.fragment.TeamDetailsSquadFragment.class).getView().findViewById(R.id.search_recycler_view);
        await(() -> FootballJobsTest.rowShowing(squad, "Bo Ek") != null);
        FootballJobsTest.rowShowing(squad, "Bo Ek").findViewById(R.id.click_wrapper).performClick();
        Intent intent = awaitStartedActivity();
        assertEquals(FutbolPlayerDetailsActivity.class.getName(), intent.getComponent().getClassName());
        return open(FutbolPlayerDetailsActivity.class, intent, team);
    }

    // ---- J28 live scores by date ----

    /** Center tile "live scores": the Center hands goTo=LIVE_SCORES back and the main screen switches to the live scores tab, whose date pages load the day's matches. */
    @Test
    public void liveScoresFromCenterTileShowTheDaysMatches() throws Exception {
        ShareActivity main = startLoggedIn(FootballJobsTest.MY_TEAM);
        backend.answer("GET", REST + "goalserve/matches", "{\"matches\":[{\"id\":300,\"status\":\"FT\",\"date\":\"14.12.2026\",\"time\":\"18:00\","
                + "\"league\":{\"id\":8,\"name\":\"Island League\"},"
                + "\"localteam\":{\"id\":5,\"name\":\"Harbour FC\",\"score\":2},\"visitorteam\":{\"id\":6,\"name\":\"Dock United\",\"score\":1}}]}");

        main.findViewById(R.id.tab_camera_wrapper).performClick();
        Intent centerIntent = awaitStartedActivity();
        assertEquals(CenterDashboardDetailsActivity.class.getName(), centerIntent.getComponent().getClassName());
        CenterDashboardDetailsActivity center = open(CenterDashboardDetailsActivity.class, centerIntent, main);
        center.findViewById(R.id.live_scores).performClick();
        assertTrue(center.isFinishing());
        shadowOf(main).receiveResult(centerIntent, shadowOf(center).getResultCode(), shadowOf(center).getResultIntent());

        awaitText(main, "Dock United");
        assertEquals(R.id.TAB_LIVE_SCORES, AppPreferences.getActiveTab(main));
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag(
                cy.axiasoft.android.football.pandahaus.view.fragment.LiveDataPagerFragment.TAG));
        assertTrue(texts(main).contains("Harbour FC"));
        // the match row's tap area holds the row
        assertNotNull(tapArea(main.getWindow().getDecorView(), "Dock United"));
    }

    // ---- J29 team notification settings ----

    /**
     * Toolbar notifications: the settings of the selected team open and list the teams the user
     * follows (as the startup sync stored them); OK sends the global setting and closes with
     * RESULT_OK.
     */
    @Test
    public void teamNotificationSettingsAreSent() throws Exception {
        backend.answer("GET", REST + "teams/my", "{\"objects\":[" + TEAM + "," + DOCK + "]}");
        ShareActivity main = startLoggedIn();

        androidx.appcompat.widget.Toolbar toolbar = main.findViewById(R.id.appbar_toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.MainMenuItemNotifications).isVisible());
        toolbar.getMenu().performIdentifierAction(R.id.MainMenuItemNotifications, 0);
        Intent intent = awaitStartedActivity();
        assertEquals(5L, intent.getLongExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", 0));
        ActivityTeamNotificationsAll settings = open(ActivityTeamNotificationsAll.class, intent, main);
        awaitText(settings, "Dock United");
        assertTrue(texts(settings).contains("Harbour FC"));
        settings.findViewById(R.id.id_ok).performClick();

        await(settings::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
        Backend.Call sent = backend.calls("POST", REST + "notifications/global").get(0);
        assertEquals(sent.field("games"), sent.field("teamNews"));
    }

    // ---- J30 team management ----

    /**
     * For a manager of the team's news room, the team news list carries the Team management row;
     * it opens team management on its followers page, which loads the team by its external id and
     * lists the news room's followers.
     */
    @Test
    public void teamManagementListsTheFollowers() throws Exception {
        backend.answer("GET", REST + "intranet/32/messages/recent", posts(32, "Derby day"))
                .answer("GET", REST + "intranet/membership", "{\"id\":1,\"groupId\":32,\"roleName\":\"manager\"}")
                .answer("GET", REST + "core/team/9001", FootballJobsTest.FEED_TEAM)
                .answer("GET", REST + "intranet/contacts/32", "{\"objects\":[{\"id\":43,\"firstName\":\"Lena\",\"lastName\":\"Berg\",\"userName\":\"lena\"}]}");
        View stats = FootballJobsTest.homeStats(this, true, USER);
        View card = stats.findViewById(R.id.team_news);
        await(() -> card.getVisibility() == View.VISIBLE);
        card.findViewById(R.id.view_more).performClick();
        TeamNewsActivity news = open(TeamNewsActivity.class, awaitStartedActivity(), mainScreen.get());
        awaitText(news, app.getString(R.string.team_management));
        View row = news.findViewById(R.id.right_action);
        assertTrue(FootballJobsTest.texts(row).contains(app.getString(R.string.team_management)));
        row.performClick();
        Intent intent = awaitStartedActivity();
        assertEquals(TeamManagementActivity.class.getName(), intent.getComponent().getClassName());

        TeamManagementActivity management = open(TeamManagementActivity.class, intent, news);

        // the followers page loads without a pull
        awaitText(management, "Lena");
        assertFalse(backend.calls("GET", REST + "core/team/9001").isEmpty());
        assertTrue(backend.calls("GET", REST + "intranet/membership").stream().anyMatch(c -> "32".equals(c.param("groupId"))));
    }

    // ---- J31 video playback ----

    /**
     * A Home news card article whose link is a YouTube video opens YouTubePlayerActivity with the
     * video's id; the player (the YouTube stand-in) initializes and takes that video, which the
     * screen shows.
     */
    @Test
    public void videoOpensThePlayerScreen() throws Exception {
        backend.answer("GET", REST + "intranet/2761/messages/recent", "{\"objects\":[{\"blog\":{\"id\":100,\"title\":\"Goal of the week\",\"content\":\"Watch it\","
                + "\"date\":\"2026-12-14 19:30:00\",\"groupId\":2761,\"owner\":{\"id\":42,\"firstName\":\"Maria\",\"userName\":\"maria\"},"
                + "\"webLinks\":[{\"id\":5,\"title\":\"Goal of the week\",\"link\":\"https://www.youtube.com/watch?v=abc123\",\"siteName\":\"YouTube\"}]}}]}");
        View stats = FootballJobsTest.homeStats(this, true, USER);
        View card = stats.findViewById(R.id.world_news);
        await(() -> card.getVisibility() == View.VISIBLE);
        card.findViewById(R.id.main_article_wrapper).performClick();
        Intent intent = awaitStartedActivity();
        assertNotNull("the article opens its video", intent);
        assertEquals(YouTubePlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("abc123", intent.getStringExtra("youtubeToken"));

        YouTubePlayerActivity player = open(YouTubePlayerActivity.class, intent, mainScreen.get());
        settle();

        assertTrue(texts(player).contains(player.getString(R.string.preview_title)));
        assertTrue(texts(player).stream().anyMatch(text -> text.endsWith("watch?v=abc123")));
    }

    // ---- harmless mistakes and rules ----

    /** Screens opened without the id they need close at once: notification settings and player details without an id, team management without a cached team. */
    @Test
    public void screensWithoutTheirIdClose() throws Exception {
        ShareActivity main = startLoggedIn();
        ActivityTeamNotificationsAll settings = open(ActivityTeamNotificationsAll.class, new Intent(main, ActivityTeamNotificationsAll.class), main);
        assertTrue(settings.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(settings).getResultCode());
        FutbolPlayerDetailsActivity details = open(FutbolPlayerDetailsActivity.class,
                new Intent(main, FutbolPlayerDetailsActivity.class).putExtra("cy.axiasoft.android.r360.core.model.EXTRA_PLAYER_ID", 0L), main);
        assertTrue(details.isFinishing());
        TeamManagementActivity management = open(TeamManagementActivity.class,
                new Intent(main, TeamManagementActivity.class).putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", 404L), main);
        assertTrue(management.isFinishing());
    }

    /** A Center result with a destination the main screen does not know opens nothing and keeps the tab. */
    @Test
    public void unknownCenterDestinationOpensNothing() throws Exception {
        ShareActivity main = startLoggedIn();
        int tab = AppPreferences.getActiveTab(main);
        main.findViewById(R.id.tab_camera_wrapper).performClick();
        Intent center = awaitStartedActivity();

        shadowOf(main).receiveResult(center, Activity.RESULT_OK, new Intent().putExtra("goTo", "NOWHERE"));
        settle();

        assertEquals(tab, AppPreferences.getActiveTab(main));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(main.getSupportFragmentManager().findFragmentByTag(
                cy.axiasoft.android.football.pandahaus.view.fragment.LiveDataPagerFragment.TAG));
    }

    /** A failed settings update keeps the screen open (the user may retry). */
    @Test
    public void failedNotificationUpdateKeepsTheScreenOpen() throws Exception {
        backend.answer("GET", REST + "teams/my", "{\"objects\":[" + TEAM + "]}");
        ShareActivity main = startLoggedIn();
        backend.answer("POST", REST + "notifications/global", "{\"success\":false}");
        ActivityTeamNotificationsAll settings = open(ActivityTeamNotificationsAll.class,
                new Intent(main, ActivityTeamNotificationsAll.class).putExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", 5L), main);
        settle();
        settings.findViewById(R.id.id_ok).performClick();

        await(() -> !backend.calls("POST", REST + "notifications/global").isEmpty());
        settle();
        assertFalse(settings.isFinishing());
    }

    /** The active-notifications refresh keeps each entry's externalId as a string, skips entries without one, and saves the set for the user. */
    @Test
    public void activeTeamNotificationsAreSavedAsStrings() throws Exception {
        startLoggedIn();
        backend.answer("GET", REST + "notifications/global",
                "{\"objects\":[{\"externalId\":900},{\"externalId\":\"77\"},{\"name\":\"no id\"}]}");
        cy.axiasoft.android.football.pandahaus.service.GetActiveTeamNotificationsService service =
                Robolectric.buildService(cy.axiasoft.android.football.pandahaus.service.GetActiveTeamNotificationsService.class).create().get();
        java.lang.reflect.Method work = service.getClass().getDeclaredMethod("onHandleWork", Intent.class);
        work.setAccessible(true);
        work.invoke(service, new Intent());

        Backend.Call sent = backend.calls("GET", REST + "notifications/global").get(0);
        assertEquals("300", sent.param("pageSize"));
        cy.axiasoft.android.r360.core.model.Contact user = AppPreferences.getCurrentUserFromContext(app);
        assertTrue(AppPreferences.isTeamNotificationActive(user, app, "900", null));
        assertTrue(AppPreferences.isTeamNotificationActive(user, app, null, "77"));
        assertFalse(AppPreferences.isTeamNotificationActive(user, app, "5", null));
    }

    // ---- helpers ----

    /**
     * The screen an intent of the app opens, set up as the platform does it: the app's activities
     * start each other for a result (BaseActivity.startActivity), so the caller is known, and
     * screens read their extras only then (getSafeIntent).
     */
    static <T extends Activity> T open(Class<T> type, Intent intent, Activity caller) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        shadowOf(controller.get()).setCallingActivity(caller.getComponentName());
        return controller.setup().get();
    }

    void awaitText(Activity activity, String text) throws Exception {
        try {
            await(() -> texts(activity).stream().anyMatch(shown -> shown.contains(text)));
        } catch (AssertionError e) {
            throw new AssertionError("'" + text + "' not shown; shown: " + texts(activity) + "; sent: " + backend.calls(), e);
        }
    }

    /** The first visible click_wrapper under view whose texts include text, or null. */
    static View tapArea(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view.getId() == R.id.click_wrapper && FootballJobsTest.texts(view).contains(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = tapArea(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The texts the screen shows (visible TextViews, in layout order). */
    static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
