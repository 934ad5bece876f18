/*
 * Loads the account's hodl order settings from stellar/account?action=hodlDetails and passes them
 * to a HodlDetailsListener. runInBackground prints and swallows every exception, leaving
 * hodlDetails null, so after a failure the listener receives null. The pre-execute, completion and
 * service-error hooks do nothing, so this task shows no dialog or error UI of its own.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.r360.core.AuthenticationException;
import cy.axiasoft.android.r360.core.Session;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.stellar.OrderSettings;

import org.json.JSONObject;

public class HodlDetailsTask extends ApiTask<Void, Void, Void> {
    private OrderSettings hodlDetails;
    private HodlDetailsListener listener;


    public HodlDetailsTask(AbstractActivity activity, HodlDetailsListener listener) {
        super(activity);
        this.listener = listener;
    }
    @Override
    protected void runInBackground() {
        try {
            Session session = getService();
            JSONObject json = session.getSessionObject("stellar/account?action=hodlDetails", false);
            hodlDetails = CoreEntityFactory.parseHodlSettings(json);
        } catch( AuthenticationException ae ) {
            ae.printStackTrace();
        } catch( Exception e ) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected void onComplete() {

    }

    @Override
    protected void onSuccess() {
        // Called without the settings when loading failed, so listeners must accept null.
        if( listener != null )
            listener.onLoaded( hodlDetails );
    }

    /**
     * Overridden as a no-op, so a service error shows nothing from this task.
     */
    @Override
    protected void onServiceError() {}


    public interface HodlDetailsListener {
        void onLoaded (OrderSettings details);
    }
}
