/*
 * Saves a phone number, asks the service to send an SMS validation code for it, then refreshes the
 * phone data in the cached user. runInBackground first creates the phone when it has no id. It
 * sends the code only if no error occurred and an id is known, and it always rewrites the cached
 * user's phones at the end. onSuccess hands the phone and any error message to the callback unless
 * the task was cancelled.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import androidx.core.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.r360.core.ServiceException;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.PhoneNumber2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SavePhoneTask extends ApiTask {

    private static String TAG = SavePhoneTask.class.getSimpleName();
    PhoneNumber2 phone;
    /**
     * Null means no step failed; once set, it also keeps the send-code step from running.
     */
    String errorMessage = null;
    private Callback callback;

    public SavePhoneTask(AbstractActivity activity, PhoneNumber2 phone, Callback callback) {
        super(activity);
        this.phone = phone;
        this.callback = callback;
    }

    @Override
    protected void onComplete() {
        dismissDialogByTag(TAG);
    }

    @Override
    protected void onPreExecute() {

        // The dialog is shown unconditionally; onComplete removes it by the same tag.
        showLoadingDialogTagged(R.string.processing_message, R.string.please_wait_message, TAG);

    }

    @Override
    protected void onSuccess() {

        if (isCancelled()) {
            return;
        }

        if (callback != null) {
            callback.onPhoneSaved(phone, errorMessage);
        }

    }

    /**
     * Empty overrides: runInBackground already turns failures into errorMessage, so nothing else
     * happens on these hooks.
     */
    @Override
    protected void onServiceError() {

    }

    @Override
    protected void onNetworkError() {

    }

    @Override
    protected void runInBackground() {

        JSONObject data = null;

        // A phone without an id is created on the server first.
        if (phone.getId() == null) {
            try {

                List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
                params.add(new Pair<String, String>("countrycode", phone.getCountryCode()));
                // The "cellular" field carries the phone's primary flag as "true" or "false".
                params.add(new Pair<String, String>("cellular", "" + phone.isPrimary()));
                params.add(new Pair<String, String>("number", "" + phone.getNumber()));

                data = getService().postFormObject("contacts/phones/", params, false);

                // When the response has a "key" object, phone is replaced with the parsed server
                // copy, which supplies the id the next step needs.
                if (data != null && data.has("key")) {
                    phone = CoreEntityFactory.parsePhoneNumber(data.getJSONObject("key"));
                }

            } catch (ServiceException e) {
                // Prefers the server's "exception" text and falls back to the generic
                // failed_to_save_phone string; any other exception also gets the generic string.
                if (e.getErrors() != null) {
                    errorMessage = e.getErrors().get("exception");
                    if (errorMessage == null) {
                        errorMessage = getActivity().getResources().getString(R.string.failed_to_save_phone);
                    }
                } else {
                    errorMessage = getActivity().getResources().getString(R.string.failed_to_save_phone);
                }
            } catch (Exception e) {
                errorMessage = getActivity().getResources().getString(R.string.failed_to_save_phone);
            }
        }

        // Runs for an existing phone, or after a create that returned an id; it is skipped if
        // creation failed or returned no id.
        if (errorMessage == null && phone.getId() != null) {
            try {

                List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
                params.add(new Pair<String, String>("phoneId", "" + phone.getId()));
                // The app package name is sent along with the phone id.
                params.add(new Pair<String, String>("packageName", "" + getActivity().getPackageName()));

                getService().postFormObject("contacts/sms/validate/sendcode/", params, false);

            } catch (ServiceException e) {
                if (e.getErrors() != null) {
                    errorMessage = e.getErrors().get("exception");
                    if (errorMessage == null) {
                        errorMessage = getActivity().getResources().getString(R.string.failed_to_save_phone);
                    }
                } else {
                    errorMessage = getActivity().getResources().getString(R.string.failed_to_save_phone);
                }
            } catch (Exception e) {
                errorMessage = getActivity().getResources().getString(R.string.failed_to_save_phone);
            }
        }

        // Refresh the phones of the cached user
        try {
            // Runs even after a failed save or send, so the cached user reflects the server's
            // current phones.
            JSONObject json = getService().getSessionObject("contacts/scope/me?viewMode=pg", false);

            JSONObject userJson = AppPreferences.getUserJson(getActivity());

            if (json != null && userJson != null) {

                // Only defaultPhone and phones are copied into the stored user JSON; its other
                // fields are kept.
                userJson.put("defaultPhone", json.get("defaultPhone"));
                userJson.put("phones", json.get("phones"));

                AppPreferences.saveUser(userJson, getActivity());
            }
        } catch (Exception e) {
            // Ignored, the cached user stays as it was
        }
    }

    public interface Callback {
        /**
         * errorMessage is null on success; phone is the parsed server copy when one was created.
         */
        void onPhoneSaved(PhoneNumber2 phone, String errorMessage);
    }

}
