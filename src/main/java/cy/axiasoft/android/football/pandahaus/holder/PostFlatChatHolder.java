/*
 * A MediaHolder of Post whose prepareBinding, onBind and onItemClick each throw
 * AbstractMethodError; the protected constructor passes null and 0 to MediaHolder, so an instance
 * can exist but fails as soon as it is used.
 */
package cy.axiasoft.android.football.pandahaus.holder;

import android.view.View;

import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Room;

public class PostFlatChatHolder extends MediaHolder<Post> {

    protected void prepareBinding() {
        throw new AbstractMethodError();
    }

    protected void onBind(Post event, int position, Contact user, Room room) {
        throw new AbstractMethodError();
    }

    protected void onItemClick(View view, Post event) {
        throw new AbstractMethodError();
    }

    protected PostFlatChatHolder() {
        super(null, 0);
    }

}
