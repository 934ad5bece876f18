/*
 * Loads one page of daily award winners for a given date, optionally narrowed to one league, in
 * the background and hands the list to a callback. runRequest builds the query, asks the shared
 * session for a JSON object and turns its "objects" array into winners; onResult then reports
 * either that list or null.
 */
package cy.axiasoft.android.football.pandahaus.tasks2;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.tasks.ApiClientHolder;
import cy.axiasoft.android.football.pandahaus.tasks.BaseTask;
import cy.axiasoft.android.r360.core.Session;
import cy.axiasoft.android.r360.core.model.futbol.DailyLeaderboardWinner;
import cy.axiasoft.android.r360.core.model.futbol.FutbolEntityFactory;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class DailyLeaderboardTask2 extends BaseTask<Integer, Void, List<DailyLeaderboardWinner>> {

    /**
     * Fixed page size sent with every request; only the page number changes between executions.
     */
    int pageSize = 20;
    private final Date date;
    String league;
    private DailyLeaderboardCallback callback;

    public DailyLeaderboardTask2(AbstractActivity activity, Date date, String league,DailyLeaderboardCallback callback ) {
        super(activity);
        this.callback = callback;
        this.date = date;
        this.league = league;
    }

    @Override
    protected List<DailyLeaderboardWinner> runRequest(Integer... params) {
        // The page number must be the first execution argument; it is read before the try block,
        // so a missing or null argument is not caught there.
        int pageNumber = params[0];
        Session client = ApiClientHolder.getClient(getActivity());
        List<DailyLeaderboardWinner> winners = null;
        try {
            SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy");

            // The league segment is added only when league is non-blank, so a null or whitespace
            // league queries without it; e.g. league "x" gives "points/daily-awards/x?date="
            // followed by the day.month.year date.
            String url = "points/daily-awards" + ((league != null && league.trim().length()>0) ? "/" + league : "") + "?date=" + format.format(this.date);

            JSONObject dailyLeaderboardResponse = client.getSessionObject(url+"&pageNumber=" +
                    pageNumber + "&pageSize=" + pageSize, false);
            if (dailyLeaderboardResponse != null && dailyLeaderboardResponse.has("objects")) {
                winners = FutbolEntityFactory.createDailyLeaderboardWinnerList(dailyLeaderboardResponse.optJSONArray("objects"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null when the request throws, returns nothing, or the response lacks "objects".
        return winners;
    }

    @Override
    protected void onResult(List<DailyLeaderboardWinner> response) {
        // Cancellation and a failed request both reach the callback as null, so the callback must
        // treat null as nothing loaded.
        if (isCancelled()) {
            callback.onWinnersLoaded(null);
            return;
        }
        if (response == null) {
            callback.onWinnersLoaded(null);
            return;
        }
        callback.onWinnersLoaded(response);
    }


    public interface DailyLeaderboardCallback extends Serializable {
        void onWinnersLoaded(List<DailyLeaderboardWinner> response);
    }
}
