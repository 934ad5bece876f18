/*
 * Loads the whole player list of a team by its external id in one request, sorts it by playing
 * position and keeps only the players that match the filter text. There is no paging: the page
 * argument is only echoed back as pageIndex, and hasMore is always false. onResult then passes the
 * list to the callback, or calls onPlayersFailed when the task was cancelled or no list was built.
 */
package cy.axiasoft.android.football.pandahaus.tasks2;

import android.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.tasks.BaseTask;
import cy.axiasoft.android.football.pandahaus.tasks.ApiClientHolder;
import cy.axiasoft.android.r360.core.Session;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.model.futbol.FutbolEntityFactory;
import cy.axiasoft.android.r360.core.model.futbol.FutbolPlayer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;

public class TeamPlayersTask extends BaseTask<Integer, Void, Pair<Boolean, List<FutbolPlayer>>>
{
    FutbolBaseTeam team;
    String filter;
    /**
     * Stays -1 when the team or its external id is missing, because it is set only inside that
     * branch.
     */
    private int pageIndex = -1;
    private PlayersCallback callback;

    public TeamPlayersTask(AbstractActivity activity, String filter, FutbolBaseTeam team, PlayersCallback callback)
    {
        super(activity);
        this.team = team;
        this.callback = callback;
        this.filter = filter;
    }

    @Override
    protected Pair<Boolean, List<FutbolPlayer>> runRequest(Integer... params)
    {
        // The page is not sent with the request; it is only recorded for the callback.
        int page = params[0];
        // Remains null without a team external id, which makes onResult report failure.
        Pair<Boolean, List<FutbolPlayer>> data = null;

        if (team != null && team.getExternalId() != null)
        {

            Session session = ApiClientHolder.getClient(getActivity());
            List<FutbolPlayer> objects = new ArrayList<>();

            try
            {
                // No page parameters are sent, so the server returns all of the team's players at
                // once.
                JSONArray jsonArray = session.getArrayWithFlag("goalserve/players/team/" + team.getExternalId() + "?includeImageContent=false", false);
                if (jsonArray != null)
                {
                    // Errors below are swallowed, leaving objects as the initial empty list, which
                    // is later delivered as an empty success.
                    objects = FutbolEntityFactory.createFutbolPlayerList(jsonArray);
                }
            }
            catch (Exception e)
            {

            }

            if (objects != null)
            {
                Collections.sort(objects, new Comparator<FutbolPlayer>()
                {
                    @Override
                    public int compare(FutbolPlayer lhs, FutbolPlayer rhs)
                    {
                        // Relies on compatePosition for ordering; list entries are not
                        // null-checked before the call.
                        return lhs.compatePosition(rhs);
                    }
                });
            }

            if (objects != null)
            {
                List<FutbolPlayer> matchingPlayers = new ArrayList<FutbolPlayer>();
                for (FutbolPlayer p : objects)
                {
                    // Filtering runs after sorting, so the matching players keep their position
                    // order.
                    if (p.matchFilter(filter) == true)
                        matchingPlayers.add(p);
                }

                objects = matchingPlayers;

                // hasMore is always false because the full list arrived in one response.
                data = new Pair<Boolean, List<FutbolPlayer>>(false, objects);
            }

            pageIndex = page;

        }

        return data;
    }

    @Override
    protected void onResult(Pair<Boolean, List<FutbolPlayer>> data)
    {
        // The callback is called without a null check, so one must be supplied.
        if (isCancelled())
        {
            callback.onPlayersFailed();
            return;
        }

        if (data != null && data.second != null)
        {
            callback.onPlayersLoaded(data, pageIndex);
        }
        else
        {
            callback.onPlayersFailed();
        }
    }

    public interface PlayersCallback extends Serializable
    {
        void onPlayersLoaded(Pair<Boolean, List<FutbolPlayer>> data, int pageIndex);

        void onPlayersFailed();
    }
}
