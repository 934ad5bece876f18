/*
 * Record of a digest: subject, sent and end dates, description, read flag, unread, pending and
 * total counters, plus the rooms, room groups and ids it covers. The counter setters clamp
 * negatives to zero, and addRoom builds the room list on first use. ids starts as an empty list
 * while rooms starts null, and apart from the subject the values have setters only.
 */
package cy.axiasoft.android.r360.core.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Digest extends Entity {

	private static final long serialVersionUID = 5386328694229257154L;

	private String subject;
	private Date sentDate;
	private Date endDate;
	private String description;
	private int unread=0;
	private int total=0;
	private int pending=0;
	boolean read;
	private List<Room>rooms;
	List<Long>ids=new ArrayList<Long>();
	
	public void addRoom(Room room){
		// Lazy creation lets addRoom work on a digest whose rooms were never set.
		if(rooms==null)rooms=new ArrayList<Room>(); 
	 rooms.add(room);
	}
	
	public String getSubject() {
		return subject;
	}
	
	public void setRead(boolean read) {
		this.read = read;
	}
	
	public void setSentDate(Date sentDate) {
		this.sentDate = sentDate;
	}
	
	public void setRooms(List<Room> rooms) {
		this.rooms = rooms;
	}
	
	public void setIds(List<Long> ids) {
		this.ids = ids;
	}
	
	public void setUnread(int unread) {
		// Negative counts are stored as 0, e.g. setUnread(-2) stores 0.
		this.unread =unread<0?0:unread;
	}
	
	public void setPending(int pending) {
		this.pending =pending<0?0:pending;
	}
	
	public void setTotal(int total) {
		this.total = total<0?0:total;
	}
	
	public void setSubject(String subject) {
		this.subject = subject;
	}	
	
	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}
	
	public void setDescription(String description) {
		this.description = description;
	}

    private List<Room> entityGroups;

    public void setEntityGroups(List<Room> entityGroups) {
        this.entityGroups = entityGroups;
    }

    private List<Long> groups;

    public void setGroups(List<Long> groups) {
        this.groups = groups;
    }

    private int plateCount;

    public void setPlateCount(int plateCount) {
        this.plateCount = plateCount;
    }

    private int plateCountFuture;

    public void setPlateCountFuture(int plateCountFuture) {
        this.plateCountFuture = plateCountFuture;
    }

    private int plateCountPast;

    public void setPlateCountPast(int plateCountPast) {
        this.plateCountPast = plateCountPast;
    }
}
