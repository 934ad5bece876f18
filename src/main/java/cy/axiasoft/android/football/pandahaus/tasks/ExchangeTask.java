/*
 * Posts a form to stellar/transfer to exchange an amount of one asset for another, and reports the
 * outcome to an ExchangeCallback as an error message that is null on success. runInBackground
 * builds the form fields, sends them through the task's service and stores any failure text in
 * errorMessage. onSuccess forwards that text unless the task was cancelled.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import androidx.core.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.r360.core.ServiceException;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ExchangeTask extends ApiTask {

	private static String tag = ExchangeTask.class.getSimpleName();
	private ExchangeCallback callback;
	BigDecimal amount;
	String assetFrom ;
	String assetTo ;
	/**
	 * Null means no error. Only the catch blocks set it.
	 */
	String errorMessage = null;
	String authCode = null;

	/**
	 * When true, an extra submitAndReturn=true field is sent.
	 */
	final boolean submitAndReturn;

	public ExchangeTask(AbstractActivity activity, String authCode,
						BigDecimal amount, String assetFrom, String assetTo,
						boolean submitAndReturn, ExchangeCallback callback) {
		super(activity);
		this.authCode = authCode ;
		this.amount = amount;
		this.assetFrom = assetFrom;
		this.assetTo = assetTo;
		this.submitAndReturn = submitAndReturn;
		this.callback = callback;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected void runInBackground() {

		try {
			List<Pair<String, String>> params = new ArrayList<>() ;

			params.add(new Pair<String, String>("action", "exchange")) ;
			params.add(new Pair<String, String>("v", "2")) ;
			// The auth code field is left out entirely when null.
			if (authCode != null) {
				params.add(new Pair<String, String>("authCode", authCode));
			}
			// toPlainString avoids exponent notation, so an amount held as 1E+3 is sent as "1000".
			params.add(new Pair<String, String>("amount", ""
					+ amount.toPlainString()));
			// Concatenation with "" means a null asset is sent as the text "null".
			params.add(new Pair<String, String>("assetFrom", ""
					+ assetFrom));
			params.add(new Pair<String, String>("assetTo", ""
					+ assetTo));
			if (submitAndReturn) {
				params.add(new Pair<String, String>("submitAndReturn", "true"));
			}

			JSONObject response = this.getService().postFormObjectDefault("stellar/transfer", params);
			// A null response sets no message, so the callback also receives null in that case.
			if (response != null) {

				// the task is only created, not executed
				new AccountLoadTask((AbstractActivity) this.getActivity(), null);
			}

		} catch (ServiceException e) {

			// The server's "exception" detail becomes the message, and the string resource is used
			// when it is absent.
			if (e.getDetails() != null) {

				errorMessage = e.getDetails().get("exception") ;
			}
			if (errorMessage == null) {
				errorMessage = this.getActivity().getResources().getString(R.string.stellar_transaction_failed);
			}

		} catch (Exception e) {
			errorMessage = this.getActivity().getResources().getString(R.string.stellar_transaction_failed);
		}
	}

	@Override
	protected void onServiceError() {
	}

	@Override
	protected void onSuccess() {
		// A cancelled task reports nothing at all.
		if (isCancelled()) return ;
		if (callback != null) {
			callback.onExchangeResult(this.errorMessage);
		}
	}

	@Override
	protected void onNetworkError() {
	}

	@Override
	protected void onComplete() {
	}


	/**
	 * Callback interface
	 */
	public interface ExchangeCallback {
		public void onExchangeResult(String errorMessage) ;
	}

}
