/*
 * Loads one page of matches for a date range, choosing between the live-scores feed and the dated
 * matches endpoint. runRequest builds the query from the page, page size, text filter, stored
 * country and region, featured flag and optional team filter. The result is a pair: whether a full
 * page came back, and the matches to show. The finished flag is false from the start of runRequest
 * until onResult. isSameRequest uses it to tell whether a pending task already covers a page.
 */
package cy.axiasoft.android.football.pandahaus.tasks2;

import android.util.Pair;

import cy.axiasoft.android.core.cam.util.UrlUtil;
import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.tasks.ApiClientHolder;
import cy.axiasoft.android.football.pandahaus.tasks.BaseTask;
import cy.axiasoft.android.r360.core.Session;
import cy.axiasoft.android.r360.core.util.FormatUtils;
import cy.axiasoft.android.r360.core.model.DateRangeItem;
import cy.axiasoft.android.r360.core.model.ImageItem;
import cy.axiasoft.android.r360.core.model.futbol.FutbolEntityFactory;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;
import cy.axiasoft.android.r360.core.model.futbol.FutbolTeam;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * params[0] is the page number. In the result, first is true when the server returned at least
 * pageSize items, and second is the list for display.
 */
public class MatchesTask extends BaseTask<Integer, Void, Pair<Boolean, List<FutbolMatch>>> {

    /**
     * onLoaded also receives the unfiltered parsed list, the team filter given to the constructor
     * (not a subset of the results) and the page just loaded.
     */
    public interface MatchesCallback extends Serializable {
        void onLoadFailed();
        void onLoaded(Pair<Boolean, List<FutbolMatch>> res, List<FutbolMatch> matches, List<FutbolMatch> singleTeamMatches, int lastLoadedPage);
    }

    /**
     * Renders the range bounds as two-digit day, two-digit month and four-digit year, separated by
     * dots, for startDate and endDate.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");

    /**
     * This is -1 until a request runs, then holds that request's page. In the dated branch it is
     * set even when the request fails.
     */
    private int lastLoadedPage = -1;
    int pageSize = 25;
    /**
     * The raw parsed list, before the live-feed filtering. It is kept so onLoaded can pass the
     * full page.
     */
    List<FutbolMatch> results = null;
    private MatchesCallback callback;
    DateRangeItem dateRange;
    boolean featuredOnly = false;
    String filter;
    int page = 1;
    boolean useLiveFeed;
    boolean liveAllowed = false;
    boolean finished = false;
    /**
     * The home team id of each match here becomes a teamId parameter. When the list is non-empty,
     * paging, filter and country parameters are left out.
     */
    List<FutbolMatch> teamFilter;

    @SuppressWarnings("unused")
    public MatchesTask(AbstractActivity activity, String filterText, DateRangeItem dateRange, List<FutbolMatch> teamFilter, boolean liveAllowed, MatchesCallback callback) {
        super(activity);
        this.teamFilter = teamFilter;
        this.dateRange = dateRange;
        this.callback = callback;
        filter = filterText;
        this.liveAllowed = liveAllowed;
        this.finished = false;
    }

    /**
     * This constructor leaves teamFilter null, so requests are always paged.
     */
    @SuppressWarnings("unused")
    public MatchesTask(AbstractActivity activity, String filterText, DateRangeItem dateRange, boolean liveAllowed, MatchesCallback callback) {
        super(activity);
        this.dateRange = dateRange;
        this.callback = callback;
        filter = filterText;
        this.liveAllowed = liveAllowed;
        this.finished = false;
    }

    @Override
    protected Pair<Boolean, List<FutbolMatch>> runRequest(Integer... params) {

        Pair<Boolean, List<FutbolMatch>> retval = null;
        // A page argument must be passed; unboxing a missing or null value throws before any
        // request.
        page = params[0];

        finished = false;

        Session client = ApiClientHolder.getClient(getActivity());
        ImageItem country = AppPreferences.getCountryAndState(getActivity());
        // Example: with today's range, liveAllowed true and a filter of "  ", the blank filter
        // selects the live feed. A filter of "abc" uses the live feed only when the range reports
        // isActive.
        useLiveFeed = (dateRange.isActive());
        if (dateRange.isToday()) {
            if (liveAllowed) {
                if (filter == null || filter.trim().length() <= 0) {
                    useLiveFeed = true;
                }
            }
        }

        if (useLiveFeed) {
            try {
                // The nanoTime value gives every request a distinct URL.
                String url = "goalserve/livescores/current?ts=" + System.nanoTime() + "&includeImageContent=false&extendedHighlights=true";
                // Two filter matches with home team ids 7 and 9 add "&teamId=7&teamId=9". This
                // form drops "current" and extendedHighlights from the URL.
                if (teamFilter != null && teamFilter.size() > 0) {
                    url = "goalserve/livescores?ts=" + System.nanoTime() + "&includeImageContent=false";
                    for (FutbolMatch match : teamFilter) {
                        if (match != null && match.getHomeTeam() != null && match.getHomeTeam().getId() != null) {
                            url = url + "&teamId=" + match.getHomeTeam().getId();
                        }
                    }
                } else {

                    url = url + "&pageNumber=" + page + "&pageSize=" + pageSize;

                    if (filter != null && filter.trim().length() > 0) {
                        url = url + "&filter=" + UrlUtil.encodeUrl(filter);
                    }
                    // The region is sent only together with a non-blank country code, and it is
                    // taken from the item's image URL field.
                    if (country != null && country.getCountryCode() != null && country.getCountryCode().trim().length() > 0) {
                        url = url + "&country=" + country.getCountryCode();
                        if (country.getImageUrl() != null && country.getImageUrl().trim().length() > 0) {
                            url = url + "&countryRegion=" + country.getImageUrl();
                        }
                    }
                }
                url = url + "&viewMode=lsmpnu";

                if (featuredOnly) {
                    url = url + "&featured=true";
                }

                results = FutbolEntityFactory.createMatchesList(client.getJsonArray(url));
                lastLoadedPage = page;

                if (results != null) {
                    // Only matches that are played, ongoing or scheduled are passed on
                    List<FutbolMatch> added = new ArrayList<>();
                    for (FutbolMatch sm : results) {
                        if (sm.isPlayedOrOngoing() || sm.isScheduledForPlay()) {
                            added.add(sm);
                        }
                    }
                    // The page-full test counts the unfiltered results. A 25-item page with 3
                    // items dropped by the filter gives (true, 22 matches), so the caller still
                    // asks for the next page.
                    retval = new Pair<>(results.size() >= pageSize, added);
                }

            } catch (Exception e) {
            }
        } else {
            try {
                // The offset is appended only when it is non-empty.
                String offset = FormatUtils.getGmtOffset();
                String url = "goalserve/matches?ts=" + System.nanoTime() + "&startDate=" + dateFormat.format(dateRange.getStartDate()) + "&endDate=" + dateFormat.format(dateRange.getEndDate()) + "&includeImageContent=false&includeLiveScoreEvents=true&extendedHighlights=true";
                if (offset != null && offset.length() > 0) {
                    url = url + "&timeOffset=" + offset;
                }

                if (teamFilter != null && teamFilter.size() > 0) {
                    for (FutbolMatch match : teamFilter) {
                        if (match != null && match.getHomeTeam() != null && match.getHomeTeam().getId() != null) {
                            url = url + "&teamId=" + match.getHomeTeam().getId();
                        }
                    }
                } else {

                    url = url + "&pageNumber=" + page + "&pageSize=" + pageSize;

                    if (filter != null && filter.trim().length() > 0) {
                        url = url + "&filter=" + UrlUtil.encodeUrl(filter);
                    }
                    if (country != null && country.getCountryCode() != null && country.getCountryCode().trim().length() > 0) {
                        url = url + "&country=" + country.getCountryCode();
                        if (country.getImageUrl() != null && country.getImageUrl().trim().length() > 0) {
                            url = url + "&countryRegion=" + country.getImageUrl();
                        }
                    }
                }
                url = url + "&viewMode=lsmpnu";

                if (featuredOnly) {
                    url = url + "&featured=true";
                }

                // The dated endpoint returns an object whose "teams" entries are merged into every
                // parsed match through updateTeam.
                JSONObject jo = client.getSessionObject(url, false);
                if (jo != null) {
                    if (jo.has("matches")) {
                        results = FutbolEntityFactory.createMatchesList(jo.optJSONArray("matches"));
                    }
                    if (jo.has("teams")) {
                        List<FutbolTeam> teamList = FutbolEntityFactory.createFutbolTeamList(jo.optJSONArray("teams"));
                        if (teamList != null && teamList.size() > 0 && results != null && results.size() > 0) {
                            for (FutbolTeam team : teamList) {
                                for (FutbolMatch sm : results) {
                                    sm.updateTeam(team);
                                }
                            }
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            // When the request or parse fails, results stays null, and retval stays null unless an
            // earlier run left results set. Example: 10 results with pageSize 25 gives (false,
            // 10).
            if (results != null) {
                retval = new Pair<>(results.size() >= pageSize, results);
            }
            lastLoadedPage = page;
        }
        return retval;
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * This returns true only while the task is neither cancelled nor finished and the page, live
     * mode and filter all match. Two null filters count as equal. useLiveFeed is set inside
     * runRequest, so before that it is false.
     */
    public boolean isSameRequest(int page, String filter, boolean useLiveFeed) {
        if (!this.isCancelled() && !finished) {
            if (page == this.page && useLiveFeed == this.useLiveFeed) {
                if (this.filter == null) {
                    if (filter == null) {
                        return true;
                    }
                } else {
                    if (this.filter.equals(filter)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    protected void onResult(Pair<Boolean, List<FutbolMatch>> res) {
        // The finally block clears the callback and sets finished even if the callback throws.
        // isSameRequest then reports false for this task.
        try {
            if (this.isCancelled()) {
                callback.onLoadFailed();
            } else if (res == null || res.second == null) {
                callback.onLoadFailed();
            } else {
                // The pair's list may be filtered, while this.results is the full parsed page.
                callback.onLoaded(res, this.results, teamFilter, lastLoadedPage);
            }
        } finally {
            callback = null;
            finished = true;
        }
    }

    /**
     * This must be set before the task runs to affect the URL.
     */
    public void setFeatured(boolean featuredOnly) {
        this.featuredOnly = featuredOnly;
    }

    @SuppressWarnings("unused")
    public void setPageSize(int size) {
        pageSize = size;
    }
}
