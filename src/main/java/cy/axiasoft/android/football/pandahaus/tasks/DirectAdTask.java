/*
 * Posts a "saveDirectAd" form for the given Job, using its account, error message, optional
 * session and recipient ids, and reports the parsed campaign through DirectAdCallback.
 * runInBackground leaves its outcome in the failed flag and the ad field, and onSuccess reads them
 * to call back with the parsed Job or with null. onPreExecute shows a loading dialog unless silent
 * is set, and onComplete dismisses it.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import androidx.core.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.Job;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DirectAdTask extends ApiTask {

    private static final String TAG = DirectAdTask.class.getSimpleName();
    private DirectAdCallback callback;
    private Job ad;
    private Job job;
    /**
     * Set when the response has no positive id or when any step inside the try block throws;
     * onSuccess then reports null.
     */
    private boolean failed = false;
    private  boolean silent = false;

    public DirectAdTask(AbstractActivity activity, Job ad, DirectAdCallback callback) {
        super(activity);
        // The Job passed in supplies every request field; the ad field stays null until a response
        // is parsed.
        this.job = ad;
        this.callback = callback;
    }

    @Override
    protected void runInBackground() {
        StringBuilder url = new StringBuilder();
        List<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair<>("action", "saveDirectAd"));
        // These reads run before the try block, so anything they throw is not turned into failed.
        params.add(new Pair<>("merchantId", "" + job.getAccount().getId()));
        params.add(new Pair<>("country", "CY"));
        params.add(new Pair<>("body", job.getErrorMessage()));
        if(job.getSession() != null) {
            params.add(new Pair<>("fileId", "" + job.getSession().getId()));
        }
        try{
            url.append("intranet/adgroups/" + job.getRecipient().getId() + "?ts=" + System.nanoTime());
            JSONObject wrapper = getService().postFormObject(url.toString(), params, false);
            // optLong gives 0 for a missing id, so a response without a positive id counts as
            // failed.
            if (wrapper.optLong("id") <= 0L) {
                failed = true;
            } else {
                ad = CoreEntityFactory.parseCampaign(wrapper);
            }
        } catch (Exception ex) {
            failed = true;
        }
    }

    @Override
    protected void onComplete() {
        dismissDialog();
    }

    @Override
    protected void onSuccess() {
        if(callback == null) {
            return;
        }
        if(failed) {
            callback.onResult(null);
        } else {
            callback.onResult(ad);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if(!silent) {
            showLoadingDialog(R.string.processing_message, R.string.please_wait_message);
        }
    }

    public interface DirectAdCallback {
        void onResult(Job ad);
    }
}
