/*
 * Records one member's entry in a LeagueCompetition, with running totals of points, goal
 * difference and predictions. Values are only stored and returned; nothing here recomputes the
 * totals.
 */
package cy.axiasoft.android.r360.core.model.futbol;

import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.Entity;

import java.util.Date;

public class LeagueCompetitionParticipant  extends Entity {

    private LeagueCompetition leagueCompetition;
    private Member owner;
    /**
     * Stamped with the time this object was constructed, and getEnteredDate hands back this same
     * mutable Date instance.
     */
    private Date enteredDate = new Date();
    private boolean active = false;
    /**
     * The totals are boxed and start at zero, so they are non-null on a new object, but the
     * setters accept null, and unboxing a null later throws.
     */
    private Double totalPoints = 0d;
    private Long totalGoalDifference = 0l;
    private Long totalPredictions = 0l;

    public LeagueCompetition getLeagueCompetition() {
        return leagueCompetition;
    }

    public void setLeagueCompetition(LeagueCompetition competition) {
        this.leagueCompetition = competition;
    }

    public Member getOwner() {
        return owner;
    }

    public void setOwner(Member owner) {
        this.owner = owner;
    }

    public Date getEnteredDate() {
        return enteredDate;
    }

    public void setEnteredDate(Date enteredDate) {
        this.enteredDate = enteredDate;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public Double getTotalPoints() {
        return totalPoints;
    }

    public void setTotalPoints(Double totalPoints) {
        this.totalPoints = totalPoints;
    }

    public Long getTotalGoalDifference() {
        return totalGoalDifference;
    }

    public void setTotalGoalDifference(Long totalGoalDifference) {
        this.totalGoalDifference = totalGoalDifference;
    }

    public Long getTotalPredictions() {
        return totalPredictions;
    }

    public void setTotalPredictions(Long totalPredictions) {
        this.totalPredictions = totalPredictions;
    }
}
