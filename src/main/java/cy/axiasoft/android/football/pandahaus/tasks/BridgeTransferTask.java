/*
 * Sends a bridge transfer of a given amount for a bridge item in one of two directions and reports
 * the outcome to a listener as an error text, where null means no error was recorded. onPreExecute
 * shows a loading dialog unless silent is set. runInBackground builds the form parameters, posts
 * them and records any failure in bridgeError. onComplete hides the dialog by TAG, and onSuccess
 * hands bridgeError to the listener. A ServiceException whose errors have neither an "error" nor
 * an "exception" entry leaves bridgeError null.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import androidx.core.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.r360.core.AuthenticationException;
import cy.axiasoft.android.r360.core.ServiceException;
import cy.axiasoft.android.r360.core.Session;
import cy.axiasoft.android.r360.core.assets.Item;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BridgeTransferTask extends ApiTask<Void, Void, Void> {

    private static final String TAG = BridgeTransferTask.class.getSimpleName();

    Item bridge;

    BigDecimal amount;
    /**
     * Picks which direction suffix runInBackground appends to the bridge path.
     */
    boolean toStellar = false;
    /**
     * Stays null until runInBackground records a failure, and is passed to the listener unchanged.
     */
    String bridgeError;
    /**
     * Only onPreExecute reads this, and nothing in this class sets it to true.
     */
    boolean silent = false;

    private BridgeListener listener;

    public BridgeTransferTask(AbstractActivity activity, Item bridge, boolean toStellar, BigDecimal amount, BridgeListener listener) {
        super(activity);
        this.bridge = bridge;
        this.amount = amount;
        this.toStellar = toStellar;
        this.listener = listener;
    }

    @Override
    protected void runInBackground() {
        List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
        params.add(new Pair<String, String>("bridge", "" + bridge.getId()));
        // stripTrailingZeros with toPlainString sends 1.500 as "1.5" and 1E+3 as "1000", so the
        // amount never goes out in scientific notation.
        params.add(new Pair<String, String>("amount", amount.stripTrailingZeros().toPlainString()));


        try {

            String apiUrl = "tfc/bridge/";
            if (toStellar) {
                apiUrl += "/stellar/eth";
            } else {
                apiUrl += "/eth/stellar";

            }

            Session s = this.getService();
            JSONObject responseJSON = s.postFormObject(apiUrl, params, false);

            // A null response and a response whose success is false or missing get the same error,
            // since optBoolean returns false for an absent key.
            if (responseJSON == null || !responseJSON.optBoolean("success")) {
                this.bridgeError = "There was an error with bridge operation";
            }

        } catch (AuthenticationException e) {
            e.printStackTrace();
            bridgeError = "There was an error with bridge operation";
        } catch (ServiceException e) {
            e.printStackTrace();

            Map<String, String> errorResponse = e.getErrors();

            if (errorResponse != null) {
                // "error" takes precedence over "exception". When neither key is present,
                // bridgeError stays null.
                if (errorResponse.containsKey("error")) {
                    bridgeError = errorResponse.get("error");
                } else if (errorResponse.containsKey("exception")) {
                    bridgeError = errorResponse.get("exception");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The exception message can be null, so the listener may receive null even on this
            // path.
            bridgeError = e.getMessage();
        }
    }

    @Override
    protected void onComplete() {
        hideDialog(TAG);
    }

    @Override
    protected void onSuccess() {
        if (this.listener != null) {
            this.listener.onResult(bridgeError);
        }
    }

    @Override
    protected void onServiceError() {

    }

    @Override
    protected void onPreExecute() {
        if (!silent) {
            this.presentLoadingDialog(R.string.processing_message, R.string.please_wait_message, TAG);
        }
    }

    public static interface BridgeListener {
        void onResult(String errorMessage);
    }
}
