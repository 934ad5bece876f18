/*
 * Holds a user's guess of the next goal scorer in a match, with player and team ids, the player's
 * name, when the guess was made and how it was judged. Result text maps to the nested enum through
 * getScorerPredictionResult. equals compares only the id and that result, so two predictions for
 * different players still match when those two agree.
 */
package cy.axiasoft.android.r360.core.model.futbol;

import java.util.Date;

public class NextScorerPrediction extends PredictionData {

    private Long matchId;
    private Long playerId;
    private Long playerInternalId;
    private Long teamExteranlId;
    private String playerName;
    private Date predictionDate;
    private ScorerPredictionResult predictionResult;

    public enum ScorerPredictionResult {
        PredictedScorer,
        PredictedWrong,
        UnknownScorer
    }

    /**
     * Compares the text case-sensitively with each constant's name, so "PredictedScorer" matches
     * but "predictedscorer" does not; null or any unmatched text yields UnknownScorer rather than
     * an exception.
     */
    public static ScorerPredictionResult getScorerPredictionResult(String result) {
        for (ScorerPredictionResult possibleResult : ScorerPredictionResult.values()) {
            if (possibleResult.toString().equals(result))
                return possibleResult;
        }
        return ScorerPredictionResult.UnknownScorer;
    }

    public Long getMatchId() {
        return matchId;
    }

    public void setMatchId(Long matchId) {
        this.matchId = matchId;
    }

    public Long getPlayerId() {
        return playerId;
    }

    public void setPlayerId(Long playerId) {
        this.playerId = playerId;
    }

    public Long getPlayerInternalId() {
        return playerInternalId;
    }

    public void setPlayerInternalId(Long playerInternalId) {
        this.playerInternalId = playerInternalId;
    }

    public Long getTeamExteranlId() {
        return teamExteranlId;
    }

    public void setTeamExteranlId(Long teamExteranlId) {
        this.teamExteranlId = teamExteranlId;
    }

    public String getPlayerName() {
        return playerName;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public Date getPredictionDate() {
        return predictionDate;
    }

    public void setPredictionDate(Date predictionDate) {
        this.predictionDate = predictionDate;
    }

    public ScorerPredictionResult getPredictionResult() {
        return predictionResult;
    }

    public void setPredictionResult(ScorerPredictionResult predictionResult) {
        this.predictionResult = predictionResult;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof NextScorerPrediction){
            NextScorerPrediction compare = (NextScorerPrediction) obj;
            // Both ids must be equal and this side's must be non-null; with a null id here the
            // result is false.
            boolean match = true;
            if (getId() != null
                    && getId().equals(compare.getId())) {
                match = true;
            }
            else
                match = false;
            // check prediction
            if (match
                    && predictionResult == null
                    && compare.getPredictionResult() != null)
                match = false;
            if (match
                    && predictionResult != null
                    && compare.getPredictionResult() == null)
                match = false;

            if (match
                    && predictionResult != null
                    && compare.getPredictionResult() != null
                    && !predictionResult.equals(compare.getPredictionResult()))
                match = false;
            return match;
        }
        return false;
    }
}
