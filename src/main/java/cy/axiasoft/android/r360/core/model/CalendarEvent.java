/*
 * Holds the data of one calendar entry as an Entity subclass: timing (start, end, all-day flag,
 * timezone, multi-day start), text fields, visibility and cancellation flags, colors, RSVP and
 * guest limits, and attendee collections. Nearly every member is a plain setter. Only start,
 * timezone, created, location, name and the cancelled flag can be read back through this class.
 * The RSVP and guest limits are clamped so they never go below zero. The guest list is created on
 * the first addGuest, so callers may add guests without setting a list first.
 */
package cy.axiasoft.android.r360.core.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class CalendarEvent extends Entity {


    private static final long serialVersionUID = -4879518704329451224L;

    private Date created;
    private Date modified;

    private Date start;
    private Date end;
    private boolean allDay = false;
    private SyncRecord privacy;
    private String timezone;

    private int goingCount;
    /**
     * Zero until set; setMaxRsvp keeps it at zero or above.
     */
    private int maxRsvp = 0;
    private List<Room> invitees;

    private String category;
    private String title;
    private String description;
    private String location;
    private String link;
    private boolean cancelled = false;
    private Date cancelledDate;
    private List<Event> reminders;

    private Date opensDate;
    private Date reminderDate;
    private boolean hidden = false;
    /**
     * Defaults to true, so notification stays on unless setNotify(false) is called.
     */
    private boolean notify = true;
    private Date closeDate;
    /**
     * Default color strings kept until setPrimaryColor or setSecondaryColor replaces them; those
     * setters store any string, including null, without checking its format.
     */
    private String primaryColor = "#1B887A";
    private String secondaryColor = "#59BFB3";

    private boolean visible = false;
    private Date publishedDate;

    private NamePosition namePosition;

    private List<Room> guests;
    private int minGuests = 0;
    private int maxGuests = 0;

    private boolean archived = false;
    private boolean deleted = false;
    /**
     * Starts at 0; setVersion stores any long as given.
     */
    private long version = 0;
    private boolean enabled = true;

    /**
     * Backs both setName and getName, so the event's name and this field are one and the same
     * value.
     */
    private String secondaryColorName;



    /**
     * The keyed map and the attendees collection are set independently; nothing in this class
     * keeps them in step.
     */
    private Map<String,ContactRef> attendeesByKey;
    private Collection<ContactRef> attendees;



    public void setVersion(long version) {
        this.version = version;
    }



    /**
     * Returns the secondaryColorName field, which only setName writes.
     */
    public String getName(){
        return secondaryColorName;
    }



    public void setStart(Date start) {
        this.start = start;
    }

    public Date getStart() {
        return start;
    }


    public void setEnd(Date end) {
        this.end = end;
    }





    public void setAllDay(boolean allDay) {
        this.allDay = allDay;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public String getTimezone() {
        return timezone;
    }


    public void setDescription(String description) {
        this.description = description;
    }


    public void setPrivacy(SyncRecord privacy) {
        this.privacy = privacy;
    }






    public void setLocation(String location) {
        this.location = location;
    }



    public void setCategory(String category) {
        this.category = category;
    }

    public void setInvitees(List<Room> invitees) {
        this.invitees = invitees;
    }


    public void setTitle(String title) {
        this.title = title;
    }


    public void setName(String secondaryColorName) {
        this.secondaryColorName = secondaryColorName;
    }


    public void setCreated(Date created) {
        this.created = created;
    }

    public Date getCreated() {
        return created;
    }

    public void setModified(Date modified) {
        this.modified = modified;
    }


    public void setReminders(List<Event> reminders) {
        this.reminders = reminders;
    }


    public void setGuests(List<Room> guests) {
        this.guests = guests;
    }

    public void setGoingCount(int goingCount) {
        this.goingCount = goingCount;
    }

    public void setPublishedDate(Date publishedDate) {
        this.publishedDate = publishedDate;
    }

    public void setLink(String link) {
        this.link = link;
    }






    public boolean isCancelled() {
        return cancelled;
    }




    public void setOpensDate(Date opensDate) {
        this.opensDate = opensDate;
    }


    public void setCloseDate(Date closeDate) {
        this.closeDate = closeDate;
    }




    public void setMaxRsvp(int maxRsvp) {
        // Negative input is stored as 0, e.g. -3 becomes 0; zero and positive values pass through
        // unchanged.
        this.maxRsvp = maxRsvp < 0 ? 0 : maxRsvp;
    }



    public void setPrimaryColor(String primaryColor) {
        this.primaryColor = primaryColor;
    }


    public void setSecondaryColor(String secondaryColor) {
        this.secondaryColor = secondaryColor;
    }

    public void setReminderDate(Date reminderDate) {
        this.reminderDate = reminderDate;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public void setCancelledDate(Date cancelledDate) {
        this.cancelledDate = cancelledDate;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }


    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setNamePosition(NamePosition namePosition) {
        this.namePosition = namePosition;
    }

    public void setNotify(boolean notify) {
        this.notify = notify;
    }

    public void setCapacity(int capacity) {
        // Stores the value as given, without the zero clamp used for the RSVP and guest limits;
        // the field itself is declared further down the class.
        this.capacity = capacity;
    }

    public void setMinGuests(int minGuests) {
        // Same clamp as setMaxRsvp; nothing here checks that minGuests stays at or below
        // maxGuests.
        this.minGuests = minGuests < 0 ? 0 : minGuests;
    }

    public void setMaxGuests(int maxGuests) {
        this.maxGuests = maxGuests < 0 ? 0 : maxGuests;

    }

    public void setAttendees(Collection<ContactRef> attendees) {
        this.attendees = attendees;
    }

    public void setAttendeesByKey(Map<String, ContactRef> attendeesByKey) {
        this.attendeesByKey = attendeesByKey;
    }

    private int capacity;

    public void addGuest(Room guest) {

        // Lazily creates the list so the first addGuest works on a fresh event; a list passed to
        // setGuests is appended to directly.
        if (guests == null)
            guests = new ArrayList<Room>();

        // ArrayList accepts duplicates and null, so the same guest added twice appears twice.
        guests.add(guest);

    }

    public String getLocation() {
        return location;
    }

    /**
     * Kept apart from start; nothing in this class derives one from the other.
     */
    private Date multiDayStartTime;

    public void setMultiDayStartTime(Date multiDayStartTime) {
        this.multiDayStartTime = multiDayStartTime;
    }
}
