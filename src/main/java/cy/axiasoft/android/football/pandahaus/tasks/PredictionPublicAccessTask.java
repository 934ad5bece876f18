/*
 * Sets whether a score prediction is publicly accessible by posting publicAccess true or false to
 * predictions/public/<id>, then reports an error message, or null, to a PublicAccessListener. When
 * the response's success flag is true, the local prediction is updated to match. A false flag or
 * any exception produces the localized "failed" string, though a ServiceException's "exception"
 * entry takes precedence. A dialog tagged with TAG surrounds the request. The network and service
 * error hooks do nothing, so the message is the only error report.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import androidx.core.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.r360.core.ServiceException;
import cy.axiasoft.android.r360.core.model.futbol.ScorePredictionData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PredictionPublicAccessTask extends ApiTask {
    private static String TAG = PredictionPublicAccessTask.class.getSimpleName();

    private PublicAccessListener listener;
    ScorePredictionData prediction;
    final boolean publicAccess;

    String errorMessage = null;
    public interface PublicAccessListener {
        void onResult(String errorMessage);
    }

    public PredictionPublicAccessTask(AbstractActivity activity, ScorePredictionData prediction,
             boolean publicAccess,
             PublicAccessListener listener) {
        super( activity );
        this.prediction = prediction;
        this.publicAccess = publicAccess;
        this.listener = listener;
    }

    @Override
    protected void runInBackground() {
        try {
            String apiPath = "predictions/public/" + prediction.getId();
            List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
            params.add(new Pair<String, String>( "publicAccess", publicAccess ? "true" : "false" ) );

            JSONObject response = getService().postForm( apiPath, params );

            // A null response leaves errorMessage null and the prediction unchanged, so the
            // listener receives null, just as on success.
            if( response != null ) {
                // The local flag changes only after the server confirms with success true.
                if( response.optBoolean( "success" ) )
                    prediction.setPublicAccess( publicAccess );
                else 
                    errorMessage = getActivity().getResources().getString( R.string.failed );
            }
        } catch (ServiceException e) {
            if( e.getErrors() != null )
                errorMessage = e.getErrors().get( "exception" );
            if( errorMessage == null )
                errorMessage = getActivity().getResources().getString( R.string.failed );
        } catch (Exception e) {
            errorMessage = getActivity().getResources().getString( R.string.failed );
        }
    }

    @Override
    protected void onPreExecute() {
        // The same TAG is used in onComplete, so the dismissal closes this dialog.
        showLoadingDialogTagged( R.string.processing_message, R.string.please_wait_message, TAG );
    }

    @Override
    protected void onComplete() {
        dismissDialogByTag( TAG );
    }

    @Override
    protected void onSuccess() {
        // A cancelled task does not call the listener.
        if( isCancelled() ) 
            ;
        else if( listener != null )
            listener.onResult( errorMessage) ;
    }

    @Override
    protected void onNetworkError() {}

    @Override
    protected void onServiceError() {}
}
