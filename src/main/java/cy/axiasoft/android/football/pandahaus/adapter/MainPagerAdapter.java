/*
 * Supplies the main screen's pager with its pages and tab titles. getCount reports one page, so
 * the pager asks getItem only for position 0, which returns a new SelectMerchantFragment each
 * time. getPageTitle builds a label per position, and for position 1 it reads the stored country
 * and state through the held activity.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.view.fragment.SelectMerchantFragment;
import cy.axiasoft.android.r360.core.model.NamedItem;

public class MainPagerAdapter extends FragmentStatePagerAdapter {
    private AbstractActivity activity;

    public MainPagerAdapter(AbstractActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0: return SelectMerchantFragment.newInstance();
            default:
        }
        return null;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page object matches a view only when that fragment's root view is the same view; a
        // null page object never matches.
        return object != null && ((Fragment)object).getView() == view;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0: return "TFC/TICKETS";
            case 1:
                NamedItem state = AppPreferences.getCountryAndState(activity);
                // With no stored country name, the label falls back to "EUR CREDIT"; otherwise it
                // is whatever currencyForCountry returns for that name, followed by " CREDIT".
                if (state == null || state.getName() == null) {
                    return "EUR CREDIT";
                }
                String currencyLabel = cy.axiasoft.android.r360.core.util.CurrencyRates.currencyForCountry(state.getName()) + " CREDIT";
                return currencyLabel;
            case 2: return "HOT";
        }
        return null;
    }
}
