/*
 * One counted value: a count filed under a key within a Dimension. ActionStats, for example, reads
 * the keys "CLICK" and "VIEW" to fill its totals. The count is 0 until set.
 */
package cy.axiasoft.android.r360.core.model;

public class Metric extends Entity {

    public enum Dimension { action, target, type, team, league, country, anonymous, client, os, browser}

    private Dimension dimension;
    private String key;
    private int count;

    public Dimension getDimension() {
        return dimension;
    }

    public String getKey() {
        return key;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public void setDimension(Dimension dimension) {
        this.dimension = dimension;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
