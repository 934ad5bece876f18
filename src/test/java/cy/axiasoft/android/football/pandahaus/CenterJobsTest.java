package cy.axiasoft.android.football.pandahaus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.facebook.react.ReactRootView;
import com.google.android.gms.vision.barcode.Barcode;
import com.stripe.android.Stripe;
import com.stripe.android.model.Token;
import com.stripe.android.view.CardMultilineWidget;

import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.ptgame.PtsActivity;
import cy.axiasoft.android.football.pandahaus.ptgame.PtsResult;
import cy.axiasoft.android.football.pandahaus.ptgame.PtsStart;
import cy.axiasoft.android.football.pandahaus.upgrade.SubscriptionActivity;
import cy.axiasoft.android.football.pandahaus.upgrade.UpgradeOrientationActivity;
import cy.axiasoft.android.football.pandahaus.upgrade.UpgradeOrientationFragmetInitial;
import cy.axiasoft.android.r360.core.model.SyncConfig;

import java.io.FileInputStream;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.Backend;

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

    static final String TLS = "stubs/src/test/resources/tls/contests.p12";

    private ShareActivity main;
    private Intent centerIntent;

    // ---- J32 Center dashboard tiles ----

    /** Centre tab > Center screen: the country room tile closes it with goTo COUNTRY_GROUP, which the main screen opens (intranet/group/31). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // as the host draws it: the tiles' images load (openCenter checks the screen stays open)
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

    /** A team without an external id can't be loaded: the Center screen closes at once with the app's error, sending nothing. */
    @Test
    public void teamWithoutExternalIdClosesCenter() throws Exception {
        main = startLoggedIn();
        main.findViewById(R.id.tab_camera_wrapper).performClick();
        centerIntent = awaitStartedActivity();
        CenterDashboardDetailsActivity center = startedForResult(CenterDashboardDetailsActivity.class, centerIntent, main);

        assertTrue(center.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(center).getResultCode());
        assertEquals("There was an error loading the team.", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.calls("GET", REST + "groups/wwg").isEmpty());
    }

    /** With wallets on (stellar/settings names a primary asset) the wallet tile follows stellar/account and bsc/account: with a wallet and a BSC key it reads "view your wallet", and the main screen opens the wallet list. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // as the host draws it: the tiles' images load (openCenter checks the screen stays open)
    public void walletTileWithKeyOpensWalletList() throws Exception {
        backend.answer("GET", REST + "stellar/settings", "[{\"id\":1,\"code\":\"TFC\",\"isPrimaryAsset\":true}]")
                .answer("GET", REST + "stellar/account", "{\"accountId\":\"GABC\"}")
                .answer("GET", "/coil-web/api/bsc/account", "{\"etherAccount\":{\"accountId\":\"0xabc\"}}");
        CenterDashboardDetailsActivity center = openCenter();
        TextView wallet = (TextView) center.findViewById(R.id.create_wallet_name);
        await(() -> app.getString(R.string.view_your_wallet).equals(wallet.getText().toString()));

        center.findViewById(R.id.create_wallet).performClick();

        Intent result = shadowOf(center).getResultIntent();
        assertEquals("VIEW_WALLET", result.getStringExtra("goTo"));
        shadowOf(main).receiveResult(centerIntent, Activity.RESULT_OK, result);
        Intent next = awaitStartedActivity();
        assertEquals(StellarAccountListActivity.class.getName(), next.getComponent().getClassName());
    }

    // ---- J33 PANDAMonium catch game ----

    /**
     * The active game (points/history) makes the PANDAMonium tile playable: it opens PtsStart with
     * the game's rules, which starts the round; when the round ends (its 1 s is up, or a second
     * black item is caught) the result screen posts the round's score for that game.
     */
    @Test
    public void pandamoniumTilePlaysRoundAndPostsScore() throws Exception {
        backend.answer("GET", REST + "groups/wwg", WORLDWIDE).answer("GET", REST + "points/history", GAME);
        CenterDashboardDetailsActivity center = openCenter();
        TextView next = (TextView) center.findViewById(R.id.next_pandamonium);
        await(() -> app.getString(R.string.click_to_play_now).equals(next.getText().toString()));
        assertEquals("getActiveGame", backend.calls("GET", REST + "points/history").get(0).param("action"));

        center.findViewById(R.id.pandamonium).performClick();
        Intent startIntent = awaitStartedActivity();
        assertEquals(PtsStart.class.getName(), startIntent.getComponent().getClassName());
        PtsStart start = Robolectric.buildActivity(PtsStart.class, startIntent).setup().get();
        assertEquals("You have 1s", text(start, R.id.duration));
        assertEquals("Up to 500 panda points", text(start, R.id.max_points));
        assertEquals("30 points", text(start, R.id.fast_points));
        assertEquals("10 points", text(start, R.id.slow_points));

        start.findViewById(R.id.start_game).performClick();
        assertTrue(start.isFinishing());
        Intent roundIntent = awaitStartedActivity();
        assertEquals(PtsActivity.class.getName(), roundIntent.getComponent().getClassName());
        PtsActivity round = Robolectric.buildActivity(PtsActivity.class, roundIntent).setup().get();
        assertFalse(round.isFinishing());
        round.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));

        Intent resultIntent = awaitStartedActivity();
        assertEquals(PtsResult.class.getName(), resultIntent.getComponent().getClassName());
        assertTrue(resultIntent.getBooleanExtra("submit", false));
        Robolectric.buildActivity(PtsResult.class, resultIntent).setup();
        await(() -> !backend.calls("POST", REST + "points/history").isEmpty());
        Backend.Call score = backend.calls("POST", REST + "points/history").get(0);
        assertEquals("setScore", score.field("action"));
        assertEquals(String.valueOf(resultIntent.getIntExtra("SCORE", -1)), score.field("points"));
        assertEquals("77", score.field("game"));
    }

    /** Without an active game the tile shows "no game available" and a tap tells the user to try again later. */
    @Test
    public void pandamoniumWithoutGameSaysTryAgainLater() throws Exception {
        backend.answer("GET", REST + "groups/wwg", WORLDWIDE);
        CenterDashboardDetailsActivity center = openCenter();
        assertEquals(app.getString(R.string.no_game_available), text(center, R.id.next_pandamonium));

        center.findViewById(R.id.pandamonium).performClick();
        settle();

        assertEquals(app.getString(R.string.no_game_at_the_moment), dialogMessage());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** A scanned "pandamonium_<id>" code: a non-numeric id is refused, an id with no active game says so, a known one opens PtsStart. */
    @Test
    public void pandamoniumQrCodes() throws Exception {
        main = startLoggedIn();
        main.onActivityResult(70, Activity.RESULT_OK, scanned("pandamonium_abc"));
        assertEquals("Could not load PANDAMonium", ShadowToast.getTextOfLatestToast());

        main.onActivityResult(70, Activity.RESULT_OK, scanned("pandamonium_9"));
        settle();
        assertEquals("You probably played this before", dialogMessage());
        assertEquals("9", backend.calls("GET", REST + "points/history").get(0).param("gameId"));

        backend.answer("GET", REST + "points/history", GAME);
        main.onActivityResult(70, Activity.RESULT_OK, scanned("pandamonium_77"));
        Intent next = awaitStartedActivity();
        assertEquals(PtsStart.class.getName(), next.getComponent().getClassName());
        assertEquals("77", ((SyncConfig) next.getSerializableExtra("game")).getEndpoint());
    }

    // ---- J34 trivia / Midnight Madness (React Native) ----

    /** With the worldwide group loaded the trivia tile opens the React Native screen with the session, group and user it needs. */
    @Test
    public void triviaTileOpensReactNativeScreen() throws Exception {
        backend.answer("GET", REST + "groups/wwg", WORLDWIDE);
        CenterDashboardDetailsActivity center = openCenter();

        center.findViewById(R.id.trivia).performClick();

        Intent rn = awaitStartedActivity();
        assertEquals(RNActivity.class.getName(), rn.getComponent().getClassName());
        String session = backend.calls("GET", REST + "groups/wwg").get(0).cookies.get("JSESSIONID");
        assertNotNull(session);
        assertEquals(session, rn.getStringExtra("xJsession"));
        assertEquals("40", rn.getStringExtra("groupId"));
        // as the platform does, the app has a native library folder (SoLoader, which RNActivity starts, reads it)
        app.getApplicationInfo().nativeLibraryDir = app.getCacheDir().getPath();
        RNActivity screen = Robolectric.buildActivity(RNActivity.class, rn).setup().get();
        assertTrue(((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0) instanceof ReactRootView);
    }

    /**
     * With the worldwide group loaded the Center asks the contests host for the group's contests
     * starting within 24h (with the session): the next Midnight Madness and trivia start times show
     * on their tiles.
     */
    @Test
    public void contestsOfWorldwideGroupShowOnTiles() throws Exception {
        backend.answer("GET", REST + "groups/wwg", WORLDWIDE);
        try (Backend contests = contestsHost()) {
            contests.answer("GET", "/contests/group/40", "[{\"id\":\"c1\",\"contest_type\":1,\"start_time\":\"2030-05-01T20:30:00Z\"},"
                    + "{\"id\":\"c2\",\"contest_type\":2,\"start_time\":\"2030-05-02T18:00:00Z\"}]");
            CenterDashboardDetailsActivity center = openCenter();
            TextView nextTrivia = (TextView) center.findViewById(R.id.next_trivia);
            await(() -> !app.getString(R.string.no_game_available).equals(nextTrivia.getText().toString()));

            SimpleDateFormat shown = new SimpleDateFormat("MMM dd HH:mm");
            SimpleDateFormat sent = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            sent.setTimeZone(TimeZone.getTimeZone("UTC"));
            assertEquals(shown.format(sent.parse("2030-05-02T18:00:00Z")), nextTrivia.getText().toString());
            assertEquals(shown.format(sent.parse("2030-05-01T20:30:00Z")), text(center, R.id.next_midnightMadness));
            Backend.Call call = contests.calls("GET", "/contests/group/40").get(0);
            assertEquals("24h", call.param("startIn"));
            assertEquals(backend.calls("GET", REST + "groups/wwg").get(0).cookies.get("JSESSIONID"), call.param("xjsessionid"));
        }
    }

    /** Without the worldwide group (groups/wwg unknown) neither trivia nor Midnight Madness opens anything, and no contests are asked for. */
    @Test
    public void triviaWithoutWorldwideGroupOpensNothing() throws Exception {
        CenterDashboardDetailsActivity center = openCenter();
        center.findViewById(R.id.trivia).performClick();
        center.findViewById(R.id.midnight_madness).performClick();
        settle();

        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(app.getString(R.string.no_game_available), text(center, R.id.next_trivia));
        assertTrue(backend.calls("GET", REST + "points/history").isEmpty());
    }

    // ---- J35 VIP upgrade ----

    /** A user without VIP: the tile reads Subscribe and opens the upgrade screen, whose plan card checks out through the payment intent the backend gives. */
    @Test
    public void vipTileUpgradesThroughCheckout() throws Exception {
        UpgradeOrientationActivity upgrade = openUpgrade("{\"payment\":{\"paySessionId\":\"pi_42\"}}");
        View card = planCard(upgrade);
        assertEquals("VIP monthly", ((TextView) card.findViewById(R.id.title)).getText().toString());
        assertEquals("$4 / month", ((TextView) card.findViewById(R.id.amount_text)).getText().toString());

        card.findViewById(R.id.id_upgrade_button).performClick();

        Intent checkout = awaitStartedActivity();
        assertEquals("https://orders.example/?subscriptionPaymentIntentId=pi_42", checkout.getDataString());
        assertEquals("vip_month", backend.calls("GET", REST + "payments/stripe/subscribeintentrequest").get(0).param("plan"));
        assertTrue(upgrade.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(upgrade).getResultCode());
    }

    /** The upgrade screen recreated by a rotation still shows its plan card, which still checks out. */
    @Test
    public void rotatedUpgradeStillShowsThePlanCard() throws Exception {
        UpgradeOrientationActivity opened = openUpgrade("{\"payment\":{\"paySessionId\":\"pi_42\"}}");
        ActivityController<UpgradeOrientationActivity> upgrade = Robolectric.buildActivity(UpgradeOrientationActivity.class, opened.getIntent());
        shadowOf(upgrade.get()).setCallingActivity(opened.getCallingActivity());
        upgrade.setup();
        await(() -> planCard(upgrade.get()) != null);

        upgrade.recreate();
        await(() -> planCard(upgrade.get()) != null);
        View card = planCard(upgrade.get());
        assertEquals("VIP monthly", ((TextView) card.findViewById(R.id.title)).getText().toString());
        card.findViewById(R.id.id_upgrade_button).performClick();
        assertEquals("https://orders.example/?subscriptionPaymentIntentId=pi_42", awaitStartedActivity().getDataString());
    }

    /** The purchase check: a user whose Stripe subscription (payments/stripe/subscription) is active sees Subscription, and the tile opens the subscription screen, not the upgrade, whose card shows the server's plan. */
    @Test
    public void vipTileForSubscriberOpensSubscription() throws Exception {
        backend.answer("GET", REST + "payments/stripe/subscription", "{\"id\":3,\"status\":\"active\",\"subscriptionId\":\"sub_1\",\"plan\":{\"planName\":\"VIP yearly\"}}");
        CenterDashboardDetailsActivity center = openCenter();
        assertEquals(app.getString(R.string.subscription), text(center, R.id.vip_name));

        center.findViewById(R.id.vip).performClick();

        Intent next = awaitStartedActivity();
        assertEquals(SubscriptionActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(center.isFinishing());
        SubscriptionActivity subscription = startedForResult(SubscriptionActivity.class, next, center);
        await(() -> subscription.findViewById(R.id.title) != null
                && "VIP yearly".equals(text(subscription, R.id.title)));
    }

    /**
     * Checkout disabled: the card page takes the plan. A card that isn't valid is not sent; a valid
     * one goes to Stripe (the stand-in declines it) and no subscription is made.
     */
    @Test
    public void cardPaymentIsCheckedAndDeclined() throws Exception {
        backend.answer("GET", REST + "payments/stripe/publickey", "{\"publicKey\":\"pk_test\"}");
        UpgradeOrientationActivity upgrade = openUpgrade("{\"message\":\"disabled\"}");
        planCard(upgrade).findViewById(R.id.id_upgrade_button).performClick();
        settle();
        assertEquals(1, ((ViewPager) upgrade.findViewById(R.id.orientation_pager)).getCurrentItem());
        CardMultilineWidget cardWidget = (CardMultilineWidget) upgrade.findViewById(R.id.card_multiline_widget);
        View pay = upgrade.findViewById(R.id.id_upgrade_button_wrapper);

        pay.performClick();
        assertEquals(app.getString(R.string.card_details_invalid), ShadowToast.getTextOfLatestToast());
        assertTrue(backend.calls("GET", REST + "payments/stripe/publickey").isEmpty());

        typeCard(cardWidget, "4242424242424242", "12/40", "123");
        pay.performClick();
        await(() -> "Your card was declined.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, backend.calls("GET", REST + "payments/stripe/publickey").size());
        assertTrue(backend.calls("POST", REST + "payments/stripe/subscribe").isEmpty());
        assertFalse(upgrade.isFinishing());
    }

    /** A card the payment service tokenizes (a test's token) subscribes with that token: the subscription is kept and the thank-you page closes the screen. */
    @Test
    public void acceptedCardSubscribesAndThanks() throws Exception {
        backend.answer("GET", REST + "payments/stripe/publickey", "{\"publicKey\":\"pk_test\"}")
                .answer("POST", REST + "payments/stripe/subscribe", "{\"id\":9,\"status\":\"active\",\"subscriptionId\":\"sub_9\"}");
        UpgradeOrientationActivity upgrade = openUpgrade("{\"message\":\"disabled\"}");
        planCard(upgrade).findViewById(R.id.id_upgrade_button).performClick();
        settle();
        CardMultilineWidget cardWidget = (CardMultilineWidget) upgrade.findViewById(R.id.card_multiline_widget);
        typeCard(cardWidget, "4242424242424242", "12/40", "123");
        Stripe.setTestToken(new Token("tok_visa"));

        upgrade.findViewById(R.id.id_upgrade_button_wrapper).performClick();

        ViewPager pages = (ViewPager) upgrade.findViewById(R.id.orientation_pager);
        await(() -> pages.getCurrentItem() == 3);
        Backend.Call subscribe = backend.calls("POST", REST + "payments/stripe/subscribe").get(0);
        assertEquals("tok_visa", subscribe.field("token"));
        assertEquals("vip_month", subscribe.field("plan"));
        assertEquals("sub_9", AppPreferences.getStripeSubscription(app).getNote());
        upgrade.findViewById(R.id.id_close_button).performClick();
        assertTrue(upgrade.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(upgrade).getResultCode());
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

    /** Center > VIP tile (the user has no subscription) > UpgradeOrientationActivity with one monthly plan; subscribeintentrequest answers checkout. */
    private UpgradeOrientationActivity openUpgrade(String checkout) throws Exception {
        backend.answer("GET", REST + "stellar/settings", "[{\"id\":1,\"code\":\"TFC\",\"isPrimaryAsset\":true}]")
                .answer("GET", REST + "payments/stripe/subscription/plans",
                        "[{\"planId\":\"vip_month\",\"planName\":\"VIP monthly\",\"interval\":\"month\",\"currency\":\"usd\",\"amount\":499}]")
                .answer("GET", REST + "payments/stripe/subscribeintentrequest", checkout);
        CenterDashboardDetailsActivity center = openCenter();
        assertEquals(app.getString(R.string.subscribe), text(center, R.id.vip_name));

        center.findViewById(R.id.vip).performClick();

        assertTrue(center.isFinishing());
        Intent upgradeIntent = awaitStartedActivity();
        assertEquals(UpgradeOrientationActivity.class.getName(), upgradeIntent.getComponent().getClassName());
        UpgradeOrientationActivity upgrade = startedForResult(UpgradeOrientationActivity.class, upgradeIntent, center);
        await(() -> !backend.calls("GET", REST + "payments/stripe/subscription/plans").isEmpty() && planCard(upgrade) != null);
        return upgrade;
    }

    /**
     * The contests host's stand-in: https on 443 (the app's URL has no port; the hosts file maps the
     * host to loopback) with the certificate in stubs/src/test/resources/tls, which the JVM trusts
     * for the test's duration, as the device trusts the host's real certificate.
     */
    private Backend contestsHost() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(TLS)) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, "changeit".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        System.setProperty("javax.net.ssl.trustStore", TLS);
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        return new Backend().useHttps(tls.getSocketFactory()).start(443);
    }

    @After
    public void forgetContestsCertificate() {
        System.clearProperty("javax.net.ssl.trustStore");
        System.clearProperty("javax.net.ssl.trustStorePassword");
        System.clearProperty("javax.net.ssl.trustStoreType");
    }

    /** The first plan card on the upgrade screen's plans page, once shown. */
    private static View planCard(UpgradeOrientationActivity upgrade) {
        for (Fragment page : upgrade.getSupportFragmentManager().getFragments()) {
            if (!(page instanceof UpgradeOrientationFragmetInitial)) continue;
            for (Fragment card : page.getChildFragmentManager().getFragments()) {
                if (card.getView() != null) return card.getView();
            }
        }
        return null;
    }

    /** Types the card into the payment widget's fields (number, MM/YY, CVC), as a user does. */
    private static void typeCard(ViewGroup cardWidget, String... fields) {
        for (int i = 0; i < fields.length; i++) {
            ((EditText) cardWidget.getChildAt(i)).setText(fields[i]);
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The message of the app's last message dialog (dialog_newtral_layout). */
    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return ((TextView) dialog.findViewById(R.id.message)).getText().toString();
    }

    /** The scanner's result as ShareActivity reads it (request 70). */
    private static Intent scanned(String code) {
        Barcode barcode = new Barcode();
        barcode.rawValue = code;
        return new Intent().putExtra("Barcode", barcode);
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
