package cy.axiasoft.android.football.pandahaus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cy.axiasoft.android.football.pandahaus.shimmer.FontImageEditTextUnderline;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.MediaFile;
import cy.axiasoft.android.r360.core.model.Room;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubs.backend.Backend;

/**
 * Jobs J59 (buy & sell marketplace) and J75-J77 (team NFT area, NFT details and trading, minting)
 * run from the start against the backend stand-in.
 */
public class MarketAndNftJobsTest extends JobTest {

    static final String GROUP = "cy.axiasoft.android.football.pandahaus.ShareActivity.EXTRA_GROUP";
    /** One active listing as intranet/marketplace/{room}/active answers it (CoreEntityFactory.parseBlog). */
    static final String LISTING = "{\"id\":300,\"location\":\"Limassol\",\"currency\":\"EUR\",\"price\":2500,\"status\":\"active\","
            + "\"blog\":{\"id\":800,\"title\":\"Home shirt\",\"body\":\"size M\",\"allPostCount\":2,"
            + "\"owner\":{\"id\":9,\"firstName\":\"Bob\",\"lastName\":\"Ray\",\"userName\":\"bob\"}}}";

    // ---- J59 buy & sell marketplace ----

    /**
     * The buy/sell room (id 17, as AppUtils.openRoomDelayed routes it) opens ActivityBuySell, whose
     * list shows the room's active listings (price in units, currency, location); a tap opens the
     * listing's thread, which loads the listing and stays open on it.
     */
    @Test
    public void buySellRoomListsListingsAndOpensThread() throws Exception {
        View item = listingRow(LISTING);
        assertNotNull(PeopleRoomsJobsTest.findText(item, "25.00"));
        assertNotNull(PeopleRoomsJobsTest.findText(item, "EUR"));
        assertNotNull(PeopleRoomsJobsTest.findText(item, "Buy & sell in Limassol"));
        item.performClick();
        Intent thread = awaitStartedActivity();
        assertEquals(BuySellThreadActivity.class.getName(), thread.getComponent().getClassName());
        assertEquals(300L, thread.getLongExtra("cy.axiasoft.android.r360.management.model.EXTRA_MARKETPLACE_ITEM_ID", 0));
        assertEquals(800L, thread.getLongExtra("cy.axiasoft.android.r360.management.model.CloudThreadId", 0));
        backend.answer("GET", REST + "intranet/marketplace/item/300", LISTING);
        BuySellThreadActivity listing = forResult(BuySellThreadActivity.class, thread, ActivityBuySell.class).get();
        await(() -> !backend.calls("GET", REST + "intranet/marketplace/item/300").isEmpty());
        settle();
        // the loaded listing is bound in its room: the thread stays open with the reply area
        assertFalse(listing.isFinishing());
        assertEquals(View.VISIBLE, listing.findViewById(R.id.id_conversation_text_field).getVisibility());
    }

    /** A listing reposted from another post opens with the original post's thread. */
    @Test
    public void repostedListingOpensTheOriginalThread() throws Exception {
        listingRow(LISTING.replace("\"allPostCount\":2,", "\"allPostCount\":2,\"repost\":801,")).performClick();
        Intent thread = awaitStartedActivity();
        assertEquals(BuySellThreadActivity.class.getName(), thread.getComponent().getClassName());
        assertEquals(300L, thread.getLongExtra("cy.axiasoft.android.r360.management.model.EXTRA_MARKETPLACE_ITEM_ID", 0));
        assertEquals(801L, thread.getLongExtra("cy.axiasoft.android.r360.management.model.CloudThreadId", 0));
    }

    /**
     * The buy/sell room's post button opens the listing form; a photo from the library, a name,
     * price, place and description make it postable, and posting sends the listing to the room
     * (price in hundredths) and hands back to the list.
     */
    @Test
    public void postAListingToTheRoom() throws Exception {
        BuySellPostActivity form = openListingForm();
        backend.answer("POST", REST + "intranet/marketplace/17", "{\"success\":true}");
        fillListing(form, "Limassol");
        View post = form.findViewById(R.id.toolbar_right_wrapper);
        await(() -> post.isEnabled());
        post.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));

        await(() -> form.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        Backend.Call sent = backend.calls("POST", REST + "intranet/marketplace/17").get(0);
        assertEquals("create", sent.field("action"));
        assertEquals("Home shirt", sent.field("title"));
        assertEquals("size M", sent.field("body"));
        assertEquals("Limassol", sent.field("location"));
        assertEquals("2500", sent.field("price"));
        assertEquals("51", sent.field("attachments"));
    }

    /** A listing without a place keeps the post button greyed: a tap sends nothing. */
    @Test
    public void listingWithoutLocationIsNotPosted() throws Exception {
        BuySellPostActivity form = openListingForm();
        fillListing(form, "");
        settle();
        View post = form.findViewById(R.id.toolbar_right_wrapper);
        assertFalse(post.isEnabled());
        post.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        settle();
        assertFalse(form.isFinishing());
        assertTrue(backend.calls("POST", REST + "intranet/marketplace/17").isEmpty());
    }

    // ---- helpers ----

    /**
     * The buy/sell room (id 17, as AppUtils.openRoomDelayed routes it) opened from the main screen
     * with the given listing active; the listing's row, scrolled into view.
     */
    private View listingRow(String listing) throws Exception {
        backend.answer("GET", REST + "intranet/marketplace/17/active/", "{\"objects\":[" + listing + "]}")
                .answer("GET", REST + "intranet/membership", "{}");
        ShareActivity main = startLoggedIn();
        Room room = new Room();
        room.setId(17L);
        AppUtils.openRoomDelayed(main, room, 0);
        Intent intent = awaitStartedActivity();
        assertEquals(ActivityBuySell.class.getName(), intent.getComponent().getClassName());
        ActivityBuySell market = forResult(ActivityBuySell.class, intent, ShareActivity.class).get();
        final View[] row = new View[1];
        androidx.recyclerview.widget.RecyclerView list = market.findViewById(R.id.id_conversation_list_view);
        // the header and the first tip fill the screen: the user scrolls down to the listing
        await(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return (row[0] = PeopleRoomsJobsTest.findText(list, "Home shirt: size M")) != null;
        });
        View item = row[0];
        while (item.getParent() != list) item = (View) item.getParent();
        return item;
    }

    /** From the buy/sell room (as in the test above), its sell button opens the listing form, which loads the currencies. */
    BuySellPostActivity openListingForm() throws Exception {
        backend.answer("GET", REST + "intranet/marketplace/17/active/", "{\"objects\":[]}")
                .answer("GET", REST + "intranet/membership", "{}")
                .answer("GET", REST + "intranet/marketplace/currency", "[{\"currency\":\"EUR\",\"limit\":100000}]");
        ShareActivity main = startLoggedIn();
        Room room = new Room();
        room.setId(17L);
        AppUtils.openRoomDelayed(main, room, 0);
        ActivityBuySell market = forResult(ActivityBuySell.class, awaitStartedActivity(), ShareActivity.class).get();
        settle();
        // the toolbar's sell button
        assertNotNull(PeopleRoomsJobsTest.findText(market.findViewById(R.id.toolbar_right_wrapper), market.getString(R.string.button_sell)));
        PeopleRoomsJobsTest.tapToolbarRight(market);
        Intent intent = awaitStartedActivity();
        assertEquals(BuySellPostActivity.class.getName(), intent.getComponent().getClassName());
        BuySellPostActivity form = forResult(BuySellPostActivity.class, intent, ActivityBuySell.class).get();
        await(() -> !backend.calls("GET", REST + "intranet/marketplace/currency").isEmpty());
        settle();
        return form;
    }

    /** Types the listing and attaches a photo picked from the file library (the attach menu's library entry). */
    void fillListing(BuySellPostActivity form, String location) throws Exception {
        text(form, R.id.whatAreYouSelling).setText("Home shirt");
        text(form, R.id.price).setText("2500");
        text(form, R.id.location).setText(location);
        text(form, R.id.description).setText("size M");
        form.onUploadMenuItem(R.id.library_file);
        Intent library = shadowOf(form).getNextStartedActivityForResult().intent;
        ArrayList<MediaFile> picked = new ArrayList<>();
        picked.add(CoreEntityFactory.parseFile(new JSONObject("{\"id\":51,\"filename\":\"shirt.jpg\",\"mimeType\":\"image/jpeg\"}")));
        shadowOf(form).receiveResult(library, Activity.RESULT_OK, new Intent().putExtra("cy.axiasoft.android.r360.core.model.AssociatedFile.list", picked));
    }

    static EditText text(Activity screen, int field) {
        return ((FontImageEditTextUnderline) screen.findViewById(field)).getCenterEt();
    }

    static <T extends Activity> ActivityController<T> forResult(Class<T> type, Intent intent, Class<?> caller) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        shadowOf(controller.get()).setCallingActivity(new ComponentName(intent.getComponent().getPackageName(), caller.getName()));
        return controller.setup();
    }
}
