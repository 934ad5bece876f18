/*
 * Fetches prediction statistics for a team and period from predictions/stats/<teamId>/<period> and
 * passes the parsed PredictionStats to a PredictionStatsListener. With no team, when cancelled,
 * when the response is null, or on any exception, stats stays null. silent starts true and no code
 * in the class changes it, so the loading dialog branches in onPreExecute and onComplete don't
 * run.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.PredictionStats;

import org.json.JSONObject;

public class PredictionStatsTask extends ApiTask {

    private PredictionStatsListener listener;
    private Member team;
    private final String period;
    private PredictionStats stats;
    private boolean silent = true;

    public PredictionStatsTask(AbstractActivity activity, String period, Member team,
             PredictionStatsListener listener) {
        super( activity );
        this.team = team;
        this.period = period;
        this.listener = listener;
    }

    @Override
    protected void runInBackground() {
        try {
            if( team == null )
                ;
            else if( isCancelled() )
                ;
            else {
                // period goes into the path verbatim, without URL encoding.
                JSONObject json = getService().getSessionObject( "predictions/stats/" + team.getId() + "/" + period, false );
                if( json != null ) {
                    stats = CoreEntityFactory.parsePredictions( json );
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPreExecute() {
        if( !silent )
            showLoadingDialog( R.string.loading_message, R.string.please_wait_message );
    }

    @Override
    protected void onComplete() {
        if( !silent )
            dismissDialog();
    }

    @Override
    protected void onSuccess() {
        // With no listener, the result is dropped.
        if( listener == null )
            ;
        else {
            if( isCancelled() )
                listener.onLoaded ( null );
            listener.onLoaded( stats );
        }
    }

    public interface PredictionStatsListener {
        void onLoaded( PredictionStats stats );
    }
}
