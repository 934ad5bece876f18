package cy.axiasoft.android.r360.core.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Event2 extends Entity {

	/**
	 * parseType matches these names exactly, case included; renaming one turns its input into
	 * UNKNOWN.
	 */
	public enum EventType {
		EVENT, ASSIGNMENT, UNKNOWN
	};

	/**
	 * Parses the content of this enumerator; unmatched values give UNKNOWN.
	 *
	 * @param typeStr
	 * @return
	 */
	public static EventType parseType(String typeStr) {
		// Null or unmatched input, including differently cased text, gives UNKNOWN, never null.
		EventType[] types = EventType.values();
		for (EventType type : types) {
			if (type.toString().equals(typeStr)) {
				return type;
			}
		}
		return EventType.UNKNOWN;
	}

	Date date;
	Date endDate;
	EventType kind;
	String name, description, summary, venue, location, contactInfo, tag;
	int maxAttendees;
	Room group;
	Long groupId;
	/**
	 * New events are visible unless setVisible(false) is called.
	 */
	boolean visible = true;

	/**
	 * Filled only by setResponses, each list holding the invitations with that response. The
	 * getters return these same lists, so edits made through them change the event.
	 */
	ArrayList<Invitation2> attendingList = new ArrayList<Invitation2>();
	ArrayList<Invitation2> maybeList = new ArrayList<Invitation2>();
	ArrayList<Invitation2> declinedList = new ArrayList<Invitation2>();


	/**
	 * @param maxAttendees the maxAttendees to set
	 */
	public void setMaxAttendees(int maxAttendees) {
		this.maxAttendees = maxAttendees;
	}

	/**
	 * @param group the group to set
	 */
	public void setGroup(Room group) {
		this.group = group;
	}

	/**
	 * @param groupId the groupId to set
	 */
	public void setGroupId(Long groupId) {
		this.groupId = groupId;
	}

	/**
	 * @param summary the summary to set
	 */
	public void setSummary(String summary) {
		this.summary = summary;
	}

	/**
	 * @param contactInfo the contactInfo to set
	 */
	public void setContactInfo(String contactInfo) {
		this.contactInfo = contactInfo;
	}

	/**
	 * @param venue the venue to set
	 */
	public void setVenue(String venue) {
		this.venue = venue;
	}

	/**
	 * @param location the location to set
	 */
	public void setLocation(String location) {
		this.location = location;
	}

	/**
	 * @param endDate the endDate to set
	 */
	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	/**
	 * @param tag the tag to set
	 */
	public void setTag(String tag) {
		this.tag = tag;
	}

	/**
	 * @param responses the responses to set
	 */
	public void setResponses(List<Invitation2> responses) {
		// A null list is ignored. Calls append and never clear, so repeating a call duplicates
		// entries. Invitations whose response is null are dropped.
		if (responses != null) {

			for (Invitation2 invitation : responses) {

				if (Invitation2.Response2.yes.equals(invitation.getResponse())) {
					attendingList.add(invitation);
				} else if (Invitation2.Response2.maybe.equals(invitation
						.getResponse())) {
					maybeList.add(invitation);
				} else if (Invitation2.Response2.no.equals(invitation
						.getResponse())) {
					declinedList.add(invitation);
				}
			}
		}
	}

	/**
	 * @param visible the visible to set
	 */
	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/**
	 * @param date
	 *            the date to set
	 */
	public void setDate(Date date) {
		this.date = date;
	}

	/**
	 * @param kind
	 *            the kind to set
	 */
	public void setKind(EventType kind) {
		this.kind = kind;
	}

	/**
	 * @return the attendingList
	 */
	public ArrayList<Invitation2> getAttendingList() {
		return attendingList;
	}

	/**
	 * @return the maxAttendees
	 */
	public int getMaxAttendees() {
		return maxAttendees;
	}

	/**
	 * @return the groupId
	 */
	public Long getGroupId() {
		// An attached group wins over the stored groupId, which is returned only when group is
		// null.
		if (group != null) {
			return group.getId();
		}
		return groupId;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the summary
	 */
	public String getSummary() {
		return summary;
	}

	/**
	 * @return the contactInfo
	 */
	public String getContactInfo() {
		return contactInfo;
	}

	/**
	 * @return the venue
	 */
	public String getVenue() {
		return venue;
	}

	/**
	 * @return the location
	 */
	public String getLocation() {
		return location;
	}

	/**
	 * @return the maybeList
	 */
	public ArrayList<Invitation2> getMaybeList() {
		return maybeList;
	}

	/**
	 * @return the declinedList
	 */
	public ArrayList<Invitation2> getDeclinedList() {
		return declinedList;
	}

	/**
	 * @return the endDate
	 */
	public Date getEndDate() {
		return endDate;
	}

	/**
	 * @return the tag
	 */
	public String getTag() {
		return tag;
	}

	/**
	 * @param description
	 *            the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Matches by contact id, checking attending, then maybe, then declined, so a contact listed
	 * twice reports the first hit. Returns null when the contact has no response. Each invitation
	 * must carry a contact with an id.
	 */
	public Invitation2.Response2 getResponseFor(Contact contact) {
		for (Invitation2 invite : attendingList) {
			if (invite.getContact().getId().equals(contact.getId())) {
				return Invitation2.Response2.yes;
			}
		};
		for (Invitation2 invite : maybeList) {
			if (invite.getContact().getId().equals(contact.getId())) {
				return Invitation2.Response2.maybe;
			}
		}
		for (Invitation2 invite : declinedList) {
			if (invite.getContact().getId().equals(contact.getId())) {
				return Invitation2.Response2.no;
			}
		}
		return null;
	}

	/**
	 * @return whether this event is visible
	 */
	public boolean isVisible() {
		return visible;
	}

    private String originalTimeZone;

    public void setOriginalTimeZone(String originalTimeZone) {
        this.originalTimeZone = originalTimeZone;
    }

    /**
     * The time zone the event was created in, as given by its organiser.
     */
    public String getOriginalTimeZone() {
        return originalTimeZone;
    }

    /**
     * The event's start.
     */
    public Date getDate() {
        return date;
    }
}
