/*
 * Fetches NFT mint tokens in the background, optionally for one team, and passes them to a
 * listener. runInBackground requests nft/mint/tokens/, adding team/<id> when setTeamId was called
 * before start, and parses the objects array into categories. onSuccess hands the list to the
 * listener; it stays null when the request failed or the response had no objects. The loading
 * dialog, tagged with TAG, appears only after setSilent(false).
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.r360.core.AuthenticationException;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.assets.Category;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NftTokensTask extends ApiTask {

	public interface OnTokensLoadedListener {
		public void onTokensLoaded(List<Category> categories);
	}

	public static final String TAG = NftTokensTask.class.getSimpleName();

	private List<Category> tokens;
	private OnTokensLoadedListener listener;
	/**
	 * Silent by default, so no dialog is shown unless setSilent(false) is called.
	 */
	private boolean silent = true;
	private Long teamId = null;

	public NftTokensTask(AbstractActivity activity, OnTokensLoadedListener listener) {
		super(activity);
		this.listener = listener;
	}

	@Override
	protected void runInBackground() {
		try {

			StringBuilder sb = new StringBuilder();
			sb.append("nft/mint/tokens/");
			// Without a team id the bare path is requested; with team id 5 the path becomes
			// nft/mint/tokens/team/5.
			if(teamId != null) {
				sb.append("team/"+teamId);
			}

			JSONObject json = ApiClientHolder.getClient(getActivity()).getSessionObject(sb.toString(), false);
			if(json != null) {
				if (json.has("objects")) {
					JSONArray objs = json.getJSONArray("objects");
					tokens = CoreEntityFactory.parseChains(objs);
				}
			}

		} catch(AuthenticationException ex) {
			ex.printStackTrace();
		} catch(Exception ex) {
			ex.printStackTrace();
		}

	}

	@Override
	protected void onComplete() {
		if(!silent) {
			hideDialog(TAG);
		}
	}

	@Override
	protected void onSuccess() {
		if(listener == null) {
			return;
		}
		listener.onTokensLoaded(tokens);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if(!silent) {
			presentLoadingDialog(R.string.loading_message, R.string.please_wait_message, TAG);
		}
	}

	/**
	 * Returns this so the call can be chained before starting.
	 */
	public NftTokensTask setSilent(boolean silent) {
		this.silent = silent;
		return this;
	}

	public void setTeamId(Long teamId) {
		this.teamId = teamId;
	}
}
