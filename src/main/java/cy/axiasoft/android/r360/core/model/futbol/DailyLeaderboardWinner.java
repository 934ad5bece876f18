/*
 * Holds one daily leaderboard winner: whether the win is global or national, the date, the
 * country, the place, the member and the points. getDailyLeaderboardWinnerType turns a type string
 * from outside into the enum, and the plain getters and setters hold the rest.
 */
package cy.axiasoft.android.r360.core.model.futbol;

import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Member;

import java.util.Date;

/**
 * Domain model used for the Daily Leaderboard
 */
public class DailyLeaderboardWinner extends Entity {
  public enum DailyLeaderboardWinnerType {GLOBAL, NATIONAL}
  DailyLeaderboardWinnerType type;
  Date date;
  String countryIso;
  String place;
  Member person;

  Long points;
  
  /**
   * Compares the text with each constant name, ignoring case, so "national" maps to NATIONAL. Any
   * text that matches no constant, including null (equalsIgnoreCase returns false for it), falls
   * back to GLOBAL.
   */
  public static DailyLeaderboardWinnerType getDailyLeaderboardWinnerType(String typestr) {
    DailyLeaderboardWinnerType fallback = DailyLeaderboardWinnerType.GLOBAL;
    for(DailyLeaderboardWinnerType candidate: DailyLeaderboardWinnerType.values()) {
      if(candidate.toString().equalsIgnoreCase(typestr)) {
        return candidate;
      }
    }
    return fallback;
  }

  public String getCountryIso() {
    return countryIso;
  }

  public Date getDate() {
    return date;
  }

  public Member getPerson() {
    return person;
  }

  public String getPlace() {
    return place;
  }

  public Long getPoints() {
    return points;
  }

  public DailyLeaderboardWinnerType getType() {
    return type;
  }

  public void setCountryIso(String countryIso) {
    this.countryIso = countryIso;
  }

  public void setDate(Date date) {
    this.date = date;
  }

  public void setPerson(Member person) {
    this.person = person;
  }

  public void setPlace(String place) {
    this.place = place;
  }

  public void setPoints(Long points) {
    this.points = points;
  }

  public void setType(DailyLeaderboardWinnerType type) {
    this.type = type;
  }
}
