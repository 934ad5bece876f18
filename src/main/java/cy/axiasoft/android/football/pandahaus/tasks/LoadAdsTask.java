/*
 * Loads ad posts for a group, filtered by tags and optionally by the user's country, and hands
 * them to an OnAdsLoadedListener. runInBackground first looks for a Profile whose bio matches the
 * saved country name, then builds one or two request URLs. For each URL it reads a stored response
 * keyed by that URL. On a hit it parses the stored copy and queues an intent to DBService; on a
 * miss it fetches from the server and stores the response under the URL. The page, page size and
 * loadAll setters must be called before the task runs, because runInBackground reads them while
 * building the URLs.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import android.content.Intent;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.listeners.ActivityStatus;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.service.DBService;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.util.EntryRegistry;
import cy.axiasoft.android.r360.core.model.NamedItem;
import cy.axiasoft.android.r360.core.model.Post2;
import cy.axiasoft.android.r360.core.model.Profile;
import cy.axiasoft.android.r360.core.view.R360Application;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadAdsTask extends ApiTask {

    private static final String TAG = LoadAdsTask.class.getSimpleName();
    private Long groupId;
    private OnAdsLoadedListener listener;

    /**
     * Stays null when loadAll is null and no results arrive; when loadAll is set it is always a
     * list, possibly empty.
     */
    List<Post2> adList = null;
    int pageSize = 30, pageNumber = 1;
    /**
     * Only whether this is null matters: any non-null value, true or false, takes the branch that
     * collects into infoList and also loads stay-on-top items on page 1.
     */
    Boolean loadAll = null;

    public interface OnAdsLoadedListener {
        public void onAdsLoaded(List<Post2> adList);
    }

    public LoadAdsTask(AbstractActivity activity, Long groupId, String[] tags, OnAdsLoadedListener listener) {
        super(activity);
        this.groupId = groupId;
        this.tags = tags;
        this.listener = listener;
    }

    /**
     * Iterated for every URL built, so it must not be null; each entry becomes its own tag
     * parameter.
     */
    String[] tags;

    @Override
    protected void runInBackground() {
        // With no group or a cancelled task nothing is requested, and adList keeps its current
        // value.
        if (groupId == null || isCancelled()) return;

        NamedItem country = AppPreferences.getCountryAndState(getActivity());
        Profile p = null;
        // Matches a registry profile whose bio equals the saved country's name; that bio is then
        // sent as the country parameter. If nothing matches, no country filter is added.
        if (country != null && EntryRegistry.getEntries() != null)
            for (Profile item : EntryRegistry.getEntries()) {
                if (item != null) {
                    if (item.getBio().equals(country.getName())) {
                        p = item;
                        break;
                    }
                }
            }

        if (loadAll != null) {
            List<Post2> infoList = new ArrayList<Post2>();

            if (pageNumber == 1) {
                // The first page also requests the items that stay on top
                JSONObject response;
                // The stay-on-top URL differs from the regular one only by stayOnTop=true. Because
                // the full URL is the cache key, the two requests are stored separately.
                StringBuilder urlParams = new StringBuilder("intranet/threads/ads?group=" + groupId);
                urlParams.append("&pageSize=" + pageSize);
                urlParams.append("&pageNumber=" + pageNumber);
                urlParams.append("&viewMode=l");
                urlParams.append("&onlyPointsSummary=true");
                urlParams.append("&sortColumn=modified&sortDirection=desc");
                for (String tag : tags) {
                    urlParams.append("&tag=");
                    urlParams.append(tag);
                }
                urlParams.append("&stayOnTop=true");
                urlParams.append("&convertMessageToHTML=false");
                if (p != null && p.getBio() != null) {
                    urlParams.append("&country=");
                    urlParams.append(p.getBio());
                }

                if (ActivityStatus.getInstance() != null) {
                    // The stored response is keyed by the full URL, so any change in page, page
                    // size, tags or country is treated as a separate entry.
                    response = ActivityStatus.getInstance().readHawkObject(urlParams.toString());
                } else {
                    response = null;
                }
                if (response != null) {
                    try {
                        JSONArray results = response.optJSONArray("objects");
                        if (results != null && results.length() > 0)
                            infoList.addAll(CoreEntityFactory.parseBlogPostList(results));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // On a cache hit the URL is queued to DBService along with this task's class
                    // name; the data returned to the caller is the stored copy.
                    Intent tIntent = new Intent();
                    tIntent.putExtra("cy.axiasoft.android.football.pandahaus.service.DB_UPDATE_ACTION", LoadAdsTask.class.getSimpleName());
                    tIntent.putExtra("cy.axiasoft.android.football.pandahaus.service.DB_UPDATE_URLS", new String[]{urlParams.toString()});
                    if (R360Application.getAppContext() != null)
                        DBService.enqueue(R360Application.getAppContext(), tIntent);
                    else if (getActivity() != null) {
                        DBService.enqueue(getActivity(), tIntent);
                    }
                } else {
                    try {
                        // On a cache miss the response is fetched and then stored under the same
                        // URL key, so the next identical request is served from storage. Any
                        // exception here is only printed and leaves the list as it was.
                        response = ApiClientHolder.getClient(getActivity()).getSessionObject(urlParams.toString(), false);
                        if (response != null) {
                            R360Application.putHawkObject(urlParams.toString(), response);
                            JSONArray results = response.optJSONArray("objects");
                            if (results != null && results.length() > 0)
                                infoList.addAll(CoreEntityFactory.parseBlogPostList(results));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Regular page request
            JSONObject response;
            StringBuilder urlParams = new StringBuilder("intranet/threads/ads?group=" + groupId);
            urlParams.append("&pageSize=" + pageSize);
            urlParams.append("&pageNumber=" + pageNumber);
            urlParams.append("&viewMode=l");
            urlParams.append("&onlyPointsSummary=true");
            urlParams.append("&sortColumn=modified&sortDirection=desc");
            for (String tag : tags) {
                urlParams.append("&tag=");
                urlParams.append(tag);
            }
            urlParams.append("&convertMessageToHTML=false");
            if (p != null && p.getBio() != null) {
                urlParams.append("&country=");
                urlParams.append(p.getBio());
            }

            if (ActivityStatus.getInstance() != null) {
                response = ActivityStatus.getInstance().readHawkObject(urlParams.toString());
            } else {
                response = null;
            }
            if (response != null) {
                try {
                    JSONArray results = response.optJSONArray("objects");
                    if (results != null && results.length() > 0)
                        infoList.addAll(CoreEntityFactory.parseBlogPostList(results));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent tIntent = new Intent();
                tIntent.putExtra("cy.axiasoft.android.football.pandahaus.service.DB_UPDATE_ACTION", LoadAdsTask.class.getSimpleName());
                tIntent.putExtra("cy.axiasoft.android.football.pandahaus.service.DB_UPDATE_URLS", new String[]{urlParams.toString()});
                if (R360Application.getAppContext() != null)
                    DBService.enqueue(R360Application.getAppContext(), tIntent);
                else if (getActivity() != null) {
                    DBService.enqueue(getActivity(), tIntent);
                }
            } else {
                try {
                    response = ApiClientHolder.getClient(getActivity()).getSessionObject(urlParams.toString(), false);
                    if (response != null) {
                        R360Application.putHawkObject(urlParams.toString(), response);
                        JSONArray results = response.optJSONArray("objects");
                        if (results != null && results.length() > 0)
                            infoList.addAll(CoreEntityFactory.parseBlogPostList(results));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            adList = infoList;
        } else {
            // Single request without stay-on-top items. adList is assigned only when the response
            // has a non-empty objects array, so an empty page leaves it null.
            JSONObject response;
            StringBuilder urlParams = new StringBuilder("intranet/threads/ads?group=" + groupId);
            urlParams.append("&pageSize=" + pageSize);
            urlParams.append("&pageNumber=" + pageNumber);
            urlParams.append("&viewMode=l");
            urlParams.append("&onlyPointsSummary=true");
            urlParams.append("&sortColumn=modified&sortDirection=desc");
            for (String tag : tags) {
                urlParams.append("&tag=");
                urlParams.append(tag);
            }
            urlParams.append("&convertMessageToHTML=false");
            if (p != null && p.getBio() != null) {
                urlParams.append("&country=");
                urlParams.append(p.getBio());
            }

            if (ActivityStatus.getInstance() != null) {
                response = ActivityStatus.getInstance().readHawkObject(urlParams.toString());
            } else {
                response = null;
            }
            if (response != null) {
                try {
                    JSONArray results = response.optJSONArray("objects");
                    if (results != null && results.length() > 0)
                        adList = CoreEntityFactory.parseBlogPostList(results);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent tIntent = new Intent();
                tIntent.putExtra("cy.axiasoft.android.football.pandahaus.service.DB_UPDATE_ACTION", LoadAdsTask.class.getSimpleName());
                tIntent.putExtra("cy.axiasoft.android.football.pandahaus.service.DB_UPDATE_URLS", new String[]{urlParams.toString()});
                if (R360Application.getAppContext() != null)
                    DBService.enqueue(R360Application.getAppContext(), tIntent);
                else if (getActivity() != null) {
                    DBService.enqueue(getActivity(), tIntent);
                }
            } else {
                try {
                    response = ApiClientHolder.getClient(getActivity()).getSessionObject(urlParams.toString(), false);
                    if (response != null) {
                        R360Application.putHawkObject(urlParams.toString(), response);
                        JSONArray results = response.optJSONArray("objects");
                        if (results != null && results.length() > 0)
                            adList = CoreEntityFactory.parseBlogPostList(results);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onComplete() {
        dismissDialog();
    }

    @Override
    protected void onSuccess() {
        try {
            // The listener is cleared in finally, so it is called at most once for a given task
            // and the reference is dropped even if the callback throws.
            if (listener != null && !isCancelled())
                listener.onAdsLoaded(adList);
        } finally {
            listener = null;
        }
    }

    /**
     * Overridden with an empty body, so the base implementation does not run and no loading dialog
     * is shown before the request, although onComplete still calls dismissDialog.
     */
    @Override
    protected void onPreExecute() {
    }

    public void setLoadAll(Boolean loadAll) {
        this.loadAll = loadAll;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
