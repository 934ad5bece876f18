/*
 * Builds the three pages of a merchant pager: a merchants pager fragment, a merchant map and a
 * pay-merchant fragment. The pay page is the only one that receives the wallet given to the
 * constructor. getItem makes a new fragment each time it is called, and FragmentStatePagerAdapter
 * keeps the saved state of pages that leave the screen.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import cy.axiasoft.android.football.pandahaus.view.BtbMerchantsPagerFragment;
import cy.axiasoft.android.football.pandahaus.view.fragment.BtbPayMerchantFragment;
import cy.axiasoft.android.football.pandahaus.view.fragment.MerchantMapFragment;
import cy.axiasoft.android.r360.core.stellar.Wallet;

public class BtbPagerAdapter extends FragmentStatePagerAdapter {

    Wallet merchantSource = null;

    public BtbPagerAdapter(FragmentManager fm,
                           Wallet merchantSource) {
        super(fm);
        this.merchantSource = merchantSource;
    }

    @Override
    public Fragment getItem(int index) {
        switch (index) {
            case 0:
                return BtbMerchantsPagerFragment.newInstance();
            case 1:
                return MerchantMapFragment.newInstance();
            case 2:
                // Only this page is built with the wallet, and it gets the reference the
                // constructor stored.
                return BtbPayMerchantFragment.newInstance(this.merchantSource);
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return 3;
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The object is the fragment the pager created for a page, so a view belongs to it when it
        // is that fragment's root view; the null check runs before the cast.
        return object != null &&
                ((Fragment) object).getView() == view;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        // Every page has an empty title.
        return "";
    }

}
