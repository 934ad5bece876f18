package cy.axiasoft.android.football.pandahaus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.view.fragment.NFTsGalleryFragment;
import cy.axiasoft.android.football.pandahaus.view.fragment.NFTsTeamGalleryFragment;
import cy.axiasoft.android.football.pandahaus.view.fragment.TeamHomeFragment;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.Backend;

/**
 * Jobs J75-J77 (team NFT area, NFT details and trading, minting) from the program's start against
 * the backend stand-in.
 */
public class NftJobsTest extends JobTest {

    /** The followed team as teams/my lists it (with the external id the Center screen needs). */
    static final String NFT_TEAM = "{\"id\":5,\"externalId\":9101,\"name\":\"Harbour FC\",\"externalLeagueIds\":[\"1204\"]}";
    /** One token as nft/tokens/team/{id} lists it (CoreEntityFactory.parseNft). */
    static final String TOKEN = "{\"id\":70,\"tokenId\":\"12\",\"contract\":\"0xC0\",\"network\":\"bsc\",\"serviceFeePercent\":2.5,"
            + "\"totalSupply\":\"10\",\"etherNetwork\":{\"id\":3,\"name\":\"BSC\"},\"supportsAuctions\":true,"
            + "\"metadata\":\"{\\\"name\\\":\\\"Golden Boot\\\"}\",\"likes\":\"4\",\"supportsSales\":true}";
    /** A mintable collection as nft/mint/tokens lists it under its network (an ERC-721 contract). */
    static final String COLLECTION = "{\"id\":40,\"description\":\"Harbour Moments\",\"etherSystemToken\":{\"id\":41,\"contractId\":\"0xm1\","
            + "\"crcySymbol\":\"HMT\",\"tokenStandard\":\"BEP_721\"},\"etherNetwork\":{\"id\":3,\"name\":\"BSC\",\"crcySymbol\":\"BNB\"}}";
    /** The token's identifier as the gallery builds it (contract in lower case : token id : network id). */
    static final String TOKEN_ID = "0xc0:12:3";
    /** The token a bid can be paid in, as bsc/tokens/id/{id}/bid/ lists it (a balance of 5 BUSD). */
    static final String BUSD = "{\"contract\":\"0xb5\",\"assetClass\":\"ERC20\",\"symbol\":\"BUSD\",\"name\":\"BUSD\",\"decimals\":18,"
            + "\"userBalance\":\"5000000000000000000\"}";

    // ---- J75 team NFT area ----

    /**
     * Center > "view NFTs": the main screen opens the NFT screen for the followed team, whose
     * gallery lists the team's tokens.
     */
    @Test
    public void centerViewNftsShowsTeamGallery() throws Exception {
        // a token not on sale (its tile opens the token; one on sale needs a price or an offer)
        backend.answer("GET", REST + "nft/tokens/team/5", "{\"objects\":[" + TOKEN.replace("\"supportsSales\":true", "\"supportsSales\":false") + "]}");
        NFtsActivity screen = openTeamNfts(this, NFT_TEAM);
        await(() -> FootballJobsTest.find(screen.getSupportFragmentManager(), NFTsTeamGalleryFragment.class) != null);
        View tile = tokenTile(screen, 1);
        assertEquals(1, backend.calls("GET", REST + "nft/tokens/team/5").stream().filter(c -> c.param("featured") == null).count());

        tile.performClick();
        Intent details = awaitStartedActivity();
        assertEquals(ActivityNFT.class.getName(), details.getComponent().getClassName());
        assertEquals(TOKEN_ID, details.getStringExtra("tokenIdentifier"));
    }

    /**
     * The NFT screen of the app's own NFT team has the general gallery (all tokens); a token's tile
     * opens the token by the same identifier as the team gallery's tiles.
     */
    @Test
    public void nftTeamGalleryTileOpensTheToken() throws Exception {
        backend.answer("POST", REST + "team/-1", "{\"success\":true,\"team\":" + NFT_TEAM + "}")
                .answer("GET", REST + "nft/tokens/global/all", "{\"objects\":[" + TOKEN.replace("\"supportsSales\":true", "\"supportsSales\":false") + "]}");
        NFtsActivity screen = openTeamNfts(this, NFT_TEAM);
        assertTrue(AppPreferences.isDefaultTeam(5L));
        ViewPager pager = findView(screen.getWindow().getDecorView(), ViewPager.class);
        pager.setCurrentItem(TeamHomeFragment.getNftsSectionPosition(), false);
        await(() -> FootballJobsTest.find(screen.getSupportFragmentManager(), NFTsGalleryFragment.class) != null);
        View tile = tokenTile(screen, 6);
        tile.performClick();
        Intent details = awaitStartedActivity();
        assertEquals(ActivityNFT.class.getName(), details.getComponent().getClassName());
        assertEquals(TOKEN_ID, details.getStringExtra("tokenIdentifier"));
    }

    /**
     * The Home stats NFT card (openTeamNfts, what its click calls): a team whose minting contract
     * redirects elsewhere opens that page; without a redirect the team's NFT screen opens, which
     * finds the team among the followed teams the start saved.
     */
    @Test
    public void homeNftCardFollowsTheTeamRedirect() throws Exception {
        backend.answer("GET", REST + "mintingcontract/redirect/team/5", "{\"redirectUrl\":\"https://nft.example/harbour\"}");
        ShareActivity main = startSynced(this, NFT_TEAM);
        main.openTeamNfts(AppPreferences.getSelectedTeam(app));
        assertEquals("https://nft.example/harbour", awaitStartedActivity().getDataString());

        backend.answer("GET", REST + "mintingcontract/redirect/team/5", "{}");
        main.openTeamNfts(AppPreferences.getSelectedTeam(app));
        Intent nfts = awaitStartedActivity();
        assertEquals(NFtsActivity.class.getName(), nfts.getComponent().getClassName());
        assertFalse(Robolectric.buildActivity(NFtsActivity.class, nfts).setup().get().isFinishing());
    }

    /**
     * The forum tab: the NFT screen of the app's own NFT team (what the start fetches from
     * team/-1, action tfaMomentsNFT) has the forum as its first tab, which lists the posts of the
     * team's links room.
     */
    @Test
    public void nftTeamForumTabShowsTheForumPosts() throws Exception {
        String team = NFT_TEAM.replace("}", ",\"linksRoom\":{\"id\":33,\"name\":\"Harbour NFT forum\"}}");
        backend.answer("POST", REST + "team/-1", "{\"success\":true,\"team\":" + team + "}")
                .answer("GET", REST + "intranet/33/messages/recent", NewsAndTeamJobsTest.posts(33, "Boot raffle"));
        NFtsActivity screen = openTeamNfts(this, team);
        assertTrue(AppPreferences.isDefaultTeam(5L));
        ViewPager pager = findView(screen.getWindow().getDecorView(), ViewPager.class);
        pager.setCurrentItem(0, false);
        await(() -> FootballJobsTest.find(screen.getSupportFragmentManager(), cy.axiasoft.android.football.pandahaus.view.fragment.NftForumFragment.class) != null);
        await(() -> PeopleRoomsJobsTest.findText(screen.getWindow().getDecorView(), "Boot raffle") != null);
    }

    // ---- J76 NFT details and trading ----

    /**
     * The NFT screen (as a gallery tile opens it) shows the token; "Place a bid" lists the tokens
     * to pay with, and the bid form's amount goes to the server's bid check, whose answer opens
     * the place-bid sheet; placing the bid sends the order.
     */
    @Test
    public void placeBidChecksAndSendsTheOrder() throws Exception {
        ActivityNFT nft = openNft();
        TextView action = nft.findViewById(R.id.left_action);
        assertEquals(app.getString(R.string.place_a_bid), action.getText().toString());
        backend.answer("GET", REST + "bsc/tokens/id/" + TOKEN_ID + "/bid/", "{\"availableBiddingTokens\":[" + BUSD + "]}")
                .answer("GET", REST + "bsc/tokens/id/" + TOKEN_ID + "/bid/check", "{\"success\":true,\"hasAllowance\":true,\"gasEstimateETH\":\"0.001\",\"gasEstimateAsset\":\"BNB\"}");
        action.performClick();
        settle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.bid_amount)).setText("2");
        ((EditText) sheet.findViewById(R.id.bid_quantity_amount)).setText("1");
        assertTrue(sheet.findViewById(R.id.id_bid).isEnabled());
        sheet.findViewById(R.id.id_bid).performClick();
        await(() -> !backend.calls("GET", REST + "bsc/tokens/id/" + TOKEN_ID + "/bid/check").isEmpty());
        Backend.Call check = backend.calls("GET", REST + "bsc/tokens/id/" + TOKEN_ID + "/bid/check").get(0);
        assertEquals("ERC20", check.param("assetClass"));
        assertEquals("0xb5", check.param("assetContractId"));
        assertEquals("1", check.param("quantity"));
        assertEquals("2000000000000000000", check.param("amountWEIEach"));

        settle();
        Dialog place = ShadowDialog.getLatestDialog();
        View doBid = place.findViewById(R.id.do_bid);
        await(() -> doBid.isEnabled());
        doBid.performClick();
        await(() -> backend.calls("GET", REST + "bsc/tokens/id/" + TOKEN_ID + "/bid/check").size() == 2);
        assertEquals("true", backend.calls("GET", REST + "bsc/tokens/id/" + TOKEN_ID + "/bid/check").get(1).param("doBidOrder"));
    }

    /** A bid above the balance (fee included) is refused in the form: the bid button stays off. */
    @Test
    public void bidAboveBalanceIsRefused() throws Exception {
        ActivityNFT nft = openNft();
        backend.answer("GET", REST + "bsc/tokens/id/" + TOKEN_ID + "/bid/", "{\"availableBiddingTokens\":[" + BUSD + "]}");
        nft.findViewById(R.id.left_action).performClick();
        settle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.bid_amount)).setText("5");
        ((EditText) sheet.findViewById(R.id.bid_quantity_amount)).setText("1");
        assertEquals("Not enough balance", ((TextView) sheet.findViewById(R.id.info)).getText().toString());
        assertFalse(sheet.findViewById(R.id.id_bid).isEnabled());
    }

    /** The heart likes the token: the count goes up and nft/social/{id}/like is sent with like=true. */
    @Test
    public void likeIsSent() throws Exception {
        ActivityNFT nft = openNft();
        assertTrue(backend.calls().stream().anyMatch(c -> c.path.endsWith("nft/social/" + TOKEN_ID + "/view")));
        nft.findViewById(R.id.like_wrapper).performClick();
        assertEquals("5", ((TextView) nft.findViewById(R.id.like_count)).getText().toString());
        await(() -> !backend.calls("POST", "/coil-web/api/nft/social/" + TOKEN_ID + "/like").isEmpty());
        assertEquals("true", backend.calls("POST", "/coil-web/api/nft/social/" + TOKEN_ID + "/like").get(0).field("like"));
    }

    /**
     * The owner's "Transfer": a blank recipient sends nothing; the recipient and amount go to the
     * transfer check, whose gas estimate asks for confirmation; confirming sends the transfer,
     * and its pending hash closes the sheet with the app's notice.
     */
    @Test
    public void ownerTransfersTheToken() throws Exception {
        ActivityNFT nft = openNft(TOKEN.replace("{\"id\":70,", "{\"id\":70,\"loggedInUserAddress\":\"0xme\",\"owners\":[{\"address\":\"0xme\",\"value\":1}],"));
        TextView transfer = nft.findViewById(R.id.right_action);
        assertEquals(app.getString(R.string.transfer), transfer.getText().toString());
        transfer.performClick();
        settle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.transfer_amount)).setText("1");
        sheet.findViewById(R.id.id_next).performClick();
        settle();
        assertTrue(sheet.findViewById(R.id.id_next).isEnabled());
        String path = REST + "bsc/tokens/id/" + TOKEN_ID + "/transfer/bob";
        assertTrue(backend.calls().stream().noneMatch(c -> c.path.contains("/transfer/")));

        backend.answer("POST", path, "{\"toAddress\":\"0xb0b\",\"toUsername\":\"bob\",\"gasEstimateETH\":\"0.002\",\"gasEstimateAsset\":\"BNB\"}");
        ((EditText) sheet.findViewById(R.id.recipient)).setText("bob");
        sheet.findViewById(R.id.id_next).performClick();
        await(() -> !backend.calls("POST", path).isEmpty());
        assertEquals("1", backend.calls("POST", path).get(0).field("amount"));
        assertEquals(null, backend.calls("POST", path).get(0).field("doTransfer"));
        settle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        backend.answer("POST", path, "{\"toAddress\":\"0xb0b\",\"trxHashKey\":\"0xhash\"}");
        confirm.findViewById(R.id.id_dialog_new_ok).performClick();
        await(() -> backend.calls("POST", path).size() == 2);
        assertEquals("true", backend.calls("POST", path).get(1).field("doTransfer"));
        await(() -> dialogShows("Your transfer request is sent. You will get notified when is completed."));
    }

    /**
     * The owner's options > "Burn" (a burnable token): the amount goes to the burn check, whose gas
     * estimate asks for confirmation; confirming sends the burn, and its pending hash closes the
     * sheet with the app's notice.
     */
    @Test
    public void ownerBurnsTheToken() throws Exception {
        ActivityNFT nft = openNft(TOKEN.replace("{\"id\":70,", "{\"id\":70,\"canBurn\":true,\"loggedInUserAddress\":\"0xme\",\"owners\":[{\"address\":\"0xme\",\"value\":1}],"));
        nft.findViewById(R.id.more_options).performClick();
        settle();
        View burn = ShadowDialog.getLatestDialog().findViewById(R.id.burn_nft);
        assertEquals(View.VISIBLE, burn.getVisibility());
        burn.performClick();
        settle();
        String path = REST + "bsc/tokens/id/" + TOKEN_ID + "/burn";
        backend.answer("POST", path, "{\"success\":true,\"gasEstimateETH\":\"0.003\",\"gasEstimateAsset\":\"BNB\"}");
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.burn_amount)).setText("1");
        sheet.findViewById(R.id.id_next).performClick();
        await(() -> !backend.calls("POST", path).isEmpty());
        assertEquals("1", backend.calls("POST", path).get(0).field("burnAmount"));
        assertEquals(null, backend.calls("POST", path).get(0).field("doBurn"));
        settle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        backend.answer("POST", path, "{\"success\":true,\"trxHashKey\":\"0xb\"}");
        confirm.findViewById(R.id.id_dialog_new_ok).performClick();
        await(() -> backend.calls("POST", path).size() == 2);
        assertEquals("true", backend.calls("POST", path).get(1).field("doBurn"));
        await(() -> dialogShows("Your burn request is sent. You will get notified when is completed."));
    }

    /**
     * The owner's "Put on sale" (fixed price, the token not on the Rarible platform): the tokens
     * it can be sold for load from bsc/tokens/id/{id}/sell/, the price and quantity go to the sell
     * check, whose answer opens the place-sell sheet; placing it sends the sell order.
     */
    @Test
    public void ownerPutsTheTokenOnSale() throws Exception {
        ActivityNFT nft = openNft(TOKEN.replace("{\"id\":70,", "{\"id\":70,\"loggedInUserAddress\":\"0xme\",\"owners\":[{\"address\":\"0xme\",\"value\":1}],"));
        TextView action = nft.findViewById(R.id.left_action);
        assertEquals(app.getString(R.string.put_on_sale), action.getText().toString());
        String check = REST + "bsc/tokens/id/" + TOKEN_ID + "/sell/check";
        backend.answer("GET", REST + "bsc/tokens/id/" + TOKEN_ID + "/sell/", "{\"availableSellTokens\":[" + BUSD + "]}")
                .answer("GET", check, "{\"success\":true,\"isApprovedForAll\":true,\"gasEstimateETH\":\"0.001\",\"gasEstimateAsset\":\"BNB\"}");
        action.performClick();
        settle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.bid_amount)).setText("3");
        ((EditText) sheet.findViewById(R.id.bid_quantity_amount)).setText("1");
        sheet.findViewById(R.id.id_bid).performClick();
        await(() -> !backend.calls("GET", check).isEmpty());
        assertEquals("0xb5", backend.calls("GET", check).get(0).param("assetContractId"));
        assertEquals("3000000000000000000", backend.calls("GET", check).get(0).param("amountWEIEach"));

        settle();
        View doSell = ShadowDialog.getLatestDialog().findViewById(R.id.do_bid);
        await(() -> doSell.isEnabled());
        doSell.performClick();
        await(() -> backend.calls("GET", check).size() == 2);
        assertEquals("true", backend.calls("GET", check).get(1).param("doSellOrder"));
    }

    /**
     * The owner's "Accept bid" (another's best bid): the bid accept check's answer opens the
     * accept sheet with what the owner gets; accepting sends the accept order.
     */
    @Test
    public void ownerAcceptsTheBestBid() throws Exception {
        ActivityNFT nft = openNft(TOKEN.replace("{\"id\":70,", "{\"id\":70,\"loggedInUserAddress\":\"0xme\",\"owners\":[{\"address\":\"0xme\",\"value\":1}],"
                + "\"bestBidOrder\":{\"hash\":\"0xbid\",\"maker\":\"0xbob\",\"makeAsset\":" + BUSD + ",\"makeValue\":\"2000000000000000000\",\"takeValue\":\"1\"},"));
        TextView action = nft.findViewById(R.id.left_action);
        assertEquals(app.getString(R.string.accept_bid), action.getText().toString());
        String path = REST + "bsc/tokens/id/" + TOKEN_ID + "/bid/accept";
        backend.answer("POST", path, "{\"success\":true,\"isApprovedForAll\":true,\"stockEditions\":\"1\",\"acceptEditions\":\"1\",\"bidderTakeValue\":\"1\","
                + "\"bidderFillValue\":\"0\",\"valuePerAssetWEI\":\"2000000000000000000\",\"valueAsset\":\"BUSD\",\"gasEstimateETH\":\"0.001\",\"gasEstimateAsset\":\"BNB\"}");
        action.performClick();
        await(() -> !backend.calls("POST", path).isEmpty());
        assertEquals("0xbid", backend.calls("POST", path).get(0).field("hash"));
        assertEquals(null, backend.calls("POST", path).get(0).field("doAccept"));
        settle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("2 BUSD", ((TextView) sheet.findViewById(R.id.you_will_get)).getText().toString());
        sheet.findViewById(R.id.do_accept).performClick();
        await(() -> backend.calls("POST", path).size() == 2);
        assertEquals("true", backend.calls("POST", path).get(1).field("doAccept"));
        assertEquals("1", backend.calls("POST", path).get(1).field("quantity"));
    }

    /**
     * "Buy for" (a fixed-price listing, not the user's): the sell accept check's answer opens the
     * buy sheet with one edition and what it costs in the asset the answer names; "Buy now" sends
     * the purchase for that one edition.
     */
    @Test
    public void buyerBuysTheListing() throws Exception {
        ActivityNFT nft = openNft(TOKEN.replace("{\"id\":70,", "{\"id\":70,\"owners\":[{\"address\":\"0xsel\",\"value\":1,\"status\":\"FIXED_PRICE\"}],"
                + "\"bestSellOrder\":{\"hash\":\"0xsell\",\"maker\":\"0xsel\",\"takeAsset\":" + BUSD + ",\"makeValue\":\"1\",\"takeValue\":\"3000000000000000000\"},"));
        TextView action = nft.findViewById(R.id.left_action);
        assertEquals("Buy for 3 BUSD", action.getText().toString());
        String path = REST + "bsc/tokens/id/" + TOKEN_ID + "/sell/accept";
        backend.answer("POST", path, "{\"success\":true,\"hasAllowance\":true,\"stockEditions\":\"1\",\"acceptEditions\":\"1\",\"bidderTakeValue\":\"1\","
                + "\"bidderFillValue\":\"0\",\"valuePerAssetWEI\":\"3000000000000000000\",\"valueAsset\":\"BUSD\",\"serviceFeePercent\":\"0\",\"gasEstimateETH\":\"0.001\",\"gasEstimateAsset\":\"BNB\"}");
        action.performClick();
        await(() -> !backend.calls("POST", path).isEmpty());
        assertEquals("0xsell", backend.calls("POST", path).get(0).field("hash"));
        settle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("1", ((TextView) sheet.findViewById(R.id.accept_amount)).getText().toString());
        assertEquals("3 BUSD", ((TextView) sheet.findViewById(R.id.you_pay)).getText().toString());
        sheet.findViewById(R.id.do_accept).performClick();
        await(() -> backend.calls("POST", path).size() == 2);
        assertEquals("true", backend.calls("POST", path).get(1).field("doAccept"));
        assertEquals("1", backend.calls("POST", path).get(1).field("quantity"));
    }

    /** "Cancel bid" (the user's own bid): the cancel check's gas estimate opens the sheet; cancelling sends doCancel. */
    @Test
    public void bidderCancelsTheBid() throws Exception {
        ActivityNFT nft = openNft(TOKEN.replace("{\"id\":70,", "{\"id\":70,\"loggedInUserBidOrders\":[{\"hash\":\"0xmine\",\"maker\":\"0xme\",\"makeAsset\":" + BUSD + "}],"));
        assertCancels(nft.findViewById(R.id.right_action), R.string.cancel_bid, REST + "bsc/tokens/id/" + TOKEN_ID + "/bid/cancel");
    }

    /** "Cancel sale" (the owner's fixed-price listing): the same two steps on the sell cancel. */
    @Test
    public void ownerCancelsTheSale() throws Exception {
        ActivityNFT nft = openNft(TOKEN.replace("{\"id\":70,", "{\"id\":70,\"loggedInUserAddress\":\"0xme\",\"owners\":[{\"address\":\"0xme\",\"value\":1,\"status\":\"FIXED_PRICE\"}],"));
        assertCancels(nft.findViewById(R.id.left_action), R.string.cancel_sale, REST + "bsc/tokens/id/" + TOKEN_ID + "/sell/cancel");
    }

    private void assertCancels(TextView action, int label, String path) throws Exception {
        assertEquals(app.getString(label), action.getText().toString());
        backend.answer("POST", path, "{\"success\":true,\"gasEstimateETH\":\"0.001\",\"gasEstimateAsset\":\"BNB\"}");
        action.performClick();
        await(() -> !backend.calls("POST", path).isEmpty());
        assertEquals(null, backend.calls("POST", path).get(0).field("doCancel"));
        settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.do_cancel).performClick();
        await(() -> backend.calls("POST", path).size() == 2);
        assertEquals("true", backend.calls("POST", path).get(1).field("doCancel"));
    }

    // ---- J77 mint ----

    /**
     * Center > "mint NFT" (a BSC wallet, the terms accepted) with one mintable collection opens the
     * mint form for it; Continue without a file is refused; the upload sheet's "device file" runs
     * up to the system picker; with a file from the library, Continue asks the cost, which is
     * shown for confirmation, and confirming mints.
     */
    @Test
    public void mintFromCenterAsksTheCostThenMints() throws Exception {
        backend.answer("GET", REST + "bsc/account", "{\"etherAccount\":{\"accountId\":\"0xabc\"}}")
                .answer("GET", REST + "nft/mint/tokens/", "{\"objects\":[{\"id\":3,\"name\":\"BSC\",\"crcySymbol\":\"BNB\",\"mintableCollections\":[" + COLLECTION + "]}]}");
        ShareActivity main = startLoggedIn(NFT_TEAM);
        main.findViewById(R.id.tab_camera_wrapper).performClick();
        Intent centerIntent = awaitStartedActivity();
        CenterDashboardDetailsActivity center = MarketAndNftJobsTest.forResult(CenterDashboardDetailsActivity.class, centerIntent, ShareActivity.class).get();
        center.findViewById(R.id.mint_nft).performClick();
        settle();
        // the terms sheet: both boxes ticked, "I understand"
        Dialog terms = ShadowDialog.getLatestDialog();
        terms.findViewById(R.id.checkbox_a).performClick();
        terms.findViewById(R.id.checkbox_b).performClick();
        terms.findViewById(R.id.btn_understand).performClick();
        Intent mintIntent = awaitStartedActivity();
        assertEquals(MintNFTActivity.class.getName(), mintIntent.getComponent().getClassName());
        MintNFTActivity mint = Robolectric.buildActivity(MintNFTActivity.class, mintIntent).setup().get();
        assertFalse(mint.isFinishing());

        mint.findViewById(R.id.button_continue).performClick();
        assertEquals("Please upload your NFT file", dialogTitle());
        assertTrue(backend.calls().stream().noneMatch(c -> c.path.contains("nft/mint/3/")));

        // the device file: media permissions, then the system picker
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        mint.findViewById(R.id.upload_wrapper).performClick();
        settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.nft_upload_device).performClick();
        Intent picker = awaitStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, picker.getAction());
        Intent content = picker.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, content.getAction());

        // the system picker can't run here: a file already uploaded is chosen from the library
        // instead (the sheet's "uploaded" option, whose picker hands back the chosen files)
        backend.answer("POST", REST + "nft/mint/3/41", "{\"success\":true,\"gasEstimateETH\":\"0.01\",\"gasEstimateAsset\":\"BNB\","
                + "\"balanceETH\":\"0.2\",\"message\":\"Your NFT is being minted\"}");
        mint.findViewById(R.id.upload_wrapper).performClick();
        settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.nft_upload_uploaded).performClick();
        Intent library = awaitStartedActivity();
        assertEquals(SelectFileFromLibraryActivity.class.getName(), library.getComponent().getClassName());
        cy.axiasoft.android.r360.core.model.MediaFile chosen = new cy.axiasoft.android.r360.core.model.MediaFile();
        chosen.setId(77L);
        chosen.setName("boot.png");
        shadowOf(mint).receiveResult(library, Activity.RESULT_OK, new Intent().putExtra(
                "cy.axiasoft.android.r360.core.model.AssociatedFile.list", new java.util.ArrayList<>(java.util.Arrays.asList(chosen))));
        assertEquals(View.VISIBLE, mint.findViewById(R.id.file_wrapper).getVisibility());
        ((EditText) mint.findViewById(R.id.nft_name)).setText("Golden Boot");
        ((EditText) mint.findViewById(R.id.nft_description)).setText("The final's winner");
        mint.findViewById(R.id.button_continue).performClick();
        await(() -> !backend.calls("POST", REST + "nft/mint/3/41").isEmpty());
        Backend.Call cost = backend.calls("POST", REST + "nft/mint/3/41").get(0);
        assertEquals("true", cost.field("onlyCost"));
        assertEquals("77", cost.field("fileId"));
        assertEquals("Golden Boot", cost.field("name"));
        assertEquals("1", cost.field("amount"));
        settle();
        // the cost confirmation: "Mint NFT"
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("The minting cost is 0.01 BNB. Your balance is 0.2 BNB",
                ((TextView) confirm.findViewById(R.id.id_dialog_new_message)).getText().toString());
        confirm.findViewById(R.id.id_dialog_new_ok).performClick();
        await(() -> backend.calls("POST", REST + "nft/mint/3/41").size() == 2);
        assertEquals("false", backend.calls("POST", REST + "nft/mint/3/41").get(1).field("onlyCost"));
    }

    /**
     * Center > "mint NFT" with two mintable collections opens the chooser, which lists both under
     * their network; tapping the second opens the mint form for it.
     */
    @Test
    public void mintWithTwoCollectionsChoosesOne() throws Exception {
        String second = COLLECTION.replace("\"id\":40,\"description\":\"Harbour Moments\"", "\"id\":50,\"description\":\"Harbour Legends\"")
                .replace("\"id\":41,\"contractId\":\"0xm1\"", "\"id\":51,\"contractId\":\"0xm2\"");
        backend.answer("GET", REST + "bsc/account", "{\"etherAccount\":{\"accountId\":\"0xabc\"}}")
                .answer("GET", REST + "nft/mint/tokens/", "{\"objects\":[{\"id\":3,\"name\":\"BSC\",\"crcySymbol\":\"BNB\",\"mintableCollections\":[" + COLLECTION + "," + second + "]}]}");
        ShareActivity main = startLoggedIn(NFT_TEAM);
        main.findViewById(R.id.tab_camera_wrapper).performClick();
        Intent centerIntent = awaitStartedActivity();
        CenterDashboardDetailsActivity center = MarketAndNftJobsTest.forResult(CenterDashboardDetailsActivity.class, centerIntent, ShareActivity.class).get();
        center.findViewById(R.id.mint_nft).performClick();
        settle();
        Dialog terms = ShadowDialog.getLatestDialog();
        terms.findViewById(R.id.checkbox_a).performClick();
        terms.findViewById(R.id.checkbox_b).performClick();
        terms.findViewById(R.id.btn_understand).performClick();
        Intent chooseIntent = awaitStartedActivity();
        assertEquals(ChooseTokenToMintActivity.class.getName(), chooseIntent.getComponent().getClassName());
        ChooseTokenToMintActivity choose = Robolectric.buildActivity(ChooseTokenToMintActivity.class, chooseIntent).setup().get();
        View container = choose.findViewById(R.id.container);
        await(() -> findView(container, RecyclerView.class) != null && findView(container, RecyclerView.class).getChildCount() == 2);
        assertNotNull(PeopleRoomsJobsTest.findText(container, "BSC"));
        RecyclerView recycler = findView(container, RecyclerView.class);
        assertEquals(2, recycler.getAdapter().getItemCount());
        recycler.getChildAt(1).performClick();
        Intent mintIntent = awaitStartedActivity();
        assertEquals(MintNFTActivity.class.getName(), mintIntent.getComponent().getClassName());
        MintNFTActivity mint = Robolectric.buildActivity(MintNFTActivity.class, mintIntent).setup().get();
        assertFalse(mint.isFinishing());
        assertTrue(choose.isFinishing());
        backend.answer("POST", REST + "nft/mint/3/51", "{\"success\":true,\"gasEstimateETH\":\"0.01\",\"gasEstimateAsset\":\"BNB\",\"balanceETH\":\"0.2\"}");
        cy.axiasoft.android.r360.core.model.MediaFile chosen = new cy.axiasoft.android.r360.core.model.MediaFile();
        chosen.setId(77L);
        mint.findViewById(R.id.upload_wrapper).performClick();
        settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.nft_upload_uploaded).performClick();
        shadowOf(mint).receiveResult(awaitStartedActivity(), Activity.RESULT_OK, new Intent().putExtra(
                "cy.axiasoft.android.r360.core.model.AssociatedFile.list", new java.util.ArrayList<>(java.util.Arrays.asList(chosen))));
        ((EditText) mint.findViewById(R.id.nft_name)).setText("Legend");
        ((EditText) mint.findViewById(R.id.nft_description)).setText("A legend");
        mint.findViewById(R.id.button_continue).performClick();
        await(() -> !backend.calls("POST", REST + "nft/mint/3/51").isEmpty());
    }

    // ---- helpers ----

    /** The token's own tile (row type viewType) in the screen's gallery, scrolled into view; the featured carousel above it shows the token too. */
    private View tokenTile(NFtsActivity screen, int viewType) throws Exception {
        RecyclerView grid = screen.findViewById(R.id.team_nfts_recycler);
        View[] tile = new View[1];
        await(() -> {
            grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
            for (int i = 0; i < grid.getChildCount(); i++) {
                View child = grid.getChildAt(i);
                int position = grid.getChildAdapterPosition(child);
                if (position >= 0 && grid.getAdapter().getItemViewType(position) == viewType
                        && PeopleRoomsJobsTest.findText(child, "Golden Boot") != null) {
                    tile[0] = child;
                }
            }
            return tile[0] != null;
        });
        return tile[0];
    }

    /** Logged in; the NFT screen opened with the intent a gallery tile builds, its token loaded (TOKEN, not the user's). */
    private ActivityNFT openNft() throws Exception {
        return openNft(TOKEN);
    }

    private ActivityNFT openNft(String token) throws Exception {
        backend.answer("GET", REST + "bsc/tokens/id/" + TOKEN_ID, token);
        startLoggedIn();
        Intent intent = new Intent(app, ActivityNFT.class).putExtra("tokenIdentifier", TOKEN_ID);
        ActivityNFT nft = Robolectric.buildActivity(ActivityNFT.class, intent).setup().get();
        TextView name = nft.findViewById(R.id.nft_name);
        await(() -> "Golden Boot".equals(name.getText().toString()));
        return nft;
    }

    /** The first view of the type in the tree under view, or null. */
    private static <T extends View> T findView(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                T found = findView(((android.view.ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Whether a dialog on screen shows the text. */
    private static boolean dialogShows(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && PeopleRoomsJobsTest.findText(dialog.getWindow().getDecorView(), text) != null) return true;
        }
        return false;
    }

    private static String dialogTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? null : ((TextView) dialog.findViewById(R.id.title)).getText().toString();
    }

    // ---- helpers ----

    /**
     * From the start, online: the main screen's startup sync saves the followed teams (teams/my)
     * as the app does.
     */
    static ShareActivity startSynced(JobTest test, String team) throws Exception {
        test.backend.answer("GET", REST + "teams/my", "{\"objects\":[" + team + "]}");
        ShareActivity main = test.startLoggedIn(team);
        await(() -> AppPreferences.getMyTeams() != null);
        settle();
        return main;
    }

    /** startSynced, then Center > "view NFTs": the NFT screen for the followed team, set up. */
    static NFtsActivity openTeamNfts(JobTest test, String team) throws Exception {
        ShareActivity main = startSynced(test, team);
        main.findViewById(R.id.tab_camera_wrapper).performClick();
        Intent centerIntent = test.awaitStartedActivity();
        CenterDashboardDetailsActivity center = MarketAndNftJobsTest.forResult(CenterDashboardDetailsActivity.class, centerIntent, ShareActivity.class).get();
        center.findViewById(R.id.view_nfts).performClick();
        assertEquals("VIEW_NFTS", shadowOf(center).getResultIntent().getStringExtra("goTo"));
        shadowOf(main).receiveResult(centerIntent, Activity.RESULT_OK, shadowOf(center).getResultIntent());
        Intent nfts = test.awaitStartedActivity();
        assertEquals(NFtsActivity.class.getName(), nfts.getComponent().getClassName());
        assertEquals(5L, nfts.getLongExtra("cy.axiasoft.android.r360.core.model.EXTRA_TEAM_ID", 0));
        NFtsActivity screen = Robolectric.buildActivity(NFtsActivity.class, nfts).setup().get();
        assertFalse(screen.isFinishing());
        return screen;
    }

    /**
     * Minting when the session has expired: the cost request is refused for want of a session, and
     * the mint form shows the error instead of failing.
     */
    @Test
    public void mintWithExpiredSessionShowsTheError() throws Exception {
        backend.answer("GET", REST + "bsc/account", "{\"etherAccount\":{\"accountId\":\"0xabc\"}}")
                .answer("GET", REST + "nft/mint/tokens/", "{\"objects\":[{\"id\":3,\"name\":\"BSC\",\"crcySymbol\":\"BNB\",\"mintableCollections\":[" + COLLECTION + "]}]}");
        ShareActivity main = startLoggedIn(NFT_TEAM);
        main.findViewById(R.id.tab_camera_wrapper).performClick();
        CenterDashboardDetailsActivity center = MarketAndNftJobsTest.forResult(CenterDashboardDetailsActivity.class, awaitStartedActivity(), ShareActivity.class).get();
        center.findViewById(R.id.mint_nft).performClick();
        settle();
        Dialog terms = ShadowDialog.getLatestDialog();
        terms.findViewById(R.id.checkbox_a).performClick();
        terms.findViewById(R.id.checkbox_b).performClick();
        terms.findViewById(R.id.btn_understand).performClick();
        MintNFTActivity mint = Robolectric.buildActivity(MintNFTActivity.class, awaitStartedActivity()).setup().get();
        backend.answer("POST", REST + "nft/mint/3/41", "{\"success\":false,\"key\":\"AuthorizationFailure\",\"session\":true}");
        cy.axiasoft.android.r360.core.model.MediaFile chosen = new cy.axiasoft.android.r360.core.model.MediaFile();
        chosen.setId(77L);
        mint.findViewById(R.id.upload_wrapper).performClick();
        settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.nft_upload_uploaded).performClick();
        shadowOf(mint).receiveResult(awaitStartedActivity(), Activity.RESULT_OK, new Intent().putExtra(
                "cy.axiasoft.android.r360.core.model.AssociatedFile.list", new java.util.ArrayList<>(java.util.Arrays.asList(chosen))));
        ((EditText) mint.findViewById(R.id.nft_name)).setText("Golden Boot");
        ((EditText) mint.findViewById(R.id.nft_description)).setText("The final's winner");
        mint.findViewById(R.id.button_continue).performClick();
        await(() -> !backend.calls("POST", REST + "nft/mint/3/41").isEmpty());
        settle();
        assertTrue(ShadowDialog.getShownDialogs().stream()
                .anyMatch(d -> d.isShowing() && PeopleRoomsJobsTest.findText(d.getWindow().getDecorView(), "Error") != null));
        assertFalse(mint.isFinishing());
    }
}
