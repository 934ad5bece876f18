/*
 * A link holder for RecyclerPostLinksRoundWhiteAdapter. Its constructor passes a null parent and
 * layout 0 to MediaHolder, and each of its three overrides throws AbstractMethodError, so any
 * prepare, bind or click call on it ends in that error.
 */
package cy.axiasoft.android.football.pandahaus.adapter.recycler;

import android.view.View;

import cy.axiasoft.android.football.pandahaus.holder.MediaHolder;
import cy.axiasoft.android.football.pandahaus.model.items.Post;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Room;

public class RecyclerPostLinksRoundWhiteAdapter$ViewHolderLink extends MediaHolder<Post> {

        protected RecyclerPostLinksRoundWhiteAdapter$ViewHolderLink() {
                super(null, 0);
        }

        @Override
        protected void prepareBinding() {
                throw new AbstractMethodError();
        }

        @Override
        protected void onBind(Post item, int position, Contact contact, Room room) {
                throw new AbstractMethodError();
        }

        @Override
        protected void onItemClick(View view, Post item) {
                throw new AbstractMethodError();
        }
}
