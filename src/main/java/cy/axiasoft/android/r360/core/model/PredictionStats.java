/*
 * Totals of all predictions and of outcome and score predictions, turned into whole-number
 * percentage strings.
 */
package cy.axiasoft.android.r360.core.model;

public class PredictionStats extends Entity {
    int totalPredictions, totalOutcomePredictions, totalScorePredictions;
    long timestamp;

    public String getOutcomePercent() {
        // Integer division truncates: 7 outcome predictions out of 9 give 700 / 9 = 77, returned
        // as "77" with no percent sign. A zero total or a zero count gives "0", which also keeps
        // the division from running with a zero divisor.
        if (totalPredictions > 0) if (totalOutcomePredictions > 0) return "" + totalOutcomePredictions * 100 / totalPredictions;
        return "0";
    }

    public String getScorePercent() {
        // The same rule applies to score predictions, so 1 out of 3 gives "33".
        if (totalPredictions > 0) if (totalScorePredictions > 0) return "" + totalScorePredictions * 100 / totalPredictions;
        return "0";
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getTotalPredictions() {
        return totalPredictions;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTotalPredictions(int totalPredictions) {
        this.totalPredictions = totalPredictions;
    }

    public void setTotalOutcomePredictions(int totalOutcomePredictions) {
        this.totalOutcomePredictions = totalOutcomePredictions;
    }

    public void setTotalScorePredictions(int totalScorePredictions) {
        this.totalScorePredictions = totalScorePredictions;
    }
}
