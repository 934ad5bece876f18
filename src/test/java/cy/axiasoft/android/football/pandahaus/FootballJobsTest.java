package cy.axiasoft.android.football.pandahaus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cy.axiasoft.android.football.pandahaus.view.ChangeScoreDialog;
import cy.axiasoft.android.football.pandahaus.view.MatchStartEventDialogFragment;
import cy.axiasoft.android.football.pandahaus.view.fragment.StatsFragmentNew;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubs.backend.Backend;

/**
 * Jobs J17-J23 (Home tab followed-team stats, match, team and league screens) run from the start
 * against the backend stand-in: logged in, Home tab, then the cards and rows a user taps.
 */
public class FootballJobsTest extends JobTest {

    private static final String TEAM_ID = "cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID";
    private static final String MATCH_ID = "cy.axiasoft.android.r360.core.model.EXTRA_TEAM_MATCH_ID";
    private static final String LEAGUE_ID = "cy.axiasoft.android.r360.core.model.EXTRA_LEAGUE_ID";

    /** The followed team (core id 5) with its data-feed ids (team 9001 in league 1204) and its rooms: forum 31, news room 32, ads room 33, links room 34. */
    static final String MY_TEAM = "{\"id\":5,\"name\":\"Harbour FC\",\"externalId\":9001,\"externalLeagueId\":1204,"
            + "\"forum\":{\"id\":31,\"name\":\"Harbour forum\"},\"newsRoom\":{\"id\":32,\"name\":\"Harbour news\"},\"adsRoom\":{\"id\":33,\"name\":\"Harbour ads\"},"
            + "\"linksRoom\":{\"id\":34,\"name\":\"Harbour links\"}}";
    /** USER with the roles that make a match admin (notification provider and administrator). */
    static final String ADMIN = USER.replace("}", ",\"systemRoles\":[\"ROLE_NATIVE_NOTIFICATION_PROVIDER\",\"ROLE_ADMINISTRATOR\"]}");
    static final String NEWS = "{\"id\":41,\"title\":\"Derby week ahead\",\"body\":\"Derby week ahead\",\"date\":\"2098-12-01 10:00:00\","
            + "\"owner\":{\"id\":8,\"firstName\":\"Lia\",\"lastName\":\"Ray\",\"userName\":\"lia\"}}";
    /** The followed team as the data feed describes it (core/team/9001), playing in league 1204. */
    static final String FEED_TEAM = "{\"id\":9001,\"name\":\"Harbour FC\",\"country\":\"Cyprus\",\"leagues\":{\"league_id\":[\"1204\"]}}";
    static final String HUB = "{\"id\":300,\"name\":\"ann.hub360\",\"joinCode\":\"HB1\"}";
    static final String PAST = "{\"id\":801,\"status\":\"FT\",\"date\":\"01.01.2020 15:00\","
            + "\"localteam\":{\"id\":9001,\"name\":\"Harbour FC\",\"score\":2},\"visitorteam\":{\"id\":9002,\"name\":\"Dockside United\",\"score\":1}}";
    static final String NEXT = "{\"id\":802,\"status\":\"18:00\",\"date\":\"01.01.2099 18:00\","
            + "\"localteam\":{\"id\":9003,\"name\":\"Quay Rovers\"},\"visitorteam\":{\"id\":9001,\"name\":\"Harbour FC\"}}";
    static final String STANDINGS = "{\"standings\":{\"tournament\":{\"id\":1204,\"name\":\"Coast League\",\"team\":["
            + "{\"id\":9002,\"name\":\"Dockside United\",\"position\":1,\"overall\":{\"w\":4,\"gp\":4},\"total\":{\"p\":12,\"gd\":\"+6\"}},"
            + "{\"id\":9001,\"name\":\"Harbour FC\",\"position\":2,\"overall\":{\"w\":3,\"d\":1,\"l\":0,\"gp\":4},\"total\":{\"p\":10,\"gd\":\"+5\"}}]}}}";

    // ---- J17 Home: followed-team stats ----

    /** The Home tab's stats page shows the followed team's last and next match, the league's coming fixtures and its standing. */
    @Test
    public void homeShowsFollowedTeamStats() throws Exception {
        View stats = homeStats(true, USER);
        View matches = stats.findViewById(R.id.dash_matches);
        assertEquals(View.VISIBLE, matches.getVisibility());
        assertEquals("Harbour FC", text(matches, R.id.home_team_name));
        assertEquals("Dockside United", text(matches, R.id.away_team_name));
        assertEquals("2 - 1", text(matches, R.id.match_score));
        assertEquals("FT", text(matches, R.id.match_status));
        assertEquals("Quay Rovers", text(matches, R.id.second_home_team_name));
        assertEquals("18:00", text(matches, R.id.second_match_time));
        View fixtures = stats.findViewById(R.id.league_fixtures);
        assertTrue(text(fixtures, R.id.title).startsWith("Coast League"));
        assertEquals("Quay Rovers", text(fixtures, R.id.home_team_name));
        ViewGroup standings = (ViewGroup) stats.findViewById(R.id.dash_league_standings);
        assertEquals("#2", text(standings, R.id.league_position));
        assertEquals("10", text(standings, R.id.points_total));
        assertEquals("9001", backend.calls("GET", REST + "goalserve/prevnextmatches").get(0).param("teamId"));
        // the cards stand in the page's scrolling area, which has the height the tab leaves it
        assertTrue(stats.findViewById(R.id.scrollView).getHeight() > 0);
        assertTrue(matches.getHeight() > 0);
    }

    /** Without matches the match card is hidden; without a chat room for the language, so is the fans chat card. */
    @Test
    public void homeHidesMatchAndChatCardsWithoutData() throws Exception {
        View stats = homeStats(false, USER);
        assertEquals(View.GONE, stats.findViewById(R.id.dash_matches).getVisibility());
        assertEquals(View.GONE, stats.findViewById(R.id.team_chat).getVisibility());
        assertEquals(View.VISIBLE, stats.findViewById(R.id.dash_league_standings).getVisibility());
    }

    // ---- J22 League details ----

    /** The league fixtures card's "view more" opens the league on its fixtures tab, listing the league's coming match. */
    @Test
    public void leagueFixturesViewMoreOpensLeagueDetails() throws Exception {
        LeagueDetailsActivity league = openLeague(USER);
        List<String> shown = texts(league.findViewById(android.R.id.content));
        assertEquals("Coast League", text(league.findViewById(android.R.id.content), R.id.league_name));
        assertTrue(shown.contains("Cyprus"));
        assertTrue(shown.containsAll(java.util.Arrays.asList("Standings", "Fixtures", "Top scorers", "Quay Rovers", "Harbour FC")));
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) league.findViewById(R.id.team_overview_pager)).getCurrentItem());
        // a fixture row's tap area holds the row
        assertTrue(texts(league.findViewById(R.id.click_wrapper)).contains("Quay Rovers"));
        assertEquals(1, backend.calls("GET", REST + "goalserve/leagueFixtures/1204").stream().filter(c -> "true".equals(c.param("extendedHighlights"))).count());
    }

    /** With every league fixture still to come, each on its own day, the fixtures tab stays at the top, on the first coming day. */
    @Test
    public void leagueFixturesAllComingStayAtTheTop() throws Exception {
        View stats = homeStats(true, USER);
        StringBuilder matches = new StringBuilder();
        for (int day = 2; day <= 13; day++) {
            matches.append(day > 2 ? "," : "").append(NEXT.replace("\"id\":802", "\"id\":" + (800 + day * 10)).replace("01.01.2099", String.format("%02d.01.2099", day)));
        }
        backend.answer("GET", REST + "goalserve/leagueFixtures/1204", "{\"results\":{\"country\":\"Cyprus\",\"tournament\":{\"league\":\"Coast League\","
                + "\"season\":\"2098/2099\",\"week\":{\"number\":\"1\",\"match\":[" + matches + "]}}}}");
        LeagueDetailsActivity league = clickOpens(stats.findViewById(R.id.league_fixtures).findViewById(R.id.view_more), LeagueDetailsActivity.class);
        androidx.recyclerview.widget.RecyclerView list = fixturesList(league.getWindow().getDecorView());
        await(() -> list.getAdapter().getItemCount() == 24 && list.getChildCount() > 0);
        settle();
        assertTrue(list.getChildCount() < 24);
        assertEquals(0, ((androidx.recyclerview.widget.LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
    }

    // ---- J18 Match details ----

    /**
     * A row of the Home tab's league fixtures card loads the match and opens its details: teams,
     * kick-off, the tabs in the pager, the toolbar with the match's notify item; the Discussion
     * tab loads the followed team's thread of the match when the user turns to it.
     */
    @Test
    public void fixtureRowOpensMatchDetails() throws Exception {
        // the followed team's (9001) discussion of the match
        backend.answer("GET", REST + "game/802/9001/thread", "{\"id\":900,\"title\":\"Quay Rovers - Harbour FC\",\"groupId\":77}");
        MatchDetailsActivity match = openFixture(USER);
        List<String> shown = texts(match.findViewById(android.R.id.content));
        assertTrue(shown.containsAll(java.util.Arrays.asList("Quay Rovers", "Harbour FC", "18:00", "Discussion", "Lineup", "Head to head")));
        assertEquals(View.GONE, match.findViewById(R.id.change_score_wrapper).getVisibility());
        assertFalse(backend.calls("GET", REST + "goalserve/matches/802").isEmpty());
        assertTrue(match.findViewById(R.id.match_overview_pager).getHeight() > 0);
        androidx.appcompat.widget.Toolbar toolbar = match.findViewById(R.id.appbar_toolbar);
        assertNotNull("the match screen has its toolbar", toolbar);
        assertTrue(toolbar.getMenu().findItem(R.id.MainMenuItemNotifications).isVisible());
        // the Discussion tab: the thread loads without a pull, and the comment bar shows
        ((androidx.viewpager.widget.ViewPager) match.findViewById(R.id.match_overview_pager)).setCurrentItem(1, false);
        cy.axiasoft.android.football.pandahaus.view.fragment.CloudThreadFragment discussion = find(match.getSupportFragmentManager(), cy.axiasoft.android.football.pandahaus.view.fragment.CloudThreadFragment.class);
        await(() -> discussion.getView().findViewById(R.id.id_post_area).getVisibility() == View.VISIBLE);
    }

    /** Editing one's reply in the match's Discussion tab, then pulling to refresh: the edit is dropped and its text leaves the composer, so it can't go out as a new reply. */
    @Test
    public void discussionRefreshDropsAnEditInProgress() throws Exception {
        String reply = "{\"id\":950,\"body\":\"Dull first half\",\"groupId\":77,\"parentId\":900,\"owner\":" + USER + "}";
        backend.answer("GET", REST + "game/802/9001/thread", "{\"id\":900,\"title\":\"Quay Rovers - Harbour FC\",\"groupId\":77}")
                .answer("GET", REST + "intranet/thread/messages/900", "{\"objects\":[" + reply + "],\"pages\":1,\"page\":1,\"totalCount\":1}");
        MatchDetailsActivity match = openFixture(USER);
        ((androidx.viewpager.widget.ViewPager) match.findViewById(R.id.match_overview_pager)).setCurrentItem(1, false);
        cy.axiasoft.android.football.pandahaus.view.fragment.CloudThreadFragment discussion = find(match.getSupportFragmentManager(), cy.axiasoft.android.football.pandahaus.view.fragment.CloudThreadFragment.class);
        await(() -> texts(discussion.getView().findViewById(R.id.id_cloud_thread_list_view)).contains("Dull first half"));
        // the reply's edit action, as its row hands it to the fragment
        discussion.onItemUpdated(new cy.axiasoft.android.r360.core.model.Draft(cy.axiasoft.android.r360.core.model.CoreEntityFactory.parseBlogPost(new org.json.JSONObject(reply))), 1);
        TextView composer = discussion.getView().findViewById(R.id.id_conversation_text_field);
        composer.setText("Dull first half, lively second");
        assertEquals(View.VISIBLE, discussion.getView().findViewById(R.id.id_conversation_edit_wrapper).getVisibility());
        discussion.onRefresh();
        settle();
        assertEquals(View.GONE, discussion.getView().findViewById(R.id.id_conversation_edit_wrapper).getVisibility());
        assertEquals("", composer.getText().toString());
    }

    // ---- J19 Match admin ----

    /** A notification-provider admin sees "change score"; the dialog sends the new result for the match. */
    @Test
    public void adminChangesScore() throws Exception {
        MatchDetailsActivity match = openFixture(ADMIN);
        ChangeScoreDialog dialog = openScoreDialog(match);
        assertEquals("Quay Rovers", text(dialog.getDialog().getWindow().getDecorView(), R.id.home_team_name));
        setText(dialog, R.id.score_home, "3");
        setText(dialog, R.id.score_away, "1");
        ((androidx.appcompat.app.AlertDialog) dialog.getDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> !backend.calls("POST", REST + "goalserve/matches/802").isEmpty());
        Backend.Call sent = backend.calls("POST", REST + "goalserve/matches/802").get(0);
        assertEquals("update", sent.field("action"));
        assertEquals("[3 - 1]", sent.field("result"));
        settle();
        assertEquals(app.getString(R.string.event_saved), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /** An empty score is refused with the app's message and nothing is sent. */
    @Test
    public void emptyScoreIsNotSent() throws Exception {
        MatchDetailsActivity match = openFixture(ADMIN);
        ChangeScoreDialog dialog = openScoreDialog(match);
        setText(dialog, R.id.score_home, "");
        ((androidx.appcompat.app.AlertDialog) dialog.getDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(app.getString(R.string.please_provide_valid_score), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(backend.calls("POST", REST + "goalserve/matches/802").isEmpty());
    }

    /** For a match without a start event the admin sees "start the match"; the dialog sends the match_started event with a notification. */
    @Test
    public void adminStartsMatch() throws Exception {
        MatchDetailsActivity match = openFixture(ADMIN);
        View start = match.findViewById(R.id.start_the_match_wrapper);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        settle();
        MatchStartEventDialogFragment dialog = find(match.getSupportFragmentManager(), MatchStartEventDialogFragment.class);
        assertNotNull(dialog);
        assertEquals("Harbour FC", text(dialog.getDialog().getWindow().getDecorView(), R.id.away_team_name));
        ((androidx.appcompat.app.AlertDialog) dialog.getDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> !backend.calls("POST", REST + "game/notification/802").isEmpty());
        Backend.Call sent = backend.calls("POST", REST + "game/notification/802").get(0);
        assertEquals("match_started", sent.field("type"));
        assertEquals("true", sent.field("sendNotification"));
        settle();
        assertEquals(app.getString(R.string.notification_sent_success), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    /**
     * The admin's goal button on the overview (fast-score row) opens the goal dialog; its scorer
     * field opens the picker on the home team's squad, the picked player comes back into the
     * dialog and the goal is sent with the chosen minute.
     */
    @Test
    public void adminPicksScorerAndSendsGoal() throws Exception {
        backend.answer("GET", REST + "goalserve/players/team/9003", "[{\"id\":71,\"name\":\"Tom Vale\",\"position\":\"F\"}]");
        MatchDetailsActivity match = openFixture(ADMIN);
        cy.axiasoft.android.football.pandahaus.view.GoalEventDialogFragment dialog = openFastScore(match, R.id.left_action, cy.axiasoft.android.football.pandahaus.view.GoalEventDialogFragment.class);
        dialog.getDialog().findViewById(R.id.select_player).performClick();
        Intent pick = awaitStartedActivity();
        assertEquals(SelectTeamPlayerActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(9003L, pick.getLongExtra(TEAM_ID, 0));
        SelectTeamPlayerActivity picker = NewsAndTeamJobsTest.open(SelectTeamPlayerActivity.class, pick, match);
        await(() -> rowShowing(picker.findViewById(R.id.recycler_view), "Tom Vale") != null);
        rowShowing(picker.findViewById(R.id.recycler_view), "Tom Vale").performClick();
        assertTrue(picker.isFinishing());
        org.robolectric.shadows.ShadowActivity shadowPicker = org.robolectric.Shadows.shadowOf(picker);
        assertEquals(Activity.RESULT_OK, shadowPicker.getResultCode());
        org.robolectric.Shadows.shadowOf(match).receiveResult(pick, Activity.RESULT_OK, shadowPicker.getResultIntent());
        settle();
        assertEquals("Tom Vale", ((TextView) dialog.getDialog().findViewById(R.id.player_edit_text)).getText().toString());
        rowShowing(dialog.getDialog().findViewById(R.id.minute_recycler), "3").performClick();
        ((androidx.appcompat.app.AlertDialog) dialog.getDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> !backend.calls("POST", REST + "game/notification/802").isEmpty());
        Backend.Call sent = backend.calls("POST", REST + "game/notification/802").get(0);
        assertEquals("local", sent.field("team"));
        assertEquals("match_goal", sent.field("type"));
        assertEquals("71", sent.field("playerId"));
        assertEquals("3", sent.field("minute"));
        assertEquals("[1 - 0]", sent.field("result"));
    }

    /** A goal for a match not under way has no minute yet: sending is refused with the app's message and nothing is sent. */
    @Test
    public void goalWithoutMinuteIsNotSent() throws Exception {
        MatchDetailsActivity match = openFixture(ADMIN);
        cy.axiasoft.android.football.pandahaus.view.GoalEventDialogFragment dialog = openFastScore(match, R.id.right_action, cy.axiasoft.android.football.pandahaus.view.GoalEventDialogFragment.class);
        assertEquals("", ((TextView) dialog.getDialog().findViewById(R.id.minute)).getText().toString());
        ((androidx.appcompat.app.AlertDialog) dialog.getDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(app.getString(R.string.please_select_the_minute_of_the_goal), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(backend.calls("POST", REST + "game/notification/802").isEmpty());
    }

    /** The fast-score row's second-half start opens MatchStartDialog on both teams; sending posts match_ht_start with the chosen minute's offset from 45. */
    @Test
    public void adminStartsSecondHalf() throws Exception {
        MatchDetailsActivity match = openFixture(ADMIN);
        cy.axiasoft.android.football.pandahaus.view.MatchStartDialog dialog = openFastScore(match, R.id.match_ht_start, cy.axiasoft.android.football.pandahaus.view.MatchStartDialog.class);
        View shown = dialog.getDialog().getWindow().getDecorView();
        assertEquals("Quay Rovers", text(shown, R.id.home_team_name));
        assertEquals("Harbour FC", text(shown, R.id.away_team_name));
        assertEquals("45", text(shown, R.id.minute));
        rowShowing(dialog.getDialog().findViewById(R.id.minute_recycler), "47").performClick();
        assertEquals("47", text(shown, R.id.minute));
        ((androidx.appcompat.app.AlertDialog) dialog.getDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> !backend.calls("POST", REST + "game/notification/802").isEmpty());
        Backend.Call sent = backend.calls("POST", REST + "game/notification/802").get(0);
        assertEquals("match_ht_start", sent.field("type"));
        assertEquals("2", sent.field("minute"));
        assertEquals("true", sent.field("sendNotification"));
        settle();
        assertEquals(app.getString(R.string.notification_sent_success), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    // ---- J20 Match/team tabs from the Home match card ----

    /**
     * The Home match card's second match (the coming one) loads the match and opens the team's
     * match tabs (overview, news, standings, fixtures, squad): the overview shows the match's teams
     * and kick-off and the head-to-head totals, and the tabs load the team's data.
     */
    @Test
    public void matchCardOpensMatchTabs() throws Exception {
        backend.answer("GET", REST + "core/team/9001", FEED_TEAM)
                .answer("GET", REST + "goalserve/h2h/9001/9003", "{\"h2h\":{\"top50\":{\"match\":{\"static_id\":700,\"league\":\"Coast League\",\"league_id\":1204,"
                        + "\"id1\":9003,\"id2\":9001,\"team1_score\":1,\"team2_score\":3,\"date\":\"01.05.2020\"}},"
                        + "\"overall\":{\"total\":{\"total\":[{\"team1_won\":2},{\"draws\":1},{\"team2_won\":0}]}}}}");
        View stats = homeStats(true, USER);
        MatchDetailsActivityNew match = clickOpens(stats.findViewById(R.id.second_game_wrapper), MatchDetailsActivityNew.class);
        List<String> shown = texts(match.findViewById(android.R.id.content));
        assertTrue(shown.containsAll(java.util.Arrays.asList("Overview", "News", "Standings", "Fixtures", "Squad")));
        // the overview's match card, from the match the card loaded, and the head-to-head totals
        // (Harbour FC, team 1 by id, won 2; Quay Rovers, at home, 0)
        await(() -> texts(match.findViewById(android.R.id.content)).containsAll(java.util.Arrays.asList("Quay Rovers", "Harbour FC", "18:00", "Head to head")));
        View totals = match.findViewById(R.id.wins_left_total);
        assertEquals("0", ((TextView) totals).getText().toString());
        assertEquals("1", text(match.findViewById(android.R.id.content), R.id.draws_total));
        assertEquals("2", text(match.findViewById(android.R.id.content), R.id.wins_right_total));
        assertFalse(match.isFinishing());
        assertFalse(backend.calls("GET", REST + "goalserve/matches/802").isEmpty());
        assertFalse(backend.calls("GET", REST + "core/team/9001").isEmpty());
        assertFalse(backend.calls("GET", REST + "core/teamFixtures/9001").isEmpty());
        assertFalse(backend.calls("GET", REST + "goalserve/players/team/9001").isEmpty());
    }

    // ---- J21 Team details ----

    /** With no matches to show, the standings card opens the team's details on its squad section, listing the team's players from the data feed by position. */
    @Test
    public void standingsCardWithoutMatchesOpensTeamDetails() throws Exception {
        backend.answer("GET", REST + "core/team/9001", FEED_TEAM)
                .answer("GET", REST + "goalserve/players/team/9001", "[{\"id\":71,\"name\":\"Tom Vale\",\"position\":\"F\"},{\"id\":72,\"name\":\"Ivo Marr\",\"position\":\"G\"}]");
        View stats = homeStats(false, USER);
        TeamDetailsActivity screen = clickOpens(stats.findViewById(R.id.dash_league_standings).findViewById(R.id.standings_card), TeamDetailsActivity.class);
        assertEquals(5L, screen.getIntent().getLongExtra(TEAM_ID, 0));
        await(() -> texts(screen.getWindow().getDecorView()).contains("Tom Vale"));
        assertEquals("Harbour FC", ((TextView) screen.findViewById(R.id.toolbar_title)).getText().toString());
        List<String> shown = texts(screen.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("Overview", "Standings", "Fixtures", "Squad", "Goalkeepers", "Forwards")));
        // the squad is listed by position, goalkeepers first
        assertTrue(shown.toString(), shown.indexOf("Ivo Marr") < shown.indexOf("Tom Vale"));
        androidx.viewpager.widget.ViewPager pager = screen.findViewById(R.id.team_overview_pager);
        assertEquals("Squad", pager.getAdapter().getPageTitle(pager.getCurrentItem()));
        assertFalse(backend.calls("GET", REST + "goalserve/players/team/9001").isEmpty());
    }

    // ---- J23 League news ----

    /** The league news card shows the league's latest post; its "view more" opens the league news screen for the followed team's league. */
    @Test
    public void leagueNewsViewMoreOpensLeagueNews() throws Exception {
        backend.answer("GET", REST + "intranet/messages/league/1204/recent", "{\"objects\":[" + NEWS + "],\"totalCount\":1}")
                .answer("GET", REST + "core/team/9001", FEED_TEAM);
        View stats = homeStats(true, USER);
        View news = stats.findViewById(R.id.league_news);
        assertEquals(View.VISIBLE, news.getVisibility());
        assertTrue(texts(news).contains("Coast League"));
        LeagueNewsActivity screen = clickOpens(news.findViewById(R.id.view_more), LeagueNewsActivity.class);
        List<String> shown = texts(screen.findViewById(android.R.id.content));
        assertTrue(shown.contains("League news"));
        assertTrue(shown.contains("lia"));
        assertTrue(shown.stream().anyMatch(t -> t.startsWith("Derby week ahead")));
        assertTrue(backend.calls("GET", REST + "intranet/messages/league/1204/recent").stream().anyMatch(c -> "20".equals(c.param("pageSize"))));
        assertFalse(backend.calls("GET", REST + "core/leagueTeams/1204").isEmpty());
    }

    // ---- helpers ----

    /** From the Home stats' league fixtures card, the league screen. */
    private LeagueDetailsActivity openLeague(String user) throws Exception {
        View stats = homeStats(true, user);
        return clickOpens(stats.findViewById(R.id.league_fixtures).findViewById(R.id.view_more), LeagueDetailsActivity.class);
    }

    /** From the Home tab's league fixtures card, the details of its match (802): the row's tap area holds the row. */
    private MatchDetailsActivity openFixture(String user) throws Exception {
        View stats = homeStats(true, user);
        View row = ((ViewGroup) stats.findViewById(R.id.league_fixtures_content)).getChildAt(0).findViewById(R.id.click_wrapper);
        assertTrue(texts(row).containsAll(java.util.Arrays.asList("Quay Rovers", "Harbour FC")));
        return clickOpens(row, MatchDetailsActivity.class);
    }

    /** Clicks the admin's fast-score row button on the overview and returns the dialog it opens. */
    private <D extends Fragment> D openFastScore(MatchDetailsActivity match, int button, Class<D> type) throws Exception {
        cy.axiasoft.android.football.pandahaus.view.fragment.MatchDetailsOverviewFragment overview = find(match.getSupportFragmentManager(), cy.axiasoft.android.football.pandahaus.view.fragment.MatchDetailsOverviewFragment.class);
        overview.getView().findViewById(R.id.search_recycler_view).findViewById(button).performClick();
        settle();
        D dialog = find(match.getSupportFragmentManager(), type);
        assertNotNull(dialog);
        return dialog;
    }

    /** The league's fixtures list under view. */
    private static androidx.recyclerview.widget.RecyclerView fixturesList(View view) {
        if (view instanceof androidx.recyclerview.widget.RecyclerView
                && ((androidx.recyclerview.widget.RecyclerView) view).getAdapter() instanceof cy.axiasoft.android.football.pandahaus.adapter.recycler.LeagueDetailsFixturesAdapter) {
            return (androidx.recyclerview.widget.RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                androidx.recyclerview.widget.RecyclerView found = fixturesList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The row of a list whose texts include text, or null. */
    static View rowShowing(View list, String text) {
        ViewGroup group = (ViewGroup) list;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (texts(group.getChildAt(i)).contains(text)) return group.getChildAt(i);
        }
        return null;
    }

    private ChangeScoreDialog openScoreDialog(MatchDetailsActivity match) throws Exception {
        View change = match.findViewById(R.id.change_score_wrapper);
        assertEquals(View.VISIBLE, change.getVisibility());
        change.performClick();
        settle();
        ChangeScoreDialog dialog = find(match.getSupportFragmentManager(), ChangeScoreDialog.class);
        assertNotNull(dialog);
        return dialog;
    }

    private static void setText(ChangeScoreDialog dialog, int id, String value) {
        ((android.widget.EditText) dialog.getDialog().findViewById(id)).setText(value);
    }

    private View homeStats(boolean withMatches, String user) throws Exception {
        return homeStats(this, withMatches, user);
    }

    private <A extends Activity> A clickOpens(View view, Class<A> type) throws Exception {
        return clickOpens(this, view, type);
    }

    /** Logged in as user following MY_TEAM, the Home tab's stats page with the league answered; the page's view. */
    static View homeStats(JobTest test, boolean withMatches, String user) throws Exception {
        test.backend.answer("GET", REST + "intranet/hub360/7", HUB)
                .answer("GET", REST + "goalserve/prevnextmatches", "{\"matches\":[" + (withMatches ? PAST + "," + NEXT : "") + "]}")
                .answer("GET", REST + "goalserve/league/1204", "{\"id\":1204,\"name\":\"Coast League\",\"country\":\"Cyprus\"}")
                .answer("GET", REST + "goalserve/leagues", "[{\"id\":1204,\"name\":\"Coast League\",\"country\":\"Cyprus\"}]")
                .answer("GET", REST + "goalserve/leagueFixtures/1204", "{\"results\":{\"country\":\"Cyprus\",\"tournament\":{\"league\":\"Coast League\","
                        + "\"season\":\"2098/2099\",\"week\":{\"number\":\"1\",\"match\":[" + NEXT + "]}}}}")
                .answer("GET", REST + "core/league/1204", STANDINGS)
                .answer("GET", REST + "goalserve/matches/801", PAST)
                .answer("GET", REST + "goalserve/matches/802", NEXT);
        ShareActivity main = startFollowing(test, MY_TEAM, user);
        StatsFragmentNew stats = find(main.getSupportFragmentManager(), StatsFragmentNew.class);
        assertNotNull("Home tab shows the stats page", stats);
        final View view = stats.getView();
        java.util.concurrent.Callable<Boolean> filled = () -> view.findViewById(R.id.league_fixtures).getVisibility() == View.VISIBLE
                && ((ViewGroup) view.findViewById(R.id.dash_league_standings)).getChildCount() > 0
                && (!withMatches || view.findViewById(R.id.dash_matches).getVisibility() == View.VISIBLE);
        // the cards fill in as their loads finish; when the page came up before the followed team
        // was known, the user pulls it to refresh
        try {
            await(filled);
        } catch (AssertionError notYet) {
            stats.onRefresh();
            await(filled);
        }
        assertFalse(main.isFinishing());
        return view;
    }

    /** startLoggedIn() as the given user, following the team given (teams/mySelected, teams/myMain and the startup sync's teams/my answer it). */
    static ShareActivity startFollowing(JobTest test, String team, String user) throws Exception {
        test.backend.addUser(EMAIL, PASSWORD, user);
        test.prefs().edit().putString(SAVED_USER, EMAIL).putString(SAVED_PASSWORD, PASSWORD).commit();
        test.backend.answer("GET", REST + "teams/mySelected", team).answer("GET", REST + "teams/myMain", team)
                .answer("GET", REST + "teams/my", "{\"objects\":[" + team + "]}");
        Intent launch = test.app.getPackageManager().getLaunchIntentForPackage(test.app.getPackageName());
        Robolectric.buildActivity(SplashActivity.class, launch).setup();
        Intent next = test.awaitStartedActivity();
        assertNotNull(next);
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
        test.mainScreen = Robolectric.buildActivity(ShareActivity.class, next).setup();
        ShareActivity main = test.mainScreen.get();
        settle();
        return main;
    }

    /** Clicks view and returns the screen the app starts, checked to be of that type and set up. */
    static <A extends Activity> A clickOpens(JobTest test, View view, Class<A> type) throws Exception {
        view.performClick();
        Intent intent = test.awaitStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        A screen = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        assertFalse(screen.isFinishing());
        return screen;
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Every visible text under view, in layout order. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    static <T> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f) && f.isAdded()) return type.cast(f);
            if (f.isAdded()) {
                T t = find(f.getChildFragmentManager(), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Turned to the standings tab, the user leaves the league screen at once: the tab's delayed fill finds the screen gone and the app goes on. */
    @Test
    public void leagueLeftRightAfterTurningToStandings() throws Exception {
        View stats = homeStats(true, USER);
        stats.findViewById(R.id.league_fixtures).findViewById(R.id.view_more).performClick();
        Intent intent = awaitStartedActivity();
        org.robolectric.android.controller.ActivityController<LeagueDetailsActivity> league = Robolectric.buildActivity(LeagueDetailsActivity.class, intent).setup();
        settle();

        ((androidx.viewpager.widget.ViewPager) league.get().findViewById(R.id.team_overview_pager)).setCurrentItem(0, false);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        league.get().finish();
        league.pause().stop().destroy();
        settle();
        assertFalse(mainScreen.get().isFinishing());
    }
}
