/*
 * A score guess for a match, with local and visitor goals, sharing flags and a judged result from
 * the nested enum. Result text maps to that enum through getScorePredictionResult. hasChanges
 * compares two predictions by result first and by scores second, and the hasPredicted and is
 * helpers each test for one result constant.
 */
package cy.axiasoft.android.r360.core.model.futbol;

import org.json.JSONObject;

public class ScorePredictionData extends PredictionData {

    public enum MatchPredictionResult {
        UNKNOWN,
        PredictedScore,
        PredictedOutcome,
        PredictedWrong,
        CanceledGame,
        NoGameInfo
    }

    /**
     * Both scores start at -1 with the no-argument constructor and are overwritten by the
     * two-argument one or by the setters.
     */
    int localScore = -1;
    int visitorScore = -1;
    boolean publicAccess = false;
    boolean sharedForAll = false;
    MatchPredictionResult predictionResult;

    /**
     * Matching ignores case, so "predictedscore" gives PredictedScore; null or unknown text falls
     * through to UNKNOWN.
     */
    public static MatchPredictionResult getScorePredictionResult(String result) {
        for (MatchPredictionResult possibleResult : MatchPredictionResult.values()) {
            if (possibleResult.toString().equalsIgnoreCase(result))
                return possibleResult;
        }
        return MatchPredictionResult.UNKNOWN;
    }

    public int getLocalScore() {
        return localScore;
    }

    public void setLocalScore(int localScore) {
        this.localScore = localScore;
    }

    public int getVisitorScore() {
        return visitorScore;
    }

    public void setVisitorScore(int visitorScore) {
        this.visitorScore = visitorScore;
    }

    public ScorePredictionData() {
    }

    public ScorePredictionData(int localScore, int visitorScore) {
        this.localScore = localScore;
        this.visitorScore = visitorScore;
    }

    public boolean isPublicAccess() {
        return publicAccess;
    }

    public void setPublicAccess(boolean publicAccess) {
        this.publicAccess = publicAccess;
    }

    public boolean isSharedForAll() {
        return sharedForAll;
    }

    public void setSharedForAll(boolean sharedForAll) {
        this.sharedForAll = sharedForAll;
    }

    /**
     * Only a non-null positive id counts, so an id of 0 or below reads as not saved.
     */
    public boolean isSaved() {
        return getId() != null && getId() > 0;
    }

    public void setPredictionResult(MatchPredictionResult predictionResult) {
        this.predictionResult = predictionResult;
    }

    public boolean hasResult() {
        return this.predictionResult != null;
    }

    /**
     * right must not be null. A change is reported when only one side has a result or when the
     * results differ; otherwise the scores decide, so 2-1 against 2-1 with equal results is false
     * and 2-1 against 2-2 is true.
     */
    public boolean hasChanges(ScorePredictionData right) {
        // first one has no result but the other does - changes
        if (!this.hasResult() && right.hasResult())
            return true;
        // first one has result but the other does not - changes
        else if (this.hasResult() && !right.hasResult())
            return true;
        // both have results but are different
        if (this.hasResult() && right.hasResult() && !this.predictionResult.equals(right.predictionResult))
            return true;
        // else if the scores are any different
        if (this.getLocalScore() != right.getLocalScore()
            || this.getVisitorScore() != right.getVisitorScore())
            return true;

        return false;
    }

    /**
     * Each of these five helpers returns false while no result is set.
     */
    public boolean hasPredictedOutcome() {
        return predictionResult != null && MatchPredictionResult.PredictedOutcome.equals(predictionResult);
    }

    public boolean hasPredictedScore() {
        return predictionResult != null && MatchPredictionResult.PredictedScore.equals(predictionResult);
    }

    public boolean hasPredictedWrong() {
        return predictionResult != null && MatchPredictionResult.PredictedWrong.equals(predictionResult);
    }

    public boolean isNoGameInfo() {
        return predictionResult != null && MatchPredictionResult.NoGameInfo.equals(predictionResult);
    }

    public boolean isGameCancelled() {
        return predictionResult != null && MatchPredictionResult.CanceledGame.equals(predictionResult);
    }

    @Override
    public void setJson(JSONObject json) {

    }
}
