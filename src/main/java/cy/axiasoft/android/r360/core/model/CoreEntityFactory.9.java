package cy.axiasoft.android.r360.core.model;

import cy.axiasoft.android.r360.core.model.assets.Listing;
import cy.axiasoft.android.r360.core.assets.Product;
import cy.axiasoft.android.r360.core.stellar.AssetConversion;
import cy.axiasoft.android.r360.core.stellar.OrderSettings;
import cy.axiasoft.android.r360.core.stellar.PercentFee;
import cy.axiasoft.android.r360.core.stellar.StellarAsset;
import cy.axiasoft.android.r360.core.stellar.WalletRequest;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers that map server JSON onto model objects. Most methods tolerate missing keys and
 * log or print JSONException instead of throwing it, and the list variants skip elements that
 * fail.
 */
public class CoreEntityFactory {

	private static final SimpleDateFormat dateMinuteFormat;
	private static final SimpleDateFormat dateFormat;
	private static final DateFormat isoUtcFormat;

	static {
		dateMinuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		// The Z is a quoted literal, so this pattern neither reads nor writes an offset; the zone
		// used is the formatter's own time zone.
		isoUtcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
	}

	public static Product parseNft(JSONObject json, String accountId) {
		Product nft = new Product();
		if (json.has("id")) {
			nft.setId(json.optLong("id"));
		}
		// accountId takes precedence. loggedInUserAddress is used only when the selected variant
		// is still null after that, which covers a null accountId.
		nft.setSelectedVariant(accountId);
		if (nft.getSelectedVariant() == null) {
			if (json.has("loggedInUserAddress")) {
				nft.setSelectedVariant(json.optString("loggedInUserAddress"));
			}
		}
		nft.setCollection(json.optString("tokenId"));
		nft.setMetadataJson(json.optString("metadata"));
		nft.setImageUrl(json.optString("network"));
		nft.setName(json.optString("contract"));
		nft.setCurrency(json.optString("owns"));
		nft.setOwner(json.optString("totalSupply"));
		// Each nested section has its own try, so a section of the wrong JSON type drops only that
		// field and the rest of the product is still parsed.
		try {
			if (json.has("etherNetwork")) {
				nft.setCategory(parseChain(json.getJSONObject("etherNetwork")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (json.has("salesSupport")) {
			nft.setSalesPlatform(Product.SalesPlatform.fromString(json.optString("salesSupport")));
		}
		nft.setStandard(Listing.TokenStandard.fromString(json.optString("tokenStandard")));
		nft.setPrice(json.optString("loggedInUserOwnsAmount"));
		nft.setOnSale(json.optBoolean("supportsSales"));
		nft.setSellable(json.optBoolean("supportsAuctions"));
		// serviceFeePercent must be present and numeric. optDouble reads a missing value as NaN,
		// and new BigDecimal rejects NaN with a NumberFormatException that no catch here handles.
		// The double is converted exactly, so 0.1 becomes
		// 0.1000000000000000055511151231257827021181583404541015625 rather than 0.1.
		nft.setTotal(new BigDecimal(json.optDouble("serviceFeePercent")));
		// Missing likes and views counts default to the text "0".
		nft.setSupply(json.optString("likes", "0"));
		nft.setDescription(json.optString("views", "0"));
		nft.setVerified(json.optBoolean("isPersonalLike"));
		nft.setFeatured(json.optBoolean("featured"));
		nft.setListed(json.optBoolean("canBurn"));
		try {
			if (json.has("owners")) {
				nft.setVariants(parseTokenList(json.getJSONArray("owners")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			if (json.has("bestSellOrder")) {
				nft.setBestAuction(parseOffer(json.getJSONObject("bestSellOrder")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			if (json.has("collection")) {
				nft.setAttribute(parseTokenTeam(json.getJSONObject("collection")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (json.has("creatorAddress")) {
			nft.setBrand(json.optString("creatorAddress"));
		}
		try {
			if (json.has("creator")) {
				final JSONObject creatorJson = json.getJSONObject("creator");
				final ContactInfo creator = new ContactInfo();
				creator.setId(creatorJson.optLong("id"));
				creator.setUsername(creatorJson.optString("username"));
				creator.setThumbnailUrl(creatorJson.optString("thumbnail"));
				creator.setPremium(creatorJson.optBoolean("verified"));
				if (creatorJson.has("thumbnailFileId")) {
					creator.setThumbnailId(creatorJson.optLong("thumbnailFileId"));
				}
				nft.setDetail(creator);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			if (json.has("bestBidOrder")) {
				nft.setQuote(parseOrder(json.getJSONObject("bestBidOrder")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			if (json.has("loggedInUserSellOrders")) {
				nft.setPastAuctions(parseProjectDetailsList(json.getJSONArray("loggedInUserSellOrders")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			if (json.has("allSellOrders")) {
				nft.setAuctions(parseProjectDetailsList(json.getJSONArray("allSellOrders")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			if (json.has("loggedInUserBidOrders")) {
				nft.setPriceQuotes(parseOrderList(json.getJSONArray("loggedInUserBidOrders")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			if (json.has("allBidOrders")) {
				nft.setQuotes(parseOrderList(json.getJSONArray("allBidOrders")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			if (json.has("transferLog")) {
				nft.setSales(parseTransferList(json.getJSONArray("transferLog")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return nft;
	}

	public static OrderSettings parseHodlSettings(JSONObject json) {
		final OrderSettings settings = new OrderSettings();
		settings.setLocked(json.optBoolean("extendHODLReleaseOnTransfers"));
		settings.setActive(json.optBoolean("matchHODLTransferAmount"));
		settings.setCount(json.optInt("remainingHodlMatchAmount"));
		settings.setVerified(json.optBoolean("hodlBoost"));
		settings.setLimit(json.optInt("transferHodlPercent"));
		// Missing int fields read as 0 and missing booleans as false. The break amount is set only
		// when its key exists, so otherwise the object's default stays.
		if (json.has("remainingHodlBreakAmount")) {
			settings.setAmount(json.optDouble("remainingHodlBreakAmount"));
		}
		return settings;
	}

	public static WalletRequest parseVerificationRequest(JSONObject json) {
		final WalletRequest request = new WalletRequest();
		request.setJson(json);
		request.setId(json.optLong("id"));
		request.setStatus(WalletRequest.Status.valueOf(json.optString("status")));
		request.setCreated(parseDate(json, "created"));
		try {
			if (json.has("file")) {
				request.setVerification(parseFile(json.getJSONObject("file")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (json.has("message")) {
			request.setReason(json.optString("message"));
		}
		if (json.has("reviewDate")) {
			request.setReviewedAt(parseDate(json, "reviewDate"));
		}
		request.setNotified(json.optBoolean("requirePhoto"));
		return request;
	}

	/**
	 * The list is presized to the array length. An element that is not an object is logged and
	 * skipped, so the result can be shorter than the array. Exceptions other than JSONException
	 * from parseNft pass through.
	 */
	public static List<Product> parseNftList(JSONArray jsonArray, String accountId) {
		final List<Product> nfts = new ArrayList<Product>(jsonArray.length());
		for (int i = 0;i < jsonArray.length();i++) {
			try {
				nfts.add(parseNft(jsonArray.getJSONObject(i), accountId));
			} catch (JSONException e) {
				logError("CoreEntityFactory", e.getMessage(), e);
			}
		}
		return nfts;
	}

	public static Invitation parseInvitation(JSONObject json) {
		// Null input yields null. parseInvitationList never passes null, since getJSONObject
		// either returns an object or throws.
		if (json == null) {
			return null;
		}
		final Invitation invitation = new Invitation();
		invitation.setId(json.optLong("id"));
		invitation.setCode(json.optString("message"));
		try {
			// personFrom is read with getJSONObject, so when it is absent or not an object the
			// catch also skips group and personTo. The fields after this block are still filled.
			invitation.setInvitee(fillContactInfo(new ContactInfo(), json
					.getJSONObject("personFrom")));
			if (json.has("group")) {
				invitation.setRoom(parseGroup(json.getJSONObject("group")));
			}
			if (json.has("personTo")) {
				invitation.setInviter(fillContactInfo(new ContactInfo(), json.getJSONObject("personTo")));
			}
		} catch (JSONException e) {
			logError("CoreEntityFactory", e.getMessage(), e);
		}
		if (json.has("groupName")) {
			invitation.setDisplayName(json.optString("groupName"));
		}
		if (json.has("email")) {
			invitation.setTitle(json.optString("email"));
		}
		if (json.has("phone")) {
			invitation.setEmail(json.optString("phone"));
		}
		invitation.setDate(parseDate(json, "date"));
		if (json.has("status")) {
			final Invitation.Event event = Invitation.Event.valueOf(json.optString("status"));
			invitation.setEvent(event);
			// accepted is only ever set to true here; a pending or null event leaves it at its
			// default.
			if (event != null) {
				// Any status other than these pending ones marks the invitation as accepted
				if (event != Invitation.Event.created && event != Invitation.Event.linkOrCodeUsed && event != Invitation.Event.autoJoined && event != Invitation.Event.resent && event != Invitation.Event.relocated) {
					invitation.setAccepted(true);
				}
			}
		}
		if (json.has("shortCode")) {
			invitation.setShortCode(json.optString("shortCode"));
		}
		if (json.has("invitationCode")) {
			invitation.setGroupName(json.optString("invitationCode"));
		}
		if (json.has("quote")) {
			invitation.setMessage(json.optString("quote"));
		}
		return invitation;
	}

	public static StellarAsset parseAsset2(JSONObject json) {
		final StellarAsset asset = new StellarAsset();
		asset.setId(json.optLong("id"));
		asset.setCode(json.optString("code"));
		asset.setType(json.optString("type"));
		asset.setPubEnv(json.optBoolean("pubEnv"));
		asset.setPrimaryAsset(json.optBoolean("isPrimaryAsset"));
		asset.setPointsPerAsset(json.optString("pointsPerAsset"));
		asset.setInitialFundAmount(json.optString("initialFundAmount"));
		return asset;
	}

	public static Subscription parseVoucher(JSONObject json) {
		final Subscription subscription = new Subscription();
		subscription.setJson(json);
		subscription.setId(json.optLong("id"));
		subscription.setCurrency(json.optString("crcyAlphanum4"));
		subscription.setPrice(json.optString("amount"));
		subscription.setDiscount(json.optString("usedAmount"));
		subscription.setTotal(json.optDouble("payAbilityPercent"));
		subscription.setExpiresAt(CoreEntityFactory.parseDate(json, "expireDate"));
		if (json.has("lastUsedDate")) {
			subscription.setStartedAt(CoreEntityFactory.parseDate(json, "lastUsedDate"));
		}
		if (json.has("releasedDate")) {
			subscription.setEndedAt(CoreEntityFactory.parseDate(json, "releasedDate"));
		}
		// The two merchants are read in separate blocks, so a missing owner_merchant does not
		// prevent reading merchant.
		try {
			subscription.setPlan(parseMerchant(json.getJSONObject("owner_merchant")));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			subscription.setNextPlan(parseMerchant(json.getJSONObject("merchant")));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (json.has("ticketBarcode")) {
			subscription.setNote(json.optString("ticketBarcode"));
		}
		if (json.has("lastAmount")) {
			subscription.setCancelled(json.optBoolean("lastAmount"));
		}
		return subscription;
	}

	public static List<Invitation> parseInvitationList(JSONArray jsonArray) {
		final List<Invitation> invitations = new ArrayList<Invitation>(jsonArray.length());
		for (int i = 0;i < jsonArray.length();i++) {
			try {
				invitations.add(parseInvitation(jsonArray.getJSONObject(i)));
			} catch (JSONException e) {
				logError("CoreEntityFactory", e.getMessage(), e);
			}
		}
		return invitations;
	}

	public static AssetConversion parseAssetPair(JSONObject json) {
		final AssetConversion pair = new AssetConversion();
		pair.setId(json.optLong("id"));
		// Both assets share one try, so if assetFrom fails, assetTo is not read either. rateFromTo
		// is still set.
		try {
			pair.setBaseAsset(parseAsset2(json.getJSONObject("assetFrom")));
			pair.setCounterAsset(parseAsset2(json.getJSONObject("assetTo")));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		pair.setRate(json.optString("rateFromTo"));
		return pair;
	}

	public static List<Subscription> parseVoucherList(JSONArray jsonArray) {
		final List<Subscription> subscriptions = new ArrayList<Subscription>(jsonArray.length());
		for (int i = 0;i < jsonArray.length();i++) {
			try {
				subscriptions.add(parseVoucher(jsonArray.getJSONObject(i)));
			} catch (JSONException e) {
				logError("CoreEntityFactory", e.getMessage(), e);
			}
		}
		return subscriptions;
	}

	/**
	 * Unlike the other parsers, this one lets JSONException escape. A localizedGroups entry that
	 * is not an object aborts the whole country, and parseCountryList2 then drops it.
	 */
	public static RoomDirectory parseCountry2(JSONObject json) throws JSONException {
		final RoomDirectory country = new RoomDirectory();
		country.setJson(json);
		if (json.has("name")) {
			country.setName(json.optString("name"));
		}
		if (json.has("nameLocalized")) {
			country.setSubtitle(json.optString("nameLocalized"));
		}
		if (json.has("iso2")) {
			country.setLastMessage(json.optString("iso2"));
		}
		if (json.has("localizedGroups")) {
			final JSONObject groups = json.getJSONObject("localizedGroups");
			if (groups.has("forum")) {
				country.setForum(parseGroup(groups.getJSONObject("forum")));
			}
			// addsRoom wins when both keys are present; adsRoom is read only as a fallback.
			if (groups.has("addsRoom")) {
				country.setAdsRoom(parseGroup(groups.getJSONObject("addsRoom")));
			} else if (groups.has("adsRoom")) {
				country.setAdsRoom(parseGroup(groups.getJSONObject("adsRoom")));
			}
			if (groups.has("teamRoom")) {
				country.setTeamRoom(parseGroup(groups.getJSONObject("teamRoom")));
			}
			if (groups.has("newsRoom")) {
				country.setNewsRoom(parseGroup(groups.getJSONObject("newsRoom")));
			}
			if (groups.has("officialRoom")) {
				country.setOfficialRoom(parseGroup(groups.getJSONObject("officialRoom")));
			}
			if (groups.has("linksRoom")) {
				country.setLinksRoom(parseGroup(groups.getJSONObject("linksRoom")));
			}
			if (groups.has("expertsRoom")) {
				country.setExpertsRoom(parseGroup(groups.getJSONObject("expertsRoom")));
			}
			if (groups.has("chatRoom")) {
				country.setChatRoom(parseGroup(groups.getJSONObject("chatRoom")));
			}
			if (groups.has("abroadRoom")) {
				country.setTransferRoom(parseGroup(groups.getJSONObject("abroadRoom")));
			}
			if (groups.has("historyRoom")) {
				country.setHistoryRoom(parseGroup(groups.getJSONObject("historyRoom")));
			}
			if (groups.has("playersChatRoom")) {
				country.setPlayersChatRoom(parseGroup(groups.getJSONObject("playersChatRoom")));
			}
			if (groups.has("bettingRoom")) {
				country.setBettingRoom(parseGroup(groups.getJSONObject("bettingRoom")));
			}
			if (groups.has("generalFootballRoom")) {
				country.setGeneralFootballRoom(parseGroup(groups.getJSONObject("generalFootballRoom")));
			}
		}
		return country;
	}

	public static List<AssetConversion> parseAssetPairList(JSONArray jsonArray) {
		final List<AssetConversion> pairs = new ArrayList<AssetConversion>(jsonArray.length());
		for (int i = 0;i < jsonArray.length();i++) {
			try {
				pairs.add(parseAssetPair(jsonArray.getJSONObject(i)));
			} catch (JSONException e) {
				logError("CoreEntityFactory", e.getMessage(), e);
			}
		}
		return pairs;
	}

	/**
	 * Returns null when the blog object is missing or malformed, and parseBlogList leaves such
	 * entries out. The listing is parsed from the outer object, not from blog.
	 */
	public static Post2 parseBlog(JSONObject json) {
		try {
			final Post2 blog = parseBlogPost(json.getJSONObject("blog"));
			blog.setListing(parseListing(json));
			return blog;
		} catch (JSONException e) {
			logError("CoreEntityFactory", e.getMessage(), e);
		}
		return null;
	}

	public static List<RoomDirectory> parseCountryList2(JSONArray jsonArray) {
		final List<RoomDirectory> countries = new ArrayList<RoomDirectory>(jsonArray.length());
		for (int i = 0;i < jsonArray.length();i++) {
			try {
				final JSONObject json = jsonArray.getJSONObject(i);
				// English entries are skipped
				if (json.has("iso2") && !"en".equals(json.optString("iso2").toLowerCase())) {
					countries.add(parseCountry2(json));
				}
			} catch (JSONException e) {
				logError("CoreEntityFactory", e.getMessage(), e);
			}
		}
		return countries;
	}

	public static PercentFee parseRate(JSONObject json) {
		final PercentFee rate = new PercentFee();
		rate.setId(json.optLong("id"));
		try {
			rate.setAsset(parseAsset2(json.getJSONObject("asset")));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		rate.setDescription(json.optString("crcy"));
		// rate must be present and parse as a float. Otherwise Float.valueOf throws
		// NumberFormatException, which leaves this method and also parseRateList, since that catch
		// handles only JSONException.
		rate.setMultiplier(Float.valueOf(json.optString("rate")));
		rate.setFixed(json.optBoolean("marketPrice"));
		return rate;
	}

	public static List<Post2> parseBlogList(JSONArray jsonArray) {
		final List<Post2> blogs = new ArrayList<Post2>(jsonArray.length());
		for (int i = 0;i < jsonArray.length();i++) {
			try {
				final Post2 blog = parseBlog(jsonArray.getJSONObject(i));
				if (blog != null) {
					blogs.add(blog);
				}
			} catch (JSONException e) {
				logError("CoreEntityFactory", e.getMessage(), e);
			}
		}
		return blogs;
	}

	/**
	 * Fills and returns the account passed in. The get* calls throw JSONException on a value of
	 * the wrong type, and the first such failure stops the rest of the mapping, leaving the
	 * account partly filled.
	 */
	public static MailAccount fillMailAccount(MailAccount account, JSONObject json) {
		try {
			account.setJson(json);
			account.setId(json.optLong("id"));
			if (json.has("selected")) {
				account.setSelected(json.getBoolean("selected"));
			}
			if (json.has("status")) {
				account.setStatus(json.getString("status"));
			}
			if (json.has("internalAccount")) {
				account.setAutoFetch(json.getBoolean("internalAccount"));
			}
			if (json.has("email")) {
				account.setEmail(json.getString("email"));
			}
			if (json.has("name")) {
				account.setName(json.getString("name"));
			}
			account.setOutgoingHost(json.optString("incomingServer"));
			account.setDisplayName(json.optString("incomingPort"));
			account.setServerPort(json.optString("incomingUsername"));
			account.setAuthToken(json.optString("incomingPassword"));
			account.setProtocol(json.optString("incomingProtocol"));
			// Each of the four SSL and STARTTLS flags below is true only for the exact text
			// "true". Any other value, including "TRUE", sets it to false.
			final String incomingSsl = json.optString("incomingUseSsl");
			if (incomingSsl != null) {
				account.setDeleteOnServer("true".equals(incomingSsl));
			}
			final String incomingStarttls = json.optString("incomingStarttls");
			if (incomingStarttls != null) {
				account.setSslEnabled("true".equals(incomingStarttls));
			}
			account.setServerHost(json.optString("outgoingServer"));
			account.setUsername(json.optString("outgoingPort"));
			account.setSignature(json.optString("outgoingUsername"));
			account.setSignature2(json.optString("outgoingPassword"));
			final String outgoingSsl = json.optString("outgoingUseSsl");
			if (outgoingSsl != null) {
				account.setAllowInsecure("true".equals(outgoingSsl));
			}
			final String outgoingStarttls = json.optString("outgoingStarttls");
			if (outgoingStarttls != null) {
				account.setSyncEnabled("true".equals(outgoingStarttls));
			}
			account.setKeepCopy(json.optBoolean("leaveMailOnServer"));
			account.setNotifications(json.optBoolean("defaultMailAccount"));
			if (json.has("error")) {
				account.setIncomingHost(json.optString("error"));
			}
		} catch (JSONException e) {
			logError("CoreEntityFactory", e.getMessage(), e);
		}
		return account;
	}

	public static List<PercentFee> parseRateList(JSONArray jsonArray) {
		List<PercentFee> rates = new ArrayList<PercentFee>(jsonArray.length());
		for (int i = 0;i < jsonArray.length();i++) {
			try {
				rates.add(parseRate(jsonArray.getJSONObject(i)));
			} catch (JSONException e) {
				logError("CoreEntityFactory", e.getMessage(), e);
			}
		}
		return rates;
	}

}
