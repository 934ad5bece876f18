package cy.axiasoft.android.football.pandahaus;

import static org.junit.Assert.assertEquals;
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
 * start against the backend stand-in. The screens are opened with the intents the profile entries
 * (VCardFragment.itemClickData) build, for a result, as the profile screen starts them.
 */
public class MerchantJobsTest extends JobTest {

    /** A merchant as CoreEntityFactory.parseMerchant reads it (companyName is the name shown). */
    static String merchant(long id, String name) {
        return "{\"id\":" + id + ",\"companyName\":\"" + name + "\",\"enabled\":true,\"approved\":true,\"btc\":true,"
                + "\"countryIso2\":\"CY\",\"merchantCrcy\":\"EUR\",\"monthlyLimit\":\"100.00\",\"btbMonthlyLimit\":\"200.00\",\"btbAvailableLimit\":\"150.00\",\"availableLimit\":\"40.00\",\"owner\":{\"id\":" + (100 + id) + ",\"firstName\":\"M\",\"lastName\":\"" + name + "\"}}";
    }

    // ---- J69 pay merchants ----

    /** Profile "spend points" > the merchants page lists the active merchants stellar/merchants/active answers. */
    @Test
    public void spendPointsListsActiveMerchants() throws Exception {
        backend.answer("GET", REST + "stellar/merchants/active", "{\"objects\":[" + merchant(21, "Bean Bar") + "]}");
        ShareActivity main = startLoggedIn();
        Intent intent = new Intent(main, PayMerchantActivity.class);
        intent.putExtra(Wallet.class.getCanonicalName(), new Wallet());
        PayMerchantActivity pay = startedForResult(PayMerchantActivity.class, intent, main);

        await(() -> find(pay.getWindow().getDecorView(), "Bean Bar") != null);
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

    private PayMerchantActivity openMerchantList(String merchantJson) throws Exception {
        backend.answer("GET", REST + "stellar/merchants/active", "{\"objects\":[" + merchantJson + "]}");
        ShareActivity main = startLoggedIn();
        Intent intent = new Intent(main, PayMerchantActivity.class);
        intent.putExtra(Wallet.class.getCanonicalName(), new Wallet());
        PayMerchantActivity pay = startedForResult(PayMerchantActivity.class, intent, main);
        await(() -> find(pay.getWindow().getDecorView(), "Bean Bar") != null);
        return pay;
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

    // ---- J70 merchant QR codes ----

    /** A merchant row's "rebate QR code" action: the code screen labels the code it draws as the rebate code. */
    @Test
    public void rebateQrCodeNamesMerchant() throws Exception {
        ShareActivity main = startLoggedIn();
        Intent intent = new Intent(main, MerchantQRCodeActivity.class);
        intent.putExtra(Post.class.getSimpleName(), CoreEntityFactory.parseMerchant(new JSONObject(merchant(21, "Bean Bar"))));
        intent.putExtra("forRebate", true);
        MerchantQRCodeActivity qr = Robolectric.buildActivity(MerchantQRCodeActivity.class, intent).setup().get();

        assertTrue(((TextView) qr.findViewById(R.id.merchant_name)).getText().toString().endsWith("\n" + app.getString(R.string.rebate_qr_code)));
    }


    /** A merchant row's "pay" action: the cash-payment code screen names the merchant and draws the code; the payment notice closes it with RESULT_OK. */
    @Test
    public void creditPayCodeClosesOnPaymentNotice() throws Exception {
        ShareActivity main = startLoggedIn();
        Intent intent = new Intent(main, CreditPayQRCodeActivity.class);
        intent.putExtra(Post.class.getSimpleName(), CoreEntityFactory.parseMerchant(new JSONObject(merchant(21, "Bean Bar"))));
        CreditPayQRCodeActivity qr = startedForResult(CreditPayQRCodeActivity.class, intent, main);

        assertEquals("Cash Payment at Bean Bar", ((TextView) qr.findViewById(R.id.merchant_name)).getText().toString());
        await(() -> ((android.widget.ImageView) qr.findViewById(R.id.qr_code)).getDrawable() != null);
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(qr).sendBroadcast(
                new Intent("cy.axiasoft.android.football.pandahaus.service.BARCODE_PAYMENT_RECEIVER").addCategory(Intent.CATEGORY_DEFAULT).putExtra("transactionId", 5L));
        settle();
        assertTrue(qr.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(qr).getResultCode());
    }

    /** The "bonus pay" action: the bonus cash-payment code screen names the merchant and draws the code. */
    @Test
    public void bonusCreditPayCodeNamesMerchant() throws Exception {
        ShareActivity main = startLoggedIn();
        Intent intent = new Intent(main, BonusCreditPayQRCodeActivity.class);
        intent.putExtra(Post.class.getSimpleName(), CoreEntityFactory.parseMerchant(new JSONObject(merchant(21, "Bean Bar"))));
        BonusCreditPayQRCodeActivity qr = startedForResult(BonusCreditPayQRCodeActivity.class, intent, main);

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

    private SendBambooActivity openSendBamboo() throws Exception {
        backend.answer("GET", REST + "cashcredit", "{\"amount\":\"30\",\"crcy\":\"eur\"}");
        ShareActivity main = startLoggedIn();
        Intent intent = new Intent(main, SendBambooActivity.class);
        intent.putExtra("selectedAsset", "Bamboo");
        SendBambooActivity send = startedForResult(SendBambooActivity.class, intent, main);
        await(() -> send.findViewById(R.id.pay_coins_wrapper).isShown() && find(send.getWindow().getDecorView(), "30 Bamboo") != null);
        return send;
    }

    // ---- J71 B2B merchants ----

    /** Profile "B2B" (an approved, verified merchant of the user's) lists the B2B merchants stellar/btbmerchants/active answers. */
    @Test
    public void b2bListsActiveB2bMerchants() throws Exception {
        backend.answer("GET", REST + "stellar/btbmerchants/active", "{\"objects\":[" + merchant(22, "Dock Supplies") + "]}");
        openB2bList();

        assertEquals("true", backend.calls("GET", REST + "stellar/btbmerchants/active").get(0).param("b2b"));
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

    private CashOutActivity openCashOut() throws Exception {
        backend.answer("GET", REST + "stellar/merchants/myBalanceNew", "{\"allTimeSales\":[{\"crcy\":\"EUR\",\"value\":50}]}");
        ShareActivity main = startLoggedIn();
        Intent intent = new Intent(main, CashOutActivity.class);
        intent.putExtra(Wallet.class.getCanonicalName(), new Wallet());
        intent.putExtra("userMerchant", CoreEntityFactory.parseMerchant(new JSONObject(merchant(21, "Bean Bar"))));
        CashOutActivity cash = startedForResult(CashOutActivity.class, intent, main);
        await(() -> cash.findViewById(R.id.cashout_button).isEnabled());
        return cash;
    }


    /** A scanned ticket barcode: the merchant charges 12.50, confirmed, sent as barcodePayment (stellar/merchant/0); the processed answer closes the screen with it. */
    @Test
    public void barcodeChargeIsSent() throws Exception {
        backend.answer("GET", REST + "stellar/settings", ASSETS)
                .answer("POST", REST + "stellar/merchant/0", "{\"id\":\"tx7\",\"processed\":true,\"success\":true}");
        ShareActivity main = startLoggedIn();
        await(cy.axiasoft.android.r360.core.util.CurrencyRates::hasBaseCurrency);
        Intent intent = new Intent(main, BarcodePaymentActivity.class);
        intent.putExtra(Post.class.getSimpleName(), CoreEntityFactory.parseMerchant(new JSONObject(merchant(21, "Bean Bar"))));
        intent.putExtra("ticketBarcode", "TB-991");
        BarcodePaymentActivity charge = startedForResult(BarcodePaymentActivity.class, intent, main);

        ((EditText) charge.findViewById(R.id.pay_amount_edittext)).setText("1250");
        charge.findViewById(R.id.proceed).performClick();
        settle();
        dialogWith(R.id.id_dialog_new_ok).findViewById(R.id.id_dialog_new_ok).performClick();
        await(charge::isFinishing);
        Backend.Call call = backend.calls("POST", REST + "stellar/merchant/0").get(0);
        assertEquals("barcodePayment", call.field("action"));
        assertEquals("TB-991", call.field("ticketBarcode"));
        assertEquals(Activity.RESULT_OK, shadowOf(charge).getResultCode());
    }

    /** A transaction notice's receipt (the transaction cached under its saveKey): paid, by whom, where and how much. */
    @Test
    public void receiptShowsThePayment() throws Exception {
        ShareActivity main = startLoggedIn();
        cy.axiasoft.android.r360.core.stellar.Transaction tx = CoreEntityFactory.parseTransaction(new JSONObject("{\"id\":\"tx7\",\"amount\":\"12.5\",\"processed\":true,\"success\":true,"
                + "\"sourceAccountPerson\":{\"id\":7,\"userName\":\"ann\"},\"merchant\":" + merchant(21, "Bean Bar") + ",\"originalCrcyCode\":\"EUR\",\"originalCrcyAmt\":\"12.50\",\"created\":\"2026-12-14 10:00:00\"}"));
        cy.axiasoft.android.r360.core.view.R360Application.putCached("Transaction_7", tx);
        Intent intent = new Intent(main, MerchantReceiptActivity.class).putExtra("saveKey", "Transaction_7");
        MerchantReceiptActivity receipt = Robolectric.buildActivity(MerchantReceiptActivity.class, intent).setup().get();

        View shown = receipt.getWindow().getDecorView();
        assertNotNull(find(shown, "PAID"));
        assertNotNull(find(shown, "@ann"));
        assertNotNull(find(shown, "12.5"));
        assertNotNull(find(shown, "EUR 12.50"));
    }

    /** A part payment's receipt (the transfer with its bill amount, as the profile builds it): 12.35 EUR paid of a 20 EUR bill, 7.65 owed. */
    @Test
    public void partPaymentReceiptShowsWhatIsOwed() throws Exception {
        ShareActivity main = startLoggedIn();
        cy.axiasoft.android.r360.core.stellar.Transaction tx = CoreEntityFactory.parseTransaction(new JSONObject("{\"id\":\"tx8\",\"amount\":\"1235\","
                + "\"merchant\":" + merchant(21, "Bean Bar") + ",\"originalCrcyCode\":\"EUR\",\"originalCrcyAmt\":\"12.35\"}"));
        tx.setAmount(new java.math.BigDecimal("20"));
        Intent intent = new Intent(main, SimpleMerchantReceiptActivity.class).putExtra(cy.axiasoft.android.r360.core.stellar.Transaction.class.getSimpleName(), tx);
        SimpleMerchantReceiptActivity receipt = Robolectric.buildActivity(SimpleMerchantReceiptActivity.class, intent).setup().get();

        assertNotNull(find(receipt.getWindow().getDecorView(), "Paid 12.35 EUR of bill 20 EUR"));
        assertNotNull(find(receipt.getWindow().getDecorView(), "Owed 7.65 EUR"));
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

    private MerchantPromotionActivity openPromotion() throws Exception {
        ShareActivity main = startLoggedIn();
        Intent intent = new Intent(main, MerchantPromotionActivity.class);
        intent.putExtra("Merchant", CoreEntityFactory.parseMerchant(new JSONObject(merchant(21, "Bean Bar"))));
        return startedForResult(MerchantPromotionActivity.class, intent, main);
    }


    /** The offer card's "tickets out" (its "Merchant" extra): the merchant's pending tickets (stellar/merchants/ticketReservations for merchant 21) are listed with the holder. */
    @Test
    public void pendingTicketsOfMerchantAreListed() throws Exception {
        backend.answer("GET", REST + "stellar/merchants/ticketReservations", "{\"objects\":[{\"id\":81,\"crcyAlphanum4\":\"EUR\",\"amount\":\"12.5\",\"usedAmount\":\"12.5\",\"expireDate\":\"2026-12-20 14:30:00\","
                + "\"owner\":{\"id\":9,\"userName\":\"bob\"},\"merchant\":" + merchant(21, "Bean Bar") + "}],\"totalCount\":1}");
        ShareActivity main = startLoggedIn();
        Intent intent = new Intent(main, MerchantTicketReservationsActivity.class);
        intent.putExtra("Merchant", CoreEntityFactory.parseMerchant(new JSONObject(merchant(21, "Bean Bar"))));
        MerchantTicketReservationsActivity tickets = startedForResult(MerchantTicketReservationsActivity.class, intent, main);

        await(() -> find(tickets.getWindow().getDecorView(), "@bob") != null);
        assertNotNull(find(tickets.getWindow().getDecorView(), "at Bean Bar"));
        assertEquals("21", backend.calls("GET", REST + "stellar/merchants/ticketReservations").get(0).param("merchantId"));
    }

    /** The offer card's merchant picker (as VCardAdapter shows it): it lists "All Merchant Locations" and the user's merchants and hands back the one tapped. */
    @Test
    public void merchantPickerHandsBackTheTappedMerchant() throws Exception {
        ShareActivity main = startLoggedIn();
        java.util.List<cy.axiasoft.android.r360.core.model.Post> mine = new java.util.ArrayList<>();
        mine.add(CoreEntityFactory.parseMerchant(new JSONObject(merchant(21, "Bean Bar"))));
        mine.add(CoreEntityFactory.parseMerchant(new JSONObject(merchant(22, "Dock Supplies"))));
        cy.axiasoft.android.football.pandahaus.view.MyMerchantsSelectDialogFragment picker = cy.axiasoft.android.football.pandahaus.view.MyMerchantsSelectDialogFragment.newInstance(mine);
        final Post[] picked = new Post[1];
        picker.setMerchantSelectedListener(merchant -> picked[0] = merchant);
        picker.showDialog(main.getSupportFragmentManager());
        settle();

        View list = dialogWith(R.id.follow_recycler_view).getWindow().getDecorView();
        assertNotNull(find(list, "All Merchant Locations"));
        row(find(list, "Dock Supplies")).performClick();
        settle();
        assertEquals(Long.valueOf(22), picked[0].getId());
    }

    // ---- J74 ad campaigns ----

    /** Profile "display ads", then a pull to refresh (the screen's only load): the user's campaigns (ads/campaigns/my) are listed. */
    @Test
    public void displayAdsListsCampaigns() throws Exception {
        backend.answer("GET", REST + "ads/campaigns/my", "{\"objects\":[{\"id\":61,\"name\":\"Summer Kit\",\"status\":\"started\"}],\"totalCount\":1}")
                .answer("GET", REST + "ads/allcampaignreport", "{\"report\":[]}");
        ShareActivity main = startLoggedIn();
        AdCampaignListActivity ads = startedForResult(AdCampaignListActivity.class, new Intent(main.getBaseContext(), AdCampaignListActivity.class), main);
        ads.onRefresh();

        await(() -> find(ads.getWindow().getDecorView(), "Summer Kit") != null);
        assertEquals("true", backend.calls("GET", REST + "ads/campaigns/my").get(0).param("showClickViewStats"));
    }


    /** Profile "direct ads": the merchant's gift packs (intranet/giftpack/ads/merchant) are listed after the add row, whose button opens the gift-pack screen for the merchant. */
    @Test
    public void directAdsListsGiftPacksAndOpensAttach() throws Exception {
        backend.answer("GET", REST + "intranet/giftpack/ads/merchant", "{\"objects\":[{\"id\":71,\"content\":\"Free coffee\",\"reachEstimate\":40}],\"totalCount\":1}");
        ShareActivity main = startLoggedIn();
        Intent intent = new Intent(main, DirectAdsListActivity.class);
        intent.putExtra(Wallet.class.getCanonicalName(), new Wallet());
        intent.putExtra("userMerchant", CoreEntityFactory.parseMerchant(new JSONObject(merchant(21, "Bean Bar"))));
        DirectAdsListActivity ads = startedForResult(DirectAdsListActivity.class, intent, main);

        await(() -> find(ads.getWindow().getDecorView(), "Free coffee") != null);
        assertTrue(!ads.isFinishing());
        ads.findViewById(R.id.help).performClick();
        Intent attach = awaitStartedActivity();
        assertEquals(AttachGiftPackActivity.class.getName(), attach.getComponent().getClassName());
        assertEquals(Long.valueOf(21), ((Post) attach.getSerializableExtra("merchant")).getId());
    }


    /** The gift-pack screen once the ad groups (intranet/adgroups) are in: sending with no group picked asks for one and sends nothing. */
    @Test
    public void giftPackWithoutGroupAsksForOne() throws Exception {
        backend.answer("GET", REST + "stellar/settings", ASSETS).answer("GET", REST + "intranet/adgroups", "[]");
        ShareActivity main = startLoggedIn();
        await(cy.axiasoft.android.r360.core.util.CurrencyRates::hasBaseCurrency);
        Intent intent = new Intent(main, AttachGiftPackActivity.class);
        intent.putExtra("merchant", CoreEntityFactory.parseMerchant(new JSONObject(merchant(21, "Bean Bar"))));
        AttachGiftPackActivity attach = startedForResult(AttachGiftPackActivity.class, intent, main);
        await(() -> attach.findViewById(R.id.attach_gift_pack).isEnabled());

        attach.findViewById(R.id.attach_gift_pack).performClick();
        settle();
        assertNotNull(find(dialogWith(R.id.btnDialog).getWindow().getDecorView(), "Please select a group"));
        assertTrue(backend.calls().stream().noneMatch(call -> call.path.startsWith(REST + "intranet/adgroups/")));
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
}
