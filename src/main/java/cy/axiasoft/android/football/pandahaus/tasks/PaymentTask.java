/*
 * Pays for a ticket, named by its barcode, with a credit amount by posting a "payWithCredit" form
 * to a merchant endpoint, and passes the parsed Transaction and an error message to
 * PaymentCallback. runInBackground fills payment on success, or errorMessage when the client
 * throws a ServiceException; onSuccess forwards both fields as they stand, so after such an error
 * payment stays null. The loading dialog is shown under TAG unless silent is set, and onComplete
 * hides it by the same tag.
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
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class PaymentTask extends ApiTask {

    public static String TAG = PaymentTask.class.getSimpleName();
    boolean silent = false;
    private PaymentCallback callback;
    private String barcode;
    private String amount;
    private Transaction payment;
    String errorMessage = null;

    public PaymentTask(AbstractActivity activity, String barcode, String amount, PaymentCallback callback) {
        super(activity);
        this.callback = callback;
        this.barcode = barcode;
        this.amount = amount;
    }

    @Override
    protected void runInBackground() throws NetworkException {
        StringBuilder url = new StringBuilder();
        url.append("stellar/merchant/0");

        List<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair<>("action", "payWithCredit"));
        params.add(new Pair<>("ticketBarcode", "" + barcode));
        params.add(new Pair<>("cryptoTotalAmount", "" + amount));
        try{
            JSONObject wrapper = ApiClientHolder.getClient(getActivity()).postFormObject(url.toString(), params, false);
            payment = CoreEntityFactory.parseTransaction(wrapper);
        } catch (ServiceException ex) {
            ex.printStackTrace();
            if (ex.getErrors() != null) {
                // The "exception" entry wins over any other reported error.
                errorMessage = ex.getErrors().get("exception");
            }
            // fall back to the first reported error
            if (errorMessage == null && ex.getErrors() != null && ex.getErrors().size() > 0) {
                // The loop reads just the first key in the map's iteration order and then breaks;
                // for example, errors holding only an "amount" entry give that entry's text.
                for (Iterator<String> it = ex.getErrors().keySet().iterator();
                     it.hasNext(); ) {
                    errorMessage = ex.getErrors().get(it.next());
                    break;
                }
            }
            if (errorMessage == null) {
                // The last resort is the exception's own message, which may itself be null.
                errorMessage = ex.getMessage();
            }
        }
    }

    @Override
    protected void onComplete() {
        hideDialog(TAG);
    }

    @Override
    protected void onSuccess() {
        if(callback != null) {
            callback.onPaymentResult(payment, errorMessage);
        }
    }

    @Override
    protected void onPreExecute() {
        if(!silent) {
            presentLoadingDialog(R.string.processing_message, R.string.please_wait_message, TAG);
        }
    }

    public interface PaymentCallback {
        void onPaymentResult(Transaction payment, String errorMessage);
    }
}
