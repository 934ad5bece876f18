/*
 * Removes a member from a group or changes the member's role, chosen by removeMode, by posting a
 * form to the group's endpoint. runInBackground builds the URL and fields for the chosen action
 * and records the result in failed. onSuccess turns failed into a toast and passes !failed to the
 * listener. silent controls the loading dialog and the success toasts.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import androidx.core.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.util.ToastUtil;
import cy.axiasoft.android.r360.core.graphics.Logger;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.MemberRole;
import cy.axiasoft.android.r360.core.model.Room;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GroupMembershipTask3 extends ApiTask {
	public interface GroupMembershipListener {
		/**
		 * Called after the removal or role update finishes.
		 * 
		 * @param success <code>true</code> if the request succeeded, <code>false</code> otherwise.
		 */
		void onResult(boolean success);
	}
	private static final String TAG = GroupMembershipTask3.class.getSimpleName();
	Room group;
	Member member;
	MemberRole role;

	/**
	 * True removes the member; false updates the role and then needs role to be non-null.
	 */
	boolean removeMode;
	private final GroupMembershipListener listener;
	private boolean failed = false;
	private boolean silent = false;

	public GroupMembershipTask3(AbstractActivity activity, Room group, Member member, boolean mode, MemberRole role,
	        GroupMembershipListener listener) {
		super(activity);
		this.group = group;
		this.member = member;
		this.removeMode = mode;
		this.role = role;
		this.listener = listener;
	}

	@Override
	protected void runInBackground() {
		String url;

		List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();

		// Either remove the member or update the member's role
		if (removeMode) {
			// Removal posts to the group's base path with userId, while a role update posts to
			// updatemembership with contactId, the role value and changeHighlighted set to
			// "false".
			url = "intranet/groups/" + group.getId();
			params.add(new Pair<>("action", "removemember"));
			params.add(new Pair<>("userId", "" + member.getId()));
		}
		else {
			url = "intranet/groups/" + group.getId() + "/updatemembership/";
			params.add(new Pair<>("action", "updateRole"));
			params.add(new Pair<>("contactId", "" + member.getId()));
			params.add(new Pair<>("role", role.getValue()));
			params.add(new Pair<>("changeHighlighted", "" + false));
		}

		try {
			JSONObject result = getService().postFormObject(url, params, false);

			// A null reply or one without "success" throws here, so the catch below marks the
			// request as failed.
			if (!result.getBoolean("success")) {
				failed = true;
			}
		} catch (Exception e) {
			// In remove mode an error whose message contains this text counts as success, so the
			// listener receives true and no warning is logged.
			if (removeMode && e.getMessage() != null && e.getMessage().contains("User cannot cancel this invitation")) {
				failed = false;
			}
			else {
				failed = true;

				Logger.logWarning(TAG, e.getMessage(), e);
			}
		}
	}

	@Override
	protected void onComplete() {
		dismissDialog();
	}

	@Override
	protected void onSuccess() {
		// Failure toasts show even when silent; only the success toasts are suppressed.
		if (failed) {
			if (removeMode) {
				ToastUtil.showShortResource(getActivity(), R.string.remove_space_member_fail);
			}
			else {
				ToastUtil.showShortResource(getActivity(), R.string.update_space_membership_fail);
			}
		}
		else {
			if (!silent) {
				if (removeMode) {
					ToastUtil.showShortResource(getActivity(), R.string.remove_space_member_success);
				}
				else {
					ToastUtil.showShortResource(getActivity(), R.string.update_space_membership_success);
				}
			}
		}

		// The listener is called on both outcomes, after any toast.
		if (listener != null) {
			listener.onResult(!failed);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (!this.silent) {
			if (removeMode) {
				showLoadingDialog(R.string.removing_space_member, R.string.please_wait_message);
			}
			else {
				showLoadingDialog(R.string.updating_space_membership, R.string.please_wait_message);
			}
		}
	}
}
