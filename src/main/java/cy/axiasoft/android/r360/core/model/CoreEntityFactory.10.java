package cy.axiasoft.android.r360.core.model;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cy.axiasoft.android.r360.core.assets.Category;
import cy.axiasoft.android.r360.core.assets.Item;
import cy.axiasoft.android.r360.core.assets.Listing;
import cy.axiasoft.android.r360.core.stellar.Asset;
import cy.axiasoft.android.r360.core.stellar.AssetHolding;
import cy.axiasoft.android.r360.core.stellar.StellarAsset;

// Converts JSON objects into model entities such as calendar events, mail messages,
// recipients, stellar assets and subscriptions.
public class CoreEntityFactory {
    /**
     * SimpleDateFormat keeps parse state inside the instance, so these shared static formats must
     * only be used from one thread at a time.
     */
    private static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static final SimpleDateFormat dateMinuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private static final SimpleDateFormat dateMinuteFormatAlt = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * This is a 12-hour clock with an AM/PM marker, so "03/14/21 02:05:09 PM" reads as 14:05:09.
     * The two-digit year is expanded by SimpleDateFormat's century rule.
     */
    private static final SimpleDateFormat usDateTimeFormat = new SimpleDateFormat("MM/dd/yy hh:mm:ss a");
    /**
     * The quoted 'Z' is matched as a literal letter, not read as a zone. The parsed time is taken
     * in this format's own time zone, which is the default zone unless one is set on it.
     */
    private static final DateFormat isoUtcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");

    public static String cachedString = null;

    public static void logError(String tag, String message, Throwable error) {
    }

    public static CalendarEvent parseCalendarEvent(JSONObject jsonEvent ) {
        CalendarEvent event = new CalendarEvent();
        // Every get* call below throws when its key is missing or has the wrong type. The first
        // failure skips all later fields, and the partly filled event is still returned.
        try {
            event.setJson(jsonEvent);
            event.setId(jsonEvent.optLong("id"));
            event.setTitle(jsonEvent.getString("calendar"));
            String colorText = jsonEvent.optString("forecolor", "#1B887A");
            if (colorText != null) {
                event.setPrimaryColor(colorText);
            }
            colorText = jsonEvent.optString("backcolor", "#59BFB3");
            if (colorText != null) {
                event.setSecondaryColor(colorText);
            }
            if (jsonEvent.has("plateCount")) {
                event.setMinGuests(jsonEvent.optInt("plateCount"));
            }
            if (jsonEvent.has("plateCountPast")) {
                event.setMaxGuests(jsonEvent.optInt("plateCountPast"));
            }
            if (jsonEvent.has("plateCountFuture")) {
                event.setMaxRsvp(jsonEvent.optInt("plateCountFuture"));
            }
            event.setName(jsonEvent.getString("name"));
            event.setDescription(jsonEvent.optString("description"));
            event.setLink(jsonEvent.optString("location"));
            // The boolean read here also decides the zone used below. The key is required, so a
            // missing "allDayEvent" stops parsing before any date is set.
            event.setCancelled(jsonEvent.getBoolean("allDayEvent"));
            if (event.isCancelled()) {
                event.setLocation("GMT");
            } else {
                event.setLocation(jsonEvent.getString("timeZone"));
            }
            event.setTimezone(jsonEvent.getString("timeZoneOffset"));
            event.setAllDay(jsonEvent.getBoolean("autoSummerTimeOn"));
            // Start and end are parsed in the zone stored by setLocation just above, so
            // setLocation must run before these lines. When the flag is true the zone is always
            // "GMT" and "timeZone" is never read. TimeZone.getTimeZone falls back to GMT for an ID
            // it does not know.
            Date startDate = parseDateInZone(jsonEvent.getString("startTime"), TimeZone.getTimeZone(
                            event.getLocation()));
            event.setStart(startDate);
            Date endDate = parseDateInZone(jsonEvent.getString("endTime"), TimeZone.getTimeZone(
                    event.getLocation()));
            event.setEnd(endDate);
            Date creationDate = parseAnyDate(jsonEvent.getString("startTimeInPersonTime"));
            event.setCreated(creationDate);
            Date modificationDate = parseAnyDate(jsonEvent.getString("endTimeInPersonTime"));
            event.setModified(modificationDate);
            // The difference is in milliseconds. For example, start 10:00:00 and created 09:59:00
            // give 60000.
            event.setVersion(event.getStart().getTime() - event.getCreated().getTime());
            // The recurrence settings are built only when fromCode recognises the period.
            // Otherwise privacy is left unset.
            RepeatInterval repetitionLevel = RepeatInterval.fromCode(jsonEvent.optString("recurrencePeriod"));
            if (repetitionLevel != null) {
                SyncRecord settings = new SyncRecord();
                settings.setAccount(repetitionLevel);
                Date lastRepeatedDate = parseAnyDate(jsonEvent.optString("lastRecurrenceStartTime"));
                settings.setTimestamp(lastRepeatedDate);
                // getInt throws on a non-numeric interval. That throw ends the whole parse here,
                // so the later fields stay unset.
                if (jsonEvent.has("interval")) {
                    settings.setRevision(jsonEvent.getInt("interval"));
                }
                settings.setHash(jsonEvent.optString("dayList"));
                settings.setToken(jsonEvent.optString("monthDayList"));
                settings.setFileName(jsonEvent.optString("yearDayList"));
                settings.setRemoteId(jsonEvent.optString("weekNoList"));
                settings.setLocalPath(jsonEvent.optString("monthList"));
                settings.setMimeType(jsonEvent.optString("setPosList"));
                settings.setEtag(jsonEvent.optString("weekStartDay"));
                event.setPrivacy(settings);
            }
            Date publishingDate = parseAnyDate(jsonEvent.optString("recurrenceStartTime"));
            event.setPublishedDate(publishingDate);
            event.setCategory(jsonEvent.optString("firstEvent"));
            event.setHidden(jsonEvent.getBoolean("exception"));
            event.setCapacity(jsonEvent.getInt("participantCount"));
            event.setGoingCount(jsonEvent.getInt("reminderCount"));
            if (jsonEvent.has("participants")) {
                JSONArray attendees = jsonEvent.getJSONArray("participants");
                attachParticipants(event, attendees);
            }
            // Reminders and groups are each read only when their key is present. An array of the
            // wrong type throws and aborts every later field.
            if (jsonEvent.has("reminders")) {
                List<Event> reminders = parseReminderList(jsonEvent.getJSONArray("reminders"));
                event.setReminders(reminders);
            }
            if (jsonEvent.has("groups")) {
                List<Room> invitees = parseGroups(jsonEvent.getJSONArray("groups"));
                event.setInvitees(invitees);
            }
            event.setNotify(jsonEvent.getBoolean("busy"));
            event.setVisible(jsonEvent.getBoolean("eventParticipationCopy"));
            // All four multi-day times are required once "multiDayEventPart" is present. A missing
            // one aborts the rest of the event, including "entityGroups".
            if ( jsonEvent.has("multiDayEventPart") ) {
                NamePosition part = NamePosition.fromLabel(jsonEvent.getString("multiDayEventPart"));
                event.setNamePosition(part);
                Date multiDayEventStartTime = parseDateInZone(jsonEvent.getString("multiDayEventStartTime"), TimeZone.getTimeZone(
                        event.getLocation()));
                event.setOpensDate(multiDayEventStartTime);
                Date multiDayEventEndTime = parseDateInZone(jsonEvent.getString("multiDayEventEndTime"), TimeZone.getTimeZone(
                        event.getLocation()));
                event.setCloseDate(multiDayEventEndTime);
                Date multiDayStartTime = parseAnyDate(jsonEvent.getString("mDayEventStartInPersonTime"));
                event.setMultiDayStartTime(multiDayStartTime);
                Date multiDayEndTime = parseAnyDate(jsonEvent.getString("mDayEventEndInPersonTime"));
                event.setReminderDate(multiDayEndTime);
            }
            if (jsonEvent.has("entityGroups")) {
                JSONArray guestList = jsonEvent.getJSONArray("entityGroups");
                List<Room> tables = parseGroups(guestList);
                event.setGuests(tables);
            }
        } catch(JSONException failure) {
            logError("CoreEntityFactory", failure.getMessage(), failure);
        }
        return event;
    }


    /**
     * Each attendee goes into both collections. Two attendees with the same contact id keep only
     * the later one in the map, while both stay in the list. Elements that are not objects are
     * logged and left out of both.
     */
    private static void attachParticipants(CalendarEvent event, JSONArray attendees) {
        Collection<ContactRef> acceptors = new ArrayList<ContactRef>();
        Map<String, ContactRef> randsvp = new HashMap<String, ContactRef>();
        for (int i = 0; i < attendees.length(); i++) {
            JSONObject jsonRsvp = null;
            try {
                jsonRsvp = attendees.getJSONObject(i);
            } catch (JSONException failure) {
                logError("CoreEntityFactory", failure.getMessage(), failure);
            }
            if (jsonRsvp != null) {
                final ContactRef rsvp = parseParticipant(jsonRsvp);
                final String username = rsvp.getContactId();
                randsvp.put(username, rsvp);
                acceptors.add(rsvp);
            }
        }
        event.setAttendeesByKey(randsvp);
        event.setAttendees(acceptors);
    }


    /**
     * optString turns a numeric id into its text, for example 42 becomes "42". Long.parseLong then
     * needs plain integer text. Anything else, such as "42.0", throws NumberFormatException out of
     * this method, because nothing here catches it.
     */
    public static Stats parseFolder(JSONObject jsonDirectory) {
        Stats folder = new Stats();
        folder.setJson(jsonDirectory);
        if (jsonDirectory.has("id")) {
            folder.setId(Long.parseLong(jsonDirectory.optString("id")));
        }
        folder.setName(jsonDirectory.optString("name"));
        folder.setCount(jsonDirectory.optInt("totalMessagesCount"));
        folder.setSize(jsonDirectory.optInt("newMessagesCount"));
        if (jsonDirectory.has("newMessagesCountNoSubf")) {
            folder.setLimit(jsonDirectory.optInt("newMessagesCountNoSubf"));
        }
        return folder;
    }

    /**
     * Elements that fail to read are logged and skipped. The result can be shorter than the input,
     * so its indexes need not match the JSON array.
     */
    public static List<StellarAsset> parseStellarAssets(JSONArray jsonAssets) {
        List<StellarAsset> assets = new ArrayList<>(jsonAssets.length());
        for (int i = 0; i < jsonAssets.length(); i++) {
            try {
                StellarAsset asset = parseAsset2(jsonAssets.getJSONObject(i));
                assets.add(asset);
            } catch (JSONException failure) {
                logError("CoreEntityFactory", failure.getMessage(), failure);
            }
        }
        return assets;
    }

    /**
     * A null input gives null. A missing "id" or "contact" gives a ContactRef with only the fields
     * read before the failure.
     */
    public static ContactRef parseParticipant(JSONObject data) {
        if (data == null) return null;
        final ContactRef rsvp = new ContactRef();
        try {
            final long id = data.getLong("id");
            rsvp.setId(id);
            final JSONObject contact = data.getJSONObject("contact");
            final Member user = parseUser(contact);
            rsvp.setContact(user);
        } catch (JSONException failure) {
            logError("CoreEntityFactory", failure.getMessage(), failure);
        }
        return rsvp;
    }

    /**
     * Fills and returns the basket it is given. Fields whose key is absent keep whatever value the
     * basket already held.
     */
    public static Basket fillBasket(Basket basket, JSONObject data) {
        try {
            basket.setJson(data);
            basket.setId(data.optLong("id"));
            if ( data.has("groupId")) {
                basket.setCustomerId(data.getLong("groupId"));
            }
            if ( data.has("label")) {
                basket.setNote(data.getString("label"));
            }
            if ( data.has("starred")) {
                basket.setCheckedOut(data.optBoolean("starred"));
            }
        } catch (JSONException failure) {
            logError("CoreEntityFactory", failure.getMessage(), failure);
        }
        return basket;
    }

    /**
     * The asset is attached only when "assetType" is present. Its code is set only when
     * "assetCode" is also present, so a holding can have no asset, or an asset without a code.
     */
    public static AssetHolding parseAssetHolding(JSONObject jsonHolding) {
        final AssetHolding holding = new AssetHolding();
        holding.setJson(jsonHolding);
        holding.setAccountId(jsonHolding.optString("balance"));
        if ( jsonHolding.has("assetType")) {
            final Asset asset = new Asset();
            asset.setAssetType(jsonHolding.optString("assetType"));
            if ( jsonHolding.has("assetCode")) {
                asset.setCode(jsonHolding.optString("assetCode"));
            }
            holding.setAsset(asset);
        }
        return holding;
    }

    public static List<Basket> parseLabels(JSONArray jsonLabels) {
        List<Basket> labels = new ArrayList<Basket>(jsonLabels.length());
        for (int i = 0; i < jsonLabels.length(); i++) {
            try {
                Basket listing = new Basket();
                JSONObject jsonLabel = jsonLabels.getJSONObject(i);
                fillBasket(listing, jsonLabel);
                labels.add(listing);
            } catch (JSONException failure) {
                logError("CoreEntityFactory", failure.getMessage(), failure);
            }
        }
        return labels;
    }

    public static List<AssetHolding> parseAssetHoldings(JSONArray jsonAssets) {
        List<AssetHolding> assets = new ArrayList<>(jsonAssets.length());
        for (int i = 0; i < jsonAssets.length(); i++) {
            try {
                JSONObject jsonAsset = jsonAssets.getJSONObject(i);
                assets.add(parseAssetHolding(jsonAsset));
            } catch (JSONException failure) {
                logError("CoreEntityFactory", failure.getMessage(), failure);
            }
        }
        return assets;
    }

    /**
     * indexOf relies on Link.equals. The first occurrence wins and input order is kept, at a cost
     * that grows with the square of the list length.
     */
    public static List<Link> parseLinkPreviews(JSONArray data) {
        List<Link> assets = new ArrayList<>(data.length());
        for (int i = 0; i < data.length(); i++) {
            try {
                JSONObject jsonAsset = data.getJSONObject(i);
                Link preview = parseLinkPreview(jsonAsset);
                // skip previews that are already in the list
                if ( preview != null && assets.indexOf(preview) < 0 ) {
                    assets.add(preview);
                }
            } catch (JSONException failure) {
                logError("CoreEntityFactory", failure.getMessage(), failure);
            }
        }
        return assets;
    }

    /**
     * The id is read first. If it is missing, no other field is set, but a Link is still returned
     * and kept by parseLinkPreviews.
     */
    public static Link parseLinkPreview(JSONObject data) {
        final Link preview = new Link();
        try {
            preview.setId(data.getLong("id"));
            if ( data.has("name") ) {
                preview.setName(data.optString("name"));
            }
            if ( data.has("title") ) {
                preview.setTitle(data.optString("title"));
            }
            if ( data.has("link") ) {
                preview.setUrl(data.optString("link"));
            }
            if ( data.has("imageUrl") ) {
                preview.setImageUrl(data.optString("imageUrl"));
            }
            if ( data.has("imageWidth") ) {
                preview.setImageWidth(data.optInt("imageWidth"));
            }
            if ( data.has("imageHeight") ) {
                preview.setImageHeight(data.optInt("imageHeight"));
            }
            if ( data.has("siteName") ) {
                preview.setSiteName(data.optString("siteName"));
            }
        } catch (JSONException failure) {
            logError("CoreEntityFactory", failure.getMessage(), failure);
        }
        return preview;
    }

    /**
     * Each nested object is read in its own try block, so a missing network, asset or token leaves
     * only that field unset. The id, description and quantity are always set.
     */
    public static Item parseItem(JSONObject data) {
        final Item item = new Item();
        item.setId(data.optLong("id"));
        try {
            Category state = parseChain(data.getJSONObject("etherNetwork"));
            item.setState(state);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        item.setDescription(data.optString("description"));
        try {
            StellarAsset owner = parseAsset2(data.getJSONObject("stellarAsset"));
            item.setOwner(owner);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            Listing kind = parseSystemToken(data.getJSONObject("etherSystemToken"));
            item.setKind(kind);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        item.setQuantity(data.optLong("fees"));
        return item;
    }

    public static List<Item> parseItems(JSONArray jsonItems) {
        List<Item> items = new ArrayList<>(jsonItems.length());
        for (int i = 0; i < jsonItems.length(); i++) {
            try {
                JSONObject jsonItem = jsonItems.getJSONObject(i);
                items.add(parseItem(jsonItem));
            } catch (JSONException failure) {
                logError("CoreEntityFactory", failure.getMessage(), failure);
            }
        }
        return items;
    }

    /**
     * Every optional section has its own try block, so a malformed section is logged and skipped
     * without losing the sections after it.
     */
    public static Message2 parseMessage(JSONObject jsonMessage) {
        Message2 message = new Message2();
        message.setJson(jsonMessage);
        message.setId(jsonMessage.optLong("id"));
        message.setSubject(jsonMessage.optString("subject"));
        Date messageDate = parseDate(jsonMessage, "date");
        message.setDate(messageDate);
        // A message without a "read" key counts as read.
        message.setRead(jsonMessage.optBoolean("read", true));
        if ( jsonMessage.has("plateCount") ) {
            message.setAttachmentCount(jsonMessage.optInt("plateCount"));
        }
        if ( jsonMessage.has("plateCountPast") ) {
            message.setPlateCountPast(jsonMessage.optInt("plateCountPast"));
        }
        if ( jsonMessage.has("plateCountFuture") ) {
            message.setCommentCount(jsonMessage.optInt("plateCountFuture"));
        }
        if ( jsonMessage.has("starred") ) {
            message.setImportant(jsonMessage.optBoolean("starred"));
        }
        if ( jsonMessage.has("threadId") ) {
            message.setThreadId(jsonMessage.optLong("threadId"));
        }
        if ( jsonMessage.has("sourceMessageId") ) {
            message.setReplyTo(jsonMessage.optString("sourceMessageId"));
        }
        if ( jsonMessage.has("fullMailBody") ) {
            try {
                JSONObject jsonFile = jsonMessage.getJSONObject("fullMailBody");
                MediaFile file = parseFile(jsonFile);
                message.setSender(file);
            } catch (JSONException failure) {
                logError("CoreEntityFactory", failure.getMessage(), failure);
            }
        }
        message.setPreview(jsonMessage.optString("bodyPreview"));
        if ( message.getPreview() == null ) {
            message.setPreview("");
        }
        message.setFromName(jsonMessage.optString("plainBody"));
        if ( message.getFromName() == null || message.getFromName().length() == 0 ) {
            message.setFromName("");
        }
        message.setFrom(jsonMessage.optString("htmlBody"));
        if ( message.getFrom() == null || message.getFrom().length() == 0 ) {
            message.setFrom("");
        }
        int attachmentsCount = jsonMessage.optInt("attachmentsCount", 0);
        message.setCount(attachmentsCount);
        // Parsed attachments are all tagged with the source type "attachment". If the array cannot
        // be read, labels is set to null explicitly. When the key is absent, labels is left
        // untouched.
        if (jsonMessage.has("attachments")) {
            try {
                JSONArray jsonAttachments = jsonMessage.getJSONArray("attachments");
                List<MediaFile> attachments = parseFiles(jsonAttachments);
                if ( attachments != null ) {
                    for (MediaFile file : attachments) {
                        file.setSourceType("attachment");
                    }
                }
                message.setLabels(attachments);
            } catch (JSONException failure) {
                logError("CoreEntityFactory", failure.getMessage(), failure);
                message.setLabels(null);
            }
        }
        if (jsonMessage.has("senders")) {
            try {
                JSONArray jsonSenders = jsonMessage.getJSONArray("senders");
                // Only entries whose direction is exactly "from" are kept from "senders". For
                // "recipients", the null filter keeps every entry.
                List<Recipient> to = parseRecipients(jsonSenders, "from");
                message.setTo(to);
            } catch (JSONException failure) {
                logError("CoreEntityFactory", failure.getMessage(), failure);
            }
        }
        if ( jsonMessage.has("recipients") ) {
            try {
                JSONArray jsonRecipient = jsonMessage.getJSONArray("recipients");
                List<Recipient> cc = parseRecipients(jsonRecipient, null);
                message.setCc(cc);
            } catch (JSONException failure) {
                logError("CoreEntityFactory", failure.getMessage(), failure);
            }
        }
        // The account is filled into a fresh MailAccount, so only the keys present in
        // "messageaccount" are set on it.
        if (jsonMessage.has("messageaccount")) {
            try {
                JSONObject jsonAccount = jsonMessage.getJSONObject("messageaccount");
                MailAccount mailbox = fillMailAccount(new MailAccount(), jsonAccount);
                message.setMailbox(mailbox);
            } catch (JSONException failure) {
                logError("CoreEntityFactory", failure.getMessage(), failure);
            }
        }
        if (jsonMessage.has("folder")) {
            try {
                JSONObject jsonDirectory = jsonMessage.getJSONObject("folder");
                Stats folder = parseFolder(jsonDirectory);
                message.setStatus(folder);
            } catch (JSONException failure) {
                logError("CoreEntityFactory", failure.getMessage(), failure);
            }
        }
        if (jsonMessage.has("entityGroups")) {
            try {
                JSONArray jsonContacts = jsonMessage.getJSONArray("entityGroups");
                List<Room> contacts = parseGroups(jsonContacts);
                message.setContacts(contacts);
            } catch (JSONException failure) {
                logError("CoreEntityFactory", failure.getMessage(), failure);
            }
        }
        if (jsonMessage.has("labels")) {
            try {
                JSONArray jsonAttachments = jsonMessage.getJSONArray("labels");
                List<Basket> attachments = parseLabels(jsonAttachments);
                message.setAttachments(attachments);
            } catch (JSONException failure) {
                logError("CoreEntityFactory", failure.getMessage(), failure);
            }
        }
        if (jsonMessage.has("groups")) {
            try {
                JSONArray jsonAttachments = jsonMessage.getJSONArray("groups");
                List<Room> to = parseGroups(jsonAttachments);
                message.setReplyContacts(to);
            } catch (JSONException failure) {
                logError("CoreEntityFactory", failure.getMessage(), failure);
            }
        }
        if (jsonMessage.has("postInGroups")) {
            try {
                JSONArray jsonAttachments = jsonMessage.getJSONArray("postInGroups");
                List<Room> to = parseGroups(jsonAttachments);
                message.setForwardContacts(to);
            } catch (JSONException failure) {
                logError("CoreEntityFactory", failure.getMessage(), failure);
            }
        }
        return message;
    }

    /**
     * Returns null when a filter is given and the entry's direction differs from it. An entry with
     * no direction is therefore dropped when filtering by "from".
     */
    public static Recipient parseRecipient(JSONObject data, String filterDirection) {
        final String direction = data.optString("direction");
        // only recipients in the requested direction, when one is given
        if ( filterDirection != null && !filterDirection.equals(direction) ) {
            return null;
        }
        final Recipient to = new Recipient();
        to.setAddress(data.optString("name"));
        to.setDisplayName(data.optString("email"));
        if ( data.has("contact") ) {
            try {
                final JSONObject contact = data.getJSONObject("contact");
                final Member user = populateContact(new Member(), contact);
                to.setContact(user);
            } catch (JSONException failure) {
                logError("CoreEntityFactory", failure.getMessage(), failure);
            }
        }
        // The type comes from the same direction text that the filter compared.
        to.setType(RecipientType.fromLabel(direction));
        return to;
    }

    /**
     * Entries removed by the filter and entries that are not JSON objects are both left out. The
     * list can be empty but is never null.
     */
    public static List<Recipient> parseRecipients(JSONArray jsonRecipients, String filter) {
        final List<Recipient> to = new ArrayList<Recipient>();
        for (int i = 0; i < jsonRecipients.length(); i++) {
            try {
                JSONObject data = jsonRecipients.getJSONObject(i);
                final Recipient recipient = parseRecipient(data, filter);
                if ( recipient != null ) {
                    to.add(recipient);
                }
            } catch (JSONException failure) {
                logError("CoreEntityFactory", failure.getMessage(), failure);
            }
        }
        return to;
    }

    /**
     * A null or empty array gives an empty list, never null. Elements that fail to read are logged
     * and skipped.
     */
    public static List<Draft> parseReminders(JSONArray jsonFolders) {
        List<Draft> folders = new ArrayList<Draft>(0);
        if (jsonFolders != null && jsonFolders.length() != 0) {
            folders = new ArrayList<Draft>(jsonFolders.length());
            for (int i = 0; i < jsonFolders.length(); i++) {
                try {
                    JSONObject jsonComment = jsonFolders.getJSONObject(i);
                    folders.add(parseComment(jsonComment));
                } catch (JSONException failure) {
                    logError("CoreEntityFactory", failure.getMessage(), failure);
                }
            }
        }
        return folders;
    }

    /**
     * Dates are parsed only when their key is present. An absent key leaves the field unset rather
     * than setting it to null.
     */
    public static Payment2 parseSubscription(JSONObject data) {
        final Payment2 payment = new Payment2();
        payment.setJson(data);
        payment.setId(data.optLong("id"));
        if ( data.has("createdDate") ) {
            final Date createdDate = parseDate(data, "createdDate");
            payment.setCreated(createdDate);
        }
        if ( data.has("endDate") ) {
            final Date endDate = parseDate(data, "endDate");
            payment.setExpiresAt(endDate);
        }
        if ( data.has("maxAllowed") ) {
            payment.setReference(data.optString("maxAllowed"));
        }
        if ( data.has("durationMonths") ) {
            payment.setDecimals(data.optInt("durationMonths"));
        }
        if ( data.has("ratio") ) {
            payment.setFee(data.optString("ratio"));
        }
        if ( data.has("limitPerMonth") ) {
            payment.setAddress(data.optString("limitPerMonth"));
        }
        if ( data.has("remainingThisMonth") ) {
            payment.setSender(data.optString("remainingThisMonth"));
        }
        if ( data.has("remainingTillEnd") ) {
            payment.setRecipient(data.optString("remainingTillEnd"));
        }
        // valueOf needs the exact, case-sensitive constant name. Any other text, including an
        // empty status, maps to UNKNOWN. When the key is absent, the status is left unset.
        if ( data.has("status") ) {
            final String status = data.optString("status");
            try {
                final Payment2.PaymentStatus sub = Payment2.PaymentStatus.valueOf(status);
                payment.setStatus(sub);
            } catch (Exception e) {
                payment.setStatus(Payment2.PaymentStatus.UNKNOWN);
            }
        }
        return payment;
    }

}
