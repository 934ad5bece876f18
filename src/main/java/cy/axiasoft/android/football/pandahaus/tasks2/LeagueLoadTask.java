/*
 * Fetches a single league by id with the minimal query flag and hands it to a LeagueCallback. The
 * task starts silent, so no loading dialog appears unless setSilent(false) is called before
 * execution.
 */
package cy.axiasoft.android.football.pandahaus.tasks2;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.tasks.ApiTask;
import cy.axiasoft.android.r360.core.model.futbol.FutbolEntityFactory;
import cy.axiasoft.android.r360.core.model.futbol.FutbolLeague;

public class LeagueLoadTask extends ApiTask {


    static final String TAG = LeagueLoadTask.class.getSimpleName();

    private LeagueCallback callback;
    private boolean loaded = false;
    FutbolLeague league  = null;
    String leagueId = null;
    boolean silent =true;

    public LeagueLoadTask(AbstractActivity activity,String leagueId,  LeagueCallback callback){
        super(activity);
        this.leagueId = leagueId;
        this.callback = callback;
    }

    @Override
    protected void runInBackground() {

        // A null leagueId becomes the text null in the path.
        String path = "goalserve/league/"+this.leagueId+"?minimal=true";
        try {
            // Any failure is swallowed and league stays null, so the callback receives null
            // instead of an error.
            league = FutbolEntityFactory.createFutbolLeague(getService().getSessionObject(path, false));
        }catch (Exception e){

        }
    }

    @Override
    protected void onComplete() {
        hideDialog(TAG);
    }

    @Override
    protected void onSuccess() {
        // Nothing is delivered after cancellation, so a cancelled caller gets no callback from
        // here.
        if (callback != null&&!this.isCancelled())
            callback.onLeagueLoaded(league);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if(!silent) {
            presentLoadingDialog(R.string.loading_message, R.string.please_wait_message, TAG);
        }
    }

    /**
     * Call this before execution, because the flag is read only in onPreExecute.
     */
    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public interface LeagueCallback {
        void onLeagueLoaded(FutbolLeague league);
    }
}
