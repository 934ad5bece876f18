/*
 * Reads the account's two-step authentication state and gives a Setting describing it to a
 * listener. When two-step is off, the task asks the server to generate a code and builds a
 * not-enabled Setting holding the code as its key and, if present, the QR value as its value. When
 * two-step is on, it builds an enabled Setting with no key, but only if the reply has currentCode.
 * A reply without the expected keys leaves twoStepCode null for the listener.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import androidx.core.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.r360.core.NetworkException;
import cy.axiasoft.android.r360.core.model.Setting;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TwoStepAuthTask extends ApiTask {

    /**
     * TAG is shared by presentLoadingDialog and hideDialog, so the dialog that was opened is the
     * one that closes.
     */
    private static String TAG = TwoStepAuthTask.class.getSimpleName();
    private Setting twoStepCode = null;

    private TwoStepListener listener;

    public TwoStepAuthTask(AbstractActivity pActivity, TwoStepListener pListener) {
        super(pActivity);
        listener = pListener;
    }


    @Override
    protected void runInBackground() throws NetworkException {
        try {
            JSONObject object = getService().getSessionObject("account/twoStepAuth", false);

            // a missing flag is treated as "not enabled", so a new code gets generated
            boolean is2Step = object.has("isTwoStepAuthEnabled") ? object.optBoolean("isTwoStepAuthEnabled") : false;
            if (!is2Step) {

                List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
                params.add(new Pair<String, String>("action", "generate"));
                // The generate reply replaces object, so the keys below are read from that
                // response rather than from the first read.
                object = getService().postForm("account/twoStepAuth", params);

                if (object.has("code")) {
                    twoStepCode = new Setting();
                    twoStepCode.setEnabled(false);
                    twoStepCode.setKey(object.optString("code"));

                    if (object.has("QR")) {
                        twoStepCode.setValue(object.optString("QR"));
                    }
                }
            } else {
                // Only the presence of currentCode is tested. Its value is not copied into the
                // Setting.
                if (object.has("currentCode")) {
                    twoStepCode = new Setting();
                    twoStepCode.setEnabled(true);
                }

            }

        } catch (Exception e) {
            // passed on, so a failed read or generate reaches the error handlers and not the
            // listener as "no code"
            throw e;
        }

    }

    @Override
    protected void onServiceError() {
        super.onServiceError();
    }

    @Override
    protected void onNetworkError() {
        super.onNetworkError();
    }

    @Override
    protected void onComplete() {
        hideDialog(TAG);
    }

    @Override
    protected void onSuccess() {
        // A cancelled task returns here without calling the listener.
        if (isCancelled()) {
            return;
        }
        if (listener != null) {
            listener.onTwoStepCode(twoStepCode);
        }
    }

    @Override
    protected void onPreExecute() {
        String tag = TAG;
        presentLoadingDialog(R.string.processing_message, R.string.please_wait_message, tag);
    }

    public interface TwoStepListener {
        void onTwoStepCode(Setting pCode);
    }

}
