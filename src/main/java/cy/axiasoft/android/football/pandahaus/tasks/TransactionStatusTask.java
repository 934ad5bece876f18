/*
 * Fetches the tracking status of a transaction by its key and copies fields from the reply onto a
 * Seller object, which carries them to the listener. Fields are filled only when the reply's
 * success is true. Thrown errors become a message that falls back to the localized server_error
 * text. The is* helpers classify the key by lower-case marker substrings and make no request.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.r360.core.ServiceException;
import cy.axiasoft.android.r360.core.assets.Seller;

import org.json.JSONObject;

public class TransactionStatusTask extends ApiTask {
    public final static String TAG = TransactionStatusTask.class.getSimpleName();
    String trxKey;
    private Seller status;
    String error = null;

    private TransactionStatusTask.StatusListener listener;

    public TransactionStatusTask(AbstractActivity activity, String trxKey,
                                 TransactionStatusTask.StatusListener listener) {
        super(activity);
        this.listener = listener;
        this.trxKey = trxKey;
    }

    @Override
    protected void onComplete() {
        //Empty
    }

    @Override
    protected void runInBackground() {
        try {
            String trxKey = this.trxKey;
            // The key is appended to the path as given, with no encoding.
            JSONObject json = ApiClientHolder.getClient(getActivity()).getSessionObject("bsc/trx/track/" + trxKey, false);
            // When the reply is null or success is false, status stays null and no error is set,
            // so the listener can receive null for both.
            if (json != null && json.optBoolean("success")) {
                status = new Seller();

                // Each value is copied only when its key is present, so absent keys leave the
                // Seller's defaults: statusOK goes to verified, trxHashKey to email, revertReason
                // to name and metaData to phone.
                if (json.has("statusOK")) {
                    boolean ok = json.optBoolean("statusOK");
                    status.setVerified(ok);
                }
                if (json.has("trxHashKey")) {
                  String hash = json.optString("trxHashKey");
                  status.setEmail(hash);
                }
                if (json.has("revertReason")) {
                  String reason = json.optString("revertReason");
                  status.setName(reason);
                }
                if (json.has("metaData")) {
                  String meta = json.optString("metaData");
                  status.setPhone(meta);
                }

            }
        } catch (ServiceException e) {
            // The server's "exception" entry is preferred, then the server_error string; any other
            // exception always uses server_error.
            String error = null;
            if (e.getErrors() != null) {
                error = e.getErrors().get("exception");
            }
            this.error = error;
            if (this.error == null) {
                this.error = getActivity().getString(R.string.server_error);
            }
        } catch (Exception e) {
            this.error = getActivity().getString(R.string.server_error);
        }
    }

    @Override
    protected void onSuccess() {
        if (listener == null) return;
        listener.onResult(status, error);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    public interface StatusListener {
        void onResult(Seller status, String error);
    }

    /**
     * The key is lowered before matching, so case is ignored. indexOf greater than 0 needs the
     * marker after the first character, so a key that starts with a marker gives false.
     */
    public boolean isApproval() {
        return (trxKey.toLowerCase().indexOf("_fn_setapprovalforall_") > 0 ||
                trxKey.toLowerCase().indexOf("_fn_approve_") > 0);
    }

    public boolean isBid() {
        return (trxKey.toLowerCase().indexOf("_fn_biditem_") > 0 ||
                trxKey.toLowerCase().indexOf("_fn_acceptbid_") > 0);
    }

    public boolean isSale() {
        return (trxKey.toLowerCase().indexOf("_fn_sellitem_") > 0 ||
                trxKey.toLowerCase().indexOf("_fn_acceptsell_") > 0);
    }
}
