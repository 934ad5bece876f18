/*
 * Declares a Post holder whose binding hook, bind callback and click callback each throw
 * AbstractMethodError when invoked. Its only constructor is protected and passes a null parent and
 * a layout id of zero to MediaHolder.
 */
package cy.axiasoft.android.football.pandahaus.holder;

import android.view.View;

import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Room;

public class MatchWithRecentReplyChatHolder extends MediaHolder<Post> {

    @Override
    protected void prepareBinding() {
        throw new AbstractMethodError();
    }

    @Override
    protected void onBind(Post item, int pos, Contact user, Room room) {
        throw new AbstractMethodError();
    }

    @Override
    protected void onItemClick(View v, Post item) {
        throw new AbstractMethodError();
    }

    protected MatchWithRecentReplyChatHolder() {
        super(null, 0);
    }
}
