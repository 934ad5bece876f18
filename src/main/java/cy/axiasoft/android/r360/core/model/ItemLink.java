/*
 * Links a Room item to an owner, a participant list, a kind and a count, and lets a fresher Event2
 * replace the matching stored instance.
 */
package cy.axiasoft.android.r360.core.model;

import java.util.List;

public class ItemLink extends Entity {

    private int count = 0;

    Post2 kind;

    Event2 owner;

    List<Event2> participants;

    Room item;

    public int getCount() {
        return count;
    }

    public Post2 getKind() {
        return kind;
    }

    public Event2 getOwner() {
        return owner;
    }

    public List<Event2> getParticipants() {
        return participants;
    }

    public Room getItem() {
        return item;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setKind(Post2 kind) {
        this.kind = kind;
    }

    public void setParticipants(List<Event2> participants) {
        this.participants = participants;
    }

    public void setItem(Room item) {
        this.item = item;
    }

    /**
     * Checks and update the 'owner' or any in 'participants' if they match
     * this part. It does not add new child parts
     *
     * @param part
     */
    public void updateParticipant(Event2 part) {
        if (part == null) {
            return;
        }

        // Matching relies on Event2.equals, so the passed object replaces an equal owner while
        // still standing for the same participant.
        if (owner != null && owner.equals(part)) {
            owner = part;
        }

        if (participants != null) {
            // indexOf finds only the first equal entry, so a duplicate later in the list keeps its
            // old instance. A null list is left null.
            int index = participants.indexOf(part);
            if (index >= 0) {
                participants.set(index, part);
            }
        }
    }

}
