/*
 * Fetches the redirect URL and the TFA-app flag for a team and passes both to a RedirectListener.
 * Each value is read only when its key is present. A missing key, a null response or an exception
 * leaves redirectUrl null and useTfaApp false.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;

import org.json.JSONObject;

public class TeamRedirectTask extends ApiTask {

    private static final String TAG = TeamRedirectTask.class.getSimpleName();

    Long teamId = null;

    /**
     * When true, both the loading dialog and its hide by TAG are skipped, so they stay paired.
     */
    boolean silent = false;
    private TeamRedirectTask.RedirectListener listener;

    String redirectUrl;
    boolean useTfaApp;

    public TeamRedirectTask(AbstractActivity activity, Long teamId, TeamRedirectTask.RedirectListener listener){
        super(activity);
        this.teamId = teamId;
        this.listener = listener;
    }

    @Override
    protected void runInBackground(){
        try {
            JSONObject json = getService().getSessionObject("mintingcontract/redirect/team/"+teamId, false);
            if(json != null && json.has("redirectUrl")){
                redirectUrl = json.optString("redirectUrl");
            }
            if(json != null && json.has("useTFAAppUrl")){
                useTfaApp = json.optBoolean("useTFAAppUrl");
            }
        }catch(Exception e) {

        }
    }

    @Override
    protected void onComplete()
    {
        if(!silent) {
            this.hideDialog(TAG);
        }
    }

    @Override
    protected void onSuccess()
    {

        // The listener is called even when nothing was loaded, and then receives null and false.
        if(this.listener != null) {
            listener.onRedirectLoaded(redirectUrl, useTfaApp);
        }
    }

    @Override
    protected void onPreExecute(){
        if(!silent) {
            this.presentLoadingDialog(R.string.loading_message, R.string.please_wait_message, TAG);
        }
    }

    public interface RedirectListener{
        void onRedirectLoaded(String redirectUrl, boolean tfa);
    }
}
