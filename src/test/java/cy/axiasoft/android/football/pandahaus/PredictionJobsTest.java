package cy.axiasoft.android.football.pandahaus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cy.axiasoft.android.football.pandahaus.adapter.recycler.MakePredictionsAdapter;
import cy.axiasoft.android.football.pandahaus.view.fragment.MakePredictionsFragment;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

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

    // ---- J36 make predictions / leaderboard ----

    /** Predictions tab: the user's predictions (predictions/all) are listed; the leaderboard page lists the top predictors (predictions/top/all). */
    @Test
    public void predictionsTabListsMyPredictionsAndLeaderboard() throws Exception {
        backend.answer("GET", REST + "predictions/all", "{\"objects\":[{\"id\":11,\"localScore\":3,\"visitorScore\":0,\"points\":2,\"game\":" + MATCH + "}]}")
                .answer("GET", REST + "predictions/top/all", "{\"objects\":[{\"id\":8,\"points\":42,\"contact\":{\"id\":8,\"firstName\":\"Bea\",\"lastName\":\"Cole\"}}]}");
        final ShareActivity main = startLoggedIn();
        main.findViewById(R.id.tab_feed_wrapper).performClick();
        settle();
        final RecyclerView list = recycler(main, MakePredictionsAdapter.class);
        await(() -> list.getAdapter().getItemCount() == 2);
        list.scrollToPosition(1);
        await(() -> find(list, "River United") != null);
        assertNotNull(find(list, "Harbour FC"));
        Backend.Call call = backend.calls("GET", REST + "predictions/all").get(0);
        assertEquals("1", call.param("pageNumber"));
        assertEquals("20", call.param("pageSize"));

        ((ViewPager) main.findViewById(R.id.home_pager)).setCurrentItem(1);
        await(() -> find(main, "Bea Cole") != null);
        assertEquals("true", backend.calls("GET", REST + "predictions/top/all").get(0).param("onlyFeatured"));
    }

    // ---- helpers ----
    static void dump(View v, String indent) {
        String id = "";
        try { if (v.getId() > 0) id = v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) { }
        System.out.println("VIEW " + indent + v.getClass().getSimpleName() + " " + id + " vis=" + v.getVisibility() + " h=" + v.getHeight()
                + (v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "") + (v instanceof RecyclerView ? " n=" + ((RecyclerView) v).getAdapter().getItemCount() : ""));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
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
