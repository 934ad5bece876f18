/*
 * Sets whether a score prediction is shared with everyone by posting action share or unshare to
 * prediction/share/{id}, with a progress dialog shown meanwhile. When the response's success flag
 * is true, the local prediction object is updated to match; otherwise an error message is stored.
 * onSuccess reports that message, null on success, unless the task was cancelled. onComplete
 * dismisses the dialog by its tag.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import androidx.core.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.r360.core.ServiceException;
import cy.axiasoft.android.r360.core.model.futbol.ScorePredictionData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ShareTask extends ApiTask {

	private static String tag = ShareTask.class.getSimpleName();
	private ShareCallback callback;
	ScorePredictionData prediction ;
	String errorMessage = null;

	final boolean shared;

	public ShareTask(AbstractActivity activity, ScorePredictionData prediction,
					 boolean shared, ShareCallback callback) {
		super(activity);
		this.prediction = prediction;
		this.shared = shared;
		this.callback = callback;
	}

	@Override
	protected void onPreExecute() {
		showLoadingDialogTagged(R.string.processing_message, R.string.please_wait_message, tag);
	}

	@Override
	protected void runInBackground() {

		try {
			// A null prediction throws here, and the general catch turns that into the "failed"
			// message.
			String url = "prediction/share/" + this.prediction.getId();
			List<Pair<String, String>> params = new ArrayList<>() ;

			params.add(new Pair<String, String>("action", shared ? "share" : "unshare")) ;
			JSONObject response = this.getService().postForm(url, params);

			// A null response leaves both the prediction and the message unchanged, so it is
			// reported as success.
			if (response != null) {
				if (response.optBoolean("success")) {
					// The local model changes only after the server confirms.
					prediction.setSharedForAll(shared) ;
				} else {
					errorMessage = this.getActivity().getResources().getString(R.string.failed);
				}
			}

		} catch (ServiceException e) {

			if (e.getDetails() != null) {

				errorMessage = e.getDetails().get("exception");
			}
			if (errorMessage == null) {
				errorMessage = this.getActivity().getResources().getString(R.string.failed);
			}

		} catch (Exception e) {
			errorMessage = this.getActivity().getResources().getString(R.string.failed);
		}
	}


	@Override
	protected void onServiceError() {

	}

	@Override
	protected void onComplete() {
		// Uses the same tag as the dialog shown in onPreExecute.
		dismissDialogByTag(tag);
	}

	@Override
	protected void onSuccess() {
		if (isCancelled()) return ;
		if (callback != null) {
			callback.onShareResult(this.errorMessage);
		}
	}

	@Override
	protected void onNetworkError() {

	}

	public interface ShareCallback {
		public void onShareResult(String errorMessage) ;
	}

}
