/*
 * Fetches a key for an auth code and decrypts it. The request to bsc/account/pkey carries the
 * authCode and a millisecond timestamp. If the response has encKey, it is Base64-decoded and
 * passed to AesCipher.decrypt together with that same timestamp string. The decrypted pkey or a
 * service error text goes to the callback in onSuccess, and the dialog keyed by TAG is shown
 * unless silent.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.util.AesCipher;
import cy.axiasoft.android.r360.core.ServiceException;

import org.json.JSONObject;

import java.util.Map;

/*
 * Fetches the encrypted key for an auth code and decrypts it with the request timestamp.
 */
public class PkeyFetchTask extends ApiTask<Void, Void, Void> {

    private static final String TAG = PkeyFetchTask.class.getSimpleName();
    String fetchError = null;
    boolean silent = false;
    private String authCode;
    private String pkey;
    private PkeyCallback callback;

    public PkeyFetchTask(AbstractActivity activity, String token, PkeyCallback callback) {
        super(activity);
        this.callback = callback;
        this.authCode = token;
    }

    @Override
    protected void runInBackground() {
        // The timestamp is captured once because the same string must appear in the URL and be
        // passed to decrypt.
        String ts = "" + System.currentTimeMillis();
        try {
            JSONObject jObject = getService().getSessionObject("bsc/account/pkey?authCode=" + authCode + "&ts=" + ts, false);

            // With no encKey in the response, pkey stays null.
            if (jObject.has("encKey")) {
                String seg = jObject.optString("encKey");
                byte[] encrypted = com.google.android.gms.common.util.Base64Utils.decode(seg);
                pkey = AesCipher.decrypt(encrypted, ts);
            }

        } catch (ServiceException e) {
            // For a service error, fetchError takes the "exception" entry of the error data, and
            // pkey stays null.
            Map<String, String> errorData = e.getErrorData();
            if (errorData != null)
                fetchError = errorData.get("exception");

        } catch (Exception e) {
            // Any other exception leaves both pkey and fetchError null, so the callback receives
            // nulls.
            e.printStackTrace();
        }
    }

    @Override
    protected void onComplete() {
        this.hideDialog(TAG);
    }

    @Override
    protected void onSuccess() {
        // The first argument receives the decrypted pkey and the second the error text.
        if (null != callback)
            callback.onResult(pkey, fetchError);
    }

    @Override
    protected void onServiceError() {
    }

    @Override
    protected void onPreExecute() {
        if (!silent)
            presentLoadingDialog(R.string.processing_message, R.string.please_wait_message, TAG);
    }


    public interface PkeyCallback {
        void onResult(String serviceInfo, String errorMessage);
    }
}
