package cy.axiasoft.android.football.pandahaus.model;

import cy.axiasoft.android.r360.core.model.Post2;

/**
 * A change to one post of a group's feed. The screen showing that group applies the change to the
 * model first and then rebinds the post's row.
 */
public class PostEvent {

    private final Long groupId;
    private final Post2 post;
    private final Runnable change;

    /**
     * groupId is the id of the group (room) the post belongs to; change, when not null, alters the
     * post and runs once per apply().
     */
    public PostEvent(Long groupId, Post2 post, Runnable change) {
        this.groupId = groupId;
        this.post = post;
        this.change = change;
    }

    /** False for a null id on either side. */
    public boolean isForGroup(Long id) {
        return groupId != null && groupId.equals(id);
    }

    public void apply() {
        if (change != null) {
            change.run();
        }
    }

    public Post2 getPost() {
        return post;
    }
}
