/*
 * Sends a mint form for one token of a collection and turns the JSON reply into an Attribute with
 * the balance, gas estimates and message, or else into an error message. runInBackground copies
 * the string values from params, adds one type/value pair per trait, and then adds the onlyCost
 * flag. onSuccess passes both the result and the error message to the callback, and either one can
 * be null. The two builder methods return the task so they can be chained before it starts.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import androidx.core.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.model.items.TextPairItem;
import cy.axiasoft.android.r360.core.AuthenticationException;
import cy.axiasoft.android.r360.core.ServiceException;
import cy.axiasoft.android.r360.core.assets.Attribute;
import cy.axiasoft.android.r360.core.assets.Category;
import cy.axiasoft.android.r360.core.assets.Listing;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NftMintTask extends ApiTask<Void,Void,Void> {
    private static final String TAG = NftMintTask.class.getSimpleName();
    Category collection;
    Listing token;
    List<TextPairItem> traits;
    String errorMessage = null;
    boolean progressHidden = false;
    /**
     * Sent as the onlyCost form value, which is "true" unless setCostOnly(false) is called first.
     */
    boolean costOnly = true;

    JSONObject params;

    private MintCallback callback;
    /**
     * Stays null unless the reply reports success.
     */
    private Attribute result = null;

    public NftMintTask(AbstractActivity activity, Category collection, Listing token, JSONObject params,
                       List<TextPairItem> traits, MintCallback callback) {
        super(activity);
        this.collection = collection;
        this.token = token;
        this.params = params;
        this.callback = callback;
        this.traits = traits;
    }

    @Override
    protected void runInBackground() {

        List<Pair<String, String>> nvPairs = new ArrayList<>();
        // params must not be null. Only string values are copied, so {"name":"A","supply":5} sends
        // only name.
        Iterator<String> keys = params.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                Object object = params.get(key);
                if (object instanceof String) {
                    nvPairs.add(new Pair<>(key, (String) object));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (traits != null && traits.size() > 0) {
            // Each trait adds two pairs in order, so two traits send trait_type, trait_value,
            // trait_type, trait_value with repeated keys.
            for (TextPairItem trait : traits) {
                nvPairs.add(new Pair<>("trait_type", trait.getLeading()));
                nvPairs.add(new Pair<>("trait_value", trait.getTrailing()));
            }
        }
        nvPairs.add(new Pair<>("onlyCost", "" + costOnly + ""));

        String url = "nft/mint/" + collection.getId() + "/" + token.getId();

        try {
            JSONObject temp = getService().postForm(url, nvPairs);
            // A missing or false success flag counts as an error.
            if (temp != null && temp.optBoolean("success")) {
                result = new Attribute();
                // optString returns an empty string when balanceETH is missing. The other four
                // fields are set only when their keys are present.
                result.setKey(temp.optString("balanceETH"));

                if (temp.has("gasEstimateError")) {
                    result.setUnit(temp.optString("gasEstimateError"));
                }
                if (temp.has("gasEstimateETH")) {
                    result.setCode(temp.optString("gasEstimateETH"));
                }
                if (temp.has("gasEstimateAsset")) {
                    result.setLabel(temp.optString("gasEstimateAsset"));
                }
                if (temp.has("message")) {
                    result.setValue(temp.optString("message"));
                }
            } else {
                errorMessage = "There was an error with NFT creation";
            }
        } catch (AuthenticationException e) {
            // Catch clauses are tried in order, so an authentication failure gets the session
            // message before the general service handling.
            e.printStackTrace();
            errorMessage = "Your session has expired. Please sign in again.";
        } catch (ServiceException e) {
            e.printStackTrace();
            if (e.getErrors() != null) {
                // The "error" entry wins over "exception". If neither is present, the callback
                // gets a null result and a null error.
                if (e.getErrors().containsKey("error")) {
                    errorMessage = e.getErrors().get("error");
                } else if (e.getErrors().containsKey("exception")) {
                    errorMessage = e.getErrors().get("exception");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            errorMessage = e.getMessage();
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
        if (callback != null) {
            callback.onMintFinished(result, errorMessage);
        }
    }

    @Override
    protected void onPreExecute() {
        if (!progressHidden) {
            presentLoadingDialog(R.string.processing_message, R.string.please_wait_message, TAG);
        }
    }

    public interface MintCallback {
        void onMintFinished(Attribute value, String error);
    }

    /**
     * Must be called before the task starts, since onPreExecute reads the flag.
     */
    public NftMintTask enableProgress() {
        progressHidden = false;
        return this;
    }

    /**
     * Must be called before the task starts, since runInBackground reads the flag when it builds
     * the form.
     */
    public NftMintTask setCostOnly(boolean costOnly) {
        this.costOnly = costOnly;
        return this;
    }
}
