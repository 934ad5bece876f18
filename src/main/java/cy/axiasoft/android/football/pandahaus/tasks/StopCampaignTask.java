/*
 * Asks the server to stop an ad campaign and tells the listener the outcome as an error text,
 * where null means the stop went through. A loading dialog opened in onPreExecute under TAG is
 * closed in onComplete.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import androidx.core.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.r360.core.ServiceException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class StopCampaignTask extends ApiTask {
	public static interface CampaignStopListener {
		public void onCampaignStopped(String errorMessage);
	}

	private static String TAG = StopCampaignTask.class.getSimpleName();
	private CampaignStopListener listener;

	String errorMessage = null;

	Long campaignId;

	public StopCampaignTask(AbstractActivity callback, Long campaignId, CampaignStopListener listener) {
		super(callback);

		this.campaignId = campaignId;
		this.listener = listener;
	}

	@Override
	protected void runInBackground() {
		try {
			String url = "ads/campaign/" + campaignId;
			List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
			params.add(new Pair<String, String>("action", "stopCampaign"));

			JSONObject response = getService().postFormObject(url, params, false);

			// A null response is not treated as failure; only an explicit unsuccessful answer sets
			// the generic failure text.
			if (response != null && !response.optBoolean("success")) {
				errorMessage = getActivity().getResources().getString(R.string.failed);
			}
		} catch (ServiceException e) {
			// The server's "exception" detail is used when present, and the generic failure text
			// otherwise.
			String message = null;

			if (e.getDetails() != null) {
				message = e.getDetails().get("exception");
			}

			errorMessage = message;
			if (message == null) {
				errorMessage = getActivity().getResources().getString(R.string.failed);
			}
		} catch (Exception e) {
			errorMessage = getActivity().getResources().getString(R.string.failed);
		}
	}

	/**
	 * Left empty, like onServiceError below, so these hooks add no reaction of their own here.
	 */
	@Override
	protected void onNetworkError() {
	}

	@Override
	protected void onServiceError() {
	}

	@Override
	protected void onComplete() {
		hideDialog(TAG);
	}

	@Override
	protected void onSuccess() {
		// A cancelled task does not notify the listener.
		if (isCancelled()) {
			return;
		}

		if (listener != null)
			listener.onCampaignStopped(errorMessage);
	}

	@Override
	protected void onPreExecute() {
		presentLoadingDialog(R.string.please_wait_message, R.string.this_might_take_a_while, TAG);
	}

}
