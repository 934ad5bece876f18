/*
 * ButterKnife view binder for TicketReservationsActivity. The constructor looks up the swipe
 * layout and the list by id under a root view, checking each type, and unbind sets both activity
 * fields back to null.
 */
package cy.axiasoft.android.football.pandahaus;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class TicketReservationsActivity_ViewBinding implements Unbinder {
    private TicketReservationsActivity target;

    public TicketReservationsActivity_ViewBinding(TicketReservationsActivity ticketReservationsActivity, View view) {
        this.target = ticketReservationsActivity;
        ticketReservationsActivity.swipeRefreshLayout = Utils.findRequiredViewAsType(view, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        ticketReservationsActivity.list_view = Utils.findRequiredViewAsType(view, R.id.list_view, "field 'list_view'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        TicketReservationsActivity target = this.target;
        // A repeated unbind throws, because target was set to null by the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.swipeRefreshLayout = null;
        target.list_view = null;
    }
}
