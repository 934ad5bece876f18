/*
 * Connects MerchantTicketReservationsActivity's swipeRefreshLayout and list_view fields to their
 * views in a given view tree, and clears both again on unbind.
 */
package cy.axiasoft.android.football.pandahaus;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MerchantTicketReservationsActivity_ViewBinding implements Unbinder {
    private MerchantTicketReservationsActivity target;

    public MerchantTicketReservationsActivity_ViewBinding(MerchantTicketReservationsActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing or the view has another type,
        // naming the field in the message.
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.list_view = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'list_view'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        MerchantTicketReservationsActivity target = this.target;
        // A second unbind throws, since target was cleared by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.swipeRefreshLayout = null;
        target.list_view = null;
    }
}
