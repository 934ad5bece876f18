/*
 * A switchable rate with a scale, starting disabled with rate 0 and scale 100. No method here
 * combines rate and scale, and the setters accept any value.
 */
package cy.axiasoft.android.r360.core.stellar;

import cy.axiasoft.android.r360.core.model.Entity;

public class RateSettings extends Entity {

    private boolean enabled = false;
    private int scale = 100;
    private double rate = 0d;

    public double getRate() {
        return rate;
    }

    public int getScale() {
        return scale;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }
}
