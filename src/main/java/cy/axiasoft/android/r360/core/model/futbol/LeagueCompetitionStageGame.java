/*
 * Links one FutbolMatch to a LeagueCompetitionStage and its LeagueCompetition.
 */
package cy.axiasoft.android.r360.core.model.futbol;

import cy.axiasoft.android.r360.core.model.Entity;

public class LeagueCompetitionStageGame extends Entity {

    /**
     * Nothing checks that the stage set below belongs to this competition.
     */
    private LeagueCompetition leagueCompetition;
    private LeagueCompetitionStage leagueCompetitionStage;
    /**
     * Public as well as exposed through getGame and setGame, so direct writes and setter calls
     * change the same reference.
     */
    public FutbolMatch game;

    public LeagueCompetition getLeagueCompetition() {
        return leagueCompetition;
    }

    public void setLeagueCompetition(LeagueCompetition leagueCompetition) {
        this.leagueCompetition = leagueCompetition;
    }

    public LeagueCompetitionStage getLeagueCompetitionStage() {
        return leagueCompetitionStage;
    }

    public void setLeagueCompetitionStage(LeagueCompetitionStage leagueCompetitionStage) {
        this.leagueCompetitionStage = leagueCompetitionStage;
    }

    public FutbolMatch getGame() {
        return game;
    }

    public void setGame(FutbolMatch game) {
        this.game = game;
    }
}
