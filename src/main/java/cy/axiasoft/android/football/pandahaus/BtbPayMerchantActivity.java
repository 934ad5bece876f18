/*
 * Hosts a four-page pager with swiping turned off, built around a Wallet payment session and a
 * merchant Post, where pages change only through code and the back key. Both objects come from
 * saved state or intent extras and are written back on each state save; the Wallet also seeds
 * BtbPagerAdapter. Page fragments are reached through getFragmentAt: index 1 is expected to be a
 * MerchantMapFragment that receives location fixes and merchant details, index 2 a
 * BtbPayMerchantFragment for payment. Results from child screens and onResume decide whether the
 * current page shows progress, hides it or shows its empty state, and closeWithResult reports
 * RESULT_CANCELED.
 */
package cy.axiasoft.android.football.pandahaus;

import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cy.axiasoft.android.football.pandahaus.adapter.BtbPagerAdapter;
import cy.axiasoft.android.football.pandahaus.listeners.OnPageSelectedListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.MenuTab;
import cy.axiasoft.android.football.pandahaus.permission.CompositePermissionListener;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.view.ListingView;
import cy.axiasoft.android.football.pandahaus.view.fragment.BtbPayMerchantFragment;
import cy.axiasoft.android.football.pandahaus.view.fragment.MerchantMapFragment;
import cy.axiasoft.android.r360.core.model.Post;
import cy.axiasoft.android.r360.core.stellar.Wallet;
import cy.axiasoft.android.r360.core.view.CustomViewPager;
import cy.axiasoft.android.r360.corebarcode.barcode.BarcodeCaptureActivity;

public class BtbPayMerchantActivity extends OutsideActivity implements OnPageSelectedListener {

    public static final String TAG = BtbPayMerchantActivity.class.getSimpleName();

    /**
     * Page that back navigation returns to; starts at 0 and is changed only through
     * setDefaultPage.
     */
    int defaultPage = 0;
    private BtbPagerAdapter pagerAdapter;
    private CustomViewPager viewPager;

    Wallet paymentSession;
    Post merchant;

    /**
     * Registers locationListener, which handles a single callback and then unregisters itself.
     */
    public void startLocationUpdates() {

        this.requestLocationUpdates(this.locationListener);
    }

    @Override
    public String getScreenName() {
        return TAG;
    }

    @Override
    protected void setupViews(Bundle bundle) {
        super.setupViews(bundle);

        // Preset to RESULT_CANCELED with the original intent so a finish before any other result
        // is set reports cancellation.
        this.setResult(RESULT_CANCELED, this.getIntent());
        this.setContentView(R.layout.activity_pay_merchant);

        // Saved state takes precedence over intent extras; the Wallet is keyed by its canonical
        // class name and the merchant by userMerchant.
        if(bundle != null){
            this.paymentSession = (Wallet) bundle.getSerializable(Wallet.class.getCanonicalName());
            this.merchant = (Post) bundle.getSerializable("userMerchant");
        }else if(getIntent() != null && getIntent().getExtras() != null){
            this.paymentSession = (Wallet) getIntent().getExtras().getSerializable(Wallet.class.getCanonicalName());
            this.merchant = (Post) getIntent().getExtras().getSerializable("userMerchant");
        }
        getIntent().getExtras().remove(Post.class.getCanonicalName());

        this.viewPager = (CustomViewPager) this.findViewById(R.id.merchant_pager);

        this.viewPager.requestTransparentRegion(this.viewPager);
        // With swiping disabled, page changes come only from goToPage, showMerchantDetails,
        // showMerchantPayment and onBackPressed.
        this.viewPager.setPagingEnabled(false);

        // The offscreen limit is at least the page count, so each page's fragment stays alive once
        // created and getFragmentAt can reach pages that are not showing.
        int numPages = 4;
        this.viewPager.setOffscreenPageLimit(numPages);

        String REFRESH_TAG = TAG;
        // Marks one refresh key per page, TAG plus underscore plus index, e.g.
        // BtbPayMerchantActivity_2 for page 2.
        for(int i = 0; i < numPages; i++){
            RefreshFlags.markRefresh(this.getActivity(), REFRESH_TAG + "_" + i);
        }

        this.pagerAdapter = new BtbPagerAdapter(this.getSupportFragmentManager(), this.paymentSession);
        this.viewPager.setAdapter(this.pagerAdapter);

        // Forces onPrepareOptionsMenu to run again, which hides the QR code item.
        this.invalidateOptionsMenu();
    }

    @Override
    protected void afterCreate(Bundle bundle) {
        super.afterCreate(bundle);
    }

    @Override
    public void onLocationUpdate(double longitude, double latitude) {
        // Any failure while looking up or moving the map is swallowed; a fragment at index 1 that
        // is not a MerchantMapFragment is ignored.
        try{
            Fragment fragment = this.getFragmentAt(this.pagerAdapter, this.viewPager, 1);
            if(fragment != null && fragment instanceof MerchantMapFragment){
                ((MerchantMapFragment) fragment).moveCamera(longitude, latitude);
            }
        }catch (Exception e){
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Non-OK results go straight to the superclass. OK results for 94, 54 and 50 are consumed
        // here, with 50 doing nothing; every other code, including the scanner's 70, goes to the
        // superclass.
        if(resultCode != RESULT_OK){
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }

        switch (requestCode){
            case 94:
                this.refreshCurrentFragment();
                break;
            case 54:
                this.reloadCurrentFragment();
                break;
            case 50 : {
                break;
            }
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        this.hideKeyboard(null);
        // From page 0 or the default page, back closes the screen; from any other page it first
        // jumps to defaultPage. Example: defaultPage 0 on page 2, first back goes to page 0,
        // second back closes.
        if(this.viewPager.getCurrentItem() != 0
                && this.viewPager.getCurrentItem() != this.defaultPage ) {
            this.viewPager.setCurrentItem(this.defaultPage);
        }else{
            this.closeWithResult();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setToolbarBackButton(R.drawable.ic_arrow_back_white_24dp, R.string.back_cap, true);

        // Reads the same keys as setupViews so the toolbar title can show the merchant's message;
        // no title is set when no merchant is found.
        if(bundle != null){
            this.paymentSession = (Wallet) bundle.getSerializable(Wallet.class.getCanonicalName());
            this.merchant = (Post) bundle.getSerializable("userMerchant");
        }else if(this.getIntent() != null && this.getIntent().getExtras() != null){
            this.paymentSession = (Wallet) getIntent().getExtras().getSerializable(Wallet.class.getCanonicalName());
            this.merchant = (Post) getIntent().getExtras().getSerializable("userMerchant");
        }

        if(this.merchant != null){
            this.setLeftTitle(true, this.merchant.getMessage());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = this.getInflater();
        inflater.inflate(R.menu.app_menu, menu);
        // The shared app menu is inflated with its QR code item hidden, and onPrepareOptionsMenu
        // hides it again each time the menu is prepared.
        menu.findItem(R.id.MenuItemQRCode).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int activeTabId = AppPreferences.getActiveTab(this.getApplicationContext());
        MenuTab activeTab = MenuTab.fromTabId(activeTabId);
        switch (item.getItemId()){

            case android.R.id.home:
                closeWithResult();
                break;
            case R.id.MenuItemQRCode:
                // The scanner starts only once all media permissions are granted; its result comes
                // back under request code 70.
                this.getActivity().requestMediaPermissions(new CompositePermissionListener.GrantedListener() {
                    @Override
                    public void onAllGranted() {

                        Intent intent = new Intent(getActivity(), BarcodeCaptureActivity.class);
                        intent.putExtra("bottomText", getResources().getString(R.string.qr_scan_bottom_text));
                        BtbPayMerchantActivity.this.startActivityForResult(intent, 70);
                    }
                });
                break;
            default:
                break;
        }
        // Returns true for every item, consuming ones that are not handled.
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        menu.findItem(R.id.MenuItemQRCode).setVisible(false);
        return true;
    }

    @Override
    protected void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        if(bundle != null){
            // containsKey checks keep the current values when a key is absent from the restored
            // bundle.
            if(bundle.containsKey(Wallet.class.getCanonicalName())){
                this.paymentSession = (Wallet) bundle.getSerializable(Wallet.class.getCanonicalName());
            }
            if(bundle.containsKey("userMerchant")){
                this.merchant = (Post) bundle.getSerializable("userMerchant");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The refresh runs 100 ms later on the main looper rather than inside onResume itself.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BtbPayMerchantActivity.this.refresh();
            }
        }, 100);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // Written under the same keys that setupViews, onCreate and onRestoreInstanceState read.
        bundle.putSerializable(Wallet.class.getCanonicalName(), this.paymentSession);
        bundle.putSerializable("userMerchant", this.merchant);
        super.onSaveInstanceState(bundle);
    }

    @Override
    protected void applyToolbarColor(int currentPageIndex) {

    }

    /**
     * Falls back to an empty Intent when none exists, so setResult always gets data; the keyboard
     * is hidden before the screen finishes.
     */
    private void closeWithResult(){

        Intent intent = this.getIntent();
        if(intent == null){
            intent = new Intent();
        }
        this.setResult(RESULT_CANCELED, intent);
        this.hideKeyboard(this.getCurrentFocus());
        this.finish();
    }

    /**
     * Runs for OK results of request 94: shows progress on the current page when it is a
     * ListingView; any exception is swallowed.
     */
    public void refreshCurrentFragment(){

        if(this.viewPager == null){ return ; }
        if(this.pagerAdapter == null){ return ; }

        try {
            Fragment fragment = this.getFragmentAt(this.pagerAdapter, this.viewPager, this.viewPager.getCurrentItem());
            if(fragment == null || !(fragment instanceof ListingView)){
                return;
            }
            ((ListingView) fragment).showProgress();
        }catch (Exception e){}
    }

    /**
     * On a FragmentStatePagerAdapter, instantiateItem returns the fragment already created for
     * that index or creates one; a missing adapter or pager, or a result that is not a Fragment,
     * gives null.
     */
    private Fragment getFragmentAt(FragmentStatePagerAdapter adapter, ViewPager pager, int index){
        if(adapter == null || pager == null){
            return null;
        }
        Object object = adapter.instantiateItem(pager, index);
        if(object == null || !(object instanceof Fragment)){
            return null;
        }
        return (Fragment) object;
    }

    @Override
    public void goToPage(int position) {
        if(this.viewPager != null) {
            this.viewPager.setCurrentItem(position);
        }
    }

    /**
     * Runs for OK results of request 54: hides progress on the current page when it is a
     * ListingView; any exception is swallowed.
     */
    public void reloadCurrentFragment(){

        if(this.viewPager == null){ return ; }
        if(this.pagerAdapter == null){ return ; }

        try {
            Fragment fragment = this.getFragmentAt(this.pagerAdapter, this.viewPager, this.viewPager.getCurrentItem());
            if(fragment == null || !(fragment instanceof ListingView)){
                return;
            }
            ((ListingView) fragment).hideProgress();
        }catch (Exception e){}
    }

    /**
     * Called from onResume after its delay: shows the empty state on the current page when it is a
     * ListingView; any exception is swallowed.
     */
    @Override
    public void refresh() {

        if(this.viewPager == null){ return ; }
        if(this.pagerAdapter == null){ return ; }

        try {
            Fragment fragment = this.getFragmentAt(this.pagerAdapter, this.viewPager, this.viewPager.getCurrentItem());
            if(fragment == null || !(fragment instanceof ListingView)){
                return;
            }
            ((ListingView) fragment).showEmptyState();
        }catch (Exception e){}
    }

    public Post getUserMerchant() {
        return this.merchant;
    }

    /**
     * Gives the merchant to the map page as pending and switches to page 1. When index 1 is not a
     * MerchantMapFragment, nothing happens, not even the page change.
     */
    public void showMerchantDetails(Post merchant){

        Fragment mapFragment = this.getFragmentAt(this.pagerAdapter, this.viewPager, 1);
        if(mapFragment == null || !(mapFragment instanceof MerchantMapFragment)) {
            return;
        }
        MerchantMapFragment merchantMapFragment = (MerchantMapFragment) mapFragment;
        merchantMapFragment.setPendingMerchant(merchant);
        this.hideKeyboard(this.getCurrentFocus());
        int nextPage = 1;
        this.viewPager.setCurrentItem(nextPage);
    }

    /**
     * Binds the given merchant to page 2, sets this activity's own merchant from the intent or
     * saved state as that page's pending merchant, then switches to page 2; when index 2 is not a
     * BtbPayMerchantFragment, nothing happens.
     */
    public void showMerchantPayment(Post merchant) {

        Fragment fragment = this.getFragmentAt(this.pagerAdapter, this.viewPager, 2);
        if(fragment == null || !(fragment instanceof BtbPayMerchantFragment)) {
            return;
        }

        BtbPayMerchantFragment paymentFragment = (BtbPayMerchantFragment) fragment;
        paymentFragment.bindMerchant(merchant, false);
        paymentFragment.setPendingMerchant(this.merchant);
        int nextPage = 2;
        this.viewPager.setCurrentItem(nextPage);
    }

    public void setDefaultPage(int defaultPage) {
        this.defaultPage = defaultPage;
    }

    /**
     * A fix with longitude or latitude exactly 0 is neither stored nor forwarded, e.g. longitude
     * 33.4 with latitude 0 is dropped. The listener is removed after its first callback either
     * way, so each startLocationUpdates call handles at most one fix.
     */
    private final LocationListener locationListener = new LocationListener() {

        @Override
        public void onLocationChanged(Location location) {

            double longitude = location.getLongitude();
            double latitude = location.getLatitude();
            if(longitude != 0 && latitude != 0){
                AppPreferences.setLastLocation(location);
                BtbPayMerchantActivity.this.onLocationUpdate(longitude, latitude);
            }
            BtbPayMerchantActivity.this.removeLocationUpdates(BtbPayMerchantActivity.this.locationListener);
        }

        @Override
        public void onProviderDisabled(String provider) {}

        @Override
        public void onProviderEnabled(String provider) { }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) { }
    };
}
