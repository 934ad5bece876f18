/*
 * Refreshes a list of cached groups from the server and returns that same list to the caller.
 * runInBackground requests the webring groups for every cached item with a positive id. For each
 * returned group equal to a cached one, it swaps the fresh group into that SelectableItem while
 * keeping the cached last message. The list given to the constructor is changed in place and is
 * what onSuccess hands to onGroupsLoaded. onNoResults is called instead for a cancelled task or an
 * empty list. The request runs only when a current user with details is stored.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.r360.core.AuthenticationException;
import cy.axiasoft.android.r360.core.Session;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.Entity;
import cy.axiasoft.android.r360.core.model.Member;
import cy.axiasoft.android.r360.core.model.Room;
import cy.axiasoft.android.r360.core.model.SelectableItem;

import java.util.List;

import org.json.JSONObject;

public class FetchWebringGroupsTask extends ApiTask<Integer, Void, List<SelectableItem>> {

	public interface WebringCallback {
		void onGroupsLoaded(List<SelectableItem> groups);
		void onNoResults();
	}

	/**
	 * When true, onPreExecute skips the loading dialog; set it before the task starts.
	 */
	boolean silent = false;
	private List<SelectableItem> groups;
	private WebringCallback callback;

	public FetchWebringGroupsTask(AbstractActivity activity, List<SelectableItem> groups, final WebringCallback callback) {
		super(activity);
		this.callback = callback;
		this.groups = groups;
	}

	@Override
	protected void runInBackground(){
		Member currentUser = AppPreferences.getCurrentUserFromContext(getActivity());

		// Without a current user or its details no request is made, and the cached list is
		// returned unchanged.
		if (currentUser != null && currentUser.getDetails() != null) {
            StringBuilder url = new StringBuilder("intranet/webringGroups/?pageSize=100&pageNumber=1&viewMode=nholg");

			for (SelectableItem selectable : groups) {
				Entity item = selectable.getItem();

				// Items with no id, or an id of 0 or less, are left out of the query, though they
				// still take part in the matching below.
				if (item.getId() != null && item.getId() > 0) {
					url.append("&groupId=");
					url.append("");
					url.append(item.getId());
				}
			}

			try {
				Session service = ApiClientHolder.getClient(getActivity());
				JSONObject results = service.getSessionObject(url.toString(), false);
                // The swap happens only after a parsed response, so a failed request leaves every
                // cached item as it was.
                List<Room> apiGroups = CoreEntityFactory.parseGroups(results.optJSONArray("objects"));

                if (apiGroups != null) {
                    for (int g=0; g<apiGroups.size(); g++) {
						Room apiGroup = apiGroups.get(g);

						for (SelectableItem selectable : groups) {
							Room cached = selectable.getItem();

							// Matching uses Room.equals, so a fresh group replaces every cached
							// item equal to it.
							if (cached.equals(apiGroup)) {
								// Preserve Last Message of the group item
								apiGroup.setLastMessage(cached.getLastMessage());
								selectable.setItem(apiGroup);
							}
						}
                    }
                }
			}
			catch (AuthenticationException ae) {
				ae.printStackTrace();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onComplete() {
		dismissDialog();
	}

	@Override
	protected void onSuccess() {
		WebringCallback callback = this.callback;

		// A cancelled task still calls back, through onNoResults, so the caller is told the load
		// ended.
		if (isCancelled()) {
			callback.onNoResults();

			return;
		}

		if (groups != null && groups.size() > 0) {
			callback.onGroupsLoaded(groups);
		}
		else {
            callback.onNoResults();
		}
	}

	@Override
	protected void onPreExecute() {
		if (!silent)
			showLoadingDialog(R.string.getting_press, R.string.please_wait_message);
	}

	public void setSilent(boolean silent) {
		this.silent = silent;
	}
}
