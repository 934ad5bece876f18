/*
 * Changes a member's role in a group and reports one success flag to a listener. The path depends
 * on the caller's own role and the roles involved: an owner sends a single updateRole request, and
 * a promotion to manager sends a single addmanager request. Any other change first drops manager
 * rights when the member previously held them, and only then updates the role. Each request
 * overwrites the shared success field, so the last request sent decides the result.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import androidx.core.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.r360.core.model.MemberRole;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GroupRoleUpdateTask extends ApiTask {
	public static interface GroupRoleListener {
		public void onRoleUpdated(boolean success);
	}

	private static final String TAG = GroupRoleListener.class.getSimpleName();

	private GroupRoleListener listener;
	final MemberRole previousRole;
	final Long contactId;
	final Long groupId;
	final MemberRole newRole, ownRole;
	boolean success = false;
	/**
	 * Starts true and has no setter, so onPreExecute shows no dialog.
	 */
	boolean silent = true;

	public GroupRoleUpdateTask(AbstractActivity activity, MemberRole ownRole, MemberRole newRole, MemberRole previousRole, Long contactId, Long groupId,
			GroupRoleListener listener) {
		super(activity);
		this.listener = listener;
		this.ownRole = ownRole;
		this.newRole = newRole;
		this.previousRole = previousRole;
		this.contactId = contactId;
		this.groupId = groupId;
	}

	@Override
	protected void runInBackground() {
		if (ownRole != null && ownRole.equals(MemberRole.OWNER)) {
			// owners update the role directly
			try {
				List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
				params.add(new Pair<String, String>("action", "updateRole"));
				params.add(new Pair<String, String>("contactId", contactId + ""));
				params.add(new Pair<String, String>("role", newRole.getValue()));

				JSONObject response = getService().postFormObject("intranet/groups/" + groupId + "/updatemembership/" + "?ts=" + System.nanoTime(), params, false);
				// Any exception, including one from a null response, counts as failure.
				success = response.optBoolean("success", false);
			} catch (Exception e) {
				success = false;
			}
		} else if (newRole.equals(MemberRole.MANAGER)) {
			// elevate to manager
			try {
				List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
				params.add(new Pair<String, String>("action", "addmanager"));
				// This action names the member as userId, while updateRole uses contactId.
				params.add(new Pair<String, String>("userId", contactId + ""));
				JSONObject response = getService().postFormObject("intranet/groups/" + groupId + "?ts=" + System.nanoTime(), params, false);
				success = response.optBoolean("success", false);
			} catch (Exception e) {
				success = false;
			}
		} else {
			// a former manager loses the manager rights first
			if (previousRole.equals(MemberRole.MANAGER)) {
				try {
					List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
					params.add(new Pair<String, String>("action", "removemanager"));
					params.add(new Pair<String, String>("userId", contactId + ""));
					JSONObject response = getService().postFormObject("intranet/groups/" + groupId + "?ts=" + System.nanoTime(), params, false);
					success = response.optBoolean("success", false);
				} catch (Exception e) {
					success = false;
				}
			} else {
				// There are no manager rights to remove, so the role update below is allowed to
				// run.
				success = true;
			}

			// then update the role
			if (success) {
				try {
					List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
					params.add(new Pair<String, String>("action", "updateRole"));
					params.add(new Pair<String, String>("contactId", contactId + ""));
					params.add(new Pair<String, String>("role", newRole.getValue()));
					JSONObject response = getService().postFormObject("intranet/groups/" + groupId + "/updatemembership/" + "?ts=" + System.nanoTime(), params, false);
					success = response.optBoolean("success", false);
				} catch (Exception e) {
					success = false;
				}
			}
		}
	}

	@Override
	protected void onComplete() {
		dismissDialogByTag(TAG);
	}

	@Override
	protected void onSuccess() {
		// The listener must not be null.
		listener.onRoleUpdated(success);
	}

	@Override
	protected void onPreExecute() {
		if (!silent)
			showLoadingDialogTagged(R.string.processing_message, R.string.please_wait_message, TAG);
	}

	@Override
	protected void onServiceError() {
	}
}
