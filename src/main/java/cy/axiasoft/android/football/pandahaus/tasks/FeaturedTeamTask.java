/*
 * Fetches the featured team details and stores the response in AppPreferences, or stores null when
 * the request throws. silent is true by default, so no dialog is shown unless the field is changed
 * before execution. onPreExecute and onComplete check the same flag, so a shown dialog is always
 * hidden again by TAG.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;

import org.json.JSONObject;

public class FeaturedTeamTask extends ApiTask {

    private static final String TAG = FeaturedTeamTask.class.getSimpleName();

    boolean silent = true;

    public FeaturedTeamTask(AbstractActivity activity){
        super(activity);
    }

    @Override
    protected void runInBackground(){
        try {
            JSONObject json = getService().getSessionObject("mintingcontract/details/featured/team", false);
            AppPreferences.saveFeaturedNftTeam(json, getActivity());
        }catch(Exception e) {
            e.printStackTrace();
            AppPreferences.saveFeaturedNftTeam(null, getActivity());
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

    }

    @Override
    protected void onPreExecute(){
        if(!silent) {
            this.presentLoadingDialog(R.string.loading_message, R.string.please_wait_message, TAG);
        }
    }
}
