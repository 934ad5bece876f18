/*
 * Hosts a three-page purchase flow in a pager with swiping turned off: the plan list at index 0,
 * the card payment form at 1 and a thank-you page at 2. Pages change only through onIndexSelected,
 * which the pages reach as their attached OnIndexSelectedListener. A list of Entity objects comes
 * in on the launching intent, is kept across recreation in the saved-state bundle, and is handed
 * back as the result when the screen closes. Once the network reports a connection, the plan page
 * reloads its plans. Picking a plan calls startPayment, which asks for a payment intent and opens
 * a browser tab for it.
 */
package cy.axiasoft.android.football.pandahaus.credit;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import cy.axiasoft.android.football.pandahaus.OutsideActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.listeners.OnIndexSelectedListener;
import cy.axiasoft.android.football.pandahaus.tasks.PaymentIntentTask;
import cy.axiasoft.android.football.pandahaus.upgrade.ThankYouFragment;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.PlanSummary;
import cy.axiasoft.android.r360.core.view.CustomViewPager;

import java.util.ArrayList;

public class BuyCreditActivity extends OutsideActivity implements View.OnClickListener, OnIndexSelectedListener {
    public static final String TAG = BuyCreditActivity.class.getSimpleName();
    /**
     * Starts as an empty list, so if no extra arrives the screen still returns a non-null list
     * when it closes.
     */
    ArrayList<Entity> entities = new ArrayList<>();
    private CreditPagerAdapter pagerAdapter;
    private CustomViewPager pager;

    @Override
    public String getScreenName() {
        return TAG;
    }

    @Override
    public boolean isNetworkReceiverEnabled() {
        return true;
    }

    /**
     * The pages call this while attached to the activity; since swiping is off, this is the only
     * way the current page changes.
     */
    @Override
    public void onIndexSelected(int i) {
        setPage(i);
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Closing always reports RESULT_OK and reuses the launching intent as the result, so the
     * caller gets the entity list back under the same key it used to send it. The fade animations
     * are applied to this exit.
     */
    @Override
    public void onBackPressed() {
        hideKeyboard(getCurrentFocus());
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        if (entities != null) {
            getIntent().putExtra("cy.axiasoft.android.r360.core.model.EXTRA_ENTITIES_LIST", entities);
        }
        setResult(RESULT_OK, getIntent());
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updateNetworkState(false);
    }

    /**
     * Restores the same key that setupViews also reads, so whichever path runs, the saved list
     * stays in place after recreation.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("cy.axiasoft.android.r360.core.model.EXTRA_ENTITIES_LIST")) {
                entities = (ArrayList<Entity>) savedInstanceState.getSerializable("cy.axiasoft.android.r360.core.model.EXTRA_ENTITIES_LIST");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateNetworkState(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The list is written before super so that both onRestoreInstanceState and setupViews can
        // read it back from this bundle.
        if (entities != null) {
            outState.putSerializable("cy.axiasoft.android.r360.core.model.EXTRA_ENTITIES_LIST", entities);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        super.setupViews(savedInstanceState);
        // Check whether we're recreating a previously destroyed instance
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("cy.axiasoft.android.r360.core.model.EXTRA_ENTITIES_LIST")) {
                entities = (ArrayList<Entity>) savedInstanceState.getSerializable("cy.axiasoft.android.r360.core.model.EXTRA_ENTITIES_LIST");
            }
        } else if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("cy.axiasoft.android.r360.core.model.EXTRA_ENTITIES_LIST")) {
            entities = (ArrayList<Entity>) getIntent().getExtras().getSerializable("cy.axiasoft.android.r360.core.model.EXTRA_ENTITIES_LIST");
        }
        setContentView(R.layout.activity_upgrade_orientation);
        this.pager = (CustomViewPager) findViewById(R.id.orientation_pager);
        // With swiping disabled, the page moves only when setPage is called.
        this.pager.setPagingEnabled(false);
        this.pagerAdapter = new CreditPagerAdapter(this.getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        // There are only three pages, so a limit of 3 keeps all of them loaded at once.
        pager.setOffscreenPageLimit(3);

    }

    @Override
    protected void onNetworkStateChanged(boolean connected, boolean hasNetwork) {
        // The plan list on page 0 reloads only when both flags are true. Losing the network
        // changes nothing here.
        if (connected && hasNetwork) {
            Fragment fragment = getPageFragment(0);
            if (fragment != null && fragment instanceof BuyCreditFragmetInitial) {
                ((BuyCreditFragmetInitial) fragment).showEmptyState();
            }
        }
    }

    private void setPage(int index) {
        pager.setCurrentItem(index);
    }

    /**
     * Uses instantiateItem, which for a FragmentPagerAdapter returns the fragment already added at
     * that position or else creates one through getItem. Returns null before setupViews has built
     * the adapter and pager.
     */
    private Fragment getPageFragment(int index) {
        if (pagerAdapter != null && pager != null) {
            Object object = pagerAdapter.instantiateItem(this.pager, index);
            if (object != null && object instanceof Fragment) {
                return (Fragment) object;
            }
        }
        return null;
    }

    /**
     * A null plan is ignored. The task gets the plan's code. On a non-blank intent id, the id is
     * appended to the order page address, opened in a custom tab, and the screen closes through
     * onBackPressed, so the caller still receives the entity list. A blank or null id with a
     * message shows that message as a toast; with neither, nothing appears.
     */
    public void startPayment(PlanSummary plan) {
        if (plan != null) {
            final PaymentIntentTask task = new PaymentIntentTask(getActivity(), plan.getCode(), new PaymentIntentTask.PaymentIntentCallback() {
                @Override
                public void onIntentCreated(String result, String message) {
                    if (result != null && result.trim().length() > 0) {
                        String url = "https://orders.shop.example/?bambooPaymentIntentId=" + result;
                        AppUtils.openUrlInCustomTab(getActivity(), url);
                        onBackPressed();
                    } else if (message != null) {
                        ToastUtil.showShortText(getActivity(), message);
                    }
                }
            });
            task.start();
        }
    }

    @Override
    protected void onTitleClicked() {

    }

    protected class CreditPagerAdapter extends FragmentPagerAdapter {
        public CreditPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Positions outside 0 to 2 return null. getCount stops the pager from asking for them.
         */
        @Override
        public Fragment getItem(int pos) {
            if (pos == 0) {
                return BuyCreditFragmetInitial.newInstance();
            } else if (pos == 1) {
                return CardPaymentFragment.newInstance();
            } else if (pos == 2) {
                return ThankYouFragment.newInstance();
            }
            return null;
        }

        @Override
        public int getCount() {
            return 3;
        }
    }
}
