/*
 * A Post that always starts collapsed and holds a running count, which increaseCount raises and
 * decreaseCount lowers, stopping at zero.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.r360.core.model.Entity;

public class CountItem extends Post {

    int count;
    
    public CountItem(Entity source, Long id) {
        setSource(source);
        setId(id);
        setCollapsed(true);
    }
    
    public void increaseCount(int value) {
        this.count += value;
    }

    public int getCount() {
        return count;
    }

    public boolean hasCount() {
        return (count > 0);
    }

    public void decreaseCount(int value) {
        this.count -= value;
        // Clamping stops a decrease from going below zero, so a count of 2 minus 5 gives 0, not
        // -3.
        if (count < 0)
            this.count = 0;
    }

    public CountItem(Long id) {
        setId(id);
        setCollapsed(true);
    }

    public CountItem() {
        setCollapsed(true);
    }
}
