/*
 * Holder type for text pair items built on MediaHolder: each of prepareBinding, onBind and
 * onItemClick throws AbstractMethodError when called, and the protected constructor hands
 * MediaHolder a null parent and layout id 0.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.view.View;

import cy.axiasoft.android.football.pandahaus.holder.MediaHolder;
import cy.axiasoft.android.football.pandahaus.model.items.TextPairItem;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Room;

public class SquarePropertiesAdapter$ViewHolderTeam
        extends MediaHolder<TextPairItem> {

    @Override
    protected void prepareBinding() {
        throw new AbstractMethodError();
    }

    @Override
    protected void onBind(
            TextPairItem item,
            int row,
            Contact prefs,
            Room activeRoom) {
        throw new AbstractMethodError();
    }

    @Override
    protected void onItemClick(
            View view,
            TextPairItem data) {
        throw new AbstractMethodError();
    }

    protected SquarePropertiesAdapter$ViewHolderTeam() {
        super(null, 0);
    }

}
