/*
 * Submits a barcode payment to the service and hands the parsed transaction, or an error message,
 * to a caller-supplied callback. runInBackground posts the form and fills either paymentResult or
 * errorMessage, and onSuccess then passes both fields on together. A loading dialog shown in
 * onPreExecute under TAG is hidden again under the same tag in onComplete.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import androidx.core.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.r360.core.NetworkException;
import cy.axiasoft.android.r360.core.ServiceException;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.stellar.Transaction;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class BarcodePaymentTask extends ApiTask {
    public static String TAG = BarcodePaymentTask.class.getSimpleName();
    /**
     * Stays false in this class, so onPreExecute always shows the loading dialog.
     */
    boolean silent = false;
    /**
     * Set only when a ServiceException is caught; stays null after a normal response.
     */
    String errorMessage = null;
    private String barcode;
    private String amount;
    private Callback callback;
    private Transaction paymentResult;

    public BarcodePaymentTask(AbstractActivity activity, String barcode, String amount, Callback callback) {
        super(activity);

        this.callback = callback;
        this.barcode = barcode;
        this.amount = amount;
    }

    @Override
    protected void onComplete() {
        hideDialog(TAG);
    }

    @Override
    protected void onPreExecute() {
        if (!silent) {
            presentLoadingDialog(R.string.processing_message, R.string.please_wait_message, TAG);
        }
    }

    @Override
    protected void onSuccess() {
        if (callback != null) {
            callback.onPaymentResult(paymentResult, errorMessage);
        }

    }

    /**
     * A NetworkException is not caught here and is left to ApiTask, so neither paymentResult nor
     * errorMessage is set in that case.
     */
    @Override
    protected void runInBackground() throws NetworkException {

        StringBuilder endpointSb = new StringBuilder();
        endpointSb.append("stellar/merchant/");
        // The merchant path segment is the fixed value 0, giving "stellar/merchant/0".
        endpointSb.append(0);

        List<Pair<String, String>> args = new ArrayList<Pair<String, String>>();

        args.add(new Pair<String, String>("action", "barcodePayment"));
        // Appending "" turns a null barcode or amount into the text "null" instead of throwing.
        args.add(new Pair<String, String>("ticketBarcode", barcode + ""));
        args.add(new Pair<String, String>("cryptoTotalAmount", amount + ""));

        try {
            JSONObject results = ApiClientHolder.getClient(getActivity()).postFormObject(endpointSb.toString(), args, false);
            // paymentResult stays null when the post throws, so the callback then gets a null
            // transaction together with the error message.
            paymentResult = CoreEntityFactory.parseTransaction(results);

        } catch (ServiceException e) {
            e.printStackTrace();

            // The message is chosen in order: the "exception" entry, then the first entry of the
            // error map, then the exception's own message; errors {"amount": "too low"} with no
            // "exception" key give "too low".
            if (e.getErrors() != null) {
                errorMessage = e.getErrors().get("exception");
            }

            // Fall back to the first error the service reported
            if (errorMessage == null && e.getErrors() != null && e.getErrors().size() > 0) {
                Set<String> keys = e.getErrors().keySet();
                // Which entry counts as first depends on the error map's iteration order.
                for (String key : keys) {
                    errorMessage = e.getErrors().get(key);
                    break;
                }
            }

            if (errorMessage == null) {
                errorMessage = e.getMessage();
            }
        }

    }

    /**
     * errorMessage is null unless a ServiceException was caught, so callers can test it to tell
     * failure from success.
     */
    public interface Callback {
        void onPaymentResult(Transaction paymentResult, String errorMessage);
    }
}
