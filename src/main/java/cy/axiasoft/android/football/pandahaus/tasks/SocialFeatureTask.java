/*
 * Posts the feature flag for one social profile name and reports the server's success field to a
 * FeatureListener. runInBackground sends the request only for a non-blank username, and onSuccess
 * passes featureEnabled on. featureEnabled stays false when the name is blank or the request
 * fails. onPreExecute, onServiceError and onComplete replace the base versions with empty bodies
 * and do not call super.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import androidx.core.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.r360.core.graphics.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * sets or clears the feature flag of a social profile
 */
public class SocialFeatureTask extends ApiTask {
    private final static String TAG = SocialFeatureTask.class.getSimpleName();

    /**
     * feature is the value requested; featureEnabled holds the server's success flag, not the
     * profile's resulting state.
     */
    boolean feature, featureEnabled = false;
    private FeatureListener listener;
    private String username;



    public SocialFeatureTask(AbstractActivity activity, String username, boolean feature, FeatureListener listener) {
        super(activity);

        this.listener = listener;

        this.username = username;
        this.feature = feature;
    }

    @Override
    protected void runInBackground() {
        if ((username != null) && (username.trim().length() > 0)) {
            try {
                List<Pair<String, String>> params = new ArrayList<>();
                // String concatenation turns the boolean into "true" or "false".
                params.add(new Pair<>("feature", feature + ""));

                // The username is placed into the path as given.
                JSONObject json = getService().postFormObject("nft/social/" + username + "/feature", params, false);
                // A null response would throw here; the throw is caught and logged, and
                // featureEnabled stays false.
                featureEnabled = json.optBoolean("success");
            } catch (Exception e) {
                Logger.logWarning(TAG, e.getMessage(), e);
            }
        }
    }

    @Override
    protected void onServiceError() {

    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected void onSuccess() {
        if (listener != null) {
            listener.onResult(featureEnabled);
        }
    }

    @Override
    protected void onComplete() {

    }

    public interface FeatureListener {
        void onResult(boolean feature);
    }
}
