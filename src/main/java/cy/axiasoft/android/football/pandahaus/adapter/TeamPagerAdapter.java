/*
 * Builds the paged sections of a team's details screen for a FragmentStatePagerAdapter. The
 * constructor fixes the section list once, so getCount, getItem, getPageTitle and
 * getPositionForSection all read the same order, and every page index maps through sections to a
 * section constant. Fragments are built fresh in getItem from the team, room, matches and
 * standings handed in. The overview also gets this team's own standings rows, which the
 * constructor gathers up front.
 */
package cy.axiasoft.android.football.pandahaus.adapter;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.view.fragment.TeamDetailsFixturesFragment;
import cy.axiasoft.android.football.pandahaus.view.fragment.TeamDetailsOverviewFragment;
import cy.axiasoft.android.football.pandahaus.view.fragment.TeamDetailsSquadFragment;
import cy.axiasoft.android.football.pandahaus.view.fragment.TeamDetailsStandingsFragment;
import cy.axiasoft.android.football.pandahaus.view.fragment.TeamNewsFragment;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;
import cy.axiasoft.android.r360.core.model.futbol.FutbolTeam;
import cy.axiasoft.android.r360.core.model.futbol.FutbolTeamStandings;
import cy.axiasoft.android.r360.core.model.futbol.FutbolTeamStandingsData;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of the team details screen, in section order: overview, news, standings, fixtures, squad
 * (the order TeamDetailsPagerAdapter uses for the match screen). The news page is left out when
 * the screen is not opened for a group or there is no room, and getPositionForSection maps the
 * launching intent's section to the page that shows it.
 */
public class TeamPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
    /**
     * These constants are section ids, not page indexes: with the news page left out, STANDINGS
     * (2) sits at page 1, so callers go through getPositionForSection.
     */
    public static final int SECTION_OVERVIEW = 0;
    public static final int SECTION_NEWS = 1;
    public static final int SECTION_STANDINGS = 2;
    public static final int SECTION_FIXTURES = 3;
    public static final int SECTION_SQUAD = 4;

    private final Context context;
    private final FutbolBaseTeam team;
    private final Room room;
    private final ArrayList<FutbolMatch> matches;
    private final ArrayList<FutbolTeamStandings> standings;
    /**
     * One entry per matching row across all standings lists, so a team listed in two lists gives
     * two entries; it stays empty when standings or team is null.
     */
    private final ArrayList<FutbolTeamStandingsData> standingsData = new ArrayList<>();
    /** The sections shown, in page order. */
    private final List<Integer> sections = new ArrayList<>();

    /**
     * forGroup together with a non-null room decides whether there is a news page; team, matches
     * and standings may be null, which the constructor and the overview page allow for.
     */
    public TeamPagerAdapter(Context context, boolean forGroup, FragmentManager fm, FutbolBaseTeam team,
                            Room room, ArrayList<FutbolMatch> matches, ArrayList<FutbolTeamStandings> standings) {
        super(fm);
        this.context = context;
        this.team = team;
        this.room = room;
        this.matches = matches;
        this.standings = standings;
        // This team's rows of the standings lists, for the overview.
        if (standings != null && team != null) {
            for (FutbolTeamStandings s : standings) {
                List<FutbolTeam> teams = s.getTeamslist();
                if (teams != null) {
                    for (FutbolTeam t : teams) {
                        // A row matches when its id equals the team's external id, not its own id;
                        // rows with a null id or no standings are passed over.
                        if (t.getId() != null && t.getId().equals(team.getExternalId()) && t.getStandings() != null) {
                            standingsData.add(t.getStandings());
                        }
                    }
                }
            }
        }
        sections.add(SECTION_OVERVIEW);
        if (forGroup && room != null) {
            sections.add(SECTION_NEWS);
        }
        sections.add(SECTION_STANDINGS);
        sections.add(SECTION_FIXTURES);
        sections.add(SECTION_SQUAD);
    }

    /** The page showing the section; an unknown section gives the first page. */
    public int getPositionForSection(int section) {
        // indexOf boxes the int, so it matches by value. Example: with forGroup false the list is
        // [0, 2, 3, 4]; section 3 gives 2, while news (1) is absent, gives -1, and so 0.
        int position = sections.indexOf(section);
        return position >= 0 ? position : 0;
    }

    @Override
    public Fragment getItem(int position) {
        // The position goes through sections, so with no news page position 1 builds standings
        // rather than news.
        switch (sections.get(position)) {
            case SECTION_NEWS:
                return TeamNewsFragment.newInstance(team, room, false, false, false);
            case SECTION_STANDINGS:
                // The standings page gets the full lists with a null second argument; only the
                // overview gets the filtered rows.
                return TeamDetailsStandingsFragment.newInstance(team, null, standings);
            case SECTION_FIXTURES:
                return TeamDetailsFixturesFragment.newInstance(team, matches);
            case SECTION_SQUAD:
                return TeamDetailsSquadFragment.newInstance(team);
            default:
                // The overview shows the first match of the list given.
                FutbolMatch latest = matches != null && !matches.isEmpty() ? matches.get(0) : null;
                return TeamDetailsOverviewFragment.newInstance(team, latest, standingsData);
        }
    }

    @Override
    public int getCount() {
        return sections.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        switch (sections.get(position)) {
            case SECTION_NEWS:
                return context.getString(R.string.news);
            case SECTION_STANDINGS:
                return context.getString(R.string.team_details_standings);
            case SECTION_FIXTURES:
                return context.getString(R.string.team_details_fixtures);
            case SECTION_SQUAD:
                return context.getString(R.string.team_details_squad);
            default:
                return context.getString(R.string.team_details_overview);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Each page object is the Fragment returned by getItem, so a page belongs to a view when
        // that fragment's root view is the same object; a null object matches no view.
        return o != null && ((Fragment) o).getView() == view;
    }
}
