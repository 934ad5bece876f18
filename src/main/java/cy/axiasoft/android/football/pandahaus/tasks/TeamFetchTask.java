/*
 * Fetches a team through a form post to the team endpoint and stores it locally. runInBackground
 * parses the "team" object when the reply reports success and keeps it in team. It saves the team
 * to preferences only when its id is positive. onSuccess hands that team, possibly null, to the
 * listener unless the task was cancelled. A tagged loading dialog is shown by default and hidden
 * by tag in onComplete.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import androidx.core.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.model.AppPreferences;
import cy.axiasoft.android.r360.core.model.futbol.FutbolBaseTeam;
import cy.axiasoft.android.r360.core.model.futbol.FutbolEntityFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TeamFetchTask extends ApiTask {

	private static final String TAG = TeamFetchTask.class.getSimpleName();

	private TeamCallback listener;
	private FutbolBaseTeam team;
	private boolean showProgress = true;

	public TeamFetchTask(final AbstractActivity activity, final TeamCallback listener) {
		super(activity);
		this.listener = listener;
	}

	@Override
	protected void runInBackground() {
		final List<Pair<String, String>> arguments = new ArrayList<Pair<String, String>>();
		arguments.add(new Pair<String, String>("action", "tfaMomentsNFT"));
		try {
			final JSONObject results = this.getService().postFormObject("team/-1", arguments, false);
			// All three checks must pass. A reply with success false or with no team leaves team
			// null.
			if (results.has("success") && results.optBoolean("success") && results.has("team")) {
				final JSONObject data = results.getJSONObject("team");
				team = (FutbolBaseTeam) FutbolEntityFactory.createTeam(data);
				// A team with a null, zero or negative id is still returned to the listener but is
				// not saved.
				if (team != null && team.getId() != null && team.getId() > 0L) {
					AppPreferences.saveMomentsNftTeam(data, team);
				}
			}
		} catch (final Exception e) {
			// Any failure, including a failed cast, is only logged and leaves team as it was.
			e.printStackTrace();
		}
	}

	@Override
	protected void onComplete() {
		hideDialog(TAG);
	}

	@Override
	protected void onSuccess() {
		if (listener == null || isCancelled()) {
			return;
		}
		listener.onTeamLoaded(team);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (showProgress) {
			presentLoadingDialog(R.string.button_empty, R.string.please_wait_message, TAG);
		}
	}

	/**
	 * Returns this so the flag can be chained before the task starts.
	 */
	public TeamFetchTask setShowProgress(final boolean showProgress) {
		this.showProgress = showProgress;
		return this;
	}

	/**
	 * Declared Serializable, so implementations can be serialized along with whatever holds them.
	 */
	public interface TeamCallback extends Serializable {
		void onTeamLoaded(FutbolBaseTeam team);
	}

}
