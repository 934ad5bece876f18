/*
 * A notification entity with sender, recipient and target ids, title, summary and description
 * text, a link, a phone, a gender and per-period counts. Text given to setTitle, setSummary and
 * setDescription passes through TextUtil.clean before it is stored, and setDescription first takes
 * the body of the text parsed as a HeaderedMessage. getDescription prefers that plain description
 * and falls back to the summary. hasChangedFrom compares the ids, the effective description, the
 * link and the period stats to decide whether areContentsTheSame holds.
 */
package cy.axiasoft.android.r360.core.model;

import cy.axiasoft.android.r360.core.util.TextUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

public class Notification2  extends Entity {
    private static final long serialVersionUID = -2965448036769916739L;
    public enum Period {today, yesterday, thisWeek, lastWeek, thisMonth, lastMonth }

    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy.MM.dd");

    boolean seen = false, archived = false, pinned = false;
    private Long recipientId, senderId, targetId;
    /**
     * These start as empty strings rather than null, while phone starts null.
     */
    private String plainDescription = "", title = "", summary = "", subtitle = "";
    private String link = "", phone = null;
    private String category, sourceName, subject;
    /**
     * Starts as m, and setGender leaves it there when given a value it can't match.
     */
    private Gender gender = Gender.m;
    private boolean deleted = false, starred = false;
    /**
     * Starts as an empty map, but setStatsByPeriod stores whatever it is given, null included.
     * hasChangedFrom treats a null map on one side and a non-null map on the other as a change.
     */
    private Map<Period, Long> statsByPeriod = new HashMap<>();

    public void setTargetId(Long targetId) {
        this.targetId = targetId;
    }

    /** The profile's "descriptionHtml" text, kept as the title. */
    public String getHtmlDescription() {
        return title;
    }

    public void setTitle(String title) {
        this.title = TextUtil.clean(title);
    }

    public void setSummary(String summary) {
        this.summary = TextUtil.clean(summary);
    }

    public void setGender(String value) {
        if(value == null) return;
        try {
            // valueOf needs the exact constant name, "m" or "f". Any other text, such as "M" or
            // "male", throws IllegalArgumentException, which is caught so the previous gender
            // stays.
            this.gender = Gender.valueOf(value);
        } catch (Exception e) {

        }
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSenderId(Long senderId) {
        this.senderId = senderId;
    }

    public void setStatsByPeriod(Map<Period, Long> statsByPeriod) {
        this.statsByPeriod = statsByPeriod;
    }

    public void setRecipientId(Long recipientId) {
        this.recipientId = recipientId;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setStarred(boolean starred) {
        this.starred = starred;
    }

    public void setPinned(boolean pinned) {
        this.pinned = pinned;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public Long getTargetId() {
        return targetId;
    }

    @Override
    public boolean areContentsTheSame(Entity item) {
        // hasChangedFrom is consulted only when equals holds and the item is a Notification2;
        // otherwise the plain equals result is returned.
        boolean superEquals = equals(item);
        if(superEquals && item instanceof Notification2){
            Notification2 other = (Notification2)item;
            return !hasChangedFrom(other);
        }
        return superEquals;
    }

    public Gender getGender() {
        return gender;
    }

    public String getPhone() {
        return phone;
    }

    public String getDescription() {
        // A description of only whitespace counts as absent, so "  " with summary "Match starts"
        // returns "Match starts".
        if(plainDescription != null && plainDescription.trim().length() > 0) {
            return plainDescription;
        }
        return summary;
    }

    public Long getSenderId() {
        // A null sender id reads as 0, as does a null recipient id in getRecipientId.
        return senderId == null? 0: senderId;
    }

    public Map<Period, Long> getStatsByPeriod() {
        return statsByPeriod;
    }

    public Long getRecipientId() {
        return recipientId == null? 0: recipientId;
    }

    public String getLink() {
        return link;
    }

    public boolean hasChangedFrom(Notification2 newItem){
        // A null item counts as unchanged.
        if(newItem == null) return false;
        if(getId() == null && newItem.getId() !=null) return true;
        if(getId() !=null && newItem.getId() ==null ) return true;
        if(getId() != null && !getId().equals(newItem.getId())) return true;

        // Compares the effective descriptions from getDescription, so summaries matter only where
        // a plain description is blank.
        if(hasStringChange(this.getDescription(), newItem.getDescription())) return true;
        if(hasStringChange(link, newItem.getLink())) return true;
        if(statsByPeriod != null && newItem.getStatsByPeriod() == null) return true;
        if(statsByPeriod == null && newItem.getStatsByPeriod() != null) return true;
        // Maps compare by their entries, so the same periods with equal counts mean no change.
        if(statsByPeriod != null && newItem.getStatsByPeriod() !=null && !statsByPeriod.equals(newItem.getStatsByPeriod())) return true;
        // The other item's recipient and sender ids come through getters that turn null into 0,
        // while this item's fields are passed as stored.
        if(hasLongChange(recipientId, newItem.getRecipientId())) return true;
        if(hasLongChange(senderId, newItem.getSenderId())) return true;
        if(hasLongChange(targetId, newItem.getTargetId())) return true;

        // Title, phone, gender and the seen, pinned, starred, archived and deleted flags are not
        // compared, so a change to them alone leaves the item unchanged.
        return false;
    }

    public boolean isPinned() {
        return pinned;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setDescription(String description) {
        try{
            // Keeps the body of the text parsed as a HeaderedMessage. An IOException from parsing
            // falls back to cleaning the whole raw description.
            HeaderedMessage message = new HeaderedMessage(description);
            plainDescription = TextUtil.clean(message.getBody());
        } catch(IOException io){
            plainDescription = TextUtil.clean(description);
        }
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public void setSeen(boolean seen) {
        this.seen = seen;
    }

    public void setArchived(boolean archived) {
        this.archived = archived;
    }

    private boolean showFirstLoginDialog;

    public void setShowFirstLoginDialog(boolean showFirstLoginDialog) {
        this.showFirstLoginDialog = showFirstLoginDialog;
    }
}
