/*
 * Turns three prediction counts, for local, tie and visitor outcomes, into percentages of their
 * sum.
 */
package cy.axiasoft.android.r360.core.model.futbol;

import cy.axiasoft.android.r360.core.model.Entity;

import org.json.JSONObject;

public class MatchAggregateScorePredictions extends Entity {

    private int localPredictions;
    private int tiePredictions;
    private int visitorPredictions;

    private int getTotalPredictions() {
        return localPredictions + tiePredictions + visitorPredictions;
    }

    /**
     * Returns 0 when this count is zero or less, which also covers an all-zero total and so avoids
     * 0/0. With 3 local, 1 tie and 1 visitor the total is 5, giving 60.0 here and 20.0 for each of
     * the other two.
     */
    public double getLocalPercent() {
        if (localPredictions <= 0)
            return 0;
        return ((double) localPredictions / (double)getTotalPredictions()) * 100;
    }

    public double getTiePercent() {
        if (tiePredictions <= 0)
            return 0;
        return ((double) tiePredictions / (double)getTotalPredictions()) * 100;
    }

    public double getVisitorPercent() {
        if (visitorPredictions <= 0)
            return 0;
        return ((double) visitorPredictions / (double)getTotalPredictions()) * 100;
    }

    public void setLocalPredictions(int localPredictions) {
        this.localPredictions = localPredictions;
    }

    public void setTiePredictions(int tiePredictions) {
        this.tiePredictions = tiePredictions;
    }

    public void setVisitorPredictions(int visitorPredictions) {
        this.visitorPredictions = visitorPredictions;
    }

    @Override
    public void setJson(JSONObject json) {

    }
}
