/*
 * Lists the user's ticket reservations in a RecyclerView with pull-to-refresh. A Post called
 * reservations, taken from saved state or the launching intent, goes to TicketReservationsAdapter
 * through setFilter("all", ...) each time refresh runs. refresh runs at creation, on a swipe, on
 * any result for request 54, on a broadcast carrying a transactionId, and when the network comes
 * back while the adapter is in its warn state. On back, the Post is written into the launching
 * intent and returned with RESULT_OK.
 */
package cy.axiasoft.android.football.pandahaus;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cy.axiasoft.android.football.pandahaus.adapter.recycler.SpacingItemDecoration2;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.TicketReservationsAdapter;
import cy.axiasoft.android.football.pandahaus.listeners.RecyclerHost;
import cy.axiasoft.android.football.pandahaus.view.FastScrollLinearLayoutManager;
import cy.axiasoft.android.r360.core.graphics.Logger;
import cy.axiasoft.android.r360.core.model.Post;

/**
 * The RecyclerHost methods hand out list_view and layoutManager, and the adapter is constructed
 * with this activity as its host.
 */
public class TicketReservationsActivity extends OutsideActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, RecyclerHost {
    public static final String TAG = TicketReservationsActivity.class.getSimpleName();
    private TicketReservationsAdapter adapter;
    private FastScrollLinearLayoutManager layoutManager;
    @BindView(R.id.list_view)
    RecyclerView list_view;
    private boolean receiverRegistered = false;
    /**
     * May stay null when neither the bundle nor the intent holds a Post; it is saved under the
     * Post simple class name and handed back to the caller on back.
     */
    Post reservations;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Unlike the QR screen, a transactionId broadcast refreshes the list instead of closing it;
     * exceptions thrown by refresh are swallowed.
     */
    public final BroadcastReceiver transactionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TicketReservationsActivity.this.getActivity() == null) {
                return;
            }
            boolean hasTransaction = true;
            if (intent.getExtras() == null || !intent.getExtras().containsKey("transactionId")) {
                hasTransaction = false;
            }
            if (hasTransaction && TicketReservationsActivity.this.getActivity() != null) {
                try {
                    TicketReservationsActivity.this.refresh();
                } catch (Exception ignored) {
                }
            }
        }
    };

    /**
     * Replaces the RESULT_CANCELED set in setupViews with RESULT_OK. With no launching intent, the
     * result carries no data.
     */
    private void finishWithReservations() {
        if (getIntent() != null) {
            getIntent().putExtra(Post.class.getSimpleName(), this.reservations);
        }
        setResult(RESULT_OK, getIntent());
        finish();
    }

    /**
     * Switches the toolbar from search mode to title mode; the title text itself arrives 500 ms
     * later through setupToolbarTitle, and invalidateOptionsMenu makes the menu be rebuilt.
     */
    private void showTitleToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.appbar_toolbar);
        if (toolbar != null) {
            toolbar.findViewById(R.id.toolbar_search_wrapper).setVisibility(View.GONE);
            toolbar.findViewById(R.id.toolbar_title_wrapper).setVisibility(View.VISIBLE);
            setupToolbarTitle();
            invalidateOptionsMenu();
        }
    }

    @Override
    public String getScreenName() {
        return TAG;
    }

    @Override
    public RecyclerView getRecyclerView() {
        return this.list_view;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return this.layoutManager;
    }

    @Override
    protected int getToolbarColor() {
        return -1000;
    }

    /**
     * Request 54 triggers a refresh whatever the result code; every other request goes to the
     * superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != 54) {
            super.onActivityResult(requestCode, resultCode, intent);
        } else {
            refresh();
        }
    }

    @Override
    public void onBackPressed() {
        finishWithReservations();
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * refresh runs last because it needs list_view and the adapter; if either is not ready,
     * refresh skips the work or logs the failure instead of crashing.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        updateNetworkState(false);
        setToolbarBackButton(R.drawable.ic_v_arrow_thin, R.string.back_cap, true);
        showTitleToolbar();
        refresh();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Posted to the handler so the color is applied after the current menu creation has
        // finished.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                TicketReservationsActivity.this.applyToolbarColor(-8937805);
            }
        });
        tintToolbarMenu(Color.WHITE);
        return true;
    }

    @Override
    public void onDestroy() {
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(this.transactionReceiver);
        } catch (Exception ignored) {
        } finally {
            this.receiverRegistered = false;
        }
        super.onDestroy();
    }

    /**
     * Reloads only on a change to connected, when status and changed are both true, and only when
     * the adapter reports its warn state.
     */
    @Override
    protected void onNetworkStateChanged(boolean status, boolean changed) {
        if (status && changed) {
            TicketReservationsAdapter ticketReservationsAdapter = this.adapter;
            if (ticketReservationsAdapter != null && ticketReservationsAdapter.isWarnState()) {
                refresh();
            }
        }
    }

    /**
     * Sets the swipe indicator after the given delay instead of at once. For example, onRefresh
     * passes false and 100, so the indicator stops 100 ms later while refresh itself runs right
     * away.
     */
    @Override
    public void onPageChanged(final boolean refreshing, int delay) {
        if (this.swipeRefreshLayout != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    TicketReservationsActivity.this.swipeRefreshLayout.setRefreshing(refreshing);
                }
            }, delay);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        return true;
    }

    @Override
    public void onRefresh() {
        onPageChanged(false, 100);
        refresh();
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        if (bundle != null) {
            this.reservations = (Post) bundle.getSerializable(Post.class.getSimpleName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateNetworkState(true);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        bundle.putSerializable(Post.class.getSimpleName(), this.reservations);
        super.onSaveInstanceState(bundle);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!this.receiverRegistered) {
            IntentFilter intentFilter = new IntentFilter("cy.axiasoft.android.football.pandahaus.service.BARCODE_PAYMENT_RECEIVER");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            LocalBroadcastManager.getInstance(this).registerReceiver(this.transactionReceiver, intentFilter);
            this.receiverRegistered = true;
        }
    }

    @Override
    protected void onTitleClicked() {
    }

    /**
     * Posted 500 ms later on the main looper, so the title and logo are set after the toolbar
     * switch in showTitleToolbar.
     */
    public void setupToolbarTitle() {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                String title = TicketReservationsActivity.this.getResources().getString(R.string.tickets);
                TicketReservationsActivity.this.setToolbarTitleAndLogo(title, R.drawable.ic_v_receipt_white);
                TicketReservationsActivity.this.hideToolbarSubWrapper();
            }
        }, 500);
    }

    /**
     * Re-applies the "all" filter to the current reservations object. It does nothing before
     * list_view is bound, and it logs any exception as a warning instead of throwing.
     */
    @Override
    public void refresh() {
        if (this.list_view != null && getActivity() != null) {
            try {
                this.adapter.setFilter("all", this.reservations);
            } catch (Exception e) {
                Logger.logWarning(TAG, "error", e);
            }
        }
    }

    /**
     * The bundle wins over the intent when choosing reservations. setResult(RESULT_CANCELED) is a
     * default that only finishWithReservations replaces, so other ways of leaving report a cancel.
     */
    @Override
    protected void setupViews(Bundle bundle) {
        super.setupViews(bundle);
        setContentView(R.layout.activity_ticket_reservations);
        ButterKnife.bind(this);
        if (bundle != null) {
            this.reservations = (Post) bundle.getSerializable(Post.class.getSimpleName());
        } else if (!(getIntent() == null || getIntent().getExtras() == null)) {
            this.reservations = (Post) getIntent().getExtras().getSerializable(Post.class.getSimpleName());
        }
        setResult(RESULT_CANCELED, getIntent());
        this.swipeRefreshLayout.setColorSchemeResources(R.color.default_green_color);
        this.swipeRefreshLayout.setOnRefreshListener(this);
        FastScrollLinearLayoutManager fastScrollLinearLayoutManager = new FastScrollLinearLayoutManager(getActivity());
        this.layoutManager = fastScrollLinearLayoutManager;
        // The multiplier 12 is passed to FastScrollLinearLayoutManager, and the layout manager is
        // linked to list_view before the list is given the manager and the zero-spacing
        // decoration.
        fastScrollLinearLayoutManager.setScrollMultiplier(12);
        this.layoutManager.setRecyclerView(this.list_view);
        this.list_view.addItemDecoration(new SpacingItemDecoration2(0, 0, 0, 0));
        this.list_view.setLayoutManager(this.layoutManager);
        TicketReservationsAdapter ticketReservationsAdapter = new TicketReservationsAdapter(getActivity(), this);
        this.adapter = ticketReservationsAdapter;
        this.list_view.setAdapter(ticketReservationsAdapter);
    }
}
