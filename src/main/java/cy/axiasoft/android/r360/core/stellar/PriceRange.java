/*
 * A low/high price pair kept as text, plus precision and scale settings that no method here reads.
 * The spread is parsed from the strings as float on every call.
 */
package cy.axiasoft.android.r360.core.stellar;

import cy.axiasoft.android.r360.core.model.Entity;

public class PriceRange extends Entity {

    private String low;
    private String high;
    private int precision;
    private int scale;

    public String getLow() {
        return low;
    }

    /**
     * "1.25" and "1.00" give "0.25". A null bound throws NullPointerException and a non-numeric
     * bound throws NumberFormatException.
     */
    public String getSpread() {
        return String.valueOf(Float.valueOf(high) - Float.valueOf(low));
    }

    public String getHigh() {
        return high;
    }

    /**
     * The comparison is strict, so a spread equal to value returns false.
     */
    public boolean isSpreadAbove(float value) {
        return (Float.valueOf(high) - Float.valueOf(low)) > value;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public void setLow(String low) {
        this.low = low;
    }

    public void setHigh(String high) {
        this.high = high;
    }

    public void setPrecision(int precision) {
        this.precision = precision;
    }
}
