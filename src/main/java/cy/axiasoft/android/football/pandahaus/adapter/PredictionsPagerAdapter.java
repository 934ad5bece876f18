/*
 * Supplies a view pager with prediction pages, each a new fragment with a title read through the
 * host activity. getItem and getPageTitle map positions 0, 1 and 2 to MakePredictionsFragment,
 * AllPredictionsFragment and LiveScoresFragment with matching titles. getCount sets how many of
 * those positions the pager requests.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.view.fragment.AllPredictionsFragment;
import cy.axiasoft.android.football.pandahaus.view.fragment.LiveScoresFragment;
import cy.axiasoft.android.football.pandahaus.view.fragment.MakePredictionsFragment;

public class PredictionsPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {


    private AbstractActivity host;


    public PredictionsPagerAdapter(AbstractActivity host, FragmentManager fm) {
        super(fm);
        this.host = host;
    }

    @Override
    public Fragment getItem(int i) {
        // Each call builds a new fragment; any position not listed returns null.
        switch (i) {
            case 0:
                return MakePredictionsFragment.newInstance();
            case 1:
                return AllPredictionsFragment.newInstance();
            case 2:
                return LiveScoresFragment.newInstance();
        }
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Unlike MyPredictionsPagerAdapter, an unknown position gives a null title here instead of
        // an empty one.
        switch (position) {
            case 0:
                return host.getString(R.string.my_predictions);
            case 1:
                return host.getString(R.string.predictions_leaderboard);
            case 2:
                return host.getString(R.string.live_scores);
        }
        return null;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // The page object is the fragment from getItem, matched by its root view; null matches
        // nothing.
        return o != null && ((Fragment) o).getView() == view;
    }

    @Override
    public int getCount() {
        // The pager asks getItem and getPageTitle only for positions below this count.
        return 2;
    }


}
