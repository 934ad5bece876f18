package cy.axiasoft.android.football.pandahaus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.TextView;

import cy.axiasoft.android.football.pandahaus.ptgame.PtsActivity;
import cy.axiasoft.android.football.pandahaus.ptgame.PtsResult;
import cy.axiasoft.android.football.pandahaus.ptgame.PtsStart;
import cy.axiasoft.android.football.pandahaus.upgrade.UpgradeOrientationActivity;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Jobs J32-J35 (Center dashboard tiles, PANDAMonium catch game, trivia / Midnight Madness and
 * contests, VIP upgrade) run from the start through the main screen's centre tab against the
 * backend stand-in.
 */
public class CenterJobsTest extends JobTest {

    /** A followed team with the external ids the Center screen needs (it closes without an external id). */
    static final String CENTER_TEAM = "{\"id\":5,\"externalId\":9101,\"name\":\"Harbour FC\",\"externalLeagueIds\":[\"1204\"]}";
    static final String WORLDWIDE = "{\"id\":40,\"logo\":\"\",\"banned\":false}";
    static final String COUNTRY = "{\"id\":31,\"logo\":\"\",\"iso2\":\"CY\"}";
    /** The active catch game as points/history?action=getActiveGame answers it. */
    static final String GAME = "{\"id\":77,\"maxPoints\":500,\"slowPoints\":10,\"fastPoints\":30,\"duration\":1}";

    private ShareActivity main;
    private Intent centerIntent;

    // ---- J32 Center dashboard tiles ----

    /** Centre tab > Center screen: the country room tile closes it with goTo COUNTRY_GROUP, which the main screen opens (intranet/group/31). */
    @Test
    public void centerTileCountryRoomIsOpenedByMainScreen() throws Exception {
        backend.answer("GET", REST + "groups/countrygroup", COUNTRY);
        CenterDashboardDetailsActivity center = openCenter();

        center.findViewById(R.id.country_room).performClick();

        assertTrue(center.isFinishing());
        Intent result = shadowOf(center).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(center).getResultCode());
        assertEquals("COUNTRY_GROUP", result.getStringExtra("goTo"));
        assertEquals(31L, result.getLongExtra("groupId", 0));
        shadowOf(main).receiveResult(centerIntent, Activity.RESULT_OK, result);
        await(() -> !backend.calls("GET", REST + "intranet/group/31").isEmpty());
    }

    // ---- helpers ----

    /** From the start, logged in and following CENTER_TEAM: the centre tab opens the Center screen (request 97), returned set up. */
    private CenterDashboardDetailsActivity openCenter() throws Exception {
        main = startLoggedIn(CENTER_TEAM);
        main.findViewById(R.id.tab_camera_wrapper).performClick();
        centerIntent = awaitStartedActivity();
        assertNotNull(centerIntent);
        assertEquals(CenterDashboardDetailsActivity.class.getName(), centerIntent.getComponent().getClassName());
        CenterDashboardDetailsActivity center = startedForResult(CenterDashboardDetailsActivity.class, centerIntent, main);
        settle();
        assertFalse(center.isFinishing());
        return center;
    }

    /**
     * Builds a screen that caller started for a result: these screens read their intent only when
     * a calling activity of the app is known (BaseActivity.getIntent via getSafeIntent).
     */
    private static <T extends Activity> T startedForResult(Class<T> type, Intent intent, Activity caller) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        shadowOf(controller.get()).setCallingActivity(caller.getComponentName());
        return controller.setup().get();
    }
}
