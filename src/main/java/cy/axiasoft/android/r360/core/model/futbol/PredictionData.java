/*
 * Base for a user's football predictions, holding the match, the predicting contact, creation
 * time, sharing target ids and earned points. canEdit and canSave decide from a match's state and
 * start time whether a prediction may still be changed or stored.
 */
package cy.axiasoft.android.r360.core.model.futbol;

import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.util.FormatUtils;

import java.util.Date;

import org.json.JSONObject;

public class PredictionData extends Entity {

    private FutbolMatch match;
    Member contact;
    private Date created;
    private Long sharingBlogId;
    private Long sharingGroupId;
    private long points;

    public Member getContact() {
        return contact;
    }

    public void setContact(Member contact) {
        this.contact = contact;
    }

    public FutbolMatch getMatch() {
        return match;
    }

    public void setMatch(FutbolMatch match) {
        this.match = match;
    }

    public Date getCreated() {
        return created;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public Long getSharingBlogId() {
        return sharingBlogId;
    }

    public void setSharingBlogId(Long sharingBlogId) {
        this.sharingBlogId = sharingBlogId;
    }

    public Long getSharingGroupId() {
        return sharingGroupId;
    }

    public void setSharingGroupId(Long sharingGroupId) {
        this.sharingGroupId = sharingGroupId;
    }

    /**
     * Uses the match passed in, not the match field. The match must be neither played, ongoing nor
     * postponed and must have a time; only then is FormatUtils.minutesSince called on its date,
     * because && short-circuits, and a value of 0 or less passes.
     */
    public boolean canEdit(FutbolMatch match) {
        return !match.isPlayed()
                && !match.isOngoing()
                && !match.isPostponed()
                && (match.getTime() != null
                    && FormatUtils.minutesSince(match.getDate()) <= 0);
    }

    /**
     * Same checks as canEdit, but the minutes value must be below -1, so a value of -1 or 0 passes
     * canEdit yet fails here.
     */
    public boolean canSave(FutbolMatch match) {
        return !match.isPlayed()
                && !match.isOngoing()
                && !match.isPostponed()
                && (match.getTime() != null
                    && FormatUtils.minutesSince(match.getDate()) < -1);
    }

    public long getPoints() {
        return points;
    }

    public void setPoints(long points) {
        this.points = points;
    }

    @Override
    public void setJson(JSONObject json) {

    }
}
