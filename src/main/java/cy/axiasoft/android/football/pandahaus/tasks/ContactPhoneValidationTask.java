/*
 * Checks an OTP code for a phone with the server in the background, refreshes the cached user's
 * phone data, and then reports the outcome to a listener. runInBackground posts the code and phone
 * id as form fields. Any failure becomes a message in validationError, which starts as a default
 * text and is cleared to null only on a success reply. Whatever the validation result, it then
 * re-reads the current contact and copies its phone fields into the saved user JSON. onSuccess
 * hands the phone and that message to the listener, and a tagged loading dialog spans onPreExecute
 * to onComplete.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import androidx.core.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.r360.core.ServiceException;
import cy.axiasoft.android.r360.core.model.PhoneNumber2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ContactPhoneValidationTask extends ApiTask {
	public interface PhoneValidationListener {
		/** Executed when the entered OTP code is processed (could fail or not). */
		public void onValidated(PhoneNumber2 phone, String errorMessage);
	}

	private static String TAG = ContactPhoneValidationTask.class.getSimpleName();

	PhoneNumber2 phone;
	String validationCode;
	/**
	 * Null means the code was accepted; any non-null text is the failure message passed to the
	 * listener.
	 */
	String validationError = "Error validating phone";
	PhoneValidationListener listener;

	public ContactPhoneValidationTask(AbstractActivity activity, PhoneNumber2 dp, String code, PhoneValidationListener listener) {
		super(activity);
		this.phone = dp;
		this.validationCode = code;
		this.listener = listener;
	}

	@Override
	protected void runInBackground() {
		// With no phone id or no code, nothing is posted and validationError keeps its default
		// text, so the listener still sees a failure.
		if (phone.getId() != null && validationCode != null) {
			try {
				List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
				params.add(new Pair<>("validationCode", validationCode));
				params.add(new Pair<>("phoneId", phone.getId() + ""));

				JSONObject result = getService().postFormObject("contacts/sms/validate/", params, false);
				// A null reply counts as failure, and so does one whose "success" field is missing
				// or false, since optBoolean returns false for an absent key.
				if (result != null && result.optBoolean("success")) {
					validationError = null;
				}
				else {
					validationError = getActivity().getResources().getString(R.string.there_was_an_error_on_phone_validation);
				}
			} catch (ServiceException se) {
				// The server's "exception" detail becomes the message when present; the check
				// below falls back to the resource string if the details map is null or lacks that
				// key.
				if (se.getDetails() != null) this.validationError = se.getDetails().get("exception");
				if (this.validationError == null) {
					this.validationError = getActivity().getString(R.string.there_was_an_error_on_phone_validation);
				}
			} catch (Exception e) {
				this.validationError = getActivity().getString(R.string.there_was_an_error_on_phone_validation);
			}
		}

		// Runs even when validation failed, so the cached user picks up the server's current phone
		// state; any error here is swallowed and leaves validationError unchanged.
		try {
			JSONObject userJson = getService().getSessionObject("contacts/scope/me?viewMode=pg", false);
			JSONObject currentContact = AppPreferences.getUserJson(getActivity());

			if (userJson != null && currentContact != null) {
				// Only these two fields are replaced and the rest of the cached contact is kept;
				// if userJson lacks either key, get throws and the save is skipped.
				currentContact.put("defaultPhone", userJson.get("defaultPhone"));
				currentContact.put("phones", userJson.get("phones"));
				AppPreferences.saveUser(currentContact, getActivity());
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onNetworkError() {

	}

	@Override
	protected void onPreExecute() {
		// Showing the dialog under TAG lets onComplete dismiss exactly this dialog.
		showLoadingDialogTagged(R.string.processing_message, R.string.please_wait_message, TAG);
	}

	@Override
	protected void onServiceError() {

	}

	@Override
	protected void onSuccess() {
		// A cancelled task never calls the listener.
		if (isCancelled()) return;
		if (listener != null) listener.onValidated(phone, validationError);
	}

	@Override
	protected void onComplete() {
		dismissDialogByTag(TAG);
	}
}
