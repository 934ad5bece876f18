/*
 * Builds one page of teams for a notification list by merging the user's own teams from
 * AppPreferences with a page of teams that have global notifications, fetched from
 * notifications/global. All global teams are marked notifications-enabled, and own teams that also
 * appear globally are marked too. Own teams are sorted by trimmed name ignoring case, then the
 * global teams not already present are appended in the same order. The selected team, if any, is
 * taken out of both lists and placed first. has_more depends only on the size of the global page.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import android.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.r360.core.AuthenticationException;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.model.futbol.FutbolEntityFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

public class TeamNotificationsTask extends BaseTask<Integer, Void, Pair<Boolean, List<FutbolBaseTeam>>> {

    private TeamListener listener;
    /**
     * Applies to the global request only; own teams are never paged.
     */
    int pageSize = 30;
    private int currentPage = -1;
    FutbolBaseTeam selectedTeam;

    public TeamNotificationsTask( AbstractActivity activity, FutbolBaseTeam team, TeamListener listener ) {
        super(activity);
        this.listener = listener;
        selectedTeam = team;
    }

    public static interface TeamListener {
        void onLoaded ( Pair<Boolean, List<FutbolBaseTeam>> entityPage, int currentPage);
        void onError();
    }

    @Override
    protected Pair<Boolean, List<FutbolBaseTeam>> runRequest(Integer... params) {

        // The task must be executed with the page number as its first parameter.
        int pageNumber = params[0];

        List<FutbolBaseTeam> results = new ArrayList<FutbolBaseTeam>();

        // Read on every call, so each page again lists all own teams apart from the selected one,
        // and only the global part changes by page.
        List<FutbolBaseTeam> myTeams = AppPreferences.getMyTeamsForContext( getActivity() );

        List<FutbolBaseTeam> globalTeams = new ArrayList<FutbolBaseTeam>();
        StringBuilder sb = new StringBuilder()
                .append("notifications/global/?pageNumber=").append(pageNumber).append("&pageSize=").append(pageSize)
                .append("&sortColumn=name&sortDirection=asc") ;

        // On any failure the error is printed and globalTeams stays empty, so the page is built
        // from own teams alone and has_more is false.
        try {
            JSONObject globalJson = ApiClientHolder.getClient(getActivity()).getSessionObject(sb.toString(), false);
            if( globalJson != null ) {
                globalTeams = FutbolEntityFactory.createTeamList( globalJson.optJSONArray( "objects" ) );
            }
        } catch (AuthenticationException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if( globalTeams != null )
            for (FutbolBaseTeam t : globalTeams) {
                t.setNotificationsEnabled(true); // a global notification
            }

        // the selected team is shown first, preferring the instance from the global or own list
        Entity mostRecentTeam = null;
        if( selectedTeam != null ) {
            // indexOf relies on FutbolBaseTeam equality. The instance from the global list,
            // already marked enabled, is preferred, then the one from the own list, and finally
            // selectedTeam itself.
            int gindex = globalTeams.indexOf( selectedTeam );
            if( gindex >= 0 ) {
                mostRecentTeam = globalTeams.get( gindex );
            } else {
                mostRecentTeam = null ;
                int mindex = myTeams.indexOf( selectedTeam );
                if( mindex >= 0 ) {
                    mostRecentTeam = myTeams.get( mindex );
                }
            }
        }

        if( mostRecentTeam == null && selectedTeam != null )
            mostRecentTeam = selectedTeam;

        for( FutbolBaseTeam team : myTeams ) {
            // Ids are compared here rather than equality, and the matching own team is skipped
            // because it is added at the top later.
            if( mostRecentTeam != null && mostRecentTeam.getId().equals( team.getId() ) ) {

            } else {
                if( globalTeams.indexOf( team ) >= 0 ) {
                    team.setNotificationsEnabled( true );
                }
                results.add( team );
            }
        }

        // Only own teams are sorted at this point, so the result is own teams in order followed by
        // global teams in order; for example, own [Zeta, alpha] and global [Beta] give alpha,
        // Zeta, Beta.
        Collections.sort( results, new Comparator<FutbolBaseTeam>() {
            @Override
            public int compare(FutbolBaseTeam lhs, FutbolBaseTeam rhs) {
                return lhs.getName().trim().compareToIgnoreCase(rhs.getName().trim());
            }
        });

        Collections.sort( globalTeams, new Comparator<FutbolBaseTeam>() {
            @Override
            public int compare(FutbolBaseTeam lhs, FutbolBaseTeam rhs) {
                return lhs.getName().trim().compareToIgnoreCase(rhs.getName().trim());
            }
        });

        for( FutbolBaseTeam gTeam : globalTeams ) {
            if( mostRecentTeam != null && mostRecentTeam.getId().equals( gTeam.getId() ) )
                ;
            else {
                // A global team already present as an own team is not added a second time.
                if( results.indexOf( gTeam ) >= 0 )
                    ;

                else 
                    results.add( gTeam );
            }

        }

        if( mostRecentTeam != null ) {
            // Inserted after sorting so that it stays at index 0; the cast is needed because
            // mostRecentTeam is declared as Entity.
            results.add( 0, (FutbolBaseTeam) mostRecentTeam );
        }

        // With pageSize 30, a full global page of 30 means more may follow; own teams do not
        // count.
        boolean has_more = globalTeams.size() >= pageSize;

        Pair<Boolean, List<FutbolBaseTeam>> result = new Pair<Boolean, List<FutbolBaseTeam>>(has_more, results);
        currentPage = pageNumber;
        return result;
    }

    @Override
    protected void onResult(Pair<Boolean, List<FutbolBaseTeam>> result) {
        // When cancelled or without a listener, nothing is reported.
        if( isCancelled() )
            ;
        else if( listener == null )
            ;
        else if( result == null || result.second == null )
            listener.onError();
        else listener.onLoaded( result, currentPage );
    }
}
