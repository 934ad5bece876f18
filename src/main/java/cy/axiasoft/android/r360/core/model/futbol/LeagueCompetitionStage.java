/*
 * Describes one stage of a LeagueCompetition, with its games, prize amounts, payout count,
 * participant count, week number, and ended and processed flags. Like its parent it is a plain
 * holder: each field has a getter and setter, and no method derives one value from another.
 */
package cy.axiasoft.android.r360.core.model.futbol;

import cy.axiasoft.android.r360.core.model.Entity;

import java.util.List;

public class LeagueCompetitionStage extends Entity {

    /**
     * leagueCompetition and competition are two separate references with separate accessors;
     * setting one leaves the other as it was, so code must read whichever one was filled.
     */
    private LeagueCompetition leagueCompetition;
    private LeagueCompetition competition;
    private List<LeagueCompetitionStageGame> games;
    /**
     * Prize values are held as strings and never parsed or summed here, so totalPrizePool is not
     * derived from minPrizePool or extraBonusPerParticipant.
     */
    private String minPrizePool;
    private String totalPrizePool;
    private String extraBonusPerParticipant;
    /**
     * name and description start null, weekNumber at 0, and both flags at false until set.
     */
    private String name = null;
    private String description = null;
    private int weekNumber = 0;
    private boolean ended = false;
    private boolean processed = false;
    /**
     * Starts at 30 on every new stage unless setUsersPayoutCount replaces it.
     */
    private int usersPayoutCount = 30;
    /**
     * Not tied to the size of games or to the parent competition's own participantsCount; each
     * count is set on its own.
     */
    private int participantsCount = 0;
    private String assetPrize;

    public LeagueCompetition getLeagueCompetition() {
        return leagueCompetition;
    }

    public void setLeagueCompetition(LeagueCompetition leagueCompetition) {
        this.leagueCompetition = leagueCompetition;
    }

    public String getMinPrizePool() {
        return minPrizePool;
    }

    public void setMinPrizePool(String minPrizePool) {
        this.minPrizePool = minPrizePool;
    }

    public String getTotalPrizePool() {
        return totalPrizePool;
    }

    public void setTotalPrizePool(String totalPrizePool) {
        this.totalPrizePool = totalPrizePool;
    }

    public String getExtraBonusPerParticipant() {
        return extraBonusPerParticipant;
    }

    public void setExtraBonusPerParticipant(String extraBonusPerParticipant) {
        this.extraBonusPerParticipant = extraBonusPerParticipant;
    }

    public String getAssetPrize() {
        return assetPrize;
    }

    public void setAssetPrize(String assetPrize) {
        this.assetPrize = assetPrize;
    }

    public LeagueCompetition getCompetition() {
        return competition;
    }

    public void setCompetition(LeagueCompetition competition) {
        this.competition = competition;
    }

    public List<LeagueCompetitionStageGame> getGames() {
        return games;
    }

    public void setGames(List<LeagueCompetitionStageGame> games) {
        this.games = games;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getWeekNumber() {
        return weekNumber;
    }

    public void setWeekNumber(int weekNumber) {
        this.weekNumber = weekNumber;
    }

    public boolean isEnded() {
        return ended;
    }

    public void setEnded(boolean ended) {
        this.ended = ended;
    }

    public boolean isProcessed() {
        return processed;
    }

    public void setProcessed(boolean processed) {
        this.processed = processed;
    }

    public int getUsersPayoutCount() {
        return usersPayoutCount;
    }

    public void setUsersPayoutCount(int usersPayoutCount) {
        this.usersPayoutCount = usersPayoutCount;
    }

    public int getParticipantsCount() {
        return participantsCount;
    }

    public void setParticipantsCount(int participantsCount) {
        this.participantsCount = participantsCount;
    }
}
