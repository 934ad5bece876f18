package cy.axiasoft.android.football.pandahaus;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.b.a;

public class TicketReservationsActivity_ViewBinding implements Unbinder {
    private TicketReservationsActivity target;

    public TicketReservationsActivity_ViewBinding(TicketReservationsActivity ticketReservationsActivity, View view) {
        this.target = ticketReservationsActivity;
        ticketReservationsActivity.swipeRefreshLayout = a.d(view, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        ticketReservationsActivity.list_view = a.d(view, R.id.list_view, "field 'list_view'", RecyclerView.class);
    }
}
