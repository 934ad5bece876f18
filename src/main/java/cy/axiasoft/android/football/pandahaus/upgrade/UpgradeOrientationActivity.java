/*
 * Runs the upgrade flow as a four-page pager whose pages are changed from code: a first page, a
 * card page, a page that shows a payment's details and a closing page. The entity list and the
 * forUpgrade flag come from saved state, or else from the launch intent, and forUpgrade is passed
 * on to the first page. Pages move between steps through onIndexSelected, showPlanDetails and
 * startCheckout, which find live page fragments with getPageFragment. Leaving by back, including
 * after checkout opens, returns the entity list in the intent with RESULT_OK.
 */
package cy.axiasoft.android.football.pandahaus.upgrade;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import cy.axiasoft.android.football.pandahaus.OutsideActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.listeners.OnIndexSelectedListener;
import cy.axiasoft.android.football.pandahaus.tasks.SubscribeTask;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Subscription;
import cy.axiasoft.android.r360.core.model.Plan;
import cy.axiasoft.android.r360.core.view.CustomViewPager;

import java.util.ArrayList;

public class UpgradeOrientationActivity extends OutsideActivity implements View.OnClickListener, OnIndexSelectedListener {

	public static final String TAG = UpgradeOrientationActivity.class.getSimpleName();

	/**
	 * Kept across recreation by onSaveInstanceState and handed back to the caller in
	 * onBackPressed.
	 */
	ArrayList<Entity> entities = new ArrayList<Entity>();
	boolean forUpgrade = false;

	private CustomViewPager pager;
	private UpgradePagerAdapter pagerAdapter;

	private void setPage(int idx) {
		pager.setCurrentItem(idx);
	}

	/**
	 * Asks the adapter for the fragment at a position outside a normal pager update;
	 * FragmentPagerAdapter returns the existing fragment or builds one with getItem. Returns null
	 * before setupViews has created the adapter and pager.
	 */
	private Fragment getPageFragment(int position){
		if (pagerAdapter == null || pager == null) return null;

		Object fragment = pagerAdapter.instantiateItem(pager, position);
		if (fragment == null || !(fragment instanceof Fragment)) return null;

		return (Fragment) fragment;
	}

	@Override
	public String getScreenName() {
		return TAG;
	}

	@Override
	protected void onTitleClicked() {

	}

	@Override
	protected void setupViews(Bundle savedInstanceState) {
		super.setupViews(savedInstanceState);

		// Saved state takes priority over the launch intent; a missing forUpgrade key reads as
		// false.
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("cy.axiasoft.android.r360.core.model.EXTRA_ENTITIES_LIST"))
				this.entities = (ArrayList<Entity>) savedInstanceState.getSerializable("cy.axiasoft.android.r360.core.model.EXTRA_ENTITIES_LIST");
			forUpgrade = savedInstanceState.getBoolean("forUpgrade");
		} else if (getIntent() != null && getIntent().getExtras() != null) {

			if (getIntent().getExtras().containsKey("cy.axiasoft.android.r360.core.model.EXTRA_ENTITIES_LIST"))
				this.entities = (ArrayList<Entity>) getIntent().getExtras().getSerializable("cy.axiasoft.android.r360.core.model.EXTRA_ENTITIES_LIST");

			forUpgrade = getIntent().getExtras().getBoolean("forUpgrade");
		}

		setContentView(R.layout.activity_upgrade_orientation);

		pager = (CustomViewPager) findViewById(R.id.orientation_pager);
		pager.setPagingEnabled(false);

		pagerAdapter = new UpgradePagerAdapter(getSupportFragmentManager(), forUpgrade);
		pager.setAdapter(pagerAdapter);

		// With four pages, a limit of four keeps every page alive once created, so lookups by
		// position find the live instance.
		pager.setOffscreenPageLimit(4);

	}

	@Override
	protected void onNetworkStateChanged(boolean connected, boolean userAccountLoggedIn) {
		
        // Refreshes the first page only when connected and logged in, and only if it is the
        // expected fragment type.
        if (connected && userAccountLoggedIn){
            Fragment fragment = getPageFragment(0);
            if (fragment != null && fragment instanceof UpgradeOrientationFragmetInitial){
            	UpgradeOrientationFragmetInitial upgradeInitial = (UpgradeOrientationFragmetInitial) fragment;
            	upgradeInitial.showEmptyState();
            }
        }
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onIndexSelected(int idx) {
		setPage(idx);
	}

	@Override
	public void onBackPressed() {
		hideKeyboard(getCurrentFocus());
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

		// The result is RESULT_OK even on a plain back press; the entity list travels on this
		// activity's own intent.
		if (entities != null) this.getIntent().putExtra("cy.axiasoft.android.r360.core.model.EXTRA_ENTITIES_LIST", entities);
		setResult(RESULT_OK, this.getIntent());
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		updateNetworkState(false);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		if (savedInstanceState != null && savedInstanceState.containsKey("cy.axiasoft.android.r360.core.model.EXTRA_ENTITIES_LIST"))
			this.entities = (ArrayList<Entity>) savedInstanceState.getSerializable("cy.axiasoft.android.r360.core.model.EXTRA_ENTITIES_LIST");
	}

	@Override
	public void onResume() {
		super.onResume();
		updateNetworkState(true);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// A null list is not stored; after recreation, setupViews then keeps the initial empty
		// list.
		if (this.entities != null) outState.putSerializable("cy.axiasoft.android.r360.core.model.EXTRA_ENTITIES_LIST", this.entities);
		super.onSaveInstanceState(outState);
	}

	@Override
	public boolean isNetworkReceiverEnabled() {
		return true;
	}


	protected class UpgradePagerAdapter extends FragmentPagerAdapter {

		boolean forUpgrade = false;

		public UpgradePagerAdapter(FragmentManager fm, boolean forUpgrade) {
			super(fm);
			this.forUpgrade = forUpgrade;
		}

		/**
		 * Positions 0 to 3 map to the four steps. getCount limits the pager to that range, so the
		 * pager never reaches the null return.
		 */
		@Override
		public Fragment getItem(int i) {
			if (i==0) {
				return UpgradeOrientationFragmetInitial.newInstance(forUpgrade);
			} else if (i==1) {
				return CardUpgradeFragment.newInstance();
			} else if (i==2) {
				return StellarUpgradeFragment.newInstance();
			} else if (i==3) {
				return UpgradeThankYouFragment.newInstance();
			}
			return null;
		}

		@Override
		public int getCount() {
			return 4;
		}
	}


	/**
	 * Fills the details page with the payment and jumps to it; nothing happens if position 2 is
	 * not that fragment type.
	 */
	public void showPlanDetails(Subscription payment) {
		Fragment fragment = getPageFragment(2);
		if (fragment != null && fragment instanceof StellarUpgradeFragment) {
			StellarUpgradeFragment stellarFragment = (StellarUpgradeFragment) fragment;

			stellarFragment.bindPlan(payment);
			pager.setCurrentItem(2);
		}
	}

	public void startCheckout(Plan plan) {
		new SubscribeTask(getActivity(), plan, new SubscribeTask.SubscribeListener() {

			@Override
			public void onSubscribed(String url, String exception) {
				// A non-blank value becomes the payment-intent id query value of the checkout
				// address. The address opens in a custom tab, and then onBackPressed finishes this
				// activity with RESULT_OK.
				if (url!=null && url.trim().length()>0) {

					url = "https://orders.example/?subscriptionPaymentIntentId=" + url;

		            AppUtils.openUrlInCustomTab(getActivity(), url);
	            	onBackPressed();

				} else if (exception != null) {
					// "disabled", in any letter case, sends the user to the card page with the
					// plan bound; any other text is shown as a toast. With no usable url and no
					// exception, nothing happens.
					if ("disabled".equalsIgnoreCase(exception)) {
						if (getActivity() == null) {
							return;
						}
						Fragment fragment = getPageFragment(1);
						if (fragment != null && fragment instanceof CardUpgradeFragment) {
							CardUpgradeFragment cardFragment = (CardUpgradeFragment) fragment;
							cardFragment.bindPlan(plan);
							pager.setCurrentItem(1);
						}
					} else {
						ToastUtil.showShortText(getActivity(), exception);
					}
				}
				
				
			}
		}).start();
	}
}
