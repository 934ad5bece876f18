/*
 * Converts an amount between a base and a counter StellarAsset using one rate kept as text. It
 * multiplies when the source is the base asset and divides when the source is the counter asset.
 */
package cy.axiasoft.android.r360.core.stellar;

import cy.axiasoft.android.r360.core.model.Entity;

public class AssetConversion extends Entity {

    private StellarAsset baseAsset;
    private StellarAsset counterAsset;
    private String rate;

    /**
     * With base XLM, counter USD and rate "0.1", convert("XLM","USD","50") gives 5.0 and
     * convert("USD","XLM","5") gives 50.0. Codes compare case-insensitively, the base is checked
     * before the counter, and a code matching neither returns the amount unchanged.
     */
    public double convert(String fromAssetCode, String toAssetCode, String amount) {
        // The rate is parsed before the same-code check, so a null or non-numeric rate throws even
        // when no conversion is needed.
        double rate = Double.valueOf(this.rate);

        if (fromAssetCode.equalsIgnoreCase(toAssetCode))
            return Double.valueOf(amount);

        double nAmount = Double.valueOf(amount);
        if (fromAssetCode.equalsIgnoreCase(baseAsset.getCode())) {
            return nAmount * rate;
        } else if (fromAssetCode.equalsIgnoreCase(counterAsset.getCode())) {
            return nAmount / rate;
        }

        return nAmount;
    }

    public StellarAsset getBaseAsset() {
        return baseAsset;
    }

    public StellarAsset getCounterAsset() {
        return counterAsset;
    }

    public void setBaseAsset(StellarAsset baseAsset) {
        this.baseAsset = baseAsset;
    }

    public void setCounterAsset(StellarAsset counterAsset) {
        this.counterAsset = counterAsset;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }
}
