/*
 * Subscribes the current user to notifications for one match, or mutes them, by posting an action
 * form to that match's notification endpoint. runInBackground stores the outcome in success, and
 * onSuccess passes that flag to the optional listener. The listener therefore learns of a failure
 * as a false result rather than through onServiceError, which does nothing.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.r360.core.graphics.Logger;
import cy.axiasoft.android.r360.core.model.futbol.FutbolMatch;

import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MatchNotifyTask extends ApiTask {
	FutbolMatch match;
	/**
	 * Stays false when no user is signed in, when the request throws, or when the response has no
	 * true success field.
	 */
	boolean success = false;
	boolean subscribe = false;
	
	private static final String TAG = MatchNotifyTask.class.getSimpleName();
	private OnResultListener listener;
	
	public MatchNotifyTask(AbstractActivity context, boolean subscribe, FutbolMatch match, OnResultListener listener) {
		super(context);
		this.subscribe = subscribe;
		this.match = match;
		this.listener = listener;
	}
	@Override
	protected void runInBackground() {
		if (AppPreferences.getCurrentUserFromContext(getActivity()) == null) {
			success = false;
			return;
		}
		try {
			List<Pair<String,String>> params = new ArrayList<Pair<String,String>>();
			
			if (subscribe)
				params.add(new Pair<String,String>("action", "subscribe"));
			else
				params.add(new Pair<String,String>("action", "mute"));
			
			JSONObject result = getService().postFormObject("notifications/match/" + match.getId(), params, false);

			// optBoolean returns false when the key is missing or is not a boolean, so an
			// unexpected response counts as a failure.
			success  = result.optBoolean("success");
		} catch (Exception e) {
			Logger.logWarning(TAG, e.getMessage() , e);
			success = false;
		}
	}
	
	@Override
	protected void onComplete() {
		dismissDialog();
	}

	@Override
	protected void onSuccess() {
		if (listener != null) {
			listener.onResult(success);
		}
	}

	@Override
	protected void onServiceError() {

	}

	@Override
	protected void onPreExecute() {
	}
	
	public interface OnResultListener {
		public void onResult(boolean success);
	}
}
