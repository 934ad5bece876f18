package cy.axiasoft.android.r360.core.model;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import cy.axiasoft.android.r360.core.model.assets.ContactInfo;
import cy.axiasoft.android.r360.core.assets.Metadata;
import cy.axiasoft.android.r360.core.assets.Quote;
import cy.axiasoft.android.r360.core.assets.Sale;
import cy.axiasoft.android.r360.core.assets.Token2;
import cy.axiasoft.android.r360.core.assets.TokenAmount;
import cy.axiasoft.android.r360.core.util.Describable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoreEntityFactory {
    private static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static final SimpleDateFormat dateMinuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private static final SimpleDateFormat usDateMinuteFormat = new SimpleDateFormat("MM/dd/yy hh:mm a");
    public static Describable imageUrlProvider = null;

    /**
     * Each item is parsed as a group first and its fields are copied onto a new Member. An item
     * that throws JSONException is logged and dropped, so the result can be shorter than the input
     * array.
     */
    public static List<Member> parseUserList(JSONArray items, boolean includeModified) {
        List<Member> list = new ArrayList<>();
        Member user;
        Room group;
        for (int i=0; i<items.length(); i++) {
            try {
                JSONObject json = items.getJSONObject(i);
                group = parseGroup(json);
                user = new Member();
                user.setId(group.getLatestId());
                user.setThumbnailUrl(group.getPreviewText());
                // The revision is copied only on request. Otherwise it keeps the Member default.
                if (includeModified)
                    user.setRevision(group.getBadgeCount());
                user.setUsername(group.getKeyword());
                user.setFirstName(group.getSourceTag());
                user.setPreferences(PresenceStatus.parse(group.getSearchText()));
                // The constant comes first so that a null room type compares as false instead of
                // throwing. Only PERSONAL groups are kept as the member's last item.
                if (ForumType.PERSONAL.equals(group.getRoomType()))
                    user.setLastItem(group);
                // These flags are read only when their key is present, so a missing key leaves the
                // Member default rather than forcing false or 0.
                if (json.has("amIFollowing"))
                    user.setQuiet(json.optBoolean("amIFollowing"));
                if (json.has("creatorHasStellar"))
                    user.setMuted(json.optBoolean("creatorHasStellar"));
                if (json.has("creatorNftsAmount"))
                    user.setUnreadCount(json.optInt("creatorNftsAmount"));
                list.add(user);
            } catch (JSONException e) {
                logError("CoreEntityFactory", e.getMessage(), e);
            }
        }
        return list;
    }

    /**
     * Elements that are not JSON objects are logged and skipped, so the output may be shorter than
     * the input.
     */
    public static List<Token2> parseAssetList(JSONArray items) {
        List<Token2> list = new ArrayList<>(items.length());
        for (int i=0; i<items.length(); i++) {
            try {
                list.add(parseAsset(items.getJSONObject(i)));
            } catch (JSONException e) {
                logError("CoreEntityFactory", e.getMessage(), e);
            }
        }
        return list;
    }

    public static Role fromStringValue(String value) {
        return Role.fromValue(value);
    }

    /**
     * Each element is filled into a fresh Member. Elements that fail are logged and skipped.
     */
    public static List<Member> parseUsers(JSONArray items) {
        List<Member> list = new ArrayList<>(items.length());
        for (int i=0; i<items.length(); i++) {
            try {
                list.add(fillMember(new Member(), items.getJSONObject(i)));
            } catch (JSONException e) {
                logError("CoreEntityFactory", e.getMessage(), e);
            }
        }
        return list;
    }

    /**
     * Absent keys give "" or false. cancelError is the one exception: it is set only when present,
     * so otherwise the Metadata default stays.
     */
    public static Metadata parseTransactionState(JSONObject json) {
        Metadata info = new Metadata();
        info.setHidden(json.optBoolean("hasAllowance"));
        info.setSummary(json.optString("transferProxyAddress"));
        info.setCategory(json.optString("trxHashKey"));
        info.setThumbnail(json.optString("gasEstimateETH"));
        info.setTemplate(json.optString("gasEstimateAsset"));
        info.setWebsite(json.optString("gasEstimateError"));
        info.setDiscord(json.optString("hash"));
        info.setDocs(json.optString("bidError"));
        info.setPublished(json.optBoolean("requireFeesForSelling"));
        if (json.has("cancelError"))
            info.setGithub(json.optString("cancelError"));
        info.setTwitter(json.optString("approvalError"));
        return info;
    }

    /**
     * "id" and "name" are required. If either is missing, the exception is logged and a partly
     * filled item is returned rather than null.
     */
    public static Bookmark parseTaggedItem(JSONObject json) {
        Bookmark item = new Bookmark();
        try {
            // The raw JSON is stored first, so it is kept even when a later required field throws.
            item.setJson(json);
            item.setId(json.getLong("id"));
            item.setName(json.getString("name"));
            if (json.has("groupId"))
                item.setRoomId(json.getLong("groupId"));
            if (json.has("taggedById"))
                item.setUserId(json.getLong("taggedById"));
            if (json.has("blogCommentId"))
                item.setMessageId(json.getLong("blogCommentId"));
            if (json.has("taggedByDisplayName"))
                item.setNote(json.optString("taggedByDisplayName"));
            if (json.has("fromPost"))
                item.setRead(json.optBoolean("fromPost"));
        } catch (JSONException e) {
            logError("CoreEntityFactory", e.getMessage(), e);
        }
        return item;
    }

    /**
     * Each author is taken from the invitation's inviter when there is one. Otherwise a Member
     * with id 1 is named after the title, falling back to the email. If neither exists, that
     * Member has no name.
     */
    public static List<Member> parseAuthorList(JSONArray items) {
        List<Member> list = new ArrayList<>(items.length());
        for (int i=0; i<items.length(); i++) {
            try {
                Invitation invitation = parseInvitation(items.getJSONObject(i));
                Member user = new Member();
                user.setId(1L);
                if (invitation.getInviter() != null)
                    user = invitation.getInviter();
                else if (invitation.getTitle() != null)
                    user.setFirstName(invitation.getTitle());
                else if (invitation.getEmail() != null)
                    user.setFirstName(invitation.getEmail());
                list.add(user);
            } catch (JSONException e) {
                logError("CoreEntityFactory", e.getMessage(), e);
            }
        }
        return list;
    }

    /**
     * Shares its JSON keys with parseOffer but maps them to Quote fields. makeAsset and makeValue
     * are the numerator side and takeValue is the denominator.
     */
    public static Quote parseOrder(JSONObject json) {
        Quote result = new Quote();
        result.setCurrency(json.optString("hash"));
        result.setBuyer(json.optString("type"));
        result.setSold(json.optBoolean("cancelled"));
        result.setTokenSymbol(json.optString("maker"));
        result.setChain(json.optString("makePriceUsd"));
        // A malformed makeAsset is printed and skipped, and the quote is still returned without a
        // token.
        if (json.has("makeAsset"))
            try {
                result.setToken(parseAsset(json.getJSONObject("makeAsset")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        result.setPriceNumerator(json.optString("makeValue"));
        result.setPriceDenominator(json.optString("takeValue"));
        result.setScale(json.optInt("fill"));
        result.setFee(json.optString("makeStock"));
        result.setTimestamp(json.optString("signature"));
        // The maker is read only from the nested object's own fields. thumbnailFileId is set only
        // when present.
        if (json.has("makerPerson"))
            try {
                JSONObject o2 = json.getJSONObject("makerPerson");
                Member person = new Member();
                person.setId(o2.optLong("id"));
                person.setUsername(o2.optString("username"));
                person.setThumbnailUrl(o2.optString("thumbnail"));
                person.setPremium(o2.optBoolean("verified"));
                if (o2.has("thumbnailFileId"))
                    person.setThumbnailId(o2.optLong("thumbnailFileId"));
                result.setOwnerInfo(person);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        return result;
    }

    /**
     * getJSONObject is the only step that can throw here, because parseTaggedItem logs its own
     * failures. So only non-object elements are dropped.
     */
    public static List<Bookmark> parseTaggedItemList(JSONArray items) {
        List<Bookmark> list = new ArrayList<>(items.length());
        for (int i=0; i<items.length(); i++) {
            try {
                list.add(parseTaggedItem(items.getJSONObject(i)));
            } catch (JSONException e) {
                logError("CoreEntityFactory", e.getMessage(), e);
            }
        }
        return list;
    }

    /**
     * Fields set before a type mismatch are kept. The exception is logged and the item is still
     * returned.
     */
    public static PhoneNumber2 parsePhoneNumber(JSONObject json) {
        PhoneNumber2 item = new PhoneNumber2();
        try {
            if (json.has("id"))
                item.setId(json.getLong("id"));
            // "number" takes precedence over "phone".
            if (json.has("number"))
                item.setNumber(json.getString("number"));
            else if (json.has("phone"))
                item.setNumber(json.getString("phone"));
            if (json.has("cellular"))
                item.setPrimary(json.getBoolean("cellular"));
            if (json.has("default"))
                item.setVerified(json.getBoolean("default"));
            // An explicit phoneCountryCode wins. Otherwise both parts are joined with "*":
            // countryCode "AB" and phoneCode "123" give "AB*123". If only one of the two parts is
            // present, no country code is set.
            if (json.has("phoneCountryCode"))
                item.setCountryCode(json.getString("phoneCountryCode"));
            else if (json.has("countryCode") && json.has("phoneCode"))
                item.setCountryCode(json.getString("countryCode")
                        +"*"+ json.getString("phoneCode"));
            if (json.has("validated"))
                item.setBlocked(json.getBoolean("validated"));
            if (json.has("readonly"))
                item.setDeleted(json.getBoolean("readonly"));
        } catch (JSONException e) {
            logError("CoreEntityFactory", e.getMessage(), e);
        }
        return item;
    }

    /**
     * parseOrder handles its own nested failures. Only elements that are not objects are dropped.
     */
    public static List<Quote> parseOrderList(JSONArray items) {
        List<Quote> list = new ArrayList<>(items.length());
        for (int i=0; i<items.length(); i++) {
            try {
                list.add(parseOrder(items.getJSONObject(i)));
            } catch (JSONException e) {
                logError("CoreEntityFactory", e.getMessage(), e);
            }
        }
        return list;
    }

    /**
     * Failures in nested objects propagate to the caller rather than being logged here.
     */
    public static ReferencedTeam parseTeam(JSONObject o1) throws JSONException {
        ReferencedTeam team = new ReferencedTeam();
        // The outer object is kept as the JSON even when the fields below are read from the nested
        // "coreTeam" object.
        team.setJson(o1);
        JSONObject json = o1;
        if (o1.has("coreTeam"))
            json = o1.getJSONObject("coreTeam");

        team.setId(json.optLong("id"));
        team.setName(json.optString("name"));
        team.setNameOriginal(json.optString("originalName"));
        if (json.has("nickname"))
            team.setNickname(json.optString("nickname"));
        if (json.has("logo"))
            team.setLogoFile(parseFile(json.getJSONObject("logo")));
        if (json.has("logoPrev"))
            team.setLogoPrev(json.optString("logoPrev"));
        if (json.has("forum"))
            team.setForum(parseGroup(json.getJSONObject("forum")));
        // "addsRoom" takes precedence over "adsRoom". Only one of them is ever used.
        if (json.has("addsRoom"))
            team.setAdsRoom(parseGroup(json.getJSONObject("addsRoom")));
        else if (json.has("adsRoom"))
            team.setAdsRoom(parseGroup(json.getJSONObject("adsRoom")));
        if (json.has("manager"))
            team.setManager(fillMember(new Member(), json.getJSONObject("manager")));
        team.setNotificationsEnabled(json.optBoolean("notificationsEnabled"));
        if (json.has("teamRoom"))
            team.setTeamRoom(parseGroup(json.getJSONObject("teamRoom")));
        if (json.has("newsRoom"))
            team.setNewsRoom(parseGroup(json.getJSONObject("newsRoom")));
        if (json.has("officialRoom"))
            team.setOfficialRoom(parseGroup(json.getJSONObject("officialRoom")));
        if (json.has("linksRoom"))
            team.setLinksRoom(parseGroup(json.getJSONObject("linksRoom")));
        if (json.has("expertsRoom"))
            team.setExpertsRoom(parseGroup(json.getJSONObject("expertsRoom")));
        if (json.has("chatRoom"))
            team.setChatRoom(parseGroup(json.getJSONObject("chatRoom")));
        if (json.has("abroadRoom"))
            team.setTransferRoom(parseGroup(json.getJSONObject("abroadRoom")));
        if (json.has("historyRoom"))
            team.setHistoryRoom(parseGroup(json.getJSONObject("historyRoom")));
        if (json.has("playersChatRoom"))
            team.setPlayersChatRoom(parseGroup(json.getJSONObject("playersChatRoom")));
        if (json.has("bettingRoom"))
            team.setBettingRoom(parseGroup(json.getJSONObject("bettingRoom")));
        if (json.has("generalFootballRoom"))
            team.setGeneralFootballRoom(parseGroup(json.getJSONObject("generalFootballRoom")));
        if (json.has("main"))
            team.setMain(json.optBoolean("main"));
        if (json.has("follows"))
            team.setFollows(json.optBoolean("follows"));
        if (json.has("teamLanding"))
            team.setTeamLanding(json.optString("teamLanding"));
        if (json.has("selected"))
            team.setSelected(json.optBoolean("selected"));
        if (json.has("country"))
            team.setCountry(json.optString("country"));
        if (json.has("joinCode"))
            team.setJoinCode(json.optString("joinCode"));
        if (json.has("searchField"))
            team.setSearchField(json.optString("searchField"));
        if (json.has("supportedLanguages"))
            team.setSupportedLanguages(parseCountryList2(json.getJSONArray("supportedLanguages")));
        if (json.has("mainFollowerCount"))
            team.setMainFollowerCount(json.optInt("mainFollowerCount"));
        if (json.has("followerCount"))
            team.setFollowerCount(json.optInt("followerCount"));
        // If no image URL provider is registered, the preview URL is passed as null.
        if (json.has("externalImageUrl")) {
            Describable provider = CoreEntityFactory.imageUrlProvider;
            String previewUrl = provider != null ? provider.getLabel() : null;
            team.setExternalImageUrl(json.optString("externalImageUrl"), previewUrl);
        }
        return team;
    }

    /**
     * Non-object elements are logged and skipped. Partly parsed numbers are still included.
     */
    public static List<PhoneNumber2> parsePhoneNumberList(JSONArray items) {
        List<PhoneNumber2> list = new ArrayList<>(items.length());
        for (int i=0; i<items.length(); i++) {
            try {
                list.add(parsePhoneNumber(items.getJSONObject(i)));
            } catch (JSONException e) {
                logError("CoreEntityFactory", e.getMessage(), e);
            }
        }
        return list;
    }

    /**
     * Absent keys give "" for strings, 0 for ints and false for booleans. Nested blocks that fail
     * are printed and skipped, and the rest of the Sale is still filled.
     */
    public static Sale parseToken(JSONObject json) {
        Sale sale = new Sale();
        sale.setKey(json.optString("address"));
        sale.setNote(json.optString("tokenId"));
        sale.setQuantity(json.optInt("value"));
        sale.setStock(json.optInt("stock"));
        sale.setPriority(json.optInt("selling"));
        sale.setActive(json.optBoolean("verified"));
        sale.setVisible(json.optBoolean("blacklisted"));
        sale.setNegotiable(json.optBoolean("hide"));
        sale.setSaleType(Sale.SaleType.parse(json.optString("status")));
        if (json.has("person"))
            try {
                JSONObject o2 = json.getJSONObject("person");
                Member person = new Member();
                person.setId(o2.optLong("id"));
                person.setUsername(o2.optString("username"));
                person.setThumbnailUrl(o2.optString("thumbnail"));
                person.setPremium(o2.optBoolean("verified"));
                if (o2.has("thumbnailFileId"))
                    person.setThumbnailId(o2.optLong("thumbnailFileId"));
                sale.setPerson(person);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        // Price and signature are read only when buyToken is present. They are skipped if reading
        // buyToken throws, because they sit in the same try.
        if (json.has("buyToken"))
            try {
                sale.setShipping(parseAsset(json.getJSONObject("buyToken")));
                sale.setReference(json.optString("price"));
                sale.setCurrency(json.optString("signature"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        return sale;
    }

    /**
     * JSONExceptions propagate, so parseEventList drops an event whose nested participants array
     * is malformed.
     */
    public static Event2 parseEvent(JSONObject json) throws JSONException {
        Event2 item = new Event2();
        item.setJson(json);
        item.setId(json.optLong("id"));
        if (json.has("startDate"))
            item.setDate(parseDate(json, "startDate"));
        if (json.has("locationNotes"))
            item.setLocation(json.optString("locationNotes"));
        if (json.has("groupId"))
            item.setGroupId(json.optLong("groupId"));
        if (json.has("originalTimeZone"))
            item.setOriginalTimeZone(json.optString("originalTimeZone"));
        if (json.has("durationMinutes"))
            item.setMaxAttendees(json.optInt("durationMinutes"));
        if (json.has("description"))
            item.setDescription(json.optString("description"));
        if (json.has("name"))
            item.setName(json.optString("name"));
        if (json.has("rsvp"))
            item.setVisible(json.optBoolean("rsvp"));
        if (json.has("locationName"))
            item.setVenue(json.optString("locationName"));
        // originalStartDate is stored as the end date.
        if (json.has("originalStartDate"))
            item.setEndDate(parseDate(json, "originalStartDate"));
        if (json.has("locationLink"))
            item.setContactInfo(json.optString("locationLink"));
        if (json.has("locationAddress"))
            item.setSummary(json.optString("locationAddress"));
        if (json.has("participants"))
            item.setResponses(parseItemList(json.getJSONArray("participants")));
        if (json.has("type"))
            item.setKind(Event2.parseType(json.optString("type")));
        if (json.has("group"))
            item.setGroup(parseGroup(json.optJSONObject("group")));
        return item;
    }

    /**
     * Any JSONException from the required "id" is logged and a partly filled Subscription3 is
     * returned, never null.
     */
    public static Subscription3 parseGroupRole(JSONObject json) {
        Subscription3 sub = new Subscription3();
        try {
            sub.setJson(json);
            sub.setId(json.getLong("id"));
            // groupId is read as a string and then converted. If the key is absent, optString
            // gives "" and Long.valueOf throws. A value of 42 arrives as "42" and becomes 42L. The
            // inner catch keeps a bad groupId from skipping the fields that follow.
            try {
                sub.setRecordId(Long.valueOf(json.optString("groupId")));
            } catch (NumberFormatException e) {
                logError("CoreEntityFactory", e.getMessage(), e);
            }
            sub.setTypeCode(json.optString("roleName"));
            sub.setReference(json.optString("roleDescription"));
            if (json.has("lastGroupAccessDate"))
                sub.setStartDate(parseDate(json, "lastGroupAccessDate"));
            if (json.has("dateCreated"))
                sub.setEndDate(parseDate(json, "dateCreated"));
            sub.setActive(json.optBoolean("canPostAds"));
        } catch (JSONException e) {
            logError("CoreEntityFactory", e.getMessage(), e);
        }
        return sub;
    }

    /**
     * Only elements that are not objects are dropped. parseToken itself never throws.
     */
    public static List<Sale> parseTokenList(JSONArray items) {
        List<Sale> list = new ArrayList<>(items.length());
        for (int i=0; i<items.length(); i++) {
            try {
                list.add(parseToken(items.getJSONObject(i)));
            } catch (JSONException e) {
                logError("CoreEntityFactory", e.getMessage(), e);
            }
        }
        return list;
    }

    /**
     * Any event whose parsing throws JSONException is logged and left out.
     */
    public static List<Event2> parseEventList(JSONArray items) {
        List<Event2> list = new ArrayList<>(items.length());
        for (int i=0; i<items.length(); i++) {
            try {
                list.add(parseEvent(items.getJSONObject(i)));
            } catch (JSONException e) {
                logError("CoreEntityFactory", e.getMessage(), e);
            }
        }
        return list;
    }

    /**
     * Absent keys give "" and false. This method never throws.
     */
    public static Author parseTimeZone(JSONObject json) {
        Author item = new Author();
        item.setGmt(json.optString("gmt"));
        item.setName(json.optString("name"));
        item.setAdjust(json.optBoolean("adjust"));
        return item;
    }

    /**
     * cancelError and sellError are set only when present. Every other absent string field becomes
     * "".
     */
    public static ContactInfo parseSellInfo(JSONObject json) {
        ContactInfo item = new ContactInfo();
        item.setSold(json.optBoolean("isApprovedForAll"));
        item.setCity(json.optString("transferProxyAddress"));
        item.setCountry(json.optString("trxHashKey"));
        item.setPostalCode(json.optString("gasEstimateETH"));
        item.setStreet(json.optString("gasEstimateAsset"));
        item.setState(json.optString("gasEstimateError"));
        if (json.has("sellError"))
            item.setFax(json.optString("sellError"));
        item.setPhone(json.optString("hash"));
        if (json.has("cancelError"))
            item.setEmail(json.optString("cancelError"));
        item.setName(json.optString("approvalError"));
        item.setVerified(json.optBoolean("requireFeesForSelling"));
        return item;
    }

    /**
     * When "status" is missing, the default "no" goes to valueOf, so that case succeeds only if it
     * names a Response2 constant. An unknown status throws IllegalArgumentException, which the
     * caller's JSONException handlers do not catch. "contact" is required.
     */
    public static Invitation2 parseContactRequest(JSONObject o1) throws JSONException {
        Invitation2 contact = new Invitation2();
        contact.setJson(o1);
        contact.setId(o1.optLong("id"));
        contact.setResponse(Invitation2.Response2.valueOf(o1.optString("status", "no")));
        contact.setContact(fillMember(new Member(), o1.getJSONObject("contact")));
        return contact;
    }

    /**
     * Only elements that are not objects are dropped.
     */
    public static List<Author> parseTimeZoneList(JSONArray items) {
        List<Author> list = new ArrayList<>(items.length());
        for (int i=0; i<items.length(); i++) {
            try {
                list.add(parseTimeZone(items.getJSONObject(i)));
            } catch (JSONException e) {
                logError("CoreEntityFactory", e.getMessage(), e);
            }
        }
        return list;
    }

    /**
     * Mirror of parseOrder for the take side. takeAsset fills the precision, and a malformed
     * takeAsset is printed and skipped.
     */
    public static TokenAmount parseOffer(JSONObject json) {
        TokenAmount result = new TokenAmount();
        result.setSymbol(json.optString("hash"));
        result.setNote(json.optString("type"));
        result.setNegative(json.optBoolean("cancelled"));
        result.setContract(json.optString("maker"));
        result.setFormat(json.optString("makePriceUsd"));
        if (json.has("takeAsset"))
            try {
                result.setPrecision(parseAsset(json.getJSONObject("takeAsset")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        // takeValue and makeValue land in the opposite order from parseOrder.
        result.setTotalSupply(json.optString("takeValue"));
        result.setRawAmount(json.optString("makeValue"));
        result.setScale(json.optInt("fill"));
        result.setUnit(json.optString("makeStock"));
        result.setNetwork(json.optString("signature"));
        if (json.has("makerPerson"))
            try {
                JSONObject o2 = json.getJSONObject("makerPerson");
                Member person = new Member();
                person.setId(o2.optLong("id"));
                person.setUsername(o2.optString("username"));
                person.setThumbnailUrl(o2.optString("thumbnail"));
                person.setPremium(o2.optBoolean("verified"));
                if (o2.has("thumbnailFileId"))
                    person.setThumbnailId(o2.optLong("thumbnailFileId"));
                result.setOwner(person);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        return result;
    }

}
