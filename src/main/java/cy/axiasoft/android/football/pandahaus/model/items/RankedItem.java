/*
 * Post carrying a key and an integer rank, both fixed at construction; no PostType is set.
 */
package cy.axiasoft.android.football.pandahaus.model.items;

public class RankedItem extends Post {

    private String key;
    private int rank;

    public RankedItem(String key, int rank) {
        super();
        this.key = key;
        this.rank = rank;
    }

    public String getKey() {
        return key;
    }

    public int getRank() {
        return rank;
    }
}
