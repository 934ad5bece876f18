package cy.axiasoft.android.football.pandahaus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cy.axiasoft.android.football.pandahaus.adapter.recycler.MakePredictionsAdapter;
import cy.axiasoft.android.football.pandahaus.credit.BuyCreditActivity;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.shimmer.FontImageAutoCompleteEditTextUnderline;
import cy.axiasoft.android.football.pandahaus.util.SharePreferences;
import cy.axiasoft.android.football.pandahaus.view.fragment.ComingSoonFragment;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.Backend;

/**
 * Jobs J36-J39 (make predictions and leaderboard, prediction games, prediction tournaments, member
 * points) run from the start against the backend stand-in, then the mistakes and error paths those
 * screens check.
 */
public class PredictionJobsTest extends JobTest {

    /** A match as FutbolEntityFactory.createSportsMatch reads it (full time, 2-1). */
    private static final String MATCH = "{\"id\":901,\"status\":\"FT\",\"localteam\":{\"id\":5,\"name\":\"Harbour FC\",\"score\":2},"
            + "\"visitorteam\":{\"id\":6,\"name\":\"River United\",\"score\":1}}";

    /** A match still to play, the day after tomorrow at 20:00 (GMT), as the featured-match search wants it. */
    private static final String FEATURED = "{\"id\":902,\"status\":\"20:00\",\"time\":\"20:00\",\"date\":\"" + inDays(2) + "\","
            + "\"localteam\":{\"id\":7,\"name\":\"Lake Town\"},\"visitorteam\":{\"id\":8,\"name\":\"Hill Rovers\"}}";

    // ---- J36 make predictions / leaderboard ----

    /** Predictions tab: today's featured match (goalserve/matches) is predicted and saved (predictions); the user's predictions (predictions/all) and the leaderboard (predictions/top/all) are listed. */
    @Test
    public void predictionsTabSavesPredictionAndListsLeaderboard() throws Exception {
        backend.answer("GET", REST + "goalserve/matches", "{\"matches\":[" + FEATURED + "]}")
                .answer("GET", REST + "predictions/all", "{\"objects\":[{\"id\":11,\"localScore\":3,\"visitorScore\":0,\"points\":2,\"game\":" + MATCH + "}]}")
                .answer("GET", REST + "predictions/top/all", "{\"objects\":[{\"id\":8,\"points\":42,\"contact\":{\"id\":8,\"firstName\":\"Bea\",\"lastName\":\"Cole\"}}]}");
        ShareActivity main = openPredictionsTab();
        final RecyclerView list = recycler(main, MakePredictionsAdapter.class);
        await(() -> find(list, "Lake Town") != null);
        // the toolbar's "MY PREDICTIONS" label stands in its wrapper, which the main screen keeps hidden
        assertFalse(main.findViewById(R.id.my_predictions_text).isShown());
        ((EditText) main.findViewById(R.id.score_home)).setText("2");
        ((EditText) main.findViewById(R.id.score_away)).setText("1");
        main.findViewById(R.id.save).performClick();

        await(() -> backend.calls("POST", REST + "notifications/match/902").size() == 1);
        Backend.Call saved = backend.calls("POST", REST + "predictions").get(0);
        assertEquals("2", value(saved, "scoreLocal"));
        assertEquals("1", value(saved, "scoreVisitor"));
        assertEquals("902", value(saved, "gameId"));

        list.scrollToPosition(1);
        await(() -> find(list, "River United") != null);
        assertEquals("1", backend.calls("GET", REST + "predictions/all").get(0).param("pageNumber"));
        ((ViewPager) main.findViewById(R.id.home_pager)).setCurrentItem(1);
        await(() -> find(main, "Bea Cole") != null);
        assertEquals("true", backend.calls("GET", REST + "predictions/top/all").get(0).param("onlyFeatured"));
    }

    /**
     * The toolbar's "My predictions" handler opens the predictions screen on its first page (my
     * predictions), the leaderboard second. (The handler is called directly: the main screen only
     * ever hides the label's wrapper, so a user can't tap it.)
     */
    @Test
    public void myPredictionsFromToolbarOpensFirstPage() throws Exception {
        ShareActivity main = startLoggedIn();
        main.onMyPredictionsClicked();
        Intent intent = awaitStartedActivity();
        assertEquals(0, intent.getIntExtra("currentItem", -1));

        PredictionsActivity predictions = startedForResult(PredictionsActivity.class, intent, main);
        ViewPager pager = (ViewPager) predictions.findViewById(R.id.predictions_pager);
        await(() -> pager.getAdapter() != null);
        assertEquals(app.getString(R.string.my_predictions), pager.getAdapter().getPageTitle(0));
        assertEquals(app.getString(R.string.predictions_leaderboard), pager.getAdapter().getPageTitle(1));
        assertEquals(0, pager.getCurrentItem());
        await(() -> !backend.calls("GET", REST + "predictions/all").isEmpty());
    }

    /** A blank score is a harmless mistake: the app asks to check the scores and sends nothing. */
    @Test
    public void blankScoreIsNotSaved() throws Exception {
        backend.answer("GET", REST + "goalserve/matches", "{\"matches\":[" + FEATURED + "]}");
        ShareActivity main = openPredictionsTab();
        await(() -> find(main, "Lake Town") != null);
        ((EditText) main.findViewById(R.id.score_home)).setText("2");
        ((EditText) main.findViewById(R.id.score_away)).setText(" ");
        main.findViewById(R.id.save).performClick();
        settle();

        assertEquals(app.getString(R.string.please_check_your_scores), ShadowToast.getTextOfLatestToast());
        assertTrue(backend.calls("POST", REST + "predictions").isEmpty());
    }

    /** With no predictions (predictions/all lists none), the predictions list shows its empty row, saying there is no data. */
    @Test
    public void noPredictionsShowTheEmptyRow() throws Exception {
        backend.answer("GET", REST + "predictions/all", "{\"objects\":[]}");
        ShareActivity main = openPredictionsTab();
        final RecyclerView list = recycler(main, MakePredictionsAdapter.class);
        await(() -> !backend.calls("GET", REST + "predictions/all").isEmpty());
        await(() -> find(list, app.getString(R.string.no_available_data)) != null);
        assertEquals(View.VISIBLE, list.findViewById(R.id.empty).getVisibility());
    }

    // ---- J37 prediction games ----

    /**
     * The predictions list's game-master row (view type 4, which the list itself never adds) opens
     * the prediction games: historic and active pages, active first.
     */
    @Test
    public void gameMasterRowOpensPredictionGames() throws Exception {
        ShareActivity main = openPredictionsTab();
        RecyclerView list = recycler(main, MakePredictionsAdapter.class);
        RecyclerView.ViewHolder gameMaster = list.getAdapter().onCreateViewHolder(list, 4);
        gameMaster.itemView.performClick();

        PredictionGameActivity games = startedForResult(PredictionGameActivity.class, awaitStartedActivity(), main);
        ViewPager pager = (ViewPager) games.findViewById(R.id.games_pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(app.getString(R.string.historic), pager.getAdapter().getPageTitle(0));
        assertEquals(app.getString(R.string.active), pager.getAdapter().getPageTitle(1));
        assertEquals(PredictionGameActivity.getDefaultGame(), pager.getCurrentItem());
        assertTrue(shownFragment(games) instanceof ComingSoonFragment);
    }

    // ---- J38 prediction tournaments ----

    /** Join tournament (featured row) > free tournaments: a free one is joined (joinavailable/{id}, list reloaded); a joined one opens its stages, a stage its matches. */
    @Test
    public void tournamentsJoinFreeThenStagesAndMatches() throws Exception {
        backend.answer("GET", REST + "league/competition/joinavailablefree", "{\"objects\":[" + competition(3, "Harbour Cup", true) + "," + competition(4, "Open Cup", false) + "]}")
                .answer("GET", REST + "league/competition/active/3", "{\"id\":3,\"name\":\"Harbour Cup\",\"stages\":[{\"id\":31,\"name\":\"Week 1\",\"minPrizePool\":\"100\",\"assetPrize\":\"TFC\",\"participantsCount\":4}]}")
                .answer("GET", REST + "league/competition/stageGames/31", "{\"id\":31,\"games\":[{\"id\":1,\"match\":" + MATCH + "}]}");
        ShareActivity main = openPredictionsTab();
        View join = main.findViewById(R.id.join_predict_tournament);
        assertTrue(join.isShown() && join.getHeight() >= 24 * app.getResources().getDisplayMetrics().density);
        join.performClick();
        Intent intent = awaitStartedActivity();
        assertTrue(intent.getBooleanExtra("free", false));
        TournamentsActivity tournaments = startedForResult(TournamentsActivity.class, intent, main);

        assertEquals("click to view stages", rowText(tournaments, "Harbour Cup", R.id.desc));
        row(tournaments, "Open Cup").performClick();
        settle();
        assertEquals("Join Open Cup now!", dialogText(R.id.id_dialog_new_title));
        dialogWith(R.id.id_dialog_new_ok).findViewById(R.id.id_dialog_new_ok).performClick();
        await(() -> backend.calls("GET", REST + "league/competition/joinavailablefree").size() == 2);
        assertEquals(1, backend.calls("POST", REST + "league/competition/joinavailable/4").size());

        await(() -> find(tournaments, "Harbour Cup") != null);
        row(tournaments, "Harbour Cup").performClick();
        TournamentStagesActivity stages = startedForResult(TournamentStagesActivity.class, awaitStartedActivity(), tournaments);
        assertEquals("Harbour Cup - 2026", ((TextView) stages.findViewById(R.id.title)).getText().toString());
        assertEquals("Prize Pool 100 TFC", rowText(stages, "Week 1 2026", R.id.season));

        row(stages, "Week 1 2026").performClick();
        TournamentStageMatchesActivity matches = startedForResult(TournamentStageMatchesActivity.class, awaitStartedActivity(), stages);
        assertEquals("Harbour Cup - Week 1", ((TextView) matches.findViewById(R.id.title)).getText().toString());
        assertNotNull(find(matches, "Harbour FC"));
        assertNotNull(find(matches, "River United"));
    }

    /** A tournament paid in assets offers wTFC or BAMBOO; joining with BAMBOO sends payWith=bamboo and reloads the list. */
    @Test
    public void assetTournamentJoinsWithChosenPayment() throws Exception {
        String paid = competition(6, "Gold Cup", false).replace("\"manualParticipants\":true", "\"shouldGetAssetsForJoining\":true,\"wTFCPayEth\":\"5\",\"bambooPay\":\"100\"");
        backend.answer("GET", REST + "league/competition/joinavailablefree", "{\"objects\":[" + paid + "]}");
        ShareActivity main = openPredictionsTab();
        main.showAdThenTournaments();
        TournamentsActivity tournaments = startedForResult(TournamentsActivity.class, awaitStartedActivity(), main);

        assertEquals("join with 5 wTFC OR 100 BAMBOO", rowText(tournaments, "Gold Cup", R.id.desc));
        row(tournaments, "Gold Cup").performClick();
        settle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertNotNull(find(sheet.getWindow().getDecorView(), "5 wTFC"));
        View bamboo = find(sheet.getWindow().getDecorView(), "100 BAMBOO");
        while (!(bamboo.getParent() instanceof RecyclerView)) bamboo = (View) bamboo.getParent();
        bamboo.performClick();
        settle();
        assertEquals("The cost is 100 BAMBOO.", dialogText(R.id.id_dialog_new_message));
        dialogWith(R.id.id_dialog_new_ok).findViewById(R.id.id_dialog_new_ok).performClick();

        await(() -> backend.calls("GET", REST + "league/competition/joinavailablefree").size() == 2);
        assertEquals("bamboo", backend.calls("POST", REST + "league/competition/joinavailable/6").get(0).field("payWith"));
    }

    // ---- J39 member points ----

    /** Profile tab > points: the member's points screen lists the history entries from points/history. */
    @Test
    public void memberPointsListHistory() throws Exception {
        PeopleRoomsJobsTest.answerTheUsersProfile(backend);
        backend.answer("GET", REST + "points/history", "{\"totalCount\":1,\"objects\":[{\"id\":71,\"points\":25,\"source\":\"MatchPredictionScore\",\"match\":" + MATCH + "}]}");
        ShareActivity main = startLoggedIn();
        PeopleRoomsJobsTest.profileCard(main).findViewById(R.id.id_points).performClick();
        ContactBlogPointsActivity points = startedForResult(ContactBlogPointsActivity.class, awaitStartedActivity(), main);

        await(() -> find(points, "Harbour FC Vs River United") != null);
        assertEquals("25", rowText(points, "Harbour FC Vs River United", R.id.points));
        assertEquals("1", backend.calls("GET", REST + "points/history").get(0).param("pageNumber"));
    }

    // ---- rules and error paths ----

    /** No free tournaments: the list says so, and dismissing the message closes the screen. */
    @Test
    public void noTournamentsClosesTheList() throws Exception {
        backend.answer("GET", REST + "league/competition/joinavailablefree", "{\"objects\":[]}");
        ShareActivity main = openPredictionsTab();
        main.showAdThenTournaments();
        TournamentsActivity tournaments = startedForResult(TournamentsActivity.class, awaitStartedActivity(), main);

        assertEquals("There are no tournaments running at the moment", dialogText(R.id.title));
        dialogWith(R.id.title).dismiss();
        settle();
        assertTrue(tournaments.isFinishing());
    }

    /**
     * A refused join shows the server's reason and reloads nothing; a free competition that needs
     * bamboo first offers to buy it, and that button opens the credit purchase.
     */
    @Test
    public void refusedJoinShowsReasonOrOffersBamboo() throws Exception {
        backend.answer("GET", REST + "league/competition/joinavailablefree", "{\"objects\":[" + competition(4, "Open Cup", false) + "," + competition(5, "Bamboo Cup", false) + "]}")
                .answer("POST", REST + "league/competition/joinavailable/4", "{\"success\":false,\"error\":\"Competition is full\"}")
                .answer("POST", REST + "league/competition/joinavailable/5", "{\"success\":false,\"error\":\"To enter this free competition you need 10 BAMBOO\"}");
        ShareActivity main = openPredictionsTab();
        main.showAdThenTournaments();
        TournamentsActivity tournaments = startedForResult(TournamentsActivity.class, awaitStartedActivity(), main);

        confirmJoin(tournaments, "Open Cup");
        await(() -> "Competition is full".equals(dialogText(R.id.title)));
        assertEquals(1, backend.calls("GET", REST + "league/competition/joinavailablefree").size());

        dialogWith(R.id.title).dismiss();
        confirmJoin(tournaments, "Bamboo Cup");
        await(() -> "To enter this free competition you need 10 BAMBOO".equals(dialogText(R.id.title)));
        assertEquals(app.getString(R.string.buy_bamboo), dialogText(R.id.btnDialog));
        dialogWith(R.id.btnDialog).findViewById(R.id.btnDialog).performClick();
        Intent buy = awaitStartedActivity();
        assertNotNull(buy);
        assertEquals(BuyCreditActivity.class.getName(), buy.getComponent().getClassName());
    }

    /** Stages and matches screens opened without their competition or stage close at once, reporting OK. */
    @Test
    public void stageScreensWithoutTheirDataClose() throws Exception {
        ShareActivity main = startLoggedIn();
        Activity stages = startedForResult(TournamentStagesActivity.class, new Intent(main, TournamentStagesActivity.class), main);
        Activity matches = startedForResult(TournamentStageMatchesActivity.class, new Intent(main, TournamentStageMatchesActivity.class), main);
        for (Activity screen : new Activity[]{stages, matches}) {
            assertTrue(screen.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        }
    }

    /** The games search applies a query once typing pauses: it is stored for the pages and the clear icon shows; clearing empties it. */
    @Test
    public void gamesSearchStoresQueryAfterTypingPauses() throws Exception {
        ShareActivity main = startLoggedIn();
        PredictionGameActivity games = startedForResult(PredictionGameActivity.class, new Intent(main, PredictionGameActivity.class), main);
        FontImageAutoCompleteEditTextUnderline search = (FontImageAutoCompleteEditTextUnderline) games.findViewById(R.id.searchContactsCtrl);
        search.getCenterEt().setText("  cup ");
        assertEquals("", SharePreferences.getPref(games, PredictionGameActivity.TAG));
        await(() -> "cup".equals(SharePreferences.getPref(games, PredictionGameActivity.TAG)));
        assertEquals(View.VISIBLE, search.getRightIv().getVisibility());

        search.getRightIv().performClick();
        await(() -> search.getRightIv().getVisibility() == View.GONE);
        assertEquals("", SharePreferences.getPref(games, PredictionGameActivity.TAG));
    }

    /** Points history that can't be loaded (no answer) gives the list's error row, which retries the page when tapped. */
    @Test
    public void failedPointsHistoryRetriesOnTap() throws Exception {
        ShareActivity main = startLoggedIn();
        ContactBlogPointsActivity points = startedForResult(ContactBlogPointsActivity.class, pointsIntent(main), main);
        final View error = points.findViewById(R.id.error);
        await(() -> error != null && error.getVisibility() == View.VISIBLE);
        error.performClick();
        await(() -> backend.calls("GET", REST + "points/history").size() == 2);
    }

    // ---- helpers ----

    /** Taps a tournament row and confirms the join dialog. */
    private void confirmJoin(TournamentsActivity tournaments, String name) throws Exception {
        await(() -> find(tournaments, name) != null);
        row(tournaments, name).performClick();
        settle();
        dialogWith(R.id.id_dialog_new_ok).findViewById(R.id.id_dialog_new_ok).performClick();
    }

    private static String inDays(int days) {
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("dd.MM.yyyy");
        format.setTimeZone(java.util.TimeZone.getTimeZone("GMT"));
        return format.format(new java.util.Date(System.currentTimeMillis() + days * 86400000L));
    }

    /** A field the app sent, as a form field or in a JSON body. */
    private static String value(Backend.Call call, String name) {
        return call.field(name) != null ? call.field(name) : call.json() != null ? call.json().optString(name, null) : null;
    }

    private ShareActivity openPredictionsTab() throws Exception {
        ShareActivity main = startLoggedIn();
        main.findViewById(R.id.tab_feed_wrapper).performClick();
        settle();
        return main;
    }

    /** A competition as FutbolEntityFactory.createLeagueCompetition reads it; joined ones carry their participant. */
    private static String competition(long id, String name, boolean joined) {
        return "{\"id\":" + id + ",\"name\":\"" + name + "\",\"season\":\"2026\",\"manualParticipants\":true,\"participateAmount\":\"0\","
                + "\"participantsCount\":12,\"league\":{\"id\":1,\"name\":\"Premier\"}"
                + (joined ? ",\"participant\":{\"id\":9,\"active\":true,\"owner\":" + USER + "}" : "") + "}";
    }

    /** The intent the profile card's points button builds (VCardAdapter: EXTRA_CONTACT, request 49). */
    private Intent pointsIntent(ShareActivity main) {
        Intent intent = new Intent(main.getBaseContext(), ContactBlogPointsActivity.class);
        intent.putExtra("cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_CONTACT", AppPreferences.getCurrentUserFromContext(main));
        return intent;
    }

    /** The list row (a RecyclerView's child) that shows this text. */
    private static View row(Activity activity, String text) {
        View view = find(activity, text);
        assertNotNull(text, view);
        while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
        return view;
    }

    /** The text of the view with this id in the list row that shows rowTitle. */
    private static String rowText(Activity activity, String rowTitle, int id) {
        return ((TextView) row(activity, rowTitle).findViewById(id)).getText().toString();
    }

    /** The text of the view with this id in the latest shown dialog that has one (loading dialogs come and go around it). */
    private static String dialogText(int id) {
        Dialog dialog = dialogWith(id);
        return dialog == null ? null : ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static Dialog dialogWith(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) return shown.get(i);
        }
        return null;
    }

    private static Fragment shownFragment(androidx.fragment.app.FragmentActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.isResumed() && fragment.getUserVisibleHint()) return fragment;
        }
        return null;
    }

    /** The first TextView under the activity's window showing exactly this text, or null. */
    private static TextView find(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The RecyclerView on the activity's window whose adapter is of this type. */
    private static RecyclerView recycler(Activity activity, Class<?> adapterType) {
        return recycler(activity.getWindow().getDecorView(), adapterType);
    }

    private static RecyclerView recycler(View view, Class<?> adapterType) {
        if (view instanceof RecyclerView && adapterType.isInstance(((RecyclerView) view).getAdapter())) return (RecyclerView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = recycler(((ViewGroup) view).getChildAt(i), adapterType);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Builds the screen the app started for a result from caller, as the platform does (BaseActivity.getSafeIntent reads the intent only then). */
    private <T extends Activity> T startedForResult(Class<T> type, Intent intent, Activity caller) throws Exception {
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        shadowOf(controller.get()).setCallingActivity(new ComponentName(app, caller.getClass()));
        T activity = controller.setup().get();
        settle();
        return activity;
    }
}
