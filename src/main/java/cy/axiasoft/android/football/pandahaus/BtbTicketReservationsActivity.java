/*
 * Lists a merchant's ticket reservations in a swipe-to-refresh RecyclerView. The merchant and
 * owner Posts come from saved state or intent extras, and each refresh passes them to
 * adapter.reload with the "all" filter. Refreshes are triggered on create, on swipe, on request
 * code 54, on network recovery when the adapter is in its warn state, and on a local payment
 * broadcast. The default result is RESULT_CANCELED; only back returns RESULT_OK with the merchant
 * put back in the intent.
 */
package cy.axiasoft.android.football.pandahaus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cy.axiasoft.android.football.pandahaus.adapter.recycler.BtbTicketReservationsAdapter;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.SpacingItemDecoration2;
import cy.axiasoft.android.football.pandahaus.listeners.RecyclerHost;
import cy.axiasoft.android.football.pandahaus.view.FastScrollLinearLayoutManager;
import cy.axiasoft.android.r360.core.graphics.Logger;
import cy.axiasoft.android.r360.core.model.Post;

public class BtbTicketReservationsActivity extends OutsideActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, RecyclerHost {
    public static final String TAG = BtbTicketReservationsActivity.class.getSimpleName();
    private FastScrollLinearLayoutManager layoutManager;
    /**
     * The merchant is stored under the Post simple name key and the owner under "ownerMerchant",
     * both in extras and in saved state.
     */
    Post merchant, owner;

    @BindView(R.id.list_view) RecyclerView list_view;
    @BindView(R.id.swipeRefreshLayout) SwipeRefreshLayout swipeRefreshLayout;
    private BtbTicketReservationsAdapter adapter;
    private boolean receiverRegistered = false;

    /**
     * Writes the merchant back into the launching intent so the caller gets it with RESULT_OK.
     */
    private void finishWithMerchant() {
        if(getIntent() != null) {
            getIntent().putExtra(Post.class.getSimpleName(), merchant);
        }
        setResult(RESULT_OK, getIntent());
        finish();
    }


    /**
     * Returns silently when the layout has no toolbar; otherwise it hides the search area and
     * shows the title area.
     */
    private void setupToolbar(){
        ViewGroup toolbarWrapper = (Toolbar) findViewById(R.id.appbar_toolbar);
        if(toolbarWrapper == null)
            return;
        toolbarWrapper.findViewById(R.id.toolbar_search_wrapper).setVisibility(View.GONE);
        toolbarWrapper.findViewById(R.id.toolbar_title_wrapper).setVisibility(View.VISIBLE);
        setTitleWithDelay();
        invalidateOptionsMenu();
    }

    @Override
    public RecyclerView getRecyclerView() {
        return list_view;
    }

    @Override
    public String getScreenName() {
        return TAG;
    }

    /**
     * Title and logo are set 500 ms later on the main looper.
     */
    public void setTitleWithDelay(){
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            public void run() {
                final String subtitle = getResources().getString(R.string.tickets);
                setToolbarTitleAndLogo(subtitle, R.drawable.ic_v_receipt_white);
                hideToolbarSubWrapper();
            }
        }, 500);
    }


    /**
     * The refreshing state is applied after delay milliseconds, and nothing happens when the
     * layout is not bound.
     */
    @Override
    public void onPageChanged(final boolean refreshing, int delay) {
        if(swipeRefreshLayout != null)
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    swipeRefreshLayout.setRefreshing(refreshing);
                }
            }, delay);
    }


    /**
     * The spinner is turned off after 100 ms and the list is then reloaded through the adapter.
     */
    @Override
    public void onRefresh() {
        onPageChanged(false, 100);
        refresh();
    }



    /**
     * Request code 54 refreshes whatever the result code is, including a cancel.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        switch(requestCode){
            case 54: {
                refresh();
                break;
            }
            default: {
                super.onActivityResult(requestCode, resultCode, data);
                break;
            }
        }
    }


    @Override
    protected int getToolbarColor(){
        return -1000;
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager(){
        return layoutManager;
    }

    @Override
    public void onBackPressed(){
        finishWithMerchant();
    }


    /**
     * RESULT_CANCELED is set first, so any exit other than back reports a cancel. The layout
     * manager is given the RecyclerView before it is attached, and the adapter gets this activity
     * as its RecyclerHost.
     */
    @Override protected void setupViews(Bundle savedInstanceState){
        super.setupViews(savedInstanceState);

        setContentView(R.layout.activity_ticket_reservations);

        ButterKnife.bind(this);

        if (savedInstanceState != null) {
            merchant = (Post)savedInstanceState.getSerializable(Post.class.getSimpleName());
            owner = (Post)savedInstanceState.getSerializable("ownerMerchant");
        } else if (getIntent() != null && getIntent().getExtras() != null) {
            merchant = (Post)getIntent().getExtras().getSerializable(Post.class.getSimpleName());
            owner = (Post)getIntent().getExtras().getSerializable("ownerMerchant");
        }
        setResult(RESULT_CANCELED, getIntent());


        swipeRefreshLayout.setColorSchemeResources(R.color.default_green_color);
        swipeRefreshLayout.setOnRefreshListener(this);

        layoutManager = new FastScrollLinearLayoutManager(getActivity());
        layoutManager.setScrollMultiplier(12);
        layoutManager.setRecyclerView(list_view);

        final SpacingItemDecoration2 decoration = new SpacingItemDecoration2(0, 0, 0, 0);
        list_view.addItemDecoration(decoration);

        list_view.setLayoutManager(layoutManager);

        adapter = new BtbTicketReservationsAdapter(getActivity(), this);
        list_view.setAdapter(adapter);
    }

    /**
     * Reloads only when the network has returned and the adapter is showing its warning state.
     */
    @Override
    protected void onNetworkStateChanged(boolean success, boolean refreshWhenAvailable){
        if(success && refreshWhenAvailable && adapter != null && adapter.isWarnState())
            refresh();
    }

    /**
     * The toolbar color is applied on the next pass of the message loop, while menu icons are
     * tinted at once.
     */
    @Override public boolean onCreateOptionsMenu(Menu menu){
        super.onCreateOptionsMenu(menu);

        new Handler().post(new Runnable() {
            @Override
            public void run() {
                applyToolbarColor(0xff779eb3);
            }
        });
        tintToolbarMenu(0xffffffff);

        return true;
    }

    @Override public boolean onPrepareOptionsMenu(Menu menu){
        super.onPrepareOptionsMenu(menu);
        return true;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState){
        super.onRestoreInstanceState(savedInstanceState);
        if(savedInstanceState != null) {
            owner = (Post)savedInstanceState.getSerializable("ownerMerchant");
            merchant = (Post)savedInstanceState.getSerializable(Post.class.getSimpleName());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable(Post.class.getSimpleName(), merchant);
        outState.putSerializable("ownerMerchant", owner);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v){}

    @Override
    protected void onTitleClicked(){}

    /**
     * Does nothing until the list is bound, and logs any exception from reload instead of
     * propagating it.
     */
    @Override
    public void refresh(){
        if (list_view != null && getActivity() != null) {
            try {
                adapter.reload("all", merchant, owner);
            }catch(Exception e){
                Logger.logWarning(TAG, "error", e);
            }
        }
    }

    /**
     * Network tracking is switched off here and back on in onResume; the first load starts right
     * after the toolbar is set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updateNetworkState(false);
        setToolbarBackButton(R.drawable.ic_v_arrow_thin, R.string.back_cap, true);
        setupToolbar();
        refresh();
    }

    @Override public void onResume() {
        super.onResume();
        updateNetworkState(true);
    }



    @Override public void onPause(){
        super.onPause();
    }

    /**
     * Unregistering is wrapped in a try block because the receiver may not be registered, and the
     * flag is reset either way.
     */
    @Override
    public void onDestroy() {
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(this.transactionReceiver);
        } catch (Exception e) {

        } finally {
            receiverRegistered = false;
        }
        super.onDestroy();

    }

    /**
     * Reloads the list when a local broadcast whose extras contain transactionId arrives;
     * exceptions are swallowed.
     */
    public final BroadcastReceiver transactionReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent){
            if(getActivity() == null)
                return;
            if(intent.getExtras() != null && intent.getExtras().containsKey("transactionId")) {
                if(getActivity() == null)
                    return;
                try {
                    refresh();
                } catch (Exception e) {}
            }
        }
    };



    /**
     * Registers for the same payment action and default category as the QR screen.
     */
    @Override
    protected void onStart(){
        super.onStart();
        if(!receiverRegistered) {
            final IntentFilter filter = new IntentFilter("cy.axiasoft.android.football.pandahaus.service.BARCODE_PAYMENT_RECEIVER");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            LocalBroadcastManager.getInstance(this).registerReceiver(transactionReceiver, filter);
            receiverRegistered = true;
        }
    }

}
