/*
 * Posts a ticket barcode to "stellar/merchant/0" with the action acquireQRMerchant and parses the
 * response into a merchant Post. On a ServiceException it keeps one error text, taken from the
 * error data or the exception message. A NetworkException is not caught and leaves the method as
 * declared. onSuccess passes both the merchant and the error to MerchantQrListener.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.r360.core.NetworkException;
import cy.axiasoft.android.r360.core.ServiceException;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.Post;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class MerchantQrTask extends ApiTask {
    public static String TAG = MerchantQrTask.class.getSimpleName();
    private MerchantQrListener listener;
    Post merchant;
    /**
     * Package-private; when true before the task starts, no loading dialog is shown.
     */
    boolean silent = false;
    private String ticketBarcode;
    /**
     * Set only on the ServiceException path; null otherwise.
     */
    String error = null;

    public MerchantQrTask(AbstractActivity activity, String ticketBarcode, MerchantQrListener listener) {
        super(activity);
        this.listener = listener;
        this.ticketBarcode = ticketBarcode;
    }

    @Override
    protected void runInBackground() throws NetworkException {
        StringBuilder commandInput = new StringBuilder();
        commandInput.append("stellar/merchant/0");

        List<androidx.core.util.Pair<String, String>> params = new ArrayList<>();
        params.add(new androidx.core.util.Pair<String, String>("action", "acquireQRMerchant"));
        // Concatenation turns a null barcode into the text "null".
        params.add(new androidx.core.util.Pair<String, String>("ticketBarcode", "" + ticketBarcode));

        try {
            JSONObject jObj = ApiClientHolder.getClient(getActivity()).postFormObject(commandInput.toString(), params, false);
            if (jObj != null) {
                merchant = CoreEntityFactory.parseMerchant(jObj);
            }
        } catch (ServiceException e) {
            if (e.getErrorData() != null && e.getErrorData().size() > 0) {
                // Takes the value of the first key in the map's iteration order, then stops.
                Iterator iterator = e.getErrorData().keySet().iterator();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    error = e.getErrorData().get(key);
                    break;//only the first entry is used
                }
            }
            // Falls back to the exception message when the error data is null, empty, or maps its
            // first key to null.
            if (error == null) {
                error = e.getMessage();
            }

        }
    }

    @Override
    protected void onComplete() {
        hideDialog(TAG);
    }

    @Override
    protected void onSuccess() {
        if (listener != null) {
            // After a ServiceException, merchant is null and error holds the text; after a normal
            // response, error is null.
            listener.onMerchantLoaded(merchant, error);
        }

    }

    @Override
    protected void onPreExecute() {
        if (!silent) {
            presentLoadingDialog(R.string.loading_message, R.string.please_wait_message, TAG);
        }
    }

    public interface MerchantQrListener {
        void onMerchantLoaded(Post m, String error);
    }

}
