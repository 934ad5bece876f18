/*
 * Lists a merchant's pending ticket reservations in a pull-to-refresh RecyclerView under a fixed
 * "Pending Tickets" toolbar title. setupViews binds the views, reads the Post and builds the
 * layout manager and adapter. refresh then passes that Post to the adapter. It is reached from
 * onCreate, a swipe, request code 54 coming back, and the first network connection while the
 * adapter is in its warn state. The result stays RESULT_CANCELED unless back is pressed, which
 * finishes with RESULT_OK and the launching intent.
 */
package cy.axiasoft.android.football.pandahaus;

import android.app.Activity;
import android.content.Intent;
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

import cy.axiasoft.android.football.pandahaus.adapter.recycler.MerchantPendingTicketReservationsAdapter;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.SpacingItemDecoration2;
import cy.axiasoft.android.football.pandahaus.listeners.RecyclerHost;
import cy.axiasoft.android.football.pandahaus.view.FastScrollLinearLayoutManager;
import cy.axiasoft.android.r360.core.graphics.Logger;
import cy.axiasoft.android.r360.core.model.Post;

public class MerchantTicketReservationsActivity extends OutsideActivity implements View.OnClickListener , SwipeRefreshLayout.OnRefreshListener, RecyclerHost {

    /**
     * Serves both as the log tag in refresh and as the screen name.
     */
    public static final String TAG = MerchantTicketReservationsActivity.class.getSimpleName();

    @BindView(R.id.list_view)
    RecyclerView list_view;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Read from the saved state first (under Post's simple class name), then from the launching
     * intent's "Merchant" extra, the one the profile's offer card sends. It stays null when neither holds it.
     */
    Post ticketReservation;

    /**
     * Created once in setupViews and fed only through setMerchant in refresh; its warn state
     * decides whether a first connection reloads.
     */
    private MerchantPendingTicketReservationsAdapter adapter;
    /**
     * Kept in a field so getLayoutManager hands RecyclerHost callers the same instance the list
     * uses.
     */
    private FastScrollLinearLayoutManager layoutManager;

    /**
     * Sends the launching intent back as result data with RESULT_OK, replacing the RESULT_CANCELED
     * set in setupViews.
     */
    private void finishWithResult () {
        setResult(Activity.RESULT_OK, getIntent());
        finish();
    }

    /**
     * Switches the toolbar from search mode to title mode; a layout without appbar_toolbar is left
     * untouched. invalidateOptionsMenu makes Android rebuild the menu, so onCreateOptionsMenu runs
     * again and reapplies its tint and color.
     */
    private void showTitleToolbar() {
        Toolbar toolbar = findViewById(R.id.appbar_toolbar);
        if ( toolbar == null ) {
            return;
        }
        toolbar.findViewById(R.id.toolbar_search_wrapper).setVisibility(View.GONE);
        toolbar.findViewById(R.id.toolbar_title_wrapper).setVisibility(View.VISIBLE);
        showPendingTitle();
        invalidateOptionsMenu();
    }

    /**
     * After 100 ms the spinner is turned off, while the adapter gets the Post again at once, so
     * the spinner's end does not wait for the data.
     */
    @Override
    public void onRefresh() {
        onPageChanged(false, 100);
        refresh();
    }

    /**
     * Public API
     */
    @Override
    public void refresh() {
        // Returns quietly before the views are bound or once the host activity is gone. Any
        // exception from the adapter is logged under TAG and never reaches the caller.
        if ( list_view == null || getActivity() == null ) return;
        try {
            adapter.setMerchant(ticketReservation);
        }
        catch (Exception e) {
            Logger.logWarning(TAG, "error", e);
        }
    }

    @Override
    public String getScreenName() {
        return TAG;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return layoutManager;
    }

    // Setup Views
    @Override
    protected void setupViews(Bundle savedInstanceState) {
        super.setupViews(savedInstanceState);
        // Content must be set and bound before any field below is touched; binding fills list_view
        // and swipeRefreshLayout.
        setContentView(R.layout.activity_ticket_reservations);
        ButterKnife.bind(this);
        // Saved state wins over the intent, so a recreated screen keeps the Post it already had.
        if ( savedInstanceState != null ) {
            ticketReservation = (Post) savedInstanceState.getSerializable(Post.class.getSimpleName());
        } else if ( getIntent() != null && getIntent().getExtras() != null ) {
            ticketReservation = (Post) getIntent().getExtras().getSerializable("Merchant");
        }

        // Stays the result for every exit except back, which overwrites it in finishWithResult.
        setResult(Activity.RESULT_CANCELED, getIntent());
        swipeRefreshLayout.setColorSchemeResources(R.color.default_green_color);
        swipeRefreshLayout.setOnRefreshListener(this);

        layoutManager = new FastScrollLinearLayoutManager(getActivity());
        layoutManager.setScrollMultiplier(12);

        layoutManager.setRecyclerView(list_view);
        SpacingItemDecoration2 decoration2 = new SpacingItemDecoration2(0, 0, 0, 0);
        list_view.addItemDecoration(decoration2);
        list_view.setLayoutManager(layoutManager);

        adapter = new MerchantPendingTicketReservationsAdapter(getActivity(), this);
        list_view.setAdapter(adapter);
    }

    @Override
    protected void onNetworkStateChanged(boolean isConnected, boolean first) {
        // Only the first connection event counts, and only a list left in its warn state is
        // reloaded; later reconnects do nothing here.
        if ( isConnected == true && first == true ) {
            if (adapter != null && adapter.isWarnState()) refresh();
        }
    }

    @Override
    public void onPageChanged(final boolean refreshing, int delay) {
        if ( swipeRefreshLayout != null ) {
            Handler handler = new Handler();
            handler.postDelayed( new Runnable() {
                @Override
                public void run() {
                    swipeRefreshLayout.setRefreshing(refreshing);
                }
            }, delay);
        }
    }

    @Override
    public RecyclerView getRecyclerView() {
        return list_view;
    }

    @Override
    protected int getToolbarColor() {
        return -1000;
    }

    /**
     * Activity Basic Methods
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request code 54 reloads whatever the result code; every other request goes to the
        // superclass.
        switch (requestCode) {
            case 54: {
                refresh();
                break;
            }
            default: {
                super.onActivityResult(requestCode, resultCode, intent);
            }
        }
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marked inactive here and active again in onResume.
        setScreenActive(false);
        setToolbarBackButton(R.drawable.ic_v_arrow_thin, R.string.back_cap, true);
        showTitleToolbar();
        // refresh returns without effect if the views are still unbound at this point.
        refresh();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The color is applied in a posted runnable, so it runs after this method returns, once
        // the menu has been tinted white.
        super.onCreateOptionsMenu(menu);

        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                MerchantTicketReservationsActivity.this.applyToolbarColor(-8937805);
            }
        });

        tintToolbarMenu(Color.WHITE);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returning true keeps the menu shown.
        super.onPrepareOptionsMenu(menu);
        return true;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reads the key onSaveInstanceState writes; when it is absent getSerializable gives null
        // and the field becomes null.
        if ( savedInstanceState != null ) {
            ticketReservation = (Post) savedInstanceState.getSerializable(Post.class.getSimpleName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setScreenActive(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The Post is saved only when present, so a screen opened without one comes back with
        // null.
        if ( ticketReservation != null ) {
            outState.putSerializable(Post.class.getSimpleName(), ticketReservation);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    public void showPendingTitle() {
        // Posts to the main looper with a 500 ms delay, so a caller on any thread still reaches
        // the UI thread. The runnable sets the literal "Pending Tickets" title with the receipt
        // icon, then refreshToolbar redraws the toolbar.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String title = MerchantTicketReservationsActivity.this.getResources().getString(R.string.tickets);
                MerchantTicketReservationsActivity.this.setToolbarTitleAndLogo("Pending Tickets", R.drawable.ic_v_receipt_white);
                refreshToolbar();
            }
        }, 500);
    }

    @Override
    protected void onTitleClicked() {}

    /**
     * Listeners
     */
    @Override
    public void onClick(View v) {}

}
