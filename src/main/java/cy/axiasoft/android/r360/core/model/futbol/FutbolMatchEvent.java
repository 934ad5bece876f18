/*
 * Base record for a match event: minute, extra minute, team, source, id and creation date, all
 * filled through setters. FutbolMatch sorts and compares lists of these by minute, and subclasses
 * such as the card and start events override isValidTeamEvent.
 */
package cy.axiasoft.android.r360.core.model.futbol;

import cy.axiasoft.android.r360.core.model.Entity;

import java.util.Date;

import org.json.JSONObject;

public class FutbolMatchEvent extends Entity {

	Date created;
	private Long eventId;
	private String eventSource;
	private String extraMinute;
	private String minute;
	private FutbolTeam team;
	
	public Date getCreated() {
		return created;
	}
	
	public Long getEventId() {
		return eventId;
	}

	public String getEventSource() {
		return eventSource;
	}
	public String getExtraMinute() {
		return extraMinute;
	}
	public String getMinute() {
		return minute;
	}

	public FutbolTeam getTeam() {
		return team;
	}

	/**
	 * A null or blank source counts as true, as does "G" in any case.
	 */
	public boolean isGoalserveEvent() {
		if(eventSource==null || eventSource.trim().length()==0) return true;
		return "G".equalsIgnoreCase(eventSource);
	}
	
	/**
	 * Valid only with a non-blank minute and a team whose id is present and above zero.
	 */
	public boolean isValidTeamEvent() {
		if(minute==null || minute.trim().length()<=0) return false;
		if(team==null || team.getId()==null || team.getId()<=0) return false;
		return true;
	}

	public void setCreated(Date created) {
		this.created = created;
	}

	public void setEventId(Long eventId) {
		this.eventId = eventId;
	}

	public void setEventSource(String eventSource) {
		this.eventSource = eventSource;
	}
	public void setExtraMinute(String extraMinute) {
		this.extraMinute = extraMinute;
	}
	public void setMinute(String minute) {
		this.minute = minute;
	}
	
	
	public void setTeam(FutbolTeam team) {
		this.team = team;
	}

	@Override
	public void setJson(JSONObject json) {
	}

}
