/*
 * Holds one team's row in a league table: its position, games played, wins, draws, losses and
 * goals, each split into home, away and total, plus points, goal difference and a description.
 * Every field is set and read on its own. No method derives a total from its home and away parts,
 * or points from results, so callers must fill in each value they later read.
 */
package cy.axiasoft.android.r360.core.model.futbol;

import cy.axiasoft.android.r360.core.model.Entity;

import org.json.JSONObject;

public class FutbolTeamStandingsData extends Entity {

    /**
     * The league this row belongs to; the row itself carries no reference to its team.
     */
    private FutbolLeague league;
    /**
     * The primitive counters start at 0, so an unset position cannot be told apart from one
     * explicitly set to 0.
     */
    private int position;
    private int gamesPlayedHome;
    private int gamesPlayedAway;
    private int gamesPlayedTotal;
    private int winHome;
    private int winAway;
    private int winTotal;
    private int drawHome;
    private int drawAway;
    private int drawTotal;
    private int lostHome;
    private int lostAway;
    private int lostTotal;
    private int goalsScoredHome;
    private int goalsScoredAway;
    private int goalsScoredTotal;
    private int goalsAgainstHome;
    private int goalsAgainstAway;
    private int goalsAgainstTotal;
    private int totalPoints;
    /**
     * Held as text while the goal counts are ints, so it is never computed from goals scored minus
     * goals against; a caller comparing it numerically must parse it first.
     */
    private String goalDifference;
    /**
     * Free text attached to the row, null until set.
     */
    private String standingDescription;

    public int getDrawAway() {
        return drawAway;
    }

    public int getDrawHome() {
        return drawHome;
    }

    public int getDrawTotal() {
        return drawTotal;
    }

    public int getGamesPlayedAway() {
        return gamesPlayedAway;
    }

    public int getGamesPlayedHome() {
        return gamesPlayedHome;
    }

    /**
     * Returns only what setGamesPlayedTotal stored: with 10 home and 9 away games this still reads
     * 0 unless the total of 19 was also set.
     */
    public int getGamesPlayedTotal() {
        return gamesPlayedTotal;
    }

    public String getGoalDifference() {
        return goalDifference;
    }

    public int getGoalsAgainstAway() {
        return goalsAgainstAway;
    }

    public int getGoalsAgainstHome() {
        return goalsAgainstHome;
    }

    public int getGoalsAgainstTotal() {
        return goalsAgainstTotal;
    }

    public int getGoalsScoredAway() {
        return goalsScoredAway;
    }

    public int getGoalsScoredHome() {
        return goalsScoredHome;
    }

    /**
     * With 30 home and 20 away goals scored this reads 50 only if a caller stored 50.
     */
    public int getGoalsScoredTotal() {
        return goalsScoredTotal;
    }

    public FutbolLeague getLeague() {
        return league;
    }

    public int getLostAway() {
        return lostAway;
    }

    public int getLostHome() {
        return lostHome;
    }

    public int getLostTotal() {
        return lostTotal;
    }

    public int getPosition() {
        return position;
    }

    public String getStandingDescription() {
        return standingDescription;
    }

    /**
     * With 10 wins and 3 draws this still reads 0 unless a points value was explicitly set.
     */
    public int getTotalPoints() {
        return totalPoints;
    }

    public int getWinAway() {
        return winAway;
    }

    public int getWinHome() {
        return winHome;
    }

    public int getWinTotal() {
        return winTotal;
    }

    @Override
    public void setJson(JSONObject json) {

    }

    public void setDrawAway(int drawAway) {
        this.drawAway = drawAway;
    }

    public void setDrawHome(int drawHome) {
        this.drawHome = drawHome;
    }

    public void setDrawTotal(int drawTotal) {
        this.drawTotal = drawTotal;
    }

    public void setGamesPlayedAway(int gamesPlayedAway) {
        this.gamesPlayedAway = gamesPlayedAway;
    }

    public void setGamesPlayedHome(int gamesPlayedHome) {
        this.gamesPlayedHome = gamesPlayedHome;
    }

    public void setGamesPlayedTotal(int gamesPlayedTotal) {
        this.gamesPlayedTotal = gamesPlayedTotal;
    }

    /**
     * Takes any string, null included; no format is checked.
     */
    public void setGoalDifference(String goalDifference) {
        this.goalDifference = goalDifference;
    }

    public void setGoalsAgainstAway(int goalsAgainstAway) {
        this.goalsAgainstAway = goalsAgainstAway;
    }

    public void setGoalsAgainstHome(int goalsAgainstHome) {
        this.goalsAgainstHome = goalsAgainstHome;
    }

    public void setGoalsAgainstTotal(int goalsAgainstTotal) {
        this.goalsAgainstTotal = goalsAgainstTotal;
    }

    public void setGoalsScoredAway(int goalsScoredAway) {
        this.goalsScoredAway = goalsScoredAway;
    }

    public void setGoalsScoredHome(int goalsScoredHome) {
        this.goalsScoredHome = goalsScoredHome;
    }

    public void setGoalsScoredTotal(int goalsScoredTotal) {
        this.goalsScoredTotal = goalsScoredTotal;
    }

    public void setLeague(FutbolLeague league) {
        this.league = league;
    }

    public void setLostAway(int lostAway) {
        this.lostAway = lostAway;
    }

    public void setLostHome(int lostHome) {
        this.lostHome = lostHome;
    }

    public void setLostTotal(int lostTotal) {
        this.lostTotal = lostTotal;
    }

    /**
     * No range check is made: any int, including 0 or a negative value, is stored.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    public void setStandingDescription(String standingDescription) {
        this.standingDescription = standingDescription;
    }

    public void setTotalPoints(int totalPoints) {
        this.totalPoints = totalPoints;
    }

    public void setWinAway(int winAway) {
        this.winAway = winAway;
    }

    public void setWinHome(int winHome) {
        this.winHome = winHome;
    }

    public void setWinTotal(int winTotal) {
        this.winTotal = winTotal;
    }
}
