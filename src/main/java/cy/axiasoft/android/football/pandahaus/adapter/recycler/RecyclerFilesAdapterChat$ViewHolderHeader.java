/*
 * A MediaHolder specialised to Post items. It declares the three hooks the base holder relies on:
 * binding an item along with its position, contact and room; handling a click on an item view; and
 * preparing view bindings.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;

import cy.axiasoft.android.football.pandahaus.holder.MediaHolder;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Room;

public class RecyclerFilesAdapterChat$ViewHolderHeader extends MediaHolder<Post> {
    protected RecyclerFilesAdapterChat$ViewHolderHeader() {
        super(null, 0);
    }

    protected void onBind(Post item, int position, Contact contact, Room room) {
        throw new AbstractMethodError();
    }

    protected void onItemClick(View view, Post obj) {
        throw new AbstractMethodError();
    }

    protected void prepareBinding() {
        throw new AbstractMethodError();
    }
}
