/*
 * Fetches the current person's donation information and passes it to a listener. An exception
 * during the fetch or the parse is printed and leaves donations null, and the listener then
 * receives null. silent starts true and has no setter here, so onPreExecute shows no dialog, while
 * onComplete still calls hideDialog with TAG.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.r360.core.AuthenticationException;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.PersonInfo;

import org.json.JSONObject;

public class DonationsTask extends ApiTask<Void, Void, Void> {

    private static final String TAG = DonationsTask.class.getSimpleName();
    boolean silent = true;
    private PersonInfo donations;

    private DonationsListener listener;

    public DonationsTask(AbstractActivity activity, DonationsListener pListener) {
        super(activity);
        listener = pListener;

    }

    @Override
    protected void runInBackground() {
        try {
            JSONObject json = getService().getSessionObject("person/donations", false);//get from service
            // The parser gets whatever the service returned, null included. An exception it throws
            // is caught below.
            donations = CoreEntityFactory.parseDonation(json);
        } catch (AuthenticationException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onServiceError() {

    }

    @Override
    protected void onComplete() {

        hideDialog(TAG);
    }

    @Override
    protected void onSuccess() {
        if (listener != null) {
            listener.onDonationsLoaded(donations);
        }
    }

    @Override
    protected void onPreExecute() {
        if (!silent) {
            presentLoadingDialog(R.string.processing_message, R.string.please_wait_message, TAG);
        }


    }

    public interface DonationsListener {
        void onDonationsLoaded(PersonInfo pDonations);
    }
}
