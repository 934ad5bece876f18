/*
 * A MediaHolder over Object that inflates R.layout.empty_view_holder and leaves all three subclass
 * hooks empty. Binding it still stores the item and asks the base class for a media source.
 */
package cy.axiasoft.android.football.pandahaus.holder;

import android.view.View;
import android.view.ViewGroup;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Room;

public class EmptyHolder extends MediaHolder {
    public EmptyHolder(ViewGroup parent) {
        super(parent, R.layout.empty_view_holder);
    }
    @Override
    protected void prepareBinding() {

    }

    @Override
    protected void onBind(Object postItem, int position, Contact contact, Room room) {

    }

    @Override
    protected void onItemClick(View v, Object item) {

    }
}
