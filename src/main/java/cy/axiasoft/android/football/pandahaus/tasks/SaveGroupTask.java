/*
 * Creates or updates a group on the server from a Room and returns the server's version through
 * SaveCallback. runInBackground turns the Room's fields into a form and posts it to
 * intranet/groups/, adding the id when there is one. On success it replaces the group field with
 * the parsed response. It may then request a join code, and it starts a MembershipTask that
 * applies the current user's membership to that group. failed and errorMessage are set in the
 * background step and read in onSuccess, which passes null as the group on failure. The setters
 * for silence, title, join code and teams to unfollow must be called before the task starts.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import android.util.Log;

import androidx.core.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.r360.core.model.BaseTeam;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.Contact;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.Subscription3;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SaveGroupTask extends ApiTask {
	private static final String logTag = SaveGroupTask.class.getSimpleName();
	/**
	 * When true, a newly created group without a join code gets one generated after the save.
	 */
	boolean joinCodeEnabled = false;
	private SaveCallback callback;
	private Room group;
	private boolean failed = false;
	private String errorMessage = null;
	private boolean silent = false;
	/**
	 * Title of the loading dialog, replaceable through setTitleResId.
	 */
	private int titleResId = R.string.creating_discussion_title;

	/**
	 * Each id is sent as its own unfollowTeamId entry; null or empty sends none.
	 */
	private List<Long> unfollowTeamIds = null;
	public interface SaveCallback {
		public void onSaveResult(Room instance, String errorMessage);
	}

	public SaveGroupTask(AbstractActivity activity, Room group, SaveCallback callback) {
		super(activity);
		this.group = group;
		this.callback = callback;
	}

	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	public void setUnfollowTeamIds(List<Long> unfollowTeamIds) {
		this.unfollowTeamIds = unfollowTeamIds;
	}

	@Override
	protected void runInBackground() {
		Log.d(logTag, "Save cloud=" + (group != null ? group.getId() : ""));
		List<Pair<String,String>> nvps = new ArrayList<Pair<String, String>>();

		nvps.add(new Pair<String, String>("action", "save"));
		// These steps run before the try block, so group, its user role, room type and role must
		// be non-null or the exception leaves this method uncaught.
		nvps.add(new Pair<String, String>("name", group.getName()));
		if (group.getAlias() != null) {
			nvps.add(new Pair<String, String>("label", group.getAlias()));
		}

		nvps.add(new Pair<String, String>("defaultUserRole", group.getUserRole().getValue()));

		// Blank descriptions are not sent; "  " trims to length 0 and is skipped.
		if (group.getDescription() != null && group.getDescription().trim().length() > 0)
			nvps.add(new Pair<String,String>("description", group.getDescription()));
		if (group.getArchiveState() != null)
			nvps.add(new Pair<String,String>("groupArchiveMode", group.getArchiveState().getValue()));
		// Boolean flags go as "true"/"false" strings taken from the Room's getters, under the form
		// field names as written.
		nvps.add(new Pair<String,String>("groupIsOpen", ""+group.isStarred()));
		nvps.add(new Pair<String,String>("grouptype", group.getRoomType().getValue()));

		nvps.add(new Pair<String,String>("notificationUserRole", group.getRole().getValue()));
		nvps.add(new Pair<String,String>("secureGroup", ""+group.isPinned()));

		if (group.isFlagged()) nvps.add(new Pair<String,String>("nonCollaborative", "true"));

		if (group.getPrimaryMediaUrl()!=null && group.getPrimaryMediaUrl().trim().length()>0) {
			nvps.add(new Pair<String,String>("logo", group.getPrimaryMediaUrl()));
		}

		// groupDisplayMode is always sent, as an empty value when there is no creator.
		if (group.getCreator() == null) {
			nvps.add(new Pair<String,String>("groupDisplayMode", ""));
		}
		else {
			nvps.add(new Pair<String,String>("groupDisplayMode", group.getCreator().toString()));
		}

		if (group.getMembers() != null && group.getMembers().size()>0) {
			for (BaseTeam team : group.getMembers()) {
				// Every member must be a FutbolBaseTeam, or the cast throws ClassCastException.
				// Each team adds one followTeamId pair.
				FutbolBaseTeam member = (FutbolBaseTeam)team;
				nvps.add(new Pair<String,String>("followTeamId", ""+member.getId()));
			}
		}

		if (unfollowTeamIds != null && unfollowTeamIds.size()>0) {
			for (Long unfollowId : unfollowTeamIds) {
				nvps.add(new Pair<String,String>("unfollowTeamId", ""+unfollowId));
			}
		}

		try {
			// With no id the post goes to intranet/groups/, which the join-code check below treats
			// as creating a new group.
			String idStr = group.getId() != null ? "" + group.getId() : "";

			if (group.isSubscribed()) {
				nvps.add(new Pair<String,String>("teamGroup", "true"));
			}
			else {
				nvps.add(new Pair<String,String>("teamGroup", "false"));
			}

			if (group.getPrivacy() != null) {
				nvps.add(new Pair<String, String>("joinSecurity", group.getPrivacy().toString()));
			}

			if (group.getInviteCode() != null && group.getInviteCode().trim().length() > 0) {
				nvps.add(new Pair<String, String>("teamPhone", group.getInviteCode()));
			}

			JSONObject result = getService().postFormObject("intranet/groups/"+idStr+"?ts="+System.nanoTime(), nvps, false);

			// getBoolean throws when "success" is missing, and the catch below turns that into a
			// failure carrying the exception message.
			if (!result.getBoolean("success")) {
				failed = true;
			}
			else {
				if (result.has("intranetgroup")) {
					JSONObject groupJson = result.getJSONObject("intranetgroup");
					//	Keep the local members in case the response has none
					List<BaseTeam> members = null;
					// The local members are kept only when there is at least one.
					if (group.getMembers() != null && group.getMembers().size()>0) {
						members = group.getMembers();
					}
					// From here on, group refers to the parsed copy, and that is the object the
					// callback receives.
					group = CoreEntityFactory.parseGroup(groupJson);

					if (group.getMembers() == null && members != null) {
						group.setMembers(members);
					}

					// Runs only when enabled, the parsed group has no join code, and the save was
					// sent without an id.
					if (joinCodeEnabled && (group.getJoinCode() == null && (idStr == null || idStr.trim().length()<=0))) {
						//	Creating new group: need to gen join code
						List<Pair<String, String>> joinCodeParams = new ArrayList<Pair<String, String>>();

						joinCodeParams.add(new Pair<String, String>("action", "enableJoinCode"));
						joinCodeParams.add(new Pair<String, String>("autoGenerateCode", "true"));
						// ownerValidation uses the same isSubscribed flag that was sent as
						// teamGroup.
						joinCodeParams.add(new Pair<String, String>("ownerValidation", "" + group.isSubscribed()));

						// Any failure of the join-code request is swallowed, leaving the group
						// saved without a code.
						try {
							JSONObject joinCodeResult = getService().postFormObject("intranet/groups/" + group.getId() + "?ts=" + System.nanoTime(), joinCodeParams, false);
							if (joinCodeResult.getBoolean("success")) {
								Map<String, String> messages = CoreEntityFactory.parseMessages(joinCodeResult);

								if (messages != null) {
									String code = messages.get("code");
									group.setJoinCode(code);
								}
							}
						}
						catch (Exception e) {
						}
					}

					if (group != null) {
						// The membership is applied from the listener to the same group object the
						// callback receives; onFailure leaves the group unchanged.
						MembershipTask task = new MembershipTask((AbstractActivity)getActivity(), group.getId(), new MembershipTask.MembershipListener() {
							@Override
							public void onMembershipLoaded(Subscription3 subscription) {
								Contact currentUser = AppPreferences.getCurrentUserFromContext(getActivity());

								if (currentUser != null) {
									group.applyMembership(subscription, currentUser);
								}
							}

							@Override
							public void onFailure() {

							}
						});
						task.start();
					}
				}
			}
		}
		catch (Exception e) {
			// Any exception marks the save as failed; errorMessage is the exception message, which
			// may be null.
			failed = true;
			errorMessage = e.getMessage();
		}
	}

	@Override
	protected void onComplete() {
		dismissDialog();
	}

	@Override
	protected void onSuccess() {
		if (callback == null) return;
		if (failed) {
			// On failure the callback gets a null group. On success errorMessage is passed too,
			// normally null.
			callback.onSaveResult(null, errorMessage);
		}
		else {
			callback.onSaveResult(group, errorMessage);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		if (!silent) showLoadingDialog(titleResId, R.string.please_wait_message);
	}

	public void setJoinCodeEnabled(boolean enable) {
		this.joinCodeEnabled = enable;
	}

	public void setTitleResId(int titleResId) {
		this.titleResId = titleResId;
	}
}
