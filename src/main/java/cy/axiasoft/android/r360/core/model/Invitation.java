/*
 * An invitation record linking an inviter and an invitee to a room. It also holds the invited
 * email, message, title, codes and token, the latest lifecycle Event, and pending, archived and
 * accepted flags. Everything is set through plain setters; the only derived value is the display
 * name, which falls back from an explicit override to the room's name and then to an empty string.
 */
package cy.axiasoft.android.r360.core.model;

import java.util.Date;

public class Invitation extends Entity {
    private static final long serialVersionUID = -3094738777716531353L;

    /**
     * Names the lifecycle step behind the invitation's current state, from creation through link
     * or code use, resending and relocation, to the invitee's answer and deletion or archiving.
     */
    public enum Event {
        created, linkOrCodeUsed, autoJoined, resent, relocated, acceptedByInvitee, declinedByInvitee, deletedByInvitor,
        groupDeleted, groupArchived, autoDeleted
    }
    /**
     * When displayOverride is set, it replaces the room name in getDisplayName.
     */
    private String email, message, title, token, displayOverride, code, groupName;
    private Room room;
    private Member inviter;
    private Member invitee;
    private boolean accepted = false;
    private Event event;
    /**
     * Written by setDate.
     */
    private Date createdDate;
    boolean pending = false;
    boolean archived = false;

    public void setAccepted(boolean accepted) {
        this.accepted = accepted;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }


    public void setEvent(Event event) {
        this.event = event;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setInviter(Member inviter) {
        this.inviter = inviter;
    }

    public void setInvitee(Member invitee) {
        this.invitee = invitee;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTitle() {
        return title;
    }

    public Room getRoom() {
        return room;
    }

    public String getDisplayName(){
        // Any non-null override wins, even an empty one. Otherwise the room's name is used, and
        // with no room or a nameless room the result is "".
        if(displayOverride != null){
            return displayOverride;
        } else if (getRoom()!= null && getRoom().getName()!= null){
            return getRoom().getName();
        }
        return "";
    }

    public Event getEvent() {
        return event;
    }

    public String getEmail() {
        return email;
    }

    public Member getInviter() {
        return inviter;
    }

    public Member getInvitee() {
        return invitee;
    }

    public boolean isPending() {
        return pending;
    }

    public boolean isArchived() {
        return archived;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public void setArchived(boolean archived) {
        this.archived = archived;
    }

    public void setRoom(Room room) {
        this.room = room;
    }

    /**
     * Stores the override that getDisplayName checks first; passing null brings back the room-name
     * fallback.
     */
    public void setDisplayName(String displayName) {
        this.displayOverride = displayName;
    }

    private String shortCode;

    public void setShortCode(String shortCode) {
        this.shortCode = shortCode;
    }
}
