/*
 * Holds a named statistic's count, size and limit; each field is set through a setter and none is
 * read back here.
 */
package cy.axiasoft.android.r360.core.model;

public class Stats extends Entity {
    private String name;
    private int count;
    private int size;
    private int limit;
    private static final long serialVersionUID = 1L;

    public void setSize(int size) {
        this.size = size;
    }


    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setName(String name) {
        this.name = name;
    }
}
