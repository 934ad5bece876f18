/*
 * Task with name, owner, attachment steps, start date, status and two numeric strings, note and
 * duration. Status starts at created, and isCreated, isStarted and isEnded read it. getEstimate
 * and getElapsed parse the two strings as doubles, treating null as 0. areContentsTheSame adds a
 * private comparison of id, note and duration to Entity equality.
 */
package cy.axiasoft.android.r360.core.model;

import java.util.Date;
import java.util.List;

public class Task extends Entity {

	
	private String name;
	private Member owner;
	private List<Attachment>steps;
	private Date startDate=new Date();
	private TaskStatus status=TaskStatus.created;
	
	private String note=null;
	private String duration=null;
	
	private boolean isDifferentFrom(Task task) {
		
		if(task==null) return false;
		if(getId()==null && task.getId()!=null) return true;
		if(getId()!=null && task.getId()==null) return true; 
		if(getId()!=null && !getId().equals(task.getId()))return true;
		if(getNote()!=null && !getNote().equals(task.getNote()))return true; 
		// Note and duration count as changed only when this task's value is non-null; a null value
		// here matches anything on the other task.
		if(getDuration()!=null && !getDuration().equals(task.getDuration()))return true;
		
		return false;
	}
	
	public String getNote() {
		return note;
	}
	
	@Override
	public boolean areContentsTheSame(Entity e) {
		boolean result= equals(e);
		if(!result) return false;
		
		if(!(e instanceof Task))return result;
		
		return !isDifferentFrom((Task)e);
	}
	
	public List<Attachment> getSteps() {
		return steps;
	}
	
	public static enum TaskStatus{
	created,
	started,
	finished
    }
	
	public TaskStatus getStatus(){
		return status;
	}
	
	public String getName() {
		return name;
	}
	
	
	public Double getEstimate(){
		 // Scales the note by 0.2, e.g. "50" gives 10.0; a non-numeric note throws
		 // NumberFormatException.
		 return getNote()!=null?Double.valueOf(getNote())*(.2D):0D;
		}
	
	public Double getElapsed(){
		 // Divides the duration by 1000, e.g. "2500" gives 2.5; a non-numeric duration throws
		 // NumberFormatException.
		 return getDuration()!=null?Double.valueOf(getDuration())/1000D:0D;
		}
	
	public boolean isEnded(){
	 return TaskStatus.finished.equals(status);
	}
	
	public String getDuration() {
		return duration;
	}

	public boolean isCreated() {
		return TaskStatus.created.equals(status);
	}
	
	public boolean isStarted() {
		return TaskStatus.started.equals(status);
	}
	
	public void setNote(String note) {
		this.note=note;
	}
	
	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setOwner(Member owner) {
		this.owner = owner;
	}
	
	public void setSteps(List<Attachment> steps) {
		this.steps = steps;
	}
	
	public void setStatus(TaskStatus status) {
		this.status = status;
	}
	
	public void setDuration(String duration) {
		this.duration = duration;
	}
}
