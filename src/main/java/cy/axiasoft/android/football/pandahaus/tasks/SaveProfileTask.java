/*
 * Saves profile edits in up to two requests, each sent only when its values differ from those of
 * the given Contact. Description, sex, number and webPage go to the profile endpoint; display
 * name, timeZone and autoSummerTimeOn go to contacts/scope/me. After the profile request, the
 * stored user JSON is updated, a PointsTask starts and the Contact's details are replaced. After
 * the contact request, the name, nickname and archived fields are set on both the given Contact
 * and the current user from preferences. Errors set failed, which onSuccess turns into an error
 * toast instead of a listener call.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.util.RefreshFlags;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.r360.core.AuthenticationException;
import cy.axiasoft.android.r360.core.NetworkException;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.Gender;
import cy.axiasoft.android.r360.core.model.Notification2;

import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SaveProfileTask extends ApiTask {
	private OnSaveListener listener;
    private String description;
	private String displayName;
	private Gender sex;
	private String number;
	String webPage;
	private String timeZone;
	private Boolean autoSummerTimeOn;
	
	private static final String TAG = SaveProfileTask.class.getSimpleName();
	boolean silent = false;
	private Contact user;
	
	/**
	 * Set on authentication or JSON errors. A NetworkException is not caught and propagates out of
	 * runInBackground.
	 */
	private boolean failed = false;
	
	public SaveProfileTask(AbstractActivity context,
			String description, String displayName,
			Gender sex, String timeZone, Boolean autoSummerTimeOn, String number, Contact user,
			OnSaveListener listener) {
		super(context);
		this.listener = listener;
		this.description = description;
		this.displayName = displayName;
		this.sex = sex;
		this.number = number;
		this.timeZone = timeZone;
		this.autoSummerTimeOn = autoSummerTimeOn;
		this.user = user;
	}
	
	@Override
	protected void runInBackground() throws NetworkException {
		// Only send the profile part when one of its values changed
		if (description != null
				&& !description.equals(user.getDetails().getDescription())
				|| (sex != null && user.getDetails().getGender().getCode() != sex.getCode())
				|| (number != null && !number.equals(user.getDetails().getPhone()))
				|| (webPage != null && !webPage.equals(user.getDetails().getLink()))) {
			List<Pair<String,String>> params = new ArrayList<Pair<String,String>>();
			
			if (description != null) {
				params.add(new Pair<String, String>("description", description));
			}
			
			if (sex != null) {
				params.add(new Pair<String, String>("sex", sex.toString()));
			}
			
			// Once this request is sent, number is always included, and it is empty when none was
			// given; for example, a description-only change sends number as an empty string.
			if (number == null) {
				number = "";
			}
			if (number != null) {
				params.add(new Pair<String, String>("number", number));
			}
			
			if (webPage != null) {
				params.add(new Pair<String, String>("webPage", webPage));
			}
			
			try {
				JSONObject update = getService().postFormObject("profile/" + user.getDetails().getId(), params, false);
				// The home rooms refresh flag is set as soon as the request returns, before the
				// response is parsed.
				RefreshFlags.markRefresh(getActivity(), "cy.axiasoft.android.football.pandahaus.ShareActivity.REFRESH_HOME_ROOMS");
				
				Notification2 profile = CoreEntityFactory.parseProfile(update.getJSONObject("key"));
				
				// This local variable hides the user field; this.user below is the Contact that
				// was passed in.
				JSONObject user = AppPreferences.getUserJson(getActivity());
				if (user != null) {
					user.put("profile", update.getJSONObject("key"));
					AppPreferences.saveUser(user, getActivity());
					// PointsTask receives the user JSON that was just saved.
					PointsTask task = new PointsTask(((AbstractActivity)getActivity()), AppPreferences.getUserJson(getActivity()));
					task.start();
				}
				this.user.setDetails(profile);
			} catch (AuthenticationException e) {
				failed = true;
				e.printStackTrace();
			} catch (JSONException e) {
				failed = true;
				e.printStackTrace();
			}
		}
		
		// timeZone is compared with the nickname and stored there, and autoSummerTimeOn is
		// compared with the archived flag and stored there.
		if ((displayName != null && !displayName.equals(user.getDisplayName()))
				|| (timeZone != null && !timeZone.equals(user.getNickname()))
				|| (autoSummerTimeOn != null && !autoSummerTimeOn.equals(user.isArchived()))) {
			final String first = Contact.firstWord(displayName);
			final String last = Contact.remainingWords(displayName);
			try {
				List<Pair<String,String>> params = new ArrayList<Pair<String,String>>();
				params.add(new Pair<String, String>("firstName", first));
				params.add(new Pair<String, String>("lastName", last));
				
				if (timeZone != null) {
					params.add(new Pair<String, String>("timeZone", timeZone));
				}
				if (autoSummerTimeOn != null) {
					params.add(new Pair<String, String>("autoSummerTimeOn", "" + autoSummerTimeOn));
				}
				getService().postFormObject("contacts/scope/me", params, false);
			} catch (AuthenticationException e) {
				failed = true;
				e.printStackTrace();
			}
			// The local fields are updated even after an authentication error on the request.
			// Empty name parts leave the old names in place.
			if (first != null && first.length() > 0) {
				user.setFirstName(first);
				AppPreferences.getCurrentUserFromContext(getActivity()).setFirstName(first);
			}
			if (last != null && last.length() > 0) {
				user.setLastName(last);
				AppPreferences.getCurrentUserFromContext(getActivity()).setLastName(last);
			}
			if (timeZone != null && timeZone.length() > 0) {
				user.setNickname(timeZone);
				AppPreferences.getCurrentUserFromContext(getActivity()).setNickname(timeZone);
			}
			if (autoSummerTimeOn != null) {
				user.setArchived(autoSummerTimeOn);
				AppPreferences.getCurrentUserFromContext(getActivity()).setArchived(autoSummerTimeOn);
			}
		}
	}

	@Override
	protected void onComplete() {
		// Dismisses by TAG so that it matches the tagged dialog shown in onPreExecute.
		dismissDialogByTag(TAG);
	}

	@Override
	protected void onSuccess() {
		// A failure still arrives here, and it is shown by calling onServiceError directly.
		if (failed) {
			onServiceError();
		} else if (listener != null) {
			listener.onProfileSaved(user);
		}
	}

	@Override
	protected void onServiceError() {
		ToastUtil.showLongResource(getActivity().getApplicationContext(), R.string.user_profile_basic_save_failure);
	}

	@Override
	protected void onPreExecute() {
		if (!silent) {
			showLoadingDialogTagged(R.string.user_profile_basic_save_progress_title, R.string.user_profile_basic_save_progress_message, TAG);
		}
	}
	
	public interface OnSaveListener {
		public void onProfileSaved(Contact result);
	}
	public void setSilent(boolean silent) {
		this.silent = silent;
	}
	public void setWebPage(String webPage) {
		this.webPage = webPage;
	}
}
