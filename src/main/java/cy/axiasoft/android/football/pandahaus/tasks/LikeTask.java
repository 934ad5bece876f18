/*
 * Sends a like or unlike for one item to nft/social/{id}/like as the form field like=true or
 * like=false. Nothing is reported back, and every callback hook is empty.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import androidx.core.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.r360.core.graphics.Logger;

import java.util.ArrayList;
import java.util.List;

public class LikeTask extends ApiTask {

	private static final String tag = LikeTask.class.getSimpleName();
	boolean liked;
	private String nftId;

	public LikeTask(AbstractActivity activity, String nftId, boolean liked) {
		super(activity);
		this.nftId = nftId;
		this.liked = liked;
	}

	@Override
	protected void onPreExecute() {

	}

	@Override
	protected void runInBackground() {

		// A null or blank id sends no request.
		if (nftId == null || nftId.trim().length() <= 0) {
			return;
        }

		try {
			List<Pair<String, String>> params = new ArrayList<>() ;
			params.add(new Pair<String, String>("like", "" + liked));
			this.getService().postApiForm("nft/social/" + nftId + "/like", params);
		} catch(Exception e) {
			// Failures are only logged; the caller gets no signal.
			Logger.logError(tag, e.getMessage(), e);
			return;
		}

	}

	@Override
	protected void onComplete() {

	}

	@Override
	protected void onSuccess() {

	}

	@Override
	protected void onServiceError() {

	}

}
