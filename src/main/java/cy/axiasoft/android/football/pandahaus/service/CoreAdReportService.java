/*
 * Builds an ad report from the AdReport passed in the intent and posts it as a form to the
 * "ads/reporting" endpoint through the Session that ApiClientHolder provides, then records the
 * report time in AppPreferences. Callers queue work with enqueue. onHandleWork reads the item into
 * the reportItem field, turns its fields into name/value pairs and sends them. The finally block
 * clears the field whether the job succeeds or fails. Any exception while reading the extra,
 * building the parameters or posting is swallowed, so a bad report just ends the job without a
 * retry.
 */
package cy.axiasoft.android.football.pandahaus.service;

import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import cy.axiasoft.android.football.pandahaus.adreport.AdReport;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.tasks.ApiClientHolder;
import cy.axiasoft.android.r360.core.Session;
import cy.axiasoft.android.r360.core.view.R360Application;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CoreAdReportService extends TaggedJobIntentService {

    public static final String TAG = CoreAdReportService.class.getSimpleName();

    /**
     * Hash of the simple class name, so every enqueue call uses the same job id and all reports go
     * through one work queue for this service.
     */
    private static final int JOB_ID = CoreAdReportService.class.getSimpleName().hashCode();

    /**
     * Holds the current job's item only between reading the extra and the end of onHandleWork,
     * where it is reset to null.
     */
    private AdReport reportItem;

    public static void enqueue(Context context, Intent intent) {
        JobIntentService.enqueueWork(context, CoreAdReportService.class, JOB_ID, intent);
    }

    /**
     * Gives day-month-year with 24-hour time and a numeric zone offset such as +0200.
     * SimpleDateFormat is not thread-safe, so this instance is only used from the work thread.
     */
    DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss Z");

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    protected void onHandleWork(Intent intent) {
        if(intent ==  null){
            return;
        }

        try {
            // An extra of the wrong type throws ClassCastException, which is caught, and the null
            // check below then ends the job.
            reportItem = (AdReport) intent.getSerializableExtra("cy.axiasoft.android.football.pandahaus.service.CoreAdReportService.CORE_REPORT_ITEM");
        }
        catch(Exception ignored){

        }
        if(reportItem == null){
            return;
        }

        Session session = ApiClientHolder.getClient(getApplicationContext());

        try{
            // Required parameters come first. Each optional one is added only when its getter
            // returns non-null, so absent fields are omitted from the form instead of being sent
            // as empty values.
            List<androidx.core.util.Pair<String, String>> params = new ArrayList<>();
            params.add(new androidx.core.util.Pair<>("timestamp", dateFormat.format(new Date())));
            // getType and getPlacement are dereferenced without a check, so a null there throws,
            // the catch swallows it, and nothing is posted or saved.
            params.add(new androidx.core.util.Pair<>("action", reportItem.getType().toString()));
            params.add(new androidx.core.util.Pair<>("blogId", "" + reportItem.getItemId()));
            params.add(new androidx.core.util.Pair<>("target", reportItem.getPlacement().toString()));
            params.add(new androidx.core.util.Pair<>("client", "android"));
            if(reportItem.getRequestId() != null){
                params.add(new androidx.core.util.Pair<>("type", reportItem.getRequestId()));
            }
            if(reportItem.getLongitude() != null){
                params.add(new androidx.core.util.Pair<>("longitude", reportItem.getLongitude()));
            }
            if(reportItem.getLatitude() != null){
                params.add(new androidx.core.util.Pair<>("latitude", reportItem.getLatitude()));
            }
            if(reportItem.getAppVersion() != null){
                params.add(new androidx.core.util.Pair<>("language", reportItem.getAppVersion()));
            }
            if(reportItem.getRegion() != null){
                params.add(new androidx.core.util.Pair<>("country", reportItem.getRegion()));
            }
            if(reportItem.getDuration() != null){
                params.add(new androidx.core.util.Pair<>("leagueId", "" + reportItem.getDuration()));
            }
            // Only the first timestamp is sent. A null or empty list adds nothing.
            if(reportItem.getTimestamps() != null  && reportItem.getTimestamps().size() > 0){
                params.add(new androidx.core.util.Pair<>("teamId", "" +  String.valueOf(reportItem.getTimestamps().get(0))));
            }

            // The post is skipped when the application context is unavailable, but the report time
            // below is still saved in that case.
            if (R360Application.getAppContext() != null) {
                session.postForm("ads/reporting", params);
            }

            // Reached only if nothing above threw, so a failed post leaves the saved report time
            // unchanged.
            AppPreferences.saveReportTime(reportItem);


        } catch(Exception ignored){
        }
        finally {
            reportItem = null;
        }
    }
}
