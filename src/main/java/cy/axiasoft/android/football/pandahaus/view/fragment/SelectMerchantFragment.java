/*
 * Shows one tab of a merchant list in a RecyclerView and sends taps on its rows to the host
 * BtbPayMerchantActivity. Reloading is driven by a per-tab flag in RefreshFlags. setLoading reads
 * the flag through isEditing; when it is set, refreshMerchants re-runs the adapter search with the
 * saved query and then clears the flag, and otherwise the adapter is only redrawn. A swipe sets
 * the flag through hideProgress and then calls setLoading, so the list reloads. A local
 * price-change broadcast, registered in onResume and removed in onDestroy, refreshes the adapter
 * rows in place.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cy.axiasoft.android.football.pandahaus.BtbPayMerchantActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.BtbMerchantsAdapter;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.QuickActionItemAnimator;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.SpacingItemDecoration2;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemRangeListener;
import cy.axiasoft.android.football.pandahaus.listeners.RecyclerHost;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.util.SharePreferences;
import cy.axiasoft.android.football.pandahaus.view.BaseHausFragment;
import cy.axiasoft.android.football.pandahaus.view.BtbMerchantsPagerFragment;
import cy.axiasoft.android.football.pandahaus.view.FastScrollLinearLayoutManager;
import cy.axiasoft.android.r360.core.graphics.Logger;
import cy.axiasoft.android.r360.core.model.Entity;

import java.util.List;

/**
 * This is one merchant list tab. The first matching key in getArguments() picks the tab. That tab's reload
 * state is kept in RefreshFlags under BtbMerchantsPagerFragment.TAG plus "_" and an index.
 */
public class SelectMerchantFragment extends BaseHausFragment implements SwipeRefreshLayout.OnRefreshListener, RecyclerHost {
    public static final String TAG = SelectMerchantFragment.class.getSimpleName();
    private RecyclerView recyclerView;

    /**
     * Both are created in onCreateView and stay null until then, which is why the receiver and
     * showProgress check adapter first.
     */
    BtbMerchantsAdapter adapter;
    FastScrollLinearLayoutManager layoutManager;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set when the tab becomes visible before its view exists; onCreateView reads it and replays
     * the delayed setLoading call.
     */
    boolean reloadPending = false;

    /**
     * Keeps repeated onResume calls from registering priceChangeReceiver more than once; onDestroy
     * resets it.
     */
    private boolean receiverRegistered = false;

    /**
     * Reads the query stored in SharePreferences under the pager TAG, runs it through the adapter,
     * then writes false to this tab's flag so the next setLoading only redraws.
     */
    private void refreshMerchants() {
        String payload = SharePreferences.getPref(getHostActivity(), BtbMerchantsPagerFragment.TAG);
        adapter.search(payload);
        loadMerchants(false);
    }

    // Stores whether the list for the current tab has to be reloaded
    private void loadMerchants(boolean refresh) {
        // The flag key comes from the argument keys. "featured" and "fullpay" both map to "_1"
        // ("_" + 1 concatenates to the same string). "unlimited" maps to "_2", and any other
        // bundle, such as the empty one from newInstance, maps to "_0". isEditing must use the
        // same mapping, or it would read a different flag than this writes.
        if (getArguments().containsKey("featured")) {
            RefreshFlags.setRefreshState(getHostActivity(), refresh, BtbMerchantsPagerFragment.TAG + "_1");
        } else if (getArguments().containsKey("unlimited")) {
            RefreshFlags.setRefreshState(getHostActivity(), refresh, BtbMerchantsPagerFragment.TAG + "_" + 2);
        } else if (getArguments().containsKey("fullpay")) {
            RefreshFlags.setRefreshState(getHostActivity(), refresh, BtbMerchantsPagerFragment.TAG + "_" + 1);
        } else {
            RefreshFlags.setRefreshState(getHostActivity(), refresh, BtbMerchantsPagerFragment.TAG + "_" + 0);
        }
    }

    /**
     * An empty Bundle keeps getArguments() non-null for the containsKey checks; with no keys the
     * tab uses index "_0".
     */
    public static SelectMerchantFragment newInstance() {
        final SelectMerchantFragment fragment = new SelectMerchantFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Every visibility change posts a stop of the swipe spinner with no delay.
        onPageChanged(false, 0);
        // Only a tab becoming visible reloads. If its view already exists, setLoading runs 200 ms
        // later; otherwise reloadPending defers it to onCreateView.
        if (isVisibleToUser) {
            if (isViewCreated()) {
                new android.os.Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setLoading(false);
                    }
                }, 200);
            } else {
                reloadPending = true;
            }
        }
    }

    /**
     * Called for each CURRENT_PRICE_CHANGE broadcast. It returns early when the host activity is
     * gone or before onCreateView has built the adapter.
     */
    public BroadcastReceiver priceChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getHostActivity() == null) return;
            if (getHostActivity() == null) return;
            if (adapter == null) return;
            adapter.refreshItems();
        }
    };

    @Override
    public void onResume() {
        super.onResume();

        if (!receiverRegistered) {
            try {
                // Listening through LocalBroadcastManager means only broadcasts sent in this
                // process through that manager with this action arrive.
                final IntentFilter intentFilter = new IntentFilter(
                        "cy.axiasoft.android.football.pandahaus.service" +
                                ".CURRENT_PRICE_CHANGE");
                intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
                LocalBroadcastManager.getInstance(getContext())
                        .registerReceiver(priceChangeReceiver, intentFilter);
                // Set only after registration succeeds, so a failure is logged and registration is
                // tried again on the next onResume.
                receiverRegistered = true;
            } catch (Exception e) {
                Logger.logWarning(TAG, "ERROR", e);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void setLoading(boolean start) {
        // The start argument is not read. When this tab's flag is false, the adapter is redrawn
        // after 300 ms. The posted runnable uses adapter, so it relies on onCreateView having run.
        // When the flag is true, the list is reloaded at once.
        if (!isEditing()) {
            android.os.Handler handler = new android.os.Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            }, 300);
            return;
        }
        refreshMerchants();
    }

    @Override
    public void onRefresh() {
        hideProgress();
    }

    @Override
    public boolean isEditing() {
        // Reads the flag that loadMerchants writes, using the same key mapping ("featured" and
        // "fullpay" both read "_1").
        if (getArguments().containsKey("featured")) {
            return RefreshFlags.isRefreshMarked(getHostActivity(), BtbMerchantsPagerFragment.TAG + "_1");
        } else if (getArguments().containsKey("unlimited")) {
            return RefreshFlags.isRefreshMarked(getHostActivity(), BtbMerchantsPagerFragment.TAG + "_2");
        } else if (getArguments().containsKey("fullpay")) {
            return RefreshFlags.isRefreshMarked(getHostActivity(), BtbMerchantsPagerFragment.TAG + "_1");
        } else {
            return RefreshFlags.isRefreshMarked(getHostActivity(), BtbMerchantsPagerFragment.TAG + "_0");
        }
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return layoutManager;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onPageChanged(final boolean refreshing, int delay) {
        if (getHostActivity() == null) return;
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (swipeRefreshLayout == null) return;
                swipeRefreshLayout.setRefreshing(refreshing);
            }
        }, delay);
    }

    @Override
    public void showProgress() {
        // Placeholder rows are shown only once the adapter exists; earlier calls do nothing.
        if (adapter != null) {
            adapter.initPlaceholder();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            Bundle args = getArguments();
        }
    }

    @Override
    public void hideProgress() {
        android.os.Handler handler = new android.os.Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadMerchants(true);
                setLoading(false);
            }
        }, 200);
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public void showSearchResults(List<Entity> results) {
        if (adapter != null && results != null) {
            for (Entity item : results) {
                if (item instanceof cy.axiasoft.android.r360.core.model.Post) {
                    adapter.addItem(item);
                }
            }
        }
    }

    @Override
    public void showEmptyState() {

    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.select_merchant_fragment, null, false);
        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.default_green_color);
        swipeRefreshLayout.setOnRefreshListener(this);

        layoutManager = new FastScrollLinearLayoutManager(getHostActivity());
        recyclerView = rootView.findViewById(R.id.participants_list);
        // Change animations are off and change and move durations are zero, so refreshItems and
        // notifyDataSetChanged redraw rows in place without fades or slides.
        QuickActionItemAnimator animator = new QuickActionItemAnimator();
        animator.setSupportsChangeAnimations(false);
        animator.setChangeDuration(0l);
        animator.setMoveDuration(0l);

        recyclerView.setItemAnimator(animator);

        layoutManager.setRecyclerView(recyclerView);
        SpacingItemDecoration2 decoration = new SpacingItemDecoration2(0, 0, 0, 0);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new BtbMerchantsAdapter(getHostActivity(), this);
        // The adapter calls this for row taps with the row object and the id of the tapped view
        // (typeId). The model Post is unwrapped to its core Post source, and the host must be
        // BtbPayMerchantActivity. A tap on the merchant_location view opens details; any other tap
        // opens payment. Both paths reset the pager to page 0.
        adapter.setRangeListener(new OnItemRangeListener() {
            @Override
            public void onItemRangeChanged(Object object, int position, int typeId) {
                if (object == null) return;
                if (!(object instanceof cy.axiasoft.android.football.pandahaus.model.items.Post)) return;
                cy.axiasoft.android.football.pandahaus.model.items.Post item = (cy.axiasoft.android.football.pandahaus.model.items.Post) object;
                if (item.getSource() == null) return;
                Entity entity = item.getSource();
                if (entity == null) return;
                if (!(entity instanceof cy.axiasoft.android.r360.core.model.Post)) return;
                if (!(getHostActivity() instanceof BtbPayMerchantActivity)) return;
                hideKeyboard(getHostActivity(), getHostActivity().getCurrentFocus());
                final cy.axiasoft.android.r360.core.model.Post merchant = (cy.axiasoft.android.r360.core.model.Post) entity;
                // Entries with a negative id only open their link
                if (merchant.getId() < 0) {
                    // For these entries the title holds the URL; a null title makes the tap do
                    // nothing.
                    if (merchant.getTitle() != null) {
                        AppUtils.openUrlInCustomTab(getHostActivity(), merchant.getTitle());
                    }
                } else if (typeId == R.id.merchant_location) {
                    ((BtbPayMerchantActivity) getHostActivity()).showMerchantDetails(merchant);
                    ((BtbPayMerchantActivity) getHostActivity()).setDefaultPage(0);
                } else {
                    ((BtbPayMerchantActivity) getHostActivity()).showMerchantPayment(merchant);
                    ((BtbPayMerchantActivity) getHostActivity()).setDefaultPage(0);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        // Replays a visibility change that arrived before the view existed, with the same 200 ms
        // delay.
        if (reloadPending) {
            new android.os.Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setLoading(false);
                }
            }, 200);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        try {
            // The receiver added in onResume is removed only here. The finally block clears the
            // flag even if unregistering throws, so a later onResume registers again.
            LocalBroadcastManager.getInstance(getHostActivity()).unregisterReceiver(priceChangeReceiver);
        } catch (Exception e) {
            Logger.logWarning(TAG, "ERROR", e);
        } finally {
            receiverRegistered = false;
        }
        super.onDestroy();
    }
}
