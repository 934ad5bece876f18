/*
 * Loads one page of the top predictions leaderboard for a chosen period and audience filter and,
 * when the current user is not on that page, their own stats for the period. runRequest derives a
 * start and end time from the period, builds a query from the category, filters and paging, parses
 * the "objects" array, then may fetch the user's stats into myStats; onResult sends the list,
 * those stats and the page number to the callback, or reports failure.
 */
package cy.axiasoft.android.football.pandahaus.tasks2;

import android.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.model.OpponentType;
import cy.axiasoft.android.football.pandahaus.tasks.ApiClientHolder;
import cy.axiasoft.android.football.pandahaus.tasks.BaseTask;
import cy.axiasoft.android.football.pandahaus.util.DateText;
import cy.axiasoft.android.football.pandahaus.view.fragment.AllPredictionsFragment;
import cy.axiasoft.android.r360.core.Session;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.PredictionStats;
import cy.axiasoft.android.r360.core.model.futbol.FutbolEntityFactory;
import cy.axiasoft.android.r360.core.model.futbol.OverallContactPredictionData;
import cy.axiasoft.android.r360.core.model.futbol.PredictionData;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class TopPredictionsTask extends BaseTask<Integer, Void, Pair<Boolean, List<PredictionData>>> {

    /**
     * Fixed page size; only the page number comes from the execution argument.
     */
    int pageSize = 20;
    /**
     * Set through setFilter before execution; null queries the "all" category.
     */
    OpponentType filter = null;
    private OverallContactPredictionData myStats = null;
    /**
     * The page number of the last run; -1 until runRequest finishes.
     */
    private int page = -1;
    private int period = AllPredictionsFragment.periodYesterday;
    private boolean featuredOnly = false;

    private TopPredictionsCallback callback;
    String title;

    public TopPredictionsTask(AbstractActivity activity, String title, int period, TopPredictionsCallback callback) {
        super(activity);
        this.callback = callback;
        this.title = title;
        this.period = period;
    }

    @Override
    protected Pair<Boolean, List<PredictionData>> runRequest(Integer... params) {
        int pageNumber = params[0];
        Session client = ApiClientHolder.getClient(getActivity());

        List topPredictions = null;
        // Shadows the period field: it holds the server's period name and stays null for an
        // unknown period value, which also skips the own-stats request below.
        String period = null;

        try {
            // Date range for the selected period
            Calendar fromDate = DateText.getLocalCalendar();
            // The start defaults to the current hour with minutes cleared and each known period
            // resets the hour to midnight; the end is today at 23:59 unless changed.
            fromDate.set(Calendar.MINUTE, 0);
            Calendar toDate = DateText.getLocalCalendar();
            toDate.set(Calendar.HOUR_OF_DAY, 23);
            toDate.set(Calendar.MINUTE, 59);

            if (this.period == AllPredictionsFragment.periodAllTime) {
                period = "allTime";
                fromDate.set(Calendar.HOUR_OF_DAY, 0);
                // E.g. all time runs from midnight twenty years back to 23:59 today; ten days runs
                // from midnight ten days back.
                fromDate.add(Calendar.YEAR, -20);
            } else if (this.period == AllPredictionsFragment.periodTenDays) {
                period = "tenDays";
                fromDate.set(Calendar.HOUR_OF_DAY, 0);
                fromDate.add(Calendar.DAY_OF_YEAR, -10);
            } else if (this.period == AllPredictionsFragment.periodToday) {
                period = "today";
                fromDate.set(Calendar.HOUR_OF_DAY, 0);
                fromDate.set(Calendar.MINUTE, 0);
                toDate.set(Calendar.HOUR_OF_DAY, 23);
                toDate.set(Calendar.MINUTE, 59);
            } else if (this.period == AllPredictionsFragment.periodYesterday) {
                period = "yesterday";
                fromDate.set(Calendar.HOUR_OF_DAY, 0);
                fromDate.add(Calendar.DAY_OF_YEAR, -1);
                // Both ends move back one day, giving yesterday from 00:00 to 23:59.
                toDate.add(Calendar.DATE, -1);
            } else if (this.period == AllPredictionsFragment.periodThisMonth) {
                period = "currentMonth";
                fromDate.set(Calendar.HOUR_OF_DAY, 0);
                // The 1st of the current month at midnight; the year case below also moves the
                // month to January.
                fromDate.set(Calendar.DATE, 1);
            } else if (this.period == AllPredictionsFragment.periodThisYear) {
                period = "currentYear";
                fromDate.set(Calendar.HOUR_OF_DAY, 0);
                fromDate.set(Calendar.MONTH, Calendar.JANUARY);
                fromDate.set(Calendar.DATE, 1);
            }

            // Seconds are a literal 00, so both ends fall on whole minutes, e.g. the end reads
            // "23:59:00".
            SimpleDateFormat endDateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:00");
            SimpleDateFormat startDateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:00");

            // Set query params
            String url = "predictions/top/";
            String category = "all";

            String countryIso2 = AppPreferences.getLeaderboardCountryScope(getActivity());

            if (filter != null) {
                if (OpponentType.vsFriends.equals(filter)) {
                    category = "contactsAll";
                } else if (OpponentType.vsCountry.equals(filter)) {
                    // Without a stored country scope the country filter falls back to "all" and no
                    // country parameter is sent.
                    if (countryIso2 != null) category = "country";
                } else if (OpponentType.vsTeammates.equals((filter))) {
                    category = "playerTeam";
                }
            }
            // E.g. with no filter, period today and page 0 the request is
            // "predictions/top/all?startDate=<today> 00:00:00&endDate=<today>
            // 23:59:00&sortColumn=points&sortDirection=desc&viewMode=lsmpnu&pageNumber=0&pageSize=20".
            url = url + category + "?startDate=" + startDateFormat.format(fromDate.getTime()) + "&endDate=" + endDateFormat.format(toDate.getTime());
            url += "&sortColumn=points&sortDirection=desc";

            if (filter != null) {
                if (OpponentType.vsCountry.equals(filter) && countryIso2 != null) {
                    url += "&countryIso2=" + countryIso2;
                }
            }

            if (featuredOnly) {
                // only Featured Users
                url += "&onlyFeatured=true";
            }
            url += "&viewMode=lsmpnu";

            JSONObject topPredictionsResponse = client.getSessionObject(url + "&pageNumber=" +
                    pageNumber + "&pageSize=" + pageSize, false);
            if (topPredictionsResponse != null && topPredictionsResponse.has("objects")) {
                topPredictions = FutbolEntityFactory.createOverallContactPredictionDataList(
                        topPredictionsResponse.optJSONArray("objects"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Pair<Boolean, List<PredictionData>> result = null;
        if (topPredictions != null) {
            // The first element is false in every result built here; a null result means the page
            // was not loaded.
            result = new Pair<>(false, (List<PredictionData>) topPredictions);
        }

        Contact me = AppPreferences.getCurrentUserFromContext(getActivity());
        if (me != null && period != null) {
            // A probe holding only the current user's contact and id, used to look the user up in
            // the loaded page.
            OverallContactPredictionData currentWrapData = new OverallContactPredictionData();
            currentWrapData.setContact(AppPreferences.getCurrentUserFromContext(getActivity()));
            currentWrapData.setId(currentWrapData.getContact().getId());
            // Fetch the user's own stats when they are not on the loaded page
            if (topPredictions != null && topPredictions.indexOf(currentWrapData) < 0) {
                try {
                    JSONObject response;
                    // Requested by user id and the period name chosen above.
                    response = client.getSessionObject("predictions/stats/" + me.getId() + "/" + period, false);
                    if (response != null) {
                        PredictionStats myStats = CoreEntityFactory.parsePredictions(response);
                        if (myStats != null) {
                            // Stored in the field rather than returned; it stays null when the
                            // user is on the page or this request fails.
                            this.myStats = new OverallContactPredictionData();
                            this.myStats.setContact(me);
                            this.myStats.setId(this.myStats.getContact().getId());
                            this.myStats.setPoints(myStats.getTimestamp());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Recorded even when loading failed.
        page = pageNumber;
        return result;
    }

    @Override
    protected void onResult(Pair<Boolean, List<PredictionData>> response) {
        if (isCancelled()) {
            callback.onPredictionsFailed();
            return;
        }
        // Cancellation, a failed page request and a null list all end in onPredictionsFailed.
        if (response == null || response.second == null) {
            callback.onPredictionsFailed();
            return;
        }
        callback.onPredictionsLoaded(response, myStats, page);
    }

    public void setFilter(OpponentType filter) {
        this.filter = filter;
    }

    public void setFeaturedOnly(boolean featuredOnly) {
        this.featuredOnly = featuredOnly;
    }

    public interface TopPredictionsCallback extends Serializable {
        void onPredictionsLoaded(Pair<Boolean, List<PredictionData>> result, OverallContactPredictionData myStats, int page);

        void onPredictionsFailed();
    }

}
