/*
 * A fee rule built on a float multiplier that scales amounts and percent strings with BigDecimal
 * rounding. It also holds an asset, a description and a fixed flag, which these methods do not
 * read. Inputs accept a comma as the decimal separator.
 */
package cy.axiasoft.android.r360.core.stellar;

import cy.axiasoft.android.r360.core.model.Entity;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class PercentFee extends Entity {

    private StellarAsset asset;
    private String description;
    private float multiplier;
    private boolean fixed = false;

    /**
     * Returns percent divided by multiplier, rounded to 7 places: "5" with multiplier 2 gives 500
     * / 2 = 250, then 2.5. A zero multiplier yields an infinite double, which BigDecimal.valueOf
     * rejects with NumberFormatException.
     */
    public double toFraction(String percent) {
        if (percent == null) return 0d;

        BigDecimal multiplied = BigDecimal.valueOf((Double.valueOf(percent.replace(",", ".")) * (double) 100) / multiplier)
                .setScale(7, RoundingMode.HALF_UP);

        BigDecimal result = multiplied.divide(BigDecimal.valueOf(100), 7, RoundingMode.HALF_UP).setScale(7, RoundingMode.HALF_UP);

        return result.doubleValue();
    }

    /**
     * Returns amount times multiplier, rounded at four decimals because the product is scaled by
     * 100 before the 2-place rounding. For example, "10" with 0.05 gives 50.00, then 0.5, and the
     * float error in 0.05 is rounded away.
     */
    public double applyPercent(String amount) {
        if (amount == null) return 0d;

        BigDecimal product = BigDecimal.valueOf((Double.valueOf(amount.replace(",", ".")) * 100d) * multiplier)
                .setScale(2, RoundingMode.HALF_UP);

        BigDecimal result = product.divide(BigDecimal.valueOf(100), 7, RoundingMode.HALF_UP);

        return result.doubleValue();
    }

    /**
     * Rescales amount by measure's multiplier over this one, rounded to 2 places: "10" with
     * measure 0.5 and this 0.25 gives 500.00 / 25 = 20.00. A zero multiplier here makes the divide
     * throw ArithmeticException.
     */
    public double applyPercentOf(PercentFee measure, String amount) {
        if (amount == null) return 0d;

        BigDecimal product = BigDecimal.valueOf((Double.valueOf(amount.replace(",", ".")) * (double)100) * measure.getMultiplier())
                .setScale(2, RoundingMode.HALF_UP);

        BigDecimal result = product.divide(BigDecimal.valueOf(multiplier * 100F), 2, RoundingMode.HALF_UP).setScale(2, RoundingMode.HALF_UP);

        return result.doubleValue();
    }

    public StellarAsset getAsset() {
        return asset;
    }

    public String getDescription() {
        return description;
    }

    public float getMultiplier() {
        return multiplier;
    }

    public boolean isFixed() {
        return fixed;
    }

    public void setAsset(StellarAsset asset) {
        this.asset = asset;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFixed(boolean fixed) {
        this.fixed = fixed;
    }

    public void setMultiplier(float multiplier) {
        this.multiplier = multiplier;
    }
}
