/*
 * Shows one page per match in a list, each built for the team id with its match. updateData
 * replaces both the list and the team id and then notifies the pager. getItemPosition makes the
 * pager drop its current pages and build them again from the new list.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import cy.axiasoft.android.football.pandahaus.view.fragment.TeamMatchFragment;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;

import java.util.List;

public class TeamMatchPagerAdapter extends FragmentStatePagerAdapter {

    private List<FutbolMatch> matches;
    private Long teamId;

    public TeamMatchPagerAdapter(Long teamId,
                                 List<FutbolMatch> matches,
                                 FragmentManager fm) {
        super(fm);
        this.matches = matches;
        this.teamId = teamId;
    }

    @Override
    public Fragment getItem(int index) {
        // The index stays below getCount, which is the list size, so every page maps to one match.
        return TeamMatchFragment.newInstance(teamId, matches.get(index));
    }

    /**
     * The new list replaces the old one instead of being merged with it.
     */
    public void updateData(Long teamId, List<FutbolMatch> matches) {
        this.matches = matches;
        this.teamId = teamId;
        this.notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // The page count follows the current list, so an empty list shows no pages.
        return matches.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return object != null &&
                ((Fragment) object).getView() == view;
    }

    // Pages are always rebuilt when the data set changes
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

}
