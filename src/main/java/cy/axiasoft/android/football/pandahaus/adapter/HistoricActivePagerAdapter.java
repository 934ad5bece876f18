/*
 * Supplies a two-page view pager titled Historic and Active from string resources. Each page is a
 * newly built ComingSoonFragment, titles are read through the host activity, and getCount fixes
 * the page count at two.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.view.fragment.ComingSoonFragment;

public class HistoricActivePagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {


    private AbstractActivity host;


    public HistoricActivePagerAdapter(AbstractActivity host, FragmentManager fm) {
        super(fm);
        this.host = host;
    }

    @Override
    public Fragment getItem(int i) {
        // Each position gets its own new instance, because the state pager calls getItem once for
        // each page it builds.
        switch (i) {
            case 0:
                return ComingSoonFragment.newInstance();
            case 1:
                return ComingSoonFragment.newInstance();
        }
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return host.getString(R.string.historic);
            case 1:
                return host.getString(R.string.active);
        }
        return null;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // A page matches a view when the fragment from getItem has that view as its root.
        return o != null && ((Fragment) o).getView() == view;
    }

    @Override
    public int getCount() {
        // The pager asks getItem and getPageTitle only for positions below this count.
        return 2;
    }


}
