/*
 * Carries the settings and state of a prediction competition tied to a football league: name,
 * season, rules, entry restrictions, joining cost values, its stages and a single participant
 * record. It has no logic of its own; every field is read and written through a plain getter and
 * setter pair, and the defaults set here are what a fresh instance reports until a setter runs.
 */
package cy.axiasoft.android.r360.core.model.futbol;

import cy.axiasoft.android.r360.core.model.Entity;

import java.util.List;

public class LeagueCompetition extends Entity {

    private FutbolLeague league;
    private String name;
    private String season;
    private boolean monthlyMembersCanEnter;
    private boolean upgradedOnly = false;
    private String rules;
    /**
     * Package-private, so classes in this package can reach the list directly as well as through
     * getStages; setStages keeps the caller's list object itself, so later edits to that list show
     * through here.
     */
    List<LeagueCompetitionStage> stages;
    private boolean ended = false;
    private boolean processed;
    private boolean manualParticipants;
    /**
     * The entry amount is kept as text starting at "0"; nothing here parses it, so callers must
     * convert it before any arithmetic.
     */
    private String participateAssetAmount = "0";
    /**
     * Starts at 0 and is never recounted from stages or participants here; it changes only through
     * setParticipantsCount.
     */
    private int participantsCount = 0;
    /**
     * Package-private and null at first; the participant it points to has its own
     * leagueCompetition field set separately, so the two links are not kept in step automatically.
     */
    LeagueCompetitionParticipant leagueCompetitionParticipant;
    private boolean shouldGetAssetsForJoining = false;
    /**
     * Both this and bambooPay start null, so callers must test for null before use.
     */
    private String wTFCPayEth = null;
    private String bambooPay = null;
    /**
     * Starts false; only the setter changes it, and no other flag here depends on it.
     */
    private boolean disableNewJoins = false;

    public String getBambooPay() {
        return bambooPay;
    }

    public void setBambooPay(String bambooPay) {
        this.bambooPay = bambooPay;
    }

    public String getwTFCPayEth() {
        return wTFCPayEth;
    }

    public void setwTFCPayEth(String wTFCPayEth) {
        this.wTFCPayEth = wTFCPayEth;
    }

    public boolean isShouldGetAssetsForJoining() {
        return shouldGetAssetsForJoining;
    }

    public void setShouldGetAssetsForJoining(boolean shouldGetAssetsForJoining) {
        this.shouldGetAssetsForJoining = shouldGetAssetsForJoining;
    }

    public LeagueCompetitionParticipant getLeagueCompetitionParticipant() {
        return leagueCompetitionParticipant;
    }

    public void setLeagueCompetitionParticipant(LeagueCompetitionParticipant leagueCompetitionParticipant) {
        this.leagueCompetitionParticipant = leagueCompetitionParticipant;
    }

    public int getParticipantsCount() {
        return participantsCount;
    }

    public void setParticipantsCount(int participantsCount) {
        this.participantsCount = participantsCount;
    }

    public String getParticipateAssetAmount() {
        return participateAssetAmount;
    }

    public void setParticipateAssetAmount(String participateAssetAmount) {
        this.participateAssetAmount = participateAssetAmount;
    }

    public FutbolLeague getLeague() {
        return league;
    }

    public void setLeague(FutbolLeague league) {
        this.league = league;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSeason() {
        return season;
    }

    public void setSeason(String season) {
        this.season = season;
    }

    public boolean isEnded() {
        return ended;
    }

    public void setEnded(boolean ended) {
        this.ended = ended;
    }

    public boolean isMonthlyMembersCanEnter() {
        return monthlyMembersCanEnter;
    }

    public void setMonthlyMembersCanEnter(boolean monthlyMembersCanEnter) {
        this.monthlyMembersCanEnter = monthlyMembersCanEnter;
    }

    public boolean isUpgradedOnly() {
        return upgradedOnly;
    }

    public void setUpgradedOnly(boolean upgradedOnly) {
        this.upgradedOnly = upgradedOnly;
    }

    public String getRules() {
        return rules;
    }

    public void setRules(String rules) {
        this.rules = rules;
    }

    public List<LeagueCompetitionStage> getStages() {
        return stages;
    }

    public void setStages(List<LeagueCompetitionStage> stages) {
        this.stages = stages;
    }

    public boolean isProcessed() {
        return processed;
    }

    public void setProcessed(boolean processed) {
        this.processed = processed;
    }

    public boolean isDisableNewJoins() { return disableNewJoins; }

    public void setDisableNewJoins(boolean disableNewJoins) {
        this.disableNewJoins = disableNewJoins;
    }

    public boolean isManualParticipants() {
        return manualParticipants;
    }

    public void setManualParticipants(boolean manualParticipants) {
        this.manualParticipants = manualParticipants;
    }
}
