/*
 * Sends an empty form post to the wallet request endpoint and reports only an error string, null
 * on success, to WalletRequestListener. A loading dialog tagged with the class name is shown at
 * setup and hidden on completion, since quiet is false and nothing here changes it.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import androidx.core.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.r360.core.ServiceException;

import java.util.ArrayList;

public class WalletRequestTask extends ApiTask<Void, Void, Void> {

    private static final String TAG = WalletRequestTask.class.getSimpleName();
    boolean quiet = false;

    private WalletRequestListener listener;
    private String requestError = null;

    public WalletRequestTask(AbstractActivity activity, WalletRequestListener listener) {
        super(activity);
        this.listener = listener;
    }


    @Override
    protected void runInBackground() {
        try {
            ArrayList<Pair<String, String>> p = new ArrayList<Pair<String, String>>();
            StringBuilder u = new StringBuilder("tfawallet/request");
            // The reply is ignored; reaching the end without an exception is what counts as
            // success.
            getService().postFormObject(u.toString(), p, false);

        } catch (ServiceException e) {
            e.printStackTrace();
            // An error entry takes precedence over exception; a map with neither, or no map at
            // all, leaves requestError null, the same value a successful call passes on.
            if (e.getErrorMap() != null) {
                if (e.getErrorMap().containsKey("error")) {
                    requestError = e.getErrorMap().get("error");
                } else if (e.getErrorMap().containsKey("exception")) {
                    requestError = e.getErrorMap().get("exception");
                }
            }

        } catch (Exception e){
            e.printStackTrace();
            // Other failures pass the exception's own message, which can itself be null.
            requestError = e.getMessage();
        }
    }

    @Override
    protected void onComplete() {
        hideDialog(TAG);
    }

    @Override
    protected void onServiceError() {
    }

    @Override
    protected void onSuccess() {
        if (listener == null) {
            return;
        }
        listener.onResult(requestError);
    }

    @Override
    protected void onPreExecute() {
        if (!quiet) {
            presentLoadingDialog(R.string.processing_message, R.string.please_wait_message, TAG);
        }
    }

    public interface WalletRequestListener {
        void onResult(String error);
    }
}
