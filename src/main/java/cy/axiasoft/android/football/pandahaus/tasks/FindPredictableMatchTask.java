/*
 * Finds the first match in a one-day window that the user can still predict. It either fetches the
 * matches of the given page, filtered by country and featured flag, or reuses a list supplied
 * through setMatches. Teams from the response are merged into every match. The first match that is
 * scheduled, not played or ongoing, has no prediction yet and passes canSave is returned. onResult
 * passes that match and the whole list to the callback, then drops the callback.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.r360.core.Session;
import cy.axiasoft.android.r360.core.model.ImageItem;
import cy.axiasoft.android.r360.core.model.futbol.FutbolEntityFactory;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;
import cy.axiasoft.android.r360.core.model.futbol.FutbolTeam;
import cy.axiasoft.android.r360.core.model.futbol.PredictionData;
import cy.axiasoft.android.r360.core.model.futbol.ScorePredictionData;
import cy.axiasoft.android.r360.core.util.FormatUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class FindPredictableMatchTask extends BaseTask<Integer, Void, FutbolMatch> {
        
        /**
         * Shared by all instances; it formats dates as two-digit day, two-digit month and
         * four-digit year, separated by dots.
         */
        public static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd.MM.yyyy");
        int pageSize = 20;
        boolean forceRefresh = false;
        List<FutbolMatch> matches = null;
        private MatchCallback callback;

        public FindPredictableMatchTask(AbstractActivity activity, MatchCallback callback) {
            super(activity);
            this.callback = callback;
        }

        @Override
        protected FutbolMatch runRequest(Integer... params) {
            final int pageNumber = params[0];
            Session client = ApiClientHolder.getClient(getActivity());
            ImageItem info = AppPreferences.getCountryAndState(getActivity());
            FutbolMatch result = null;
            try {
                String offset = FormatUtils.getGmtOffset();
                // The start is today at midnight and the end is midnight of the next day;
                // milliseconds are not cleared, which the day-only format ignores.
                Calendar startDate = Calendar.getInstance();
                startDate.set(Calendar.HOUR_OF_DAY, 0);
                startDate.set(Calendar.MINUTE, 0);
                startDate.set(Calendar.SECOND, 0);
                Calendar endDate = Calendar.getInstance();
                endDate.set(Calendar.HOUR_OF_DAY, 0);
                endDate.set(Calendar.MINUTE, 0);
                endDate.set(Calendar.SECOND, 0);
                endDate.add(Calendar.DAY_OF_MONTH, 1);

                // System.nanoTime makes each URL distinct.
                String url = "goalserve/matches?ts=" + System.nanoTime() + "&startDate=" + DATE_FORMAT.format(startDate.getTime()) + "&endDate=" + DATE_FORMAT.format(endDate.getTime()) + "&includeImageContent=false&includeLiveScoreEvents=true&extendedHighlights=true";
                if (offset != null && offset.length() > 0) url += "&timeOffset=" + offset;
                url += "&pageNumber=" + pageNumber + "&pageSize=" + pageSize;
                // The country is sent only when its code is not blank; countryRegion, taken from
                // getImageUrl, is sent only together with a country.
                if (info != null && info.getCountryCode() != null && info.getCountryCode().trim().length() > 0) {
                    url += "&country=" + info.getCountryCode();
                    if (info.getImageUrl() != null && info.getImageUrl().trim().length() > 0) {
                        url += "&countryRegion=" + info.getImageUrl();
                    }
                }

                url += "&viewMode=pml";
                url += "&featured=true";

                JSONObject response = null;
                // When forceRefresh is false the list is cleared and always fetched. When it is
                // true and setMatches supplied a list, no request is made and that list is
                // searched.
                if (!forceRefresh) {
                    matches = null;
                }
                if (matches == null) {
                    response = client.getSessionObject(url, false);
                }

                if (response != null) {
                    if (response.has("matches")) matches = FutbolEntityFactory.createMatchesList(response.optJSONArray("matches"));
                    if (response.has("teams")) {
                        List<FutbolTeam> teams = FutbolEntityFactory.createFutbolTeamList(response.optJSONArray("teams"));
                        // Each parsed team is applied to every match through updateTeam, so a
                        // match picks up each team that updateTeam accepts.
                        if (teams != null && teams.size() > 0 && matches != null && matches.size() > 0) {
                            for (FutbolTeam team : teams) {
                                for (FutbolMatch fm : matches) fm.updateTeam(team);
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                // Any failure is printed and the search below still runs on whatever matches
                // currently holds, which may be null.
                ex.printStackTrace();
            }

            // This empty score is used only as a probe for canSave on each candidate.
            PredictionData pd = new ScorePredictionData(-1, -1);
            if (matches != null) {
                for (FutbolMatch m : this.matches) {
                    // The list order decides the result; the loop stops at the first match that
                    // passes, and null is returned if none does.
                    if (!m.isPlayedOrOngoing() && m.isScheduledForPlay()) {
                        if (m.getMyPrediction() == null && pd.canSave(m)) {
                            result = m;
                            break;
                        }
                    }
                }
            }
            
            return result;
        }

        @Override
        protected void onResult(FutbolMatch result) {
            try {
                // A cancelled task reports null for both the match and the list.
                if (isCancelled()) {
                    callback.onMatchFound(null, null);
                    return;
                }
                callback.onMatchFound(result, matches);
            } finally {
                // Clearing the callback in finally stops the task from keeping the caller
                // reachable once the result has been delivered.
                callback = null;
            }
        }
        
        public void setForceRefresh(boolean forceRefresh) {
        	this.forceRefresh = forceRefresh;
        }
        
        public void setMatches(List<FutbolMatch> matches) {
        	this.matches = matches;
        }

    public interface MatchCallback extends Serializable {
            
        void onMatchFound(FutbolMatch match, List<FutbolMatch> matches);

    }
}
