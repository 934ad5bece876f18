/*
 * Registers a new account, either from a Facebook token or from name, email and password, and
 * reports the outcome to a DualToggleListener. onPreExecute stops concurrent runs through a static
 * inProgress flag, which onComplete clears. It also picks the Facebook path when the token is
 * non-blank and validates email and password for the plain path. runInBackground logs out any
 * earlier session, posts the registration, logs in, saves credentials and user data, joins groups
 * and follows a default team. It also records whether a shortcut code put the user in a team or a
 * plain code was used. onSuccess then sends either errorMessageId or the joinedTeam and usedCode
 * toggles, and onServiceError maps server error fields to messages.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.listeners.DualToggleListener;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.football.pandahaus.util.AppSession;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.football.pandahaus.util.InviteSharer;
import cy.axiasoft.android.football.pandahaus.util.prefs.PrefsStore;
import cy.axiasoft.android.football.pandahaus.util.RoomPermissions;
import cy.axiasoft.android.r360.core.AuthenticationException;
import cy.axiasoft.android.r360.core.NetworkException;
import cy.axiasoft.android.r360.core.ServiceException;
import cy.axiasoft.android.r360.core.graphics.Logger;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;

import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterTask extends ApiTask {
	
	/**
	 * Static, so it is shared by every instance: set in onPreExecute and cleared in onComplete.
	 */
	private static boolean inProgress;
	
	private String fullName;
	private String email;
	private String username;
	private String password;
    private String facebookToken;
	String shortcutCode;
	String code;
    private DualToggleListener listener;
    
	boolean joinedTeam  = false;
	boolean usedCode = false;
	/**
	 * The message used when no specific error is recognized; the Facebook ServiceException handler
	 * can replace it.
	 */
	int errorMessageId = R.string.registration_failure;
	/**
	 * Set through setResponseToken before the task starts; only then are responseToken and appName
	 * sent on the plain path.
	 */
	String responseToken = null;
	
	private boolean facebook = false;
	/**
	 * Set by the background step when registration fails; onSuccess checks it to choose between
	 * reporting an error and reporting the toggles.
	 */
	private boolean failed = false;
	
	public RegisterTask(AbstractActivity activity, String shortcutCode, String code,
            String fullName, String email, String username,
            String password, String facebookToken, DualToggleListener listener) {
		super(activity, true);
		this.fullName = fullName;
		this.email = email;
		this.username = username;
		this.shortcutCode = shortcutCode;
		this.code = code;
		this.facebookToken = facebookToken;
		this.password = password;
		this.listener = listener;
		failed = false;
	}
	
	@Override
	protected void runInBackground() throws NetworkException {
		String[] split;
		String error;
		List<Pair<String,String>> params = new ArrayList<>();
		try {
            // If logout throws, clearAllPrefs is skipped as well, because both calls share one try
            // whose failure is ignored.
            getService().postFormObject("logout/?ts=" + System.nanoTime(), params, false);
            AppPreferences.clearAllPrefs(getActivity().getApplicationContext());
        } catch (Exception e1) {
        }
		// facebook is set in onPreExecute, so this branch depends on that step having run first.
		if (facebook) {
			params.add(new Pair<String, String>("token", facebookToken));
			params.add(new Pair<String, String>("service", "r360"));
			params.add(new Pair<String, String>("timeZone", TimeZone.getDefault().getID()));
			params.add(new Pair<String, String>("viewMode", "b"));
			// A shortcut code takes precedence, and at most one of the two codes is sent.
			if (shortcutCode != null && shortcutCode.trim().length() > 0) {
				params.add(new Pair<String, String>("shortcutCode", shortcutCode));
			} else if (code != null && code.trim().length() > 0) {
				params.add(new Pair<String, String>("code", code));
			}

			// Email is optional here and is added only when it passes InviteSharer.isValidEmail.
			if (email != null && InviteSharer.isValidEmail(email)) {
				params.add(new Pair<String, String>("email", email));
			}
			
			Contact person = null;
			
			try {
				JSONObject response = getService().postFormFallbackObject("register/facebook/?ts=" + System.nanoTime(), params, false);
				person = CoreEntityFactory.parsePerson(response.getJSONObject("person"));
				// The login and every follow-up step run only when the parsed person has
				// nickname2. Otherwise the method ends without setting failed, so onSuccess
				// reports success with both toggles false.
				if (person != null && person.getNickname2() != null) {
					List<Pair<String,String>> paramsLogin = new ArrayList<>();
				    paramsLogin.add(new Pair<>("token", facebookToken));
				    paramsLogin.add(new Pair<>("rememberMe", Boolean.toString(true)));
				    paramsLogin.add(new Pair<>("viewMode", "bu"));
					getService().postFormFallbackObject("login/facebook/?ts=" + System.nanoTime(), paramsLogin, false);
					
					PrefsStore.putStringWithContext("cy.axiasoft.android.football.pandahaus.ShareActivity.prefsSavedFacebookToken", facebookToken, "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs", getActivity());
					Long[] emptyIds = RoomPermissions.getEmptyIds();
					if (emptyIds != null) {
						ArrayList<Long> groupIds = new ArrayList<Long>();
						Collections.addAll(groupIds, emptyIds);
						// Group joining runs as a separate task and is not waited for.
						new JoinGroupsTask((AbstractActivity) getActivity(), groupIds, null).start();
					}
					
					//Automatically follow first team
					Long firstTeam = AppSession.ConstantsHolder.DEFAULT_LONG;
					// setPrimary is sent only after the follow request reports success, and any
					// error in either request is ignored.
					if (firstTeam != null) {
						Entity tempTeam = new FutbolBaseTeam();
						tempTeam.setId(firstTeam);
						// params is replaced with a new list so the registration fields are not
						// sent again with the team action.
						params = new ArrayList<Pair<String,String>>();
						params.add(new Pair<String, String>("action", "follow"));
						try {
							response = getService().postForm("team/" + tempTeam.getId(), params);
							if (response.has("success") && response.optBoolean("success") == true) {
								params = new ArrayList<Pair<String,String>>();
								params.add(new Pair<String, String>("action", "setPrimary"));
								getService().postForm("team/" + tempTeam.getId(), params);
							}
						} catch (Exception e) {}
					}
					
					// Each follow-up step has its own try, so a failure there neither marks the
					// registration failed nor stops the later steps.
					try {
						JSONObject json = getService().getSessionObject("contacts/scope/me?viewMode=fxg", false);
						AppPreferences.saveUser(json, getActivity());
						AppPreferences.getCurrentUserFromContext(getActivity());
					} catch (Exception e) {}
					
					try {
						if (shortcutCode != null && shortcutCode.trim().length() > 0) {
							AppPreferences.saveShowBonusCodeOnRegister(getActivity(), false);
							// Only the first page, of size one, is fetched; joinedTeam is true
							// only when at least one team comes back.
							JSONObject json = getService().getSessionObject("teams/my?pageNumber=1&pageSize=1", false);
							if (json != null) {
								JSONArray teams = json.optJSONArray("objects");
								if (teams != null && teams.length() > 0) {
									AppPreferences.saveMyTeams(teams, getActivity());
									joinedTeam = true;
								}
							}
						} else if (code != null && code.trim().length() > 0) {
							usedCode = true;
							AppPreferences.saveShowBonusCodeOnRegister(getActivity(), false);
						}
					} catch (Exception e) {}
				}
			} catch (ServiceException e) {
				e.printStackTrace();
				
				// restrictedCountryError is checked before emailError, and a recognized "error"
				// prefix then overrides either one. For example, emailError together with
				// "Facebook user already registered..." ends with the user-exists message.
				if (e.getErrors() != null) {
					Map<String, String> errors = e.getErrors();
					String restrictedCountryError = errors.get("restrictedCountryError");
					String emailError = errors.get("emailError");
					error = errors.get("error");
					if (restrictedCountryError != null)
						errorMessageId = R.string.restricted_country_error;
					else if (emailError != null)
						errorMessageId = R.string.valid_email_error;
					
					if (error != null) {
						// Prefixes are matched case-insensitively by lowering both sides.
						if (error.toLowerCase().startsWith("Facebook user already registered".toLowerCase())) {
							errorMessageId = R.string.registration_failure_fb_user_exists;
						} else if (error.toLowerCase().startsWith("Could not load email from facebook".toLowerCase())) {
							errorMessageId = R.string.registration_failure_fb_no_email;
						} else if (error.toLowerCase().startsWith("Please enter a stronger password".toLowerCase())) {
							errorMessageId = R.string.please_enter_a_stronger_password;
						}
					}
				}
				failed = true;
			} catch (AuthenticationException e) {
				e.printStackTrace();
				failed = true;
			} catch (JSONException e) {
				e.printStackTrace();
				failed = true;
			}
		} else {
			// Example: "Ana Maria Lopez" gives fName "Ana" and lName " Maria Lopez", with a
			// leading space. Repeated spaces produce empty tokens that add extra spaces.
			split = fullName.split(" "); 
			String fName = ""; 
			String lName = ""; 
			for (int i=0; i<split.length; i++){ 
				if (i == 0){ 
					fName=split[i]; 
				} else { 
					lName+=" "+split[i]; 
				} 
			}
			
			params.add(new Pair<String,String>("j_password", password));
			params.add(new Pair<String,String>("email", email));
			// A username is sent only when its trimmed length is over three; otherwise the login
			// below uses the email.
			if (username != null && username.trim().length() > 3)
				params.add(new Pair<String,String>("j_username", username));
			params.add(new Pair<String,String>("firstname", fName));
			params.add(new Pair<String,String>("lastname", lName));
			params.add(new Pair<String,String>("service", "r360"));
			params.add(new Pair<String,String>("timeZone", TimeZone.getDefault().getID()));
			params.add(new Pair<String,String>("viewMode", "b"));
			if (responseToken != null) {
				params.add(new Pair<String,String>("responseToken", responseToken));
				params.add(new Pair<String,String>("appName", AppUtils.getAppPackageName(getActivity())));
			}
			if (shortcutCode != null && shortcutCode.trim().length() > 0) {
				params.add(new Pair<String,String>("shortcutCode", shortcutCode));
			} else if (code != null && code.trim().length() > 0) {
				params.add(new Pair<String,String>("code", code));
			}
			
			JSONObject loginJson = null;
			Contact person = null;
			
			// do server login
			try {
				JSONObject response = getService().postFormFallbackObject("register/simple/?ts=" + System.nanoTime(), params, false);
				person = CoreEntityFactory.parsePerson(response.getJSONObject("person"));
				if (person != null) {
					if (person.getNickname2() != null) {
						List<Pair<String,String>> loginParams = new ArrayList<Pair<String,String>>();
						if (username != null && username.trim().length() > 3) {
							loginParams.add(new Pair<String,String>("j_username", username));
						} else {
							loginParams.add(new Pair<String,String>("j_username", email));
						}
						loginParams.add(new Pair<String,String>("j_password", password));
						loginParams.add(new Pair<String,String>("rememberMe", Boolean.toString(true)));
						loginParams.add(new Pair<String,String>("viewMode", "fx"));
						// This response is saved as the user below, in place of a separate
						// contacts request.
						loginJson = getService().postFormFallbackObject("login/?ts=" + System.nanoTime(), loginParams, false);

                        if (username != null && username.trim().length() > 3) {
                            PrefsStore.putStringWithContext("cy.axiasoft.android.football.pandahaus.ShareActivity.prefsSavedUserName", username, "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs", getActivity());
                        } else {
                            PrefsStore.putStringWithContext("cy.axiasoft.android.football.pandahaus.ShareActivity.prefsSavedUserName", email, "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs", getActivity());
                        }
						// The login name and password are kept in the same preferences file that
						// ChangeUsernameTask writes to.
						PrefsStore.putStringWithContext("cy.axiasoft.android.football.pandahaus.ShareActivity.prefsSavedPassword", password, "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs", getActivity());
						
						Long[] emptyIds = RoomPermissions.getEmptyIds();
						if (emptyIds != null) {
							ArrayList<Long> groupIds = new ArrayList<>();
							Collections.addAll(groupIds, emptyIds);
							new JoinGroupsTask((AbstractActivity) getActivity(), groupIds, null).start();
						}
						
						//Automatically follow first team
						Long firstTeam = AppSession.ConstantsHolder.DEFAULT_LONG;
						if (firstTeam != null) {
							Entity tempTeam = new FutbolBaseTeam();
							tempTeam.setId(firstTeam);
							List<Pair<String,String>> teamParams = new ArrayList<>();
							teamParams.add(new Pair<String, String>("action", "follow"));
							try {
								JSONObject json = getService().postForm("team/" + tempTeam.getId(), teamParams);
								if (json.has("success") && json.optBoolean("success") == true) {
									teamParams = new ArrayList<>();
									teamParams.add(new Pair<String, String>("action", "setPrimary"));
									getService().postForm("team/" + tempTeam.getId(), teamParams);
								}
							} catch (Exception e) {}
						}
					} else {
						// Returning here skips saving the user and handling the codes, and failed
						// stays false.
						return;
					}
				} else {
					return;
				}
			} catch (AuthenticationException e) {
				e.printStackTrace();
				failed = true;
				return;
			} catch (JSONException e) {
				e.printStackTrace();
				failed = true;
				return;
			}
			
			try {
				// The else branch runs only when the login call returned null, since reaching this
				// point requires that call to have been made.
				if (loginJson != null) {
					AppPreferences.saveUser(loginJson, getActivity());
					AppPreferences.getCurrentUserFromContext(getActivity());
				} else {
					JSONObject json = getService().getSessionObject("contacts/scope/me?viewMode=fxg", false);
					AppPreferences.saveUser(json, getActivity());
					
					Contact user = AppPreferences.getCurrentUserFromContext(getActivity());
					if (user != null && user.getNickname() != null) {
						// The user's nickname is read as a time zone ID, and isArchived is
						// compared with the zone's daylight-saving state. If the device zone's
						// rules differ, or the daylight state differs, a silent SaveProfileTask
						// stores the device zone. An unrecognized ID becomes GMT through
						// TimeZone.getTimeZone.
						TimeZone userTimeZone = TimeZone.getTimeZone(user.getNickname());
						TimeZone newTimeZone = TimeZone.getDefault();
						if ((!newTimeZone.hasSameRules(userTimeZone) || userTimeZone.inDaylightTime(new Date()) != user.isArchived())) {
							SaveProfileTask task = new SaveProfileTask((AbstractActivity) getActivity(), null, user.getDisplayName(), null, newTimeZone.getID(), newTimeZone.inDaylightTime(new Date()), null, user, new SaveProfileTask.OnSaveListener() {
								@Override
								public void onProfileSaved(Contact user) {}
							});
							task.setSilent(true);
							task.start();
						}
					}
				}
			} catch (Exception e) {}
			
			try {
				if (shortcutCode != null && shortcutCode.trim().length() > 0) {
					AppPreferences.saveShowBonusCodeOnRegister(getActivity(), false);
					JSONObject json = getService().getSessionObject("teams/my?pageNumber=1&pageSize=1", false);
					if (json != null) {
						JSONArray teams = json.optJSONArray("objects");
						if (teams != null && teams.length() > 0) {
							AppPreferences.saveMyTeams(teams, getActivity());
							joinedTeam = true;
						}
					}
				} else if (code != null && code.trim().length() > 0) {
					usedCode = true;
					AppPreferences.saveShowBonusCodeOnRegister(getActivity(), false);
				}
			} catch (Exception e) {}
		}
	}
	
	@Override
	protected void onNetworkError() {
		listener.onTabSelected(R.string.network_error);
	}
	
	@Override
	protected void onComplete() {
		dismissDialog();
		// Clearing the static flag lets a later registration start.
		inProgress = false;
	}
	
	@Override
	protected void onSuccess() {
		if (failed) {
			listener.onTabSelected(errorMessageId);
		} else {
			Logger.logInfo(RegisterTask.class.getName(), "onResponse() ok... finishing getActivity()");
			// The referer entries are removed only after a registration that did not fail.
			PrefsStore.removePrefWithContext("refererCode", "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs", getActivity());
			PrefsStore.removePrefWithContext("refererName", "cy.axiasoft.android.football.pandahaus.ShareActivity.Prefs", getActivity());
			
			listener.onTogglesChanged(joinedTeam, usedCode);
		}
	}
	
	@Override
	protected void onServiceError() {
		Map<String, String> errors = getErrors();
		if (errors != null) {
			String restrictedCountryError = errors.get("restrictedCountryError");
			String emailError = errors.get("emailError");
			String error = errors.get("error");
			
			// A restricted country takes precedence over an email error, which takes precedence
			// over a weak password; anything else falls back to the generic server error.
			if (restrictedCountryError != null) {
				listener.onTabSelected(R.string.restricted_country_error);
				return;
			} else if (emailError != null) {
				listener.onTabSelected(R.string.valid_email_error);
				return;
			}
			if (error != null) {
				if (error.toLowerCase().startsWith("Please enter a stronger password".toLowerCase())) {
					listener.onTabSelected(R.string.please_enter_a_stronger_password);
					return;
				}
			}
		}
		listener.onTabSelected(R.string.server_error);
	}
	
	@Override
	protected void onPreExecute() {
		// A second task started while one is running cancels itself before it touches the flag or
		// the listener.
		if (inProgress) {
			this.cancel(true);
			return;
		} else
			inProgress = true;
		
		// A non-blank token selects the Facebook path, which skips the email and password checks
		// below.
		if (facebookToken != null && facebookToken.trim().length() > 0)
			facebook = true;
		
		if (!facebook) {
			if (email == null || email.trim().length() == 0 || !InviteSharer.isValidEmail(email)) {
				listener.onTabSelected(R.string.register_invalid_email);
				cancel(true);
				return;
			}
			if (password == null || password.trim().length() == 0) {
				listener.onTabSelected(R.string.register_password_too_short);
				cancel(true);
				return;
			}
		}
		
		// onTabReselected is used here to show the signing-up message.
		listener.onTabReselected(R.string.register_signing_up);
	}
	
	public void setResponseToken(String responseToken) {
		this.responseToken = responseToken;
	}
}
