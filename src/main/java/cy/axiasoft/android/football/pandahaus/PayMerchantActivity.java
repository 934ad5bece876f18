/*
 * Hosts a non-swipeable pager of merchant payment pages and routes each request to the page
 * fragment that handles it. Setup reads the wallet, the user's merchant and an optional
 * preselected merchant from the intent or from saved state. It then builds the pager adapter with
 * the wallet and may open a payment page once the pager has laid out. Every page lookup goes
 * through getPageFragment, and callers act only when the type matches: index 1 is expected to be a
 * LocationMapFragment, 2 a PayMerchantFragment, 3 a PayMerchantFragmentUnlimited and 4 a
 * PayMerchantFragmentFull. Results from started activities, including the QR scanner, are
 * dispatched to the current page, and dataChanged decides whether the screen finishes with OK or
 * canceled.
 */
package cy.axiasoft.android.football.pandahaus;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.vision.barcode.Barcode;

import cy.axiasoft.android.football.pandahaus.adapter.PayMerchantPagerAdapter;
import cy.axiasoft.android.football.pandahaus.listeners.OnPageSelectedListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.MenuTab;
import cy.axiasoft.android.football.pandahaus.permission.CompositePermissionListener;
import cy.axiasoft.android.football.pandahaus.tasks.MerchantLoadTask;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.football.pandahaus.view.ListingView;
import cy.axiasoft.android.football.pandahaus.view.fragment.LocationMapFragment;
import cy.axiasoft.android.football.pandahaus.view.fragment.PayMerchantFragment;
import cy.axiasoft.android.football.pandahaus.view.fragment.PayMerchantFragmentFull;
import cy.axiasoft.android.football.pandahaus.view.fragment.PayMerchantFragmentUnlimited;
import cy.axiasoft.android.r360.core.graphics.ColorUtils;
import cy.axiasoft.android.r360.core.model.Post;
import cy.axiasoft.android.r360.core.util.CurrencyRates;
import cy.axiasoft.android.r360.core.stellar.Wallet;
import cy.axiasoft.android.r360.core.view.CustomViewPager;
import cy.axiasoft.android.r360.corebarcode.barcode.BarcodeCaptureActivity;

public class PayMerchantActivity extends OutsideActivity implements OnPageSelectedListener {
    public static final String TAG = PayMerchantActivity.class.getSimpleName();
    /**
     * Handed to the pager adapter during setup, then saved and restored under Wallet's canonical
     * class name.
     */
    Wallet wallet;
    /**
     * Read from the "userMerchant" extra or from saved state, and exposed through getUserMerchant.
     */
    Post userMerchant;
    private CustomViewPager viewPager;
    private PayMerchantPagerAdapter pagerAdapter;
    /**
     * Set only when a result with request code 77 comes back OK. finishWithResult turns it into
     * RESULT_OK; otherwise the screen reports RESULT_CANCELED.
     */
    boolean dataChanged = false;

    /**
     * Sends the launching intent itself back as result data, so its remaining extras reach the
     * caller. A new empty intent is used only when there is none.
     */
    private void finishWithResult() {
        Intent intent = getIntent();
        if (intent == null) {
            intent = new Intent();
        }
        if (dataChanged) {
            setResult(Activity.RESULT_OK, intent);
        } else {
            setResult(Activity.RESULT_CANCELED, intent);
        }
        hideKeyboard(getCurrentFocus());
        finish();
    }

    /**
     * FragmentStatePagerAdapter.instantiateItem returns the fragment already held for that
     * position or creates one, so this yields the live page for the index. It returns null when
     * the adapter or pager is missing or the item is not a Fragment; callers still check the
     * concrete type.
     */
    private Fragment getPageFragment(FragmentStatePagerAdapter fragmentAdapter, ViewPager pager, int index) {
        if (fragmentAdapter == null || pager == null) {
            return null;
        }
        Object object = fragmentAdapter.instantiateItem(pager, index);
        if (object != null && object instanceof Fragment) {
            return (Fragment) object;
        }
        return null;
    }

    @Override
    public void refresh() {
        // Runs from onResume after a short delay and puts the current page into its empty state if
        // it is a ListingView. Any exception from the lookup or the call is swallowed, so a page
        // that is not ready stays as it is.
        if (this.viewPager == null) {
            return;
        }
        if (pagerAdapter == null) {
            return;
        }
        try {
            Fragment fragment = getPageFragment(pagerAdapter, viewPager, viewPager.getCurrentItem());
            if (fragment != null && fragment instanceof ListingView) {
                ((ListingView)fragment).showEmptyState();
            }
        } catch (Exception ex) { }
    }

    @Override
    public void onLocationUpdate(double longitude, double latitude) {
        try {
            // The camera moves only when page 1 really is a LocationMapFragment; errors are
            // ignored.
            Fragment locMapFragment = getPageFragment(pagerAdapter, viewPager, 1);
            if (locMapFragment != null && locMapFragment instanceof LocationMapFragment) {
                ((LocationMapFragment)locMapFragment).moveCamera(longitude, latitude);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * One-shot listener: it unregisters itself after the first fix, so each startLocationUpdates
     * call leads to at most one camera move.
     */
    private final LocationListener locationListener = new LocationListener() {

        @Override
        public void onLocationChanged(final Location location) {
            final double lng = location.getLongitude();
            final double lat = location.getLatitude();
            // A fix with longitude or latitude exactly 0 is neither stored nor shown; for example
            // (0, 34.7) is dropped. The listener is still removed below, so no further fix
            // arrives.
            if (lng != 0 && lat != 0) {
                AppPreferences.setLastLocation(location);
                onLocationUpdate(lng, lat);
            }
            removeLocationUpdates(locationListener);
        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) { }

        @Override
        public void onProviderDisabled(String s) {
        }

        @Override
        public void onProviderEnabled(String s) {
        }
    };

    public void startLocationUpdates() {
        requestLocationUpdates(locationListener);
    }

    @Override
    public String getScreenName() {
        return TAG;
    }

    /**
     * Page that back navigation returns to; it stays 0 until setHomeTab changes it.
     */
    int homeTab = 0;
    public void setHomeTab(int tabId) {
        homeTab = tabId;
    }

    @Override
    protected void applyToolbarColor(int color) {
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        super.setupViews(savedInstanceState);
        // The default result is canceled and carries the launching intent, until finishWithResult
        // sets it again.
        setResult(Activity.RESULT_CANCELED, getIntent());
        setContentView(R.layout.activity_pay_merchant);
        Post selMerchant = null;
        boolean showRebate = false;
        boolean showItemBonus = false;
        // On recreation only the wallet and the user merchant come back. The preselected merchant
        // and both dialog flags are read only on a fresh start, so the automatic opening below is
        // not repeated.
        if (savedInstanceState != null) {
            wallet = (Wallet)savedInstanceState.getSerializable(Wallet.class.getCanonicalName());
            userMerchant = (Post)savedInstanceState.getSerializable("userMerchant");
        } else if (getIntent() != null && getIntent().getExtras() != null) {
            wallet = (Wallet)getIntent().getExtras().getSerializable(Wallet.class.getCanonicalName());
            userMerchant = (Post)getIntent().getExtras().getSerializable("userMerchant");
            selMerchant = (Post)getIntent().getExtras().getSerializable(Post.class.getCanonicalName());
            showRebate = getIntent().getExtras().getBoolean("showRebate");
            showItemBonus = getIntent().getExtras().getBoolean("showItemBonus");
        }
        // The preselected merchant is removed from the intent, which is also the result data, so
        // the caller does not get it back.
        getIntent().removeExtra(Post.class.getCanonicalName());
        viewPager = (CustomViewPager) findViewById(R.id.merchant_pager);
        viewPager.requestTransparentRegion(viewPager);
        // Swiping is off, so pages change only through the setCurrentItem calls in this class.
        viewPager.setPagingEnabled(false);
        // The code uses indexes up to 4. A limit of 4 keeps every page within four positions of
        // the current one, which covers indexes 0 to 4 from any of them.
        viewPager.setOffscreenPageLimit(4);
        // Sets refresh flags under the keys PayMerchantActivity_0 through PayMerchantActivity_3,
        // since TAG is the simple class name.
        for (int i = 0; i < 4; i++) {
            RefreshFlags.markRefresh(PayMerchantActivity.this.getActivity(), TAG + "_" + i);
        }
        pagerAdapter = new PayMerchantPagerAdapter(getSupportFragmentManager(), wallet);
        viewPager.setAdapter(pagerAdapter);
        // Rebuilds the options menu so that onPrepareOptionsMenu shows and tints the QR item
        // again.
        invalidateOptionsMenu();
        // A preselected merchant is opened only once a base currency is known. A premium merchant
        // asked for a rebate goes to the XLM page without the rebate dialog. It is opened after
        // the pager's first layout, once the pages have their views.
        if (CurrencyRates.hasBaseCurrency()) {
            if (selMerchant != null) {
                // Copied into finals so the posted Runnable can capture them.
                final Post merchant = selMerchant;
                final boolean rebate = showRebate;
                final boolean itemBonus = showItemBonus;
                viewPager.post(new Runnable() {
                    @Override
                    public void run() {
                        if (rebate && merchant.isPremium()) {
                            openPayment(merchant, false, itemBonus, "XLM");
                        } else {
                            openPayment(merchant, rebate, itemBonus, null);
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void afterCreate(Bundle savedInstanceState) {
        super.afterCreate(savedInstanceState);
    }

    public Post getUserMerchant() {
        return userMerchant;
    }

    /**
     * Switches to the map page only when index 1 is a LocationMapFragment; otherwise nothing
     * happens, and the keyboard is not hidden either.
     */
    public void selectLocationMerchant(Post post) {
        Fragment locFragment = getPageFragment(pagerAdapter, viewPager, 1);
        if (locFragment != null && locFragment instanceof LocationMapFragment) {
            ((LocationMapFragment) locFragment).setSelectedMerchant(post);
            hideKeyboard(getCurrentFocus());
            viewPager.setCurrentItem(1);
        }
    }

    @Override
    public void goToPage(int position) {
        // Ignored until setupViews has created the pager.
        if (viewPager != null) {
            viewPager.setCurrentItem(position);
        }
    }

    /**
     * Plain payment: opens page 2 with choose set to true and shows neither the rebate nor the
     * item-bonus dialog.
     */
    public void payMerchant(Post post) {
        openPayment(post, false, false, null);
    }

    /**
     * type chooses the page. Null or blank goes to page 2, the exact text _FULL_ goes to page 4,
     * and any other value, such as XLM, goes to page 3 and is handed to bindMerchant. If the
     * expected fragment type is not at that index, nothing happens.
     */
    public void openPayment(Post post, boolean willShowRebateDialog, boolean willShowItemBonusDialog, String type) {
        if (type == null || type.trim().length() == 0) {
            Fragment payFragment = getPageFragment(pagerAdapter, viewPager, 2);
            if (payFragment != null && payFragment instanceof PayMerchantFragment) {
                boolean choose = false;
                // choose is true only when no dialog follows; for example, (post, true, true,
                // null) gives choose false.
                if (!willShowRebateDialog && !willShowItemBonusDialog) {
                    choose = true;
                }
                ((PayMerchantFragment) payFragment).showMerchant(post, choose);
                viewPager.setCurrentItem(2);
                // The rebate dialog takes precedence: with both flags true, only requestRebate
                // runs. The item-bonus dialog is also skipped for a null or unverified post, which
                // leaves the merchant shown with choose false.
                if (willShowRebateDialog) {
                    boolean requestItemBonus = false;
                    ((PayMerchantFragment) payFragment).requestRebate(requestItemBonus);
                } else if (willShowItemBonusDialog) {
                    if (post != null && post.isVerified()) {
                        boolean requestItemBonus = false;
                        ((PayMerchantFragment) payFragment).requestItemBonus(requestItemBonus);
                    }
                }
            }
        } else if ("_FULL_".equals(type)) {
            Fragment payFragment = getPageFragment(pagerAdapter, viewPager, 4);
            if (payFragment != null && payFragment instanceof PayMerchantFragmentFull) {
                ((PayMerchantFragmentFull) payFragment).showMerchant(post);
                viewPager.setCurrentItem(4);
            }
        } else {
            Fragment payFragment = getPageFragment(pagerAdapter, viewPager, 3);
            if (payFragment != null && payFragment instanceof PayMerchantFragmentUnlimited) {
                ((PayMerchantFragmentUnlimited) payFragment).bindMerchant(post, type);
                viewPager.setCurrentItem(3);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarBackButton(R.drawable.ic_toolbar_back, R.string.back_cap, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results are handled here. Results that are not OK, and OK results with codes not
        // listed below, go to the superclass.
        if (resultCode == Activity.RESULT_OK) {
            // Codes 84, 72 and 87 call a send method with true on the current page, and only on
            // the fragment types named in their branch.
            if (requestCode == 84) {
                Fragment payFragment = getPageFragment(pagerAdapter, viewPager, viewPager.getCurrentItem());
                if (payFragment != null && payFragment instanceof PayMerchantFragment) {
                    ((PayMerchantFragment)payFragment).sendPayment(true);
                }
            } else if (requestCode == 72) {
                // Code 72 is the only one served by all three payment page types, each through its
                // own method.
                Fragment payFragment = getPageFragment(pagerAdapter, viewPager, viewPager.getCurrentItem());
                if (payFragment != null && payFragment instanceof PayMerchantFragment) {
                    ((PayMerchantFragment)payFragment).sendFiatPayment(true);
                } else if (payFragment != null && payFragment instanceof PayMerchantFragmentUnlimited) {
                    ((PayMerchantFragmentUnlimited)payFragment).sendPayment(true);
                } else if (payFragment != null && payFragment instanceof PayMerchantFragmentFull) {
                    ((PayMerchantFragmentFull)payFragment).submitPayment(true);
                }
            } else if (requestCode == 87) {
                Fragment payFragment = getPageFragment(pagerAdapter, viewPager, viewPager.getCurrentItem());
                if (payFragment != null && payFragment instanceof PayMerchantFragment) {
                    ((PayMerchantFragment)payFragment).sendCryptoPayment(true);
                }
            } else if (requestCode == 50) {
                // nothing to update for this result
            } else if (requestCode == 77) {
                // This is the only place that sets dataChanged, so finishing afterwards returns
                // RESULT_OK. It also flags the ShareActivity vCard refresh key and reloads the
                // wallet on the current page.
                dataChanged = true;
                RefreshFlags.markRefresh(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_VCARD");
                Fragment payFragment = getPageFragment(pagerAdapter, viewPager, viewPager.getCurrentItem());
                if (payFragment != null && payFragment instanceof PayMerchantFragment) {
                    ((PayMerchantFragment)payFragment).fetchWallet();
                } else if (payFragment != null && payFragment instanceof PayMerchantFragmentUnlimited) {
                    ((PayMerchantFragmentUnlimited)payFragment).fetchWallet();
                } else if (payFragment != null && payFragment instanceof PayMerchantFragmentFull) {
                    ((PayMerchantFragmentFull)payFragment).loadWallet();
                }
            } else if (requestCode == 70) {
                // The scanner started from the QR menu item returns here with code 70, and the
                // value is read from the Barcode extra.
                if (data != null) {
                    Barcode barcode = data.getParcelableExtra("Barcode");
                    final String strCode = barcode.rawValue;
                    if (strCode != null) {
                        // The handling is posted to the main looper and skipped if getActivity()
                        // returns null by the time it runs.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable(){
                            @Override
                            public void run() {
                                if (getActivity() == null) {
                                    return;
                                }
                                // The prefix selects the flow. merchant_ pays directly. rebate_m_
                                // and item_bonus_m_ open an offer for a draft merchant and a plain
                                // payment otherwise. Any other text only shows a toast.
                                if (strCode.startsWith("merchant_")) {
                                    try {
                                        // For example, merchant_17 becomes 17. A non-numeric
                                        // remainder makes Long.valueOf throw, and the exception is
                                        // only printed, so the user sees no message.
                                        Long merchantId = Long.valueOf(strCode.replace("merchant_", ""));
                                        new MerchantLoadTask(getActivity(), merchantId, new MerchantLoadTask.MerchantListener() {
                                            @Override
                                            public void onMerchantLoaded(Post post) {
                                                // A null post means no merchant was loaded for that
                                                // id, which the user sees as a toast.
                                                if (post != null) {
                                                    payMerchant(post);
                                                } else {
                                                    ToastUtil.showShortResource(getApplicationContext(), R.string.no_merchants_found);
                                                }
                                            }
                                        }).start();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                } else if (strCode.startsWith("rebate_m_")) {
                                    try {
                                        Long merchantId = Long.valueOf(strCode.replace("rebate_m_", ""));
                                        new MerchantLoadTask(getActivity(), merchantId, new MerchantLoadTask.MerchantListener() {
                                            @Override
                                            public void onMerchantLoaded(Post post) {
                                                if (post != null) {
                                                    // A draft premium merchant goes to page 3 with type
                                                    // XLM and no rebate dialog. A draft merchant that is
                                                    // not premium goes to page 2 with the rebate dialog.
                                                    // A non-draft merchant gets a plain payment.
                                                    if (post.isDraft()) {
                                                        if (post.isPremium()) {
                                                            openPayment(post, false, false, "XLM");
                                                        } else {
                                                            openPayment(post, true, false, null);
                                                        }
                                                    } else {
                                                        payMerchant(post);
                                                    }
                                                } else {
                                                    ToastUtil.showShortResource(getApplicationContext(), R.string.no_merchants_found);
                                                }
                                            }
                                        }).start();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                } else if (strCode.startsWith("item_bonus_m_")) {
                                    try {
                                        Long merchantId = Long.valueOf(strCode.replace("item_bonus_m_", ""));
                                        new MerchantLoadTask(getActivity(), merchantId, new MerchantLoadTask.MerchantListener() {
                                            @Override
                                            public void onMerchantLoaded(Post post) {
                                                if (post != null) {
                                                    // A draft merchant is asked for the item-bonus
                                                    // dialog, which openPayment still shows only when
                                                    // the merchant is verified.
                                                    if (post.isDraft()) {
                                                        openPayment(post, false, true, null);
                                                    } else {
                                                        payMerchant(post);
                                                    }
                                                } else {
                                                    ToastUtil.showShortResource(getApplicationContext(), R.string.no_merchants_found);
                                                }
                                            }
                                        }).start();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                } else {
                                    ToastUtil.showShortResource(getApplicationContext(), R.string.no_merchants_found);
                                }
                            }
                        });
                    } else {
                        ToastUtil.showShortResource(getApplicationContext(), R.string.unable_to_parse_code);
                    }
                } else {
                    ToastUtil.showShortResource(getApplicationContext(), R.string.no_barcode_captured);
                }
            } else if (requestCode == 54) {
                // Codes 54 and 94 hide or show the progress indicator of the current page when it
                // is a ListingView.
                hideCurrentProgress();
            } else if (requestCode == 94) {
                showCurrentProgress();
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getInflater().inflate(R.menu.app_menu, menu);
        MenuItem menuItem = menu.findItem(R.id.MenuItemQRCode);
        menuItem.setVisible(true);
        Drawable drawable = menuItem.getIcon();
        if (drawable != null) {
            if (drawable instanceof LayerDrawable) {
                ColorUtils.tintDrawable(((LayerDrawable) drawable).findDrawableByLayerId(R.id.ic_static_icon), Color.WHITE);
            } else {
                ColorUtils.tintDrawable(drawable, Color.WHITE);
            }
        }
        return true;
    }

    /**
     * Errors from the lookup or the call are swallowed, like in refresh.
     */
    public void showCurrentProgress() {
        if (viewPager != null && pagerAdapter != null) {
            try {
                Fragment fragment = getPageFragment(pagerAdapter, viewPager, viewPager.getCurrentItem());
                if (fragment != null && fragment instanceof ListingView) {
                    ((ListingView)fragment).showProgress();
                }
            } catch (Exception ex) { }
        }
    }

    public void hideCurrentProgress() {
        if (viewPager != null && pagerAdapter != null) {
            try {
                Fragment fragment = getPageFragment(pagerAdapter, viewPager, viewPager.getCurrentItem());
                if (fragment != null && fragment instanceof ListingView) {
                    ((ListingView)fragment).hideProgress();
                }
            } catch (Exception ex) { }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        MenuTab menuTab = MenuTab.fromTabId(AppPreferences.getActiveTab(getApplicationContext()));
        int itemId = item.getItemId();
        // The toolbar back arrow finishes with the current result instead of stepping back through
        // pages as onBackPressed does.
        if (itemId == android.R.id.home) {
            finishWithResult();
        } else if (itemId == R.id.MenuItemQRCode) {
            // Scanning starts only after media permissions are granted, and its result returns to
            // onActivityResult with code 70.
            getActivity().requestMediaPermissions(new CompositePermissionListener.GrantedListener() {

                @Override
                public void onAllGranted() {
                    Intent intent = new Intent(getActivity(), BarcodeCaptureActivity.class);
                    intent.putExtra("bottomText", getResources().getString(R.string.qr_scan_bottom_text));
                    startActivityForResult(intent, 70);
                }
            });
        }
        // Every item is reported as handled, including any not matched above.
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem menuItem = menu.findItem(R.id.MenuItemQRCode);
        menuItem.setVisible(true);
        Drawable drawable = menuItem.getIcon();
        if (drawable != null) {
            if (drawable instanceof LayerDrawable) {
                ColorUtils.tintDrawable(((LayerDrawable) drawable).findDrawableByLayerId(R.id.ic_static_icon), Color.WHITE);
            } else {
                ColorUtils.tintDrawable(drawable, Color.WHITE);
            }
        }
        return true;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // The wallet is replaced only when its key is present; otherwise the current value is
            // kept.
            if (savedInstanceState.containsKey(Wallet.class.getCanonicalName())) {
                wallet = (Wallet)savedInstanceState.getSerializable(Wallet.class.getCanonicalName());
            }
            if (savedInstanceState.containsKey(Post.class.getCanonicalName())) {
                userMerchant = (Post)savedInstanceState.getSerializable("userMerchant");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The refresh runs 100 ms later on the main looper rather than inside onResume itself.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable(){
            @Override
            public void run() {
                refresh();
            }
        }, 100);
    }

    @Override
    public void onBackPressed() {
        hideKeyboard(null);
        // With homeTab 0, back on page 2 goes to page 0, and back on page 0 finishes. With homeTab
        // 3, pages 0 and 3 finish, and any other page goes to 3.
        if (viewPager.getCurrentItem() != 0 && viewPager.getCurrentItem() != homeTab) {
            viewPager.setCurrentItem(homeTab);
        } else {
            finishWithResult();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The keys match those read in setupViews. The preselected merchant is not saved, so it is
        // not reopened after recreation.
        outState.putSerializable(Wallet.class.getCanonicalName(), wallet);
        outState.putSerializable("userMerchant", userMerchant);
        super.onSaveInstanceState(outState);
    }
}
