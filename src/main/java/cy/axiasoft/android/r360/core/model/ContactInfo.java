/*
 * Contact profile model with name fields, thumbnail, email, phone and address lists, roles, rooms
 * and many display flags. Display text is derived: buildName joins first and last names and can
 * fall back to the username, the first email or the first phone, and getLabel, getDisplayName and
 * setWorkItem build on it. setWorkItem prepares the conversation Room with this contact's name,
 * alias and profile, getWorkItem re-links the profile on every read, and getCount and countItems
 * take badge counts from the rooms. Role checks test membership in the roles set, and
 * areContentsTheSame narrows Entity equality with the field-by-field isDifferentFrom. The paging
 * setters clamp negatives to zero, and the thumbnail URL is normalized on set and derived from an
 * id on get.
 */
package cy.axiasoft.android.r360.core.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A contact profile with its name fields, contact lists, role set, rooms and display flags.
 * isDifferentFrom decides which of these count as a change.
 *
 * Name, email, office and home have setters but no getters here. Contact details are held as
 * plain strings with no validation or formatting.
 */
public class ContactInfo extends Entity {

    /**
     * Fixed serialization id; Java serialization rejects stored instances whose id differs from
     * the class's.
     */
    private static final long serialVersionUID = -6684265348685491072L;
    private int rank;
    PresenceStatus status;
    private BaseTeam provider;
    /**
     * Package-visible flags; isDifferentFrom compares them with the other contact's values,
     * isPremium also looks at the details.
     */
    boolean deleted, invited, premium, adminOnly;
    boolean hidden;
    String title;
    private String firstName;
    private String subtitle;
    private String lastName;
    private String username;
    private String thumbnailUrl;
    /**
     * Used by getThumbnailUrl to build a URL when no URL string is stored.
     */
    private Long thumbnailId;

    Long ownerId;
    Long playerId;


    private boolean flagged = false;
    private Order settings;
    private PhoneNumber2 link;
    private EmailAccount defaultMail;

    private PhoneNumber summary;

    private Notification2 details;

    private Set<Subscription3> members;
    private Set<Role> roles;

    private String timezoneLabel;

    private String locale;

    private String note;

    /**
     * Backs getPreferences and setPreferences; the nickname text read by getNickname is kept in
     * nicknameText.
     */
    private PresenceStatus nickname;

    private Date startedAt;

    private Date modifiedAt;

    private Date lastSeen;

    private Date createdAt;

    private Date updatedAt;

    /**
     * Stamped with the current time by setUpdatedAt when updateTS is true.
     */
    private Date lastChangedAt;

    boolean directContact;
    private boolean trashed;
    private boolean suspended;
    private String nicknameText;
    private boolean archived;
    private String hint;
    boolean legacy;
    boolean verified;
    boolean pinned;
    boolean editable;
    boolean starred;
    boolean muted;
    private boolean accepted;
    private List<Room> items;
    private int limit = 0;
    private int pageIndex = 0;
    private int offset = 0;
    boolean enabled;
    /**
     * workItem is the conversation room prepared by setWorkItem and read by getWorkItem and
     * getCount.
     */
    private Room workItem, lastItem, target;
    private ContactInfo parent = null;
    /**
     * Used by getCount as the count while no work item is set.
     */
    private int revision;
    boolean pendingApproval = false;
    boolean blocked = false;
    boolean owner = false;
    /**
     * Compared in isDifferentFrom and tested by hasUnread.
     */
    int unreadCount = 0;
    private PredictionStats sourceType;
    String visibility = null;
    String alias = null;
    String badge = null;

    /**
     * The contact lists start empty, not null, but their setters accept null, which buildName
     * checks for.
     */
    private List<EmailAccount> emails = new ArrayList<EmailAccount>();

    private List<PhoneNumber2> children = new ArrayList<PhoneNumber2>();

    private List<PhoneNumber> addresses = new ArrayList<PhoneNumber>();

    public ContactInfo() {
        super();
    }

    public Room getWorkItem() {
        // Re-attaches this contact as the room's profile on each read, so the returned room points
        // back here even if its profile was replaced after setWorkItem.
        if (workItem != null) {
            workItem.setProfile(this);
        }
        return workItem;
    }


    public void setChildren(List<PhoneNumber2> children) {
        this.children = children;
    }


    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public void setLimit(int limit) {
        // Negative limits are stored as 0.
        if (limit < 0) {
            limit = 0;
        }
        this.limit = limit;
    }

    public int getCount() {
        int count = revision;
        // The room's badge count replaces revision whenever a work item exists, e.g. revision 4
        // with a room showing badge 2 returns 2.
        if (workItem != null) {
            count = workItem.getBadgeCount();
        }
        return count;
    }

    public boolean isPublic() {
        // Case-insensitive, so "public" also counts; a null visibility gives false.
        return "PUBLIC".equalsIgnoreCase(visibility);
    }

    public void setOffset(int offset) {
        // Negative offsets are stored as 0.
        if (offset < 0) {
            offset = 0;
        }
        this.offset = offset;
    }

    public List<PhoneNumber2> getChildren() {
        return children;
    }

    public void setSummary(PhoneNumber summary) {
        this.summary = summary;
    }

    /**
     * The default address (defaultAddress).
     */
    public PhoneNumber getSummary() {
        return summary;
    }

    public void setPageIndex(int pageIndex) {
        // Negative page indexes are stored as 0.
        if (pageIndex < 0) {
            pageIndex = 0;
        }
        this.pageIndex = pageIndex;
    }

    public boolean isVerified() {
        return verified;
    }


    public Long getOwnerId() {
        // Zero and negative ids are reported as null, e.g. 0 gives null and 12 gives 12.
        if (ownerId != null && ownerId > 0) {
            return ownerId;
        }
        return null;
    }

    public void setOwnerId(Long ownerId) {
        this.ownerId = ownerId;
    }

    public boolean isArchived() {
        return archived;
    }

    public void setDefaultMail(EmailAccount value) {
        defaultMail = value;
    }


    public void setSourceType(PredictionStats value) {
        this.sourceType = value;
    }


    public boolean isHidden() {
        return hidden;
    }

    public void setTarget(Room target) {
        this.target = target;
    }

    public BaseTeam getProvider() {
        return provider;
    }

    public boolean isDirectContact() {
        return directContact;
    }

    public Notification2 getDetails() {
        return details;
    }

    public void setLink(PhoneNumber2 link) {
        this.link = link;
    }

    public void setLastSeen(Date lastSeen) {
        this.lastSeen = lastSeen;
    }

    public ContactInfo getParent() {
        return parent;
    }

    public void setDirectContact(boolean directContact) {
        this.directContact = directContact;
    }

    public void setProvider(BaseTeam provider) {
        this.provider = provider;
    }

    public boolean isLegacy() {
        return legacy;
    }

    public void setDetails(Notification2 details) {
        this.details = details;
    }

    public Subscription3 findMemberById(Long unique) {
        // Linear scan of the member set for a record id equal to unique. A null set gives null,
        // and each record id must be non-null because equals is called on it.
        if (members == null) {
            return null;
        }
        for (Subscription3 member : members) {
            if (member.getRecordId().equals(unique)) {
                return member;
            }
        }
        return null;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public void setEmails(List<EmailAccount> emails) {
        this.emails = emails;
    }

    public Set<Subscription3> getMembers() {
        return members;
    }

    public boolean isStarred() {
        return starred;
    }


    public void setItems(List<Room> items) {
        this.items = items;
    }


    public void setParent(ContactInfo parent) {
        this.parent = parent;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }


    public void setTimezone(String timezone) {
        this.timezoneLabel = timezone;
    }


    public boolean isMuted() {
        return muted;
    }


    public void setLocale(String locale) {
        this.locale = locale;
    }


    public String toJson() {
        // getThumbnailUrl may derive and cache a URL from thumbnailId here, so the exported
        // thumbnail can be non-empty even without a stored URL string.
        String thumbnail = getThumbnailUrl(), first = getFirstName(), last = getLastName();
        // Null thumbnail and names are written as empty strings so these keys are present with
        // string values.
        if (thumbnail == null) {
            thumbnail = "";
        } else {
            thumbnail = getThumbnailUrl();
        }
        if (first == null) {
            first = "";
        } else
            first = getFirstName();
        if (last == null) {
            last = "";
        } else
            last = getLastName();

        boolean isDirectContact = isDirectContact();

        JSONObject json = new JSONObject();
        try {
            json.put("id", getId());
            json.put("thumbnail", thumbnail);
            json.put("firstName", first);
            json.put("isDirectContact", isDirectContact);
            json.put("lastName", last);
            if (getDefaultMail() != null) {
                // The default mail is nested as a parsed object built from its own JSON string.
                json.put("defaultMail", new JSONObject(getDefaultMail().toJson()));
            }
            // playerId is written only when it is set.
            if (playerId != null)
                json.put("playerId", playerId);

            json.put("userName", getUsername());

        } catch (JSONException e) {
            // A JSONException is printed and the object built so far is still returned as text.
            e.printStackTrace();
        }
        return json.toString();
    }


    public boolean isPinned() {
        return pinned;
    }


    public void setSettings(Order settings) {
        this.settings = settings;
    }


    public void setMembers(Set<Subscription3> members) {
        this.members = members;
    }


    public PresenceStatus getPreferences() {
        return nickname;
    }


    public void setUpdatedAt(Date updatedAt, boolean updateTS) {
        // updatedAt always takes the argument; updateTS also records the time of this call in
        // lastChangedAt.
        if (updateTS)
            this.lastChangedAt = new Date();
        this.updatedAt = updatedAt;
    }


    public boolean isEnabled() {
        return enabled;
    }


    public void setAccepted(boolean accepted) {
        this.accepted = accepted;
    }


    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }


    public void setPreferences(PresenceStatus settings) {
        this.nickname = settings;
    }


    public String getNote() {
        return note;
    }


    public void setNote(String note) {
        this.note = note;
    }


    public void addItem(Room item) {
        // The list is created on first use.
        if (items == null) {
            items = new ArrayList<Room>();
        }
        items.add(item);
    }


    public String getTitle() {
        return title;
    }


    public boolean isOwner() {
        return owner;
    }


    public void setEditable(boolean editable) {
        this.editable = editable;
    }


    public void setTitle(String title) {
        this.title = title;
    }


    public String getVisibility() {
        return visibility;
    }


    public boolean isAccepted() {
        return accepted;
    }


    public void setVisibility(String value) {
        this.visibility = value;
    }


    public String getThumbnailUrl() {
        // A non-blank stored URL wins. Otherwise a positive thumbnailId is turned into a URL,
        // which is cached in thumbnailUrl so the next call takes the first branch; with neither,
        // null.
        if (thumbnailUrl != null && thumbnailUrl.trim().length() > 0) {
            return thumbnailUrl;
        }
        if (thumbnailId != null && thumbnailId > 0) {
            thumbnailUrl = "/coil-web/file?id=" + thumbnailId + "&type=small-prev";
            return thumbnailUrl;
        }
        return null;
    }


    public boolean isAdministrator() {
        // Null roles count as no roles.
        return (this.roles != null && this.roles.contains(Role.ROLE_ADMINISTRATOR));
    }


    public void setStarred(boolean starred) {
        this.starred = starred;
    }


    public void setRoles(Set<Role> roles) {
        this.roles = roles;
    }


    public boolean hasNoUsername() {
        return this.username == null;
    }


    public void setMuted(boolean muted) {
        this.muted = muted;
    }


    public void setInvited(boolean invited) {
        this.invited = invited;
    }


    public String getNickname() {
        return nicknameText;
    }


    public void setLastItem(Room item) {
        this.lastItem = item;
    }


    public void setThumbnailUrl(String thumbnailUrl) {
        // A URL ending in the thumb type is rewritten to the small-prev type, the same type
        // getThumbnailUrl builds from an id; other URLs and null are stored unchanged.
        if (thumbnailUrl != null && thumbnailUrl.endsWith("type=thumb")) {
            thumbnailUrl = thumbnailUrl.replace("type=thumb", "type=small-prev");
        }
        this.thumbnailUrl = thumbnailUrl;
    }


    public boolean isNotificationProvider() {
        return (this.roles != null && this.roles.contains(Role.ROLE_NATIVE_NOTIFICATION_PROVIDER));
    }


    public boolean isNotificationProviderAdmin() {
        // Needs both the notification provider role and the administrator role.
        return (this.roles != null && this.roles.contains(Role.ROLE_NATIVE_NOTIFICATION_PROVIDER)
                && this.roles.contains(Role.ROLE_ADMINISTRATOR));
    }


    public boolean isSupervisor() {
        return (this.roles != null && this.roles.contains(Role.ROLE_SUPERVISOR));
    }


    public void setLegacy(boolean legacy) {
        this.legacy = legacy;
    }


    public void setThumbnailId(Long thumbnailId) {
        this.thumbnailId = thumbnailId;
    }


    public Date getCreatedAt() {
        return createdAt;
    }


    public void setPinned(boolean value) {
        this.pinned = value;
    }


    public void setHint(String hint) {
        this.hint = hint;
    }


    public String getDisplayName() {
        // No fallbacks: a contact without first or last name gives an empty string.
        return buildName(false);
    }


    public String getFirstName() {
        return firstName;
    }


    public String getLastName() {
        return lastName;
    }


    public Long getPlayerId() {
        return playerId;
    }


    public String getUsername() {
        return username;
    }

    public EmailAccount getDefaultMail() {
        return defaultMail;
    }


    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }


    public void setNickname(String name) {
        this.nicknameText = name;
    }


    public PhoneNumber2 getLink() {
        return link;
    }


    public boolean isEditable() {
        return editable;
    }


    public void setOwner(boolean owner) {
        this.owner = owner;
    }


    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    /**
     * Builds the display name from first and last name, separated by a space.
     *
     * @param create true to fall back to the username, the first email or the
     *               first phone number when there is no name.
     * @return the trimmed name
     */
    public String buildName(boolean create) {
        String name = "";
        if (firstName != null && firstName.length() > 0) {
            name = firstName;
        }
        if (lastName != null && lastName.length() > 0) {
            // With only a last name the text starts with a space, which the final trim removes,
            // e.g. null and "Lee" give "Lee".
            name += " " + lastName;
        }
        // Only null is checked, so a blank username is still returned here.
        if (name.trim().length() <= 0 && create && username != null) {
            return username;
        }
        if (name.trim().length() <= 0 && create) {
            List<EmailAccount> emails = getEmails();
            if (emails != null && emails.size() > 0) {
                return emails.get(0).getEmail();
            }

            List<PhoneNumber2> phones = getChildren();
            if (phones != null && phones.size() > 0) {
                // The first phone is formatted with a space as separator.
                return phones.get(0).format(" ");
            }
        }

        // Reached with create when no fallback applied; gives the same empty string the trim below
        // would.
        if (name.trim().length() <= 0 && create) {
            return "";
        }

        return name.trim();
    }

    /**
     * Returns the details description with line breaks turned into &lt;br&gt;,
     * or else the trimmed note; null when neither has text.
     */
    public String getDescriptionHtml() {
        Notification2 details = getDetails();
        String description;
        // Only the details description is checked first; the note is the fallback.
        if (details != null && getDetails().getDescription() != null && getDetails().getDescription().length() > 0) {
            description = getDetails().getDescription();
        } else {
            description = null;
        }
        if (description != null && description.trim().length() > 0) {
            // replaceAll takes a regex matching a newline character, so "a\nb" becomes "a<br>b".
            description = description.replaceAll("\\n", "<br>");
        } else if (getNote() != null && getNote().length() > 0) {
            description = getNote().trim();
        }
        // A non-null blank result becomes null, e.g. a note of "  " trims to "" and yields null; a
        // null description stays null.
        return description == null || description.trim().length() > 0 ? description : null;
    }

    public boolean isInvited() {
        return invited;
    }


    public void setStartedAt(Date startedAt) {
        this.startedAt = startedAt;
    }


    public void setRank(int rank) {
        this.rank = rank;
    }


    public String getLabel(boolean isEmsg) {
        // With isEmsg a non-blank username wins; every other case goes through buildName(true) and
        // its fallbacks.
        if (isEmsg) {
            if (username != null && username.trim().length() > 0) {
                return username;
            }
        }
        return buildName(true);
    }


    public boolean isAdminOnly() {
        return adminOnly;
    }

    public void setAdminOnly(boolean adminOnly) {
        this.adminOnly = adminOnly;
    }

    public void setTrashed(boolean trashed) {
        this.trashed = trashed;
    }

    public List<EmailAccount> getEmails() {
        return emails;
    }

    public boolean isTrashed() {
        return trashed;
    }


    public void setPremium(boolean premium) {
        this.premium = premium;
    }


    public void setModifiedAt(Date modifiedAt) {
        this.modifiedAt = modifiedAt;
    }


    public void setAlias(String alias) {
        this.alias = alias;
    }

    public boolean isPremium() {
        // True when either the premium flag is set or the profile details are pinned.
        return premium || (details != null && details.isPinned());
    }

    /**
     * Sums the badge counts of the unflagged items, or returns the badge count
     * of the unflagged item with the same id as the given one.
     */
    public int countItems(Room item) {
        // Flagged rooms are skipped in both modes. With a non-null item the loop returns the first
        // unflagged room with the same id, and when none matches it returns count, which stays 0
        // because nothing is added in that mode; e.g. badges 3 (flagged), 2 and 5 with a null item
        // give 7. Item ids must be non-null.
        if (items != null) {
            int count = 0, size = items.size();
            for (int i = 0; i < size; i++) {
                Room record = items.get(i);
                if (record.isFlagged()) {
                    continue;
                }
                if (item != null) {
                    if (item.getId().equals(record.getId())) {
                        return record.getBadgeCount();
                    }
                } else {
                    count += record.getBadgeCount();
                }
            }
            return count;
        }
        return 0;
    }


    public void setBadge(String badge) {
        this.badge = badge;
    }

    public Room getLastItem() {
        return lastItem;
    }


    /**
     * Compares the identifier and the attributes shown in lists with those of
     * the given contact.
     *
     * @param c the contact to compare with
     * @return true if something in 'this' is different from 'c'; false if 'c' is null.
     */
    public boolean isDifferentFrom(ContactInfo c) {
        if (c == null) {
            return false;
        }
        // Identity first: one null id against a non-null id, or two unequal ids, already means
        // different.
        if (getId() == null && c.getId() != null) {
            return true;
        }
        if (getId() != null && c.getId() == null) {
            return true;
        }
        if (getId() != null && !getId().equals(c.getId())) {
            return true;
        }
        // Text fields are compared through hasStringChange, the first difference ending the
        // comparison.
        if (hasStringChange(firstName, c.getFirstName())) {
            return true;
        }
        if (hasStringChange(lastName, c.getLastName())) {
            return true;
        }
        if (hasStringChange(username, c.getUsername())) {
            return true;
        }
        // The other contact is read through getThumbnailUrl, which may derive a URL from its
        // thumbnailId, while this side reads the stored field.
        if (hasStringChange(thumbnailUrl, c.getThumbnailUrl())) {
            return true;
        }
        if (hasStringChange(note, c.getNote())) {
            return true;
        }
        if (hasStringChange(nicknameText, c.getNickname())) {
            return true;
        }
        if (hasStringChange(title, c.getTitle())) {
            return true;
        }

        if (hasStringChange(visibility, c.getVisibility())) {
            return true;
        }

        if (hasStringChange(alias, c.getAlias())) {
            return true;
        }

        if (hasStringChange(badge, c.getBadge())) {
            return true;
        }

        // Details: null on one side only counts as a change, and when both are present
        // areContentsTheSame decides.
        if (details == null && c.getDetails() != null) {
            return true;
        }

        if (details != null && c.getDetails() == null) {
            return true;
        }

        if (details != null && c.getDetails() != null && !details.areContentsTheSame(c.getDetails())) {
            return true;
        }

        // Link: null on one side only counts as a change, and when both are present matches
        // decides.
        if (link == null && c.getLink() != null) {
            return true;
        }

        if (link != null && c.getLink() == null) {
            return true;
        }

        if (link != null && c.getLink() != null && !link.matches(c.getLink())) {
            return true;
        }

        //comparing boolean states
        if (trashed != c.isTrashed()) {
            return true;
        }

        // Read as the field of c directly, which the same class may do.
        if (archived != c.archived) {
            return true;
        }

        if (accepted != c.isAccepted()) {
            return true;
        }

        if (directContact != c.isDirectContact()) {
            return true;
        }

        if (verified != c.isVerified()) {
            return true;
        }

        if (legacy != c.isLegacy()) {
            return true;
        }

        if (pinned != c.isPinned()) {
            return true;
        }

        if (editable != c.isEditable()) {
            return true;
        }

        if (starred != c.isStarred()) {
            return true;
        }

        if (muted != c.isMuted()) {
            return true;
        }

        if (unreadCount != c.getUnreadCount()) {
            return true;
        }

        if (deleted != c.isDeleted()) {
            return true;
        }

        if (invited != c.isInvited()) {
            return true;
        }

        // This side reads the raw flag while the other side goes through isPremium, which also
        // counts pinned details.
        if (premium != c.isPremium()) {
            return true;
        }

        if (adminOnly != c.isAdminOnly()) {
            return true;
        }

        // This side passes the raw ownerId, while c.getOwnerId() maps non-positive ids to null.
        if (hasLongChange(ownerId, c.getOwnerId())) {
            return true;
        }

        if (hasLongChange(playerId, c.getPlayerId())) {
            return true;
        }

        return false;
    }


    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }


    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }


    public void setLastName(String lastName) {
        this.lastName = lastName;
    }


    public void setPlayerId(Long playerId) {
        this.playerId = playerId;
    }


    public void setUsername(String username) {
        this.username = username;
    }

    public String getAlias() {
        return alias;
    }

    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

    @Override
    public boolean areContentsTheSame(Entity that) {
        // Entity equality must hold first. For another ContactInfo the detailed comparison then
        // decides, and for other entity types equality alone is returned.
        boolean retValue = this.equals(that);
        if (retValue && that instanceof ContactInfo) {
            return !isDifferentFrom((ContactInfo) that);
        }
        return retValue;
    }

    @Override
    public String toString() {
        String name = "";
        if (firstName != null && firstName.length() > 0) {
            name = firstName;
        }
        if (lastName != null && lastName.length() > 0) {
            name += " " + lastName;
        }
        if (username != null) {
            name += username;
        }
        return name.trim();
    }


    public void setAddresses(List<PhoneNumber> addresses) {
        this.addresses = addresses;
    }


    public String getBadge() {
        return badge;
    }


    public void setQuiet(boolean quiet) {
        this.verified = quiet;
    }


    public void setRevision(int revision) {
        this.revision = revision;
    }


    public boolean hasUnread() {
        // Positive unread counts only; zero or negative means nothing unread.
        return unreadCount > 0;
    }


    public void setArchived(boolean archived) {
        this.archived = archived;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }


    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public int getUnreadCount() {
        return unreadCount;
    }


    public void setStatus(PresenceStatus status) {
        this.status = status;
    }

    /**
     * Sets the conversation room with this contact and fills in its archive
     * state, room type, name, alias and profile.
     *
     * @param target
     */
    public void setWorkItem(Room target) {
        if (target != null) {
            // buildName(true) supplies both room name and alias, so a contact without a name lends
            // its username, first email or first phone instead.
            target.setArchiveState(ArchiveState.NOT_ARCHIVED);
            target.setRoomType(ForumType.CONVERSATION);
            target.setName(buildName(true));
            target.setAlias(buildName(true));
            target.setProfile(this);
        }
        // A null target clears the work item, and getCount then falls back to revision.
        this.workItem = target;
    }


    private String name;
    private String phone;
    private String mobile;
    private String email;
    private String office;
    private String fax;
    private String home;
    
    public String getPhone() {
        return phone;
    }
    
    public String getMobile() {
        return mobile;
    }
    
    public String getFax() {
        return fax;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public void setPhone(String phone) {
        this.phone = phone;
    }
    
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
    
    public void setEmail(String email) {
        this.email = email;
    }
    
    public void setOffice(String office) {
        this.office = office;
    }
    
    public void setHome(String home) {
        this.home = home;
    }
    
    public void setFax(String fax) {
        this.fax = fax;
    }

    /**
     * The date the membership started (see setStartedAt); Contact counts its hours from it.
     */
    public Date getDate() {
        return startedAt;
    }

    /**
     * Fills the profile details from the stored JSON's "profile" object when they are not set
     * yet; does nothing without stored JSON or without that object.
     */
    public void loadProfile() {
        // Details that are already set are kept, so repeated calls never overwrite them.
        if (details != null || getJsonString() == null) return;
        try {
            org.json.JSONObject profile = new org.json.JSONObject(getJsonString()).optJSONObject("profile");
            if (profile != null) {
                // Parsing is delegated to CoreEntityFactory.parseProfile, whose result becomes the
                // details.
                details = CoreEntityFactory.parseProfile(profile);
            }
        } catch (org.json.JSONException e) {
            // stored JSON unreadable: details stay unset
        }
    }

    /** The country code of the default address; null without one. */
    public String getCountryCode() {
        return getSummary() != null ? getSummary().getCountryCode() : null;
    }

    /**
     * The region of the default address (its "state" key, kept as the number), shown with the
     * country code, e.g. for a flag; null without an address.
     */
    public String getCountryName() {
        return getSummary() != null ? getSummary().getNumber() : null;
    }
}
