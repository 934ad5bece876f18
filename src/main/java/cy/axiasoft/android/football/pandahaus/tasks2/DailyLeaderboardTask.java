/*
 * Loads one page of a daily awards listing for a given date and keeps only the entries that belong
 * to the signed-in user. The page number arrives as the task's first argument and runRequest
 * fetches and filters the page. onResult then hands the filtered list to the WinnersCallback, or
 * null when the task was cancelled.
 */
package cy.axiasoft.android.football.pandahaus.tasks2;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.tasks.ApiClientHolder;
import cy.axiasoft.android.football.pandahaus.tasks.BaseTask;
import cy.axiasoft.android.r360.core.Session;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.futbol.DailyLeaderboardWinner;
import cy.axiasoft.android.r360.core.model.futbol.FutbolEntityFactory;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class DailyLeaderboardTask extends BaseTask<Integer, Void, List<DailyLeaderboardWinner>> {


    private WinnersCallback callback;

     private final Date date;

    String awardsId;


     /**
      * This page size is sent with every request. It sets how many entries the server returns per
      * page, not how many survive the user filter.
      */
     int pageSize = 20;

    public DailyLeaderboardTask(AbstractActivity activity, Date date,String awardsId, WinnersCallback callback){
        super(activity);
        this.callback = callback;
        this.date = date;
        this.awardsId  = awardsId;
    }


    @Override
    protected List<DailyLeaderboardWinner> runRequest(Integer... integers) {
        // Only the first argument is read. It sits outside the try, so callers must always pass
        // the page number.
        int pageNumber = integers[0];
        Session apiClient = ApiClientHolder.getClient(getActivity());
        List<DailyLeaderboardWinner> winnersList = new ArrayList<>();
        // The date is sent as a two-digit day, two-digit month and four-digit year, separated by
        // dots.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MM.yyyy");
        Entity user = AppPreferences.getCurrentUserFromContext(getActivity());
         // The whole try block is the body of this if. Without a non-blank awards id, no request
         // is made and an empty list is returned.
         if(awardsId!=null&& awardsId.trim().length()>0)
        try {
                // The query string is built by hand, so pageNumber and pageSize are appended with
                // & after the date parameter.
                String path = "points/daily-awards/"+this.awardsId +"?date="+simpleDateFormat.format(date);
                JSONObject result = apiClient.getSessionObject(path+"&pageNumber="+pageNumber + "&pageSize="+pageSize, false);
                if(result!=null &&result.has("objects")){
                    List<DailyLeaderboardWinner> tmp = FutbolEntityFactory.createDailyLeaderboardWinnerList(result.optJSONArray("objects"));
                    for (DailyLeaderboardWinner win : tmp) {
                        // An entry is kept only when its person id equals the current user's id.
                        // Entries without a person are skipped.
                        if(win.getPerson()!=null && user.getId().equals(win.getPerson().getId())) {
                            winnersList.add(win);
                        }

                    }
                }
        } catch (Exception e){
            // Any failure is logged, and the entries matched before the failure are still
            // returned.
            e.printStackTrace();
        }
        return winnersList;
    }

    @Override
    protected void onResult(List<DailyLeaderboardWinner> winners) {
        // Cancellation is reported to the callback as null, not as an empty list.
        if(this.isCancelled()){
            callback.onWinnersLoaded(null);
        }
        else {
            if (winners == null) {
                callback.onWinnersLoaded(null);
            } else {
                callback.onWinnersLoaded(winners);
            }
        }


    }


/**
 * Receives the filtered winners, or null after cancellation.
 */
public interface WinnersCallback extends Serializable {
        void onWinnersLoaded(List<DailyLeaderboardWinner> history);
    }
}
