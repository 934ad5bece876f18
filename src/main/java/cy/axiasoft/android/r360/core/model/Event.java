/*
 * Holds the data of one scheduled event: start date, title, description, code, priority, phase,
 * settings, location, active flag, participants, and Room items with one primary item. It extends
 * EventBase and thus Entity, so its id decides equality. Each member is a setter that keeps the
 * given reference as passed.
 */
package cy.axiasoft.android.r360.core.model;

import java.util.Date;
import java.util.List;

public class Event extends EventBase {
    private Date startDate;
    private List<Member> participants;
    private List<Room> items;
    private Room primaryItem;
    private String title;
    /**
     * Boxed, so it stays null until set, unlike the active flag that defaults to false.
     */
    private Integer priority;
    private DurationUnit settings;
    private Post2 location;
    private Phase phase;
    private String description;
    private boolean active;
    private String code;
    private static final long serialVersionUID = -4879538704329451224L;

    public void setItems(List<Room> items) {
        this.items = items;
    }

    public void setParticipants(List<Member> participants) {
        this.participants = participants;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setPrimaryItem(Room primaryItem) {
        this.primaryItem = primaryItem;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLocation(Post2 location) {
        this.location = location;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public void setPhase(Phase phase) {
        this.phase = phase;
    }

    public void setSettings(DurationUnit settings) {
        this.settings = settings;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
