/*
 * Binds the list and the swipe-refresh layout of BtbTicketReservationsActivity from a source view
 * tree and clears both on unbind.
 */
package cy.axiasoft.android.football.pandahaus;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class BtbTicketReservationsActivity_ViewBinding implements Unbinder {

    private BtbTicketReservationsActivity target;

    public BtbTicketReservationsActivity_ViewBinding(BtbTicketReservationsActivity target, View source){
        this.target = target;

        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.list_view = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'list_view'", RecyclerView.class);

    }

    /**
     * Can run only once; the cleared target makes a repeat call throw IllegalStateException.
     */
    @Override
    public void unbind(){
        BtbTicketReservationsActivity target = this.target;
        if(target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.swipeRefreshLayout = null;
        target.list_view = null;

    }
}
