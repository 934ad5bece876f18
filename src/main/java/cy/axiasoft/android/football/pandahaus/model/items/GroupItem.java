/*
 * Post that groups child posts, keeping them in the order added and skipping null children.
 */
package cy.axiasoft.android.football.pandahaus.model.items;

import cy.axiasoft.android.r360.core.model.Entity;

import java.util.ArrayList;
import java.util.List;

public class GroupItem extends Post {

    List<Post> children;

    public GroupItem(Entity x) {
        super(x);
    }

    public void addChild(Post x) {

        if (x == null)
            return;

        // Created on the first non-null add, so getChildren returns null until then.
        if (children == null)
            children = new ArrayList<>();

        children.add(x);
    }

    public List<Post> getChildren() {
        return children;
    }
}
