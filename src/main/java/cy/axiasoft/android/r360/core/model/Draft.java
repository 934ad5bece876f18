/*
 * Builds a Draft from any discussion by copying a subset of its fields, and tells whether two
 * drafts differ. The copy keeps the original id where there is one. isDifferentFrom looks at
 * nothing but id and title.
 */
package cy.axiasoft.android.r360.core.model;

public class Draft extends BaseDiscussion {
    private static final long serialVersionUID = 1121532393383909250L;

    /**
     * Id and title are the only fields compared. A null other counts as different. Two null ids,
     * or two null titles, count as equal.
     */
    public boolean isDifferentFrom(Draft other) {
        if (other == null) return true;
        if (getId() == null && other.getId() != null) return true;
        if (getId() != null && other.getId() == null) return true;
        else if (getId() != null && !getId().equals(other.getId())) return true;
        if (getTitle() == null && other.getTitle() != null) return true;
        if (getTitle() != null && other.getTitle() == null) return true;
        else if (getTitle() != null && other.getTitle() != null && !getTitle().equals(other.getTitle())) return true;
        return false;
    }
    public Draft(BaseDiscussion discussion) {
        super();
        // With a null source the draft keeps the state left by the base constructor.
        if (discussion == null) return;
        setId(discussion.getId());
        // An original id, when present, replaces the id set just above, so the draft carries the
        // original id rather than the copy's own id.
        if (discussion.getOriginalId() != null) setId(discussion.getOriginalId());
        setAuthor(discussion.getAuthor());
        setDomain(discussion.getDomain());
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
        setPinned(discussion.isPinned());
        setLabel(discussion.getLabel());
        setLabelColor(discussion.getLabelColor());
        setSource(discussion.getSource());
        setLocationName(discussion.getLocationName());
    }

}
