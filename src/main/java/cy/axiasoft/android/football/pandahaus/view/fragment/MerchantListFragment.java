/*
 * Shows one pager tab's merchant list and reloads it when the tab's refresh flag is marked.
 * Becoming visible calls setLoading, either after 200 ms or later from onCreateView through
 * refreshPending. If the flag returned by isEditing is marked, setLoading has the adapter search
 * with the stored term and rewrites the flag; otherwise it only notifies the adapter after 300 ms.
 * A swipe refresh goes through hideProgress, which writes the flag with clear set to true and
 * calls setLoading again after 200 ms. Item taps are routed to PayMerchantActivity to pay a
 * merchant, show it on the map or open a link, and a local price broadcast reloads the adapter.
 */
package cy.axiasoft.android.football.pandahaus.view.fragment;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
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

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cy.axiasoft.android.football.pandahaus.PayMerchantActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.MerchantsAdapter;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.QuickActionItemAnimator;
import cy.axiasoft.android.football.pandahaus.adapter.recycler.SpacingItemDecoration2;
import cy.axiasoft.android.football.pandahaus.listeners.OnItemRangeListener;
import cy.axiasoft.android.football.pandahaus.listeners.RecyclerHost;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.util.SharePreferences;
import cy.axiasoft.android.football.pandahaus.view.BaseHausFragment;
import cy.axiasoft.android.football.pandahaus.view.FastScrollLinearLayoutManager;
import cy.axiasoft.android.football.pandahaus.view.MerchantsPagerFragment;
import cy.axiasoft.android.r360.core.graphics.Logger;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Post;
import cy.axiasoft.android.r360.core.model.Post2;

import java.util.List;

/**
 * List of merchants for one pager tab. Which tab it serves depends on the keys "featured",
 * "unlimited" or "fullpay" in the bundle from getArguments(). The price receiver is registered in onResume and
 * unregistered in onDestroy.
 */
public class MerchantListFragment extends BaseHausFragment implements SwipeRefreshLayout.OnRefreshListener, RecyclerHost{
    public static final String TAG = MerchantListFragment.class.getSimpleName();

    /**
     * Assigned in onCreateView; the runnable posted by onPageChanged dereferences it.
     */
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView merchantsList;
    /**
     * Null until onCreateView runs. Code that can run earlier checks for null first.
     */
    MerchantsAdapter adapter;
    /**
     * Exposed through getLayoutManager; null before onCreateView.
     */
    FastScrollLinearLayoutManager layoutManager;

    /**
     * Set by setMenuVisibility when the page becomes visible before the view exists. onCreateView replays the deferred load
     * once the adapter is set.
     */
    boolean refreshPending = false;
    /**
     * Guards against registering the same receiver twice when onResume runs again. onDestroy always resets it,
     * even if unregistering throws.
     */
    private boolean receiverRegistered = false;

    // Refreshes the adapter when the current price changes
    public BroadcastReceiver priceChangeReceiver =
            new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if(getHostActivity() == null)
                        return;

                    // The broadcast can arrive before onCreateView has created the adapter.
                    if(getHostActivity() != null && adapter != null)
                        adapter.reloadMerchants();

                }
            };
    /**
     * Reads the search term stored under MerchantsPagerFragment.TAG and hands it to the adapter,
     * then writes the flag with clear set to false. It needs a non-null adapter, which the posted
     * setLoading calls assume.
     */
    private void reloadMerchants(){
        String tag = SharePreferences.getPref(getHostActivity(), MerchantsPagerFragment.TAG);

        adapter.search(tag);
        setPagerState(false);

    }

    // Each tab keeps its own refresh flag, keyed by a suffix
    private void setPagerState(boolean clear){
        // First match wins: featured maps to _0, unlimited to _2, fullpay to _0 and no key to _1.
        // Example: newFullPayInstance sets only fullpay, so it shares key _0 with a featured tab.
        if(getArguments().containsKey("featured"))
            RefreshFlags.setRefreshState(getHostActivity(), clear, MerchantsPagerFragment.TAG + "_0");
        else if(getArguments().containsKey("unlimited"))
            RefreshFlags.setRefreshState(getHostActivity(), clear, MerchantsPagerFragment.TAG + "_2");
        else if(getArguments().containsKey("fullpay"))
            RefreshFlags.setRefreshState(getHostActivity(), clear, MerchantsPagerFragment.TAG + "_0");
        else
            RefreshFlags.setRefreshState(getHostActivity(), clear, MerchantsPagerFragment.TAG + "_1");
    }

    /**
     * Empty arguments select key _1 and an adapter with all three mode flags false.
     */
    public static MerchantListFragment newInstance(){
        final MerchantListFragment merchantListFragment = new MerchantListFragment();
        merchantListFragment.setArguments(new Bundle());
        return merchantListFragment;
    }

    /**
     * Marks the tab as fullpay, which uses refresh key _0 and sets the adapter's fullpay flag.
     */
    public static MerchantListFragment newFullPayInstance(){
        final MerchantListFragment merchantListFragment = new MerchantListFragment();
        final Bundle args = new Bundle();
        args.putBoolean("fullpay", true);
        merchantListFragment.setArguments(args);
        return merchantListFragment;
    }

    /**
     * Marks the tab as unlimited, which uses refresh key _2.
     */
    public static MerchantListFragment newUnlimitedInstance(){
        final MerchantListFragment merchantListFragment = new MerchantListFragment();
        final Bundle args = new Bundle();
        args.putBoolean("unlimited", true);
        merchantListFragment.setArguments(args);
        return merchantListFragment;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setMenuVisibility(final boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // Posts setRefreshing(false) with no delay each time visibility changes. This touches
        // refreshLayout, which onCreateView assigns.
        onPageChanged(false, 0);
        if (menuVisible) {
            // setLoading uses the adapter. Before the view exists, the call is recorded in
            // refreshPending and made later from onCreateView.
            if (isViewCreated()) {
                new Handler()
                        .postDelayed(
                                new Runnable() {
                                    public void run() {
                                        setLoading(false);
                                    }
                                },
                                200);
            } else
                refreshPending = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        //
        // Register receiver for current price changes
        //
        if (!receiverRegistered) {
            try {
                IntentFilter filter = new IntentFilter("cy.axiasoft.android.football.pandahaus.service.CURRENT_PRICE_CHANGE");
                filter.addCategory(Intent.CATEGORY_DEFAULT);
                // If registration throws, the flag stays false, so the next onResume tries again.
                LocalBroadcastManager.getInstance(getContext()).registerReceiver(priceChangeReceiver, filter);

                receiverRegistered = true;
            } catch (Exception e) {
                // The failure is logged as a warning, and the flag stays false.
                Logger.logWarning(TAG, "ERROR", e);
            }
        }


    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

    }

    @Override
    public void showEmptyState() {

    }

    @Override
    public void setLoading(boolean loading) {
        // The loading argument is ignored. When the flag is not marked, only a change notification
        // is posted after 300 ms, which dereferences adapter at that time.
        if(!isEditing()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();

                }
            }, 300);
            return;
        }

        // The flag is marked, so the list is searched again.
        reloadMerchants();

    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public boolean isEditing() {
        // Reads the same keys setPagerState writes, in the same order; see the mapping there.
        if(getArguments().containsKey("featured"))
            return RefreshFlags.isRefreshMarked(getHostActivity(), MerchantsPagerFragment.TAG + "_0");
        else if(getArguments().containsKey("unlimited"))
            return RefreshFlags.isRefreshMarked(getHostActivity(), MerchantsPagerFragment.TAG + "_2");
        else if(getArguments().containsKey("fullpay"))
            return RefreshFlags.isRefreshMarked(getHostActivity(), MerchantsPagerFragment.TAG + "_0");
        else
            return RefreshFlags.isRefreshMarked(getHostActivity(), MerchantsPagerFragment.TAG + "_1");


    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // Null until onCreateView has run.
        return layoutManager;
    }

    @Override
    public void onRefresh(){
        // A swipe gesture starts the delayed flag reset and reload in hideProgress.
        hideProgress();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


    }

    @Override
    public void onPageChanged(final boolean refresh, int delayMillis) {
        // Without a host activity, nothing is posted. A delay of 0 still posts, so the change runs
        // on a later pass of the main loop.
        if(getHostActivity() == null)
            return;

        new Handler()
                .postDelayed(
                        new Runnable() {
                            public void run() {

                                refreshLayout.setRefreshing(refresh);
                            }
                        },
                        delayMillis);
    }

    @Override
    public void showProgress(){
        // Does nothing before onCreateView has created the adapter.
        if(adapter != null)
            adapter.showLoadingItem();
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        if (savedInstance == null)
            getArguments();

    }

    @Override
    public void hideProgress(){
        // After 200 ms, writes the flag with clear set to true and then calls setLoading, whose
        // branch depends on what isEditing reads at that moment.
        new Handler()
                .postDelayed(
                        new Runnable() {
                            public void run() {
                                setPagerState(true);
                                setLoading(false);
                            }
                        },
                        200);


    }

    @Override
    public RecyclerView getRecyclerView() {
        return merchantsList;
    }

    @Override
    public void showSearchResults(List<Entity> entities) {
        // Only Post2 entities are passed to addItem, in list order; a null list or a null adapter
        // adds nothing.
        if(adapter != null){
            if(entities != null)
                for(Entity e : entities){
                    if(e instanceof Post2)
                        adapter.addItem(e);
                }
        }

    }
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstance) {

        // Inflated with no parent, so the layout's own root parameters are used.
        final View view = inflater.inflate(R.layout.select_merchant_fragment, null, false);

        refreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        refreshLayout.setColorSchemeResources(R.color.default_green_color);
        refreshLayout.setOnRefreshListener(this);

        layoutManager = new FastScrollLinearLayoutManager(getHostActivity());

        merchantsList = view.findViewById(R.id.participants_list);

        // Changes and moves are applied without animation: change animations are off and both
        // durations are 0.
        QuickActionItemAnimator itemAnimator = new QuickActionItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);
        itemAnimator.setChangeDuration(0);
        itemAnimator.setMoveDuration(0);
        merchantsList.setItemAnimator(itemAnimator);

        // The layout manager gets the RecyclerView before it is attached to it as its layout
        // manager.
        layoutManager.setRecyclerView(merchantsList);

        // Zero spacing on all four sides.
        final SpacingItemDecoration2 spacingItemDecoration =
                new SpacingItemDecoration2(
                        0,
                        0,
                        0,
                        0
                );

        merchantsList.addItemDecoration(spacingItemDecoration);
        merchantsList.setLayoutManager(layoutManager);

        // Each mode flag defaults to false, so newInstance yields an adapter with all three flags
        // false.
        final boolean doLoad = getArguments().getBoolean("featured", false);
        final boolean doLoadFullPay = getArguments().getBoolean("fullpay", false);
        final boolean doLoadUnlimited = getArguments().getBoolean("unlimited", false);

        adapter = new MerchantsAdapter(getHostActivity(), doLoad, doLoadFullPay, doLoadUnlimited, this);
        adapter.setRangeListener(new OnItemRangeListener() {
            @Override
            public void onItemRangeChanged(Object entity, int position, int resId) {
                // Only app-model items whose source is a core Post are handled, and only when the
                // host is PayMerchantActivity.
                if (entity != null && entity instanceof cy.axiasoft.android.football.pandahaus.model.items.Post) {

                    final cy.axiasoft.android.football.pandahaus.model.items.Post item = (cy.axiasoft.android.football.pandahaus.model.items.Post) entity;

                    if(item.getSource() == null)
                        return;

                    final Entity _source = item.getSource();

                    if(_source != null && _source instanceof Post && getHostActivity() instanceof PayMerchantActivity) {

                        // The keyboard is hidden before any navigation.
                        hideKeyboard(getHostActivity(), getHostActivity().getCurrentFocus());
                        final Post source = (Post)_source;

                        // Negative ids mark entries that open a link instead of a merchant
                        if(source.getId() < 0){
                            // The title holds the link opened in a custom tab; a null title does
                            // nothing.
                            if(source.getTitle() != null)
                                AppUtils.openUrlInCustomTab(getHostActivity(), source.getTitle());
                            return;
                        }

                        // A tap on the merchant_location view shows the merchant on the map; any
                        // other view starts payment. Both then switch to home tab 0.
                        if(resId == R.id.merchant_location){
                            ((PayMerchantActivity)getHostActivity()).selectLocationMerchant(source);
                            ((PayMerchantActivity)getHostActivity()).setHomeTab(0);

                        }else {
                            ((PayMerchantActivity) getHostActivity()).payMerchant(source);
                            ((PayMerchantActivity) getHostActivity()).setHomeTab(0);
                        }

                    }

                }

            }
        });
        // Set before the refreshPending check, so the deferred setLoading finds the adapter.
        merchantsList.setAdapter(adapter);

        // Replays the load deferred by setMenuVisibility, 200 ms after the view is built.
        if(refreshPending)
            new Handler()
                    .postDelayed(
                            new Runnable() {
                                public void run() {
                                    setLoading(false);
                                }
                            },
                            200);

        return view;
    }

    @Override
    public void onDestroy(){

        try{
            // Any error, such as a receiver that was never registered, is logged instead of
            // thrown.
            LocalBroadcastManager.getInstance(getHostActivity()).unregisterReceiver(priceChangeReceiver);
        }catch(Exception err){
            Logger.logWarning(TAG, "ERROR", err);
        }finally{
            // Reset in finally so the next onResume registers again, even when unregistering failed.
            receiverRegistered = false;
        }


        // Called last, after the receiver has been handled.
        super.onDestroy();
    }



}
