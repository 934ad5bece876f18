/*
 * Builds a two-page pager for choosing a league and then a team. The first page receives the team
 * id, the full, top and other league lists and the two display flags. The second page receives the
 * team id, title, flags and query. All values are set once by the constructor, and getItem makes a
 * new fragment from them on each call.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import cy.axiasoft.android.football.pandahaus.view.fragment.SelectLeagueFragment;
import cy.axiasoft.android.football.pandahaus.view.fragment.SelectTeamFragment;
import cy.axiasoft.android.r360.core.model.futbol.FutbolLeague;

import java.util.ArrayList;

public class LeaguePagerAdapter extends FragmentStatePagerAdapter {

    /**
     * The field defaults are always replaced by the constructor's arguments.
     */
    String title;
    boolean showAll = true;
    boolean showFavorites = true;
    String query = null;
    Long teamId = 0L;

    /**
     * The three league lists go only to the league page and are held as the constructor received
     * them.
     */
    ArrayList<FutbolLeague> leagues;
    ArrayList<FutbolLeague> topLeagues;
    ArrayList<FutbolLeague> otherLeagues;

    public LeaguePagerAdapter(Long teamId,
                              String title,
                              boolean showAll,
                              boolean showFavorites,
                              String query,
                              ArrayList<FutbolLeague> leagues,
                              ArrayList<FutbolLeague> topLeagues,
                              ArrayList<FutbolLeague> otherLeagues,
                              FragmentManager fm) {
        super(fm);
        this.title = title;
        this.showAll = showAll;
        this.showFavorites = showFavorites;
        this.query = query;
        this.leagues = leagues;
        this.topLeagues = topLeagues;
        this.otherLeagues = otherLeagues;
        this.teamId = teamId;
    }

    @Override
    public Fragment getItem(int index) {
        switch (index) {
            case 0:
                // The league page takes all three lists and both flags, but not the title or
                // query.
                return SelectLeagueFragment.newInstance(teamId, leagues, topLeagues, otherLeagues, showAll, showFavorites);
            case 1:
                // The team page takes the title and query in place of the league lists.
                return SelectTeamFragment.newInstance(teamId, title, showAll, showFavorites, query);
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A view belongs to a page when it is that page fragment's root view; null is checked
        // before the cast.
        return object != null &&
                ((Fragment) object).getView() == view;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Both pages have empty titles.
        return "";
    }

}
