package cy.axiasoft.android.r360.core.model;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers that map server JSON onto model objects. Missing numbers read as 0, missing flags
 * as false and missing strings as "", unless a fallback is given. Parse errors are logged or
 * printed, not thrown, so callers get partly filled objects.
 */
public class CoreEntityFactory {

/**
 * The US patterns use a 12-hour clock with an AM/PM marker, and the others a 24-hour clock.
 */
private static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static final SimpleDateFormat dateMinuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private static final SimpleDateFormat dateMinuteFormatAlt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private static final SimpleDateFormat usDateTimeFormat = new SimpleDateFormat("MM/dd/yy hh:mm:ss a");
    private static final SimpleDateFormat usDateMinuteFormat = new SimpleDateFormat("MM/dd/yy hh:mm a");
    /**
     * The 'Z' is matched as literal text, not as a zone, so the time is read in this format's own
     * time zone.
     */
    private static final DateFormat isoUtcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");

    public static String cachedString = null;

    /**
     * Parse JSONArray into List of Contact Requests
     *
     * @param array

     * @return List  of Contact Requests
     */
    public static List<Invitation2> parseItemList(JSONArray array) {
        List<Invitation2> list = new ArrayList<>(array.length());
        // Entries that are not JSON objects are logged and skipped, so the result can be shorter
        // than the array and its indices need not match. The array must not be null. Every list
        // parser in this class follows the same rule.
        for (int i=0; i < array.length(); i++) {
            try {
                list.add(parseContactRequest(array.getJSONObject(i)));
            } catch (JSONException e) {
                logError("CoreEntityFactory", e.getMessage(), e);
            }
        }
        return list;
    }

    /**
     * Parse JSONObject into Project object
     *
     * @param object

     * @return Label object
     */
    public static Label parseProjectGroup(JSONObject object) {
        Label label = new Label();
        label.setId(object.optLong("id"));
        label.setName(object.optString("name"));
        // canAttachSharedProjects is kept as the selected flag.
        label.setSelected(object.optBoolean("canAttachSharedProjects"));
        return label;
    }


    public static List<cy.axiasoft.android.r360.core.assets.TokenAmount> parseProjectDetailsList(JSONArray array) {
        List<cy.axiasoft.android.r360.core.assets.TokenAmount> list = new ArrayList<>(array.length());
        for (int i=0; i < array.length(); i++) {
            try {
                list.add(parseOffer(array.getJSONObject(i)));
            } catch (JSONException e) {
                logError("CoreEntityFactory", e.getMessage(), e);
            }
        }
        return list;
    }


    /**
     * Parse blog from JSONObject
     *
     * @param object

     * @return Post2 object
     */

    public static Post2 parseBlogPost(JSONObject object) {
        // mostRecentComment is read from the wrapper before object is reassigned below. Moving
        // this after the swap would look for it inside the nested blog instead.
        Draft mostRecentComment = null;
        if (object.has("mostRecentComment")) {
            try {
                mostRecentComment = parseComment(object.getJSONObject("mostRecentComment"));
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        if (object.has("blog")) {
            try {
                // From here on the nested "blog" object replaces the wrapper. Every later field,
                // and the JSON stored on the post, come from it. If "blog" is not an object, the
                // wrapper itself is used.
                object = object.getJSONObject("blog");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The cast holds only if populateComment returns an object of the type passed in.
        Post2 post = (Post2) populateComment(new Post2(), object);
        // A comment that names another discussion is moved onto this post's discussion id and sort
        // order, so it matches the post it is attached to.
        if (mostRecentComment!=null) {
            if (!post.getDiscussionId().equals(mostRecentComment.getDiscussionId())) {
                mostRecentComment.setDiscussionId(post.getDiscussionId());
                mostRecentComment.setSortOrder(post.getSortOrder());
            }
        }
        post.setMostRecentComment(mostRecentComment);
        if (object.has("nft")) {
            try {
                post.setNft(parseNft(object.getJSONObject("nft"), null));
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        post.setJson(object);
        // With a null fallback the text is null, not empty, when title is missing.
        post.setText(object.optString("title", null));
        post.setReplyCount(object.optInt("allPostCount", 0));
        post.setUnreadCount(object.optInt("newPostCount", 0));
        // Keys and fields are shifted: lastReplyDate sets the start date, startDate the end date
        // and endDate the due date. The last two are set only when the key exists, so an absent
        // key leaves that field untouched.
        post.setStartDate(parseDate(object, "lastReplyDate"));
        if (object.has("startDate")) {
            post.setEndDate(parseDate(object, "startDate"));
        }
        if (object.has("endDate")) {
            post.setDueDate(parseDate(object, "endDate"));
        }
        post.setStayOnTop(object.optBoolean("stayOnTop", false));

        if (object.has("blogQuestion")) {
            try {
                post.setBlogQuestion(parseAnswer(object.getJSONObject("blogQuestion")));
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        if (object.has("groupCalendarEvent")) {
            try {
                post.setAssignee(parseEvent(object.getJSONObject("groupCalendarEvent")));
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        return post;
    }

    public static Profile parseCountry(JSONObject object) {
        Profile country = new Profile();
        country.setId(object.optLong("id"));
        // countrycode is stored as the bio, phoneCode as the location and withStates as the
        // verified flag.
        country.setBio(object.optString("countrycode"));
        country.setName(object.optString("name"));
        country.setLocation(object.optString("phoneCode"));
        country.setVerified(object.optBoolean("withStates"));
        return country;
    }

    public static cy.axiasoft.android.r360.core.assets.Exchange parseTransfer(JSONObject object) {
        cy.axiasoft.android.r360.core.assets.Exchange transfer = new cy.axiasoft.android.r360.core.assets.Exchange();
        transfer.setMemo(object.optString("type"));
        transfer.setDenominator(object.optString("amount"));
        transfer.setLabel(object.optString("ts"));  // timestamp
        transfer.setReason(object.optString("txHash"));
        // Null, not empty, when from or to is missing.
        transfer.setFromAddress(object.optString("from", null));
        transfer.setToAddress(object.optString("to", null));

        // fromPerson and toPerson are parsed alike, and a failure in one leaves only that side
        // unset. thumbnailFileId is applied only when present, so an absent one keeps the Member
        // default.
        if (object.has("fromPerson")) {
            try {
                JSONObject personObject = object.getJSONObject("fromPerson");
                Member person = new Member();
                person.setId(personObject.optLong("id"));
                person.setUsername(personObject.optString("username"));
                person.setThumbnailUrl(personObject.optString("thumbnail"));
                person.setPremium(personObject.optBoolean("verified"));
                if (personObject.has("thumbnailFileId")) {
                    person.setThumbnailId(personObject.optLong("thumbnailFileId"));
                }

                transfer.setHolder(person);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (object.has("toPerson")) {
            try {
                JSONObject personObject = object.getJSONObject("toPerson");
                Member person = new Member();
                person.setId(personObject.optLong("id"));
                person.setUsername(personObject.optString("username"));
                person.setThumbnailUrl(personObject.optString("thumbnail"));
                person.setPremium(personObject.optBoolean("verified"));
                if (personObject.has("thumbnailFileId")) {
                    person.setThumbnailId(personObject.optLong("thumbnailFileId"));
                }

                transfer.setRecipient(person);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return transfer;
    }

    public static List<Post2> parseBlogPostList(JSONArray array) {
        List<Post2> list = new ArrayList<>(array.length());
        for (int i=0; i < array.length(); i++) {
            try {
                list.add(parseBlogPost(array.getJSONObject(i)));
            } catch (JSONException e) {
                logError("CoreEntityFactory", e.getMessage(), e);
            }
        }
        return list;
    }

    public static ImageItem parseLocation(JSONObject object) {
        ImageItem location = new ImageItem();
        location.setJson(object);
        // Each field is set only when its key exists, so absent keys leave the ImageItem defaults.
        if (object.has("country_code")) {
            location.setCountryCode(object.optString("country_code"));
        }
        if (object.has("country_name")) {
            location.setCountryName(object.optString("country_name"));
        }
        if (object.has("region_code")) {
            location.setImageUrl(object.optString("region_code"));  // code
        }
        if (object.has("region_name")) {
            location.setThumbnailUrl(object.optString("region_name"));  // name
        }

        return location;
    }


    public static List<cy.axiasoft.android.r360.core.assets.Exchange> parseTransferList(JSONArray array) {
        List<cy.axiasoft.android.r360.core.assets.Exchange> list = new ArrayList<>(array.length());
        for (int i=0; i < array.length(); i++) {
            try {
                list.add(parseTransfer(array.getJSONObject(i)));
            } catch (JSONException e) {
                logError("CoreEntityFactory", e.getMessage(), e);
            }
        }
        return list;
    }

    public static Draft parseComment(JSONObject object) {
        // The same cast rule as in parseBlogPost applies. The stored JSON is the object passed in.
        Draft comment = (Draft)populateComment(new Draft(null), object);

        comment.setJson(object);

        return comment;
    }

    public static List<Profile> parseCountryList(JSONArray array) {
        List<Profile> list = new ArrayList<>(array.length());
        for (int i=0; i < array.length(); i++) {
            try {
                list.add(parseCountry(array.getJSONObject(i)));
            } catch (JSONException e) {
                logError("CoreEntityFactory", e.getMessage(), e);
            }
        }
        return list;
    }

    public static cy.axiasoft.android.r360.core.assets.Listing2 parseTokenTeam(JSONObject object) {
        cy.axiasoft.android.r360.core.assets.Listing2 team = new cy.axiasoft.android.r360.core.assets.Listing2();
        // id is set only when present. associatedTeamId below has no such check and becomes 0 when
        // missing.
        if (object.has("id")) {
            team.setId(object.optLong("id"));
        }
        team.setDescription(object.optString("description"));
        team.setFeatured(object.optBoolean("featured"));
        team.setPublished(object.optBoolean("verified"));
        if (object.has("longDescription")) {
            team.setTitle(object.optString("longDescription"));
        }
        team.setArchived(object.optBoolean("teamFans"));
        team.setVerified(object.optBoolean("teamOfficial"));
        team.setOwnerId(object.optLong("associatedTeamId"));
        if (object.has("imageThumbUrl")) {
            team.setImageUrl(object.optString("imageThumbUrl"));
        }

        // etherSystemToken and etherNetwork fail independently, and a failed one leaves only its
        // own field unset.
        if (object.has("etherSystemToken")) {
            try {
                team.setCategory(parseListing(object.getJSONObject("etherSystemToken")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        if (object.has("etherNetwork")) {
            try {
                team.setStatus(parseChain(object.getJSONObject("etherNetwork")));
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }


        return team;
    }

    public static Payment3 parseCoupon(JSONObject object) {
        Payment3 invoice = new Payment3();
        invoice.setJson(object);
        invoice.setId(object.optLong("id"));
        invoice.setReference(object.optString("crcyAlphanum4"));
        invoice.setAmount(object.optString("amount"));
        invoice.setPaid(object.optString("usedAmount"));
        // optDouble yields NaN, not 0, when payAbilityPercent is missing.
        invoice.setBalance(object.optDouble("payAbilityPercent"));
        invoice.setDueDate(parseDate(object, "expireDate"));
        if (object.has("lastUsedDate")) {
            invoice.setIssuedDate(parseDate(object, "lastUsedDate"));
        }
        if (object.has("releasedDate")) {
            invoice.setLastPaymentDate(parseDate(object, "releasedDate"));
        }

        // owner and merchant are read without a has check. When either is missing, the exception
        // is printed and that field stays unset, while the rest of the coupon is still returned.
        try {
            invoice.setPerson(populatePerson(new Member(), object.getJSONObject("owner")));
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        try {
            invoice.setAccount(parseMerchant(object.getJSONObject("merchant")));
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        if (object.has("ticketBarcode")) {
            invoice.setMemo(object.optString("ticketBarcode"));
        }
        if (object.has("lastAmount")) {
            invoice.setCancelled(object.optBoolean("lastAmount"));
        }

        return invoice;
    }

    public static ContactLink parseExternalRecord(JSONObject object) {
        ContactLink record = new ContactLink();
        record.setJson(object);
        record.setId(object.optLong("id"));
        record.setLabel(object.optString("externalId"));
        record.setContactId(object.optLong("contactId"));

        return record;
    }

    public static List<cy.axiasoft.android.r360.core.assets.Listing2> parseTokenTeamList(JSONArray array) {
        List<cy.axiasoft.android.r360.core.assets.Listing2> list = new ArrayList<>(array.length());
        for (int i=0; i < array.length(); i++) {
            try {
                list.add(parseTokenTeam(array.getJSONObject(i)));
            } catch (JSONException e) {
                logError("CoreEntityFactory", e.getMessage(), e);
            }
        }
        return list;
    }

    public static List<Payment3> parseCouponList(JSONArray array) {
        List<Payment3> list = new ArrayList<>(array.length());
        for (int i=0; i < array.length(); i++) {
            try {
                list.add(parseCoupon(array.getJSONObject(i)));
            } catch (JSONException e) {
                logError("CoreEntityFactory", e.getMessage(), e);
            }
        }
        return list;
    }

    public static Invoice parseNote(JSONObject object) {
        Invoice note = new Invoice();
        note.setJson(object);
        note.setId(object.optLong("id"));
        try {
            // creator has no has check: when it is missing, the exception is printed and the note
            // is returned without a creator.
            note.setCreator(parsePerson(object.getJSONObject("creator")));
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        note.setCurrency(object.optString("content"));
        if (object.has("created")) {
            note.setCreated(parseDateTime(object, "created"));
        }
        if (object.has("modified")) {
            note.setModified(parseDateTime(object, "modified"));
        }
        if (object.has("files")) {
            try {
                note.setItems(parseFiles(object.getJSONArray("files")));
            } catch (JSONException e) {
                logError("CoreEntityFactory", e.getMessage(), e);
                // A files value that is not an array sets items to null, whereas an absent key
                // leaves them untouched. webLinks below follows the same rule.
                note.setItems(null);
            }
        }
        if (object.has("webLinks")) {
            try {
                note.setWebLinks(parseLinks(object.getJSONArray("webLinks")));
            } catch (JSONException e) {
                logError("CoreEntityFactory", e.getMessage(), e);
                note.setWebLinks(null);
            }
        }

        return note;
    }

    public static Reminder parseGameResult(JSONObject object) {
        // Null in gives null out. parseMatchEvent, parseSimplePlayer and parseSimpleTeam behave
        // the same way.
        if (object==null) {
            return null;
        }
        Reminder game = new Reminder();
        game.setId(object.optLong("id"));
        game.setExternalId(object.optLong("externalId"));
        if (object.has("gameDate")) {
            game.setDate(parseDate(object, "gameDate"));
        }
        if (object.has("time")) {
            game.setTime(object.optString("time"));
        }
        if (object.has("result")) {
            game.setKind(object.optString("result"));
        }
        if (object.has("localteamScore")) {
            game.setPriority(object.optInt("localteamScore"));
        }
        if (object.has("visitorteamScore")) {
            game.setSequence(object.optInt("visitorteamScore"));
        }

        // The local team name goes to the title and the visitor team name to the note. The scores
        // above go to priority and sequence, and only when their keys exist.
        if (object.has("localteam")) {
            try {
                JSONObject team = object.getJSONObject("localteam");
                if (team.has("name")) {
                    game.setTitle(team.optString("name"));
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        if (object.has("visitorteam")) {
            try {
                JSONObject team = object.getJSONObject("visitorteam");
                if (team.has("name")) {
                    game.setNote(team.optString("name"));
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        return game;
    }

    public static Digest parseTask(JSONObject object) {
        Digest task = new Digest();
        task.setJson(object);
        task.setId(object.optLong("id"));
        task.setSubject(object.optString("subject"));
        task.setDescription(object.optString("description"));
        // dateCreated is always passed to parseDate, while taskDate is passed only when the key
        // exists.
        task.setSentDate(parseDate(object, "dateCreated"));
        if (object.has("taskDate")) {
            task.setEndDate(parseDate(object, "taskDate"));
        }
        // completed is stored as the read flag, false when missing.
        task.setRead(object.optBoolean("completed", false));
        // The plate counts are set only when their keys exist, so absent ones keep the Digest
        // defaults.
        if (object.has("plateCount")) {
            task.setPlateCount(object.optInt("plateCount", 0));
        }
        if (object.has("plateCountPast")) {
            task.setPlateCountPast(object.optInt("plateCountPast", 0));
        }
        if (object.has("plateCountFuture")) {
            task.setPlateCountFuture(object.optInt("plateCountFuture", 0));
        }
        try {
            // One non-numeric entry throws out of the loop before setGroups runs. The task then
            // keeps no groups at all rather than a partial list.
            if (object.has("groups")) {
                List<Long> groups = new ArrayList<>();
                JSONArray array = object.getJSONArray("groups");
                for (int i=0; i < array.length(); i++) {
                    groups.add(array.getLong(i));
                }
                task.setGroups(groups);
            }
        } catch (JSONException e) {
            logError("CoreEntityFactory", e.getMessage(), e);
        }
        if (object.has("entityGroups")) {
            try {
                task.setEntityGroups(parseGroups(object.getJSONArray("entityGroups")));
            } catch (JSONException e) {
                logError("CoreEntityFactory", e.getMessage(), e);
            }
        }

        return task;
    }

    public static List<Invoice> parseNoteList(JSONArray array) {
        List<Invoice> list = new ArrayList<>(array.length());
        for (int i=0; i < array.length(); i++) {
            try {
                list.add(parseNote(array.getJSONObject(i)));
            } catch (JSONException e) {
                logError("CoreEntityFactory", e.getMessage(), e);
            }
        }
        return list;
    }

    public static Interval parseMatchEvent(JSONObject object) {
        if (object==null) {
            return null;
        }

        Interval interval = new Interval();
        interval.setId(object.optLong("id"));
        interval.setExternalId(object.optLong("externalId"));
        interval.setMinute(object.optString("minute"));
        interval.setExtraMinute(object.optString("extraMinute"));
        interval.setLabel(object.optString("result"));
        if (object.has("player")) {
            try {
                interval.setOpening(parseSimplePlayer(object.getJSONObject("player")));
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        if (object.has("assist")) {
            try {
                interval.setClosing(parseSimplePlayer(object.getJSONObject("assist")));
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }

        return interval;
    }


    public static Contact parsePerson(JSONObject object) {
        // Always asks for the full details.
        return parsePersonDetails(object, true);
    }

    public static Map<String, String> parseMessages(JSONObject object) {
        Map<String, String> messages = new HashMap<>();
        if (object.has("messages")) {
            try {
                JSONArray array = object.getJSONArray("messages");
                // A bad entry stops the loop, but pairs already put stay in the map. A key
                // repeated in a later entry overwrites the earlier value.
                for (int i=0; i < array.length(); i++) {
                    JSONObject messageObject = array.getJSONObject(i);
                    Iterator<String> iterator = messageObject.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        messages.put(key, messageObject.getString(key));
                    }
                }
            } catch (JSONException e) {
                logError("CoreEntityFactory", e.getMessage(), e);
            }
        }
        // This runs after the array, so a top-level error replaces any "error" key taken from
        // messages.
        if (object.has("error")) {
            messages.put("error", object.optString("error"));
        }
        return messages;
    }

    public static Tag3 parseSimplePlayer(JSONObject object) {
        if (object==null) {
            return null;
        }

        Tag3 player = new Tag3();
        // The player id comes from externalId, not id.
        player.setId(object.optLong("externalId"));
        player.setName(object.optString("name"));
        player.setCode(object.optString("externalImageurl"));

        return player;
    }

    /**
     * Parse Person from JSONObject
     *
     * @param object

     * @return Contact object
     */
    public static Contact parsePersonDetails(JSONObject object, boolean includeDetails) {
        Contact person = new Contact();
        try {
            // A null object gives an empty Contact rather than null. A JSONException partway
            // through returns the person with only the fields set so far.
            if (object != null) {
                populatePersonDetails(person, object, includeDetails);
                // getString here, unlike the optional reads around it, can throw and end the
                // remaining reads.
                if (object.has("userName")) {
                    person.setNickname2(object.getString("userName"));
                }
                if (object.has("followCode")) {
                    person.setCode(object.optString("followCode"));
                }
                if (object.has("showSKeyFlag")) {
                    person.setPinned2(object.optBoolean("showSKeyFlag"));
                }
                if (object.has("acceptedCopiedSKey")) {
                    person.setHidden2(object.optBoolean("acceptedCopiedSKey"));
                }
            }
        } catch (JSONException e) {
            logError("CoreEntityFactory", e.getMessage(), e);
        }
        return person;
    }

    /**
     * Parse a transaction from JSONObject
     *
     * @param object

     * @return Notification3 object or null
     */
    public static Notification3 parseTransaction2(JSONObject object) {
        if (object==null) {
            return null;
        }
        Notification3 transaction = populateNotification(new Notification3(), object);

        transaction.setJson(object);

        if (object.has("time")) {
            transaction.setDate(parseDate(object, "time"));
        }

        try {
            // optString gives "" for a missing type, and valueOf needs an exact, case-sensitive
            // constant name. A missing type and an unrecognised one both end up as unknown.
            transaction.setType(Notification3.NotificationType.valueOf(object.optString("type")));
        } catch (IllegalArgumentException e) {
            transaction.setType(Notification3.NotificationType.unknown);
        }
        transaction.setName(object.optString("name"));
        transaction.setDescription(object.optString("extraField1"));
        transaction.setDetail(object.optString("extraField2"));
        transaction.setHeadline(object.optString("transactionId"));
        transaction.setBody(object.optString("fullBillAmountString"));
        transaction.setPreview(object.optString("amount"));
        transaction.setFooter(object.optString("currency"));

        return transaction;
    }


    public static ExternalRef parseSimpleTeam(JSONObject object) {
        if (object==null) {
            return null;
        }

        ExternalRef team = new ExternalRef();
        team.setId(object.optLong("id"));
        team.setExternalId(object.optLong("externalId"));
        team.setExternalImageUrl(object.optString("externalImageUrl"));
        team.setName(object.optString("name"));

        return team;
    }

    public static cy.axiasoft.android.r360.core.stellar.PriceRange parseMonthlyStats(JSONObject object) {
        cy.axiasoft.android.r360.core.stellar.PriceRange monthlyStats = new cy.axiasoft.android.r360.core.stellar.PriceRange();
        try {
            // getLong throws when id is missing or not numeric. Since it runs first, none of the
            // other fields are then set. A null object throws a NullPointerException, which this
            // catch does not handle.
            monthlyStats.setId(object.getLong("id"));
            monthlyStats.setPrecision(object.optInt("year"));
            monthlyStats.setScale(object.optInt("month"));
            monthlyStats.setHigh(object.optString("spent"));
            monthlyStats.setLow(object.optString("redeemed"));
        } catch (JSONException e) {
            logError("CoreEntityFactory", e.getMessage(), e);
        }

        return monthlyStats;
    }

    public static Photo parseTeamInfo(JSONObject object) {
        // Without teamId there is no team, so null is returned rather than an empty Photo.
        if (object==null || !object.has("teamId")) {
            return null;
        }
        Photo team = new Photo();
        team.setMediaId(object.optLong("teamId"));
        team.setSource(object.optString("teamName"));
        team.setThumbnailUrl(object.optString("desc"));
        team.setExternalImageUrl(object.optString("externalImageUrl"));
        team.setCaption(object.optString("logoFile"));
        team.setMediumUrl(object.optString("redirectUrlCollection"));
        team.setPrimary(object.optBoolean("useTFAAppUrlCollection"));

        return team;
    }

    public static SyncConfig parsePointsRule(JSONObject object) {
        SyncConfig config = new SyncConfig();
        // id is read as a string into the endpoint. The numeric limits default to 0 when missing.
        config.setEndpoint(object.optString("id"));
        config.setMaxSize(object.optLong("maxPoints"));
        config.setRetryCount(object.optInt("slowPoints"));
        config.setInterval(object.optInt("fastPoints"));
        config.setTimeout(object.optInt("duration"));

        return config;
    }

}
