/*
 * Posts an updateRole request for the signed-in user to a group's updatemembership endpoint, then
 * tells an optional listener whether it worked. runInBackground sets the failed field from the
 * response or from an exception. onSuccess later passes the group and !failed to the listener, so
 * the two methods share that field.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import androidx.core.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Room;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GroupMembershipTask2 extends ApiTask {
	private Room group;
	private MembershipListener listener;
	/**
	 * Starts false, so it reads as success unless the response or an exception sets it.
	 */
	private boolean failed = false;
	
	public interface MembershipListener{
		void onMembershipUpdated(Entity entity, boolean status);
	}
	
	public GroupMembershipTask2(AbstractActivity activity, Room group, MembershipListener listener) {
		super(activity);
		this.listener = listener;
		this.group = group;
	}
	
	@Override
	protected void runInBackground() {
		List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
		// The System.nanoTime value makes each request URL differ from the previous one.
		String url = "intranet/groups/" + group.getId() + "/updatemembership/?ts=" + System.nanoTime();
		params.add(new Pair<String, String>("action", "updateRole"));
		params.add(new Pair<String, String>("changeHighlighted", "true"));
		// The contactId is the id of the user stored in AppPreferences for this activity, not a
		// member chosen by the caller.
		params.add(new Pair<String, String>("contactId", Long.toString(AppPreferences.getCurrentUserFromContext(getActivity()).getId())));
		try {
			JSONObject jso = getService().postFormObject(url, params, false);
			// A response without a "success" key leaves failed false. optBoolean gives false for a
			// missing or non-boolean value, which counts as failure.
			if(jso.has("success")){
				failed = !jso.optBoolean("success");
			}
		} catch (Exception e) {
			e.printStackTrace();
			failed = true;
		}
	}

	@Override
	protected void onComplete() {
		dismissDialog();
	}

	@Override
	protected void onSuccess() {		
		// With no listener the result is dropped silently.
		if(listener == null) return;
		listener.onMembershipUpdated(group, !failed);
	}

}
