package cy.axiasoft.android.r360.core.model;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cy.axiasoft.android.r360.core.assets.Allocation;
import cy.axiasoft.android.r360.core.assets.Category;
import cy.axiasoft.android.r360.core.assets.Listing;
import cy.axiasoft.android.r360.core.stellar.AmountSettings;
import cy.axiasoft.android.r360.core.stellar.RateSettings;
import cy.axiasoft.android.r360.core.stellar.Verification;
import cy.axiasoft.android.r360.core.stellar.Wallet;

/*
 * Builds contacts, listings, wallets, notifications and related entities from JSON.
 */
public class CoreEntityFactory {

    /**
     * Public and mutable. When non-null it must name a class whose static createTeam(JSONObject)
     * builds the primaryTeam.
     */
    public static String cachedString = null;
    private static final SimpleDateFormat dateMinuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * The Z is a quoted literal. The pattern matches the letter but does not itself switch parsing
     * to UTC.
     */
    private static final DateFormat isoUtcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");

    /**
     * An element that is not a JSON object, or that parseChain rejects with JSONException, is
     * logged and skipped. The list can be shorter than the array but keeps its order.
     */
    public static List<Category> parseChains(final JSONArray array) {
        final List<Category> result = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            try {
                Category category = parseChain(array.getJSONObject(i));
                result.add(category);
            } catch (JSONException e) {
                logError("CoreEntityFactory", e.getMessage(), e);
            }
        }
        return result;
    }

    /**
     * Same skip rule as parseChains: a failed element is logged and dropped, and order is kept.
     */
    public static List<Period> parseBans(final JSONArray array) {
        final List<Period> result =  new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            try {
                Period period = parseBan(array.getJSONObject(i));
                result.add(period);
            } catch (JSONException e) {
                logError("CoreEntityFactory", e.getMessage(), e);
            }
        }
        return result;
    }

    /**
     * Only elements that are not JSON objects are skipped. parseUser runs outside the try, so what
     * it throws reaches the caller.
     */
    private static List<Member> parseUsers(final JSONArray array) {
        final List<Member> result = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = null;
            try {
                obj = array.getJSONObject(i);
            } catch (JSONException e) {
                logError("CoreEntityFactory", e.getMessage(), e);
            }
            if (obj != null) {
                Member user = parseUser(obj);
                result.add(user);
            }
        }
        return result;
    }

    /**
     * Always passes advance=true to fillContactFields.
     */
    public static Member fillContact(final Member contact, final JSONObject object) {
        return fillContactFields(contact, object, true);
    }

    /**
     * id is set only when present, so a missing key keeps the Listing default. Other absent keys
     * give "", 0 or false from the opt* getters.
     */
    public static Listing parseListing(final JSONObject object) {
        Listing result = new Listing();
        if (object.has("id")) {
            result.setId(object.optLong("id"));
        }
        result.setTitle(object.optString("contractId"));
        result.setContract(object.optString("crcySymbol"));
        result.setQuantity(object.optInt("decimals"));
        result.setStandard(Listing.TokenStandard.fromString(object.optString("tokenStandard")));
        result.setName(object.optString("name"));
        result.setDescription(object.optString("description"));
        if(object.has("mintBambooAmount")) {
            result.setTokenId(object.optString("mintBambooAmount"));
        }
        result.setFeatured(object.optBoolean("canMint"));
        result.setLocked(object.optBoolean("canBurn"));
        return result;
    }

    /**
     * optDouble gives NaN when boostAmount is absent, and optInt gives 0 for boostPercent.
     */
    public static RateSettings parseRateSettings(final JSONObject object) {
        RateSettings result = new RateSettings();
        result.setEnabled(object.optBoolean("boostEnabled"));
        result.setScale(object.optInt("boostPercent"));
        result.setRate(object.optDouble("boostAmount"));
        return result;
    }

    /**
     * Same rule as parseUsers: non-object elements are logged and dropped, and parseReminder runs
     * unguarded.
     */
    public static List<Event> parseReminders(final JSONArray array) {
        final List<Event> result = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = null;
            try {
                obj = array.getJSONObject(i);
            } catch (JSONException e) {
                logError("CoreEntityFactory", e.getMessage(), e);
            }
            if (obj != null) {
                Event event = parseReminder(obj);
                result.add(event);
            }
        }
        return result;
    }

    /**
     * Fills person in place and returns the same instance. A JSONException from any get* call
     * stops all later keys, is logged, and leaves person partly filled. Fields set before the
     * failing key stay set.
     */
    public static Member fillContactFields(final Member person, final JSONObject object, boolean advance) {
        try {
            person.setJson(object);
            if (object.has("id")) {
                person.setId(object.getLong("id"));
            }
            // phones wins. contactPhones is read only when phones is absent.
            if (object.has("phones")) {
                person.setChildren(parsePhoneNumberList(object.getJSONArray("phones")));
            } else if (object.has("contactPhones")) {
                person.setChildren(parsePhoneNumberList(object.getJSONArray("contactPhones")));
            }
            if (object.has("mails")) {
                person.setEmails(parseAccounts2(object.getJSONArray("mails")));
            }
            if (object.has("addresses")) {
                person.setAddresses(parseAccounts(object.getJSONArray("addresses")));
            }
            if (object.has("firstName")) {
                person.setFirstName(object.getString("firstName"));
            }
            if (object.has("lastName")) {
                person.setLastName(object.getString("lastName"));
            }
            if (object.has("thumbnail")) {
                person.setThumbnailUrl(object.getString("thumbnail"));
            }
            if (object.has("thumbnailFileId")) {
                person.setThumbnailId(object.optLong("thumbnailFileId"));
            }
            if (object.has("userName")) {
                person.setUsername(object.getString("userName"));
            }
            if (object.has("defaultPhone")) {
                person.setDefaultPhone(parsePhoneNumber(object.getJSONObject("defaultPhone")));
            }
            if (object.has("defaultMail")) {
                person.setDefaultMail(parseAccount(object.getJSONObject("defaultMail")));
            }
            if (object.has("defaultAddress")) {
                person.setDefaultAddress(parseAddress(object.getJSONObject("defaultAddress")));
            }
            if (object.has("rolesInGroups"))
                person.setMembers(parseMembers(object.getJSONArray("rolesInGroups")));
            if (object.has("systemRoles"))
                person.setRoles(parseTags(object.getJSONArray("systemRoles")));
            if (object.has("plateCount"))
                person.setLimit(object.optInt("plateCount"));
            if (object.has("plateCountPast"))
                person.setPageIndex(object.optInt("plateCountPast"));
            if (object.has("plateCountFuture"))
                person.setOffset(object.optInt("plateCountFuture"));
            if (object.has("unreadMails"))
                person.setRank(object.optInt("unreadMails"));

            // These keys are read without a has() check, so every call overwrites them. optString
            // gives "" for an absent key, so merging a partial object clears the earlier values.
            person.setTimezone(object.optString("roleInGroup"));
            person.setLocale(object.optString("roleInGroupDescription"));
            person.setNote(object.optString("quote"));
            // An absent status reaches PresenceStatus.parse as "".
            person.setPreferences(PresenceStatus.parse(object.optString("status", "")));
            person.setCreatedAt(parseDate(object, "createdDate"));
            person.setLastSeen(parseDate(object, "previousLoginDate"));
            person.setStartedAt(parseDate(object, "lastActivityDate"));
            person.setModifiedAt(parseDate(object, "lastLoginDate"));

            if (object.has("upgraded")) {
                person.setTrashed(object.getBoolean("upgraded"));
            }
            if (object.has("contactTrusted")) {
                person.setFlagged(object.getBoolean("contactTrusted"));
            }

            if (object.has("mobileAdsFree")) {
                person.setSuspended(object.getBoolean("mobileAdsFree"));
            }

            if (object.has("isDirectContact")) {
                person.setDirectContact(object.optBoolean("isDirectContact"));
            }
            if (object.has("isPersonalBlock")) {
                person.setPinned(object.optBoolean("isPersonalBlock"));
            }
            if (object.has("isPersonalBlocked")) {
                person.setEditable(object.optBoolean("isPersonalBlocked"));
            }
            if (object.has("hasFacebook")) {
                person.setStarred(object.optBoolean("hasFacebook"));
            }
            if (object.has("hasStellar")) {
                person.setMuted(object.optBoolean("hasStellar"));
            }
            if (object.has("nftsAmount")) {
                person.setUnreadCount(object.optInt("nftsAmount"));
            }

            if (object.has("hubGroup")) {
                person.setLastItem(parseGroup(object.getJSONObject("hubGroup")));
            }

            if (object.has("predictionsHub")) {
                person.setTarget(parseGroup(object.getJSONObject("predictionsHub")));
            }
            // Must run after the hubGroup step. A bare PERSONAL Room holding only the id is built
            // only when hubGroup gave no lastItem.
            if (person.getLastItem() == null) {
                if (object.has("hubId")) {
                    Long hid = object.optLong("hubId");
                    Room hub = new Room();
                    hub.setRoomType(ForumType.PERSONAL);
                    hub.setId(hid);
                    person.setLastItem(hub);
                }
            }

            if (object.has("isFollower")) {
                person.setLegacy(object.optBoolean("isFollower"));
            }

            if (object.has("amIFollowing")) {
                person.setQuiet(object.optBoolean("amIFollowing"));
            }

            // updatedAt changes only when the date parses to non-null. advance is passed through
            // unchanged.
            if (object.has("serverTimeNow")) {
                Date date = parseDate(object, "serverTimeNow");
                if  (date != null) {
                    person.setUpdatedAt(date, advance);
                }
            }

            if (object.has("profile")) {
                person.setDetails(parsePerson2(object.getJSONObject("profile")));
            }
            if (object.has("timeZone")) {
                person.setNickname(object.getString("timeZone"));
            }
            if (object.has("autoSummerTimeOn")) {
                person.setArchived(object.getBoolean("autoSummerTimeOn"));
            }
            if (object.has("timeFormat")) {
                person.setHint(object.getString("timeFormat"));
            }

            if (object.has("entityGroups")) {
                person.setItems(parseGroups(object.getJSONArray("entityGroups")));
            }

            if (object.has("conversation")) {
                person.setWorkItem(parseGroup(object.getJSONObject("conversation")));
            }

            if (object.has("newPostCount")) {
                person.setRevision(object.getInt("newPostCount"));
            }
            if (object.has("starred")) {
                person.setAccepted(object.optBoolean("starred"));
            }
            if (object.has("fundme")) {
                person.setSettings(parseBanOrFund(object.getJSONObject("fundme")));
            }

            // If cachedString is set, the team comes only from the reflective createTeam call, and
            // parseTeam is not used as a fallback. Any failure there is printed and the provider
            // is left unchanged. A result that is not a BaseTeam is ignored.
            if (object.has("primaryTeam")) {
                // When set, cachedString names a class whose static createTeam(JSONObject) builds the team
                if (cachedString != null) {
                    try {
                        String cls = cachedString;
                        // getDeclaredMethod finds only a method declared on that exact class, not
                        // an inherited one. It is invoked with a null receiver, so it must be
                        // static. Otherwise invoke throws NullPointerException, which the
                        // Exception catch takes.
                        Method method = Class.forName(cls).getDeclaredMethod("createTeam", JSONObject.class);
                        // Throws JSONException if primaryTeam is not an object. The catch below
                        // takes it and the provider stays unset.
                        Object result = method.invoke(null, object.getJSONObject("primaryTeam"));
                        if (result != null) {
                            if (result instanceof BaseTeam) {
                                person.setProvider((BaseTeam) result);
                            }
                        }
                    }
                    catch (ClassNotFoundException cnfe) {
                        cnfe.printStackTrace();
                    }
                    catch (NoSuchMethodException nsme) {
                        nsme.printStackTrace();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // Any parse failure is dropped silently and leaves the provider unchanged.
                        person.setProvider(parseTeam(object.getJSONObject("primaryTeam")));
                    } catch (Exception ignore) {}
                }
            }
            if (object.has("portfolioGroupId")) {
                person.setOwnerId(object.optLong("portfolioGroupId"));
            }
            if (object.has("companyContact")) {
                person.setStatus(parseContact(object.getJSONObject("companyContact")));
            }
            object.has("contactPhones");
            if (object.has("playerId")) {
                person.setPlayerId(object.optLong("playerId"));
            }
            if (object.has("gameNotifications")) {
                person.setDeleted(object.optBoolean("gameNotifications"));
            }
            if (object.has("teamNewsNotifications")) {
                person.setInvited(object.optBoolean("teamNewsNotifications"));
            }
            if (object.has("verified")) {
                person.setPremium(object.optBoolean("verified"));
            }
            if (object.has("isTwoStepAuthEnabled")) {
                person.setAdminOnly(object.optBoolean("isTwoStepAuthEnabled"));
            }
            // Also unconditional: an absent key resets hidden to false.
            person.setHidden(object.optBoolean("isBambooSendingEnabled"));

            if (object.has("stellarAccountId")) {
                person.setTitle(object.optString("stellarAccountId"));
            }
            if (object.has("stellarPrivacy")) {
                person.setVisibility(object.optString("stellarPrivacy"));
            }
            // The referer is filled recursively with a fresh Member, so recursion depth follows
            // the nesting of refererContact. Its JSONException is caught here, so the keys after
            // it are still read.
            if (object.has("refererContact")) {
                try {
                    JSONObject referer = object.getJSONObject("refererContact");
                    Member parent = fillContact(new Member(), referer);
                    person.setParent(parent);
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
            if(object.has("predictionStats")){
                person.setSourceType(parsePredictions(object.getJSONObject("predictionStats")));
            }
            if (object.has("lastLoginLocationIso2")) {
                person.setAlias(object.optString("lastLoginLocationIso2"));
            }
            if (object.has("lastLoginLocationStateIso2")) {
                person.setBadge(object.optString("lastLoginLocationStateIso2"));
            }
        } catch (JSONException je) {
            logError("CoreEntityFactory", je.getMessage(), je);
        }
        return person;
    }

    public static Allocation parseAllocation(JSONObject object) {
        Allocation result = new Allocation();
        result.setListing(parseListing(object));
        // balance must be present and be a decimal string. An absent key yields "", and the
        // BigDecimal constructor then throws NumberFormatException to the caller.
        result.setAmount(new BigDecimal(object.optString("balance")));
        return result;
    }

    public static AmountSettings parseAmountSettings(JSONObject object){
        AmountSettings result = new AmountSettings();
        result.setEnabled(object.optBoolean("breakEnabled"));
        // An absent breakAmount becomes NaN, not 0.
        result.setAmount(object.optDouble("breakAmount"));
        return result;
    }

    /**
     * stellarAccountType takes precedence over the type argument. The argument is used only when
     * that key is absent. A null argument leaves the Wallet default.
     */
    public static Wallet parseWallet(final JSONObject object, Wallet.WalletType type) {
        final Wallet wallet = new Wallet();
        wallet.setJson(object);
        wallet.setWalletId(object.optString("accountId"));
        if (object.has("created")) {
            wallet.setCreated(parseDate(object, "created"));
        }
        if (object.has("sKey")) {
            wallet.setMemo(object.optString("sKey"));
        }
        if (object.has("sEKey")) {
            wallet.setLabel(object.optString("sEKey"));
        }
        if (object.has("stellarAccountType")) {
            wallet.setType(Wallet.WalletType.fromString(object.optString("stellarAccountType")));
        } else if (type != null) {
            wallet.setType(type);
        }
        if (object.has("status")) {
            wallet.setStatus(Wallet.WalletStatus.fromString(object.optString("status")));
        }
        wallet.setArchived(object.optBoolean("externalTransfersEnabled"));
        if (object.has("stellar")) {
            // A bad stellar block is printed and skipped, so the remaining wallet fields are still
            // read.
            try {
                JSONObject stellar = object.getJSONObject("stellar");
                if (stellar.has("balances")) {
                    wallet.setEntries(parseAssetHoldings(stellar.getJSONArray("balances")));
                }
            } catch (JSONException je) {
                je.printStackTrace();
            }
        }
        // The Verification is created only when locked is present. Otherwise the wallet keeps its
        // default.
        if (object.has("locked")) {
            Verification info = new Verification();
            info.setVerified(object.optBoolean("locked"));
            info.setVerifiedAt(parseDate(object, "releaseDate"));
            info.setLevel(object.optInt("durationMonths"));
            info.setAttempts(object.optInt("matchingPercent"));
            wallet.setVerification(info);
        }
        return wallet;
    }


    private static Notification3 fillNotification(final Notification3 notification, final JSONObject obj) {
        if (obj.has("id")) {
            notification.setId(obj.optLong("id"));
        } else {
            // No id in the payload gets a synthetic value from nanoTime. It changes on every parse
            // of the same object, so it can never match a server id.
            notification.setId(System.nanoTime());
        }
        notification.setDeleted(obj.optBoolean("seen"));
        try {
            if (obj.has("file")) {
                notification.setTarget(parseFile(obj.getJSONObject("file")));
            }
            if (obj.has("owner")) {
                notification.setOwner(fillContact(new Member(), obj.getJSONObject("owner")));
            }
            if (obj.has("intranetThread")) {
                notification.setContext(parseBlogPost(obj.getJSONObject("intranetThread")));
            }
            if (obj.has("intranetMessage")) {
                notification.setReference(parseComment(obj.getJSONObject("intranetMessage")));
            }
            if (obj.has("invitation")) {
                notification.setSettings(parseInvitation(obj.getJSONObject("invitation")));
            }
            if (obj.has("mailMessage")) {
                notification.setMessage(parseMailMessage(obj.getJSONObject("mailMessage")));
            }
            // contact, sender and comment.owner all write the same field in this order, so the
            // last one present wins. For example, sender replaces contact.
            if (obj.has("contact")) {
                notification.setContact(fillContact(new Member(), obj.getJSONObject("contact")));
            }
            if (obj.has("sender")) {
                notification.setContact(fillContact(new Member(), obj.getJSONObject("sender")));
            }
            if (obj.has("comment")) {
                try {
                    final JSONObject commentObj = obj.getJSONObject("comment");
                    if (commentObj.has("owner")) {
                        notification.setContact(fillContact(new Member(), commentObj.getJSONObject("owner")));
                    }
                } catch (Exception ignore) {}
            }
            if (obj.has("group")) {
                notification.setAuthor(parseGroup(obj.getJSONObject("group")));
            }
            if (obj.has("costCenter")) {
                notification.setSource(parseProjectGroup(obj.getJSONObject("costCenter")));
            }
            if (obj.has("eventCount")) {
                notification.setLevel(obj.optInt("eventCount"));
            }
            if (obj.has("alert")) {
                notification.setLink(obj.optString("alert"));
            }
            if (obj.has("points")) {
                notification.setPayload(parsePointsEntry(obj.getJSONObject("points")));
            }
            if (obj.has("match")) {
                notification.setSubtitle(parseMatch(obj.getJSONObject("match")));
            }
            if (obj.has("localTeam")) {
                notification.setPicture(parseSimpleTeam(obj.getJSONObject("localTeam")));
            }
            if (obj.has("visitorTeam")) {
                notification.setThumbnail(parseSimpleTeam(obj.getJSONObject("visitorTeam")));
            }
            if (obj.has("scorer")) {
                notification.setOrigin(obj.optString("scorer"));
            }
            if (obj.has("gameEvent")) {
                notification.setGameEvent(parseGameEvent(obj.getJSONObject("gameEvent")));
            }
            if (obj.has("place")) {
                notification.setPlace(obj.optString("place"));
            }
        } catch (JSONException je) {
            logError("CoreEntityFactory", je.getMessage(), je);
        }
        return notification;
    }

}
