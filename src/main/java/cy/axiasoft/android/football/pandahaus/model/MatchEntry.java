/*
 * Plain holder for the values of one match entry: phase, member, note, place, points, date, the
 * team post and the match. Every field starts as null. The getters and setters store and return
 * the values as they are, with no checks or copying.
 */
package cy.axiasoft.android.football.pandahaus.model;

import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.PointEntry;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;

import java.util.Date;

/**
 * Holds the values entered for a match entry.
 */
public class MatchEntry extends Entity {

	/**
	 * These fields are package-private, so classes in this package can read or set them without
	 * the accessors.
	 */
	PointEntry.PointType phase; Member contact; String note;
	String place; Long points; Date date; Post2 team; FutbolMatch match;

	public Post2 getTeam() {
		return team;
	}

	public String getNote() {
		return note;
	}

	public PointEntry.PointType getPhase() {
		return phase;
	}

	public Member getContact() {
		return contact;
	}

	public Date getDate() {
		return date;
	}

	public FutbolMatch getMatch() {
		return match;
	}

	public String getPlace() {
		return place;
	}

	public Long getPoints() {
		return points;
	}

	public void setTeam(Post2 team) {
		this.team = team;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public void setPhase(PointEntry.PointType phase) {
		this.phase = phase;
	}

	public void setContact(Member contact) {
		this.contact = contact;
	}

	public void setDate(Date date) {
		this.date = date;
	}
	public void setMatch(FutbolMatch match) {
		this.match = match;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public void setPoints(Long points) {
		this.points = points;
	}


}
