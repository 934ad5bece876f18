/*
 * Declares a MediaHolder of Post whose prepareBinding, onBind and onItemClick each throw
 * AbstractMethodError. Its protected constructor takes no arguments and passes null and 0 to the
 * MediaHolder constructor instead of a parent view and a layout id.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.view.View;

import cy.axiasoft.android.football.pandahaus.holder.MediaHolder;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Room;

public class DashTeamsListAdapterSmall$ViewHolderTeam extends MediaHolder<Post> {

    protected void prepareBinding() {
        throw new AbstractMethodError();
    }

    protected void onBind(Post item, int position, Contact user, Room room) {
        throw new AbstractMethodError();
    }

    protected void onItemClick(View view, Post obj) {
        throw new AbstractMethodError();
    }

    protected DashTeamsListAdapterSmall$ViewHolderTeam() {
        super(null, 0);
    }
}
