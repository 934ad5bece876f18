package cy.axiasoft.android.football.pandahaus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.app.Dialog;

import java.util.List;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.Post;
import stubs.backend.Backend;

import cy.axiasoft.android.r360.core.stellar.Wallet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Jobs J69-J74 (paying merchants, merchant QR codes and BAMBOO send, B2B merchants and tickets,
 * charging a ticket barcode and cashing out, merchant offers, ad campaigns and direct ads) from the
 * start against the backend stand-in, from the Profile tab's entries as a user of one merchant taps
 * them. The B2B screens, which no entry opens, start with the intents VCardFragment builds.
 */
public class MerchantJobsTest extends JobTest {

    /** The main screen the test started. */
    private ShareActivity main;

    /** A merchant as CoreEntityFactory.parseMerchant reads it (companyName is the name shown). */
    static String merchant(long id, String name) {
        return "{\"id\":" + id + ",\"companyName\":\"" + name + "\",\"enabled\":true,\"approved\":true,\"btc\":true,"
                + "\"countryIso2\":\"CY\",\"merchantCrcy\":\"EUR\",\"monthlyLimit\":\"100.00\",\"btbMonthlyLimit\":\"200.00\",\"btbAvailableLimit\":\"150.00\",\"availableLimit\":\"40.00\",\"owner\":{\"id\":" + (100 + id) + ",\"firstName\":\"M\",\"lastName\":\"" + name + "\"}}";
    }

    // ---- J69 pay merchants ----

    /** Profile "spend points" (with the wallet stellar/account answers) > the merchants page lists the active merchants stellar/merchants/active answers. */
    @Test
    public void spendPointsListsActiveMerchants() throws Exception {
        openMerchantList(merchant(21, "Bean Bar"));
        assertEquals("true", backend.calls("GET", REST + "stellar/merchants/active").get(0).param("btc"));
    }


    /** A list row's location button: the pager turns to the merchants map (page 1), which runs up to the maps library (no map loads here). */
    @Test
    public void merchantLocationOpensTheMap() throws Exception {
        PayMerchantActivity pay = openMerchantList(merchant(21, "Bean Bar").replace("{\"id\"", "{\"longitude\":\"33.36\",\"latitude\":\"35.17\",\"id\""));

        row(find(pay.getWindow().getDecorView(), "Bean Bar")).findViewById(R.id.merchant_location).performClick();
        settle();

        assertEquals(1, ((androidx.viewpager.widget.ViewPager) pay.findViewById(R.id.merchant_pager)).getCurrentItem());
    }

    /**
     * A listed merchant's pay button, second option (the TFC rebate / pay-in-TFC choice of PayClickListener's dialog):
     * its pay page (page 2) shows the merchant; paying with no amount entered is refused with an alert.
     */
    @Test
    public void merchantPayOpensItsPayPage() throws Exception {
        PayMerchantActivity pay = openMerchantList(merchant(21, "Bean Bar").replace("{\"id\"", "{\"acceptsRegisterPaymentsTFC\":true,\"id\""));

        row(find(pay.getWindow().getDecorView(), "Bean Bar")).findViewById(R.id.merchant_pay).performClick();
        settle();
        dialogWith(R.id.option_two).findViewById(R.id.option_two).performClick();
        settle();
        assertEquals(2, ((androidx.viewpager.widget.ViewPager) pay.findViewById(R.id.merchant_pager)).getCurrentItem());
        View page = pageOf(pay, cy.axiasoft.android.football.pandahaus.view.fragment.PayMerchantFragment.class).getView();
        assertEquals("Bean Bar", ((TextView) page.findViewById(R.id.merchant_name)).getText().toString());

        page.findViewById(R.id.pay_coins_text).performClick();
        settle();
        assertNotNull(dialogWith(R.id.btnDialog));
        assertTrue(backend.calls("POST", REST + "stellar/transfer").isEmpty());
    }

    /** A merchant without an available limit (no price) is listed on the merchants page. */
    @Test
    public void merchantWithoutAvailableLimitIsListed() throws Exception {
        openMerchantList(merchant(21, "Bean Bar").replace("\"availableLimit\":\"40.00\",", ""));
    }

    private PayMerchantActivity openMerchantList(String merchantJson) throws Exception {
        backend.answer("GET", REST + "stellar/merchants/active", "{\"objects\":[" + merchantJson + "]}");
        PayMerchantActivity pay = tap(profileTab(), R.id.ppi_spend_points, PayMerchantActivity.class);
        await(() -> find(pay.getWindow().getDecorView(), "Bean Bar") != null);
        return pay;
    }

    /** The Bean Bar card on the merchants page's Bamboo tab (the full-pay list, shown first) or on its TFC/tickets tab. */
    private static View card(PayMerchantActivity pay, boolean bambooTab) {
        for (androidx.fragment.app.Fragment tab : pageOf(pay, cy.axiasoft.android.football.pandahaus.view.MerchantsPagerFragment.class).getChildFragmentManager().getFragments()) {
            View name = tab.getArguments() != null && tab.getArguments().containsKey("fullpay") == bambooTab ? find(tab.getView(), "Bean Bar") : null;
            if (name != null) return row(name);
        }
        return null;
    }


    /**
     * A scanned merchant's pay page, then the receipt photo (the camera's result, request 85): the screen closes
     * with "rebate" set, and the upload service it queues uploads the photo (files/upload) and sends it to the
     * merchant's owner (files/ action=send).
     */
    @Test
    public void receiptPhotoIsSentToTheMerchant() throws Exception {
        backend.answer("GET", REST + "stellar/settings", ASSETS).answer("GET", REST + "files/progress/*", "{\"file\":{\"id\":55}}");
        ShareActivity main = startLoggedIn();
        await(cy.axiasoft.android.r360.core.util.CurrencyRates::hasBaseCurrency);
        Post bar = CoreEntityFactory.parseMerchant(new JSONObject(merchant(21, "Bean Bar").replace("\"firstName\":\"M\"", "\"userName\":\"beanbar\",\"firstName\":\"M\"")));
        Intent intent = new Intent(main, PayMerchantActivity.class);
        intent.putExtra(Post.class.getCanonicalName(), bar);
        intent.putExtra(Wallet.class.getCanonicalName(), new Wallet());
        PayMerchantActivity pay = startedForResult(PayMerchantActivity.class, intent, main);
        settle();
        assertEquals(2, ((androidx.viewpager.widget.ViewPager) pay.findViewById(R.id.merchant_pager)).getCurrentItem());

        java.io.File photo = new java.io.File(app.getCacheDir(), "receipt.jpg");
        java.nio.file.Files.write(photo.toPath(), new byte[] {1, 2, 3});
        cy.axiasoft.android.r360.core.model.MediaClip clip = new cy.axiasoft.android.r360.core.model.MediaClip(true, android.net.Uri.fromFile(photo).toString());
        pageOf(pay, cy.axiasoft.android.football.pandahaus.view.fragment.PayMerchantFragment.class).onActivityResult(85, Activity.RESULT_OK, new Intent().putExtra("selectedItem", clip));
        assertTrue(pay.isFinishing());
        assertTrue(shadowOf(pay).getResultIntent().getBooleanExtra("rebate", false));

        // the work the page queued, as it builds it, run by the service
        Intent work = new Intent(pay, cy.axiasoft.android.football.pandahaus.service.MerchantReceiptUploadService.class)
                .putExtra("cy.axiasoft.android.football.pandahaus.service.MerchantReceiptUploadService.GALLERY_ITEM", clip)
                .putExtra("cy.axiasoft.android.football.pandahaus.service.MerchantReceiptUploadService.MERCHANT", bar);
        java.lang.reflect.Method handle = cy.axiasoft.android.football.pandahaus.service.MerchantReceiptUploadService.class.getDeclaredMethod("onHandleWork", Intent.class);
        handle.setAccessible(true);
        handle.invoke(Robolectric.buildService(cy.axiasoft.android.football.pandahaus.service.MerchantReceiptUploadService.class).create().get(), work);
        Backend.Call sent = backend.calls("POST", REST + "files").get(0);
        assertEquals("send", sent.field("action"));
        assertEquals("55", sent.field("fileId"));
        assertEquals("beanbar", sent.field("personUsername"));
    }

    /** Bean Bar, a merchant that takes item bonuses, opened from Home with its bonus offer. */
    private ActivityController<PayMerchantActivity> openItemBonusOffer() throws Exception {
        backend.answer("GET", REST + "stellar/settings", ASSETS);
        ShareActivity main = startLoggedIn();
        await(cy.axiasoft.android.r360.core.util.CurrencyRates::hasBaseCurrency);
        Intent intent = new Intent(main, PayMerchantActivity.class);
        intent.putExtra(Post.class.getCanonicalName(), CoreEntityFactory.parseMerchant(new JSONObject(merchant(21, "Bean Bar")
                .replace("{\"id\"", "{\"acceptsItemBonus\":true,\"id\""))));
        intent.putExtra(Wallet.class.getCanonicalName(), new Wallet());
        intent.putExtra("showItemBonus", true);
        ActivityController<PayMerchantActivity> pay = Robolectric.buildActivity(PayMerchantActivity.class, intent);
        shadowOf(pay.get()).setCallingActivity(main.getComponentName());
        pay.setup();
        settle();
        return pay;
    }

    /** A merchant that takes item bonuses, opened with its bonus offer: the offer, recreated by a rotation, still names the merchant. */
    @Test
    public void rotatedItemBonusOfferStillNamesTheMerchant() throws Exception {
        ActivityController<PayMerchantActivity> pay = openItemBonusOffer();
        assertNotNull(dialogWith(R.id.id_dialog_new_ok));

        pay.recreate();
        settle();
        assertNotNull(find(dialogWith(R.id.id_dialog_new_ok).getWindow().getDecorView(), "Bean Bar gives a bonus in TFC"));
    }

    /** The bonus offer accepted: the fee confirmation that follows, recreated by a rotation, is still shown. */
    @Test
    public void rotatedItemBonusFeeConfirmIsStillShown() throws Exception {
        ActivityController<PayMerchantActivity> pay = openItemBonusOffer();
        dialogWith(R.id.id_dialog_new_ok).findViewById(R.id.id_dialog_new_ok).performClick();
        settle();
        assertNotNull(find(dialogWith(R.id.id_dialog_new_ok).getWindow().getDecorView(), "Item bonus info text warn"));

        pay.recreate();
        settle();
        assertNotNull(find(dialogWith(R.id.id_dialog_new_ok).getWindow().getDecorView(), "Item bonus info text warn"));
    }

    // ---- J70 merchant QR codes ----

    /** A merchant card's long press > "Rebate QR code": the code screen names the merchant (its company name) and labels the code as the rebate code. */
    @Test
    public void rebateQrCodeNamesMerchant() throws Exception {
        PayMerchantActivity pay = openMerchantList(merchant(21, "Bean Bar"));
        card(pay, false).performLongClick();
        settle();
        row(find(dialogWith(R.id.bsRecyclerView).getWindow().getDecorView(), app.getString(R.string.rebate_qr_code))).performClick();
        MerchantQRCodeActivity qr = Robolectric.buildActivity(MerchantQRCodeActivity.class, awaitStartedActivity()).setup().get();

        assertEquals("Bean Bar\n" + app.getString(R.string.rebate_qr_code), ((TextView) qr.findViewById(R.id.merchant_name)).getText().toString());
    }


    /** A Bamboo card's "pay" (enabled by the Bamboo balance cashcredit answers): the cash-payment code screen names the merchant and draws the code; the payment notice closes it with RESULT_OK. */
    @Test
    public void creditPayCodeClosesOnPaymentNotice() throws Exception {
        CreditPayQRCodeActivity qr = tapCard(R.id.merchant_pay, CreditPayQRCodeActivity.class);

        assertEquals("Cash Payment at Bean Bar", ((TextView) qr.findViewById(R.id.merchant_name)).getText().toString());
        await(() -> ((android.widget.ImageView) qr.findViewById(R.id.qr_code)).getDrawable() != null);
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(qr).sendBroadcast(
                new Intent("cy.axiasoft.android.football.pandahaus.service.BARCODE_PAYMENT_RECEIVER").addCategory(Intent.CATEGORY_DEFAULT).putExtra("transactionId", 5L));
        settle();
        assertTrue(qr.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(qr).getResultCode());
    }

    /** A Bamboo card's "bonus pay": the bonus cash-payment code screen names the merchant and draws the code. */
    @Test
    public void bonusCreditPayCodeNamesMerchant() throws Exception {
        BonusCreditPayQRCodeActivity qr = tapCard(R.id.merchant_pay_bonus, BonusCreditPayQRCodeActivity.class);

        assertEquals("Bonus Cash Payment at Bean Bar", ((TextView) qr.findViewById(R.id.merchant_name)).getText().toString());
        await(() -> ((android.widget.ImageView) qr.findViewById(R.id.qr_code)).getDrawable() != null);
    }

    /** "Send BAMBOO": balance from cashcredit, recipient looked up (contacts/user/bob), confirmed, then the preview screen sends 5 to bob (cashcredit/transfer/9). */
    @Test
    public void sendBambooTransfersToRecipient() throws Exception {
        backend.answer("GET", REST + "contacts/user/bob", "{\"id\":9,\"firstName\":\"Bob\",\"lastName\":\"Ray\",\"userName\":\"bob\"}")
                .answer("GET", REST + "account/twoStepAuth", "{\"isTwoStepAuthEnabled\":false}");
        SendBambooActivity send = openSendBamboo();
        assertNotNull(find(send.getWindow().getDecorView(), "30 Bamboo"));

        ((EditText) send.findViewById(R.id.stellar_account_edittext)).setText("bob");
        ((TextView) send.findViewById(R.id.pay_amount_edittext)).setText("5");
        send.findViewById(R.id.pay_coins_wrapper).performClick();
        await(() -> dialogWith(R.id.id_dialog_new_ok) != null);
        dialogWith(R.id.id_dialog_new_ok).findViewById(R.id.id_dialog_new_ok).performClick();
        Intent preview = awaitStartedActivity();
        assertEquals(ConfirmSendBambooActivity.class.getName(), preview.getComponent().getClassName());

        ConfirmSendBambooActivity confirm = startedForResult(ConfirmSendBambooActivity.class, preview, send);
        confirm.findViewById(R.id.send_button).performClick();
        settle();
        dialogWith(R.id.id_dialog_new_ok).findViewById(R.id.id_dialog_new_ok).performClick();
        await(() -> !backend.calls("POST", REST + "cashcredit/transfer/9").isEmpty());
        assertEquals("5", backend.calls("POST", REST + "cashcredit/transfer/9").get(0).field("amount"));
    }

    /** No recipient entered: the screen asks for a username and looks nobody up. */
    @Test
    public void sendBambooWithoutRecipientAsksForOne() throws Exception {
        SendBambooActivity send = openSendBamboo();

        send.findViewById(R.id.pay_coins_wrapper).performClick();
        settle();

        assertNotNull(find(dialogWith(R.id.btnDialog).getWindow().getDecorView(), app.getString(R.string.enter_a_valid_username)));
        assertTrue(backend.calls("GET", REST + "contacts/user/").isEmpty());
    }

    /** The Bamboo tab's "send" (shown to a user with Bamboo sending enabled, as contacts/scope/me answers). */
    private SendBambooActivity openSendBamboo() throws Exception {
        backend.answer("GET", REST + "contacts/scope/me", USER.replace("{", "{\"isBambooSendingEnabled\":true,"));
        SendBambooActivity send = tapCard(R.id.send_bamboo, SendBambooActivity.class);
        await(() -> send.findViewById(R.id.pay_coins_wrapper).isShown() && find(send.getWindow().getDecorView(), "30 Bamboo") != null);
        return send;
    }

    /** On the merchants page's Bamboo tab (selected; a balance of 30 EUR, cashcredit; 15 of Bean Bar's full-pay limit left), taps the shown control of its info row or of Bean Bar's card, and opens the screen it starts. */
    private <T extends Activity> T tapCard(int control, Class<T> type) throws Exception {
        backend.answer("GET", REST + "cashcredit", "{\"amount\":\"30\",\"crcy\":\"eur\"}");
        PayMerchantActivity pay = openMerchantList(merchant(21, "Bean Bar").replace("{\"id\"", "{\"userFullPayLimit\":{\"id\":1,\"spent\":\"20\",\"redeemed\":\"5\"},\"id\""));
        ((com.google.android.material.tabs.TabLayout) pay.findViewById(R.id.tabs)).getTabAt(0).select();
        await(() -> card(pay, true) != null && ((View) card(pay, true).getParent()).findViewById(control).isShown()
                && ((View) card(pay, true).getParent()).findViewById(control).isEnabled());
        shadowOf(app).clearNextStartedActivities();
        ((View) card(pay, true).getParent()).findViewById(control).performClick();
        Intent started = awaitStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        return startedForResult(type, started, pay);
    }

    // ---- J71 B2B merchants ----

    /** Profile "B2B" (an approved, verified merchant of the user's) lists the B2B merchants stellar/btbmerchants/active answers. */
    @Test
    public void b2bListsActiveB2bMerchants() throws Exception {
        backend.answer("GET", REST + "stellar/btbmerchants/active", "{\"objects\":[" + merchant(22, "Dock Supplies") + "]}");
        openB2bList();

        assertEquals("true", backend.calls("GET", REST + "stellar/btbmerchants/active").get(0).param("b2b"));
    }

    /** A B2B merchant the server sends without an available limit (btbAvailableLimit) is listed as sold out: its pay button is off. */
    @Test
    public void b2bMerchantWithoutAvailableLimitIsSoldOut() throws Exception {
        backend.answer("GET", REST + "stellar/btbmerchants/active", "{\"objects\":[" + merchant(22, "Dock Supplies").replace(",\"btbAvailableLimit\":\"150.00\"", "") + "]}");
        BtbPayMerchantActivity btb = openB2bList();

        assertFalse(row(find(btb.getWindow().getDecorView(), "Dock Supplies")).findViewById(R.id.merchant_pay).isEnabled());
    }

    /** A B2B merchant's location button: the pager turns to the B2B merchants map (page 1), which runs up to the maps library. */
    @Test
    public void b2bMerchantLocationOpensTheMap() throws Exception {
        backend.answer("GET", REST + "stellar/btbmerchants/active", "{\"objects\":[" + merchant(22, "Dock Supplies").replace("{\"id\"", "{\"longitude\":\"33.36\",\"latitude\":\"35.17\",\"id\"") + "]}");
        BtbPayMerchantActivity btb = openB2bList();

        row(find(btb.getWindow().getDecorView(), "Dock Supplies")).findViewById(R.id.merchant_location).performClick();
        settle();

        assertEquals(1, ((androidx.viewpager.widget.ViewPager) btb.findViewById(R.id.merchant_pager)).getCurrentItem());
    }

    /** A B2B merchant's pay button: the B2B pay page (page 2) shows the merchant; paying with no amount entered is refused with an alert, sending nothing. */
    @Test
    public void b2bPayOpensItsPayPage() throws Exception {
        backend.answer("GET", REST + "stellar/btbmerchants/active", "{\"objects\":[" + merchant(22, "Dock Supplies") + "]}");
        BtbPayMerchantActivity btb = openB2bList();

        row(find(btb.getWindow().getDecorView(), "Dock Supplies")).findViewById(R.id.merchant_pay).performClick();
        settle();
        assertEquals(2, ((androidx.viewpager.widget.ViewPager) btb.findViewById(R.id.merchant_pager)).getCurrentItem());
        View page = pageOf(btb, cy.axiasoft.android.football.pandahaus.view.fragment.BtbPayMerchantFragment.class).getView();
        assertEquals("Dock Supplies", ((TextView) page.findViewById(R.id.merchant_name)).getText().toString());

        page.findViewById(R.id.pay_coins_text).performClick();
        settle();
        assertNotNull(dialogWith(R.id.btnDialog));
        assertTrue(backend.calls("POST", REST + "stellar/btbpay").isEmpty());
    }

    /**
     * A B2B payment sent: with the EUR/TFC rate (stellar/exchange-rates, rate 2) and a wallet holding TFC and
     * native fees, 12 EUR to Dock Supplies is 6 TFC; confirmed, it goes to stellar/btbpay from the user's
     * merchant, and the processed answer closes the screen with RESULT_OK.
     */
    @Test
    public void b2bPaymentIsSent() throws Exception {
        backend.answer("GET", REST + "stellar/exchange-rates", "[{\"id\":1,\"crcy\":\"EUR\",\"rate\":\"2\",\"asset\":{\"code\":\"TFC\"}}]")
                .answer("GET", REST + "stellar/btbmerchants/active", "{\"objects\":[" + merchant(22, "Dock Supplies").replace("\"firstName\"", "\"userName\":\"dock\",\"firstName\"") + "]}")
                .answer("GET", REST + "account/twoStepAuth", "{\"isTwoStepAuthEnabled\":false}")
                .answer("POST", REST + "stellar/btbpay", "{\"id\":\"tx9\",\"processed\":true,\"success\":true}");
        Wallet wallet = new Wallet();
        wallet.setWalletId("GW1");
        wallet.setEntries(java.util.Arrays.asList(holding("XLM", "native", "10"), holding("TFC", "credit_alphanum4", "50")));
        BtbPayMerchantActivity btb = openB2bList(wallet);
        await(() -> cy.axiasoft.android.r360.core.util.CurrencyRates.findRate("EUR", "TFC", false) != null);

        row(find(btb.getWindow().getDecorView(), "Dock Supplies")).findViewById(R.id.merchant_pay).performClick();
        settle();
        View page = pageOf(btb, cy.axiasoft.android.football.pandahaus.view.fragment.BtbPayMerchantFragment.class).getView();
        ((EditText) page.findViewById(R.id.pay_amount_edittext)).setText("1200");
        page.findViewById(R.id.pay_coins_text).performClick();
        settle();
        dialogWith(R.id.id_dialog_new_ok).findViewById(R.id.id_dialog_new_ok).performClick();
        await(btb::isFinishing);
        Backend.Call call = backend.calls("POST", REST + "stellar/btbpay").get(0);
        assertEquals("6", call.field("amount"));
        assertEquals("TFC", call.field("assetCode"));
        assertEquals("22", call.field("merchantId"));
        assertEquals("21", call.field("senderMerchantId"));
        assertEquals(Activity.RESULT_OK, shadowOf(btb).getResultCode());
    }

    private static cy.axiasoft.android.r360.core.stellar.AssetHolding holding(String code, String type, String balance) {
        cy.axiasoft.android.r360.core.stellar.Asset asset = new cy.axiasoft.android.r360.core.stellar.Asset();
        asset.setCode(code);
        asset.setAssetType(type);
        cy.axiasoft.android.r360.core.stellar.AssetHolding holding = new cy.axiasoft.android.r360.core.stellar.AssetHolding();
        holding.setAsset(asset);
        holding.setAccountId(balance);
        return holding;
    }

    private BtbPayMerchantActivity openB2bList() throws Exception {
        return openB2bList(new Wallet());
    }

    private BtbPayMerchantActivity openB2bList(Wallet wallet) throws Exception {
        ShareActivity main = startLoggedIn();
        Intent intent = new Intent(main, BtbPayMerchantActivity.class);
        intent.putExtra(Wallet.class.getCanonicalName(), wallet);
        intent.putExtra("userMerchant", CoreEntityFactory.parseMerchant(new JSONObject(merchant(21, "Bean Bar"))));
        BtbPayMerchantActivity btb = startedForResult(BtbPayMerchantActivity.class, intent, main);
        await(() -> find(btb.getWindow().getDecorView(), "Dock Supplies") != null);
        return btb;
    }

    /** A B2B merchant's tickets (btbtickets/all): an open ticket is listed by merchant; its "redeem" opens the ticket code, valid at its 50 %. */
    @Test
    public void b2bTicketIsListedAndRedeemedByCode() throws Exception {
        String owner = merchant(21, "Bean Bar"), dock = merchant(22, "Dock Supplies");
        backend.answer("GET", REST + "btbtickets/all", "{\"objects\":[{\"id\":91,\"crcyAlphanum4\":\"EUR\",\"amount\":\"20\",\"usedAmount\":\"5\",\"payAbilityPercent\":50,"
                + "\"expireDate\":\"2099-06-01 12:00:00\",\"merchant\":" + dock + ",\"owner_merchant\":" + owner + "}],\"totalCount\":1}");
        ShareActivity main = startLoggedIn();
        Intent intent = new Intent(main, BtbTicketReservationsActivity.class);
        intent.putExtra(Post.class.getSimpleName(), CoreEntityFactory.parseMerchant(new JSONObject(dock)));
        intent.putExtra("ownerMerchant", CoreEntityFactory.parseMerchant(new JSONObject(owner)));
        BtbTicketReservationsActivity tickets = startedForResult(BtbTicketReservationsActivity.class, intent, main);
        await(() -> find(tickets.getWindow().getDecorView(), "Dock Supplies") != null);
        assertEquals("22", backend.calls("GET", REST + "btbtickets/all").get(0).param("merchantId"));

        row(find(tickets.getWindow().getDecorView(), "Dock Supplies")).findViewById(R.id.redeem).performClick();
        Intent redeem = awaitStartedActivity();
        assertEquals(BtbTicketQRCodeActivity.class.getName(), redeem.getComponent().getClassName());
        BtbTicketQRCodeActivity code = Robolectric.buildActivity(BtbTicketQRCodeActivity.class, redeem).setup().get();
        await(() -> ((android.widget.ImageView) code.findViewById(R.id.qr_code)).getDrawable() != null);
        assertTrue(((TextView) code.findViewById(R.id.merchant_name)).getText().toString().endsWith(" at 50.0%"));
    }

    // ---- J72 cash out ----

    /** Profile "cash out": the merchant's EUR sales (stellar/merchants/myBalanceNew) allow a cash-out of 20, confirmed, sent as merchantCashOutNew. */
    @Test
    public void cashOutSendsAmountInBalanceCurrency() throws Exception {
        CashOutActivity cash = openCashOut();

        ((EditText) cash.findViewById(R.id.cahout_amount)).setText("20");
        cash.findViewById(R.id.cashout_button).performClick();
        settle();
        dialogWith(R.id.id_dialog_new_ok).findViewById(R.id.id_dialog_new_ok).performClick();
        await(() -> !backend.calls("POST", REST + "stellar/merchant/21").isEmpty());
        Backend.Call call = backend.calls("POST", REST + "stellar/merchant/21").get(0);
        assertEquals("merchantCashOutNew", call.field("action"));
        assertEquals("20.00", call.field("crcyTotalAmount"));
        assertEquals("EUR", call.field("crcy"));
    }

    /** More than the balance is refused with the screen's alert, sending nothing. */
    @Test
    public void cashOutAboveBalanceIsRefused() throws Exception {
        CashOutActivity cash = openCashOut();

        ((EditText) cash.findViewById(R.id.cahout_amount)).setText("80");
        cash.findViewById(R.id.cashout_button).performClick();
        settle();

        assertNotNull(find(dialogWith(R.id.btnDialog).getWindow().getDecorView(), "You don't have enough balance"));
        assertTrue(backend.calls("POST", REST + "stellar/merchant/21").isEmpty());
    }

    /** Profile > Ad Center > "cash out" for the approved, enabled Bean Bar. */
    private CashOutActivity openCashOut() throws Exception {
        CashOutActivity cash = tap(adCenter(), R.id.cashout, CashOutActivity.class);
        await(() -> cash.findViewById(R.id.cashout_button).isEnabled());
        return cash;
    }


    /**
     * Ad Center > the merchant card's scan: the scanned ticket barcode names the merchant (stellar/merchant/0
     * acquireQRMerchant), who charges 12.50, confirmed, sent as barcodePayment; the processed answer closes the
     * screen, and the Profile tab shows what was paid (the answer's amount in its currency).
     */
    @Test
    public void barcodeChargeIsSent() throws Exception {
        backend.answer("GET", REST + "stellar/settings", ASSETS).answer("POST", REST + "stellar/merchant/0", merchant(21, "Bean Bar"));
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        View list = adCenter();
        shadowOf(app).clearNextStartedActivities();
        list.findViewById(R.id.merchant_scan_wrapper).performClick();
        Intent scan = awaitStartedActivity();
        com.google.android.gms.vision.barcode.Barcode barcode = new com.google.android.gms.vision.barcode.Barcode();
        barcode.rawValue = "TB-991";
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("Barcode", barcode));
        Intent started = awaitStartedActivity();
        BarcodePaymentActivity charge = startedForResult(BarcodePaymentActivity.class, started, main);
        assertEquals("acquireQRMerchant", backend.calls("POST", REST + "stellar/merchant/0").get(0).field("action"));
        backend.answer("POST", REST + "stellar/merchant/0", "{\"id\":\"tx7\",\"amount\":\"12.5\",\"originalCrcyCode\":\"EUR\",\"merchant\":" + merchant(21, "Bean Bar") + ",\"processed\":true,\"success\":true}");

        ((EditText) charge.findViewById(R.id.pay_amount_edittext)).setText("1250");
        charge.findViewById(R.id.proceed).performClick();
        settle();
        dialogWith(R.id.id_dialog_new_ok).findViewById(R.id.id_dialog_new_ok).performClick();
        await(charge::isFinishing);
        Backend.Call call = backend.calls("POST", REST + "stellar/merchant/0").get(1);
        assertEquals("barcodePayment", call.field("action"));
        assertEquals("TB-991", call.field("ticketBarcode"));
        shadowOf(main).receiveResult(started, shadowOf(charge).getResultCode(), shadowOf(charge).getResultIntent());
        settle();
        assertNotNull(find(dialogWith(R.id.btnDialog).getWindow().getDecorView(), "12.50 EUR"));
    }

    /** On the Profile tab, a payment notice (transactionId) opens the receipt of the transfer stellar/transfer/internal answers: paid, by whom, where and how much. */
    @Test
    public void receiptShowsThePayment() throws Exception {
        backend.answer("GET", REST + "stellar/transfer/internal/tx7", "{\"id\":\"tx7\",\"amount\":\"12.5\",\"processed\":true,\"success\":true,"
                + "\"sourceAccountPerson\":{\"id\":7,\"userName\":\"ann\"},\"merchant\":" + merchant(21, "Bean Bar") + ",\"originalCrcyCode\":\"EUR\",\"originalCrcyAmt\":\"12.50\",\"created\":\"2026-12-14 10:00:00\"}");
        MerchantReceiptActivity receipt = paymentNotice("tx7", null, MerchantReceiptActivity.class);

        View shown = receipt.getWindow().getDecorView();
        assertNotNull(find(shown, "Bean Bar"));
        assertNotNull(find(shown, "PAID"));
        assertNotNull(find(shown, "@ann"));
        assertNotNull(find(shown, "12.5"));
        assertNotNull(find(shown, "EUR 12.50"));
    }

    /** A receipt recreated by a rotation still shows the payment. */
    @Test
    public void rotatedReceiptStillShowsThePayment() throws Exception {
        backend.answer("GET", REST + "stellar/transfer/internal/tx7", "{\"id\":\"tx7\",\"amount\":\"12.5\",\"processed\":true,\"success\":true,"
                + "\"sourceAccountPerson\":{\"id\":7,\"userName\":\"ann\"},\"merchant\":" + merchant(21, "Bean Bar") + ",\"originalCrcyCode\":\"EUR\",\"originalCrcyAmt\":\"12.50\",\"created\":\"2026-12-14 10:00:00\"}");
        Intent opened = paymentNotice("tx7", null, MerchantReceiptActivity.class).getIntent();
        ActivityController<MerchantReceiptActivity> receipt = Robolectric.buildActivity(MerchantReceiptActivity.class, opened).setup();

        receipt.recreate();
        assertFalse(receipt.get().isFinishing());
        assertNotNull(find(receipt.get().getWindow().getDecorView(), "Bean Bar"));
    }

    /** A part-payment notice (with the bill's full amount): the receipt shows 12.35 EUR paid of a 20 EUR bill, 7.65 owed. */
    @Test
    public void partPaymentReceiptShowsWhatIsOwed() throws Exception {
        backend.answer("GET", REST + "stellar/transfer/internal/tx8", "{\"id\":\"tx8\",\"amount\":\"1235\","
                + "\"merchant\":" + merchant(21, "Bean Bar") + ",\"originalCrcyCode\":\"EUR\",\"originalCrcyAmt\":\"12.35\"}");
        SimpleMerchantReceiptActivity receipt = paymentNotice("tx8", "20", SimpleMerchantReceiptActivity.class);

        assertNotNull(find(receipt.getWindow().getDecorView(), "Paid 12.35 EUR of bill 20 EUR"));
        assertNotNull(find(receipt.getWindow().getDecorView(), "Owed 7.65 EUR"));
    }

    /** The payment notice as the push service broadcasts it, received by the Profile tab; the receipt screen it opens. */
    private <T extends Activity> T paymentNotice(String transactionId, String fullBill, Class<T> type) throws Exception {
        profileTab();
        shadowOf(app).clearNextStartedActivities();
        Intent notice = new Intent("cy.axiasoft.android.football.pandahaus.service.BARCODE_PAYMENT_RECEIVER").addCategory(Intent.CATEGORY_DEFAULT).putExtra("transactionId", transactionId);
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(app).sendBroadcast(fullBill == null ? notice : notice.putExtra("fullBillAmountString", fullBill));
        Intent started = awaitStartedActivity();
        assertNotNull(started);
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    /** A receipt whose transaction is no longer cached closes at once. */
    @Test
    public void receiptWithoutTransactionCloses() throws Exception {
        ShareActivity main = startLoggedIn();
        Intent intent = new Intent(main, MerchantReceiptActivity.class).putExtra("saveKey", "Transaction_404");
        assertTrue(Robolectric.buildActivity(MerchantReceiptActivity.class, intent).setup().get().isFinishing());
    }

    // ---- J73 merchant offers ----

    /** Profile merchant offer card "create promo": a 10 % promotion for the merchant is saved to stellar/merchant-promo/{id}. */
    @Test
    public void promotionIsSavedForMerchant() throws Exception {
        MerchantPromotionActivity promo = openPromotion();
        assertEquals("Bean Bar", ((TextView) promo.findViewById(R.id.promotion_title)).getText().toString());

        ((EditText) promo.findViewById(R.id.percent)).setText("10");
        promo.findViewById(R.id.add_promotion).performClick();
        await(promo::isFinishing);
        Backend.Call call = backend.calls("POST", REST + "stellar/merchant-promo/21").get(0);
        assertEquals("save", call.field("action"));
        assertEquals("10", call.field("percent"));
        assertEquals(Activity.RESULT_OK, shadowOf(promo).getResultCode());
    }

    /** No discount entered: the screen asks for one and sends nothing. */
    @Test
    public void promotionWithoutPercentAsksForIt() throws Exception {
        MerchantPromotionActivity promo = openPromotion();

        promo.findViewById(R.id.add_promotion).performClick();
        settle();

        assertNotNull(find(dialogWith(R.id.btnDialog).getWindow().getDecorView(), "Please specify discount %"));
        assertTrue(backend.calls("POST", REST + "stellar/merchant-promo/21").isEmpty());
    }

    /** Ad Center > the merchant card's promotion row, for the approved, enabled Bean Bar. */
    private MerchantPromotionActivity openPromotion() throws Exception {
        return tap(adCenter(), R.id.merchant_current_promotion, MerchantPromotionActivity.class);
    }


    /** The merchant card's "tickets out": the merchant's pending tickets (stellar/merchants/ticketReservations for merchant 21) are listed with the holder. */
    @Test
    public void pendingTicketsOfMerchantAreListed() throws Exception {
        backend.answer("GET", REST + "stellar/merchants/ticketReservations", "{\"objects\":[{\"id\":81,\"crcyAlphanum4\":\"EUR\",\"amount\":\"12.5\",\"usedAmount\":\"12.5\",\"expireDate\":\"2026-12-20 14:30:00\","
                + "\"owner\":{\"id\":9,\"userName\":\"bob\"},\"merchant\":" + merchant(21, "Bean Bar") + "}],\"totalCount\":1}");
        MerchantTicketReservationsActivity tickets = tap(adCenter(), R.id.tickets_out, MerchantTicketReservationsActivity.class);

        await(() -> find(tickets.getWindow().getDecorView(), "@bob") != null);
        assertNotNull(find(tickets.getWindow().getDecorView(), "at Bean Bar"));
        assertEquals("21", backend.calls("GET", REST + "stellar/merchants/ticketReservations").get(0).param("merchantId"));
    }

    /** A pending ticket whose holder is unknown (no owner): its row is listed by merchant, without a holder name. */
    @Test
    public void pendingTicketWithoutHolderIsListed() throws Exception {
        backend.answer("GET", REST + "stellar/merchants/ticketReservations", "{\"objects\":[{\"id\":81,\"crcyAlphanum4\":\"EUR\",\"amount\":\"12.5\",\"usedAmount\":\"12.5\",\"expireDate\":\"2026-12-20 14:30:00\","
                + "\"merchant\":" + merchant(21, "Bean Bar") + "}],\"totalCount\":1}");
        MerchantTicketReservationsActivity tickets = tap(adCenter(), R.id.tickets_out, MerchantTicketReservationsActivity.class);

        await(() -> find(tickets.getWindow().getDecorView(), "at Bean Bar") != null);
    }

    /** A user of two merchants: the card shows "All Merchant Locations"; its arrow opens the picker, and the merchant tapped there is shown, with its sales (myBalanceNew for merchant 22). */
    @Test
    public void merchantPickerShowsTheTappedMerchant() throws Exception {
        mine = merchant(21, "Bean Bar") + "," + merchant(22, "Dock Supplies");
        View list = adCenter("All Merchant Locations");
        list.findViewById(R.id.merchant_dropdown_arrow).performClick();
        settle();

        View picker = dialogWith(R.id.follow_recycler_view).getWindow().getDecorView();
        assertNotNull(find(picker, "All Merchant Locations"));
        row(find(picker, "Dock Supplies")).performClick();
        await(() -> { PeopleRoomsJobsTest.layOut(list); return find(list, "Dock Supplies") != null; });
        assertTrue(backend.calls("GET", REST + "stellar/merchants/myBalanceNew").stream().anyMatch(call -> "22".equals(call.param("merchantId"))));
    }

    // ---- J74 ad campaigns ----

    /** Ad Center > "display ads": the screen loads the user's campaigns (ads/campaigns/my) as it opens. */
    @Test
    public void displayAdsListsCampaigns() throws Exception {
        backend.answer("GET", REST + "ads/campaigns/my", "{\"objects\":[{\"id\":61,\"name\":\"Summer Kit\",\"status\":\"started\"}],\"totalCount\":1}")
                .answer("GET", REST + "ads/allcampaignreport", "{\"report\":[]}");
        AdCampaignListActivity ads = tap(adCenter(), R.id.display_ads, AdCampaignListActivity.class);

        await(() -> find(ads.getWindow().getDecorView(), "Summer Kit") != null);
        assertEquals("true", backend.calls("GET", REST + "ads/campaigns/my").get(0).param("showClickViewStats"));
    }


    /** Ad Center > "direct ads" for the approved, enabled Bean Bar: the merchant's gift packs (intranet/giftpack/ads/merchant) are listed after the add row, whose button opens the gift-pack screen for the merchant. */
    @Test
    public void directAdsListsGiftPacksAndOpensAttach() throws Exception {
        backend.answer("GET", REST + "intranet/giftpack/ads/merchant", "{\"objects\":[{\"id\":71,\"content\":\"Free coffee\",\"reachEstimate\":40}],\"totalCount\":1}");
        DirectAdsListActivity ads = tap(adCenter(), R.id.direct_ads, DirectAdsListActivity.class);

        await(() -> find(ads.getWindow().getDecorView(), "Free coffee") != null);
        assertTrue(!ads.isFinishing());
        ads.findViewById(R.id.help).performClick();
        Intent attach = awaitStartedActivity();
        assertEquals(AttachGiftPackActivity.class.getName(), attach.getComponent().getClassName());
        assertEquals(Long.valueOf(21), ((Post) attach.getSerializableExtra("merchant")).getId());
    }


    /** The gift-pack screen (as direct ads' add row opens it) once the ad groups (intranet/adgroups) are in: sending with no group picked asks for one and sends nothing. */
    @Test
    public void giftPackWithoutGroupAsksForOne() throws Exception {
        backend.answer("GET", REST + "stellar/settings", ASSETS).answer("GET", REST + "intranet/adgroups", "[]");
        DirectAdsListActivity ads = tap(adCenter(), R.id.direct_ads, DirectAdsListActivity.class);
        await(cy.axiasoft.android.r360.core.util.CurrencyRates::hasBaseCurrency);
        ads.findViewById(R.id.help).performClick();
        AttachGiftPackActivity attach = startedForResult(AttachGiftPackActivity.class, awaitStartedActivity(), ads);
        await(() -> attach.findViewById(R.id.attach_gift_pack).isEnabled());

        attach.findViewById(R.id.attach_gift_pack).performClick();
        settle();
        assertNotNull(find(dialogWith(R.id.btnDialog).getWindow().getDecorView(), "Please select a group"));
        assertTrue(backend.calls().stream().noneMatch(call -> call.path.startsWith(REST + "intranet/adgroups/")));
    }

    /** The merchants the user owns, as stellar/merchants/my lists them. */
    private String mine = merchant(21, "Bean Bar");

    /** Main screen > Profile tab of the owner of the merchants `mine` with a wallet (stellar/account): the tab's list once its header shows the Ad Center entry, which only merchants' owners get. */
    private View profileTab() throws Exception {
        backend.answer("GET", REST + "stellar/merchants/my", "{\"objects\":[" + mine + "]}").answer("GET", REST + "stellar/account", "{\"accountId\":\"GW1\"}")
                .answer("GET", REST + "extended/contacts", USER);
        main = startLoggedIn();
        main.findViewById(R.id.tab_settings_wrapper).performClick();
        View list = main.findViewById(R.id.id_profile_list_view);
        await(() -> { PeopleRoomsJobsTest.layOut(list); return find(list, "Ann Lee") != null && list.findViewById(R.id.id_adcenter).isShown(); });
        return list;
    }

    /** Profile tab > Ad Center: the list once the merchant card (with the sales stellar/merchants/myBalanceNew answers) shows this name. */
    private View adCenter(String shown) throws Exception {
        backend.answer("GET", REST + "stellar/merchants/myBalanceNew", "{\"allTimeSales\":[{\"crcy\":\"EUR\",\"value\":50}],\"ticketStats\":{\"ticketCount\":\"1\",\"awaitingRedemption\":\"12.5\"}}")
                .answer("GET", REST + "stellar/merchant-txs", "{\"objects\":[]}");
        View list = profileTab();
        list.findViewById(R.id.id_adcenter).performClick();
        await(() -> { PeopleRoomsJobsTest.layOut(list); return find(list, shown) != null; });
        return list;
    }

    private View adCenter() throws Exception {
        return adCenter("Bean Bar");
    }

    /** Taps the entry in the Profile tab's list and opens the screen it starts (for a result, as the tab starts them). */
    private <T extends Activity> T tap(View list, int entry, Class<T> type) throws Exception {
        shadowOf(app).clearNextStartedActivities();
        list.findViewById(entry).performClick();
        Intent started = awaitStartedActivity();
        assertNotNull(started);
        assertEquals(type.getName(), started.getComponent().getClassName());
        return startedForResult(type, started, main);
    }

    /** The assets stellar/settings answers (AssetSyncTask): EUR is the base currency, which the pay screens need. */
    static final String ASSETS = "[{\"id\":1,\"code\":\"EUR\",\"isPrimaryAsset\":true,\"pointsPerAsset\":\"100\"}]";

    /** The pager page (fragment) of this type. */
    static androidx.fragment.app.Fragment pageOf(androidx.fragment.app.FragmentActivity screen, Class<?> type) {
        for (androidx.fragment.app.Fragment page : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(page)) return page;
        }
        return null;
    }

    /** The list row (RecyclerView child) that holds this view. */
    static View row(View view) {
        while (!(view.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) view = (View) view.getParent();
        return view;
    }

    private static Dialog dialogWith(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) return shown.get(i);
        }
        return null;
    }

    static <T extends Activity> T startedForResult(Class<T> type, Intent intent, Activity caller) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        shadowOf(controller.get()).setCallingActivity(caller.getComponentName());
        return controller.setup().get();
    }

    /** The shown view (or its descendant) whose text is this. */
    static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A B2B pay page with the rate and a funded wallet: paying with no amount entered is refused with an alert, asking no confirmation and sending nothing. */
    @Test
    public void b2bPayWithNoAmountIsRefused() throws Exception {
        backend.answer("GET", REST + "stellar/exchange-rates", "[{\"id\":1,\"crcy\":\"EUR\",\"rate\":\"2\",\"asset\":{\"code\":\"TFC\"}}]")
                .answer("GET", REST + "stellar/btbmerchants/active", "{\"objects\":[" + merchant(22, "Dock Supplies").replace("\"firstName\"", "\"userName\":\"dock\",\"firstName\"") + "]}");
        Wallet wallet = new Wallet();
        wallet.setWalletId("GW1");
        wallet.setEntries(java.util.Arrays.asList(holding("XLM", "native", "10"), holding("TFC", "credit_alphanum4", "50")));
        BtbPayMerchantActivity btb = openB2bList(wallet);
        await(() -> cy.axiasoft.android.r360.core.util.CurrencyRates.findRate("EUR", "TFC", false) != null);

        row(find(btb.getWindow().getDecorView(), "Dock Supplies")).findViewById(R.id.merchant_pay).performClick();
        settle();
        pageOf(btb, cy.axiasoft.android.football.pandahaus.view.fragment.BtbPayMerchantFragment.class).getView().findViewById(R.id.pay_coins_text).performClick();
        settle();
        assertNotNull(dialogWith(R.id.btnDialog));
        assertEquals(null, dialogWith(R.id.id_dialog_new_ok));
        assertTrue(backend.calls("POST", REST + "stellar/btbpay").isEmpty());
    }

    /**
     * A scanned merchant without an owner (so without a contact) but with its Stellar account: 12 EUR entered
     * on its pay page (6 TFC at the EUR/TFC rate 2) passes the checks and is offered for confirmation, naming
     * the merchant, as for any merchant.
     */
    @Test
    public void merchantWithoutOwnerIsOfferedForPayment() throws Exception {
        backend.answer("GET", REST + "stellar/settings", ASSETS)
                .answer("GET", REST + "stellar/exchange-rates", "[{\"id\":1,\"crcy\":\"EUR\",\"rate\":\"2\",\"asset\":{\"code\":\"TFC\"}}]");
        ShareActivity main = startLoggedIn();
        await(() -> cy.axiasoft.android.r360.core.util.CurrencyRates.hasBaseCurrency()
                && cy.axiasoft.android.r360.core.util.CurrencyRates.findRate("EUR", "TFC", false) != null);
        Post bar = CoreEntityFactory.parseMerchant(new JSONObject(merchant(21, "Bean Bar")
                .replaceAll(",\"owner\":\\{[^}]*\\}", "").replace("{\"id\"", "{\"stellarAccountId\":\"GBAR\",\"id\"")));
        assertEquals(null, bar.getContact());
        Wallet wallet = new Wallet();
        wallet.setWalletId("GW1");
        wallet.setEntries(java.util.Arrays.asList(holding("XLM", "native", "10"), holding("TFC", "credit_alphanum4", "50")));
        Intent intent = new Intent(main, PayMerchantActivity.class);
        intent.putExtra(Post.class.getCanonicalName(), bar);
        intent.putExtra(Wallet.class.getCanonicalName(), wallet);
        PayMerchantActivity pay = startedForResult(PayMerchantActivity.class, intent, main);
        settle();
        View page = pageOf(pay, cy.axiasoft.android.football.pandahaus.view.fragment.PayMerchantFragment.class).getView();

        ((EditText) page.findViewById(R.id.pay_amount_edittext)).setText("1200");
        page.findViewById(R.id.pay_coins_text).performClick();
        settle();

        Dialog confirm = dialogWith(R.id.id_dialog_new_ok);
        assertNotNull(confirm);
        String message = ((TextView) confirm.findViewById(R.id.id_dialog_new_message)).getText().toString();
        assertTrue(message, message.contains("Bean Bar") && message.contains("6 TFC"));
    }

    /**
     * With the payment PIN on, a payment on a merchant's pay page asks for the PIN; once it is given, the
     * payment is offered for confirmation. Cancelled there, the next payment asks for the PIN again.
     */
    @Test
    public void eachMerchantPaymentAsksForThePin() throws Exception {
        backend.answer("GET", REST + "stellar/settings", ASSETS)
                .answer("GET", REST + "stellar/exchange-rates", "[{\"id\":1,\"crcy\":\"EUR\",\"rate\":\"2\",\"asset\":{\"code\":\"TFC\"}}]");
        ShareActivity main = startLoggedIn();
        await(() -> cy.axiasoft.android.r360.core.util.CurrencyRates.hasBaseCurrency()
                && cy.axiasoft.android.r360.core.util.CurrencyRates.findRate("EUR", "TFC", false) != null);
        cy.axiasoft.android.football.pandahaus.model.AppPreferences.saveUnlockPin(app,
                cy.axiasoft.android.football.pandahaus.model.AppPreferences.getCurrentUserFromContext(app), "2468");
        cy.axiasoft.android.football.pandahaus.model.AppPreferences.saveUserBoolean(app, PinActivity.ENABLED_PAYMENT_PIN_KEY, true);
        Wallet wallet = new Wallet();
        wallet.setWalletId("GW1");
        wallet.setEntries(java.util.Arrays.asList(holding("XLM", "native", "10"), holding("TFC", "credit_alphanum4", "50")));
        Intent intent = new Intent(main, PayMerchantActivity.class);
        intent.putExtra(Post.class.getCanonicalName(), CoreEntityFactory.parseMerchant(new JSONObject(merchant(21, "Bean Bar")
                .replace("{\"id\"", "{\"stellarAccountId\":\"GBAR\",\"id\""))));
        intent.putExtra(Wallet.class.getCanonicalName(), wallet);
        PayMerchantActivity pay = startedForResult(PayMerchantActivity.class, intent, main);
        settle();
        View page = pageOf(pay, cy.axiasoft.android.football.pandahaus.view.fragment.PayMerchantFragment.class).getView();
        ((EditText) page.findViewById(R.id.pay_amount_edittext)).setText("1200");
        shadowOf(app).clearNextStartedActivities();

        page.findViewById(R.id.pay_coins_text).performClick();
        Intent pin = awaitStartedActivity();
        assertEquals(PinActivity.class.getName(), pin.getComponent().getClassName());
        shadowOf(pay).receiveResult(pin, Activity.RESULT_OK, new Intent());
        settle();
        dialogWith(R.id.id_dialog_new_cancel).findViewById(R.id.id_dialog_new_cancel).performClick();
        settle();

        page.findViewById(R.id.pay_coins_text).performClick();
        settle();
        Intent again = shadowOf(app).getNextStartedActivity();
        assertNotNull("the second payment asks for the PIN", again);
        assertEquals(PinActivity.class.getName(), again.getComponent().getClassName());
        assertTrue(backend.calls("POST", REST + "stellar/transfer").isEmpty());
    }
}
