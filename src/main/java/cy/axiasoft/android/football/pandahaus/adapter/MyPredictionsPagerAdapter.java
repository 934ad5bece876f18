/*
 * Supplies a two-page view pager. The first page is MakePredictionsFragment and the second is
 * AllPredictionsFragment, with titles from string resources read through the host activity.
 * getCount fixes the count at two, so only positions 0 and 1 are requested.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.view.fragment.AllPredictionsFragment;
import cy.axiasoft.android.football.pandahaus.view.fragment.MakePredictionsFragment;

public class MyPredictionsPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {


    private AbstractActivity host;


    public MyPredictionsPagerAdapter(AbstractActivity host, FragmentManager fm) {
        super(fm);
        this.host = host;
    }

    @Override
    public Fragment getItem(int i) {
        // Each call builds a new fragment; any other position returns null.
        switch (i) {
            case 0:
                return MakePredictionsFragment.newInstance();
            case 1:
                return AllPredictionsFragment.newInstance();
        }
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Unlike getItem, an unknown position falls through to an empty title rather than null.
        if (position == 0) {
            return host.getString(R.string.my_predictions);
        } else if (position == 1) {
            return host.getString(R.string.predictions_leaderboard);

        }

        return "";
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // The page object is the fragment, so it owns the view it uses as its root.
        return o != null && ((Fragment) o).getView() == view;
    }

    @Override
    public int getCount() {
        return 2;
    }


}
