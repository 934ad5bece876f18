/*
 * Holds a head-to-head summary for two teams: win counts for each side, a draw count, both team
 * ids, home and away team objects, a list of past matches and one single match. All values arrive
 * through setters, and getWonForTeam is the only method that combines fields, choosing a win count
 * by comparing a team id with team1Id.
 */
package cy.axiasoft.android.r360.core.model.futbol;

import cy.axiasoft.android.r360.core.model.Entity;

import java.util.ArrayList;

import org.json.JSONObject;

public class Head2HeadData extends Entity {

    public int getTeam1_won() {
        return team1_won;
    }

    public void setTeam1_won(int team1_won) {
        this.team1_won = team1_won;
    }

    public int getTeam2_won() {
        return team2_won;
    }

    public void setTeam2_won(int team2_won) {
        this.team2_won = team2_won;
    }

    public Long getTeam1Id() {
        return team1Id;
    }

    public void setTeam1Id(Long team1Id) {
        this.team1Id = team1Id;
    }

    public Long getTeam2Id() {
        return team2Id;
    }

    public void setTeam2Id(Long team2Id) {
        this.team2Id = team2Id;
    }

    public int getDraws() {
        return draws;
    }

    public void setDraws(int draws) {
        this.draws = draws;
    }

    /**
     * Only team1Id is compared, so any other id yields team2_won, even one that matches neither
     * team: with team1Id 5 and team2Id 9, a call with 7 returns team2_won. A null teamId throws
     * NullPointerException because equals is called on it.
     */
    public int getWonForTeam(Long teamId) {
        if (teamId.equals(team1Id))
            return team1_won;
        else
            return team2_won;
    }

    int team1_won;
    int team2_won;
    int draws;
    Long team1Id;
    Long team2Id;
    FutbolTeam homeTeam;
    FutbolTeam awayTeam;
    private ArrayList<FutbolMatch> matches;
    private FutbolMatch match;

    public FutbolTeam getHomeTeam() {
        return homeTeam;
    }

    public void setHomeTeam(FutbolTeam homeTeam) {
        this.homeTeam = homeTeam;
    }

    public FutbolTeam getAwayTeam() {
        return awayTeam;
    }

    public void setAwayTeam(FutbolTeam awayTeam) {
        this.awayTeam = awayTeam;
    }

    public ArrayList<FutbolMatch> getMatches() {
        return matches;
    }

    public void setMatches(ArrayList<FutbolMatch> matches) {
        this.matches = matches;
    }

    public FutbolMatch getMatch() { return match; }

    public void setMatch(FutbolMatch match) {
        this.match = match;
    }

    @Override
    public void setJson(JSONObject json) {

    }

}
