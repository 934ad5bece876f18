/*
 * Loads the full league list. When sorting by location is requested, it also picks out the leagues
 * local to the user's country and a fixed set of featured leagues. The location comes from a
 * cached IP lookup response, or from a live request whose result is then cached and saved to
 * preferences. runInBackground fills the three lists, and onSuccess passes all of them to the
 * LeaguesCallback unless the task was cancelled.
 */
package cy.axiasoft.android.football.pandahaus.tasks2;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.listeners.ActivityStatus;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.tasks.ApiTask;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.NamedItem;
import cy.axiasoft.android.r360.core.model.futbol.FutbolEntityFactory;
import cy.axiasoft.android.r360.core.model.futbol.FutbolLeague;
import cy.axiasoft.android.r360.core.view.R360Application;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

public class LeaguesLoadTask extends ApiTask {


    static final String TAG = LeaguesLoadTask.class.getSimpleName();

    private LeaguesCallback callback;
    private boolean loaded = false;
    List<FutbolLeague> leagues  = null;
    /**
     * These two lists are filled only when sortByLocation is true. Otherwise both stay empty but
     * non-null.
     */
    List<FutbolLeague> localLeagues  = new ArrayList<>();
    List<FutbolLeague> featuredLeagues  = new ArrayList<>();
    boolean sortByLocation =false;
    boolean dismissOnDone = true;
    /**
     * This starts true, so no loading dialog appears unless setQuiet(false) is called before
     * execution.
     */
    boolean quiet = true;

    public LeaguesLoadTask(AbstractActivity activity,boolean sortByLocation,  LeaguesCallback callback){
        super(activity);
        this.callback = callback;
        this.sortByLocation = sortByLocation;
    }

    @Override
    protected void runInBackground() {

        String path = "goalserve/leagues";
        try {
            // A failure leaves leagues null. That skips all the location work, and the callback
            // then receives null for the full list.
            leagues = FutbolEntityFactory.createFutbolLeaguesList(getService().getArrayWithFlag(path, false));
        }catch (Exception e){

        }
        if(leagues!=null && sortByLocation){
            JSONObject ipInfo = null;
            // The order of this array sets the display order of featured leagues, through the
            // comparator below.
            final Long [] featuredIdArray = {1005L,1007L,1056L,1204L,1229L,1399L,1221L,1141L,1457L,1440L,1179L,1967L,1513L,1022L,1011L};
            final List<Long> featuredIds = new ArrayList<>();
            Collections.addAll(featuredIds, featuredIdArray);
            ActivityStatus activityStatus = ActivityStatus.getInstance();
            // The cached response is read only when the ActivityStatus singleton exists. Otherwise
            // ipInfo stays null and a live request is made.
            if(activityStatus!=null)
                ipInfo = ActivityStatus.getInstance().readHawkObject("http://api.ipapi.com/api/check?access_key=YOUR_IPAPI_ACCESS_KEY");
            NamedItem location  = null;
            if(ipInfo!=null){
                // Both sources save the country and state to preferences before the location is
                // parsed.
                AppPreferences.saveCountryAndState(ipInfo, getActivity());
                location = CoreEntityFactory.parseLocation(ipInfo);
            }
            else{
                try {
                    ipInfo = getService().getJsonObject("http://api.ipapi.com/api/check?access_key=YOUR_IPAPI_ACCESS_KEY");
                    if(ipInfo!=null) {
                        AppPreferences.saveCountryAndState(ipInfo, getActivity());
                        location = CoreEntityFactory.parseLocation(ipInfo);
                        // Caching under the same key as the read above lets later runs skip the
                        // network request.
                        R360Application.putHawkObject("http://api.ipapi.com/api/check?access_key=YOUR_IPAPI_ACCESS_KEY", ipInfo);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            // Leagues are sorted by country, so the full list and the local list come out in
            // country order.
            Collections.sort(leagues, new Comparator<FutbolLeague>() {
                @Override
                public int compare(FutbolLeague o1, FutbolLeague o2) {
                    return o1.getCountry().compareTo(o2.getCountry());
                }
            });
            for (FutbolLeague futbolLeague:leagues) {
                // Country codes are compared with getName ignoring case. Without a location, no
                // league counts as local.
                if(location!=null && location.getName()!=null&& futbolLeague.getCountryCode()!=null && futbolLeague.getCountryCode().equalsIgnoreCase(location.getName())){
                    localLeagues.add(futbolLeague);
                }
                else {

                    // This check is reached only for leagues that are not local, so no league
                    // lands in both lists. indexOf matches the Long ids with equals.
                    if(featuredIds.indexOf(futbolLeague.getId())>=0){
                        featuredLeagues.add(futbolLeague);
                    }
                }
            }
            Collections.sort(featuredLeagues, new Comparator<FutbolLeague>() {
                @Override
                public int compare(FutbolLeague o1, FutbolLeague o2) {
                    // For example, ids at positions 0 and 3 give 0 - 3 = -3, so the first comes
                    // earlier. The array order replaces the country order here.
                    return featuredIds.indexOf(o1.getId()) - featuredIds.indexOf(o2.getId());
                }
            });
        }
    }

    @Override
    protected void onComplete() {
        hideDialog(TAG);
    }

    @Override
    protected void onSuccess() {
        if (callback != null&&!this.isCancelled())
            callback.onLeaguesLoaded(leagues, this.localLeagues, this.featuredLeagues);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if(!quiet) {
            presentLoadingDialog(R.string.loading_message, R.string.please_wait_message, TAG);
        }
    }
    public void setDismissOnDone(boolean dismissOnDone) {
        this.dismissOnDone = dismissOnDone;
    }

    public void setQuiet(boolean quiet) {
        this.quiet = quiet;
    }

    public interface LeaguesCallback {
        void onLeaguesLoaded(List<FutbolLeague> leagues, List<FutbolLeague> localLeagues, List<FutbolLeague> featuredLeagues);
    }
}
