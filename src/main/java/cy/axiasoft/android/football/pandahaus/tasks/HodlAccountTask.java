/*
 * Asks the server to create a hodl account by posting action hodlnew with an amount to
 * stellar/transfer, while a loading dialog is shown. A response is parsed into a wallet; a null
 * response or any error stores a message instead. onSuccess hands both wallet and message to the
 * callback unless the task was cancelled. onComplete closes the dialog opened in onPreExecute
 * under the same tag.
 */
package cy.axiasoft.android.football.pandahaus.tasks;

import androidx.core.util.Pair;

import cy.axiasoft.android.football.pandahaus.AbstractActivity;
import cy.axiasoft.android.football.pandahaus.R;
import cy.axiasoft.android.r360.core.ServiceException;
import cy.axiasoft.android.r360.core.model.CoreEntityFactory;
import cy.axiasoft.android.r360.core.stellar.Wallet;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HodlAccountTask extends ApiTask {

	private static String tag = HodlAccountTask.class.getSimpleName();
	final HodlAccountCallback callback;
	String errorMessage = null;
	final BigDecimal amount;
	/**
	 * Null unless a response was received and parsed.
	 */
	private Wallet wallet = null ;
	String authCode = null ;

	final boolean submitAndReturn;

	public HodlAccountTask(AbstractActivity activity, String authCode, BigDecimal amount,
						   boolean submitAndReturn, HodlAccountCallback callback) {
		super(activity);
		this.amount = amount;
		this.submitAndReturn = submitAndReturn;
		this.callback = callback;
		this.authCode = authCode ;
	}

	@Override
	protected void onPreExecute() {
		// The dialog is keyed by tag, so hideDialog(tag) in onComplete closes this one.
		presentLoadingDialog(R.string.create_hodl_account,
				R.string.this_might_take_a_while, tag);
	}

	@Override
	protected void runInBackground() {

		try {

			List<Pair<String, String >> paramsx = new ArrayList<Pair<String, String>>() ;

			paramsx.add(new Pair<String, String>("action", "hodlnew"));
			// toPlainString keeps the amount in plain decimal form, without an exponent.
			paramsx.add(new Pair<String, String>("amount", amount.toPlainString())) ;
			if (authCode != null) {
				paramsx.add(new Pair<String, String>("authCode", authCode));
			}
			if (submitAndReturn) {
				paramsx.add(new Pair<String, String>("submitAndReturn", "true"));
			}

			JSONObject response = this.getService().postFormObjectDefault("stellar/transfer", paramsx) ;
			if (response != null) {

				this.wallet = CoreEntityFactory.parseWallet(response, null) ;
			} else {
				// A null response counts as a failure here and sets the wallet-creation error
				// text.
				errorMessage = getActivity().getString(R.string.there_was_an_error_creating_your_wallet);
			}


		} catch (ServiceException e) {
			if (e.getDetails() != null) {
				// The server's "exception" detail is preferred, with the string resource as
				// fallback.
				errorMessage = e.getDetails().get("exception");
			}
			if (errorMessage == null) {
				errorMessage = this.getActivity().getResources().getString(R.string.there_was_an_error_creating_your_wallet);
			}

		} catch (Exception e) {
			errorMessage = this.getActivity().getResources().getString(R.string.there_was_an_error_creating_your_wallet);
		}
	}

	@Override
	protected void onServiceError() {

	}

	@Override
	protected void onSuccess() {
		if (isCancelled()) return ;
		if (callback != null) {
			// On success the wallet is set and the message is null; on failure the wallet is null
			// and the message is set.
			callback.onHodlAccountResult(this.wallet, errorMessage);
		}
	}

	@Override
	protected void onNetworkError() {

	}

	@Override
	protected void onComplete() {
		hideDialog(tag);
	}

	public interface HodlAccountCallback {
		public void onHodlAccountResult(Wallet wallet, String errorMessage) ;
	}

}
