/*
 * Builds a four-page pager for managing one team. The first page is an overview. The next three
 * are the same followers fragment, built with the numbers 1, 2 and 3. Titles come from string
 * resources through the activity that was passed in, and only that activity's strings are used.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.view.fragment.TeamManagementFollowersFragment;
import cy.axiasoft.android.football.pandahaus.view.fragment.TeamManagementOverviewFragment;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;

public class TeamManagementPagerAdapter extends FragmentStatePagerAdapter {

    private FutbolBaseTeam team;
    /**
     * Used only to look up the page titles.
     */
    private AbstractActivity activity;

    public TeamManagementPagerAdapter(AbstractActivity activity,
                                      FragmentManager fm,
                                      FutbolBaseTeam team) {
        super(fm);
        this.activity = activity;
        this.team = team;
    }

    @Override
    public Fragment getItem(int index) {
        switch (index) {
            case 0:
                return TeamManagementOverviewFragment.newInstance(team);
            case 1:
                // Pages 1 to 3 use the same followers fragment, and its number matches the page
                // index. Their titles call them followers, managers and news providers.
                return TeamManagementFollowersFragment.newInstance(team, 1);
            case 2:
                return TeamManagementFollowersFragment.newInstance(team, 2);
            case 3:
                return TeamManagementFollowersFragment.newInstance(team, 3);
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return 4;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are looked up on every call. Positions outside 0 to 3 get an empty string.
        if (position == 0) {
            return activity.getString(R.string.team_details_overview);
        } else if (position == 1) {
            return activity.getString(R.string.team_management_followers);
        } else if (position == 2) {
            return activity.getString(R.string.team_management_managers);
        } else if (position == 3) {
            return activity.getString(R.string.team_news_providers);
        } else {
            return "";
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A view belongs to a page when it is that page fragment's root view; null is checked
        // before the cast.
        return object != null &&
                ((Fragment) object).getView() == view;
    }

}
