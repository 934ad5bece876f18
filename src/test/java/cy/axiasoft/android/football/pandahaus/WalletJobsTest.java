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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cy.axiasoft.android.football.pandahaus.credit.BuyCreditActivity;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;

import stubs.backend.Backend;

/**
 * Wallet jobs J60-J68 (wallet list, details, send with PIN, HODL, withdraw, create-wallet steps,
 * exchange, app PIN, buying credit) run from the start against the backend stand-in, on the
 * screen size every job test uses.
 */
public class WalletJobsTest extends JobTest {

    static final String WALLET_ID = "GAXQ7YV3CDEMOWALLET";
    /** The wallet as stellar/account answers it (both the spending and the savings request: the stand-in keys answers by path). */
    static final String WALLET = "{\"accountId\":\"" + WALLET_ID + "\",\"externalTransfersEnabled\":true,\"stellar\":{\"balances\":["
            + "{\"balance\":\"12.5\",\"assetType\":\"credit_alphanum4\",\"assetCode\":\"TFC\"},"
            + "{\"balance\":\"3\",\"assetType\":\"native\",\"assetCode\":\"XLM\"}]}}";

    /** A valid Stellar account id (StrKey: version byte, key, CRC16). */
    static final String ADDRESS = "GAAQEAYEAUDAOCAJBIFQYDIOB4IBCEQTCQKRMFYYDENBWHA5DYPSABOV";

    private ShareActivity main;

    // ---- J60 wallet list ----

    /**
     * Center wallet tile > wallet list: the spending row shows the TFC and XLM balances and the
     * address that stellar/account gives; no bridge button, which only two users are offered.
     */
    @Test
    public void walletListShowsBalances() throws Exception {
        StellarAccountListActivity list = openWalletList();

        await(() -> textIn(list.findViewById(R.id.list_view), R.id.account_balance).contains("12.5 TFC"));
        View row = rowWith(list, R.id.wallet_address, WALLET_ID);
        assertNotNull(row);
        assertEquals("3 XLM", ((TextView) row.findViewById(R.id.xlm_account_balance)).getText().toString());
        assertEquals(app.getString(R.string.spending_account), ((TextView) row.findViewById(R.id.current_account_text)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.bridge).getVisibility());
        assertTrue(backend.calls("GET", REST + "stellar/account").stream().anyMatch(call -> "SAVINGS".equals(call.param("type"))));
    }

    /**
     * Toolbar chain switch > "TFA Wallet Binance": the list loads the BSC account with its
     * balances (rest bsc/account; the Center tile asks api bsc/account) and shows its title,
     * address and its native, BAMBOO and BEP-20 balances; the toolbar names the chain.
     */
    @Test
    public void chainSwitchShowsBinanceWallet() throws Exception {
        StellarAccountListActivity list = openBinanceWallet();

        assertTrue(textIn(list.findViewById(R.id.list_view), R.id.wallet_address).contains("0xabc"));
        assertEquals(java.util.Arrays.asList("0.5 BNB", "100 BAMBOO", "40.25 PANDA"), textIn(list.findViewById(R.id.list_view), R.id.account_balance));
        assertEquals("true", backend.calls("GET", REST + "bsc/account").get(0).param("getBalances"));
        await(() -> "Binance Smart Chain".equals(((TextView) list.findViewById(R.id.toolbar_subtitle)).getText().toString()));
    }

    /**
     * BSC wallet "swap" (it holds PANDA): the sheet shows the server's minimum and fee; 25 PANDA
     * gets a gas estimate, Swap a quote of what arrives after fees, and confirming it (2FA off)
     * sends the swap (bscmatic/swap, no longer an estimate).
     */
    @Test
    public void swapSendsPandaToPolygon() throws Exception {
        backend.answer("GET", REST + "bscmatic/swapPrerequisites", "{\"swapPrerequisites\":{\"minSwapAmount\":\"10\",\"swapFeePercent\":\"2\"}}")
                .answer("POST", REST + "bscmatic/swap", "{\"swapEstimate\":{\"amount\":\"25\",\"amountAfterFees\":\"24.5\",\"gasFeeFiat\":\"0.30\",\"gasFeeAsset\":\"USD\"}}")
                .answer("GET", REST + "account/twoStepAuth", "{\"isTwoStepAuthEnabled\":false}");
        StellarAccountListActivity list = openBinanceWallet();
        shown(list.findViewById(R.id.list_view), R.id.swap_bsc_matic).performClick();
        await(() -> sheet(list, "BS_SWAP") != null && sheet(list, "BS_SWAP").findViewById(R.id.swap_amount).isEnabled());
        View sheet = sheet(list, "BS_SWAP");
        assertEquals("(minimum swap 10)", ((TextView) sheet.findViewById(R.id.min_amount)).getText().toString());
        assertEquals("Swap fee 2%", ((TextView) sheet.findViewById(R.id.fee_percent)).getText().toString());

        ((TextView) sheet.findViewById(R.id.swap_amount)).setText("25");
        Thread.sleep(600); // the estimate's debounce reads the wall clock, which the looper's idling doesn't move
        View swap = sheet.findViewById(R.id.id_swap);
        await(swap::isEnabled);
        assertEquals("(gas fees 0.30 USD)", ((TextView) sheet.findViewById(R.id.gas_fees)).getText().toString());
        swap.performClick();
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.id_dialog_new_message) != null
                && ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.id_dialog_new_message)).getText().toString().contains("You will get 24.5 PANDA"));
        ShadowDialog.getLatestDialog().findViewById(R.id.id_dialog_new_ok).performClick();

        await(() -> backend.calls("POST", REST + "bscmatic/swap").stream().anyMatch(call -> "false".equals(call.field("estimate"))));
        Backend.Call request = backend.calls("POST", REST + "bscmatic/swap").get(backend.calls("POST", REST + "bscmatic/swap").size() - 1);
        assertEquals("bsctomaticswap", request.field("action"));
        assertEquals("25", request.field("amount"));
        assertEquals("PANDA", request.field("swapTokenName"));
    }

    /**
     * Spending row "bridge" (offered to the bridge users): of the server's bridges (tfc/bridge) the
     * chooser shows the Polygon and BSC ones; the BSC bridge shows its fees and sides, and 15 TFC
     * go from Stellar to the chain (tfc/bridge//stellar/eth, the path as the code writes it).
     */
    @Test
    public void bridgeSendsAmountToChosenBridge() throws Exception {
        backend.answer("GET", REST + "contacts/scope/me", USER.replace("\"id\":7", "\"id\":50"))
                .answer("GET", REST + "tfc/bridge", "{\"objects\":["
                + "{\"id\":3,\"description\":\"Polygon bridge\",\"fees\":1,\"etherNetwork\":{\"crcySymbol\":\"MATIC\"},\"stellarAsset\":{\"code\":\"TFC\"},\"etherSystemToken\":{\"crcySymbol\":\"PANDA\"}},"
                + "{\"id\":4,\"description\":\"BSC bridge\",\"fees\":2,\"etherNetwork\":{\"crcySymbol\":\"BNB\"},\"stellarAsset\":{\"code\":\"TFC\"},\"etherSystemToken\":{\"crcySymbol\":\"PANDA\"}}]}");
        StellarAccountListActivity list = openWalletList();
        await(() -> rowWith(list, R.id.wallet_address, WALLET_ID) != null);
        View bridge = rowWith(list, R.id.wallet_address, WALLET_ID).findViewById(R.id.bridge);
        assertEquals(View.VISIBLE, bridge.getVisibility());
        bridge.performClick();

        await(() -> sheet(list, "SELECT_BRIDGE") != null);
        View chooser = sheet(list, "SELECT_BRIDGE");
        assertEquals(View.GONE, chooser.findViewById(R.id.eth).getVisibility());
        assertEquals("Polygon bridge", ((TextView) chooser.findViewById(R.id.matic_desc)).getText().toString());
        assertEquals("BSC bridge", ((TextView) chooser.findViewById(R.id.bsc_desc)).getText().toString());
        chooser.findViewById(R.id.bsc).performClick();
        await(() -> sheet(list, "EXCHANGE_BRIDGE") != null);
        View exchange = sheet(list, "EXCHANGE_BRIDGE");
        assertEquals("Fees: 2 TFC", ((TextView) exchange.findViewById(R.id.fees)).getText().toString());
        assertEquals("PANDA", ((TextView) exchange.findViewById(R.id.chain_desc)).getText().toString());
        View send = exchange.findViewById(R.id.do_exchange);
        assertFalse(send.isEnabled());
        ((TextView) exchange.findViewById(R.id.amount)).setText("15");
        send.performClick();

        await(() -> !backend.calls("POST", REST + "tfc/bridge//stellar/eth").isEmpty());
        Backend.Call transfer = backend.calls("POST", REST + "tfc/bridge//stellar/eth").get(0);
        assertEquals("4", transfer.field("bridge"));
        assertEquals("15", transfer.field("amount"));
        String inProgress = app.getString(R.string.bridge_operation_in_progress);
        await(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.findViewById(R.id.title) != null
                && inProgress.equals(((TextView) d.findViewById(R.id.title)).getText().toString())));
    }

    // ---- J61 wallet details & transactions ----

    /** Wallet list row > account screen: it reloads the wallet and lists its transfers (stellar/transfer for this account and type), amount and asset shown. */
    @Test
    public void walletRowOpensTransactions() throws Exception {
        backend.answer("GET", REST + "stellar/transfer", "{\"transactions\":[{\"id\":\"tx1\",\"amount\":\"7.250\",\"assetType\":\"credit_alphanum4\","
                + "\"assetCode\":\"TFC\",\"txResult\":{\"txResultCode\":\"txSUCCESS\"}}]}");
        StellarAccountListActivity list = openWalletList();
        await(() -> rowWith(list, R.id.wallet_address, WALLET_ID) != null);

        rowWith(list, R.id.wallet_address, WALLET_ID).performClick();

        Intent detailsIntent = awaitStartedActivity();
        assertEquals(StellarAccountActivity.class.getName(), detailsIntent.getComponent().getClassName());
        StellarAccountActivity details = startedForResult(StellarAccountActivity.class, detailsIntent, list);
        await(() -> textIn(details.findViewById(R.id.list_view), R.id.amount).contains("7.25"));
        assertTrue(textIn(details.findViewById(R.id.list_view), R.id.code).contains("TFC"));
        Backend.Call transfers = backend.calls("GET", REST + "stellar/transfer").get(0);
        assertEquals(WALLET_ID, transfers.param("accountId"));
        assertEquals("SPENDING", transfers.param("type"));
    }

    // ---- J62 send asset with PIN ----

    /**
     * Wallet list "send": a Stellar address and 5 on the keypad give the preview; with the payment
     * PIN on, Send asks for the PIN first, then the confirmation posts the transfer of 5 TFC to that
     * address and the preview closes with the processed transaction.
     */
    @Test
    public void sendAssetWithPinPostsTransfer() throws Exception {
        backend.answer("GET", REST + "account/twoStepAuth", "{\"isTwoStepAuthEnabled\":false}")
                .answer("POST", REST + "stellar/transfer", "{\"id\":\"tx9\",\"processed\":true,\"success\":true}");
        StellarAccountListActivity list = openWalletList();
        // the PIN as the PIN screen and its options dialog keep it
        AppPreferences.saveUnlockPin(app, AppPreferences.getCurrentUserFromContext(app), "2468");
        AppPreferences.saveUserBoolean(app, PinActivity.ENABLED_PAYMENT_PIN_KEY, true);
        SendAssetActivity send = openSend(list);

        ((TextView) send.findViewById(R.id.stellar_account_edittext)).setText(ADDRESS);
        send.findViewById(R.id.five).performClick();
        send.findViewById(R.id.pay_coins_wrapper).performClick();

        Intent confirmIntent = awaitStartedActivity();
        assertEquals(ConfirmSendAssetActivity.class.getName(), confirmIntent.getComponent().getClassName());
        ConfirmSendAssetActivity confirm = startedForResult(ConfirmSendAssetActivity.class, confirmIntent, send);
        confirm.findViewById(R.id.send_button).performClick();
        Intent pinIntent = awaitStartedActivity();
        assertEquals(PinActivity.TYPE_UNLOCK_PAYMENT_KEY, pinIntent.getStringExtra("setType"));
        PinActivity pin = startedForResult(PinActivity.class, pinIntent, confirm);
        for (int key : new int[] {R.id.two, R.id.four, R.id.six, R.id.eight}) pin.findViewById(key).performClick();
        assertTrue(pin.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pin).getResultCode());
        shadowOf(confirm).receiveResult(pinIntent, Activity.RESULT_OK, shadowOf(pin).getResultIntent());
        settle();
        assertEquals("Confirm sending TFC", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.id_dialog_new_title)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.id_dialog_new_ok).performClick();

        await(confirm::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
        Backend.Call transfer = backend.calls("POST", REST + "stellar/transfer").get(0);
        assertEquals(ADDRESS, transfer.field("targetStellarAccount"));
        assertEquals("5", transfer.field("amount"));
        assertEquals("TFC", transfer.field("assetCode"));
        assertEquals("transfer", transfer.field("action"));
    }

    /** An empty recipient, then an amount over the TFC balance: each stops with its message and nothing is previewed or sent. */
    @Test
    public void sendAssetChecksRecipientAndFunds() throws Exception {
        SendAssetActivity send = openSend(openWalletList());
        send.findViewById(R.id.five).performClick();
        send.findViewById(R.id.pay_coins_wrapper).performClick();
        settle();
        assertEquals(app.getString(R.string.enter_valid_stellar_address_or_username), dialogText());

        ((TextView) send.findViewById(R.id.stellar_account_edittext)).setText(ADDRESS);
        send.findViewById(R.id.zero).performClick();
        send.findViewById(R.id.pay_coins_wrapper).performClick();
        settle();
        assertEquals(app.getString(R.string.not_enough_funds), dialogText());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(backend.calls("POST", REST + "stellar/transfer").isEmpty());
    }

    // ---- J67 app PIN ----

    /** Wallet list "lock your wallet": the PIN screen takes a new PIN twice, the options dialog keeps it for payments. */
    @Test
    public void lockWalletSetsPaymentPin() throws Exception {
        StellarAccountListActivity list = openWalletList();
        await(() -> list.findViewById(R.id.lock_your_wallet_wrapper) != null);
        list.findViewById(R.id.lock_your_wallet_wrapper).performClick();

        Intent pinIntent = awaitStartedActivity();
        assertEquals(PinActivity.TYPE_SET_KEY, pinIntent.getStringExtra("setType"));
        PinActivity pin = startedForResult(PinActivity.class, pinIntent, list);
        assertEquals(app.getString(R.string.choose_unlock_pin), ((TextView) pin.findViewById(R.id.message)).getText().toString());
        for (int key : new int[] {R.id.one, R.id.three, R.id.five, R.id.seven}) pin.findViewById(key).performClick();
        assertEquals(app.getString(R.string.confirm_unlock_pin), ((TextView) pin.findViewById(R.id.message)).getText().toString());
        for (int key : new int[] {R.id.one, R.id.three, R.id.five, R.id.seven}) pin.findViewById(key).performClick();
        settle();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();

        assertTrue(pin.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pin).getResultCode());
        assertEquals("1357", AppPreferences.getUnlockPin(app, AppPreferences.getCurrentUserFromContext(app)));
        assertTrue(AppPreferences.isUserPrefTrue(app, PinActivity.ENABLED_PAYMENT_PIN_KEY));
    }

    /** A wrong payment PIN is refused with the attempts left and the screen stays; the right one lets the payment go ahead. */
    @Test
    public void wrongPaymentPinIsRefused() throws Exception {
        startLoggedIn();
        AppPreferences.saveUnlockPin(app, AppPreferences.getCurrentUserFromContext(app), "2468");
        PinActivity pin = Robolectric.buildActivity(PinActivity.class,
                new Intent(app, PinActivity.class).putExtra("setType", PinActivity.TYPE_UNLOCK_PAYMENT_KEY)).setup().get();
        for (int key : new int[] {R.id.one, R.id.one, R.id.one, R.id.one}) pin.findViewById(key).performClick();
        assertEquals(app.getString(R.string.incorrect_pin).replace("{num}", "4"), ShadowToast.getTextOfLatestToast());
        assertFalse(pin.isFinishing());

        for (int key : new int[] {R.id.two, R.id.four, R.id.six, R.id.eight}) pin.findViewById(key).performClick();
        assertTrue(pin.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pin).getResultCode());
    }

    // ---- J63 convert to HODL ----

    /**
     * Savings row "convert to HODL": more TFC than the spending wallet holds keeps the button off;
     * 4 TFC, agreed to, posts the HODL request (stellar/transfer, action hodlnew) and the screen
     * closes once the "wallet created" message is closed.
     */
    @Test
    public void convertToHodlPostsRequest() throws Exception {
        backend.answer("GET", REST + "account/twoStepAuth", "{\"isTwoStepAuthEnabled\":false}");
        StellarAccountListActivity list = openWalletList();
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.list_view);
        await(() -> shown(rows, R.id.convert_to_hodl) != null);
        shown(rows, R.id.convert_to_hodl).performClick();

        Intent hodlIntent = awaitStartedActivity();
        assertEquals(ConvertToHODLAccountActivity.class.getName(), hodlIntent.getComponent().getClassName());
        ConvertToHODLAccountActivity hodl = startedForResult(ConvertToHODLAccountActivity.class, hodlIntent, list);
        TextView amount = (TextView) hodl.findViewById(R.id.pay_amount_edittext);
        View button = hodl.findViewById(R.id.id_button_hodl);
        await(() -> backend.calls("GET", REST + "stellar/account").size() >= 4);
        settle();
        amount.setText("20");
        assertFalse(button.isEnabled());
        amount.setText("4");
        assertTrue(button.isEnabled());
        button.performClick();
        settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.id_dialog_new_ok).performClick();

        await(() -> !backend.calls("POST", REST + "stellar/transfer").isEmpty());
        Backend.Call request = backend.calls("POST", REST + "stellar/transfer").get(0);
        assertEquals("hodlnew", request.field("action"));
        assertEquals("4", request.field("amount"));
        settle();
        ShadowDialog.getLatestDialog().dismiss();
        settle();
        assertTrue(hodl.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(hodl).getResultCode());
    }

    // ---- J64 withdraw request ----

    /**
     * Spending row "withdraw" (external transfers on): with no request yet (withdraw answers none)
     * the request is refused for a sideloaded install, as the host is, with the store-app message;
     * installed from the store, it asks for an amount, which must be over 50; 120 posts the
     * withdraw request.
     */
    @Test
    public void withdrawRequestPostsAmount() throws Exception {
        backend.answer("GET", REST + "withdraw", "{}");
        StellarAccountListActivity list = openWalletList();
        await(() -> rowWith(list, R.id.wallet_address, WALLET_ID) != null);
        rowWith(list, R.id.wallet_address, WALLET_ID).findViewById(R.id.external_transfer_request).performClick();

        Intent withdrawIntent = awaitStartedActivity();
        assertEquals(WithdrawRequestActivity.class.getName(), withdrawIntent.getComponent().getClassName());
        WithdrawRequestActivity withdraw = startedForResult(WithdrawRequestActivity.class, withdrawIntent, list);
        await(() -> !backend.calls("GET", REST + "withdraw").isEmpty());
        settle();
        withdraw.findViewById(R.id.request_wrapper).performClick();
        assertEquals(app.getString(R.string.use_store_apps), ShadowToast.getTextOfLatestToast());

        installedFromStore();
        withdraw.findViewById(R.id.request_wrapper).performClick();
        android.app.Dialog prompt = ShadowDialog.getLatestDialog();
        TextView amount = (TextView) prompt.findViewById(R.id.pay_amount_edittext);
        View proceed = prompt.findViewById(R.id.proceed);
        amount.setText("30");
        assertFalse(proceed.isEnabled());
        amount.setText("120");
        proceed.performClick();

        await(() -> !backend.calls("POST", REST + "withdraw").isEmpty());
        Backend.Call request = backend.calls("POST", REST + "withdraw").get(0);
        assertEquals("withdrawrequest", request.field("action"));
        assertEquals("120", request.field("amount"));
    }

    // ---- J65 create wallet: request steps ----

    /**
     * Without a wallet the Center tile reads "create your wallet"; the main screen asks for the
     * wallet requirements (tfawallet/requirements: a request may be made) and opens the request
     * status, which loads the request state (stellar/account, action requestStatus): with the phone
     * step required and not done the request stays off, and the phone row opens the phone screen,
     * which sends nothing without a number.
     */
    @Test
    public void createWalletRequestNeedsPhoneStep() throws Exception {
        backend.answer("POST", REST + "stellar/account", "{\"requirements\":[{\"name\":\"requirePhoneForWalletCreation\"}]}");
        Intent statusIntent = createWalletFromCenter("{\"success\":true,\"canRequestWallet\":true}");
        assertEquals(WalletRequestStatusActivity.class.getName(), statusIntent.getComponent().getClassName());
        WalletRequestStatusActivity status = Robolectric.buildActivity(WalletRequestStatusActivity.class, statusIntent).setup().get();
        await(() -> !backend.calls("POST", REST + "stellar/account").isEmpty());
        settle();
        assertEquals("requestStatus", backend.calls("POST", REST + "stellar/account").get(0).field("action"));
        assertFalse(status.findViewById(R.id.request_wrapper).isEnabled());
        View phoneRow = status.findViewById(R.id.req_phone_validation);
        assertEquals(View.VISIBLE, phoneRow.findViewById(R.id.unchecked).getVisibility());

        phoneRow.performClick();
        Intent phoneIntent = awaitStartedActivity();
        assertEquals(PhoneNumberActivity.class.getName(), phoneIntent.getComponent().getClassName());
        PhoneNumberActivity phone = startedForResult(PhoneNumberActivity.class, phoneIntent, status);
        phone.findViewById(R.id.id_button_done).performClick();
        settle();
        assertTrue(phone.findViewById(R.id.id_button_done).isEnabled());
        assertTrue(backend.calls("POST", REST + "contacts/phones").isEmpty());
    }

    /**
     * Center "create wallet" when the server offers paying for the wallet: the pay status shows
     * the cost plus fee and, without the balance, the top-up; under the host the app counts as
     * sideloaded, so the top-up is refused with the store-app message and nothing is bought.
     */
    @Test
    public void createWalletPayStatusRefusesSideloadedTopUp() throws Exception {
        Intent payIntent = createWalletFromCenter("{\"success\":true,\"canPayForWallet\":true,\"payForWalletCrcy\":\"TFC\","
                + "\"walletCost\":\"20\",\"payForWalletBambooSave\":\"5\",\"hasBalance\":false}");
        assertEquals(WalletPayStatusActivity.class.getName(), payIntent.getComponent().getClassName());
        WalletPayStatusActivity pay = startedForResult(WalletPayStatusActivity.class, payIntent, main);
        assertEquals("(25 TFC)", ((TextView) pay.findViewById(R.id.price)).getText().toString());
        View topUp = pay.findViewById(R.id.topup);
        await(() -> topUp.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, pay.findViewById(R.id.request_wrapper).getVisibility());

        settle();
        int skuRequests = backend.calls("GET", REST + "payments/stripe/skus").size();
        topUp.performClick();
        assertEquals(app.getString(R.string.use_store_apps), ShadowToast.getTextOfLatestToast());
        settle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(skuRequests, backend.calls("GET", REST + "payments/stripe/skus").size());
    }

    /**
     * Center "create wallet" while a wallet operation is pending on the server: the pay status
     * says so, and the refresh that runs on resume shows neither the request nor the top-up.
     */
    @Test
    public void createWalletPayStatusHidesButtonsWhilePending() throws Exception {
        Intent payIntent = createWalletFromCenter("{\"success\":true,\"canPayForWallet\":true,\"payForWalletCrcy\":\"TFC\","
                + "\"walletCost\":\"20\",\"payForWalletBambooSave\":\"5\",\"hasBalance\":false}");
        backend.answer("GET", REST + "tfawallet/request", "{\"success\":true,\"hasPendingRequest\":true}");
        int requirementCalls = backend.calls("GET", "/coil-web/api/tfawallet/requirements").size();
        WalletPayStatusActivity pay = startedForResult(WalletPayStatusActivity.class, payIntent, main);
        await(() -> !backend.calls("GET", REST + "tfawallet/request").isEmpty()
                && backend.calls("GET", "/coil-web/api/tfawallet/requirements").size() > requirementCalls);
        settle();
        assertEquals(View.GONE, pay.findViewById(R.id.topup).getVisibility());
        assertEquals(View.GONE, pay.findViewById(R.id.request_wrapper).getVisibility());
    }

    /**
     * The phone step: a country picked from the country list, a number typed and saved
     * (contacts/phones, then an SMS code asked for), the SMS code checked (contacts/sms/validate);
     * the phone screen then closes with the step done. The phone screen also offers Play
     * services' number picker (an outside service), which the test leaves unanswered.
     */
    @Test
    public void createWalletPhoneStepSendsNumberAndCode() throws Exception {
        backend.answer("POST", REST + "stellar/account", "{\"requirements\":[{\"name\":\"requirePhoneForWalletCreation\"}]}")
                .answer("POST", REST + "contacts/phones", "{\"key\":{\"id\":31,\"number\":\"99123456\",\"phoneCountryCode\":\"CY*357\"}}");
        main = startLoggedIn();
        WalletRequestStatusActivity status = startedForResult(WalletRequestStatusActivity.class, new Intent(main, WalletRequestStatusActivity.class), main);
        await(() -> !backend.calls("POST", REST + "stellar/account").isEmpty());
        settle();
        status.findViewById(R.id.req_phone_validation).performClick();
        Intent phoneIntent = awaitStartedActivity();
        PhoneNumberActivity phone = startedForResult(PhoneNumberActivity.class, phoneIntent, status);
        settle();
        phone.findViewById(R.id.country_select).performClick();
        Intent countryIntent = awaitStartedPastHintPicker();
        assertEquals(ActivitySelectCountry.class.getName(), countryIntent.getComponent().getClassName());
        ActivitySelectCountry countries = startedForResult(ActivitySelectCountry.class, countryIntent, phone);
        TextView search = ((cy.axiasoft.android.football.pandahaus.shimmer.FontImageAutoCompleteEditTextUnderline) countries.findViewById(R.id.searchContactsCtrl)).getCenterEt();
        search.setText("C");
        search.setText("Cyprus");
        View rows = countries.findViewById(R.id.recycler_view);
        await(() -> textIn(rows, R.id.selected_club_text).equals(java.util.Arrays.asList("+357  CY  Cyprus")));
        shown(rows, R.id.selected_club_wrapper).performClick();
        shadowOf(phone).receiveResult(countryIntent, Activity.RESULT_OK, shadowOf(countries).getResultIntent());
        assertEquals("+357", ((TextView) phone.findViewById(R.id.country_text)).getText().toString());

        ((TextView) phone.findViewById(R.id.phone_edittext)).setText("99 123456");
        phone.findViewById(R.id.id_button_done).performClick();
        Intent validateIntent = awaitStartedPastHintPicker();
        assertEquals(PhoneValidationActivity.class.getName(), validateIntent.getComponent().getClassName());
        Backend.Call saved = backend.calls("POST", REST + "contacts/phones").get(0);
        assertEquals("99123456", saved.field("number"));
        assertEquals("CY*357", saved.field("countrycode"));
        assertEquals("31", backend.calls("POST", REST + "contacts/sms/validate/sendcode").get(0).field("phoneId"));
        PhoneValidationActivity validate = startedForResult(PhoneValidationActivity.class, validateIntent, phone);
        assertEquals("+357-99123456", ((TextView) validate.findViewById(R.id.phone_number)).getText().toString());
        ((TextView) validate.findViewById(R.id.code_edittext)).setText("4821");
        validate.findViewById(R.id.id_button_done).performClick();

        await(validate::isFinishing);
        Backend.Call check = backend.calls("POST", REST + "contacts/sms/validate").get(0);
        assertEquals("4821", check.field("validationCode"));
        assertEquals("31", check.field("phoneId"));
        shadowOf(phone).receiveResult(validateIntent, Activity.RESULT_OK, shadowOf(validate).getResultIntent());
        assertTrue(phone.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(phone).getResultCode());
    }

    /**
     * The 2FA step, required by the server, keeps the request off: the authenticator screen has a
     * key generated (account/twoStepAuth, action generate) and shows it; a six-digit code enables
     * it (action checkAndEnable) and the screen closes done once the success message is closed.
     */
    @Test
    public void createWalletTwoFactorStepEnablesAuthenticator() throws Exception {
        backend.answer("POST", REST + "stellar/account", "{\"requirements\":[{\"name\":\"requireTwoStepAutOnWalletCreation\"}]}")
                .answer("GET", REST + "account/twoStepAuth", "{\"isTwoStepAuthEnabled\":false}")
                .answer("POST", REST + "account/twoStepAuth", "{\"code\":\"JBSWY3DPEHPK3PXP\",\"QR\":\"otpauth://totp/ann?secret=JBSWY3DPEHPK3PXP\",\"success\":true}");
        main = startLoggedIn();
        WalletRequestStatusActivity status = startedForResult(WalletRequestStatusActivity.class, new Intent(main, WalletRequestStatusActivity.class), main);
        await(() -> !backend.calls("POST", REST + "stellar/account").isEmpty());
        settle();
        assertFalse(status.findViewById(R.id.request_wrapper).isEnabled());
        View row = status.findViewById(R.id.req_twofa);
        assertEquals(View.VISIBLE, row.getVisibility());
        row.performClick();

        Intent authIntent = awaitStartedActivity();
        assertEquals(GoogleAuthenticatorActivity.class.getName(), authIntent.getComponent().getClassName());
        GoogleAuthenticatorActivity auth = startedForResult(GoogleAuthenticatorActivity.class, authIntent, status);
        View confirm = auth.findViewById(R.id.confirm_code);
        await(confirm::isEnabled);
        assertEquals("generate", backend.calls("POST", REST + "account/twoStepAuth").get(0).field("action"));
        assertTrue(((TextView) auth.findViewById(R.id.auth_token)).getText().toString().contains("JBSWY3DPEHPK3PXP"));
        confirm.performClick();
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).setText("123456");

        await(() -> backend.calls("POST", REST + "account/twoStepAuth").size() == 2);
        Backend.Call enable = backend.calls("POST", REST + "account/twoStepAuth").get(1);
        assertEquals("checkAndEnable", enable.field("action"));
        assertEquals("123456", enable.field("authCode"));
        settle();
        ShadowDialog.getLatestDialog().dismiss();
        settle();
        assertTrue(auth.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(auth).getResultCode());
    }

    /** The authenticator screen whose key can't be read: the server error is told, and no key is offered to confirm. */
    @Test
    public void authenticatorTellsAFailedKeyRead() throws Exception {
        backend.answer("GET", REST + "account/twoStepAuth", "{\"success\":false}");
        main = startLoggedIn();
        GoogleAuthenticatorActivity auth = startedForResult(GoogleAuthenticatorActivity.class, new Intent(main, GoogleAuthenticatorActivity.class), main);

        await(() -> app.getString(R.string.server_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(auth.findViewById(R.id.confirm_code).isEnabled());
        assertTrue(backend.calls("POST", REST + "account/twoStepAuth").isEmpty());
    }

    /**
     * Center "create your wallet" with no step required: the request is on, but refused for a
     * sideloaded install (the host) with the store-app message. Installed from the store, agreeing
     * to the wallet terms submits it: the reCAPTCHA check (Play services' SafetyNet, a stand-in
     * here) passes with a token, the request is sent (stellar/account, action request, with the
     * token), its receipt confirmed, and OK reloads the status, which shows the request pending.
     */
    @Test
    public void createWalletRequestIsSentAndShownPending() throws Exception {
        backend.answer("POST", REST + "stellar/account", "{\"requirements\":[]}");
        Intent statusIntent = createWalletFromCenter("{\"success\":true,\"canRequestWallet\":true}");
        WalletRequestStatusActivity status = startedForResult(WalletRequestStatusActivity.class, statusIntent, main);
        await(() -> !backend.calls("POST", REST + "stellar/account").isEmpty());
        settle();
        assertTrue(status.findViewById(R.id.request_wrapper).isEnabled());
        status.findViewById(R.id.request_wrapper).performClick();
        assertEquals(app.getString(R.string.use_store_apps), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        installedFromStore();
        status.findViewById(R.id.request_wrapper).performClick();
        Intent confirmIntent = awaitStartedActivity();
        assertEquals(WalletConfirmActivity.class.getName(), confirmIntent.getComponent().getClassName());
        WalletConfirmActivity confirm = startedForResult(WalletConfirmActivity.class, confirmIntent, status);
        confirm.findViewById(R.id.i_agree).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
        shadowOf(status).receiveResult(confirmIntent, Activity.RESULT_OK, shadowOf(confirm).getResultIntent());

        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btnDialog) != null);
        assertEquals("Your request is successfully received", dialogText());
        Backend.Call request = backend.calls("POST", REST + "stellar/account").stream().filter(call -> "request".equals(call.field("action"))).findFirst().get();
        assertFalse(request.field("responseToken").isEmpty());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDialog).performClick();
        TextView requestStatus = (TextView) status.findViewById(R.id.request_status);
        await(() -> app.getString(R.string.wallet_request_pending).equals(requestStatus.getText().toString()));
        assertEquals(View.VISIBLE, status.findViewById(R.id.info_text).getVisibility());
    }

    // ---- J66 exchange points ----

    /**
     * The exchange screen as the profile's points card starts it (points to TFC): the rate comes
     * from the asset's points per TFC; more points than the user has are refused, 500 points are
     * exchanged (stellar/transfer, action exchangePts) once confirmed.
     */
    @Test
    public void exchangePointsToTfc() throws Exception {
        String user = USER.substring(0, USER.length() - 1) + ",\"profile\":{\"pointsAvailable\":1000}}";
        backend.answer("GET", REST + "contacts/scope/me", user)
                .answer("GET", REST + "points", "{\"pointsAvailable\":1000}")
                .answer("GET", REST + "stellar/settings", "[{\"id\":1,\"code\":\"TFC\",\"isPrimaryAsset\":true,\"pointsPerAsset\":\"250\"}]")
                .answer("GET", REST + "stellar/account", WALLET)
                .answer("GET", REST + "account/twoStepAuth", "{\"isTwoStepAuthEnabled\":false}");
        main = startLoggedIn();
        Intent intent = new Intent(main, ExchangeCryptoActivity.class).putExtra("currencyFrom", "POINTS").putExtra("currencyTO", "TFC");
        ExchangeCryptoActivity exchange = startedForResult(ExchangeCryptoActivity.class, intent, main);
        TextView rate = (TextView) exchange.findViewById(R.id.middle_text);
        await(() -> "1 TFC = 250.0 points".equals(rate.getText().toString()));
        TextView amount = (TextView) exchange.findViewById(R.id.from_amount);

        amount.setText("5000");
        exchange.findViewById(R.id.id_button_exchange).performClick();
        settle();
        assertEquals(app.getString(R.string.you_dont_have_enough_crypto).replace("{crypto}", "points"), dialogText());

        amount.setText("500");
        assertEquals("2.0", ((TextView) exchange.findViewById(R.id.to_amount)).getText().toString());
        exchange.findViewById(R.id.id_button_exchange).performClick();
        settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.id_dialog_new_ok).performClick();
        await(() -> !backend.calls("POST", REST + "stellar/transfer").isEmpty());
        Backend.Call request = backend.calls("POST", REST + "stellar/transfer").get(0);
        assertEquals("exchangePts", request.field("action"));
        assertEquals("500", request.field("pointsAmt"));
        assertEquals("TFC", request.field("assetTo"));
    }

    // ---- J68 buy credit ----

    /**
     * The buy-credit screen (as the merchant list starts it) shows the SKUs as cards; buying one
     * asks for a payment intent for that SKU and opens the card checkout with its id, closing the
     * screen.
     */
    @Test
    public void buyCreditOpensCheckoutForSku() throws Exception {
        BuyCreditActivity buy = openBuyCredit("{\"payment\":{\"paymentIntentId\":\"pi_77\"}}");
        View card = creditCard(buy);
        assertEquals("1000 BAMBOO", ((TextView) card.findViewById(R.id.title)).getText().toString());

        card.findViewById(R.id.id_upgrade_button).performClick();

        Intent checkout = awaitStartedActivity();
        assertEquals("https://orders.shop.example/?bambooPaymentIntentId=pi_77", checkout.getDataString());
        assertEquals("bamboo_1000", backend.calls("GET", REST + "payments/stripe/bamboointentrequest").get(0).param("sku"));
        assertTrue(buy.isFinishing());
    }

    /** No payment intent (the backend answers a message): the message is shown, nothing opens and the screen stays. */
    @Test
    public void buyCreditWithoutIntentShowsMessage() throws Exception {
        BuyCreditActivity buy = openBuyCredit("{\"message\":\"Purchases are paused\"}");

        creditCard(buy).findViewById(R.id.id_upgrade_button).performClick();

        await(() -> "Purchases are paused".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(buy.isFinishing());
    }

    // ---- helpers ----

    /** The platform reports the Play Store as the app's installer. */
    @SuppressWarnings("deprecation")
    private void installedFromStore() {
        app.getPackageManager().setInstallerPackageName(app.getPackageName(), "com.android.vending");
    }

    /** From the start, the buy-credit screen as the merchant list starts it (request 54), its SKU cards loaded. */
    private BuyCreditActivity openBuyCredit(String intentAnswer) throws Exception {
        backend.answer("GET", REST + "payments/stripe/skus", "[{\"skuId\":\"bamboo_1000\",\"planName\":\"1000 BAMBOO\",\"currency\":\"usd\",\"amount\":999}]")
                .answer("GET", REST + "payments/stripe/bamboointentrequest", intentAnswer);
        main = startLoggedIn();
        BuyCreditActivity buy = startedForResult(BuyCreditActivity.class, new Intent(main, BuyCreditActivity.class), main);
        await(() -> creditCard(buy) != null);
        return buy;
    }

    /** The first SKU card shown on the buy-credit screen. */
    private static View creditCard(BuyCreditActivity buy) {
        for (Fragment page : buy.getSupportFragmentManager().getFragments()) {
            for (Fragment card : page.getChildFragmentManager().getFragments()) {
                if (card.getView() != null) return card.getView();
            }
        }
        return null;
    }

    /** The wallet list switched through its toolbar to the BSC wallet (address 0xabc; 0.5 BNB, 100 BAMBOO, 40.25 PANDA), its row shown. */
    private StellarAccountListActivity openBinanceWallet() throws Exception {
        StellarAccountListActivity list = openWalletList();
        backend.answer("GET", REST + "bsc/account", "{\"network\":{\"id\":2,\"crcySymbol\":\"BNB\"},\"etherAccount\":{\"accountId\":\"0xabc\","
                + "\"balances\":[{\"balance\":\"0.5\",\"crcySymbol\":\"BNB\",\"name\":\"BNB\"},"
                + "{\"balance\":\"100\",\"crcySymbol\":\"BAMBOO\",\"name\":\"Bamboo\",\"tokenStandard\":\"Bamboo\"},"
                + "{\"balance\":\"40.25\",\"crcySymbol\":\"PANDA\",\"name\":\"Panda token\",\"tokenStandard\":\"BEP_20\"}]}}");
        list.findViewById(R.id.topics).performClick();
        android.widget.GridView chains = (android.widget.GridView) ShadowDialog.getLatestDialog().findViewById(R.id.bottom_sheet_gridview);
        for (int i = 0; i < chains.getAdapter().getCount(); i++) {
            Object item = chains.getAdapter().getItem(i);
            if (item instanceof android.view.MenuItem && "TFA Wallet Binance".equals(((android.view.MenuItem) item).getTitle().toString())) {
                chains.performItemClick(null, i, chains.getAdapter().getItemId(i));
            }
        }
        await(() -> textIn(list.findViewById(R.id.list_view), R.id.current_account_text).contains("Panda Wallet (Binance)"));
        return list;
    }

    /** From the start with no wallet: Center > "create your wallet" > the main screen asks for the wallet requirements (answered so) and opens what they call for; its intent is returned. */
    private Intent createWalletFromCenter(String requirements) throws Exception {
        backend.answer("GET", REST + "stellar/settings", "[{\"id\":1,\"code\":\"TFC\",\"isPrimaryAsset\":true}]")
                .answer("GET", "/coil-web/api/tfawallet/requirements", requirements);
        main = startLoggedIn(CenterJobsTest.CENTER_TEAM);
        main.findViewById(R.id.tab_camera_wrapper).performClick();
        Intent centerIntent = awaitStartedActivity();
        CenterDashboardDetailsActivity center = startedForResult(CenterDashboardDetailsActivity.class, centerIntent, main);
        TextView wallet = (TextView) center.findViewById(R.id.create_wallet_name);
        await(() -> app.getString(R.string.create_your_wallet).equals(wallet.getText().toString()));
        center.findViewById(R.id.create_wallet).performClick();
        assertEquals("CREATE_TFC_WALLET", shadowOf(center).getResultIntent().getStringExtra("goTo"));
        shadowOf(main).receiveResult(centerIntent, Activity.RESULT_OK, shadowOf(center).getResultIntent());
        return awaitStartedActivity();
    }

    /** The next screen the app starts, past Play services' phone-number hint picker if the phone screen opened it meanwhile. */
    private Intent awaitStartedPastHintPicker() throws InterruptedException {
        Intent next = awaitStartedActivity();
        while (next != null && "com.google.android.gms.auth.api.credentials.PICKER".equals(next.getAction())) next = awaitStartedActivity();
        return next;
    }

    /** The view of the bottom sheet the wallet list shows under this tag, once it is made. */
    private static View sheet(StellarAccountListActivity list, String tag) {
        Fragment sheet = list.getSupportFragmentManager().findFragmentByTag(tag);
        return sheet == null ? null : sheet.getView();
    }

    /** The first shown view with this id under root. */
    private static View shown(View root, int id) {
        List<View> views = new ArrayList<>();
        collect(root, id, new ArrayList<>(), views);
        for (View view : views) if (view.isShown()) return view;
        return null;
    }

    /** Wallet list > spending row "send" > the send screen with the wallet and TFC, its recipient field, keypad and pay button tappable. */
    private SendAssetActivity openSend(StellarAccountListActivity list) throws Exception {
        await(() -> rowWith(list, R.id.wallet_address, WALLET_ID) != null);
        View sendButton = rowWith(list, R.id.wallet_address, WALLET_ID).findViewById(R.id.send);
        assertTrue(tappable(sendButton));
        sendButton.performClick();
        Intent sendIntent = awaitStartedActivity();
        assertEquals(SendAssetActivity.class.getName(), sendIntent.getComponent().getClassName());
        assertEquals("TFC", sendIntent.getStringExtra("selectedAsset"));
        SendAssetActivity send = startedForResult(SendAssetActivity.class, sendIntent, list);
        for (int control : new int[] {R.id.stellar_account_edittext, R.id.one, R.id.zero, R.id.pay_coins_wrapper}) {
            assertTrue(tappable(send.findViewById(control)));
        }
        return send;
    }

    /** A control a user can tap: shown, at least 32 dp tall and wholly on the screen. */
    private static boolean tappable(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float density = view.getResources().getDisplayMetrics().density;
        return view.isShown() && view.getHeight() >= 32 * density
                && at[1] >= 0 && at[1] + view.getHeight() <= view.getRootView().getHeight();
    }

    /** The text of the app's last message dialog (its title: showMessageDialogSimple and its like take the message first). */
    private static String dialogText() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        return ((TextView) dialog.findViewById(R.id.title)).getText().toString();
    }

    /** From the start: Center > wallet tile (a wallet and a BSC key) > the main screen opens the wallet list, returned set up. */
    private StellarAccountListActivity openWalletList() throws Exception {
        backend.answer("GET", REST + "stellar/settings", "[{\"id\":1,\"code\":\"TFC\",\"isPrimaryAsset\":true}]")
                .answer("GET", REST + "stellar/account", WALLET)
                .answer("GET", "/coil-web/api/bsc/account", "{\"etherAccount\":{\"accountId\":\"0xabc\"}}");
        main = startLoggedIn(CenterJobsTest.CENTER_TEAM);
        main.findViewById(R.id.tab_camera_wrapper).performClick();
        Intent centerIntent = awaitStartedActivity();
        CenterDashboardDetailsActivity center = startedForResult(CenterDashboardDetailsActivity.class, centerIntent, main);
        TextView wallet = (TextView) center.findViewById(R.id.create_wallet_name);
        await(() -> app.getString(R.string.view_your_wallet).equals(wallet.getText().toString()));
        center.findViewById(R.id.create_wallet).performClick();
        shadowOf(main).receiveResult(centerIntent, Activity.RESULT_OK, shadowOf(center).getResultIntent());
        Intent next = awaitStartedActivity();
        assertEquals(StellarAccountListActivity.class.getName(), next.getComponent().getClassName());
        return startedForResult(StellarAccountListActivity.class, next, main);
    }

    /** The texts of every view with this id under root. */
    private static List<String> textIn(View root, int id) {
        List<String> texts = new ArrayList<>();
        collect(root, id, texts, null);
        return texts;
    }

    private static void collect(View view, int id, List<String> texts, List<View> views) {
        if (view.getId() == id && view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view.getId() == id && views != null) views.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), id, texts, views);
        }
    }

    /** The list row (direct child of the screen's list) holding a view with this id and text. */
    private static View rowWith(Activity screen, int id, String text) {
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.list_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (textIn(row, id).contains(text)) return row;
        }
        return null;
    }

    /** Builds a screen that caller started for a result (screens read their intent only when a calling activity is known). */
    static <T extends Activity> T startedForResult(Class<T> type, Intent intent, Activity caller) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        shadowOf(controller.get()).setCallingActivity(caller.getComponentName());
        return controller.setup().get();
    }
}
