package cy.axiasoft.android.r360.core.model;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cy.axiasoft.android.r360.core.stellar.PaymentInfo;
import cy.axiasoft.android.r360.core.assets.Bid;
import cy.axiasoft.android.r360.core.assets.Token2;

public class CoreEntityFactory {
    private static final String TAG = "CoreEntityFactory";

    private static final SimpleDateFormat dateMinuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private static final SimpleDateFormat usDateMinuteFormat = new SimpleDateFormat("MM/dd/yy hh:mm a");

    /**
     * Copies a merchant JSON object onto a Post. Post fields are reused as slots for unrelated
     * keys (the "latitude" key goes to lastName, "phoneNumber" to sourceUrl), so read the key, not
     * the setter name. Unguarded opt* reads turn an absent key into "", false or 0. Fields guarded
     * by has() keep whatever Post holds by default.
     */
    public static Post parseMerchant(JSONObject json) {
        Post post = new Post();
        post.setJson(json);
        post.setId(json.optLong("id"));
        // A missing or non-object "owner" throws here. The contact is then left unset and the
        // remaining fields are still read.
        try {
            post.setContact(populateContact(new ContactInfo(), json.getJSONObject("owner")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post.setVisible(json.optBoolean("enabled"));
        post.setActive(json.optBoolean("approved"));
        if (json.has("restorollaOrgId"))
            post.setBrand(json.optString("restorollaOrgId"));
        post.setEditable(json.optBoolean("btb"));
        post.setArchived(json.optBoolean("btc"));
        post.setUrl(json.optString("monthlyLimit"));
        post.setShippingMethod(json.optString("countryIso2"));
        post.setDescription(json.optString("description"));
        post.setMessage(json.optString("companyName"));
        post.setFirstName(json.optString("longitude"));
        post.setLastName(json.optString("latitude"));
        post.setLikes(json.optInt("orderRebatePercent"));
        post.setSubtitle(json.optString("merchantCrcy"));
        // A non-numeric value makes parseDouble throw NumberFormatException. Nothing here catches
        // it, and parseMerchants only catches JSONException, so it ends the whole parse.
        // BigDecimal.valueOf goes through Double.toString, so "12.345" rounds HALF_UP to 12.35
        // rather than to the binary value.
        if (json.has("userRemainFullTfcFiatAmount"))
            post.setExactPrice(BigDecimal.valueOf(Double.parseDouble(json
                    .optString("userRemainFullTfcFiatAmount"))).setScale(2, RoundingMode.HALF_UP));
        post.setFeatured(json.optBoolean("featured"));
        if (json.has("stellarAccountId"))
            post.setSlug(json.optString("stellarAccountId"));
        if (json.has("reserveLimitNormal"))
            post.setLatitude(json.optDouble("reserveLimitNormal"));
        if (json.has("reserveLimitUpgraded"))
            post.setLongitude(json.optDouble("reserveLimitUpgraded"));
        if (json.has("reserveLimit"))
            post.setRadius(json.optDouble("reserveLimit"));
        if (json.has("canReserve"))
            post.setSponsored(json.optBoolean("canReserve"));
        if (json.has("reserveAmount"))
            post.setDiscount(json.optString("reserveAmount"));
        if (json.has("ticketReservations"))
            post.setQuantity(json.optInt("ticketReservations"));
        if (json.has("fullAvailableLimit"))
            post.setGrossAmount(json.optString("fullAvailableLimit"));
        if (json.has("fullMonthlyLimit"))
            post.setEmail(json.optString("fullMonthlyLimit"));
        if (json.has("btbFullAvailableLimit"))
            post.setBudget(json.optString("btbFullAvailableLimit"));
        if (json.has("btbFullMonthlyLimit"))
            post.setWebsite(json.optString("btbFullMonthlyLimit"));
        post.setSubcategory(json.optString("btbMonthlyLimit"));
        if (json.has("btbAvailableLimit"))
            post.setWeight(json.optString("btbAvailableLimit"));
        post.setDeleted(json.optBoolean("btbAcceptsTickets"));
        post.setSortOrder(json.optInt("btbPartialPaymentPercent"));
        post.setPublicPost(json.optBoolean("acceptsRegisterPayments"));
        post.setCommentsEnabled(json.optBoolean("acceptsRegisterPaymentsCard"));
        post.setShareable(json.optBoolean("acceptsRegisterPaymentsTFC"));
        if (json.has("btbReserveLimit"))
            post.setRating(json.optDouble("btbReserveLimit"));
        if (json.has("btbCanReserve"))
            post.setReported(json.optBoolean("btbCanReserve"));
        if (json.has("btbReservedAmount"))
            post.setSpent(json.optString("btbReservedAmount"));
        if (json.has("btbTicketReservations"))
            post.setCommentCount(json.optInt("btbTicketReservations"));
        post.setHidden(json.optBoolean("acceptsTickets"));
        // A "logo" that is not an object is logged, and the cover is left unset.
        if (json.has("logo"))
            try {
                post.setCover(parseFile(json.getJSONObject("logo")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        if (json.has("userFullPayLimit"))
            try {
                post.setGeo(parseMonthlyStats(json.getJSONObject("userFullPayLimit")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        if (json.has("acceptsUnlimitedPayment"))
            post.setPremium(json.optBoolean("acceptsUnlimitedPayment"));
        if (json.has("unlimitedRebatePercent"))
            post.setRank(json.optInt("unlimitedRebatePercent"));
        // setTags runs only after the whole array is read. A JSONException on any element leaves
        // the tags unset rather than partly filled.
        if (json.has("supportedCurrencies")) {
            try {
                List<String> currencies = new ArrayList<>();
                JSONArray currrencyArray = json.getJSONArray("supportedCurrencies");
                for (int i = 0; i < currrencyArray.length(); i++) {
                    currencies.add(currrencyArray.getString(i));
                }
                post.setTags(currencies);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (json.has("phoneNumber"))
            post.setSourceUrl(json.optString("phoneNumber"));
        if (json.has("availableLimit"))
            post.setPrice(json.optString("availableLimit"));
        if (json.has("website"))
            post.setLocation(json.optString("website"));
        // The raw string is kept as the thumbnail. Pinned is true only when the value rounds to
        // above zero at two places: "0.004" gives 0.00 and false, "0.005" gives 0.01 and true. An
        // empty or non-numeric string also gives false.
        if (json.has("availableRebateLimit")) {
            post.setThumbnail(json.optString("availableRebateLimit"));
            try {
                post.setPinned(new BigDecimal(post.getThumbnail()).setScale(2, RoundingMode.HALF_UP).compareTo(BigDecimal.ZERO) > 0);
            } catch (Exception ex) {
                post.setPinned(false);
            }
        } else
            post.setPinned(false);
        if (json.has("buyingRestrictions"))
            post.setPhone(json.optString("buyingRestrictions"));
        if (json.has("rebateRestrictions"))
            post.setMobile(json.optString("rebateRestrictions"));

        // Fallback values per merchant id when the field is absent
        if (json.has("rebateCode"))
            post.setShortDescription(json.optString("rebateCode"));
        else
            post.setShortDescription("4121");
        if (json.has("rebateFeeFIAT"))
            post.setCategory(json.optString("rebateFeeFIAT"));
        else
            post.setCategory("1");
        if (json.has("rebateMaxAmountFIAT"))
            post.setManufacturer(json.optString("rebateMaxAmountFIAT"));
        else
            post.setManufacturer("100");
        // Without the key, the ids listed here get "2" and every other merchant gets "10".
        if (json.has("rebateMinAmountFIAT"))
            post.setCondition(json.optString("rebateMinAmountFIAT"));
        else if (post.getId() == 167 || post.getId() == 121 || post.getId() == 193 || post.getId() == 189 || post.getId() == 155 || post.getId() == 205)
            post.setCondition("2");
        else
            post.setCondition("10");
        if (json.has("initialPaymentPercent"))
            post.setViews(json.optInt("initialPaymentPercent"));
        else
            post.setViews(100);
        if (json.has("availableLimitResetedDate"))
            post.setStartDate(parseDate(json, "availableLimitResetedDate"));
        if (json.has("availableLimitResetDate"))
            post.setEndDate(parseDate(json, "availableLimitResetDate"));
        // Without the key, the stock falls back per id, and any id not listed gets 10.
        if (json.has("partialPaymentPercent"))
            post.setStock(json.optInt("partialPaymentPercent"));
        else if (post.getId() == 127)
            post.setStock(100);
        else if (post.getId() == 169)
            post.setStock(10);
        else if (post.getId() == 121)
            post.setStock(100);
        else if (post.getId() == 145)
            post.setStock(100);
        else if (post.getId() == 167)
            post.setStock(100);
        else if (post.getId() == 183)
            post.setStock(100);
        else if (post.getId() == 139)
            post.setStock(100);
        else if (post.getId() == 123)
            post.setStock(100);
        else if (post.getId() == 117)
            post.setStock(100);
        else if (post.getId() == 197)
            post.setStock(50);
        else if (post.getId() == 161)
            post.setStock(10);
        else if (post.getId() == 199)
            post.setStock(20);
        else if (post.getId() == 203)
            post.setStock(50);
        else post.setStock(10);
        // Without the key, the fallback is per id, and any id not listed gets "100".
        if (json.has("fullPaymentLimitFIAT"))
            post.setShortName(json.optString("fullPaymentLimitFIAT"));
        else if (post.getId() == 127)
            post.setShortName("0");
        else if (post.getId() == 169)
            post.setShortName("0");
        else if (post.getId() == 121)
            post.setShortName("0");
        else if (post.getId() == 145)
            post.setShortName("0");
        else if (post.getId() == 167)
            post.setShortName("0");
        else if (post.getId() == 183)
            post.setShortName("0");
        else if (post.getId() == 139)
            post.setShortName("0");
        else if (post.getId() == 123)
            post.setShortName("0");
        else if (post.getId() == 117)
            post.setShortName("0");
        else if (post.getId() == 197)
            post.setShortName("500");
        else if (post.getId() == 161)
            post.setShortName("300");
        else if (post.getId() == 199)
            post.setShortName("100");
        else if (post.getId() == 203)
            post.setShortName("0");
        else post.setShortName("100");
        if (json.has("rebateCodeRequiredAmountFIAT"))
            post.setSku(json.optString("rebateCodeRequiredAmountFIAT"));
        else
            post.setSku("30");
        // Without the key, only the ids listed are forced true. Any other merchant keeps Post's
        // default instead of being set to false.
        if (json.has("acceptsItemBonus"))
            post.setVerified(json.optBoolean("acceptsItemBonus"));
        else if (post.getId() == 187)
            post.setVerified(true);
        else if (post.getId() == 163)
            post.setVerified(true);
        else if (post.getId() == 133)
            post.setVerified(true);
        else if (post.getId() == 57)
            post.setVerified(true);
        else if (post.getId() == 56)
            post.setVerified(true);
        else if (post.getId() == 46)
            post.setVerified(true);
        if (json.has("bonusFeeFIAT"))
            post.setDisplayName(json.optString("bonusFeeFIAT"));
        else
            post.setDisplayName("0.05");
        post.setSummary(json.optString("timeZone"));
        post.setCaption(json.optString("notificationPhoneNumber"));
        // parsePromotion parses a nested "merchant" with parseMerchant, which can parse a nested
        // promotion again. Recursion goes exactly as deep as the JSON nests.
        if (json.has("promotion"))
            try {
                post.setPrimaryImage(parsePromotion(json.getJSONObject("promotion")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        if (json.has("upcomingPromotion"))
            try {
                post.setSecondaryImage(parsePromotion(json.getJSONObject("upcomingPromotion")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        return post;
    }

    public static Plan parsePlan(JSONObject data) {
        Plan plan = new Plan();
        plan.setJson(data);
        plan.setCode(data.optString("planId"));
        plan.setTitle(data.optString("planName"));
        plan.setBillingInterval(data.optString("interval"));
        plan.setCurrency(data.optString("currency"));
        plan.setPriceCents(data.optInt("amount"));
        plan.setDescription(data.optString("description"));
        // An absent "visible" key counts as active. An absent "amount" gives a price of 0.
        plan.setActive(data.optBoolean("visible", true));
        return plan;
    }

    /**
     * Fills a PhoneNumber from an address object and never returns null. A missing or non-numeric
     * "id" throws before any other field is read. A type mismatch on any later key stops the
     * fields after it, so the object can come back partly filled.
     */
    public static PhoneNumber parseAddress(JSONObject data) {
        PhoneNumber phone = new PhoneNumber();
        try {
            phone.setId(data.getLong("id"));
            if (data.has("readonly"))
                phone.setPrimary(data.getBoolean("readonly"));
            if (data.has("default"))
                phone.setVerified(data.getBoolean("default"));
            if (data.has("street"))
                phone.setNote(data.getString("street"));
            if (data.has("city"))
                phone.setPrefix(data.getString("city"));
            if (data.has("zip"))
                phone.setPrefix(data.getString("zip"));
            if (data.has("countrycode"))
                phone.setCountryCode(data.getString("countrycode"));
            if (data.has("state"))
                phone.setNumber(data.getString("state"));
            if (data.has("privacy"))
                phone.setLabel(data.getString("privacy"));
        } catch (JSONException e) {
            logError(TAG, e.getMessage(), e);
        }
        return phone;
    }

    /**
     * Entries that are not JSON objects are logged and skipped. The list can therefore be shorter
     * than the array, though order is kept.
     */
    public static List<Post> parseMerchants(JSONArray data) {
        List<Post> merchants = new ArrayList<>(data.length());
        for (int i = 0; i < data.length(); i++) {
            try {
                JSONObject customer = data.getJSONObject(i);
                Post merchant = parseMerchant(customer);
                merchants.add(merchant);
            } catch (JSONException e) {
                logError(TAG, e.getMessage(), e);
            }
        }
        return merchants;
    }

    /**
     * Non-object entries are logged and skipped, the same as in parseMerchants.
     */
    public static List<Plan> parsePlans(JSONArray data) {
        List<Plan> plans = new ArrayList<>(data.length());
        for (int i = 0; i < data.length(); i++) {
            try {
                JSONObject customer = data.getJSONObject(i);
                Plan plan = parsePlan(customer);
                plans.add(plan);
            } catch (JSONException e) {
                logError(TAG, e.getMessage(), e);
            }
        }
        return plans;
    }

    public static Filter2 parseAnswer(JSONObject data) {
        Filter2 object = new Filter2();
        object.setId(data.optLong("id"));
        if (data.has("isAnswered"))
            object.setEnabled(data.optBoolean("isAnswered"));
        if (data.has("pointsGiven"))
            object.setOwnerId(data.optLong("pointsGiven"));
        // optJSONObject yields null when "answer" is present but not an object, and that null is
        // passed on.
        if (data.has("answer"))
            object.setCriteria(parseComment(data.optJSONObject("answer")));
        if (data.has("targetContacts"))
            try {
                object.setIds(getLongList(data, "targetContacts"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        return object;
    }

    public static PaymentInfo parsePromotion(JSONObject data) {
        PaymentInfo object = new PaymentInfo();
        object.setId(data.optLong("id"));
        object.setAttempts(data.optInt("promotionPercent"));
        if (data.has("merchant"))
            try {
                object.setPayment(parseMerchant(data.getJSONObject("merchant")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        object.setExpiry(parseDate(data, "startDate"));
        object.setCreated(parseDate(data, "endDate"));
        return object;
    }

    public static PlanSummary parseSku(JSONObject data) {
        PlanSummary plan = new PlanSummary();
        plan.setJson(data);
        plan.setCode(data.optString("skuId"));
        plan.setTitle(data.optString("planName"));
        plan.setCurrency(data.optString("currency"));
        plan.setPriceCents(data.optInt("amount"));
        plan.setDescription(data.optString("description"));
        return plan;
    }

    /**
     * Unlike parseAddress, the id is optional here. A type mismatch still stops the fields after
     * it.
     */
    public static EmailAccount parseAccount(JSONObject data) {
        EmailAccount email = new EmailAccount();
        try {
            if (data.has("id"))
                email.setId(data.getLong("id"));
            if (data.has("readonly"))
                email.setReadonly(data.getBoolean("readonly"));
            if (data.has("default"))
                email.setDefault(data.getBoolean("default"));
            if (data.has("corporate"))
                email.setCorporate(data.getBoolean("corporate"));
            if (data.has("email"))
                email.setEmail(data.getString("email"));
            if (data.has("activated"))
                email.setActivated(data.getBoolean("activated"));
        } catch (JSONException e) {
            logError(TAG, e.getMessage(), e);
        }
        return email;
    }

    public static Bid parseBidState(JSONObject data) {
        Bid state = new Bid();
        state.setEnded(data.optBoolean("isApprovedForAll"));
        state.setHasAllowance(data.optBoolean("hasAllowance"));
        state.setTransferProxyAddress(data.optString("transferProxyAddress"));
        state.setTrxHashKey(data.optString("trxHashKey"));
        state.setGasEstimateEth(data.optString("gasEstimateETH"));
        state.setGasEstimateAsset(data.optString("gasEstimateAsset"));
        state.setGasEstimateError(data.optString("gasEstimateError"));
        state.setHash(data.optString("hash"));
        state.setBidError(data.optString("bidError"));
        state.setRequireFeesForSelling(data.optBoolean("requireFeesForSelling"));
        if (data.has("cancelError"))
            state.setCancelError(data.optString("cancelError"));
        if (data.has("sellAcceptError"))
            state.setHighestBid(data.optString("sellAcceptError"));
        state.setApprovalError(data.optString("approvalError"));
        state.setQuantity(data.optString("stockEditions"));
        state.setOwner(data.optString("acceptEditions"));
        state.setBidId(data.optString("valueAsset"));
        // An absent key gives "", which BigInteger rejects. An absent or non-numeric value
        // therefore leaves the amount unset instead of failing the parse.
        try {
            state.setAmount(new BigInteger(data.optString("valuePerAssetWEI")));
        } catch (Exception e) {
        }
        // Same rule as the amount: an absent or non-numeric fee leaves the price unset.
        try {
            state.setPrice(new BigDecimal(data.optString("serviceFeePercent")));
        } catch (Exception e) {
        }
        if (data.has("bidderTakeValue"))
            state.setStartAmount(data.optString("bidderTakeValue"));
        if (data.has("bidderMakeValue"))
            state.setEndAmount(data.optString("bidderMakeValue"));
        state.setSold(data.optString("bidderFillValue"));
        if (data.has("bidAcceptError"))
            state.setBidder(data.optString("bidAcceptError"));
        return state;
    }

    /**
     * Non-object entries are logged and skipped, so the result may be shorter than the array.
     */
    public static List<PlanSummary> parseSkus(JSONArray data) {
        List<PlanSummary> plans = new ArrayList<>(data.length());
        for (int i = 0; i < data.length(); i++) {
            try {
                JSONObject object = data.getJSONObject(i);
                PlanSummary plan = parseSku(object);
                plans.add(plan);
            } catch (JSONException e) {
                logError(TAG, e.getMessage(), e);
            }
        }
        return plans;
    }

    /**
     * Non-object entries are logged and skipped, so the result may be shorter than the array.
     */
    public static List<EmailAccount> parseAccounts2(JSONArray data) {
        List<EmailAccount> emails = new ArrayList<>(data.length());
        for (int i = 0; i < data.length(); i++) {
            try {
                JSONObject object = data.getJSONObject(i);
                EmailAccount email = parseAccount(object);
                emails.add(email);
            } catch (JSONException e) {
                logError(TAG, e.getMessage(), e);
            }
        }
        return emails;
    }

    public static Token2 parseAsset(JSONObject data) {
        Token2 item = new Token2();
        item.setAddress(data.optString("contract"));
        item.setSymbol(data.optString("assetClass"));
        item.setNetwork(data.optString("symbol"));
        item.setName(data.optString("name"));
        item.setDecimals(data.optInt("decimals"));
        // Unlike parseBidState, a non-numeric balance here throws NumberFormatException to the
        // caller.
        if (data.has("userBalance"))
            item.setRawAmount(new BigInteger(data.optString("userBalance")));
        // An absent key counts as active.
        item.setActive(data.optBoolean("ownerPriceETH", true));
        return item;
    }

    /**
     * Returns null when no status results, so callers must check before use. "creditPlan" is read
     * without a has() guard, so it is false when absent.
     */
    public static Subscription2 parseSubscription(JSONObject json) {
        Subscription2 subscription = new Subscription2();
        subscription.setJson(json);
        subscription.setId(json.optLong("id"));
        if (json.has("created"))
            subscription.setCreated(parseDate(json, "created"));
        if (json.has("nextPeriodEnds"))
            subscription.setEndDate(parseDate(json, "nextPeriodEnds"));
        if (json.has("status"))
            subscription.setStatusFromName(json.optString("status"));
        if (json.has("subscriptionId"))
            subscription.setNote(json.optString("subscriptionId"));
        if (json.has("customer"))
            try {
                subscription.setBilling(parseExternalRecord(json.getJSONObject("customer")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        if (json.has("terminateOnNextPeriod"))
            subscription.setEnabled(json.optBoolean("terminateOnNextPeriod"));
        subscription.setNotified(json.optBoolean("creditPlan"));
        if (json.has("plan"))
            try {
                subscription.setUser(parsePlan(json.getJSONObject("plan")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        // A subscription without a status is discarded
        if (subscription.getStatus() == null)
            return null;
        return subscription;
    }

}
