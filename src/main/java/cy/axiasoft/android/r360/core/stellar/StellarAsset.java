/*
 * An asset definition with a code, type, issuer, initial fund amount and a points-per-asset ratio.
 * The ratio converts between asset amounts and whole points. Equality and hashing use every field
 * except issuer.
 */
package cy.axiasoft.android.r360.core.stellar;

import cy.axiasoft.android.r360.core.model.Entity;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class StellarAsset extends Entity {

    private String code;
    private String type;
    private String issuer;
    private String initialFundAmount;
    private String pointsPerAsset;
    private boolean pubEnv;
    private boolean isPrimaryAsset;

    /**
     * Multiplies and rounds to the nearest whole point: "1.5" with pointsPerAsset "100" gives 150.
     * Both strings must parse as doubles, or the call throws.
     */
    public Long toPoints(String amount) {
        return Math.round(Double.valueOf(amount) * Double.valueOf(pointsPerAsset));
    }

    /**
     * Divides points by pointsPerAsset and keeps at most 7 decimals, using DecimalFormat's default
     * HALF_EVEN rounding. For example, "1" over "3" gives 0.3333333 and "150" over "100" gives
     * 1.5.
     */
    public double toAssetAmount(String points) {

        // Forcing '.' as the separator lets Double.valueOf parse the formatted text under any
        // default locale. The pattern has no grouping, so no thousands separators appear either.
        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
        otherSymbols.setDecimalSeparator('.');
        otherSymbols.setMonetaryDecimalSeparator('.');

        DecimalFormat df = new DecimalFormat("0.#######");
        df.setDecimalFormatSymbols(otherSymbols);

        return Double.valueOf(df.format(Double.valueOf(Double.valueOf(points) / Double.valueOf(pointsPerAsset))));

    }

    @Override
    public boolean equals(Object o) {

        if (this == o) return true;
        if (!(o instanceof StellarAsset)) return false;

        StellarAsset that = (StellarAsset) o;

        if (pubEnv != that.pubEnv) return false;
        if (isPrimaryAsset != that.isPrimaryAsset) return false;
        // A null code on this side returns false even when the other code is also null. So an
        // asset missing its code, type, fund amount or ratio equals only itself, through the
        // reference check.
        if (code == null || !code.equals(that.code)) return false;
        if (type == null || !type.equals(that.type)) return false;
        if (initialFundAmount == null || !initialFundAmount.equals(that.initialFundAmount)) return false;
        return pointsPerAsset != null && pointsPerAsset.equals(that.pointsPerAsset);
    }

    public String getCode() {
        return code;
    }

    public String getInitialFundAmount() {
        return initialFundAmount;
    }

    @Override
    public int hashCode() {
        // Joins the same fields that equals compares into one string. Nulls become "null", so this
        // never throws and stays consistent with equals.
        return (code + type + initialFundAmount + pointsPerAsset + pubEnv + isPrimaryAsset).hashCode();
    }

    public boolean isPrimaryAsset() {
        return isPrimaryAsset;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setInitialFundAmount(String initialFundAmount) {
        this.initialFundAmount = initialFundAmount;
    }

    public void setPointsPerAsset(String pointsPerAsset) {
        this.pointsPerAsset = pointsPerAsset;
    }

    public void setPrimaryAsset(boolean primaryAsset) {
        isPrimaryAsset = primaryAsset;
    }

    public void setPubEnv(boolean pubEnv) {
        this.pubEnv = pubEnv;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "StellarAssetDb{" +
                "code='" + code + '\'' +
                ", type='" + type + '\'' +
                ", issuer='" + issuer + '\'' +
                ", initialFundAmount='" + initialFundAmount + '\'' +
                ", pointsPerAsset='" + pointsPerAsset + '\'' +
                ", pubEnv=" + pubEnv +
                ", isPrimaryAsset=" + isPrimaryAsset +
                '}';
    }
}
