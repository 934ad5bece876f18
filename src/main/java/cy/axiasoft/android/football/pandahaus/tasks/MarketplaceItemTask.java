/*
 * Fetches one marketplace item by id, parses it as a Post2 and passes it to a listener. A loading
 * dialog is shown around the request unless suppressLoading is set. The item field stays null when
 * the response is null or any exception occurs, so the listener can receive null.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.r360.core.AuthenticationException;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.Post2;

import org.json.JSONObject;

public class MarketplaceItemTask extends ApiTask {
	private OnItemLoadedListener listener;
	Long itemId;
	private Post2 item;
	boolean suppressLoading = false;

	public MarketplaceItemTask(AbstractActivity activity, Long itemId, OnItemLoadedListener listener) {
		super(activity);
		this.listener = listener;
		this.itemId = itemId;
	}

	@Override
	protected void runInBackground() {
		try {
			// Uses the client from ApiClientHolder rather than getService. Both exception branches
			// only print the stack trace.
			final JSONObject response = ApiClientHolder.getClient(getActivity()).getSessionObject("intranet/marketplace/item/" + itemId, false);
			if (response != null) {
				item = CoreEntityFactory.parseBlog(response);
			}
		} catch (AuthenticationException e) {
			e.printStackTrace();
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onComplete() {
		dismissDialog();
	}

	@Override
	protected void onSuccess() {
		if (listener != null) {
			listener.onItemLoaded(item);
		}
	}

	@Override
	protected void onPreExecute() {
		if (!suppressLoading) {
			showLoadingDialog(0, R.string.loading_message);
		}
	}

	public interface OnItemLoadedListener {
		void onItemLoaded(Post2 item);
	}
}
