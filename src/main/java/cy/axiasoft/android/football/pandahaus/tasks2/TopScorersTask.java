/*
 * Loads the top scorers of a league with a single session request, using the page number given to
 * execute. The page size is Integer.MAX_VALUE, so one request is meant to return the whole list. A
 * null response or any error leaves the result null, and onResult reports that as a failure;
 * otherwise the callback receives the list, the hasMore flag and the page number.
 */
package cy.axiasoft.android.football.pandahaus.tasks2;

import android.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.tasks.BaseTask;
import cy.axiasoft.android.football.pandahaus.tasks.ApiClientHolder;
import cy.axiasoft.android.r360.core.Session;
import cy.axiasoft.android.r360.core.model.futbol.FutbolEntityFactory;
import cy.axiasoft.android.r360.core.model.futbol.FutbolLeague;
import cy.axiasoft.android.r360.core.model.futbol.FutbolPlayer;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class TopScorersTask extends BaseTask<Integer, Void, Pair<Boolean, List<FutbolPlayer>>>
{
    private int pageIndex = -1;
    FutbolLeague league;
    /**
     * Sent in the URL and reused for hasMore; with Integer.MAX_VALUE, hasMore is true only if the
     * list holds that many entries.
     */
    int pageSize = Integer.MAX_VALUE;
    String leagueName;
    private ScorersCallback callback;

    public TopScorersTask(AbstractActivity activity, String leagueName, FutbolLeague league, ScorersCallback callback)
    {
        super(activity);
        this.league = league;
        this.callback = callback;
        this.leagueName = leagueName;
    }

    @Override
    protected Pair<Boolean, List<FutbolPlayer>> runRequest(Integer... params)
    {
        boolean hasMore = false;
        int page = params[0];
        Pair<Boolean, List<FutbolPlayer>> data = null;

        if (league != null && league.getId() != null)
        {

            Session session = ApiClientHolder.getClient(getActivity());
            // Stays null on a null response or any exception, which leads to onLoadFailed.
            List<FutbolPlayer> objects = null;

            try
            {
                // Example: league id 5 and page 1 give
                // "goalserve/topscorers/league/5?includeImageContent=false&pageSize=2147483647&pageNumber=1".
                JSONObject object = session.getSessionObject("goalserve/topscorers/league/" + league.getId() + "?includeImageContent=false" + "&pageSize=" + pageSize + "&pageNumber=" + page, false);
                if (object != null)
                {
                    objects = FutbolEntityFactory.createLeagueTopScorersPlayerList(object);
                }
            }
            catch (Exception e)
            {
                // Errors turn into a null result, so here a failed request is reported as a
                // failure, not as an empty list.
                objects = null;
            }

            if (objects != null)
            {
                hasMore = objects.size() >= pageSize;
                data = new Pair<Boolean, List<FutbolPlayer>>(hasMore, objects);
            }

            // Set only when the league has an id; otherwise pageIndex keeps its previous value, -1
            // at first.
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
            callback.onLoadFailed();
            return;
        }

        if (data != null && data.second != null)
        {
            callback.onScorersLoaded(data, pageIndex);
        }
        else
        {
            callback.onLoadFailed();
        }
    }

    public interface ScorersCallback extends Serializable
    {
        void onScorersLoaded(Pair<Boolean, List<FutbolPlayer>> data, int pageIndex);

        void onLoadFailed();
    }
}
