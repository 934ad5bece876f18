/*
 * Asks the server for the active game, filtered by group or else by game, and parses the reply
 * into a SyncConfig in the background. On success the parsed value, which may be null, is handed
 * to the optional callback. The loading dialog is dismissed on completion.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.model.SyncConfig;

public class ActiveGameTask extends ApiTask<Void, Void, Void> {

	public static interface ActiveGameCallback {
		public void onActiveGame(SyncConfig active);
	}
	
	private SyncConfig result;
	private ActiveGameCallback callback;
	private Long groupId;
	private Long gameId;
	
	public ActiveGameTask(AbstractActivity activity, Long groupId, Long gameId, ActiveGameCallback callback) {
		super(activity);
		this.groupId = groupId;
		this.gameId = gameId;
		this.callback = callback;
	}

	@Override
	protected void runInBackground() {
		try{
			String query = "";
			// groupId wins when both ids are set. When both are null the request carries no filter
			// and the query stays empty.
			if(groupId != null){
				query = "&groupId="+groupId;
			}else if(gameId != null){
				query = "&gameId="+gameId;
			}
			// Any exception from the request or the parsing is swallowed here, so result keeps its
			// previous value, which is null for a fresh task.
			result = CoreEntityFactory.parsePointsRule(getService().getSessionObject("points/history?action=getActiveGame"+query, false));
		}catch(Exception e){
		}
	}

	@Override
	protected void onComplete() {
		dismissDialog();
	}
	
	@Override
	protected void onSuccess() {
		if(callback != null){
			callback.onActiveGame(result);
		}
	}
	
	@Override
	protected void onServiceError() {
	}

	@Override
	protected void onPreExecute() {
	}

}
