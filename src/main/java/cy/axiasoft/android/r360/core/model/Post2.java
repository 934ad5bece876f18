/*
 * Post built on BaseDiscussion, adding dates, reply and unread counts, text, repost and delivery
 * details, and view state. Change detection goes through areContentsTheSame. It requires Entity
 * equality, then asks differsFrom for any field-level difference. That includes the linked
 * discussions' own isDifferentFrom when both posts are shared. The bannerKey, reaction and
 * personal values are read from the stored JSON string through jsonValue, which parses it again on
 * every call. The copy constructor builds a Post2 from any BaseDiscussion.
 */
package cy.axiasoft.android.r360.core.model;

import java.util.Date;
import java.util.List;

public class Post2 extends BaseDiscussion {
    private static final long serialVersionUID = -3731321097191712005L;
    private Date startDate;
    private Date endDate;
    private Date dueDate;
    private Event2 assignee;
    private int replyCount;
    private int unreadCount;
    private String text;

    @Override
    public boolean areContentsTheSame(Entity newItem) {
        boolean equals = equals(newItem);
        // For two Post2 items, the contents match only when differsFrom finds no change. For any
        // other type, the plain Entity equality result is returned.
        if (equals && newItem instanceof Post2) {
            return !differsFrom((Post2) newItem);
        }
        return equals;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Event2 getAssignee() {
        return assignee;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public int getVisibleUnreadCount() {
        int minus = 0;
        // One unread item is discounted when the linked discussion is marked own and not yet read.
        // For example, unreadCount 3 gives 2, and unreadCount 0 gives -1, which is clamped to 0.
        if (getLinkedDiscussion() != null && getLinkedDiscussion().isOwn() && !getLinkedDiscussion().isRead()) {
            minus = 1;
        }

        int result = unreadCount - minus;
        if (result < 0) return 0;

        return result;
    }

    public String getText() {
        return text;
    }

    public Post2() {
        super();
    }

    public boolean differsFrom(Post2 other) {
        // Unlike Draft.isDifferentFrom, a null other here reports no difference.
        if (other == null) {
            return false;
        }
        // Ids differ when exactly one is null or when the two values are unequal. Both null counts
        // as equal.
        if (getId() == null && other.getId() != null) return true;
        if (getId() != null && other.getId() == null) return true;
        else if (getId() != null && !getId().equals(other.getId())) return true;
        // Counts are compared both raw and as visible unread counts. The visible count also
        // depends on each post's linked discussion, so a change in the linked discussion's read
        // state alone is detected.
        if (getReplyCount() != other.getReplyCount()) return true;
        if (getVisibleUnreadCount() != other.getVisibleUnreadCount()) return true;
        if (getUnreadCount() != other.getUnreadCount()) return true;
        // Both posts must agree on sharing. Only when both are shared are their linked discussions
        // compared in detail.
        if (isSharedWithOthers() && !other.isSharedWithOthers()) return true;
        if (!isSharedWithOthers() && other.isSharedWithOthers()) return true;
        if (isSharedWithOthers() && other.isSharedWithOthers() && getLinkedDiscussion().isDifferentFrom(other.getLinkedDiscussion()))
            return true;
        if (!getBody().equals(other.getBody())) return true;
        if (getLabel() != null && other.getLabel() == null) return true;
        if (getLabel() == null && other.getLabel() != null) return true;
        if (getLabel() != null && !getLabel().equals(other.getLabel())) return true;
        // Label, created date and preview follow the same pattern. Exactly one null differs, two
        // values are compared with equals, and both null is equal.
        if (getCreatedDate() == null && other.getCreatedDate() != null) return true;
        if (getCreatedDate() != null && other.getCreatedDate() == null) return true;
        if (getCreatedDate() != null && !getCreatedDate().equals(other.getCreatedDate())) return true;
        if (getPreview() == null && other.getPreview() != null) return true;
        if (getPreview() != null && other.getPreview() == null) return true;
        if (getPreview() != null && !getPreview().equals(other.getPreview())) return true;
        // Text and title are checked in both directions. A value on one side and null on the other
        // counts as a change, and two nulls count as the same. For example, null text against
        // empty text differs.
        if (getText() != null && !getText().equals(other.getText())) return true;
        if (other.getText() != null && !other.getText().equals(getText())) return true;
        if (getTitle() != null && !getTitle().equals(other.getTitle())) return true;
        if (other.getTitle() != null && !other.getTitle().equals(getTitle())) return true;
        // Pinned and archived flags must match exactly.
        if (isPinned() && !other.isPinned()) return true;
        if (!isPinned() && other.isPinned()) return true;
        if (isArchived() && !other.isArchived()) return true;
        if (!isArchived() && other.isArchived()) return true;
        if (getReminder() != null && other.getReminder() == null) return true;
        if (getReminder() == null && other.getReminder() != null) return true;
        if (getReminder() != null && other.getReminder() != null) {
            // two reminders are compared by equals
            if (!getReminder().equals(other.getReminder())) return true;
        }
        return false;
    }

    public Post2(BaseDiscussion discussion) {
        super();
        // A null source leaves the base defaults. Unlike the Draft copy, id and original id are
        // kept as separate values. The linked discussion, parent id, attachments, children, tags,
        // participants, preview, reminder and priority are also carried over. Post2's own fields,
        // such as text, counts and dates, keep their defaults.
        if (discussion == null) return;
        setId(discussion.getId());
        setAuthor(discussion.getAuthor());
        setDomain(discussion.getDomain());
        setOriginalId(discussion.getOriginalId());
        setType(discussion.getType());
        setVisibility(discussion.getVisibility());
        setOwn(discussion.isOwn());
        setImageUrl(discussion.getImageUrl());
        setLatitude(discussion.getLatitude());
        setLongitude(discussion.getLongitude());
        setTitle(discussion.getTitle());
        setCreatedDate(discussion.getCreatedDate());
        setModifiedDate(discussion.getModifiedDate());
        setUrl(discussion.getUrl());
        setCategory(discussion.getCategory());
        setAuthorName(discussion.getAuthorName());
        setType(discussion.getType());
        setSummary(discussion.getSummary());
        setThumbnailUrl(discussion.getThumbnailUrl());
        setLinkedDiscussion(discussion.getLinkedDiscussion());
        setParentId(discussion.getParentId());
        setAttachments(discussion.getAttachments());
        setPinned(discussion.isPinned());
        setLabel(discussion.getLabel());
        setLabelColor(discussion.getLabelColor());
        setChildren(discussion.getChildren());
        setTags(discussion.getTags());
        setParticipants(discussion.getParticipants());
        setPreview(discussion.getPreview());
        setSource(discussion.getSource());
        setLocationName(discussion.getLocationName());
        setReminder(discussion.getReminder());
        setPriority(discussion.getPriority());
    }

    /**
     *
     * @return the Post's text followed by the inherited display text, or whichever of the two is not blank
     */
    @Override
    public String getDisplayText() {
        String text = null;
        if (getText() != null && getText().trim().length() > 0) {
            text = getText();
        }
        String parentText = super.getDisplayText();
        if (parentText != null && parentText.trim().length() > 0) {
            // For example, text Hi with inherited text there gives "Hi there". When both are blank
            // the result is null.
            if (text == null)
                text = parentText;
            else text += " " + parentText;
        }
        return text;
    }

    public boolean isSharedWithOthers() {
        // Shared means there is a linked discussion with an id, that id differs from this post's
        // original id, and the link is not marked own. A link back to the original, or an own
        // link, does not count.
        return getLinkedDiscussion() != null && getLinkedDiscussion().getId() != null && !getLinkedDiscussion().getId().equals(getOriginalId()) && !getLinkedDiscussion().isOwn();
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public void setDueDate(Date dueDate) {
        this.dueDate = dueDate;
    }

    public void setAssignee(Event2 assignee) {
        this.assignee = assignee;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public void setText(String text) {
        // The stored text is whatever TextUtil.normalize returns for the given value, not the raw
        // argument.
        this.text = cy.axiasoft.android.r360.core.util.TextUtil.normalize(text);
    }

    private String description;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** The post's files are its attachments (as parsed from "attachments"). */
    public List<MediaFile> getMediaFiles() {
        return getAttachments();
    }

    public void setMediaFiles(List<MediaFile> mediaFiles) {
        // Writes through to the attachments, so getMediaFiles and getAttachments read the same
        // value.
        setAttachments(mediaFiles);
    }

    private Filter2 blogQuestion;

    public void setBlogQuestion(Filter2 blogQuestion) {
        this.blogQuestion = blogQuestion;
    }

    private Draft mostRecentComment;

    public void setMostRecentComment(Draft mostRecentComment) {
        this.mostRecentComment = mostRecentComment;
    }

    public Draft getMostRecentComment() {
        return mostRecentComment;
    }

    private cy.axiasoft.android.r360.core.assets.Product nft;

    public void setNft(cy.axiasoft.android.r360.core.assets.Product nft) {
        this.nft = nft;
    }

    public cy.axiasoft.android.r360.core.assets.Product getNft() {
        return nft;
    }

    private boolean stayOnTop;

    // Delivery state of a post sent from this device: pending until the server accepted it,
    // then status 1.
    private boolean pending;
    private int status;

    // Set on a repost: who wrote the reposted post, when, and the thread it was reposted to.
    private Contact originalAuthor;
    private Date originalCreatedAt;
    private Long repostThreadId;

    public boolean isPending() {
        return pending;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Contact getOriginalAuthor() {
        return originalAuthor;
    }

    public void setOriginalAuthor(Contact originalAuthor) {
        this.originalAuthor = originalAuthor;
    }

    public Date getOriginalCreatedAt() {
        return originalCreatedAt;
    }

    public void setOriginalCreatedAt(Date originalCreatedAt) {
        this.originalCreatedAt = originalCreatedAt;
    }

    public Long getRepostThreadId() {
        return repostThreadId;
    }

    public void setRepostThreadId(Long repostThreadId) {
        this.repostThreadId = repostThreadId;
    }

    public void setStayOnTop(boolean stayOnTop) {
        this.stayOnTop = stayOnTop;
    }

    // Copied over when a post is reposted (see RepostTask).
    private String groupName;
    private int shareCount;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getShareCount() {
        return shareCount;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    // Client-side view state carried from the shown item to its refreshed copy.
    private int expandState;
    private int commentState;
    // How many of the replies the list has loaded so far.
    private int loadedCount;

    public int getExpandState() {
        return expandState;
    }

    public void setExpandState(int expandState) {
        this.expandState = expandState;
    }

    public int getCommentState() {
        return commentState;
    }

    public void setCommentState(int commentState) {
        this.commentState = commentState;
    }

    public int getLoadedCount() {
        return loadedCount;
    }

    public void setLoadedCount(int loadedCount) {
        this.loadedCount = loadedCount;
    }

    /** Id of the most recent comment, or null when there is none. */
    public Long getLatestId() {
        return getMostRecentComment() != null ? getMostRecentComment().getId() : null;
    }

    /** Id of the owner, or null when the owner is unset. */
    public Long getOwnerId() {
        return getOwner() != null ? getOwner().getId() : null;
    }

    /** Replies present in the thread's loaded children. */
    public int getVisibleReplyCount() {
        return getChildren() != null ? getChildren().size() : 0;
    }

    /** A top-level thread entry, not a nested reply. */
    public boolean isTopLevel() {
        return getLevel() == 0;
    }

    /** The "bannerKey" value of the stored JSON, or null when absent. */
    public String getBannerKey() {
        return jsonValue("bannerKey");
    }

    private String reaction;

    /** The reaction set on this copy, else the "reaction" value of the stored JSON, or null. */
    public String getReaction() {
        // A locally set reaction takes priority over the stored JSON. Setting it back to null lets
        // the JSON value show again.
        return reaction != null ? reaction : jsonValue("reaction");
    }

    public void setReaction(String reaction) {
        this.reaction = reaction;
    }

    /** The "personal" flag of the stored JSON. */
    public boolean isPersonal() {
        String v = jsonValue("personal");
        // Only a case-insensitive true reads as true. An absent key, a JSON null, a missing string
        // or malformed JSON all give false.
        return v != null && Boolean.parseBoolean(v);
    }

    /**
     * Parses the whole stored string on every call. A missing string, malformed JSON, an absent
     * key or an explicit JSON null all give null. Non-string values come back as their text form
     * through optString.
     */
    private String jsonValue(String key) {
        if (getJsonString() == null) return null;
        try {
            org.json.JSONObject o = new org.json.JSONObject(getJsonString());
            return o.has(key) && !o.isNull(key) ? o.optString(key) : null;
        } catch (org.json.JSONException e) {
            return null;
        }
    }
}
