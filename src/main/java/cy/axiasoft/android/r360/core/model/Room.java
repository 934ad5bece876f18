/*
 * Room model combining server fields, counters and per-user state for one room. Display methods
 * such as getName, getDisplayName, getDescription and getPrimaryMediaUrl take their values from
 * the detail post, the contact profile or the plain fields, in that order of preference. applyRole
 * and applyMembership turn the user's member role into the joined, owner, manager, canInvite and
 * replyAllowed flags, which isMember, isManager, canManage and isReplyAllowed then report.
 * areContentsTheSame adds display-related fields on top of equality. Several setters normalise
 * their input by trimming, clamping negatives to zero or replacing null with a default.
 */
package cy.axiasoft.android.r360.core.model;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import cy.axiasoft.android.r360.core.util.RoleUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Room extends Entity {
	private static final long serialVersionUID = -3094738186786531353L;

	/**
	 * Matches on the constant's toString, which JoinStatus does not override, so the match is
	 * exact and case-sensitive: "APPROVED" gives APPROVED, while "approved", null or any unknown
	 * text gives UNKNOWN.
	 */
	public static JoinStatus parseJoinStatus(String value) {
		for (JoinStatus status : JoinStatus.values()) {
			if (status.toString().equals(value)) {
				return status;
			}
		}
		return JoinStatus.UNKNOWN;
	}

	String joinCode;
	String inviteCode;
	String inviteUrl;
	ContactInfo profile;
	RoomType creator;
	JoinPolicy privacy;
	private Post2 detail;
	private String name;
	private String shareLink;
	private MemberRole baseRole;
	private MemberRole userRole;
	private String imageUrl;
	private Long ownerId;
	private String alias;
	private Date createdDate;
	private Date updatedDate;
	private ForumType roomType;
	private Long latestId;
	private BaseTeam lastMessage;
	private Label preferences;
	/**
	 * Starts as NOT_ARCHIVED, and setArchiveState replaces null with NOT_ARCHIVED, so a room is
	 * unarchived unless a real state is set.
	 */
	private ArchiveState archiveState = ArchiveState.NOT_ARCHIVED;
	private int sortOrder;
	private BigDecimal price;
	private String priceCurrency;
	private JoinStatus joinStatus;
	private String note;
	private Platform ownerInfo;
	private String description;
	private String searchText;
	private boolean hidden;
	private boolean verified;
	private boolean featured;
	private boolean locked;
	private List<BaseTeam> members;
	private boolean muted;
	private boolean dirty = false;

	private int unreadCount, mentionCount;
	private boolean starred;
	private boolean pinned;

	private int rank;
	private int badgeCount;
	private int draftCount = 0;
	/**
	 * Kept at 0 or above by setUnreadMentions; visitCount and pendingCount get the same clamp in
	 * their setters.
	 */
	private int unreadMentions = 0;
	private int visitCount = 0;
	private int totalCount;
	private int pendingCount = 0;

	private boolean enabled = true;
	private String keyword, sourceTag, subtitle, summary;
	private ItemType statsInfo;
	private boolean replyAllowed = false;
	private boolean canInvite = false;

	/**
	 * Only applyRole sets these flags; isManager treats an owner as a manager too.
	 */
	private boolean manager = false, owner = false;
	private boolean flagged = false;
	private int position;
	/**
	 * Stays -1 until setSelectionIndex assigns a value.
	 */
	private int selectionIndex = - 1;

	ImageItem membership;

	private List<NamedItem> attachments;

	private Entity parent;
	private String previewText;

	boolean subscribed;
	boolean syncPending;
	boolean saved;
	boolean expanded = false;
	boolean visible = false;
	boolean quiet = false;
	boolean selected = false;
	/**
	 * Set by applyRole, or directly through setJoined, and reported by isMember.
	 */
	private boolean joined = false;
	private boolean blocked = false;
	private List<Room> children;

	@Override
	protected boolean canSaveJson() {
		return true;
	}

	@Override
	public boolean areContentsTheSame(Entity newState) {
		// Starts from equals, then also treats a Room as changed when its rank, primary media URL,
		// badge count, display name, hidden or verified flag differs. Other fields, such as
		// unreadCount or muted, are not compared, so a change to them alone still gives true.
		boolean result = equals(newState);
		if (result && (newState instanceof Room)) {
			Room r = (Room) newState;
			if (getRank() != r.getRank()) {
				result = false;
			} else if (hasStringChange(getPrimaryMediaUrl(), r.getPrimaryMediaUrl())) {
				result = false;
			} else if (getBadgeCount() != r.getBadgeCount()) {
				result = false;
			} else if (hasStringChange(getDisplayName(), r.getDisplayName())) {
				result = false;
			} else if (isHidden() != r.isHidden()) {
				result = false;
			} else if (isVerified() != r.isVerified()) {
				result = false;
			}
		}
		return result;
	}

	public boolean hasPrice() {
		// A price needs an amount, a currency and a value above zero: 9.99 with "EUR" is true,
		// while 0.00 is false because compareTo ignores scale.
		return price != null && priceCurrency != null && price.compareTo(BigDecimal.ZERO) > 0;
	}

	public boolean isSupportRoom() {
		return roomType != null && ForumType.SUPPORT.equals(roomType);
	}

	public boolean isPublicRoom() {
		// Support and welcome rooms count as public along with PUBLIC rooms.
		return roomType != null
				&& (ForumType.PUBLIC.equals(roomType) || ForumType.WELCOME.equals(roomType) || ForumType.SUPPORT.equals(
						roomType));
	}

	public boolean isArchived() {
		// Support rooms never report as archived, whatever their archive state.
		return ! isSupportRoom() && (archiveState != null && archiveState != ArchiveState.NOT_ARCHIVED);
	}

	@Override
	public String getJsonString() {
		// With no cached JSON this builds a fresh object holding only the id, such as {"id":42},
		// and does not store it; once jsonString is set, or if building fails, the parent's result
		// is returned.
		if (jsonString == null) {
			JSONObject json = new JSONObject();
			try {
				json.put("id", getId());
				return json.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return super.getJsonString();
	}

	/**
	 * A room is a conversation when its type says so or it has a contact profile.
	 * @return whether room is a conversation
	 */
	public boolean isConversation() {
		return (roomType != null && ForumType.CONVERSATION.equals(roomType)) || getProfile() != null;
	}

	public boolean isPersonal() {
		return roomType != null && ForumType.PERSONAL.equals(roomType);
	}

	/**
	 * Managers of a room that is not personal.
	 */
	public boolean canManage() {
		// Because isManager also covers owners, an owner of a room that is not personal can manage
		// it too.
		return isManager() && ! isPersonal();
	}

	/**
	 * Reads the detail's text and description, so detail must be set before calling. The two are
	 * joined with a space, and a missing text leaves a leading space.
	 */
	public String getTruncatedTitle(int max) {
		String title = "";
		if (getDetail().getText() != null) {
			title = getDetail().getText();
		}
		if (getDetail().getDescription() != null) {
			title += (" " + getDetail().getDescription());
		}
		// For example text "Bike", description "red" and max 5 give "Bike red" cut to "Bike " and
		// trimmed to "Bike"; titles no longer than max are returned untouched.
		return title.length() > max ? title.substring(0, max).trim() : title;
	}

	public MemberRole getRole() {
		return baseRole;
	}

	public ContactInfo getProfile() {
		return profile;
	}

	/** The person of a conversation room (its "contact"), or null when the room has none. */
	public Member getMember() {
		return profile instanceof Member ? (Member) profile : null;
	}

	public Long getOwnerId() {
		return ownerId;
	}

	public String getAlias() {
		return alias;
	}

	public boolean isLocked() {
		return locked;
	}

	public boolean isManager() {
		return manager || owner;
	}

	public String getPreviewText() {
		return previewText;
	}

	public String getName() {
		// A room with a contact profile takes its name from that profile, so setName has no
		// visible effect on such rooms.
		return getProfile() != null ? getProfile().buildName(true) : name;
	}

	public String getInviteCode() {
		return inviteCode;
	}

	public Date getCreatedDate() {
		return createdDate;
	}

	public JoinPolicy getPrivacy() {
		return privacy;
	}

	public String getShareLink() {
		return shareLink;
	}

	public BigDecimal getPrice() {
		return price;
	}

	public String getSourceTag() {
		return sourceTag;
	}

	public BaseTeam getLastMessage() {
		return lastMessage;
	}

	/**
	 * A room of one of the user's teams: AppPreferences.attachTeamToRoom attaches the team that
	 * owns it.
	 */
	public boolean isMyTeam() {
		return lastMessage != null;
	}

	public String getKeyword() {
		return keyword;
	}

	public ForumType getRoomType() {
		return roomType;
	}

	public Post2 getDetail() {
		return detail;
	}

	public ArchiveState getArchiveState() {
		return archiveState;
	}

	public List<BaseTeam> getMembers() {
		return members;
	}

	public boolean isHighlighted() {
		// Hidden rooms are highlighted even when their badge count is zero.
		return hidden || badgeCount > 0;
	}

	public int getRank() {
		return rank;
	}

	public String getPrimaryMediaUrl() {
		// The first media file of the detail post wins, and imageUrl is used only when the detail
		// has no media files.
		if (detail != null && detail.getMediaFiles() != null && detail.getMediaFiles().size() > 0) {
			return (detail.getMediaFiles().get(0)).getDownloadUrl();
		}
		return imageUrl;
	}

	public String getDisplayName() {
		// A detail post makes this a "Buy-Sell" title, so text " Car " gives "Buy-Sell Car" and
		// null text gives just "Buy-Sell". Without detail a non-empty alias wins and an empty one
		// falls back to getName.
		return detail != null ? (detail.getText() == null ? "Buy-Sell" : "Buy-Sell " + detail.getText().trim())
				: (getAlias() != null && getAlias().length() > 0 ? getAlias() : getName());
	}

	public int getBadgeCount() {
		return badgeCount;
	}

	public String getSearchText() {
		return searchText;
	}

	public boolean isSyncPending() {
		return syncPending;
	}

	public boolean isStarred() {
		return starred;
	}

	public boolean isPinned() {
		return pinned;
	}

	public boolean isFlagged() {
		return flagged;
	}

	public ImageItem getMembership() {
		return membership;
	}

	public boolean isVerified() {
		return verified;
	}

	public List<NamedItem> getAttachments() {
		return attachments;
	}

	public Long getLatestId() {
		return latestId;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public boolean isFeatured() {
		return featured;
	}

	public boolean isHidden() {
		return hidden;
	}

	public int getUnreadCount() {
		return unreadCount;
	}

	public MemberRole getUserRole() {
		return userRole;
	}

	public boolean isBlocked() {
		return blocked;
	}

	public int getMentionCount() {
		return mentionCount;
	}

	public String getInviteUrl() {
		return inviteUrl;
	}

	public boolean isOwner() {
		return owner;
	}

	public String getPriceCurrency() {
		return priceCurrency;
	}

	public String getDescription() {
		// With a detail post the trimmed detail description is used, or "" when it has none;
		// otherwise the plain description field is returned, which may be null.
		return detail != null ? (detail.getDescription() == null ? "" : detail.getDescription().trim()) : description;
	}

	public String getJoinCode() {
		// The code is stored as given and upper-cased on read, so "ab12" reads back as "AB12".
		return joinCode != null ? joinCode.toUpperCase() : joinCode;
	}

	public Date getUpdatedDate() {
		return updatedDate;
	}

	public boolean isSaved() {
		return saved;
	}

	public RoomType getCreator() {
		return creator;
	}

	public int getSelectionIndex() {
		return selectionIndex;
	}

	public void setMembership(ImageItem membership) {
		this.membership = membership;
	}

	public void setAttachments(List<NamedItem> attachmentItems) {
		attachments = attachmentItems;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	/**
	 * Set when the room was changed locally and screens holding it should reload.
	 */
	public boolean isDirty() {
		return dirty;
	}

	public void setLatestId(Long latestId) {
		this.latestId = latestId;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public void setRoomType(ForumType roomType) {
		this.roomType = roomType;
	}

	public void setDetail(Post2 detailPost) {
		detail = detailPost;
	}

	public void setArchiveState(ArchiveState archiveState) {
		// Mapping null to NOT_ARCHIVED keeps isArchived false for a null state.
		this.archiveState = archiveState == null ? ArchiveState.NOT_ARCHIVED : archiveState;
	}

	/**
	 * Thumbnail URLs are swapped for the small preview size.
	 */
	public void setImageUrl(String imageUrl) {
		// Only URLs ending in "type=thumb" are rewritten, and replace then changes every
		// occurrence, so ".../img?type=thumb" becomes ".../img?type=small-prev".
		this.imageUrl = imageUrl != null && imageUrl.endsWith("type=thumb") ? imageUrl
				.replace("type=thumb", "type=small-prev") : imageUrl;
	}

	public void setAlias(String alias) {
		// Trimming here lets getDisplayName treat an all-space alias as empty and fall back to the
		// name.
		this.alias = alias != null ? alias.trim() : alias;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	public void setCreatedDate(Date createdDate) {
		this.createdDate = createdDate;
	}

	public void setLastMessage(BaseTeam lastMessage) {
		this.lastMessage = lastMessage;
	}

	public void setPrice(BigDecimal price) {
		this.price = price;
	}

	public void setPriceCurrency(String priceCurrency) {
		this.priceCurrency = priceCurrency;
	}

	public void setSearchText(String searchText) {
		this.searchText = searchText;
	}

	public void setSyncPending(boolean syncPending) {
		this.syncPending = syncPending;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public void setPreviewText(String previewText) {
		this.previewText = previewText;
	}

	public void setUserRole(MemberRole userRole) {
		this.userRole = userRole;
	}

	public void setOwnerId(Long ownerId) {
		this.ownerId = ownerId;
	}

	public void setVerified(boolean verified) {
		this.verified = verified;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public void setUnreadMentions(int unreadMentions) {
		// Negative values are stored as 0, unlike setBadgeCount, setUnreadCount and
		// setMentionCount, which store the value as given.
		this.unreadMentions = unreadMentions < 0 ? 0 : unreadMentions;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setFlagged(boolean flagged) {
		this.flagged = flagged;
	}

	public void setSelectionIndex(int selectionIndex) {
		this.selectionIndex = selectionIndex;
	}

	public void setInviteCode(String inviteCode) {
		this.inviteCode = inviteCode;
	}

	public void setJoinCode(String joinCode) {
		this.joinCode = joinCode;
	}

	public void setPrivacy(JoinPolicy privacy) {
		this.privacy = privacy;
	}

	public void setMentionCount(int mentionCount) {
		this.mentionCount = mentionCount;
	}

	public void setSubscribed(boolean subscribed) {
		this.subscribed = subscribed;
	}

	public boolean isSubscribed() {
		return subscribed;
	}

	public void setSaved(boolean saved) {
		this.saved = saved;
	}

	public void setShareLink(String shareLink) {
		this.shareLink = shareLink;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setBadgeCount(int badgeCount) {
		this.badgeCount = badgeCount;
	}

	public void setStarred(boolean star) {
		this.starred = star;
	}

	public void setPinned(boolean pinned) {
		this.pinned = pinned;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}

	public void setCreator(RoomType creator) {
		this.creator = creator;
	}

	public void setNote(String note) {
		// The note is trimmed, and a blank one is stored as null: "  hi " becomes "hi" and "   "
		// becomes null.
		if (note != null) note = note.trim();
		this.note = note != null && note.trim().length() <= 0 ? null : note;
	}

	public void setJoinStatus(JoinStatus joinStatus) {
		this.joinStatus = joinStatus;
	}

	public void setOwnerInfo(Platform ownerInfo) {
		this.ownerInfo = ownerInfo;
	}

	public void setProfile(ContactInfo profile) {
		this.profile = profile;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setDraftCount(int draftCount) {
		this.draftCount = draftCount;
	}

	public void setVisitCount(int visitCount) {
		// Negative visit counts are stored as 0.
		this.visitCount = visitCount < 0 ? 0 : visitCount;
	}

	public void setPendingCount(int pendingCount) {
		// Negative pending counts are stored as 0.
		this.pendingCount = pendingCount < 0 ? 0 : pendingCount;
	}

	public void setBaseRole(MemberRole role) {
		this.baseRole = role;
	}

	public void setParent(Entity parent) {
		this.parent = parent;
	}

	public void setSourceTag(String sourceTag) {
		this.sourceTag = sourceTag;
	}

	public void setFeatured(boolean featured) {
		this.featured = featured;
	}

	public void setUpdatedDate(Date updatedDate) {
		this.updatedDate = updatedDate;
	}

	public void setInviteUrl(String inviteUrl) {
		this.inviteUrl = inviteUrl;
	}

	public void setStatsInfo(ItemType statsInfo) {
		this.statsInfo = statsInfo;
	}

	public void setPreferences(Label preferences) {
		this.preferences = preferences;
	}

	public boolean isReplyAllowed() {
		return replyAllowed;
	}

	public void setMembers(List<BaseTeam> members) {
		this.members = members;
	}

	public void setChildren(List<Room> children) {
		this.children = children;
	}

	public void setMuted(boolean muted) {
		this.muted = muted;
	}

	public boolean isMuted() {
		return muted;
	}

	public void setQuiet(boolean quiet) {
		this.quiet = quiet;
	}

	public boolean isQuiet() {
		return quiet;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setJoined(boolean joined) {
		this.joined = joined;
	}

	public boolean isMember() {
		return joined;
	}

	public void applyRole(Contact localUser, MemberRole baseRole) {
		if (baseRole == null) {
			// With no role given, the role is looked up from the local user for this room's id.
			baseRole = RoleUtils.getRole(localUser, getId());
		}
		// No role even after the lookup means the user has not joined: every permission flag is
		// cleared.
		if (baseRole == null) {
			this.replyAllowed = false;
			this.canInvite = false;
			this.manager = false;
			this.owner = false;
			this.joined = false;
			// For a non-member, blocked is true only when a user role with a level above
			// READ_ONLY_CAN_INVITE is set.
			this.blocked = getUserRole() != null && getUserRole().getLevel() > MemberRole.READ_ONLY_CAN_INVITE.getLevel();
			return;
		}
		// This branch never changes blocked, and it only ever sets canInvite and replyAllowed to
		// true, so they are cleared only by the no-role branch.
		this.joined = true;
		// replyAllowed needs the level to pass both checks, above READ_ONLY_CAN_INVITE and above
		// REPLY_ONLY, while canInvite needs only the first.
		if (baseRole.getLevel() > MemberRole.READ_ONLY_CAN_INVITE.getLevel()) {
			this.canInvite = true;
			if (baseRole.getLevel() > MemberRole.REPLY_ONLY.getLevel()) {
				this.replyAllowed = true;
			}
		}
		// OWNER sets only owner and MANAGER sets only manager; any other role clears both.
		if (MemberRole.OWNER.equals(baseRole)) {
			this.owner = true;
		} else if (MemberRole.MANAGER.equals(baseRole)) {
			this.manager = true;
		} else {
			this.owner = false;
			this.manager = false;
		}
	}

	public void applyMembership(Subscription3 subscription, Contact localUser) {
		// A missing subscription goes to applyRole with a null role, which falls back to the role
		// lookup; otherwise the subscription's type is used as the base role.
		if (subscription == null) {
			applyRole(localUser, null);
			return;
		}
		applyRole(localUser, subscription.getType());
	}

	public void addChild(Room child) {
		// The children list is created on the first addChild call, so it stays null until then
		// unless setChildren supplied one.
		if (children == null) {
			children = new ArrayList<>();
		}
		children.add(child);
	}

	public enum JoinStatus {
		CREATED,
		APPROVED,
		REJECTED,
		UNKNOWN;
	}

    private boolean loaded;

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    private String notes;

    /**
     * Stored as given, unlike setNote, which trims and turns blank text into null.
     */
    public void setNotes(String notes) {
        this.notes = notes;
    }
}
