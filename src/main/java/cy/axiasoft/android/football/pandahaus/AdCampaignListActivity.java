/*
 * Shows a pull-to-refresh list of ad campaigns whose adapter reloads for the "allTime" period.
 * Loading state comes back through RecyclerHost.onPageChanged, which sets the swipe indicator
 * after a delay. The screen is marked inactive in onCreate and active again in onResume. It
 * reloads on a swipe, on return from request code 54, and when it becomes visible while the
 * adapter is in its warn state. Setup sets RESULT_CANCELED as the default, but the back button
 * returns RESULT_OK with a refresh flag.
 */
package cy.axiasoft.android.football.pandahaus;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import cy.axiasoft.android.football.pandahaus.adapter.recycler.AdCampaignsAdapter;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.SpacingItemDecoration2;
import cy.axiasoft.android.football.pandahaus.listeners.RecyclerHost;
import cy.axiasoft.android.football.pandahaus.view.FastScrollLinearLayoutManager;
import cy.axiasoft.android.r360.core.graphics.Logger;

public class AdCampaignListActivity extends OutsideActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, RecyclerHost {

    public static final String TAG = AdCampaignListActivity.class.getSimpleName();

    private AdCampaignsAdapter adapter;
    /**
     * Returned by getLayoutManager for RecyclerHost callers.
     */
    private FastScrollLinearLayoutManager layoutManager;

    @BindView(R.id.swipeRefreshLayout) SwipeRefreshLayout swipeRefreshLayout;
    @BindView(R.id.list_view) RecyclerView list_view;

    @Override
    public void onRefresh() {
        // Hides the swipe indicator 100 ms from now, then starts the reload.
        onPageChanged(false, 100);
        refresh();
    }

    @Override
    public void refresh() {
        // Skips the reload until the list view is bound and an activity is available. Any
        // exception from the adapter is logged rather than thrown.
        if (list_view != null && getActivity() != null) {
            try {
                adapter.reloadForPeriod("allTime");
            } catch (Exception e) {
                Logger.logWarning(TAG, "error", e);
            }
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

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        super.setupViews(savedInstanceState);
        setContentView(R.layout.activity_ad_campaign_list);

        ButterKnife.bind(this);

        // Until finishWithRefresh runs, the caller sees RESULT_CANCELED with the original intent.
        setResult(RESULT_CANCELED, getIntent());

        //noinspection ConstantConditions
        swipeRefreshLayout.setColorSchemeResources(R.color.default_green_color);
        swipeRefreshLayout.setOnRefreshListener(this);

        layoutManager = new FastScrollLinearLayoutManager(getActivity());
        layoutManager.setScrollMultiplier(12);
        layoutManager.setRecyclerView(list_view);

        SpacingItemDecoration2 itemDecor = new SpacingItemDecoration2(0, 0, 0, 0);
        //noinspection ConstantConditions
        list_view.addItemDecoration(itemDecor);
        list_view.setLayoutManager(layoutManager);

        adapter = new AdCampaignsAdapter(getActivity(), this);
        list_view.setAdapter(adapter);
    }

    /**
     * The list reloads only when both flags are true and the adapter reports its warn state. Other
     * visibility changes do nothing.
     */
    protected void onVisible(boolean visible, boolean ui) {
        if (visible && ui) {
            if (adapter != null && adapter.isInWarnState()) {
                refresh();
            }
        }
    }

    @Override
    public void onPageChanged(final boolean refreshing, int delay) {
        // Without a bound layout the call is ignored. Otherwise the refreshing state is applied on
        // the main thread after delay milliseconds, e.g. false after 100 ms when called from
        // onRefresh.
        if (swipeRefreshLayout == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(refreshing);
            }
        }, delay);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 54 triggers a reload whatever the result code. Every other request goes to the
        // superclass.
        switch (requestCode) {
            case 54:
                refresh();
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Marks the launching intent with EXTRA_REQUEST_REFRESH and returns it as RESULT_OK. With no
     * intent, RESULT_OK is still set with a null intent.
     */
    private void finishWithRefresh() {
        if (getIntent() != null) {
            getIntent().putExtra("EXTRA_REQUEST_REFRESH", true);
        }
        setResult(RESULT_OK, getIntent());
        finish();
    }

    // Shows the title area of the toolbar instead of its search field
    private void setupToolbar() {
        // Without the appbar toolbar nothing changes, and neither the title update nor the menu
        // rebuild is started.
        ViewGroup toolbar = (Toolbar) findViewById(R.id.appbar_toolbar);
        if (toolbar == null) {
            return;
        }
        toolbar.findViewById(R.id.toolbar_search_wrapper).setVisibility(View.GONE);
        toolbar.findViewById(R.id.toolbar_title_wrapper).setVisibility(View.VISIBLE);
        updateTitleDelayed();
        invalidateOptionsMenu();
    }

    @Override
    public void onBackPressed() {
        finishWithRefresh();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The screen stays inactive from creation until onResume marks it active.
        setScreenActive(false);
        setToolbarBackButton(R.drawable.ic_v_arrow_thin, R.string.back_cap, true);
        setupToolbar();

        // refresh checks that list_view is bound, so this call does nothing if the views are not
        // set up yet.
        refresh();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        final int iconColor = -8937805;
        // Tinting is posted to the current thread's queue, so it runs after this method has
        // returned.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                tintToolbarMenu(iconColor);
            }
        });

        setToolbarTextColor(Color.WHITE);

        // Returning true makes the options menu show.
        return true;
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
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        setScreenActive(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onTitleClicked() {

    }

    /**
     * The title and logo are applied on the main thread 500 ms after the call, followed by a
     * toolbar refresh.
     */
    public void updateTitleDelayed() {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String title = getResources().getString(R.string.ad_statistics);
                setToolbarTitleAndLogo(title, R.drawable.ic_v_crosshairs_white);

                refreshToolbar();
            }
        }, 500);
    }

    @Override
    public RecyclerView getRecyclerView() {
        return list_view;
    }

    @Override
    public void onClick(View v) { }

    protected int getScreenCode() {
        return -1000;
    }
}
