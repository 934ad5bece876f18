/*
 * Submits a donation, as a form with its id, amount and currency, to person/donations and reports
 * an error message to a DonationListener, or null when no error was found. Unless silent is set,
 * onPreExecute shows a loading dialog tagged with TAG, and onComplete hides it by that same tag.
 * runInBackground sets errorMessage when the response lacks an "id" or a ServiceException is
 * thrown, and onSuccess passes that value on.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import androidx.core.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.r360.core.NetworkException;
import cy.axiasoft.android.r360.core.ServiceException;
import cy.axiasoft.android.r360.core.model.PersonInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DonationTask extends ApiTask {

    public static String TAG = DonationTask.class.getSimpleName();
    PersonInfo donation;
    private String amount, currency;
    private DonationListener listener;
    boolean silent = false;

    /**
     * Stays null on success and is what the listener receives.
     */
    String errorMessage = null;

    public interface DonationListener {
        void onResult( String message );
    }

    public DonationTask(AbstractActivity activity, PersonInfo donation, String amt, String crcy, DonationListener listener) {
        super(activity);
        this.donation = donation;
        this.amount = amt;
        this.currency = crcy;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        if (!silent) {
            presentLoadingDialog(cy.axiasoft.android.football.pandahaus.R.string.processing_message, R.string.please_wait_message, TAG);
        }
    }

    @Override
    protected void onComplete() {
        hideDialog( TAG );
    }

    @Override
    protected void onSuccess() {
        if( listener != null )
            listener.onResult( errorMessage );
    }

    @Override
    protected void runInBackground() throws NetworkException {

        StringBuilder apiPath = new StringBuilder("person/donations");
        List<Pair<String, String>> params = new ArrayList<>();
        // String concatenation turns a null amount or currency into the text "null" rather than
        // failing.
        params.add(new Pair<String, String>("donationId", "" + donation.getId()));
        params.add(new Pair<String, String>("donationCreditAmount", "" + amount));
        params.add(new Pair<String, String>("donationCreditAmountCrcy", "" + currency));

        try {
            JSONObject json = ApiClientHolder.getClient( getActivity() ).postForm( apiPath.toString(), params );
            // A response without an "id" field counts as a failed donation.
            if( json == null || !json.has( "id" ) )
                errorMessage = "Donation not submitted. Something went wrong.";
        } catch (ServiceException sex) {
            sex.printStackTrace();
            // The message is picked in order: the "exception" entry, then the first entry of the
            // error map, then the exception's own message; for example, errors {"amount": "too
            // low"} give "too low".
            if( sex.getErrors() != null )
                errorMessage = sex.getErrors().get( "exception" );
            // fall back to the first reported error
            if( errorMessage == null && sex.getErrors() != null
                    &&  sex.getErrors().size() > 0 ) {
                // Which entry is first depends on the map's iteration order.
                for( String key : sex.getErrors().keySet() ) {
                    errorMessage = sex.getErrors().get( key );
                    break;
                }
            }
            if( errorMessage == null )
                errorMessage = sex.getMessage();
        }
    }
}
