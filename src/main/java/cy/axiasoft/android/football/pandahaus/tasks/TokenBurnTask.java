/*
 * Posts a burn request for a token and reports the server's reply, or an error text, to a
 * listener. burnAmount is always sent, and a doBurn flag is added only when doBurn is set. A reply
 * that holds a success key is copied into a ListingText: the transaction hash goes in notes, the
 * gas estimates in subtitle and title, and any gas estimate error in footer. A ServiceException
 * fills burnError, while other exceptions leave both result and burnError null. setSilent returns
 * the task for chaining before execution, and silent controls both showing and hiding the dialog.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import androidx.core.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.r360.core.ServiceException;
import cy.axiasoft.android.r360.core.Session;
import cy.axiasoft.android.r360.core.assets.ListingText;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class TokenBurnTask extends ApiTask {
    public static final String TAG = TokenBurnTask.class.getSimpleName();
    private BurnListener listener;
    private String tokenId;
    boolean doBurn = false;
    private ListingText result;
    private boolean silent = false;
    private String burnError = null;

    /**
     * The default of 1 is replaced by the constructor argument.
     */
    Long burnAmount = 1L;

    public TokenBurnTask(AbstractActivity activity, String tokenId, Long burnAmount, boolean doBurn, BurnListener l) {
        super(activity);
        this.listener = l;
        this.tokenId = tokenId;
        this.doBurn = doBurn;
        this.burnAmount = burnAmount;
    }

    @Override
    protected void runInBackground() {
        try {
            StringBuilder apiUrl = new StringBuilder();
            apiUrl.append("bsc/tokens/id/").append(tokenId).append("/burn");

            Session client = ApiClientHolder.getClient(getActivity());

            List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();

            if (this.doBurn) {
                params.add(new Pair<String, String>("doBurn", "true"));
            }

            params.add(new Pair<String, String>("burnAmount", "" + burnAmount));

            JSONObject responseJSON = client.postFormObject(apiUrl.toString(), params, false);

            // Only the presence of the success key is checked, not its value, so a reply with
            // success false still produces a result.
            if (responseJSON != null && responseJSON.has("success")) {

                result = new ListingText();

                if (responseJSON.has("trxHashKey")) {
                    result.setNotes(responseJSON.optString("trxHashKey"));
                }
                // optString gives "" for a missing key, so subtitle and title are always set,
                // possibly empty. Notes and footer stay unset when their keys are absent.
                result.setSubtitle(responseJSON.optString("gasEstimateETH"));
                result.setTitle(responseJSON.optString("gasEstimateAsset"));

                if (responseJSON.has("gasEstimateError")) {
                    result.setFooter(responseJSON.optString("gasEstimateError"));
                }
            }

        } catch (ServiceException e) {
            e.printStackTrace();
            // The error text is taken from the "exception" entry first, then from the first entry
            // in the map's iteration order, then from the exception message. Example: errors
            // {"amount":"too large"} with no exception key give "too large".
            if (e.getErrors() != null) {
                burnError = e.getErrors().get("exception");
            }

            if (burnError == null && e.getErrors() != null) {
                // fall back to the first error entry
                if (e.getErrors().size() > 0) {
                    Set<String> keys = e.getErrors().keySet();
                    for (String key : keys) {
                        burnError = e.getErrors().get(key);
                        break;
                    }
                }
            }
            if (burnError == null) {
                burnError = e.getMessage();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onComplete() {
        if (!silent) {
            hideDialog(TAG);
        }
    }

    @Override
    protected void onSuccess() {
        if (listener == null) {
            return;
        }
        // The listener can get a null result together with a null error, when the reply lacked a
        // success key or a non-service exception was caught.
        this.listener.onResult(result, burnError);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (!silent) {
            this.presentLoadingDialog(R.string.loading_message, R.string.please_wait_message, TAG);
        }
    }

    public interface BurnListener {
        void onResult(ListingText text, String error);
    }

    public TokenBurnTask setSilent(boolean silent) {
        this.silent = silent;
        return this;
    }

}
