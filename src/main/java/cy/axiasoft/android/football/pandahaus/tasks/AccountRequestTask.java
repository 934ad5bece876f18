/*
 * Posts an account request form to the stellar/account endpoint in the background and reports the
 * outcome through ResultListener. runInBackground stores errorMessage, and onSuccess later hands
 * it to the callback, so a null message means the post raised no exception. A loading dialog
 * tagged with TAG is shown before the request and hidden on completion.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import androidx.core.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.football.pandahaus.util.AppUtils;
import cy.axiasoft.android.r360.core.ServiceException;

import java.util.ArrayList;
import java.util.List;

public class AccountRequestTask extends ApiTask {
	private static String TAG= AccountRequestTask.class.getSimpleName();
	private Long fileId = null;
	private ResultListener callback;
	String errorMessage = null;
	String responseToken=null;
	
	public interface ResultListener
	{
		void onResult(String errorMessage);
	}

	public AccountRequestTask(AbstractActivity context, Long fileId, String responseToken, ResultListener callback) {
		super(context);
		this.callback = callback;
		this.fileId = fileId;
		this.responseToken = responseToken;
	}
	
	@Override
	protected void runInBackground() {
		List<Pair<String, String>> params = new ArrayList<>();
		params.add(new Pair<>("action", "request"));
		// Optional parameters: fileId is sent only when given (42 becomes "fileId"="42"), and the
		// app package name is sent only together with a response token.
		if(this.fileId!=null)
		{
			params.add(new Pair<>("fileId", ""+fileId));
		}
		if(responseToken!=null)
		{
			params.add(new Pair<>("responseToken", responseToken));
			params.add(new Pair<>("appName", AppUtils.getAppPackageName(getActivity())));
		}

		try {
			getService().postFormObject("stellar/account",params, false);

		} catch (ServiceException e) {
			// Prefer the server's "exception" detail, and fall back to a generic retry message
			// when the exception carries none.
			this.errorMessage = null;
			if(e.getDetails()!=null)
			{
				this.errorMessage = e.getDetails().get("exception");
			}
			
			if(errorMessage==null)
			{
				errorMessage = getActivity().getString(R.string.something_went_wrong_try_again_in_mins);
			}
		}
		catch(Exception e)
		{
			// Any other failure also ends in the generic message, so the callback always gets a
			// non-null text when the post throws.
			this.errorMessage = getActivity().getString(R.string.something_went_wrong_try_again_in_mins);
		}

	}

	@Override
	protected void onComplete() {
		hideDialog(TAG);
	}

	@Override
	protected void onNetworkError() {
		
	}

	@Override
	protected void onServiceError() {

	}

	@Override
	protected void onSuccess() {
		// A cancelled task reports nothing, so the callback never fires after cancellation.
		if(isCancelled())
			return;

		if(this.callback!=null)
			this.callback.onResult(this.errorMessage);
	}
	
	@Override
	protected void onPreExecute() {
		presentLoadingDialog(R.string.processing_message, R.string.this_might_take_a_while, TAG);

	}

}
