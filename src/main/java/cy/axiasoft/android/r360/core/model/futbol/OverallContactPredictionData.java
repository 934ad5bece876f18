/*
 * Summarises one contact's prediction record: counts of outcome, score and next-scorer predictions
 * plus a stored percentage. It keeps its own contact field, used in place of the inherited one
 * through overridden accessors, and takes its id from that contact when one is set.
 */
package cy.axiasoft.android.r360.core.model.futbol;

import cy.axiasoft.android.r360.core.model.Member;

import org.json.JSONObject;

public class OverallContactPredictionData extends PredictionData {

    /**
     * Hides the package-level contact field of PredictionData; because getContact and setContact
     * are overridden, the inherited field is not written by them.
     */
    private Member contact;
    private int totalOutcomePredictions;
    private int totalScorePredictions;
    private int totalNextScorerPredictions;
    private double percentage;

    public int getTotalOutcomePredictions() {
        return totalOutcomePredictions;
    }

    public void setTotalOutcomePredictions(int totalOutcomePredictions) {
        this.totalOutcomePredictions = totalOutcomePredictions;
    }

    public int getTotalScorePredictions() {
        return totalScorePredictions;
    }

    public void setTotalScorePredictions(int totalScorePredictions) {
        this.totalScorePredictions = totalScorePredictions;
    }

    public int getTotalNextScorerPredictions() {
        return totalNextScorerPredictions;
    }

    public void setTotalNextScorerPredictions(int totalNextScorerPredictions) {
        this.totalNextScorerPredictions = totalNextScorerPredictions;
    }

    public double getPercentage() {
        return percentage;
    }

    public void setPercentage(double percentage) {
        this.percentage = percentage;
    }

    @Override
    public Member getContact() {
        return contact;
    }

    @Override
    public void setContact(Member contact) {
        this.contact = contact;
    }

    /**
     * With a contact whose id is 42 this returns 42, whatever id the entity holds; without a
     * contact it falls back to the entity's own id.
     */
    @Override
    public Long getId() {
        if (contact != null)
            return contact.getId();
        else
            return super.getId();
    }

    @Override
    public void setJson(JSONObject json) {

    }
}
